/*
 * An Application subclass that stores itself in a static field in onCreate and then sets up a
 * shared BMapManager; getInstance returns null until onCreate has run.
 */
package com.zq.iov.utils;

import android.app.Application;
import android.content.Context;
import android.widget.Toast;

import com.baidu.mapapi.BMapManager;

public class DemoApplication extends Application {
	public boolean debugEnabled = true;

	private static DemoApplication instance = null;

	public static DemoApplication getInstance() {
		return instance;
	}

	// 定义MapManager对象
	public BMapManager mapManager = null;

	// 初始化MapManager类
	public void initMapManager(Context aty) {
		if (mapManager == null) {
			mapManager = new BMapManager(aty);
		}
		// init runs on every call, even when the manager already exists. A false result only shows
		// a long toast; the manager is kept.
		if (!mapManager.init(new MapEventListener())) {
			Toast.makeText(
					DemoApplication.getInstance().getApplicationContext(),
					"BMapManager  初始化错误!", Toast.LENGTH_LONG).show();
		}
	}
 
	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		initMapManager(this);
	}
}
