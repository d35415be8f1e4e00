/*
 * Declares an activity with no members, inheriting all AppCompatActivity behavior.
 */
package com.welravia.common.wxapi;

import android.support.v7.app.AppCompatActivity;

public class WXEntryActivity extends AppCompatActivity {
}
