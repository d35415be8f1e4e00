/* Stand-in for the Baidu navigation SDK's BNaviSettingManager: keeps the settings it is given. */
package com.baidu.navisdk.adapter;

public class BNaviSettingManager {
    /**
     * Nothing reads these values in this stub, whereas Baidu's navigator applies such settings to
     * its guidance.
     */
    private static int dayNightMode;
    private static int showTotalRoadConditionBar;
    private static int voiceMode;
    private static int powerSaveMode;
    private static int realRoadCondition;

    public static void setDayNightMode(int mode) {
        dayNightMode = mode;
    }

    public static void setShowTotalRoadConditionBar(int show) {
        showTotalRoadConditionBar = show;
    }

    public static void setVoiceMode(int mode) {
        voiceMode = mode;
    }

    public static void setPowerSaveMode(int mode) {
        powerSaveMode = mode;
    }

    public static void setRealRoadCondition(int condition) {
        realRoadCondition = condition;
    }
}
