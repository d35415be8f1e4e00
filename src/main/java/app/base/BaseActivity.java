/*
 * Base for the app's screens. onCreate builds one RequestSender and stores it under several field
 * names, sets the layout from getLayoutId, runs the PageInitializer hooks in a fixed order, and
 * then registers a receiver on a private finish action. finishAllPages and finishOtherPages
 * broadcast that action so that live BaseActivity pages close themselves, except any whose name is
 * carried in the extra. Pause and resume share a static inBackground flag and a delayed message to
 * detect when the whole app has left the foreground. Back presses go to the current BaseFragment
 * first, and the JSON helpers carry objects through Bundles and Intents as strings.
 */
package app.base;

import android.app.Activity;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import app.main.R2;
import app.common.http.ApiResponse;
import app.common.http.CommandRequest;

import com.welravia.common.util.AlertUtils;
import com.welravia.common.util.JsonUtils;
import com.welravia.common.util.RequestSender;
import com.welravia.common.view.HeaderLayout;

import java.util.ArrayList;

@SuppressWarnings("all")
public abstract class BaseActivity extends FragmentActivity implements
		PageInitializer, RequestSender.ResponseListener {
	/**
	 * Static, so every activity shares it: any pause sets it and any resume clears it.
	 */
	public static boolean inBackground = false;
	public static int pageStackLimit = 10;

	public static String KEY_PAGE_CODE = "pageCode";
	public static String KEY_PARAM = "param";

	/**
	 * Assigned in onCreate together with pageHelper and the three aliases, so all five fields name
	 * one RequestSender object.
	 */
	protected RequestSender dataHelper;
	/**
	 * Read by onBackPressed, which lets it consume the back key when it is a BaseFragment.
	 */
	protected Fragment currentFragment;
	protected RequestSender pageHelper;// 页面数据帮助类
	// the same helper under the names the request bases use
	protected RequestSender networkClient, requestSender, httpClient;

	/**
	 * Both the finish receiver and the two finish methods use this action, and only instances of
	 * this class register for it.
	 */
	private final String finishAction = "page_finish";

	public void setCurrentFragment(Fragment currentFragment) {
		this.currentFragment = currentFragment;
	}

	@SuppressWarnings("unchecked")
	protected void initPage(Bundle savedInstanceState) {
		this.onCreate2(savedInstanceState);
		this.onSaveState(savedInstanceState);
		initHeader(savedInstanceState,
				(HeaderLayout) findViewById(R2.id.commonHeader));
		this.initView(savedInstanceState);
		this.initData(savedInstanceState);
	}

	@Override
	public void onBackPressed() {
		hideKeyboard();
		Fragment fragment = this.getCurrentFragment();
		// A BaseFragment that returns true from handleBackPressed has consumed the key, so the
		// default back handling is skipped.
		if (fragment != null && fragment instanceof BaseFragment) {
			if (((BaseFragment) fragment).handleBackPressed()) {
				return;
			}
		}
		this.callSuperOnBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The helper is given this activity, which implements RequestSender.ResponseListener.
		this.pageHelper = new RequestSender(this);
		networkClient = requestSender = httpClient = dataHelper = pageHelper;
		int id = this.getLayoutId();
		// With a layout id of 0, no content view is set and initPage is skipped along with all its
		// hooks.
		if (id != 0) {
			this.setContentView(id);
			this.initPage(savedInstanceState);
		}

		// 注册关闭页面通道
		IntentFilter filter = new IntentFilter();
		filter.addAction(finishAction);
		// Registering with the AppConfig.getPackageName() permission means only senders holding
		// it reach this receiver. The Handler built here in onCreate runs onReceive on the main
		// thread.
		registerReceiver(finishReceiver, filter, AppConfig.getPackageName(), new Handler());
	}

	BroadcastReceiver finishReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (finishAction.equals(intent.getAction())) {
				ArrayList<String> param = intent
						.getStringArrayListExtra(KEY_PARAM);
				if (getPageActivity() != null) {
					// With no names in the extra, every receiving activity finishes. Otherwise an
					// activity finishes when its toString differs from a listed name. For example,
					// finishOtherPages sends only the sender's name, so the sender stays open and
					// every other page closes.
					if (param != null && param.size() > 0) {
						for (String val : param) {
							if (!val.equals(getPageActivity().toString())) {
								getPageActivity().finish();
							}
						}
					} else {
						getPageActivity().finish();
					}
				}
			}
		}

	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops a pending background toast so it cannot fire after the activity is gone.
		hideHandler.removeMessages(0);
		if (finishReceiver != null) {
			unregisterReceiver(finishReceiver);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Marks the app as backgrounded and checks again in 500 ms. If another activity of the app
		// resumes within that time it clears the flag, and the delayed message then shows nothing.
		inBackground = true;
		hideHandler.sendEmptyMessageDelayed(0, 500);
	}

	Handler hideHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			// Shows the toast only if no activity has resumed since the pause. Returning false
			// passes the message on to the Handler's own handling.
			if (inBackground) {
				AlertUtils.showToast(getResources().getString(R2.string.app_name)
						+ "客户端已切换至后台运行");
			}
			return false;
		}
	});

	@Override
	protected void onResume() {
		super.onResume();
		inBackground = false;
		// Removes only this activity's pending message; messages queued by other activities are
		// made harmless by the cleared flag.
		hideHandler.removeMessages(0);
	}

	@Override
	protected void onStop() {
		super.onStop();

	}

	@Override
	public void sendBroadcast(Intent intent) {
		// Anything sent through this activity, the finish broadcasts included, reaches only
		// receivers that hold the permission named by AppConfig.getPackageName().
		super.sendBroadcast(intent, AppConfig.getPackageName());
	}

	public void showInputMethod(final View view) {
		// peekDecorView returns null before the window has a view, and in that case no keyboard
		// request is made.
		if (this.getWindow().peekDecorView() != null) {
			InputMethodManager ime = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			ime.showSoftInput(view, 0);
		}
	}

	@SuppressWarnings("rawtypes")
	public void finishAllPages() {
		Intent intent = new Intent();
		intent.setAction(finishAction);
		this.sendBroadcast(intent);
	}

	public void finishOtherPages() {
		Intent intent = new Intent();
		intent.setAction(finishAction);
		ArrayList<String> param = new ArrayList<String>();
		// The name is this activity's toString, the same value each receiver compares against.
		param.add(this.getPageActivity().toString());
		intent.putExtra(KEY_PARAM, param);
		this.sendBroadcast(intent);
	}

	@SuppressWarnings("rawtypes")
	public Activity getPageActivity() {
		return this;
	}

	public Context getPageContext() {
		return this;
	}

	public Context getContext() {
		return this;
	}

	public Context getActivityContext() {
		return this;
	}

	public Fragment getCurrentFragment() {
		return this.currentFragment;
	}

	public void hideKeyboard() {
		View decor = getWindow().peekDecorView();
		if (decor != null) {
			InputMethodManager ime = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			ime.hideSoftInputFromWindow(decor.getWindowToken(), 0);
		}
	}

	public void callSuperOnBackPressed() {
		super.onBackPressed();
	}

	public void putObject(Bundle bundle, String key, Object obj) {
		// Objects cross Bundles and Intents as JSON strings, and the matching get method decodes
		// what was stored into clazz.
		bundle.putString(key, JsonUtils.toJson(obj));
	}

	@SuppressWarnings("unchecked")
	public <T> T getObject(Bundle bundle, String key, Class<T> clazz) {
		return JsonUtils.fromJsonOrNull(bundle.getString(key), clazz);
	}
	
	
	public void putIntentObject(Intent intent, String key, Object obj) {
		intent.putExtra(key, JsonUtils.toJson(obj));
	}

	@SuppressWarnings("unchecked")
	public <T> T getIntentObject(Intent intent, String key, Class<T> clazz) {
		return JsonUtils.fromJsonOrNull(intent.getStringExtra(key), clazz);
	}
	
	@Override
	public void onSuccess(CommandRequest request, ApiResponse response) {
		// Both callbacks hand off to static dispatch methods on ResponseListener, passing this
		// activity.
		RequestSender.ResponseListener.dispatchSuccess(this, request, response);
	}


	@Override
	public void onFailure(CommandRequest request, ApiResponse response) {
		RequestSender.ResponseListener.dispatchFailure(this, request, response);
	}

	@Override
	public void onCreate2(Bundle savedInstanceState) {

	}

	@Override
	public void onSaveState(Bundle outState) {

	}

	@Override
	public void initView(Bundle savedInstanceState) {
		
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		
	}
}
