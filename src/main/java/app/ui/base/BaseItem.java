/*
 * Declares no members, so subclasses get exactly BaseActivity's behaviour.
 */
package app.ui.base;

import com.welravia.sem.common.base.BaseActivity;

public abstract class BaseItem extends BaseActivity {
}
