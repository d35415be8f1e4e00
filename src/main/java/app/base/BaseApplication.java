/*
 * Application class whose onCreate builds the shared appKey that BroadcastBus uses to encrypt and
 * decrypt, then installs itself as the default handler for uncaught exceptions, which logs the
 * error to a file and kills the process. requestLocation asks for one location fix, saves the city
 * and a longitude,latitude pair in preferences, and then notifies the caller and the
 * onLocationReceived hook.
 */
package app.base;

import android.app.Application;
import android.os.Process;

import app.main.R2;
import app.common.http.Constants;

import com.baidu.location.BDLocation;
import com.welravia.common.util.FileLogger;
import com.welravia.common.util.JniUtil;
import com.welravia.common.util.LocationHelper;
import com.welravia.common.util.PreferenceUtils;

/** 应用控制基类 */
public class BaseApplication extends Application implements
		Thread.UncaughtExceptionHandler {
	private static String TAG = "ApplicationBase";
	private static BaseApplication instance;
	public static final String CALLBACK_ACTION = "callback_receiver_action";
	public static String appKey;

	/**
	 * Returns the object stored by onCreate once the application has started.
	 */
	public static BaseApplication getInstance() {
		if (instance == null) {
			instance = new BaseApplication();
		}
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		appKey = getResources().getString(R2.string.http_key) + "KEY_PART"
				+ new JniUtil().getKey(getResources().getString(R2.string.app_name));
		instance = this;

		// 设置错误处理
		Thread.setDefaultUncaughtExceptionHandler(this);

	}

	/** 系统错误信息处理 */
	@Override
	public void uncaughtException(Thread t, Throwable e) {

		FileLogger.error(TAG, "系统错误", e);

		// 系统错误一律直接退出
		Process.killProcess(Process.myPid());
	}
	
	public void requestLocation(LocationHelper.LocationCallback listener) {
		LocationHelper locationHelper = new LocationHelper(this);
		locationHelper.locateOnce(new LocationHelper.LocationCallback() {
			@Override
			public void onReceiveLocation(BDLocation location) {
				// Any exception in here, for example from a null location, ends the callback
				// silently and skips the remaining stores and notifications.
				try {
					if (location.getCity() != null) {
						// Drops the city suffix character, so 杭州市 becomes 杭州.
						String str = location.getCity().replace("市", "");
						PreferenceUtils.putString(Constants.WeatherKeys.CITY_KEY, str);
					}
					// Stored longitude first, for example "120.1,30.2".
					PreferenceUtils.putString(Constants.WeatherKeys.LATLON_KEY,
							location.getLongitude() + "," + location.getLatitude());

					if (listener != null) {
						listener.onReceiveLocation(location);
					}
					onLocationReceived(location);
				} catch (Exception e){
				}
			}
		});
	}

	/**
	 * Empty hook for subclasses, called after the caller's listener.
	 */
	protected void onLocationReceived(BDLocation location){
	}
}
