/* Stand-in for the Baidu map SDK's BaiduMapNavigation: remembers the request instead of opening the Baidu Map app. */
package com.baidu.mapapi.navi;

import android.content.Context;

public class BaiduMapNavigation {
    private static NaviParaOption lastOption;
    private static Context lastContext;

    public static void openBaiduMapNavi(NaviParaOption option, Context context) {
        lastOption = option;
        lastContext = context;
    }
}
