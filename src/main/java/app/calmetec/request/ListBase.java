package app.calmetec.request;

import com.welravia.sem.common.base.BaseFragment;

/**
 * Fragment base with no members; it only fixes the BaseFragment parent type.
 */
public abstract class ListBase
    extends BaseFragment
{
}
