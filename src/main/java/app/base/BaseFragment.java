/*
 * Base for fragments hosted by a BaseActivity. onCreate builds one RequestSender under several
 * names, onCreateView inflates getLayoutId and resets the init flags, and onActivityCreated runs
 * the PageInitializer hooks once per view. onSaveState acts as a lazy load step that runs once per
 * view and only while the fragment is visible to the user, either inside initPage or later from
 * setUserVisibleHint. Current-fragment tracking is delegated to the host activity, and the JSON
 * helpers mirror those of BaseActivity.
 */
package app.base;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import app.main.R2;
import app.common.http.ApiResponse;
import app.common.http.CommandRequest;

import com.welravia.common.util.JsonUtils;
import com.welravia.common.util.RequestSender;
import com.welravia.common.view.HeaderLayout;

@SuppressWarnings("all")
public abstract class BaseFragment extends Fragment implements
		PageInitializer, RequestSender.ResponseListener {
	protected static final String KEY_INIT = "is_init";
	protected static final String KEY_LOAD = "is_load";
	public static int PAGE_LIMIT = 10;
	public static String KEY_PAGE_CODE = "pageCode";
	public static String KEY_PARAM = "param";

	private View rootView;// 缓存Fragment view
	protected RequestSender pageHelper;// 页面数据帮助类
	// the same helper under the names the request bases use
	protected RequestSender networkClient, requestSender, httpClient;
	/**
	 * initialized means the hooks have already run for the current view, and loaded means
	 * onSaveState has already run for it. onCreateView resets both.
	 */
	protected boolean initialized;
	protected boolean loaded;
	/**
	 * The Bundle from onActivityCreated, kept so that a later visibility change can pass it to
	 * onSaveState.
	 */
	private Bundle savedArgs;


	/**
	 * Assumes the host activity is a BaseActivity; any other host makes the cast throw.
	 */
	public void setCurrentFragment(Fragment currentFragment) {
		((BaseActivity) this.getActivity()).setCurrentFragment(currentFragment);
	}

	public void hideKeyboard() {
		View decor = this.getActivity().getWindow().peekDecorView();
		if (decor != null) {
			InputMethodManager ime = (InputMethodManager) this.getActivity()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			ime.hideSoftInputFromWindow(decor.getWindowToken(), 0);
		}
	}

	@SuppressWarnings("unchecked")
	protected void initPage(Bundle savedInstanceState) {
		// Keeps the hooks from running twice for one view.
		if (!this.initialized) {
			this.initialized = true;

			this.onCreate2(savedInstanceState);
			this.initHeader(savedInstanceState,
					(HeaderLayout) this.findView(R2.id.commonHeader));
			this.initView(savedInstanceState);
			this.initData(savedInstanceState);
			this.savedArgs = savedInstanceState;

			// A fragment that is not yet visible gets here with the hint false, so loaded stays
			// false. When setUserVisibleHint(true) comes later, onSaveState runs there with
			// savedArgs instead.
			if (this.getUserVisibleHint()) {
				loaded = true;
				this.onSaveState(savedInstanceState);
			}
		}
	}

	@Override
	@SuppressLint("Override")
	public Context getContext() {
		return this.getActivity();
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		this.initPage(savedInstanceState);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.pageHelper = new RequestSender(this);
		networkClient = requestSender = httpClient = pageHelper;
	}

	@Override
	@Nullable
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		this.initialized = false;
		this.loaded = false;

		// With no parent given, the layout params of the root element are not applied against a
		// container.
		this.rootView = inflater.inflate(this.getLayoutId(), null);

		return this.rootView;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		// Requiring initialized in the check below keeps onSaveState from running before initPage
		// has built the view.
		super.setUserVisibleHint(isVisibleToUser);
		// 已经初始化且尚未调用onSaveState时，主动调用一次onSaveState
		if (this.getUserVisibleHint() && this.initialized && !this.loaded) {
			loaded = true;
			this.onSaveState(savedArgs);
		}
	}

	/**
	 * 获取当前fragment
	 */
	public Fragment getCurrentFragment() {
		// Same cast precondition as setCurrentFragment: the host must be a BaseActivity.
		return ((BaseActivity) this.getActivity()).getCurrentFragment();
	}

	
	public void putObject(Bundle bundle, String key, Object obj) {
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
	
	
	/**
	 * Returns the same result as findView.
	 */
	public View e(int id) {
		return findView(id);
	}

	public View findView(int id) {
		// Valid only after onCreateView has set rootView.
		return this.rootView.findViewById(id);
	}

	@Override
	public void onSuccess(CommandRequest request, ApiResponse response) {
		RequestSender.ResponseListener.dispatchSuccess(this, request, response);
	}


	/**
	 * Empty defaults for subclasses to override.
	 */
	public void onEvent(String key, Bundle bundle) {
		
	}

	public void onEventWithCode(String key, Bundle bundle, int disposeCode) {

	}

	

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return false;
	}

	public boolean onKey(KeyEvent event) {
		return false;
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
	public void onFailure(CommandRequest request, ApiResponse response) {
		RequestSender.ResponseListener.dispatchFailure(this, request, response);
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		
	}
	
	/**
	 * BaseActivity.onBackPressed calls this when this is the current fragment; returning true
	 * stops the activity's default back handling.
	 */
	public boolean handleBackPressed(){
		return false;
	}
}
