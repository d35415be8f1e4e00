/*
 * Groups string keys for preferences and related lookups. Each nested class extends the matching
 * group in the base Constants class, so base and app keys are reached through one name.
 * PushManager reads WeatherKeys.CITY_KEY2 and ArrayRequest reads UserKeys.TID_KEY2 as preference
 * keys.
 */
package com.welravia.sem.common.model;

import app.common.http.Constants;

public class AppConstants extends Constants {
    public static class UserKeys extends Constants.UserKeys {

        public static final String SYSTEM_PARAM_KEY = "system_param";

        public static final String AUTH_KEY = "auth";
        public static final String LOGIN_SMS_KEY = "LOGIN_SMS";
        public static final String LOGIN_SMS_USER_KEY = "LOGIN_SMS_USER";
        public static final String INSPECTION_KEY = "inspection";
        public static final String ENERGY_TYPE_KEY = "ENERGY_TYPE";
        public static final String PAUSE_TIME_KEY = "PAUSE_TIME";

        public static class FixedIdHolder {
            public static final String FIXED_ID = "10000000000000001453";
        }

        public static final String SEARCH_HISTORY_MUSIC_KEY = "_search_history_music";
        //联系人缓存到本地
        public static final String CONTACTS_KEY = "_contacts";
        //联系人电话号码缓存到本地
        public static final String CONTACTS_NUMBER_KEY = "_contacts_number";
        //联系人内容缓存到本地
        public static final String CONTACTS_CONTENT_KEY = "_contacts_content";

        /**
         * Preference key that ArrayRequest reads each time a request object is created.
         */
        public static final String TID_KEY2 = "tid";

        public static final String TOKEN_KEY = "token";
    }

    /**
     * 天气信息相关key
     */
    public static class WeatherKeys extends Constants.WeatherKeys {
        /**
         * Unlike the other groups, these fields are not final. Reassigning one changes the key
         * used by every later lookup, such as the city read in PushManager.dispatchPush.
         */
        public static String CITY_KEY2 = "city";
        public static String LATLON_KEY2 = "latlon";
        public static String WEATHER_KEY2 = "weather";
        public static String LATLON_CAR_KEY = "latlonCar";
    }

    /**
     * 版本常量
     */
    public static class VersionKeys extends Constants.VersionKeys {
        public static final String VERSION_NAME_KEY2 = "version_name";
    }

    /**
     * 教练等级常量
     */
    public static class CoachKeys extends Constants.CoachKeys {
        public static final String COACH_LEVEL_INFO_KEY2 = "coach_level_info";
    }
}
