/*
 * Hosts the main screen: a swipeable pager of four fragments tied to a four-tab navigation bar,
 * plus a one-time location lookup and an exit confirmation on back. initView binds the pager and
 * the bar, and must run before initData, which fills the adapter and the bar and then selects the
 * starting tab. Tab taps move the pager through onChildClick, and swipes move the tab highlight
 * through onPageSelected, so both stay on the same index. currentIndex is the shared tab position;
 * it is saved in onSaveInstanceState and read back in initData.
 */
package com.welravia.sem.module.home.page;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;

import app.ui.base.BaseItem;
import app.user.model.UserInfo;
import app.base.AppConfig;
import app.base.BaseActivity;
import app.common.http.ApiResponse;
import app.common.http.CommandRequest;
import c.c.a.pager.FragmentListAdapter;

import cn.jpush.android.api.JPushInterface;

import com.baidu.location.BDLocation;
import com.welravia.common.service.MusicPlayService;
import com.welravia.common.util.AlertUtils;
import com.welravia.common.util.FileLogger;
import com.welravia.common.util.LocationHelper;
import com.welravia.common.util.PreferenceUtils;
import com.welravia.common.view.HeaderLayout;
import com.welravia.common.view.NavigationBar;
import com.welravia.common.view.dialog.MessageDialog;
import com.welravia.common.view.jazzyviewpager.JazzyViewPager;
import com.welravia.common.view.callbacks.ViewDragCallback;
import com.welravia.sem.common.MyApplication;
import com.welravia.sem.common.model.AppConstants;
import com.welravia.sem.module.car.page.CarHomePage;
import com.welravia.sem.module.news.page.NewsHomePage;
import com.welravia.sem.module.news.page.PageNewsHome;
import com.welravia.sem.module.personal.page.PersonalDetailFragment;
import com.welravia.sem.module.personal.page.PersonalHomeFragment;
import com.welravia.sem.module.service.page.PageServiceHome;
import com.welravia.sem.module.service.page.PageServiceHome2;
import com.google.gson.Gson;
import com.zq.iov.R;

import java.util.HashSet;

/**
 * 主页
 */
