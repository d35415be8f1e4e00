/*
 * Runs a car home screen fragment, with its branches chosen by an energy type read from the stored
 * login record. While a car-status request is pending, a main-thread handler counts a progress
 * ring from 0 to 101 and then renders warning and state flag strings onto a car model view.
 * Tapping the car plays open animations that reveal a function list, and back reverses them;
 * animState, onAnimationEnd and the handler's point animation loop share this cycle. A side panel
 * lists type "1" push messages loaded from a message database and kept current through
 * DataCallback. Command callbacks also fill a news banner and weather text. onCreate2 must run
 * before onSaveState, which uses the views and userType it sets.
 */
package com.welravia.sem.module.car.page;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import app.store.DataCallback;
import app.core.base.config.IntentKeys;
import app.common.core.push.message.Message2;
import app.common.core.push.message.MessageDbManager;
import app.common.http.ApiResponse;
import app.common.http.CommandRequest;
import c.c.a.pager.ViewBasedPagerAdapter;
import app.car.adapter.HomeListAdapter;
import app.car.adapter.HomeListAdapter.HomeItem;
import app.car.adapter.PushMessageAdapter;
import app.car.adapter.PushMessageAdapter.PushMessage;
import app.music.page.SearchRequests;
import app.data.response.car.DefaultList;
import app.data.response.car.InspectionInfo;
import app.data.response.car.MarketInfoList;
import app.data.response.car.WeatherForecast;
import app.user.model.UserInfo;

import com.baidu.location.BDLocation;
import com.welravia.common.util.AsyncImageLoader.ImageRequest;
import com.welravia.common.util.LocationHelper;
import com.welravia.common.util.PreferenceUtils;
import com.welravia.common.util.AlertUtils;
import com.welravia.common.view.CircleListView;
import com.welravia.common.view.HeaderLayout;
import com.welravia.common.view.PageIndicatorView;
import com.welravia.common.view.Panel;
import com.welravia.common.view.RoundProgressBar;
import com.welravia.common.view.adapter.LoopPagerAdapter;
import com.welravia.common.view.jazzyviewpager.LoopJazzyViewPager;
import com.welravia.common.view.pulltorefresh.PullRefresh;
import com.welravia.common.view.pulltorefresh.PullToRefreshScrollView;
import com.welravia.sem.common.PermissionManager;
import com.welravia.sem.common.model.AppConstants;
import com.welravia.sem.module.car.model.FullSafetyCheckReport;
import com.welravia.sem.module.car.model.WeatherInfo;
import com.welravia.sem.module.common.page.PageCommonWeb;
import com.welravia.sem.module.map.page.ElecPageMapHome2;
import com.welravia.sem.module.map.page.PageMapHome;
import com.welravia.sem.module.service.page.ElecFourSShopInfo;
import com.google.gson.Gson;
import com.zq.iov.R;

import java.util.ArrayList;

/**
 * One fragment class implements every listener itself, so each callback below must check which
 * source or state it is handling.
 */
