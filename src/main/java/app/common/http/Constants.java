/*
 * Groups named constants by topic in nested static classes: default values, user, music, coach,
 * version and weather keys. Each key is a plain string, so two keys with the same text would
 * address the same entry wherever they are used.
 */
package app.common.http;

/**
 * 常量类
 */
public class Constants {

	/**
	 * 默认值
	 */
	public static class DefaultValues {
		/**
		默认字符串，空
		 */
		public static final String DEFAULT_STRING = "";
		/**
		默认int，0
		 */
		public static final int DEFAULT_INT = 0;
		/**
		默认布尔型，false
		 */
		public static final boolean DEFAULT_BOOLEAN = false;
	}

	/**
	 * 用户信息键
	 */
	public static class UserKeys {
		/**
		登录状态键
		 */
		public static final String USER_LOGIN_KEY = "user_login";
		/**
		用户ID键
		 */
		public static final String USER_ID_KEY = "user_id";
		/**
		用户昵称键
		 */
		public static final String USER_NAME_KEY = "user_name";
		/**
		用户密码键
		 */
		public static final String PASSWORD_KEY = "password";
		/**
		用户TIDKEY
		 */
		public static final String TID_KEY = "tid";
		/**
		 自动登录键
		 */
		public static final String AUTO_LOGIN_KEY = "auto_login";
	}

	/**
	 * 音乐键
	 */
	public static class MusicKeys {
		/**
		保存音乐列表的键
		 */
		public static final String MUSIC_LIST_ID_KEY = "_music_list_id";

		/**
		 * Key for the item now playing. Like the other MusicKeys values, it starts with an
		 * underscore, unlike the keys in the other groups.
		 */
		public static final String MUSIC_PLAYING_KEY = "_music_playing";

		/**
		 * Key for the playback progress of the playing item.
		 */
		public static final String MUSIC_PLAYING_PROGRESS_KEY = "_music_playing_progress";
	}


	/**
	 * 教练键
	 */
	public static class CoachKeys {
		/**
		 * Key for coach level info and the only constant in CoachKeys.
		 */
		public static final String COACH_LEVEL_INFO_KEY = "coach_level_info";
	}


	/**
	 * 版本键
	 */
	public static class VersionKeys {

		/**
		保存版本信息的键
		 */
		public static final String VERSION_NAME_KEY = "version_name";
	}

	

	/**
	 * 天气相关键
	 */
	public static class WeatherKeys {
		
		/**
		 * 城市名
		 */
		public static String CITY_KEY = "city";
		/**
		 * 经纬度
		 */
		public static String LATLON_KEY = "latlon";
		
		/**
		 * 天气状态
		 */
		public static String WEATHER_KEY = "weather";
	}
	
	
}
