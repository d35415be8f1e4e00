package com.welravia.common.wxapi;

import android.support.v7.app.e_2;

/**
 * Declares no members of its own, so it adds nothing to its superclass.
 */
public class WXEntryActivity extends e_2 {
}
