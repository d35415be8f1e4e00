/*
 * KEY_PAGE_CODE and ACTION_PAGE_CODE are two names for the same BaseActivity key, so either one
 * reads the same extra.
 */
package app.core.base.config;

import app.base.BaseActivity;

/**
 * Intent 参数名; the same keys as BaseActivity's, so a page reads what another page put.
 */
public class IntentKeys {
    public static final String KEY_PAGE_CODE = BaseActivity.KEY_PAGE_CODE;
    public static final String ACTION_PAGE_CODE = BaseActivity.KEY_PAGE_CODE;
    public static final String KEY_PARAM = BaseActivity.KEY_PARAM;
}
