/*
 * KEY_PARAM and EXTRA_PARAM name the same BaseActivity key. PAGE_SIZE is BaseFragment.PAGE_LIMIT,
 * so list paging follows the fragment base.
 */
package app.core.common.constant;

import app.base.BaseActivity;
import app.base.BaseFragment;

/**
 * 页面常量; the intent keys are BaseActivity's, so a page reads what another page put.
 */
public class Constants {
    public static final String KEY_PAGE_CODE = BaseActivity.KEY_PAGE_CODE;
    public static final String KEY_PARAM = BaseActivity.KEY_PARAM;
    public static final String EXTRA_PARAM = BaseActivity.KEY_PARAM;
    public static final int PAGE_SIZE = BaseFragment.PAGE_LIMIT;
}
