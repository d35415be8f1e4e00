/*
 * Base for the app's activities. It locks portrait mode, makes the status and navigation bars
 * translucent, and keeps the system UI hidden, toggling it on vertical swipes that start in the
 * bottom eighth of the screen. It stores and reads the logged-in user as JSON in preferences. It
 * finishes all pages and opens PageLoginHome on a 3002 command status, after more than 30 minutes
 * paused, or on an uncaught exception. onPause records the pause time that onResume compares
 * against.
 */
package com.welravia.sem.common.base;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Process;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import app.base.AppConfig;
import app.common.http.ApiResponse;
import app.common.http.CommandRequest;
import app.user.model.UserInfo;

import cn.jpush.android.api.JPushInterface;

import com.welravia.common.util.AlertUtils;
import com.welravia.common.util.FileLogger;
import com.welravia.common.util.JsonUtils;
import com.welravia.common.util.PreferenceUtils;
import com.welravia.sem.module.login.page.PageLoginHome;

import java.util.Date;

public abstract class BaseActivity extends app.base.BaseActivity implements Thread.UncaughtExceptionHandler {
	/**
	 * isTouchTracking is set only for touches that start below swipeStartZone. isScrolling is set
	 * once the movement exceeds touchSlop.
	 */
	private boolean isTouchTracking, isScrolling;
	/**
	 * All values are raw screen pixels. swipeStartZone and touchSlop are set in onCreate, while
	 * downTouchY and lastTouchY are set per gesture.
	 */
	private float swipeStartZone, lastTouchY, downTouchY, touchSlop;


	/**
	 * 返回登录时保存的用户对象
	 */
	public UserInfo getCurrentUser() {
		// Reads the same user_login key that saveUser writes.
		String userInfoString = PreferenceUtils.getString("user_login", "");
		return JsonUtils.fromJson(userInfoString, UserInfo.class);
	}

	/**
	 * 隐藏系统UI
	 */
	public void hideSystemUi() {
		// API 12 to 18 pass View.GONE to setSystemUiVisibility. API 19 and up use immersive flags
		// that hide the navigation bar while laying content out behind it. API 11 and below change
		// nothing.
		if (Build.VERSION.SDK_INT > 11 && Build.VERSION.SDK_INT < 19) { // lower api
			View v = this.getWindow().getDecorView();
			v.setSystemUiVisibility(View.GONE);
		} else if (Build.VERSION.SDK_INT >= 19) {
            /*
            for new api versions.
             */
			View decorView = getWindow().getDecorView();
			int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
					| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
					| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
					| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
					| View.SYSTEM_UI_FLAG_IMMERSIVE;
			decorView.setSystemUiVisibility(uiOptions);
		}
	}

	/**
	 * 显示系统UI
	 */
	public void showSystemUi() {
		if (Build.VERSION.SDK_INT > 11 && Build.VERSION.SDK_INT < 19) { // lower api
			View v = this.getWindow().getDecorView();
			v.setSystemUiVisibility(View.VISIBLE);
		} else if (Build.VERSION.SDK_INT >= 19) {
			//for new api versions.
			View decorView = getWindow().getDecorView();
			// Keeps the layout flags from hideSystemUi but drops HIDE_NAVIGATION and IMMERSIVE, so
			// the bars reappear without the content shifting.
			int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
					| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
					| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
			decorView.setSystemUiVisibility(uiOptions);
		}
	}



	/**
	 * 用户对象保存起来
	 */
	public void saveUser(UserInfo userInfo){
		PreferenceUtils.putString("user_login", JsonUtils.toJson(userInfo));
	}

	@Override
	public void onCommandResponse(CommandRequest request, ApiResponse response) {
		super.onCommandResponse(request, response);
		// Status 3002 ends the session: every page is finished and the login page opens. A null
		// status would throw here.
		if(response.getStatus().equals("3002")){
			finishAllPages();
			startActivity(new Intent(getPageActivity(),PageLoginHome.class));
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {

		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				isTouchTracking = false;
				// Only touches that start in the bottom eighth of the screen are tracked. For
				// example, a 1600-pixel-high screen gives swipeStartZone 1400 and touchSlop 25.
				if (event.getRawY() > swipeStartZone) {
					isTouchTracking = true;
					isScrolling = false;
					downTouchY = event.getRawY();
					lastTouchY = downTouchY;
				}
				break;
			case MotionEvent.ACTION_MOVE:
				if (isTouchTracking) {
					// lastTouchY keeps its ACTION_DOWN value, so this tests the total distance
					// moved since the gesture began.
					if (Math.abs(event.getRawY() - lastTouchY) > touchSlop) {
						isScrolling = true;
					}
				}
				break;
			case MotionEvent.ACTION_UP:
				if (isTouchTracking && isScrolling) {
					// A downward swipe, where rawY grew, hides the system UI; an upward one shows
					// it.
					if (event.getRawY() - downTouchY > 0) {
						hideSystemUi();
					} else {
						showSystemUi();
					}
				}
				break;
		}

		// Every event still goes through normal dispatch, so swipes also reach the views
		// underneath.
		return super.dispatchTouchEvent(event);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// Each activity that is created installs itself as the process-wide handler, replacing the
		// previous one.
		Thread.setDefaultUncaughtExceptionHandler(this);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Window window = getWindow();
			window.addFlags(WindowManager.LayoutParams. FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(Color.TRANSPARENT);
		}
		// Both thresholds derive from the screen height: the start zone begins 1/8 of the height
		// above the bottom, and the slop is 1/64 of the height.
		swipeStartZone = AppConfig.getScreenHeight() - AppConfig.getScreenHeight() / 8.0F;
		touchSlop = AppConfig.getScreenHeight() / 64.0F; // sensitivity (distance) of vertical scroll touch
		hideSystemUi();
	}

	@Override
	protected void onPause() {
		super.onPause();
		JPushInterface.onPause(this);
		// Stored in milliseconds since the epoch for onResume to measure against.
		PreferenceUtils.putLong("PAUSE_TIME", new Date().getTime());
	}

	@Override
	protected void onResume() {
		super.onResume();
		JPushInterface.onResume(this);
		hideSystemUi();
		long pauseTime = PreferenceUtils.getLong("PAUSE_TIME", 0L);
		if(pauseTime>0){
			// 1800*1000 ms is 30 minutes. A missing PAUSE_TIME reads as 0 and skips this check.
			if(new Date().getTime()-pauseTime>1800*1000){
				finishAllPages();
				startActivity(new Intent(getPageActivity(), PageLoginHome.class));
			}
		}
	}

	@Override
	public void uncaughtException(Thread arg0, Throwable arg1) {
		// The throwable is written to the file log under this activity's class name.
		FileLogger.error(getLocalClassName(), "系统错误", arg1);
		Process.killProcess(Process.myPid());
		AlertUtils.showShortToast(getApplication(), "系统错误，请重新登陆");
		finishAllPages();
		startActivity(new Intent(getPageActivity(),PageLoginHome.class));
	}
}
