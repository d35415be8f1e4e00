/* Stand-in for Umeng share's PlatformConfig: keeps the app ids and secrets it is given. */
package com.umeng.socialize;

import java.util.HashMap;
import java.util.Map;

public class PlatformConfig {
    /**
     * Nothing in this stub reads these ids, whereas Umeng's SDK hands them to each platform.
     */
    private static final Map<String, String[]> IDS = new HashMap<String, String[]>();

    public static void setWeixin(String appId, String appSecret) {
        IDS.put("weixin", new String[] {appId, appSecret});
    }

    public static void setSinaWeibo(String appKey, String appSecret) {
        IDS.put("sina", new String[] {appKey, appSecret});
    }

    public static void setQQZone(String appId, String appKey) {
        IDS.put("qzone", new String[] {appId, appKey});
    }
}