public class CarHomePage extends SearchRequests implements View.OnClickListener, Animation.AnimationListener,
		ViewPager.OnPageChangeListener, PullRefresh.OnRefreshListener<ScrollView>, AdapterView.OnItemClickListener,
		ViewBasedPagerAdapter.OnItemClickListener, LocationHelper.LocationCallback, DataCallback<Message2> {

	/**
	 * Bundle key that onSaveInstanceState writes and onSaveState reads back.
	 */
	private static final String ANIM_STATE_KEY = "anim_state";
	/**
	 * The states form a cycle: OPENING means the car is shown and can be tapped, OPENED lasts
	 * while the open animation runs, IDLE means the function list is showing, and CLOSING lasts
	 * while the close animation runs. onAnimationEnd moves OPENED to IDLE, and CLOSING (or any
	 * state other than OPENED) to OPENING.
	 */
	private static final int STATE_IDLE = 0;
	private static final int STATE_OPENING = 1;
	private static final int STATE_OPENED = 2;
	private static final int STATE_CLOSING = 3;

	/**
	 * Filled by renderNews and indexed by onItemClick2 with the banner position, so it must hold
	 * the same items, in the same order, as the pager adapter.
	 */
	private ArrayList<com.welravia.sem.common.model.PushMessage> newsList;
	private FrameLayout groupCar;
	private RoundProgressBar progressBar;
	private View carModel;
	private View pageTop;
	private LinearLayout pageBottom;
	private TextView progressText;
	private CircleListView carListView;
	private View groupList;

	private LoopJazzyViewPager brandPager;
	private PageIndicatorView pageIndicator;
	private View groupProgressText;
	private TextView resultText;
	private ImageView openImage;
	private View backButton;
	private Panel panel;
	private ListView panelListView;
	private View ring;
	/**
	 * Pulling is turned off in onCreate2; onRefresh only starts a RefreshTask that ends the
	 * refresh after a delay.
	 */
	PullToRefreshScrollView refreshScrollView;

	/**
	 * Starts in OPENING; onSaveState can overwrite it from a saved bundle.
	 */
	private int animState = STATE_OPENING;
	/**
	 * Loaded in initAnimations. Only modelOpenAnim and modelCloseAnim have a listener, so only
	 * those two reach onAnimationEnd.
	 */
	private Animation modelOpenAnim, navHiddenAnim, topOutAnim, ringHiddenAnim, modelZoomInAnim;
	private Animation modelCloseAnim, navShowAnim, topInAnim, ringShowAnim, modelZoomOutAnim;

	/**
	 * Source of the panel's messages; registered in onSaveState for change callbacks and
	 * unregistered in onDestroy.
	 */
	private MessageDbManager<Message2> messageDb;
	/**
	 * Backing list for panelAdapter. Every change is made in place and followed by
	 * notifyDataSetChanged.
	 */
	private ArrayList<PushMessage> panelItems;
	private PushMessageAdapter panelAdapter;
	/**
	 * Stays null until the status command succeeds. While it is null the progress count runs
	 * slowly, and the gated function buttons only show a toast. Its warn and state strings are
	 * read character by character.
	 */
	private DefaultList carState;

	/**
	 * Handler what-codes. MSG_PROGRESS carries the percentage in arg1; MSG_POINT_ANIM reposts
	 * itself.
	 */
	private static int MSG_PROGRESS = 0;
	private static int MSG_POINT_ANIM = 1;
	/**
	 * Bound to the main looper so UI updates are safe. It handles messages after super and ignores
	 * them once the fragment has no activity.
	 */
	private Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			if (null == getActivity()) {
				return;
			}
			// Each progress message draws its value and schedules the next one, so the count is a
			// single self-rescheduling chain.
			if (msg.what == MSG_PROGRESS) {
				if (msg.arg1 < 100) {
					progressText.setText(msg.arg1 + "");
					progressBar.setProgress(msg.arg1);

					// While the car status is still pending, the progress slows down as it advances
					if (msg.arg1 <= 10 && carState == null && autoProgress) {
						// Example: at 5% with the status still pending the next step comes after
						// 100 ms, and at 55% after 60 ms.
						sendProgressMessage(msg.arg1 + 1, 100);
					} else if (msg.arg1 <= 20 && carState == null && autoProgress) {
						sendProgressMessage(msg.arg1 + 1, 90);
					} else if (msg.arg1 <= 30 && carState == null && autoProgress) {
						sendProgressMessage(msg.arg1 + 1, 80);
					} else if (msg.arg1 <= 40 && carState == null && autoProgress) {
						sendProgressMessage(msg.arg1 + 1, 70);
					} else if (msg.arg1 <= 50 && carState == null && autoProgress) {
						sendProgressMessage(msg.arg1 + 1, 60);
					} else if (msg.arg1 <= 60 && carState == null && autoProgress) {
						sendProgressMessage(msg.arg1 + 1, 50);
					} else if (msg.arg1 <= 70 && carState == null && autoProgress) {
						sendProgressMessage(msg.arg1 + 1, 40);
					} else if (msg.arg1 <= 80 && carState == null && autoProgress) {
						sendProgressMessage(msg.arg1 + 1, 35);
					} else if (msg.arg1 <= 90 && carState == null && autoProgress) {
						sendProgressMessage(msg.arg1 + 1, 30);
					} else {
						// Reached once carState is set or autoProgress is false, or from 91% on.
						// If the status arrives at 40%, the remaining 60 steps take 60 × 20 = 1200
						// ms.
						sendProgressMessage(msg.arg1 + 1, 20);
					}

				} else if (msg.arg1 == 100) {
					// At exactly 100 the counter text fades out after 500 ms. Step 101 is
					// scheduled for 500 ms plus the fade duration, so it runs after the fade ends.
					progressText.setText(msg.arg1 + "");
					progressBar.setProgress(msg.arg1);
					Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.anim_car_nav_hidden);
					anim.setStartOffset(500l);
					groupProgressText.startAnimation(anim);
					sendProgressMessage(msg.arg1 + 1, 500 + getResources().getInteger(R.integer.anim_duration_4));
				} else {
					// Final step (101): swap the counter for the result text, render carState (a
					// null value shows the failure text), allow tapping the car and start the
					// point animation loop.
					groupProgressText.setVisibility(View.GONE);
					resultText.setVisibility(View.VISIBLE);
					renderCarStatus(carState);
					animState = STATE_OPENING;
					groupCar.setEnabled(true);
					Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.anim_car_progress_text_in);
					resultText.startAnimation(anim);
					handler.sendEmptyMessageDelayed(MSG_POINT_ANIM, 1000);
				}
			} else if (msg.what == MSG_POINT_ANIM) {
				playPointAnimation();
				handler.sendEmptyMessageDelayed(MSG_POINT_ANIM, 2000);
			}
		}
	};
	/**
	 * Compared with userType in bindStatistics; the type "1" branch elsewhere uses the same
	 * literal.
	 */
	private final String defaultType = "1";
	/**
	 * When false, the count skips the slow steps and runs at 20 ms. Set to false by
	 * onCommandResponse for the status command and back to true on success.
	 */
	private boolean autoProgress = true;
	/**
	 * Attaches permission codes to the function buttons; the drive, music and control codes apply
	 * only when userType is not "1". Must run after userType is read, which is why it is the last
	 * call in onCreate2.
	 */
	private void bindStatistics() {
		PermissionManager.getInstance().applyPermission(findView(R.id.car_info), "1004");
		PermissionManager.getInstance().applyPermission(findView(R.id.car_check), "1003");
		if(!userType.equals(defaultType)) {
			PermissionManager.getInstance().applyPermission(findView(R.id.car_drive), "1002");
			PermissionManager.getInstance().applyPermission(findView(R.id.car_music), "1005");
			PermissionManager.getInstance().applyPermission(findView(R.id.car_control), "1006");
		}
	}
	@Override
	public int getLayoutId() {
		return R.layout.page_car_home;
	}

	@Override
	public void initHeader(Bundle savedInstanceState, HeaderLayout headerLayout) {
	}

	@Override
	public void onCreate2(Bundle savedInstanceState) {
		groupCar = (FrameLayout) findView(R.id.group_car);
		carModel = findView(R.id.car_model);
		pageTop = findView(R.id.page_top);
		pageBottom = (LinearLayout) findView(R.id.page_bottom);
		backButton = findView(R.id.back);

		brandPager = (LoopJazzyViewPager) findView(R.id.brand);
		pageIndicator = (PageIndicatorView) findView(R.id.indicator);
		pageIndicator.setDotImageResource(R.drawable.selector_pager_indicator_line);
		pageIndicator.setDotSpace(getResources().getDimensionPixelSize(R.dimen.px_8));

		progressBar = (RoundProgressBar) findView(R.id.progress);
		progressText = (TextView) findView(R.id.progressText);

		refreshScrollView = (PullToRefreshScrollView) findView(R.id.scrollView);
		refreshScrollView.setMode(PullRefresh.Mode.DISABLED);
		carListView = (CircleListView) findView(R.id.listView);

		// Precondition: a login record must be stored under this key, because its energy type
		// drives every later branch.
		String userJson = PreferenceUtils.getString("user_login", "");
		userType = new Gson().fromJson(userJson, UserInfo.class).getEnergyType();
		// Type "1" uses the group_list2 buttons (rescue, find, check, info, heat); every other
		// type uses group_list.
		if (userType.equals("1")) {
			groupList = findView(R.id.group_list2);
			findView(R.id.car_rescue).setOnClickListener(this);
			findView(R.id.car_find).setOnClickListener(this);
			findView(R.id.elec_car_check).setOnClickListener(this);
			findView(R.id.elec_car_info).setOnClickListener(this);
			findView(R.id.car_heat).setOnClickListener(this);
		} else {
			groupList = findView(R.id.group_list);
			findView(R.id.car_check).setOnClickListener(this);
			findView(R.id.car_music).setOnClickListener(this);
			findView(R.id.car_control).setOnClickListener(this);
			findView(R.id.car_drive).setOnClickListener(this);
			findView(R.id.car_info).setOnClickListener(this);
		}

		ring = findView(R.id.ring);
		groupProgressText = findView(R.id.group_progress_text);
		resultText = (TextView) findView(R.id.result);

		// The panel is looked up in the host activity's layout, not in this fragment's view.
		panel = (Panel) getActivity().findViewById(R.id.panel);
		panelListView = (ListView) panel.findViewById(R.id.listView);

		openImage = (ImageView) findView(R.id.open);

		progressBar.setPathStyle(1);
		progressBar.setTextIsDisplayable(false);
		groupCar.setOnClickListener(this);
		backButton.setOnClickListener(this);
		openImage.setOnClickListener(this);
		brandPager.setOnPageChangeListener(this);
		refreshScrollView.setOnRefreshListener(this);
		carListView.setOnItemClickListener(this);

		findView(R.id.nav).setOnClickListener(this);
		panel.findViewById(R.id.close).setOnClickListener(this);
		panel.findViewById(R.id.clear).setOnClickListener(this);
		// Tapping the car stays disabled until progress step 101 enables it, or until onSaveState
		// does when the module cannot be used. This keeps the car from opening mid-count.
		groupCar.setEnabled(false);

		panel.findViewById(R.id.group_close).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				closePanel();
				closePanel();
			}
		});
		
		bindStatistics();
	}

	/**
	 * Runs only while this fragment is the current one. OPENING animates the two points on the
	 * car, IDLE animates the list's point, and the other states draw nothing although the loop
	 * keeps going.
	 */
	private void playPointAnimation() {
		if(getCurrentFragment() == null || !(getCurrentFragment() instanceof CarHomePage)) {
			return;
		}
		if (animState == STATE_OPENING) {
			Animation anim4 = AnimationUtils.loadAnimation(getContext(), R.anim.anim_car_point_top);
			groupCar.findViewById(R.id.point).startAnimation(anim4);
			anim4 = AnimationUtils.loadAnimation(getContext(), R.anim.anim_car_point_bottom);
			groupCar.findViewById(R.id.point1).startAnimation(anim4);
		} else if (animState == STATE_IDLE) {
			Animation anim2 = AnimationUtils.loadAnimation(getContext(), R.anim.anim_car_point_right);
			groupList.findViewById(R.id.point1).startAnimation(anim2);
		}
	}

	/**
	 * Removing any queued progress message first keeps a single chain alive, so calling this again
	 * restarts the count instead of running two chains at double speed.
	 */
	private void sendProgressMessage(int progress, int delay) {
		handler.removeMessages(MSG_PROGRESS);
		Message msg = new Message();
		msg.what = MSG_PROGRESS;
		msg.arg1 = progress;
		handler.sendMessageDelayed(msg, delay);
	}

	@Override
	public boolean handleBackPressed() {
		if (panel != null) {
			if (panel.getVisibility() == View.VISIBLE) {
				closePanel();
				return true;
			}
		}
		if (animState == STATE_IDLE) {
			animatePanel(false);
		} else if (animState == STATE_OPENING) {
			return false;
		}
		return true;
	}

	@Override
	public void onPageSelected(int position) {
		pageIndicator.setCurrentPage(position);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		if (animState == STATE_OPENED) {
			animState = STATE_IDLE;
			groupCar.setVisibility(View.INVISIBLE);
			groupCar.setEnabled(false);
			backButton.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);

			handler.removeMessages(MSG_POINT_ANIM);
			handler.sendEmptyMessageDelayed(MSG_POINT_ANIM, 500);
		} else {
			animState = STATE_OPENING;
			groupCar.setEnabled(true);
			backButton.setVisibility(View.GONE);
			handler.removeMessages(MSG_POINT_ANIM);
			handler.sendEmptyMessageDelayed(MSG_POINT_ANIM, 500);
		}
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.group_car:
			// A tap only opens from OPENING, so taps during either animation or while the list
			// shows are ignored.
			if (animState == STATE_OPENING) {
				animatePanel(true);
			}
			break;
		case R.id.back:
			handleBackPressed();
			break;
		case R.id.open:
			refreshPanel();
			break;
		case R.id.clear:
			// Cancels the system notification of each panel item whose id is not -1, then deletes
			// all type "1" messages from the database and empties the list.
			NotificationManager manager = (NotificationManager) getActivity()
					.getSystemService(Context.NOTIFICATION_SERVICE);
			for (int i = 0; i < panelItems.size(); i++) {
				if (panelItems.get(i).action != null && panelItems.get(i).action.getNotificationId() != -1) {
					manager.cancel(panelItems.get(i).action.getNotificationId());
				}
			}
			messageDb.deleteByType("1");
			panelItems.clear();
			panelAdapter.notifyDataSetChanged();
			break;
		case R.id.car_check:
			if (carState == null || carState.getWarn() == null) {
				AlertUtils.showToast("车况异常，无法进入车辆自检");
				break;
			}
			// Request code 1; onActivityResult then rebuilds warn from the stored inspection
			// report.
			intent = new Intent(getActivity(), PageCarCheck.class);
			intent.putExtra("warn", carState.getWarn());
			startActivityForResult(intent, 1);
			break;
		case R.id.car_heat:
			if (carState == null || carState.getWarn() == null) {
				AlertUtils.showToast("车况异常，无法进入预约加热");
				break;
			}
			intent = new Intent(getActivity(), ElecPageCarAppointHeat.class);
			startActivity(intent);
			break;
		case R.id.car_drive:
			if (carState == null || carState.getWarn() == null) {
				AlertUtils.showToast("车况异常，无法进入驾驶评测");
				break;
			}
			intent = new Intent(getActivity(), PageCarDrive.class);
			startActivity(intent);
			break;
		case R.id.car_rescue:
			/* 紧急救援 */
			intent = new Intent(getActivity(), ElecFourSShopInfo.class);
			startActivity(intent);
			break;
		case R.id.car_music:
			intent = new Intent(getActivity(), PageCarMusic.class);
			startActivity(intent);
			break;
		case R.id.car_find:
			AlertUtils.showShortToast(getActivity(), getString(R.string.undo));
			break;
		case R.id.car_control:
			intent = new Intent(getActivity(), PageCarControl.class);
			if (carState == null || carState.getWarn() == null) {
				AlertUtils.showToast("车况异常，无法进入远程控制");
				break;
			}
			// Passes false when the warn character at index 4 is "2", otherwise true. For example,
			// "00002" gives false and "00000" gives true. The warn string must have at least 5
			// characters or substring throws.
			intent.putExtra(IntentKeys.KEY_PARAM,
					carState.getWarn().substring(4, 5).equals("2") ? false : true);
			startActivity(intent);
			break;
		case R.id.car_info:
			if (carState == null || carState.getWarn() == null) {
				AlertUtils.showToast("车况异常，无法进入车辆信息");
				break;
			}
			intent = new Intent(getActivity(), PageCarInfo.class);
			startActivity(intent);
			break;
		case R.id.nav:
			// The map page depends on the same energy type as the rest of the screen.
			if (userType.equals("1")) {
				intent = new Intent(getActivity(), ElecPageMapHome2.class);
			} else {
				intent = new Intent(getActivity(), PageMapHome.class);
			}
			startActivity(intent);
			break;
		case R.id.elec_car_check:
			if (carState == null || carState.getWarn() == null) {
				AlertUtils.showToast("车况异常，无法进入车辆自检");
				break;
			}
			intent = new Intent(getActivity(), ElecPageCarCheck.class);
			// Request code 2; the "warn" extra in the result replaces carState's warn.
			startActivityForResult(intent, 2);
			break;
		case R.id.elec_car_info:
			if (carState == null || carState.getWarn() == null) {
				AlertUtils.showToast("车况异常，无法进入车辆信息");
				break;
			}
			intent = new Intent(getActivity(), ElecPageCarInfo.class);
			// Request code 3; the "state" extra in the result replaces carState's state.
			startActivityForResult(intent, 3);
			break;
		case R.id.close:
			closePanel();
			break;
		default:
			AlertUtils.showShortToast(getActivity(), getString(R.string.undo));
			break;
		}
	}

	/**
	 * Action name passed to messageDb.register to receive change callbacks.
	 */
	private final String BROADCAST_DB_DATA_CHANGE = "BROADCAST_DB_DATA_CHANGE";
	/**
	 * Set in onCreate2 from the stored login record; compared with "1" throughout.
	 */
	private String userType;

	@Override
	public void onSaveState(Bundle savedState) {
		if (savedState != null) {
			animState = savedState.getInt(ANIM_STATE_KEY, STATE_OPENING);
		}
		initAnimations();
		messageDb = new MessageDbManager<Message2>(getActivity());
		panelItems = new ArrayList<>();
		panelAdapter = new PushMessageAdapter(getActivity(), panelItems);
		panelListView.setAdapter(panelAdapter);

		// One-shot location; the result arrives in onReceiveLocation.
		LocationHelper locationHelper = new LocationHelper(getActivity());
		locationHelper.locateOnce(this);

		ArrayList<HomeItem> items = new ArrayList<>();
		if (userType.equals("1")) {
			items.add(new HomeItem(R.mipmap.ic_launcher, R.string.car_check, ElecPageCarCheck.class));
			items.add(new HomeItem(R.mipmap.ic_launcher, R.string.car_info, ElecPageCarInfo.class));
			items.add(new HomeItem(R.mipmap.ic_launcher, R.string.click_rescue, ElecFourSShopInfo.class));
			items.add(new HomeItem(R.mipmap.ic_launcher, R.string.car_heat, ElecPageCarAppointHeat.class));
			autoProgress = true;
			requestSync();
			// MSG_PROGRESS equals 0, so this starts the count at 0 with no delay.
			sendProgressMessage(MSG_PROGRESS, 0);
		} else {
			items.add(new HomeItem(R.mipmap.ic_launcher, R.string.car_drive, PageCarDrive.class));
			items.add(new HomeItem(R.mipmap.ic_launcher, R.string.car_music, PageCarMusic.class));
			items.add(new HomeItem(R.mipmap.ic_launcher, R.string.car_control, null));
			items.add(new HomeItem(R.mipmap.ic_launcher, R.string.car_check, PageCarCheck.class));
			items.add(new HomeItem(R.mipmap.ic_launcher, R.string.car_info, PageCarInfo.class));
			// Without module access no status request is sent. The counter is hidden, the car can
			// be tapped at once, and the point loop starts after 1 s. carState stays null, so the
			// gated buttons only show a toast.
			if (PermissionManager.getInstance().canUseModule()) {
				autoProgress = true;
				requestSync();
				sendProgressMessage(MSG_PROGRESS, 0);
			} else {
				groupProgressText.setVisibility(View.GONE);
				handler.sendEmptyMessageDelayed(MSG_POINT_ANIM, 1000);
				groupCar.setEnabled(true);
			}
		}

		HomeListAdapter adapter = new HomeListAdapter(getActivity(), items);
		carListView.setAdapter(adapter);
		// Clears any old report, so onActivityResult only reads a report stored after this point.
		PreferenceUtils.remove("inspection");
		submitSearch(1, 4);

		// Loads the current messages before registering for changes, then rebuilds the panel list
		// from scratch.
		ArrayList<Message2> messages = messageDb.queryByType("1");
		messageDb.register(getActivity(), this, Message2.class,
				BROADCAST_DB_DATA_CHANGE);
		panelItems.clear();
		for (int i = 0; i < messages.size(); i++) {
			panelItems.add(createPanelItem(messages.get(i)));
		}
		panelAdapter.notifyDataSetChanged();
	}

	@Override
	public void onCommandSuccess(CommandRequest api, ApiResponse response) {
		super.onCommandSuccess(api, response);
		if (api.getLocalCommand().equals("5jB1Ru+DGi3MAfac6icIHZY/MZUlF6SsLJ67RbbjR+s=")) {
			renderNews(new Gson().fromJson(response.toJsonString(), MarketInfoList.class));
		} else if (api.getLocalCommand().equals("5jB1Ru+DGi3MAfac6icIHUCO+Ru8+ec8jqiLBT4yaG4=")) {
			renderWeather(new Gson().fromJson(response.toJsonString(), WeatherForecast.class));
		} else if (api.getLocalCommand().equals("5jB1Ru+DGi3MAfac6icIHZ1bVsHp/hj+53PKLHuAjnh7bpWFJIwdMA==")) {
			autoProgress = true;
			carState = new Gson().fromJson(response.toJsonString(), DefaultList.class);
		}
	}

	@Override
	public void onCommandResponse(CommandRequest api, ApiResponse response) {
		super.onCommandResponse(api, response);
		if (api.getLocalCommand().equals("5jB1Ru+DGi3MAfac6icIHZ1bVsHp/hj+53PKLHuAjnh7bpWFJIwdMA==")) {
			autoProgress = false;
		}
		AlertUtils.showShortToast(getActivity(), response.getErrorMessage());
	}

	private void renderWeather(WeatherForecast weatherForecast) {
		// Uses only the first forecast entry. For example, a temperature of "12℃ ~ 20℃" becomes
		// "12 ~ 20" and then "12/20" before it goes into the weather format string.
		if (weatherForecast.getContentList() != null
				&& weatherForecast.getContentList().size() > 0) {
			WeatherInfo info = weatherForecast.getContentList().get(0);
			String s = info.getTemp().replace("℃", "").replace(" ~ ", "/");
			((TextView) findView(R.id.weather)).setText(String.format(getResources().getString(R.string.weather), s));
			((TextView) findView(R.id.air)).setText(info.getWeather());
		}
	}

	/**
	 * A null status shows the failure text in red and leaves the arrow image unchanged. Otherwise
	 * it stores the car's coordinates and sets the warning markers according to userType.
	 */
	private void renderCarStatus(DefaultList defaultList) {
		int bgRes = 0;
		int textRes = 0;
		int textColorRes = 0;
		if (defaultList == null) {
			resultText.setText("获取车况状态失败");
			resultText.setTextColor(getResources().getColor(R.color.red_80));
			return;
		}
		PreferenceUtils.putString(AppConstants.WeatherKeys.LATLON_CAR_KEY,
				defaultList.getBdLatitude() + "," + defaultList.getBdLongitude());

		if (!defaultList.getInnage().startsWith("-")) {
			Integer.parseInt(defaultList.getInnage());
		}

        if (userType.equals("1")) {
        	
        	// For type "1", each "2" in warn counts as "0", and any remaining "1" means an error.
        	// For example, "0201" becomes "0001", so the state is an error; index 0 is "0", so
        	// error2 stays hidden, while "201" after index 0 contains "1", so the engine marker
        	// shows.
        	if (defaultList.getWarn().replace("2", "0").indexOf("1") == -1) {
        		carModel.findViewById(R.id.car_model_error2).setVisibility(View.INVISIBLE);
        		carModel.findViewById(R.id.car_model_error_eng).setVisibility(View.INVISIBLE);
                carModel.findViewById(R.id.car_model_error).setVisibility(View.INVISIBLE);

                bgRes = R.mipmap.car_home_down_arrow_black;
                textRes = R.string.car_status_ok;
                textColorRes = R.color.white_80;
            } else {
                bgRes = R.mipmap.car_home_down_arrow_red;
                textRes = R.string.car_status_error;
                carModel.findViewById(R.id.car_model_error).setVisibility(View.VISIBLE);
                if (defaultList.getWarn().substring(0, 1).equals("1")) {
                    carModel.findViewById(R.id.car_model_error2).setVisibility(View.VISIBLE);
                } else {
                    carModel.findViewById(R.id.car_model_error2).setVisibility(View.INVISIBLE);
                }

                if (defaultList.getWarn().substring(1, defaultList.getWarn().length()).indexOf("1") != -1) {
                    carModel.findViewById(R.id.car_model_error_eng).setVisibility(View.VISIBLE);
                } else {
                    carModel.findViewById(R.id.car_model_error_eng).setVisibility(View.INVISIBLE);
                }

                textColorRes = R.color.red_80;
            }
            // State characters 1 to 4 each control one window view and show it when they are "0".
            // The string needs at least 5 characters.
            if (defaultList.getState().substring(1, 2).equals("0")) {
                carModel.findViewById(R.id.car_control_window_all1).setVisibility(View.VISIBLE);
            } else {
                carModel.findViewById(R.id.car_control_window_all1).setVisibility(View.INVISIBLE);
            }

            if (defaultList.getState().substring(2, 3).equals("0")) {
                carModel.findViewById(R.id.car_control_window_all3).setVisibility(View.VISIBLE);
            } else {
                carModel.findViewById(R.id.car_control_window_all3).setVisibility(View.INVISIBLE);
            }
            if (defaultList.getState().substring(3, 4).equals("0")) {
                carModel.findViewById(R.id.car_control_window_all2).setVisibility(View.VISIBLE);
            } else {
                carModel.findViewById(R.id.car_control_window_all2).setVisibility(View.INVISIBLE);
            }
            if (defaultList.getState().substring(4, 5).equals("0")) {
                carModel.findViewById(R.id.car_control_window_all4).setVisibility(View.VISIBLE);
            } else {
                carModel.findViewById(R.id.car_control_window_all4).setVisibility(View.INVISIBLE);
            }

            // Any "0" in state positions 1 to 4 sets the general error marker, overriding what the
            // warn check chose for it.
            if (defaultList.getState().substring(1, 5).indexOf("0") != -1) {
                carModel.findViewById(R.id.car_model_error).setVisibility(View.VISIBLE);
            } else {
                carModel.findViewById(R.id.car_model_error).setVisibility(View.INVISIBLE);
            }

        } else if (getCurrentUser().getUserType().equals("2")) {
            // The user type here comes from getCurrentUser, not userType. The status is OK only
            // when warn starts with 13 zeros after mapping "2" to "0". The error branch reads up
            // to index 12, so it needs at least 13 characters.
            if (defaultList.getWarn().replace("2", "0").startsWith("0000000000000")) {
                carModel.findViewById(R.id.car_model_error_eps).setVisibility(View.INVISIBLE);
                carModel.findViewById(R.id.car_model_error_tpms).setVisibility(View.INVISIBLE);
                carModel.findViewById(R.id.car_model_error_srs).setVisibility(View.INVISIBLE);
                carModel.findViewById(R.id.car_model_error_eng).setVisibility(View.INVISIBLE);
                carModel.findViewById(R.id.car_model_error).setVisibility(View.INVISIBLE);

                bgRes = R.mipmap.car_home_down_arrow_black;
                textRes = R.string.car_status_ok;
                textColorRes = R.color.white_80;
            } else {
                bgRes = R.mipmap.car_home_down_arrow_red;
                textRes = R.string.car_status_error;
                carModel.findViewById(R.id.car_model_error).setVisibility(View.VISIBLE);

                // EPS marker covers warn indices 0, 10 and 11. The TPMS marker below covers 1, 5,
                // 6, 7, 8, 9 and 12, SRS covers 2, and the engine covers 3 and 4.
                if (defaultList.getWarn().substring(0, 1).equals("1")
                        || defaultList.getWarn().substring(10,11).equals("1")
                        || defaultList.getWarn().substring(11,12).equals("1")) {
                    carModel.findViewById(R.id.car_model_error_eps).setVisibility(View.VISIBLE);
                } else {
                    carModel.findViewById(R.id.car_model_error_eps).setVisibility(View.INVISIBLE);
                }

                if (defaultList.getWarn().substring(1, 2).equals("1")
                || defaultList.getWarn().substring(5,6).equals("1")
                || defaultList.getWarn().substring(6,7).equals("1")
                || defaultList.getWarn().substring(7,8).equals("1")
                || defaultList.getWarn().substring(8,9).equals("1")
                || defaultList.getWarn().substring(9,10).equals("1")
                || defaultList.getWarn().substring(12,13).equals("1")) {
                    carModel.findViewById(R.id.car_model_error_tpms).setVisibility(View.VISIBLE);
                } else {
                    carModel.findViewById(R.id.car_model_error_tpms).setVisibility(View.INVISIBLE);
                }
                if (defaultList.getWarn().substring(2, 3).equals("1")) {
                    carModel.findViewById(R.id.car_model_error_srs).setVisibility(View.VISIBLE);
                } else {
                    carModel.findViewById(R.id.car_model_error_srs).setVisibility(View.INVISIBLE);
                }
                if (defaultList.getWarn().substring(3, 4).equals("1") || defaultList.getWarn().substring(4, 5).equals("1")) {
                    carModel.findViewById(R.id.car_model_error_eng).setVisibility(View.VISIBLE);
                } else {
                    carModel.findViewById(R.id.car_model_error_eng).setVisibility(View.INVISIBLE);
                }

                textColorRes = R.color.red_80;
            }
        } else {
            // Other types check only the first four characters and map nothing. For example,
            // "0200" goes to the error branch, but with no "1" only the general marker shows.
            if (defaultList.getWarn().startsWith("0000")) {
                carModel.findViewById(R.id.car_model_error_eps).setVisibility(View.INVISIBLE);
                carModel.findViewById(R.id.car_model_error_tpms).setVisibility(View.INVISIBLE);
                carModel.findViewById(R.id.car_model_error_srs).setVisibility(View.INVISIBLE);
                carModel.findViewById(R.id.car_model_error_eng).setVisibility(View.INVISIBLE);
                carModel.findViewById(R.id.car_model_error).setVisibility(View.INVISIBLE);

                bgRes = R.mipmap.car_home_down_arrow_black;
                textRes = R.string.car_status_ok;
                textColorRes = R.color.white_80;
            } else {
                bgRes = R.mipmap.car_home_down_arrow_red;
                textRes = R.string.car_status_error;
                carModel.findViewById(R.id.car_model_error).setVisibility(View.VISIBLE);
                if (defaultList.getWarn().substring(0, 1).equals("1")) {
                    carModel.findViewById(R.id.car_model_error_eps).setVisibility(View.VISIBLE);
                } else {
                    carModel.findViewById(R.id.car_model_error_eps).setVisibility(View.INVISIBLE);
                }
                if (defaultList.getWarn().substring(1, 2).equals("1")) {
                    carModel.findViewById(R.id.car_model_error_tpms).setVisibility(View.VISIBLE);
                } else {
                    carModel.findViewById(R.id.car_model_error_tpms).setVisibility(View.INVISIBLE);
                }

                if (defaultList.getWarn().substring(2, 3).equals("1")) {
                    carModel.findViewById(R.id.car_model_error_srs).setVisibility(View.VISIBLE);
                } else {
                    carModel.findViewById(R.id.car_model_error_srs).setVisibility(View.INVISIBLE);
                }
                if (defaultList.getWarn().substring(3, 4).equals("1")) {
                    carModel.findViewById(R.id.car_model_error_eng).setVisibility(View.VISIBLE);
                } else {
                    carModel.findViewById(R.id.car_model_error_eng).setVisibility(View.INVISIBLE);
                }

                textColorRes = R.color.red_80;
            }
        }

		// Every branch that reaches here has set all three resources.
		openImage.setImageResource(bgRes);
		resultText.setText(textRes);
		resultText.setTextColor(getResources().getColor(textColorRes));
	}

	/**
	 * Builds one image request per news item from its message content, keeps the list for banner
	 * clicks, and starts auto-scrolling at page 0.
	 */
	private void renderNews(MarketInfoList newsResponse) {
		ArrayList<ImageRequest> requests = new ArrayList<>();
		newsList = newsResponse.getMktInfos();
		for (int i = 0; i < newsResponse.getMktInfos().size(); i++) {
			requests.add(new ImageRequest(newsList.get(i).getMsgContent()));
		}
		LoopPagerAdapter adapter = new LoopPagerAdapter(getContext(), requests);
		adapter.setListener(this);
		brandPager.setAdapter(adapter);
		brandPager.setCurrentItem(0);
		brandPager.setAuto(true);
		pageIndicator.setTotalPage(requests.size());
		pageIndicator.setCurrentPage(0);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		HomeItem item = ((HomeListAdapter) parent.getAdapter()).getItem(position);
		if (item.target != null) {
			Intent intent = new Intent(getActivity(), item.target);
			startActivity(intent);
		} else {
			AlertUtils.showShortToast(getActivity(), getString(R.string.undo));
		}
	}

	@Override
	public void onReceiveLocation(BDLocation location) {
		PreferenceUtils.putString(AppConstants.WeatherKeys.LATLON_KEY2,
				location.getLatitude() + "," + location.getLongitude());
		PreferenceUtils.putString(AppConstants.WeatherKeys.CITY_KEY2,
				location.getCity());
		submitCancel(location.getCity());
	}

	@Override
	public void onDestroy() {
		handler.removeMessages(MSG_PROGRESS);
		handler.removeMessages(MSG_POINT_ANIM);
		messageDb.register(getActivity(), null, null, null);
		super.onDestroy();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putInt(ANIM_STATE_KEY, animState);
		super.onSaveInstanceState(outState);
	}

	/**
	 * Only the open and close model animations get this fragment as listener; onAnimationEnd
	 * relies on that.
	 */
	private void initAnimations() {
		modelOpenAnim = AnimationUtils.loadAnimation(getContext(), R.anim.anim_car_model_open);
		modelOpenAnim.setAnimationListener(this);
		navHiddenAnim = AnimationUtils.loadAnimation(getContext(), R.anim.anim_car_nav_hidden);
		topOutAnim = AnimationUtils.loadAnimation(getContext(), R.anim.anim_car_top_out);
		ringHiddenAnim = AnimationUtils.loadAnimation(getContext(), R.anim.anim_car_ring_hidden);
		modelZoomInAnim = AnimationUtils.loadAnimation(getContext(), R.anim.anim_car_model_zoom_in);

		modelCloseAnim = AnimationUtils.loadAnimation(getContext(), R.anim.anim_car_model_close);
		modelCloseAnim.setAnimationListener(this);
		navShowAnim = AnimationUtils.loadAnimation(getContext(), R.anim.anim_car_nav_show);
		modelZoomOutAnim = AnimationUtils.loadAnimation(getContext(), R.anim.anim_car_model_zoom_out);
		ringShowAnim = AnimationUtils.loadAnimation(getContext(), R.anim.anim_car_ring_show);
		topInAnim = AnimationUtils.loadAnimation(getContext(), R.anim.anim_car_top_in);
	}

	/**
	 * For type "1" messages, the action code picks the button label, and code "9" also uses the
	 * error background. Other codes leave the label unset. The message's action must not be null.
	 */
	private PushMessage createPanelItem(Message2 message) {
		PushMessage pushMessage = new PushMessage();
		pushMessage.action = message;
		String type = pushMessage.action.getAction();
		pushMessage.backgroundRes = R.drawable.selector_car_home_panel_list_item_button_white;
		if ("1".equals(message.getType())) {
			if (type.equals("2")) {
				pushMessage.text = "去洗车";
			} else if (type.equals("3")) {
				pushMessage.text = "去加油";
			} else if (type.equals("4")) {
				pushMessage.text = "去保养";
			} else if (type.equals("10")) {
				pushMessage.text = "去充电";
			} else if (type.equals("11")) {
				pushMessage.text = "去加热";
			} else if (type.equals("9")) {
				pushMessage.text = "关闭车窗";
				pushMessage.backgroundRes = R.drawable.selector_car_home_panel_list_item_button_error;
			}
		}
		return pushMessage;
	}

	@Override
	public void onAdded(Message2 item) {
	}

	@Override
	public void onRemoved(Message2 item) {
		// Adds unread type "1" items at the top. The adapter is refreshed now only if the panel is
		// visible; otherwise refreshPanel refreshes it when the panel opens.
		if ("1".equals(item.getType())) {
			if (!item.isRead()) {
				panelItems.add(0, createPanelItem(item));
				if (panel.getVisibility() == View.VISIBLE) {
					panelAdapter.notifyDataSetChanged();
				}
			}
		}
	}

	@Override
	public void onCleared() {
	}

	private void closePanel() {
		panel.hide();
	}

	private void refreshPanel() {
		// Notifying before showing makes items added while the panel was hidden appear.
		panelAdapter.notifyDataSetChanged();
		panel.show();
	}

	/**
	 * Opening hides the home views and sets OPENED before modelOpenAnim starts, so onAnimationEnd
	 * then moves to IDLE. Closing sets CLOSING, restores the views and hides the list. The same
	 * nav animation instance drives three views at once.
	 */
	private void animatePanel(boolean open) {
		if (open) {// 展开车模
			pageTop.setVisibility(View.GONE);
			pageBottom.setVisibility(View.GONE);
			progressText.setVisibility(View.GONE);
			resultText.setVisibility(View.GONE);
			ring.setVisibility(View.GONE);
			animState = STATE_OPENED;
			groupCar.setVisibility(View.VISIBLE);
			groupCar.startAnimation(modelOpenAnim);
			progressBar.startAnimation(modelZoomInAnim);
			ring.startAnimation(ringHiddenAnim);
			pageTop.startAnimation(topOutAnim);
			pageBottom.startAnimation(navHiddenAnim);
			progressText.startAnimation(navHiddenAnim);
			resultText.startAnimation(navHiddenAnim);
			playListEntranceAnimation();
		} else {// 回到首页
			animState = STATE_CLOSING;
			pageTop.setVisibility(View.VISIBLE);
			pageBottom.setVisibility(View.VISIBLE);
			progressText.setVisibility(View.VISIBLE);
			resultText.setVisibility(View.VISIBLE);
			ring.setVisibility(View.VISIBLE);
			groupList.setVisibility(View.GONE);
			progressBar.setVisibility(View.VISIBLE);
			groupCar.setVisibility(View.VISIBLE);
			groupCar.startAnimation(modelCloseAnim);
			progressBar.startAnimation(modelZoomOutAnim);
			ring.startAnimation(ringShowAnim);
			pageTop.startAnimation(topInAnim);
			pageBottom.startAnimation(navShowAnim);
			progressText.startAnimation(navShowAnim);
			resultText.startAnimation(navShowAnim);
		}
	}

	private void playListEntranceAnimation() {
		// The list fades in after one offset, and the five buttons slide in at staggered offsets
		// from duration 10 to 18.
		groupList.setVisibility(View.VISIBLE);
		Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.anim_car_nav_show);
		anim.setStartOffset(getResources().getInteger(R.integer.anim_duration_10));
		groupList.startAnimation(anim);

		Animation anim1 = AnimationUtils.loadAnimation(getContext(), R.anim.anim_car_list_in);
		anim1.setStartOffset(getResources().getInteger(R.integer.anim_duration_10));
		findView(R.id.car_drive).startAnimation(anim1);

		anim1 = AnimationUtils.loadAnimation(getContext(), R.anim.anim_car_list_in);
		anim1.setStartOffset(getResources().getInteger(R.integer.anim_duration_12));
		findView(R.id.car_check).startAnimation(anim1);

		anim1 = AnimationUtils.loadAnimation(getContext(), R.anim.anim_car_list_in);
		anim1.setStartOffset(getResources().getInteger(R.integer.anim_duration_14));
		findView(R.id.car_info).startAnimation(anim1);

		anim1 = AnimationUtils.loadAnimation(getContext(), R.anim.anim_car_list_in);
		anim1.setStartOffset(getResources().getInteger(R.integer.anim_duration_16));
		findView(R.id.car_music).startAnimation(anim1);

		anim1 = AnimationUtils.loadAnimation(getContext(), R.anim.anim_car_list_in);
		anim1.setStartOffset(getResources().getInteger(R.integer.anim_duration_18));
		findView(R.id.car_control).startAnimation(anim1);
	}

	@Override
	public void onItemClick2(int position) {
		// Does nothing when the item has no URL. Otherwise it opens the web page with the item's
		// title, URL (also used as the share URL) and title picture.
		if (newsList.get(position).getMsgContentUrl() == null
				|| newsList.get(position).getMsgContentUrl().length() <= 0) {
			return;
		}
		Intent it = new Intent(getActivity(), PageCommonWeb.class);
		it.putExtra("title", newsList.get(position).getMsgTitle());
		it.putExtra("url", newsList.get(position).getMsgContentUrl());
		it.putExtra("shareUrl", newsList.get(position).getMsgContentUrl());
		it.putExtra("imageUrl", newsList.get(position).getMsgTitlePic());
		it.putExtra("shareTitle",
				getResources().getString(R.string.news_details));
		it.putExtra("shareContent", newsList.get(position).getMsgTitle());
		startActivity(it);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (data == null) {
			return;
		}
		if (requestCode == 1) {
			String inspection = PreferenceUtils.getString("inspection", null);
			if (inspection != null && carState != null) {
				FullSafetyCheckReport report = new Gson().fromJson(inspection, InspectionInfo.class);
				String warn = report.getEps() + report.getTpms() + report.getSrs()
						+ report.getEngine() + report.getTcu() + report.getEsc() + report.getAbs()
						+ report.getEbd() + report.getEpb() + report.getApa() + report.getHba()
						+ report.getLdws() + report.getAeb();

				carState.setWarn(warn);
				PreferenceUtils.remove("inspection");
			}
		} else if (requestCode == 2) {
			String warn = data.getStringExtra("warn");
			carState.setWarn(warn);
		} else if (requestCode == 3) {
			String state = data.getStringExtra("state");
			carState.setState(state);
		}
		renderCarStatus(carState);
	}
	@Override
	public void onRefresh(PullRefresh<ScrollView> refreshView) {
		// Each pull starts a new task; no data is reloaded.
		new RefreshTask().execute();
	}

	/**
	 * Waits 1 s off the main thread and returns null, then ends the refresh indicator on the main
	 * thread.
	 */
	private class RefreshTask extends AsyncTask<Void, Void, String[]> {

		@Override
		protected String[] doInBackground(Void... params) {
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
			}

			return null;
		}

		@Override
		protected void onPostExecute(String[] result) {
			refreshScrollView.setRefreshComplete(true);
			super.onPostExecute(result);
		}
	}

}