public class PageHome extends BaseItem
		implements LocationHelper.LocationCallback, ViewDragCallback, ViewPager.OnPageChangeListener {
	protected String TAG = "PageHome";
	private MessageDialog exitDialog;
	private HashSet<String> cityNames;

	private NavigationBar navigationBar;
	private FragmentListAdapter pagerAdapter;
	/**
	 * Bundle key under which currentIndex is saved and later restored when the page is recreated.
	 */
	private static String NAV_INDEX_KEY = "navIndex";
	/**
	 * Index of the selected tab and pager page: 0 is the car page and 3 is the personal page.
	 */
	private int currentIndex = 0;

	private JazzyViewPager pager;

	@Override
	public void initHeader(Bundle savedInstanceState, HeaderLayout headerLayout) {
	}

	@Override
	public int getLayoutId() {
		return R.layout.page_home;
	}

	@Override
	public void initView(Bundle savedInstanceState) {
		finishOtherPages();
		pager = (JazzyViewPager) findViewById(R.id.pager);


		// 设置指定的效果
		pager.setTransitionEffect(JazzyViewPager.TransitionEffect.Standard);
		pager.setPageMargin(30);
		pager.setOnPageChangeListener(this);
		// Keeps up to four pages on each side alive, so all four fragments stay created while the
		// user swipes between them.
		pager.setOffscreenPageLimit(4);
		pager.setCurrentItem(-1);
		navigationBar = (NavigationBar) findViewById(R.id.nav);
		navigationBar.setOnChildClickListener(this);
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		// Asks for a single location fix; the result arrives later in onReceiveLocation.
		new LocationHelper(getPageActivity()).locateOnce(this);
		pagerAdapter = new FragmentListAdapter(getFragmentManager());
		CarHomePage carHomeFragment = new CarHomePage();
		pagerAdapter.addFragment(carHomeFragment);

		// Reads the saved login JSON from preferences; when it is an empty string, Gson returns
		// null, and the check below then takes the else branch.
		String userInfo = PreferenceUtils.getString("user_login", "");
		Gson gson = new Gson();
		UserInfo UserInfo = gson.fromJson(userInfo, UserInfo.class);
		// energyType 为 "1" 时加载另一组页面
		String compareType = "1";
		// Both branches add a news page, a service page and a personal page in that order after
		// the car page, so pager indexes 0 to 3 line up with the four navigation items added
		// below.
		if (UserInfo != null && UserInfo.getEnergyType().equals(compareType)) {
			PageNewsHome pageNewsHome = new PageNewsHome();
			pagerAdapter.addFragment(pageNewsHome);
			PageServiceHome serviceHome = new PageServiceHome();
			pagerAdapter.addFragment(serviceHome);
			PersonalDetailFragment detailFragment=new PersonalDetailFragment();
			pagerAdapter.addFragment(detailFragment);
		} else {
			NewsHomePage newsFragment = new NewsHomePage();
			pagerAdapter.addFragment(newsFragment);
			PageServiceHome2 serviceHome = new PageServiceHome2();
			pagerAdapter.addFragment(serviceHome);
			PersonalHomeFragment personalHomeFragment = new PersonalHomeFragment();
			pagerAdapter.addFragment(personalHomeFragment);
		}

		pager.setAdapter(pagerAdapter);

		navigationBar.addItem(R.string.home_car, R.drawable.selector_home_nav_bar_car);
		navigationBar.addItem(R.string.home_news, R.drawable.selector_home_nav_bar_news);
		navigationBar.addItem(R.string.home_service, R.drawable.selector_home_nav_bar_service);
		navigationBar.addItem(R.string.home_personal, R.drawable.selector_home_nav_bar_personal);
		navigationBar.setTextColor(getResources().getColorStateList(R.color.selector_enable_white_white_40));
		navigationBar.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				(float) getResources().getDimensionPixelSize(R.dimen.sp_20));

		navigationBar.setDrawableSize(getResources().getDimensionPixelSize(R.dimen.px_46),
				getResources().getDimensionPixelSize(R.dimen.px_46));
		// Runs after all four addItem calls, so every tab label gets the same gravity and top
		// padding.
		for (int i = 0; i < navigationBar.getChildCount(); i++) {
			navigationBar.getChildTextView(i).setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
			navigationBar.getChildTextView(i).setPadding(0, getResources().getDimensionPixelSize(R.dimen.px_15), 0, 0);
		}

		// A recreated page returns to the tab it was on; a fresh launch takes the tab from the
		// intent's page code and defaults to 0, the car page, so a page code of 2 opens on the
		// service tab.
		if (savedInstanceState != null) {
			currentIndex = savedInstanceState.getInt(NAV_INDEX_KEY);
		} else {
			Intent localIntent = getIntent();
			currentIndex = localIntent.getIntExtra(BaseActivity.KEY_PAGE_CODE, 0);
		}

		navigationBar.selectChild(currentIndex);
	}

	@Override
	public boolean onChildClick(int position, View group, View view) {

		// The position doubles as the pager index because tabs and pages were added in the same
		// order; the matching fragment is also marked as current.
		currentIndex = position;
		pager.setCurrentItem(position);
		setCurrentFragment(pagerAdapter.getItem(position));
		return false;
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int arg0) {
		// Keeps the navigation highlight in step when the user swipes instead of tapping a tab.
		navigationBar.selectChild(arg0);
	}

	@Override
	public void onReceiveLocation(BDLocation location) {
		// Stores the coordinates as a "latitude,longitude" string and the city name in
		// preferences, then applies the user's push setting: "0" stops push delivery, and any
		// other value resumes it and asks the application to refresh the push alias.
		FileLogger.info(TAG, location.getCity() + location.getCityCode());
		cityNames = new HashSet<>();
		cityNames.add(location.getCity());
		PreferenceUtils.putString(AppConstants.WeatherKeys.LATLON_KEY2, location.getLatitude() + ","
				+ location.getLongitude());
		PreferenceUtils.putString(AppConstants.WeatherKeys.CITY_KEY2, location.getCity());

		if ("0".equals(getCurrentUser().getIsPush())) {
			JPushInterface.stopPush(getPageActivity()); // 停止推送
		} else {
			JPushInterface.resumePush(getPageActivity());
			((MyApplication) AppConfig.getApp()).requestAliasUpdate();
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Saved before the superclass call, so initData can reselect this tab after recreation.
		outState.putInt(NAV_INDEX_KEY, currentIndex);
		super.onSaveInstanceState(outState);
	}

	@Override
	public void callSuperOnBackPressed() {
		// Back does not leave the page directly; leaving happens only in the positive button's
		// handler of this dialog.
		MessageDialog.Builder dialog = AlertUtils.createDialog(getPageActivity());
		dialog.setTitle(getResources().getString(R.string.alert_title));
		dialog.setMessage(getResources().getString(R.string.exit_app));
		// The handler dismisses exitDialog, which is assigned from create() below before the
		// dialog is shown, so it is set by the time the button can be clicked.
		dialog.setPositiveButton(getResources().getString(R.string.ok), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 退出
				exitDialog.dismiss();
				MusicPlayService.shutdown();
				finishAllPages();
			}
		});
		dialog.setNegativeVisible(true);

		exitDialog = dialog.create();
		exitDialog.show();
	}

	@Override
	public void onSuccess(CommandRequest request, ApiResponse response) {
		// Only logs the response data; this page does no other response handling.
		FileLogger.info(TAG, response.getData().toString());
	}

	@Override
	public void onFailure(CommandRequest request, ApiResponse response) {
	}

}
