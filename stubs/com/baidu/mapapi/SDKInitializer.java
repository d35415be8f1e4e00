/* Stand-in for the Baidu map SDK's SDKInitializer: remembers the context, loads nothing. */
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
    private static Context context;

    public static void initialize(Context context) {
        SDKInitializer.context = context == null ? null : context.getApplicationContext();
    }
}
