/*
 * Runs a map screen built on the Baidu map SDK that switches between a bare map, a search and
 * history list, a list of place results and a route view, all chosen by the mode field through
 * setMode. Location updates from LocationHelper set userPoint, and the first one also carries out
 * whatever the launching intent asked for: a destination, a list of places or a nearby search.
 * Typed text goes to the suggestion search, and chosen entries fill the start, via and destination
 * fields. submitRoute and addMarker turn those fields into markers and pager cards, which
 * pathwayItems keeps in start, via, destination order. Paging through the cards centers the map
 * and queues route and reverse-geocode lookups whose replies, keyed by a signed index, fill each
 * card's time and address. Favorites and car position come from server requests that
 * onRequestSuccess dispatches by command, while MapHistoryStore keeps the local history.
 */
package com.welravia.sem.module.map.page;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import app.base.BaseActivity;
import app.common.http.ApiResponse;
import app.common.http.CommandRequest;
import app.core.common.map.baidu.overlay.util.PoiOverlay;
import app.data.response.car.JudgementList;
import app.car.dto.CarStatus;
import app.map.adapter.HistoryListAdapter;
import app.map.adapter.HistoryPagerAdapter;
import app.map.adapter.HistoryPagerAdapter.PagerItem;
import app.map.adapter.PoiHistoryAdapter;
import app.map.adapter.SuggestionAdapter;
import app.map.overlay.PoiMarkerOverlay;
import app.map.request.PoiRequest;
import app.map.request.body.PoiListReply;
import app.map.request.body.PoiListRequest;
import app.map.response.ConfigResponse;
import app.map.response.PoiDetailResponse;
import app.map.response.PoiListResponse;
import app.map.response.RouteResponse;
import map.storage.MapHistoryStore;
import map.storage.PoiFavoriteStore;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.CityInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiDetailSearchOption;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.search.poi.PoiSortType;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.baidu.mapapi.search.sug.SuggestionResult.SuggestionInfo;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.baidu.mapapi.search.sug.SuggestionSearchOption;
import com.welravia.common.util.AlertUtils;
import com.welravia.common.util.JsonUtils;
import com.welravia.common.util.LocationHelper;
import com.welravia.common.util.PreferenceUtils;
import com.welravia.common.util.RouteSearchHelper;
import com.welravia.common.view.DrawableRightEditText;
import com.welravia.common.view.HeaderLayout;
import com.welravia.common.view.NavigationBar;
import com.welravia.common.view.SwipeLayout;
import com.welravia.common.view.callbacks.SwipeStateListener;
import com.welravia.common.view.callbacks.ViewDragCallback;
import com.welravia.common.view.dialog.ProgressDialog;
import com.welravia.common.view.jazzyviewpager.JazzyViewPager;
import com.welravia.common.view.pulltorefresh.PullRefresh;
import com.welravia.common.view.pulltorefresh.PullToRefreshListView;
import com.welravia.sem.common.PermissionManager;
import com.welravia.sem.common.model.AppConstants;
import com.welravia.sem.module.car.model.DealerInfo;
import com.welravia.sem.module.map.model.AccessPoint;
import com.welravia.sem.module.map.model.MapHistory;
import com.welravia.sem.module.map.model.PoiInfo;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zq.iov.R;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Request methods such as requestPoiList, requestConfig and requestRoute, and the base
 * onRequestSuccess and onRequestFailed callbacks, are not defined here and come from the
 * PoiRequest superclass chain.
 */
public class ElecPageMapHome2 extends PoiRequest implements LocationHelper.LocationCallback,
		OnGetPoiSearchResultListener, OnGetSuggestionResultListener,
		AdapterView.OnItemClickListener, View.OnClickListener, ViewDragCallback, TextWatcher,
		View.OnFocusChangeListener, SwipeStateListener, ViewPager.OnPageChangeListener,
		RouteSearchHelper.RouteCallback, DrawableRightEditText.OnDrawableRightClickListener,
		BaiduMap.OnMapClickListener, CompoundButton.OnCheckedChangeListener {
	/**
	 * Intent extra keys: EXTRA_POI_TITLE and EXTRA_MAP_TITLE supply header titles, EXTRA_POI_LIST
	 * carries a JSON array of PoiInfo for showPoiList, and EXTRA_MAP_POI carries a MapHistory
	 * whose POI becomes the destination once the first location arrives.
	 */
	public static final String EXTRA_POI_TITLE = "poi_title";
	public static final String EXTRA_POI_LIST = "poi_list";
	public static final String EXTRA_MAP_TITLE = "map_title";
	public static final String EXTRA_MAP_POI = "map_poi";
	/**
	 * Screen modes stored in mode and applied by setMode; the launching intent passes one as
	 * KEY_PAGE_CODE. onItemClick switches on the raw values 1 to 6, so renumbering these constants
	 * changes which field a chosen entry fills.
	 */
	public static final int MODE_DEFAULT = 0;
	public static final int MODE_HISTORY = 1;
	public static final int MODE_FROM_TO = 2;
	public static final int MODE_TO = 3;
	public static final int MODE_PATHWAY = 4;
	public static final int MODE_COMPANY = 5;
	public static final int MODE_SEARCH = 6;
	public static final int MODE_ROUTE = 7;
	public static final int MODE_POI_LIST = 8;
	private ImageView backView;
	private ImageView cameraView;
	private FrameLayout cameraLayout;
	private BaiduMap baiduMap;
	private TextView companyText;
	private SuggestionAdapter suggestionAdapter;
	/**
	 * Ordinary favorites (type "0") built by showFavorites; it stays null until that method runs,
	 * and onChildClick and updateEmptyState treat null as not loaded or empty.
	 */
	private ArrayList<MapHistory> favoriteItems;
	private HistoryListAdapter poiAdapter;
	private ArrayList<SuggestionInfo> suggestions;
	private Marker carMarker;
	private InfoWindow infoWindow;
	private LinearLayout footerLayout;
	private TextView footerText;
	private TextView locationCarView;
	private TextView locationView;
	private DrawableRightEditText searchInput;
	private TextView toView;
	private TextView fromView;
	private TextView pathwayView;
	private HeaderLayout headerLayout;
	private PoiSearch poiSearch = null;
	private PoiOverlay poiOverlay;
	private SuggestionSearch suggestionSearch = null;
	private MapHistoryStore historyManager;
	private PoiFavoriteStore favoriteManager;
	/**
	 * Entries shown by the pull-to-refresh result list; filled in step with poiItems so both lists
	 * keep the same order.
	 */
	private ArrayList<MapHistory> history;
	private TextView homeText;
	/**
	 * Cards for the start, via and destination markers, kept sorted by kind by addPagerItem;
	 * guarded by synchronized blocks because the route and geocode callbacks index into it.
	 */
	private ArrayList<PagerItem> pathwayItems;
	/**
	 * Cards for search or list results in result order, so a card's index equals the marker index
	 * that the overlays report on a tap.
	 */
	private ArrayList<PagerItem> poiItems;
	private ViewGroup containerCar;
	private ViewGroup containerHeader;
	private ViewGroup containerList;
	private ViewGroup containerMap;
	private ViewGroup containerPathway;
	private ViewGroup containerPoiList;
	private Marker fromMarker;
	private JazzyViewPager pager;
	private HistoryPagerAdapter pagerAdapter;
	/**
	 * Queue for driving-route and reverse-geocode lookups; it was built with this page as its
	 * callback, so replies come back to onRouteResult and onGeocodeResult.
	 */
	private RouteSearchHelper routeHelper;
	private Marker toMarker;
	private Marker pathwayMarker;
	private Marker myLocationMarker;
	private ListView listView;
	private View headerView;
	private String cityName;
	private NavigationBar navigationBar;
	private ProgressDialog loadingDialog;
	private ArrayList<MapHistory> historyItems;
	private int pageNum = 0;
	private ImageView addView;
	/**
	 * Set by the car-location button so that the next showCarMarker call also pans the map to the
	 * car; showCarMarker resets it, so later car updates leave the camera alone.
	 */
	private boolean followCar;
	private PullToRefreshListView pullRefreshList;
	private PoiHistoryAdapter listAdapter;
	private SuggestionOverlayHandler suggestionOverlay;
	/**
	 * Latest location; new PoiInfo(location) is used wherever a route slot falls back to the
	 * user's own position.
	 */
	private BDLocation location;
	private TextView trafficView;
	private MapView mapView;
	/**
	 * Current screen mode; lastMode holds the previous one so MODE_ROUTE can tell whether it was
	 * entered from the POI list and keep its overlays.
	 */
	private int mode;
	private int lastMode;
	/**
	 * True until the first location arrives; setMode holds back intent-driven searches while it is
	 * set because userPoint is still unknown, and onReceiveLocation runs them on that first
	 * location instead.
	 */
	boolean firstLocate = true;
	BitmapDescriptor launcherIcon = BitmapDescriptorFactory.fromResource(R.mipmap.ic_launcher);

	@Override
	public void onReceiveLocation(BDLocation location) {
		// Locations can arrive after onDestroy has nulled mapView, so they are dropped then.
		if (location == null || mapView == null) {
			return;
		}
		this.location = location;
		// A negative direction is replaced by 100 before it reaches the location layer.
		MyLocationData locData = new MyLocationData.Builder()
				.accuracy(location.getRadius())
				.direction(
						location.getDirection() < 0 ? 100 : location
								.getDirection())
				.latitude(location.getLatitude())
				.longitude(location.getLongitude()).build();
		baiduMap.setMyLocationData(locData);
		cityName = location.getCity();
		// userPoint is the center for nearby searches, route origins and the fallback map target,
		// so several actions wait until it is non-null.
		userPoint = new LatLng(location.getLatitude(), location.getLongitude());
		// Only the first location centers the map at zoom 18 and carries out the launch request;
		// later ones just update the marker and the stored position.
		if (firstLocate) {
			firstLocate = false;
			// move to user position
			MapStatus.Builder builder = new MapStatus.Builder();
			builder.target(userPoint).zoom(18.0f);
			baiduMap.animateMapStatus(MapStatusUpdateFactory
					.newMapStatus(builder.build()));
			MapHistory mapHistory = getIntentObject(getIntent(),
					EXTRA_MAP_POI, MapHistory.class);
			// A passed MapHistory becomes a start marker at the user (type 4) and a destination
			// marker (type 6), which addPagerItem merges into one route card.
			if (mapHistory != null) {
				addMarker(new PoiInfo(location), 4);
				addMarker(mapHistory.getPoi(), 6);
			} else if (getIntent().getIntExtra(BaseActivity.KEY_PAGE_CODE, 0) == MODE_POI_LIST
					&& getIntent().getStringExtra(EXTRA_POI_LIST) != null) {
				// A MODE_POI_LIST launch that carries a JSON list shows those POIs directly
				// instead of searching.
				showPoiList((ArrayList<PoiInfo>) JsonUtils.fromJson(getIntent()
						.getStringExtra(EXTRA_POI_LIST),
						new TypeToken<ArrayList<PoiInfo>>() {
						}.getType()));
			} else if (getIntent().getIntExtra(BaseActivity.KEY_PAGE_CODE, 0) != MODE_DEFAULT) {
				// Any other non-default launch runs a nearby search for the current input text,
				// first page.
				searchNearby(0);
			}
		}
		// Stores the position as "lat,lon" text on every update, e.g. 31.2 and 121.5 become
		// "31.2,121.5", plus the city name.
		PreferenceUtils.putString(AppConstants.WeatherKeys.LATLON_KEY2,
				location.getLatitude() + "," + location.getLongitude());
		PreferenceUtils.putString(AppConstants.WeatherKeys.CITY_KEY2, cityName);
		MarkerOptions options = new MarkerOptions().position(userPoint).icon(
				BitmapDescriptorFactory
						.fromResource(R.mipmap.map_home_marker_my));
		// The old marker is removed before the new one is added, so one my-location marker remains
		// on the map.
		if (myLocationMarker != null) {
			myLocationMarker.remove();
			myLocationMarker = null;
		}
		myLocationMarker = (Marker) baiduMap.addOverlay(options);
		myLocationMarker.setAnchor(0.5f, 0.5f);
		// Rotation is 90 minus the heading, e.g. a heading of 30 gives 60; a negative heading
		// gives a fixed 10.
		myLocationMarker
				.setRotate(location.getDirection() < 0 ? 10 : (90 - location
						.getDirection()));
	}

	/**
	 * Overlay for Baidu POI search results; a marker tap selects the matching pager card, whose
	 * index lines up with the marker index because onGetPoiResult adds cards in result order.
	 */
	private class PoiOverlayHandler extends PoiOverlay {
		public PoiOverlayHandler(BaiduMap baiduMap) {
			super(baiduMap);
		}

		@Override
		public boolean onPoiClick(int index) {
			super.onPoiClick(index);
			com.baidu.mapapi.search.core.PoiInfo poi = getPoiResult().getAllPoi().get(index);
			// Only POIs flagged with catering details start a detail search; onGetPoiDetailResult
			// shows the reply as a toast.
			if (poi.hasCaterDetails) {
				poiSearch.searchPoiDetail((new PoiDetailSearchOption())
						.poiUid(poi.uid));
			}
			pager.setCurrentItem(index);
			return true;
		}
	}

	/**
	 * Same as PoiOverlayHandler but for the PoiInfo lists drawn by showPoiList, with no detail
	 * lookup.
	 */
	private class SuggestionOverlayHandler extends PoiMarkerOverlay {
		public SuggestionOverlayHandler(BaiduMap baiduMap) {
			super(baiduMap);
		}

		@Override
		public boolean onPoiClick(int index) {
			super.onPoiClick(index);
			pager.setCurrentItem(index);
			return true;
		}
	}

	/**
	 * Adding a header or footer makes ListView wrap its adapter in a HeaderViewListAdapter, so the
	 * wrapped adapter is unwrapped before the comparison; initListViews adds the footer
	 * unconditionally, so the wrapped case is the usual one.
	 */
	private boolean isSuggestionShown() {
		if (listView.getAdapter() != null
				&& listView.getAdapter() instanceof HeaderViewListAdapter)
			return suggestionAdapter
					.equals(((HeaderViewListAdapter) listView.getAdapter())
							.getWrappedAdapter());
		else
			return suggestionAdapter.equals(listView.getAdapter());
	}

	LocationHelper locationHelper;
	LatLng userLatLng;
	private LatLng carPoint;
	private LatLng userPoint;
	private InfoWindow unusedInfoWindow;

	/**
	 * Removes the search overlays and the start, via and destination markers, empties the card and
	 * result lists and hides the pager; the car and my-location markers stay. Callers run it
	 * before filling new results so old cards and markers do not mix with new ones.
	 */
	private void clearOverlays() {
		if (poiOverlay != null) {
			poiOverlay.removeFromMap();
			poiOverlay = null;
		}
		if (suggestionOverlay != null) {
			suggestionOverlay.removeFromMap();
			suggestionOverlay = null;
		}
		if (fromMarker != null) {
			fromMarker.remove();
			fromMarker = null;
		}
		if (pathwayMarker != null) {
			pathwayMarker.remove();
			pathwayMarker = null;
		}
		if (toMarker != null) {
			toMarker.remove();
			toMarker = null;
		}
		// These locks match the ones in onGeocodeResult and onRouteResult, which read the same
		// lists by index.
		synchronized (pathwayItems) {
			pathwayItems.clear();
		}
		synchronized (poiItems) {
			poiItems.clear();
		}
		synchronized (history) {
			history.clear();
		}
		// The adapter is notified after clearing so the pager does not keep showing removed cards.
		pagerAdapter.notifyDataSetChanged();
		pager.setVisibility(View.GONE);
		if (infoWindow != null) {
			baiduMap.hideInfoWindow();
		}
	}

	/**
	 * Binds the traffic, my-location, car-location, camera and zoom buttons to onClick; it must
	 * run before initMap, which sets trafficView's icon.
	 */
	private void initTopViews() {
		trafficView = ((TextView) findViewById(R.id.traffic));
		locationView = ((TextView) findViewById(R.id.location));
		locationCarView = ((TextView) findViewById(R.id.location_car));
		cameraView = ((ImageView) findViewById(R.id.camera));
		trafficView.setOnClickListener(this);
		locationView.setOnClickListener(this);
		locationCarView.setOnClickListener(this);
		cameraView.setOnClickListener(this);
		findViewById(R.id.zoom_in).setOnClickListener(this);
		findViewById(R.id.zoom_out).setOnClickListener(this);
		cameraLayout = (FrameLayout) findViewById(R.id.carmer_layout);
		PermissionManager.getInstance().applyPermission(locationCarView, "100102");
	}

	private void initListViews() {
		containerList = ((ViewGroup) findViewById(R.id.group_list));
		listView = ((ListView) containerList.findViewById(R.id.listView));
		// The header holds the history and favorites tabs and the home, company and category
		// shortcuts; addHeaderIfNeeded attaches it only in MODE_HISTORY.
		headerView = LayoutInflater.from(getPageActivity()).inflate(
				R.layout.map_home_list_item_header, null);
		addHeaderIfNeeded();
		// The footer is built in code: a 1px divider plus footerText. footerText gets the id
		// text2, so a tap on it reaches the text2 branch of onClick, which clears history.
		footerLayout = new LinearLayout(getPageActivity());
		footerLayout.setOrientation(LinearLayout.VERTICAL);
		footerLayout.setGravity(Gravity.CENTER);
		View footerDivider = new View(getPageActivity());
		footerDivider
				.setBackgroundResource(R.drawable.inset_list_divider);
		footerLayout.addView(footerDivider, ViewGroup.LayoutParams.MATCH_PARENT,
				getResources().getDimensionPixelSize(R.dimen.px_1));
		footerText = new TextView(getPageActivity());
		footerText.setId(R.id.text2);
		footerText.setGravity(Gravity.CENTER);
		footerText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources()
				.getDimensionPixelSize(R.dimen.sp_24));
		footerText.setTextColor(getResources().getColor(R.color.white_40));
		footerText.setPadding(0, getResources().getDimensionPixelSize(
				R.dimen.px_26), 0, 0);
		footerLayout.addView(footerText, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		listView.addFooterView(footerLayout);
		navigationBar = (NavigationBar) headerView.findViewById(R.id.nav);
		homeText = (TextView) headerView.findViewById(R.id.home);
		companyText = (TextView) headerView.findViewById(R.id.company);

		headerView.setOnClickListener(this);
		headerView.findViewById(R.id.home_edit).setOnClickListener(this);
		headerView.findViewById(R.id.company_edit).setOnClickListener(this);
		listView.setOnItemClickListener(this);
		headerView.findViewById(R.id.shop_4s).setOnClickListener(this);
		headerView.findViewById(R.id.car_wash).setOnClickListener(this);
		headerView.findViewById(R.id.gas_station).setOnClickListener(this);
		headerView.findViewById(R.id.favorites).setOnClickListener(this);
		headerView.findViewById(R.id.group_home).setOnClickListener(this);
		headerView.findViewById(R.id.group_company).setOnClickListener(this);
		footerLayout.setOnClickListener(this);
		// Tab 0 is search history and tab 1 is favorites; onChildClick, updateEmptyState,
		// reloadHistory and deleteHistoryItem all branch on that index.
		navigationBar.addItem(R.string.record_history, null);
		navigationBar.addItem(R.string.favorites, null);
		navigationBar.setOnChildClickListener(this);
		if (mode == MODE_HISTORY)
			listView.setVisibility(View.VISIBLE);
		else {
			findViewById(R.id.group_header).setVisibility(View.VISIBLE);
			findViewById(R.id.group_pathway).setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Gets the BaiduMap, turns traffic on with the matching icon, hides the built-in controls and
	 * starts continuous location updates delivered to onReceiveLocation.
	 */
	private void initMap() {
		containerMap = ((ViewGroup) findViewById(R.id.group_map));
		mapView = (MapView) findViewById(R.id.mapView);
		baiduMap = mapView.getMap();
		baiduMap.setTrafficEnabled(true);
		this.trafficView
				.setCompoundDrawablesWithIntrinsicBounds(
						null,
						getResources().getDrawable(
								R.mipmap.map_home_traffic), null,
						null);
		mapView.showZoomControls(false);
		mapView.showScaleControl(false);
		// NORMAL mode with direction enabled and a null icon; onReceiveLocation also draws its own
		// my-location marker on top.
		MyLocationConfiguration config = new MyLocationConfiguration(
				MyLocationConfiguration.LocationMode.NORMAL, true, null);
		baiduMap.setMyLocationConfigeration(config);
		baiduMap.setOnMapClickListener(this);
		locationHelper = new LocationHelper(this);
		locationHelper.locateContinuously(this);
	}

	private void initPoiListViews() {
		containerPoiList = ((ViewGroup) findViewById(R.id.group_poi_list));
		containerCar = ((ViewGroup) containerPoiList
				.findViewById(R.id.group_distance));
		pullRefreshList = ((PullToRefreshListView) containerPoiList
				.findViewById(R.id.listView));
	}

	/**
	 * Starts with the adapter bound to poiItems. addMarker later installs a new adapter over
	 * pathwayItems, so pagerAdapter may point at either list, and page changes reach
	 * onPageSelected.
	 */
	private void initViewPager() {
		pager = (JazzyViewPager) findViewById(R.id.pager);
		poiItems = new ArrayList<PagerItem>();
		pathwayItems = new ArrayList<PagerItem>();
		pagerAdapter = new HistoryPagerAdapter(getPageActivity(), poiItems,
				mode);
		pagerAdapter.setClickListener(this);
		pager.setAdapter(pagerAdapter);
		pager.addOnPageChangeListener(this);
	}

	private void initPathwayViews() {
		containerPathway = ((ViewGroup) findViewById(R.id.group_pathway));
		fromView = ((TextView) findViewById(R.id.from));
		toView = ((TextView) findViewById(R.id.to));
		pathwayView = ((TextView) findViewById(R.id.pathway));
		addView = ((ImageView) findViewById(R.id.add));
		fromView.setOnClickListener(this);
		toView.setOnClickListener(this);
		pathwayView.setOnClickListener(this);
		addView.setOnClickListener(this);
		findViewById(R.id.exchange).setOnClickListener(this);
	}

	/**
	 * Creates both Baidu search clients with this page as listener and wires the input's text,
	 * focus and clear-icon callbacks; onDestroy releases both clients.
	 */
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	private void initSearch() {
		poiSearch = PoiSearch.newInstance();
		poiSearch.setOnGetPoiSearchResultListener(this);
		suggestionSearch = SuggestionSearch.newInstance();
		suggestionSearch.setOnGetSuggestionResultListener(this);
		searchInput = ((DrawableRightEditText) findViewById(R.id.key));
		searchInput.addTextChangedListener(this);
		searchInput.setOnFocusChangeListener(this);
		searchInput.setOnDrawableRightClickListener(this);
	}

	private void initRouteHelper() {
		routeHelper = new RouteSearchHelper(this);
	}

	@Override
	public int getLayoutId() {
		return R.layout.page_map_home;
	}

	/**
	 * Builds the stores, adapters and lists the rest of the screen uses. It dereferences
	 * pullRefreshList and navigationBar, so the views set up in onCreate2 must exist first.
	 * historyItems is the list poiAdapter displays, and it is refilled in place rather than
	 * reassigned.
	 */
	@Override
	public void onSaveState(Bundle paramBundle) {
		historyManager = new MapHistoryStore(getPageActivity());
		favoriteManager = new PoiFavoriteStore(getPageActivity());
		historyItems = historyManager.getAll();
		poiAdapter = new HistoryListAdapter(getPageActivity(), historyItems);
		poiAdapter.setClickListener(this);
		poiAdapter.setSwipeListener(this);
		suggestions = new ArrayList<SuggestionInfo>();
		suggestionAdapter = new SuggestionAdapter(getPageActivity(),
				suggestions);
		suggestionAdapter.setCheckListener(this);
		// The list has no adapter yet at this point, so refreshHistoryList sets poiAdapter on it.
		refreshHistoryList();
		history = new ArrayList<MapHistory>();
		listAdapter = new PoiHistoryAdapter(getPageActivity(),
				history, this);
		pullRefreshList.setAdapter(listAdapter);
		pullRefreshList.setMode(PullRefresh.Mode.DISABLED);
		navigationBar.selectChild(0);
		// A launch with lat and lon string extras shows the car marker right away; otherwise
		// requestDetail is sent.
		if (getIntent().getStringExtra("lat") != null)
			showCarMarker(Double.parseDouble(getIntent().getStringExtra("lat")),
					Double.parseDouble(getIntent().getStringExtra("lon")));
		else
			requestDetail();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			// Request 100 is the camera screen started from onClick; its result is JSON text with
			// ret, msg and data.item_list.
			if (requestCode == 100) {
				String resultData = data.getStringExtra("result");
				try {
					JSONObject jsonObject = new JSONObject(resultData);
					// A numeric ret comes back as an Integer, so equals(0) matches only when ret
					// is the integer 0.
					if (jsonObject.get("ret").equals(0)) {
						JSONArray array = jsonObject.getJSONObject("data")
								.getJSONArray("item_list");
						String address = "";
						// Every item is scanned; if several carry the address label the last one
						// wins, and address stays empty when none does.
						for (int i = 0; i < array.length(); i++) {
							JSONObject jsonInfo = array.getJSONObject(i);
							if (jsonInfo.get("item").equals("地址")) {
								address = jsonInfo.get("itemstring").toString();
							} else if (jsonInfo.get("item").equals("公司")) {
								jsonInfo.get("itemstring").toString();
							}
						}
						// MODE_SEARCH requests focus for the input, so the setText that follows
						// can pass onTextChanged's focus check and start a suggestion search for
						// the recognized address.
						setMode(MODE_SEARCH);
						searchInput.setText(address);
					} else {
						Toast.makeText(getPageContext(), "地址识别失败，请把名片对准取景框重试", Toast.LENGTH_LONG).show();
						Log.e("", jsonObject.get("msg").toString());
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else if (requestCode == 0) {
				reloadHistory();
				updateEmptyState();
			}
		}

	}

	/**
	 * Back steps through modes instead of leaving: history returns to the bare map, and route
	 * returns to the POI list it came from. The screen finishes only when back is pressed in the
	 * mode it was launched in (default, POI list or route).
	 */
	@Override
	public void onBackPressed() {
		switch (mode) {
		case MODE_DEFAULT:
			super.onBackPressed();
			break;
		case MODE_HISTORY:
			setMode(MODE_DEFAULT);
			break;
		case MODE_POI_LIST:
			// A POI list reached from inside the screen ignores back.
			if (getIntent().getIntExtra(BaseActivity.KEY_PAGE_CODE, 0) == MODE_POI_LIST)
				super.onBackPressed();
			break;
		case MODE_ROUTE:
			if (lastMode == MODE_POI_LIST) {
				setMode(MODE_POI_LIST);
			} else if (getIntent().getIntExtra(BaseActivity.KEY_PAGE_CODE, 0) == MODE_ROUTE) {
				super.onBackPressed();
			} else {
				setMode(MODE_HISTORY);
			}
			break;
		default:
			setMode(MODE_HISTORY);
		}
	}

	/**
	 * Toggles on suggestion rows, whose tag holds the SuggestionInfo. Checking sends the same list
	 * request that addFavorite sends for one POI, and unchecking sends the request that
	 * deleteHistoryItem uses on the favorites tab.
	 */
	@Override
	public void onCheckedChanged(CompoundButton button, boolean isChecked) {
		if (button.getTag() == null) {
			return;
		}
		if (isChecked) {
			ArrayList<PoiInfo> poiList = new ArrayList<PoiInfo>();
			poiList.add(new PoiInfo((SuggestionInfo) button.getTag()));
			requestPoiList(poiList);
		} else {
			ArrayList<PoiInfo> poiList = new ArrayList<PoiInfo>();
			poiList.add(new PoiInfo((SuggestionInfo) button.getTag()));
			requestNearbyPoi(poiList);
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.traffic:
			// isOn is read before toggling, so the toast shows the disable text when traffic was
			// on before the tap.
			boolean isOn = baiduMap.isTrafficEnabled();
			baiduMap.setTrafficEnabled(!isOn);
			if (baiduMap.isTrafficEnabled()) {
				trafficView
						.setCompoundDrawablesWithIntrinsicBounds(
								null,
								getResources().getDrawable(
										R.mipmap.map_home_traffic), null,
								null);
			} else {
				trafficView
						.setCompoundDrawablesWithIntrinsicBounds(
								null,
								getResources().getDrawable(
										R.mipmap.map_home_traffic_off), null,
								null);
			}
			AlertUtils
					.showShortToast(
							getPageActivity(),
							getResources()
									.getString(
											isOn ? R.string.traffic_unable
													: R.string.traffic_enable));
			break;
		case R.id.location_car:
			// followCar makes the next showCarMarker pan to the car; the loading dialog is
			// dismissed in onRequestSuccess or onRequestFailed.
			followCar = true;
			loadingDialog = AlertUtils.showDialog(getPageActivity());
			requestConfig();
			break;
		case R.id.location:
			moveToLocation();
			break;
		case R.id.camera:
			Intent intent = new Intent(getPageContext(), CameraActivity.class);
			startActivityForResult(intent, 100);
			break;
		case R.id.zoom_in:
			onZoomInClick(view);
			break;
		case R.id.zoom_out:
			onZoomOutClick(view);
			break;
		// text2 is the footer text: it clears the shown list, then the store, and switches the
		// footer to the empty message.
		case R.id.text2:
			historyItems.clear();
			poiAdapter.notifyDataSetChanged();
			historyManager.clear();
			updateEmptyState();
			break;
		case R.id.text:
			historyManager.clear();
			reloadHistory();
			break;
		case R.id.home_edit:
			showHomeInput();
			break;
		case R.id.company_edit:
			showCompanyInput();
			searchInput.setText("");
			break;
		case R.id.shop_4s:
			// Uses the city that onReceiveLocation saved, or an empty string before any location.
			loadingDialog = AlertUtils.showDialog(getPageActivity());
			requestPoiDetail(PreferenceUtils.getString(
					AppConstants.WeatherKeys.CITY_KEY2, ""));
			break;
		case R.id.car_wash:
		case R.id.gas_station:
			searchCategory(view);
			break;
		case R.id.favorites:
			openFavorites();
			break;
		case R.id.delete:
			deleteHistoryItem(view, "0");
			break;
		case R.id.favorite:
			addFavorite(view);
			break;
		case R.id.send:
			saveHistoryItem(view, "0");
			break;
		case R.id.go_here:
			openRoutePlan(view);
			break;
		// Opens a result card on the map. When the tapped position is already current,
		// setCurrentItem does not report a selection, so onPageSelected is called directly to
		// still center the map.
		case R.id.map:
			setMode(MODE_ROUTE);
			int position = ((PoiHistoryAdapter.PoiHolder) view.getTag()).position;
			if (position == pager.getCurrentItem()) {
				onPageSelected(position);
			}
			pager.setCurrentItem(position);
			break;
		case R.id.call:
			String call = ((PoiHistoryAdapter.PoiHolder) view.getTag()).phoneText
					.getText().toString();
			// An empty phone field opens no dialer.
			if (call.length() > 0) {
				Intent intent2 = new Intent(Intent.ACTION_DIAL);
				intent2.setData(Uri.parse("tel:" + call));
				startActivity(intent2);
			}
			break;
		// Each route field opens the input in a mode that onItemClick maps back to that field:
		// start uses MODE_PATHWAY, destination MODE_SEARCH and via MODE_COMPANY. Clearing the text
		// brings back the history list.
		case R.id.from:
			setMode(MODE_PATHWAY);
			searchInput.setText("");
			break;
		case R.id.to:
			setMode(MODE_SEARCH);
			searchInput.setText("");
			break;
		case R.id.pathway:
			setMode(MODE_COMPANY);
			searchInput.setText("");
			break;
		case R.id.group_home:
			routeToTagged(homeText);
			break;
		case R.id.group_company:
			routeFromView(companyText);
			searchInput.setText("");
			break;
		case R.id.exchange:
			swapFromTo();
			break;
		// The argument is whether the via row is visible now, so the same button collapses an open
		// via row and opens a closed one.
		case R.id.add:
			setPathwayExpanded(findViewById(R.id.container)
					.getVisibility() == View.VISIBLE);
			break;
		case R.id.back:
			hideKeyboard();
			onBackPressed();
			break;
		default:
			break;
		}

	}

	/**
	 * Stops location first, then releases the searches and the map; mapView is nulled so
	 * onReceiveLocation ignores any late update.
	 */
	@Override
	public void onDestroy() {
		locationHelper.stopLocation();
		baiduMap.setMyLocationEnabled(false);
		poiSearch.destroy();
		suggestionSearch.destroy();
		mapView.onDestroy();
		mapView = null;
		super.onDestroy();
	}

	@Override
	public void onFocusChange(View view, boolean focus) {
		searchInput.onFocusChange(view, focus);
		if (focus)
			switch (mode) {
			case MODE_DEFAULT:
				// Searching needs userPoint for nearby searches and routes, so until the first
				// location arrives, focus is sent back to the header with a wait message.
				if (userPoint == null) {
					searchInput.clearFocus();
					headerLayout.requestFocus();
					headerLayout.requestFocusFromTouch();
					AlertUtils.showShortToast(getPageActivity(), getResources()
							.getString(R.string.location_wait));
					return;
				}
			// MODE_DEFAULT with a known position falls through to here: focusing the input opens
			// the history list.
			case MODE_ROUTE:
				setMode(MODE_HISTORY);
				break;
			// Other modes already show the list, so only the keyboard is opened.
			default:
				showInputMethod(searchInput);
				return;
			}
		else
			hideKeyboard();
	}

	@Override
	public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {
		if (poiDetailResult.error != SearchResult.ERRORNO.NO_ERROR)
			AlertUtils.showShortToast(getPageActivity(), "抱歉，未找到结果");
		else
			AlertUtils
					.showShortToast(getPageActivity(), poiDetailResult.getName() + ": " + poiDetailResult.getAddress());
	}

	@Override
	public void onGetPoiResult(PoiResult poiResult) {
		AlertUtils.dismissDialog(loadingDialog);
		// A null or not-found result ends with a toast; errors other than the ones handled below
		// change nothing.
		if (poiResult == null
				|| poiResult.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
			AlertUtils.showShortToast(getPageActivity(), "未找到结果");
			return;
		}
		if (poiResult.error == SearchResult.ERRORNO.NO_ERROR) {
			AlertUtils.dismissDialog(loadingDialog);
			// 加载检索结果
			if (poiResult.getCurrentPageNum() == 0) {
				clearOverlays();
			}
			for (int i = 0; i < poiResult.getAllPoi().size(); i++) {
				PagerItem item = new PagerItem();
				item.kind = 0;
				PoiInfo poi = new PoiInfo(poiResult.getAllPoi().get(i));
				item.history = new MapHistory(poi);
				item.label = item.history.getPoi().getName();
				poiItems.add(item);
				history.add(item.history);
			}
			pagerAdapter.setItems(poiItems);
			pager.setVisibility(View.VISIBLE);
			// If card 0 is already current, setCurrentItem(0) reports nothing, so onPageSelected
			// is called directly to center the map and queue the route lookup.
			if (pager.getCurrentItem() == 0)
				onPageSelected(0);
			pager.setCurrentItem(0);
			if (mode == MODE_POI_LIST)
				listAdapter.notifyDataSetChanged();
			// The overlay replaces any earlier marker click listener, so marker taps select pager
			// cards.
			poiOverlay = new PoiOverlayHandler(baiduMap);
			baiduMap.setOnMarkerClickListener(poiOverlay);
			poiOverlay.setData(poiResult);
			poiOverlay.addToMap();
			poiOverlay.zoomToSpan();
			return;
		}
		if (poiResult.error == SearchResult.ERRORNO.AMBIGUOUS_KEYWORD) {
			// 当输入关键字在本市没有找到，但在其他城市找到时，返回包含该关键字信息的城市列表
			String strInfo = "在";
			// The message is built from the suggested cities, each followed by a comma; cities A
			// and B give 在A,B,找到结果.
			for (CityInfo cityInfo : poiResult.getSuggestCityList()) {
				strInfo += cityInfo.city;
				strInfo += ",";
			}
			strInfo += "找到结果";
			AlertUtils.showShortToast(getPageActivity(), strInfo);
			pager.setVisibility(View.GONE);
		}
	}

	@Override
	public void onGetPoiIndoorResult(PoiIndoorResult poiIndoorResult) {
	}

	@Override
	public void onGetSuggestionResult(SuggestionResult res) {
		// A reply that arrives after the input was cleared is dropped so it cannot replace the
		// history list.
		if (res == null || res.getAllSuggestions() == null
				|| searchInput.getText().length() == 0) {
			return;
		}
		suggestionAdapter.clearSuggestions();
		for (SuggestionInfo info : res.getAllSuggestions()) {
			if (info.key == null)
				continue;
			// Only entries with a key and a non-empty uid are listed; submitRoute later compares
			// the uids of chosen places.
			if (info.uid != null && info.uid.length() > 0)
				suggestionAdapter.addSuggestion(info);
		}
		showSuggestions();
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position,
			long id) {
		MapHistory entry;
		// The tapped row is a suggestion when the suggestion adapter is showing; otherwise it is a
		// history or favorite row whose holder carries the MapHistory.
		if (isSuggestionShown()) {
			entry = new MapHistory();
			entry.setPoi(new PoiInfo((SuggestionInfo)
					((SuggestionAdapter.SuggestionViewHolder) (view.getTag())).data));
		} else {
			entry = ((HistoryListAdapter.HistoryItemHolder) (view.getTag())).data;
		}
		hideKeyboard();
		headerLayout.requestFocus();
		headerLayout.requestFocusFromTouch();
		// The numeric cases follow the mode constants: 1 history, 2 from-to (home), 3 to
		// (company), 4 pathway, 5 company, 6 search. Only the history case and a search with a
		// start already set reach submitRoute.
		switch (mode) {
		case 1:
			fillRouteFields(toView, entry);
			break;
		case 2:
			// Home and company are sent as favorites of type "1" and "2"; resolveHistory stamps
			// the type on the shared entry before the request.
			entry = resolveHistory(entry, "1");
			homeText.setText(entry.getPoi().getName());
			homeText.setTag(entry.getPoi());
			ArrayList<PoiInfo> list = new ArrayList<PoiInfo>();
			list.add(entry.getPoi());
			requestPoiList(list);
			headerView.findViewById(R.id.home_edit).setVisibility(
					View.VISIBLE);
			setMode(MODE_HISTORY);
			return;
		case 3:
			entry = resolveHistory(entry, "2");
			companyText.setText(entry.getPoi().getName());
			companyText.setTag(entry.getPoi());
			ArrayList<PoiInfo> list2 = new ArrayList<PoiInfo>();
			list2.add(entry.getPoi());
			requestPoiList(list2);
			headerView.findViewById(R.id.company_edit).setVisibility(
					View.VISIBLE);
			setMode(MODE_HISTORY);
			return;
		case 4:
			// MODE_PATHWAY fills the start field and MODE_COMPANY the via field, matching how
			// onClick opens them.
			fillRouteFields(fromView, entry);
			setMode(MODE_HISTORY);
			return;
		case 5:
			fillRouteFields(pathwayView, entry);
			setMode(MODE_HISTORY);
			return;
		case 6:
			fillRouteFields(toView, entry);
			// A destination without a start returns to the route form; with a start already
			// filled, the route is drawn at once.
			if (fromView.getText().toString().trim().length() == 0) {
				setMode(MODE_HISTORY);
				return;
			} else {
				setMode(MODE_ROUTE);
				break;
			}
		default:
			return;
		}
		submitRoute();
	}

	/**
	 * A tapped base-map POI becomes the destination marker. Coordinates are formatted with
	 * Locale.US to six decimals, e.g. 39.9087 becomes "39.908700", so addMarker's
	 * Double.parseDouble sees a dot as the decimal separator whatever the device locale.
	 */
	@Override
	public boolean onMapPoiClick(MapPoi mapPoi) {
		PoiInfo info = new PoiInfo();
		info.setName(mapPoi.getName());
		info.setLatBd(String.format(Locale.US, "%.6f",
				mapPoi.getPosition().latitude));
		info.setLonBd(String.format(Locale.US, "%.6f",
				mapPoi.getPosition().longitude));
		info.setUid(mapPoi.getUid());
		addMarker(info, 6);
		return false;
	}

	@Override
	public void onMapClick(LatLng coord) {
	}

	@Override
	public void onPageScrolled(int page, float offset, int offsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	/**
	 * Tab 0 shows history. Tab 1 shows the cached favorites, or, while none are loaded, sends
	 * requestVersion and leaves the list unchanged; showFavorites sets the favorites on the
	 * adapter if tab 1 is selected when it runs.
	 */
	@Override
	public boolean onChildClick(int groupPosition, View parent, View child) {
		if (groupPosition == 0)
			poiAdapter.setItems(historyItems);
		else if (favoriteItems == null)
			requestVersion();
		else
			poiAdapter.setItems(favoriteItems);
		updateEmptyState();
		return false;
	}

	/**
	 * status carries the card position plus one, negative for pathwayItems and positive for
	 * poiItems, as set in onPageSelected. Status -2 updates pathwayItems[1] and status 3 updates
	 * poiItems[2]; the size check skips replies for cards that were cleared in the meantime.
	 */
	@Override
	public void onGeocodeResult(RouteSearchHelper.RouteRequest request) {
		if (request.status < 0) {
			synchronized (pathwayItems) {
				if (pathwayItems.size() > Math.abs(request.status) - 1) {
					PagerItem items = pathwayItems.get(Math
							.abs(request.status) - 1);
					items.addressComponent = request.address;
				}
			}
		} else {
			synchronized (poiItems) {
				if (poiItems.size() > request.status - 1) {
					PagerItem items = poiItems.get(request.status - 1);
					items.addressComponent = request.address;
				}
			}
		}
	}

	@Override
	public void onPause() {
		mapView.onPause();
		super.onPause();
	}

	@Override
	public void onResume() {
		mapView.onResume();
		super.onResume();
	}

	/**
	 * Decodes status the same way as onGeocodeResult. The card's time becomes 约<distance>
	 * 预计<duration>, and pagerAdapter is rebound to the list that was updated before being
	 * notified.
	 */
	@Override
	public void onRouteResult(RouteSearchHelper.RouteRequest request) {
		if (request.status < 0) {
			synchronized (pathwayItems) {
				if (pathwayItems.size() > Math.abs(request.status) - 1) {
					PagerItem items = pathwayItems.get(Math
							.abs(request.status) - 1);
					items.time = "约" + request.distance + " 预计"
							+ request.duration;
				}
				pagerAdapter.setItems(pathwayItems);
			}
		} else {
			synchronized (poiItems) {
				if (poiItems.size() > request.status - 1) {
					PagerItem items = poiItems.get(request.status - 1);
					items.time = "约" + request.distance + " 预计"
							+ request.duration;
				}
				pagerAdapter.setItems(poiItems);
			}
		}
		pagerAdapter.notifyDataSetChanged();
	}

	@Override
	public void beforeTextChanged(CharSequence text, int arg1, int arg2, int arg3) {
	}

	@Override
	public void onTextChanged(CharSequence text, int arg1, int arg2, int arg3) {
		// Text set while the input is unfocused does not search or clear the map.
		if (!searchInput.hasFocus())
			return;
		// Any typed change discards the current markers and cards, which belong to the previous
		// query.
		this.clearOverlays();
		if (text.toString().trim().length() <= 0) {
			refreshHistoryList();
		} else {
			// Before the first location there is no city, so an empty one is sent.
			if (cityName == null) {
				cityName = "";
			}
			// 使用建议搜索服务获取建议列表，结果在onGetSuggestionResult()中更新
			suggestionSearch
					.requestSuggestion((new SuggestionSearchOption())
							.keyword(
									text.toString().trim())
							.city(cityName));
		}
	}

	@Override
	public void afterTextChanged(Editable editable) {
	}

	/**
	 * Steps the zoom up by one level until the map's maximum. The button is disabled only when a
	 * click finds the map already at the limit, and each step re-enables the opposite button.
	 */
	public void onZoomInClick(View view) {
		MapStatus mapStatus = baiduMap.getMapStatus();
		if (mapStatus.zoom < baiduMap.getMaxZoomLevel()) {
			baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().zoom(mapStatus.zoom + 1).build()));
			findViewById(R.id.zoom_out).setEnabled(true);
		} else
			findViewById(R.id.zoom_in).setEnabled(false);
	}

	/**
	 * Mirror of onZoomInClick, stepping down toward the minimum zoom.
	 */
	public void onZoomOutClick(View view) {
		MapStatus mapStatus = baiduMap.getMapStatus();
		if (mapStatus.zoom > baiduMap.getMinZoomLevel()) {
			baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().zoom(mapStatus.zoom - 1).build()));
			findViewById(R.id.zoom_in).setEnabled(true);
		} else
			findViewById(R.id.zoom_out).setEnabled(false);
	}

	/**
	 * Every failure dismisses the dialog and toasts the server's message. For the two commands
	 * that saveHistory and removeHistory handle on success, the suggestion rows are redrawn when
	 * the input has text.
	 */
	@Override
	public void onRequestFailed(CommandRequest command, ApiResponse response) {
		super.onRequestFailed(command, response);
		if (searchInput.getText().length() > 0) {
			if (command.getLocalCommand().equals(
					"5jB1Ru+DGi3MAfac6icIHeAjNmt+tJEQdVUhkYKMt68=")) {
				suggestionAdapter.notifyDataSetChanged();
			} else if (command.getLocalCommand().equals(
					"5jB1Ru+DGi3MAfac6icIHUqBZ3OxKvWXMNUnJdRBXWs=")) {
				suggestionAdapter.notifyDataSetChanged();
			}
		}
		AlertUtils.dismissDialog(loadingDialog);
		AlertUtils.showShortToast(getPageActivity(), response.getErrorMessage());
	}

	@Override
	public void onSwipeStart(SwipeLayout swipeLayout) {
	}

	@Override
	public void onSwipeEnd(SwipeLayout swipeLayout) {
	}

	/**
	 * The input's right icon clears the text; while the input has focus this goes through
	 * onTextChanged and shows the history list.
	 */
	@Override
	public void onDrawableRightClick(DrawableRightEditText view) {
		searchInput.setText("");
	}

	/**
	 * The mode chooses the favorite type: MODE_FROM_TO stores home ("1"), MODE_TO company ("2"),
	 * and any other mode an ordinary favorite ("0"). In MODE_COMPANY the POI is returned to the
	 * caller as the activity result instead.
	 */
	private void addFavorite(View view) {
		String type = mode == MODE_FROM_TO ? "1" : mode == MODE_TO ? "2" : "0";
		PoiInfo info = resolveHistory(view.getTag(), type).getPoi();
		if (mode == MODE_COMPANY) {
			Intent intent = new Intent();
			intent.putExtra(BaseActivity.KEY_PARAM, info);
			setResult(RESULT_OK, intent);
			finish();
		} else {
			ArrayList<PoiInfo> poiList = new ArrayList<PoiInfo>();
			poiList.add(info);
			requestPoiList(poiList);
		}
	}

	/**
	 * Builds a three-slot route [start, via, destination] for the route-plan screen. A single POI
	 * becomes [user position, none, POI]. A stored route keeps its slots, but a start or
	 * destination without a uid is replaced by the current position. The route is then saved and
	 * the history list reloaded.
	 */
	private void openRoutePlan(View view) {
		Intent intent = new Intent(getPageActivity(),
				PageMapRoutePlan.class);
		HistoryPagerAdapter.PagerHolder holder = (HistoryPagerAdapter.PagerHolder) view
				.getTag();
		PagerItem item = (PagerItem) holder.data;
		MapHistory mapHist = new MapHistory();
		if (item.history.getRoute() == null) {
			mapHist.setRoute(new PoiInfo[] { new PoiInfo(location), null,
					item.history.getPoi() });
		} else if (item.history.getRoute() != null) {
			mapHist.setRoute(new PoiInfo[3]);
			if (item.history.getRoute()[0] != null
					&& item.history.getRoute()[0].getUid() != null) {
				mapHist.getRoute()[0] = item.history.getRoute()[0];
			} else {
				mapHist.getRoute()[0] = new PoiInfo(location);
			}
			if (item.history.getRoute()[1] != null) {
				mapHist.getRoute()[1] = item.history.getRoute()[1];
			}
			if (item.history.getRoute()[2] != null
					&& item.history.getRoute()[2].getUid() != null) {
				mapHist.getRoute()[2] = item.history.getRoute()[2];
			} else {
				mapHist.getRoute()[2] = new PoiInfo(location);
			}
		}
		putIntentObject(intent, BaseActivity.KEY_PARAM, mapHist);
		startActivity(intent);
		saveHistoryEntry(mapHist);
		reloadHistory();
	}

	private void openFavorites() {
		startActivityForResult(
				new Intent(getPageActivity(), PageMapFavorites.class), 0);
	}

	private void showHomeInput() {
		setMode(MODE_FROM_TO);
	}

	private void showCompanyInput() {
		setMode(MODE_TO);
	}

	/**
	 * Swaps both the shown text and the PoiInfo tag; a null tag stands for the user's position and
	 * moves with the text. The via field stays where it is.
	 */
	private void swapFromTo() {
		String text = fromView.getText().toString();
		PoiInfo info = (PoiInfo) fromView.getTag();
		fromView.setText(toView.getText().toString());
		fromView.setTag(toView.getTag());
		toView.setText(text);
		toView.setTag(info);
	}

	/**
	 * Does nothing before the first location.
	 */
	private void moveToLocation() {
		if (userPoint != null) {
			MapStatusUpdate newStatus = MapStatusUpdateFactory
					.newLatLng(userPoint);
			baiduMap.animateMapStatus(newStatus);
		}
	}

	private void submitRoute() {
		// A route needs a tagged destination, or destination text plus a tagged start; untagged
		// text is the position_user placeholder written by fillRouteFields.
		if (toView.getTag() != null
				|| (toView.getText().length() > 0 && fromView.getTag() != null)) {
			// A start and destination with the same uid are rejected with a message.
			if (fromView.getTag() != null && toView.getTag() != null
					&& ((PoiInfo) fromView.getTag()).getUid().equals(((PoiInfo) toView.getTag()).getUid())) {
				AlertUtils.showShortToast(getPageActivity(), getResources()
						.getString(R.string.from_to_input));
				return;
			}
			setMode(MODE_ROUTE);
			// Markers are added start, via, destination so addPagerItem can fold the start and via
			// into the destination card; an untagged end uses the current location.
			if (fromView.getTag() != null) {
				addMarker((PoiInfo) fromView.getTag(), 4);
			} else {
				addMarker(new PoiInfo(location), 4);
			}
			if (pathwayView.getTag() != null) {
				addMarker((PoiInfo) pathwayView.getTag(), 5);
			}
			if (toView.getTag() != null) {
				addMarker((PoiInfo) toView.getTag(), 6);
			} else {
				addMarker(new PoiInfo(location), 6);
			}
		} else if (fromView.getTag() == null
				&& fromView.getText().length() == 0) {
			AlertUtils.showShortToast(getPageActivity(), getResources()
					.getString(R.string.from_input_no));
		} else {
			AlertUtils.showShortToast(getPageActivity(), getResources()
					.getString(R.string.to_input_no));
		}
	}

	private void refreshHistoryList() {
		// The header is removed and added again so that it is present only in MODE_HISTORY.
		listView.removeHeaderView(headerView);
		addHeaderIfNeeded();
		updateEmptyState();
		// Home and company picks show only single POIs, so route entries are removed from the
		// shown list while the store keeps them. The loop runs backward so removing index i leaves
		// the unvisited indices below it unchanged.
		if (mode == MODE_FROM_TO || mode == MODE_TO) {
			for (int i = historyItems.size() - 1; i >= 0; i--) {
				if (historyItems.get(i).getRoute() != null)
					historyItems.remove(i);
			}
		} else {
			reloadHistory();
		}
		// Switches back from suggestions or sets the adapter the first time; otherwise the current
		// list is just redrawn.
		if (isSuggestionShown() || listView.getAdapter() == null) {
			listView.setAdapter(poiAdapter);
		} else {
			poiAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Suggestions are shown without the header and with the footer hidden.
	 */
	private void showSuggestions() {
		this.listView.removeHeaderView(headerView);
		showFooterText(0);
		if (!isSuggestionShown()) {
			this.listView.setAdapter(suggestionAdapter);
		} else {
			suggestionAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Footer rules: it is hidden over suggestions. On the favorites tab it shows the no-favorites
	 * text when there are none. On the history tab it shows either the no-history text or the
	 * clear-history text with the clear icon, the one state in which tapping the footer text
	 * clears history.
	 */
	private void updateEmptyState() {
		if (isSuggestionShown())
			showFooterText(0);
		else if (navigationBar.getClickIndex() == 1)
			if (favoriteItems == null || favoriteItems.size() == 0) {
				showFooterText(R.string.favorites_none);
				setClearIconVisible(false);
			} else
				showFooterText(0);
		else if (historyItems.size() == 0) {
			showFooterText(R.string.search_history_none);
			setClearIconVisible(false);
		} else {
			showFooterText(R.string.search_history_clear);
			setClearIconVisible(true);
		}
	}

	private void addHeaderIfNeeded() {
		if (mode == MODE_HISTORY)
			listView.addHeaderView(headerView);
	}

	/**
	 * Refills historyItems in place from the store because poiAdapter holds this same list; the
	 * list is redrawn only when the history tab is on screen and suggestions are not.
	 */
	private void reloadHistory() {
		if (historyItems != null) {
			historyItems.clear();
		}
		historyItems.addAll(historyManager.getAll());
		if (!isSuggestionShown()
				&& navigationBar.getClickIndex() == 0) {
			poiAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Category buttons put their label in the input and search nearby; the 4S button's label is
	 * replaced by the R.string.sem text first.
	 */
	private void searchCategory(View view) {
		setMode(MODE_ROUTE);
		String query = ((TextView) view).getText().toString();
		if (query.equals(getResources().getString(R.string.shop_4s)))
			query = getResources().getString(R.string.sem);
		searchInput.setText(query);
		searchNearby(0);
	}

	/**
	 * Searches within 100 km (100 * 1000 m) of userPoint, nearest first, at the given result page.
	 * Input of exactly two space-separated parts, the form setSearchText writes as "query city",
	 * uses the first part as keyword: "hotel Beijing" searches "hotel". Any other input is used
	 * whole.
	 */
	private void searchNearby(int pageNum) {
		String searchName;
		String cities[] = searchInput.getText().toString().split(" ");
		String city = (String) searchInput.getTag();
		if (city != null) {
			city.length();
		}
		if (cities.length == 2) {
			searchName = cities[0];
		} else {
			searchName = searchInput.getText().toString();
		}
		poiSearch.searchNearby((new PoiNearbySearchOption()).keyword(
				searchName).location(userPoint).radius(100 * 1000)
				.sortType(PoiSortType.distance_from_near_to_far)
				.pageNum(pageNum));
	}

	/**
	 * Records the previous mode, then shows or hides the map, list, POI-list, pathway and header
	 * containers for the new one. Some modes also trigger work: default clears overlays, history
	 * and the input modes rebuild the history list, and the POI-list and route modes may start a
	 * search.
	 */
	private void setMode(int mode) {
		this.lastMode = this.mode;
		this.mode = mode;
		switch (mode) {
		case MODE_DEFAULT:
			containerHeader.setVisibility(View.VISIBLE);
			containerList.setVisibility(View.GONE);
			searchInput.setText("");
			headerLayout.setVisibility(View.GONE);
			headerLayout.requestFocus();
			cameraLayout.setVisibility(View.VISIBLE);
			headerLayout.requestFocusFromTouch();
			headerLayout.setTitle("");
			headerLayout.hideRightView();
			containerMap.setVisibility(View.VISIBLE);
			mapView.setVisibility(View.VISIBLE);
			containerPoiList.setVisibility(View.GONE);
			findViewById(R.id.line1).setVisibility(View.GONE);
			clearOverlays();
			break;
		case MODE_HISTORY:
			containerHeader.setVisibility(View.GONE);
			containerList.setVisibility(View.VISIBLE);
			containerPathway.setVisibility(View.VISIBLE);
			headerLayout.setVisibility(View.VISIBLE);
			headerLayout.setTitle("");
			headerLayout.showRightView();
			cameraLayout.setVisibility(View.GONE);
			headerLayout.setRightText(R.string.search);
			listView.setVisibility(View.VISIBLE);
			containerPathway.setVisibility(View.VISIBLE);
			containerMap.setVisibility(View.GONE);
			mapView.setVisibility(View.GONE);
			containerPoiList.setVisibility(View.GONE);
			findViewById(R.id.line1).setVisibility(View.GONE);
			listView.setBackgroundColor(getResources().getColor(
					R.color.white_8));
			refreshHistoryList();
			break;
		case MODE_POI_LIST: {
			containerHeader.setVisibility(View.GONE);
			containerList.setVisibility(View.GONE);
			headerLayout.setVisibility(View.VISIBLE);
			headerLayout.requestFocus();
			cameraLayout.setVisibility(View.GONE);
			headerLayout.requestFocusFromTouch();
			// lastQuery lets the search run only when the intent's query changed the input text,
			// so entering the mode again keeps the existing results.
			String lastQuery = searchInput.getText().toString();
			if (getIntent().getStringExtra(EXTRA_POI_TITLE) != null) {
				setSearchText(getIntent().getStringExtra(BaseActivity.KEY_PARAM), null, null);
				headerLayout
						.setTitle(getIntent().getStringExtra(EXTRA_POI_TITLE));
			} else {
				if (getIntent().getStringExtra(BaseActivity.KEY_PARAM) != null) {
					setSearchText(getIntent().getStringExtra(BaseActivity.KEY_PARAM), null, null);
				}
				headerLayout.setTitle(searchInput.getText().toString());
			}
			// Before the first location the search is left to onReceiveLocation, which runs it
			// when that location arrives.
			if (userPoint != null && !firstLocate
					&& !searchInput.getText().toString().equals(lastQuery)) {
				if (getIntent().getStringExtra(EXTRA_POI_LIST) != null) {
					ArrayList list = (ArrayList) JsonUtils
							.fromJson(
									getIntent().getStringExtra(EXTRA_POI_LIST),
									new TypeToken<ArrayList<PoiInfo>>() {
									}.getType());
					showPoiList(list);
				} else {
					searchNearby(0);
				}
			}
			headerLayout.hideRightView();
			listView.setVisibility(View.GONE);
			containerPathway.setVisibility(View.GONE);
			containerMap.setVisibility(View.GONE);
			mapView.setVisibility(View.GONE);
			findViewById(R.id.line1).setVisibility(View.VISIBLE);
			containerPoiList.setVisibility(View.VISIBLE);
			break;
		}
		case MODE_ROUTE:
			containerHeader.setVisibility(View.GONE);
			containerList.setVisibility(View.VISIBLE);
			headerLayout.setVisibility(View.VISIBLE);
			headerLayout.requestFocus();
			headerLayout.requestFocusFromTouch();
			headerLayout.setTitle(R.string.route);
			cameraLayout.setVisibility(View.GONE);
			headerLayout.hideRightView();
			listView.setVisibility(View.GONE);
			containerPathway.setVisibility(View.GONE);
			containerMap.setVisibility(View.VISIBLE);
			mapView.setVisibility(View.VISIBLE);
			containerPoiList.setVisibility(View.GONE);
			findViewById(R.id.line1).setVisibility(View.GONE);
			// Coming back from the POI list keeps its overlays and cards and just shows the pager
			// again.
			if (lastMode == MODE_POI_LIST) {
				pager.setVisibility(View.VISIBLE);
			} else {
				clearOverlays();
				// 7 is MODE_ROUTE: only a screen launched in route mode fills the map from intent
				// extras here.
				if (getIntent().getIntExtra(BaseActivity.KEY_PAGE_CODE, 0) == 7) {
					MapHistory mapHistory = getIntentObject(
							getIntent(), EXTRA_MAP_POI, MapHistory.class);
					if (mapHistory != null) {
						// The start marker needs the current position, so the markers wait for the
						// first location, and onReceiveLocation adds them then.
						if (userPoint != null && !firstLocate) {
							addMarker(new PoiInfo(location), 4);
							addMarker(mapHistory.getPoi(), 6);
						}
					} else {
						String lastQuery = searchInput.getText().toString();
						if (getIntent().getStringExtra(EXTRA_MAP_TITLE) != null) {
							setSearchText(getIntent().getStringExtra(BaseActivity.KEY_PARAM),
									null, null);
							headerLayout.setTitle(getIntent().getStringExtra(
									EXTRA_MAP_TITLE));
						} else {
							if (getIntent().getStringExtra(BaseActivity.KEY_PARAM) != null) {
								setSearchText(
										getIntent().getStringExtra(BaseActivity.KEY_PARAM),
										null, null);
							}
							headerLayout.setTitle(searchInput.getText()
									.toString());
						}
						if (userPoint != null && !firstLocate
								&& !searchInput.getText().toString().equals(lastQuery)) {
							searchNearby(0);
						}
					}
				}
			}
			break;
		// The input-driven modes (from-to, to, pathway, company, search) show the input with the
		// history list below it and request focus for the input.
		default:
			containerHeader.setVisibility(View.VISIBLE);
			containerList.setVisibility(View.VISIBLE);
			containerPathway.setVisibility(View.GONE);
			headerLayout.setVisibility(View.GONE);
			searchInput.requestFocus();
			cameraLayout.setVisibility(View.GONE);
			headerLayout.setTitle("");
			headerLayout.hideRightView();
			containerMap.setVisibility(View.GONE);
			mapView.setVisibility(View.GONE);
			findViewById(R.id.line1).setVisibility(View.VISIBLE);
			containerPoiList.setVisibility(View.GONE);
			listView.setBackgroundDrawable(null);
			refreshHistoryList();
			break;
		}
	}

	/**
	 * 0 hides the footer; a positive resource id shows it with that text.
	 */
	private void showFooterText(int id) {
		if (id > 0) {
			footerText.setText(id);
			footerLayout.setVisibility(View.VISIBLE);
		} else
			footerLayout.setVisibility(View.GONE);
	}

	/**
	 * Wires the back button and the header's left (back) and right (submitRoute) actions, then
	 * enters the start mode: POI list with a loading dialog that showPoiList or onGetPoiResult
	 * dismisses, route, or else the bare map.
	 */
	@Override
	public void initHeader(Bundle bundle, HeaderLayout header) {
		backView = ((ImageView) findViewById(R.id.back));
		backView.setOnClickListener(this);
		containerHeader = ((ViewGroup) findViewById(R.id.group_header));
		headerLayout = header;
		headerLayout.setTitle("");
		headerLayout
				.setBackgroundResource(R.drawable.layer_list_under_line_white_10);
		headerLayout.showLeftView();
		headerLayout.setOnLeftClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onBackPressed();
			}
		});
		headerLayout.setOnRightClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				submitRoute();
			}
		});
		if (mode == MODE_POI_LIST) {
			loadingDialog = AlertUtils.showDialog(getPageActivity());
			setMode(MODE_POI_LIST);
		} else if (mode == MODE_ROUTE) {
			setMode(MODE_ROUTE);
		} else {
			setMode(MODE_DEFAULT);
		}
	}

	/**
	 * Showing puts a 30px clear icon left of the footer text and makes the text clickable; hiding
	 * removes both, so a footer with the empty text cannot clear anything.
	 */
	private void setClearIconVisible(boolean visible) {
		if (visible) {
			Drawable drawable = getResources().getDrawable(
					R.mipmap.common_clear);
			drawable.setBounds(
					0,
					0,
					getResources().getDimensionPixelSize(R.dimen.px_30),
					getResources().getDimensionPixelSize(R.dimen.px_30));
			footerText.setCompoundDrawables(drawable, null, null, null);
			footerText.setCompoundDrawablePadding(getResources()
					.getDimensionPixelSize(R.dimen.px_14));
			footerText.setOnClickListener(this);
		} else {
			footerText.setCompoundDrawables(null, null, null, null);
			footerText.setOnClickListener(null);
		}
	}

	@Override
	public void onCreate2(Bundle paramBundle) {
		// mode must be set first because initListViews and initViewPager read it; initTopViews
		// must come before initMap, which sets trafficView's icon.
		mode = getIntent().getIntExtra(BaseActivity.KEY_PAGE_CODE, 0);
		initTopViews();
		initMap();
		initSearch();
		initRouteHelper();
		initPathwayViews();
		initListViews();
		initViewPager();
		initPoiListViews();
	}

	/**
	 * true collapses the via row: the add icon returns, and the via text and tag are cleared so
	 * submitRoute adds no via marker. false shows the row with a delete icon.
	 */
	private void setPathwayExpanded(boolean expand) {
		if (expand) {
			addView.setImageResource(R.mipmap.map_pathway_add);
			findViewById(R.id.container).setVisibility(View.GONE);
			pathwayView.setText("");
			pathwayView.setTag(null);
		} else {
			addView.setImageResource(R.mipmap.map_pathway_delete);
			findViewById(R.id.container).setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Writes "query city+append" when a city is given, or just the query, keeps the city in the
	 * tag, and moves the cursor to the end; a null query changes nothing.
	 */
	private void setSearchText(String query, String city, String append) {
		if (query == null)
			return;
		String title = query;
		if (city != null && city.length() > 0)
			title += " " + city + append;
		searchInput.setTag(city);
		searchInput.setText(title);
		searchInput.setSelection(searchInput.getText().length());
	}

	/**
	 * Sends the entry as a route request. For a route, the middle slots become access points
	 * (longitude as X, latitude as Y) and the last slot is the destination; with the usual three
	 * slots, only slot 1 is checked. A single POI is sent without access points.
	 */
	private void saveHistoryItem(View view, String type) {
		MapHistory entry = resolveHistory(view.getTag(), type);
		if (entry.getRoute() != null) {
			ArrayList<AccessPoint> arrayList = new ArrayList<AccessPoint>();
			for (int i = 1; i < entry.getRoute().length - 1; i++) {
				if (entry.getRoute()[i] != null) {
					AccessPoint ent = new AccessPoint();
					ent.setAccessPointName(entry.getRoute()[i].getName());
					ent.setAccessPointX(entry.getRoute()[i].getLonBd());
					ent.setAccessPointY(entry.getRoute()[i].getLatBd());
					arrayList.add(ent);
				}
			}
			PoiInfo poi = entry.getRoute()[entry.getRoute().length - 1];
			requestRoute(poi.getName(), poi.getLatBd(), poi.getLonBd(),
					arrayList);
		} else {
			PoiInfo poi = entry.getPoi();
			requestRoute(poi.getName(), poi.getLatBd(), poi.getLonBd(), null);
		}
	}

	/**
	 * On the history tab the entry is deleted from the local store and the list reloaded; on the
	 * favorites tab a removal request is sent instead.
	 */
	private void deleteHistoryItem(View view, String type) {
		if (navigationBar.getClickIndex() == 0) {
			historyManager.delete(resolveHistory(view.getTag(), type));
			reloadHistory();
			updateEmptyState();
		} else {
			ArrayList<PoiInfo> poiList = new ArrayList<PoiInfo>();
			poiList.add(resolveHistory(view.getTag(), type).getPoi());
			requestNearbyPoi(poiList);
		}
	}

	/**
	 * Centers the map on the selected item. A route item centers on its destination, or on the
	 * user when the destination slot is empty. A single POI without a computed time queues a
	 * driving route and a reverse geocode from userPoint; the replies fill item.time and
	 * item.addressComponent. The info window is shown only for search results (type 0).
	 */
	@Override
	public void onPageSelected(int position) {
		PagerItem item = pagerAdapter.getItem(position);
		if (item.history.getRoute() != null) {
			PoiInfo poi = item.history.getRoute()[2];
			if (poi == null) {
				baiduMap.animateMapStatus(MapStatusUpdateFactory
						.newLatLng(userPoint));
			} else {
				baiduMap.animateMapStatus(MapStatusUpdateFactory
						.newLatLng(poi.toLatLng()));
			}
		} else if (item.history.getPoi() != null) {
			// A null time means no route reply has arrived yet, so each card is looked up once;
			// the lookup uses userPoint as origin.
			if (item.time == null) {
				DrivingRoutePlanOption planOption = new DrivingRoutePlanOption()
						.from(PlanNode.withLocation(userPoint))
						.to(PlanNode.withLocation(item.history.getPoi().toLatLng()));
				RouteSearchHelper.RouteRequest request = new RouteSearchHelper.RouteRequest();
				// Position 2 gives status 3 for a search card; onRouteResult and onGeocodeResult
				// undo this with abs and minus one.
				request.status = position + 1;
				// negative status marks a route item instead of a search result
				if (item.kind != 0) {
					request.status = -request.status;
				}
				request.drivingOption = planOption;
				request.geoOption = new ReverseGeoCodeOption().location(item.history
						.getPoi().toLatLng());
				routeHelper.addRequestFirst(request);
			}
			if (item.kind == 0) {
				showInfoWindow(item.history.getPoi());
			} else if (infoWindow != null) {
				baiduMap.hideInfoWindow();
			}
			baiduMap.animateMapStatus(MapStatusUpdateFactory
					.newLatLng(item.history.getPoi().toLatLng()));
		} else {
			baiduMap.animateMapStatus(MapStatusUpdateFactory
					.newLatLng(userPoint));
		}
	}

	/**
	 * Accepts a history list holder, a pager holder or a MapHistory; anything else fails the cast.
	 * The returned entry is the same object the adapter holds and is changed in place. A POI gets
	 * typeOrCategory as its type, and so does each point of a route. Type
	 * strings follow showFavorites: "0" ordinary, "1" home, "2" company.
	 */
	private MapHistory resolveHistory(Object object, String typeOrCategory) {
		MapHistory entry;
		if (object instanceof HistoryListAdapter.HistoryItemHolder)
			entry = ((HistoryListAdapter.HistoryItemHolder) object).data;
		else if (object instanceof HistoryPagerAdapter.PagerHolder) {
			HistoryPagerAdapter.PagerHolder holder = (HistoryPagerAdapter.PagerHolder) object;
			PagerItem item = (PagerItem) holder.data;
			entry = item.history;
			// Pager cards copy the district found by onGeocodeResult into the POI before it is
			// used.
			if (item.addressComponent != null)
				entry.getPoi().setDistrict(item.addressComponent.district);
		} else
			entry = (MapHistory) object;
		if (entry.getPoi() != null) {
			entry.getPoi().setType(typeOrCategory);
		} else if (entry.getRoute() != null) {
			for (int i = 0; i < entry.getRoute().length; i++) {
				if (entry.getRoute()[i] != null) {
					entry.getRoute()[i].setType(typeOrCategory);
				}
			}
		}
		return entry;
	}

	// type: 4 start point, 5 via point, 6 destination
	private void addMarker(PoiInfo poi, int type) {
		LinearLayout layout = (LinearLayout) LayoutInflater.from(
				getPageActivity()).inflate(R.layout.map_home_marker, null);
		int text = 0;
		switch (type) {
		case 4:
			text = R.string.marker_from;
			break;
		case 5:
			text = R.string.marker_pathway;
			break;
		case 6:
			text = R.string.marker_to;
			break;
		}
		((TextView) layout.findViewById(R.id.text)).setText(text);

		// The marker icon is rendered from the inflated label layout; the coordinates are parsed
		// from the POI's string fields.
		MarkerOptions options = (new MarkerOptions())
				.position(new LatLng(Double.parseDouble(poi.getLatBd()),
						Double.parseDouble(poi.getLonBd())))
				.icon(BitmapDescriptorFactory.fromView(layout));
		PagerItem item = new PagerItem();
		item.kind = type;
		item.history = new MapHistory(poi);
		// The card goes into pathwayItems; for a destination, addPagerItem folds any start and via
		// cards into its route.
		addPagerItem(item);
		switch (type) {
		case 4:
			if (fromMarker != null) {
				fromMarker.remove();
				fromMarker = null;
			}
			fromMarker = (Marker) baiduMap.addOverlay(options);
			return;
		case 5:
			if (pathwayMarker != null) {
				pathwayMarker.remove();
				pathwayMarker = null;
			}
			pathwayMarker = (Marker) baiduMap.addOverlay(options);
			return;
		case 6:
			if (toMarker != null) {
				toMarker.remove();
				toMarker = null;
			}
			toMarker = (Marker) baiduMap.addOverlay(options);
			// A route whose start has no uid (the user's position) and no via is turned back into
			// a single destination POI, so it is saved and shown as a plain place.
			if (item.history.getRoute() != null && item.history.getRoute()[0] != null
					&& item.history.getRoute()[0].getUid() == null
					&& item.history.getRoute()[1] == null) {
				item.history.setPoi(item.history.getRoute()[2]);
				item.history.setRoute(null);
			}
			break;
		}
		// Start and via markers return above; a destination is saved to history, the list
		// reloaded, and a fresh adapter over pathwayItems installed.
		saveHistoryEntry(item.history);
		reloadHistory();
		pagerAdapter = new HistoryPagerAdapter(getPageActivity(), pathwayItems,
				mode);
		pagerAdapter.setClickListener(this);
		pager.setAdapter(pagerAdapter);
		// handler selects the last card after 500 ms.
		handler.sendEmptyMessageDelayed(0, 500L);
	}

	/**
	 * Selects the last card, calling onPageSelected directly when it is already current because
	 * setCurrentItem would not report it, then shows the pager.
	 */
	Handler handler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			if (pager.getCurrentItem() == pager.getAdapter().getCount() - 1)
				onPageSelected(pager.getAdapter().getCount() - 1);
			pager.setCurrentItem(pager.getAdapter().getCount() - 1);
			pager.setVisibility(View.VISIBLE);
		}
	};

	/**
	 * A route with a via point is stored whole, a route without one is stored as just its
	 * destination POI, and a single POI is stored as it is.
	 */
	private void saveHistoryEntry(MapHistory entry) {
		if (entry.getRoute() != null) {
			if (entry.getRoute()[1] != null) {
				historyManager.save(entry);
			} else {
				MapHistory newEntry = new MapHistory(entry.getRoute()[2]);
				historyManager.save(newEntry);
			}
		} else if (entry.getRoute() == null) {
			historyManager.save(entry);
		}
	}

	/**
	 * Keeps pathwayItems ordered by kind (4 start, 5 via, 6 destination) with at most one card per
	 * kind, and returns the index used. A card of an existing kind replaces the old one in place.
	 * A destination collects the cards it passes into its route: with [start A, via B], adding
	 * destination C gives C the route [A, B, C] and appends it at index 2.
	 */
	private int addPagerItem(PagerItem addItem) {
		for (int i = 0; i < pathwayItems.size(); i++) {
			PagerItem item = pathwayItems.get(i);
			if (addItem.kind < item.kind) {
				pathwayItems.add(i, addItem);
				return i;
			}
			if (addItem.kind == item.kind) { // 起点终点只能添加一个
				pathwayItems.set(i, addItem);
				return i;
			}
			if (addItem.kind == 6) { // 起点终点 poi自动合并为1条路线
				if (addItem.history.getRoute() == null) {
					addItem.history.setRoute(new PoiInfo[3]);
				}
				if (addItem.history.getPoi() != null) {
					addItem.history.getRoute()[2] = addItem.history.getPoi();
					addItem.history.setPoi((PoiInfo) null);
				}
				if (item.kind == 4) {
					addItem.history.getRoute()[0] = item.history.getPoi();
				} else if (item.kind == 5) {
					addItem.history.getRoute()[1] = item.history.getPoi();
				}
			}
		}
		pathwayItems.add(addItem);
		return pathwayItems.size() - 1;
	}

	/**
	 * Route entries fill all three fields. A start or destination without a uid shows the
	 * position_user text with a null tag, which submitRoute and openRoutePlan read as the current
	 * location, and the via row is opened or closed to match slot 1. Single POIs fill only
	 * textField.
	 */
	private void fillRouteFields(TextView textField, MapHistory entry) {
		if (entry.getRoute() != null) {
			if (entry.getRoute()[0] != null
					&& entry.getRoute()[0].getUid() != null) {
				fromView.setText(entry.getRoute()[0].getName());
				fromView.setTag(entry.getRoute()[0]);
			} else {
				fromView.setText(R.string.position_user);
				fromView.setTag(null);
			}
			if (entry.getRoute()[1] != null) {
				pathwayView.setText(entry.getRoute()[1].getName());
				pathwayView.setTag(entry.getRoute()[1]);
				setPathwayExpanded(false);
			} else {
				setPathwayExpanded(true);
			}
			if (entry.getRoute()[2] != null
					&& entry.getRoute()[2].getUid() != null) {
				toView.setText(entry.getRoute()[2].getName());
				toView.setTag(entry.getRoute()[2]);
			} else {
				toView.setText(R.string.position_user);
				toView.setTag(null);
			}
		} else {
			textField.setText(entry.getPoi().getName());
			textField.setTag(entry.getPoi());
		}
	}

	/**
	 * One info window is kept: the previous one is hidden before a new one is placed at the POI,
	 * raised by the px_40_minus offset.
	 */
	private void showInfoWindow(PoiInfo poi) {
		View layout = LayoutInflater.from(
				getPageActivity()).inflate(R.layout.map_home_info_window, null);
		((TextView) layout.findViewById(R.id.name)).setText(poi.getName());
		((TextView) layout.findViewById(R.id.address)).setText(poi.getAddress());
		if (infoWindow != null) {
			baiduMap.hideInfoWindow();
		}
		infoWindow = new InfoWindow(layout, poi.toLatLng(),
				getResources().getDimensionPixelSize(R.dimen.px_40_minus));
		baiduMap.showInfoWindow(infoWindow);
	}

	/**
	 * Car status without a latitude reports that the car position is unknown; the coordinates
	 * arrive as strings and are parsed here.
	 */
	private void moveToCar(CarStatus object) {
		if (object == null || object.getLat() == null) {
			AlertUtils.showShortToast(
					getPageActivity(),
					getResources().getString(R.string.car_position_none));
			return;
		}
		showCarMarker(Double.parseDouble(object.getLat()),
				Double.parseDouble(object.getLon()));
	}

	/**
	 * Turns dealer entries into PoiInfo with name, address, phone and coordinates, then enters
	 * route mode and shows them as a result list; an empty or missing list only shows a toast.
	 */
	private void showDealers(JudgementList res) {
		AlertUtils.dismissDialog(loadingDialog);
		ArrayList<DealerInfo> dealerInfoList = res.getList();
		if (dealerInfoList == null || dealerInfoList.size() <= 0) {
			AlertUtils.showShortToast(getPageActivity(), "附近没有示例品牌4S店");
			return;
		}
		ArrayList<PoiInfo> list = new ArrayList<PoiInfo>();
		for (int i = 0; i < dealerInfoList.size(); i++) {
			PoiInfo info = new PoiInfo();
			info.setCity(dealerInfoList.get(i).getCity());
			info.setPhone(dealerInfoList.get(i).getTelephone());
			info.setAddress(dealerInfoList.get(i).getAddress());
			info.setLatBd(dealerInfoList.get(i).getLatitude());
			info.setLonBd(dealerInfoList.get(i).getLongitude());
			info.setName(dealerInfoList.get(i).getCompanyName());
			list.add(info);
		}
		setMode(MODE_ROUTE);
		showPoiList(list);
	}

	private void moveToCarFromResult(PoiDetailResponse object) {
		if (object == null || object.getLat() == null) {
			AlertUtils.showShortToast(
					getPageActivity(),
					getResources().getString(R.string.car_position_none));
			return;
		}
		showCarMarker(Double.parseDouble(object.getLat()),
				Double.parseDouble(object.getLon()));
	}

	/**
	 * Replaces the car marker, centered on the point. The camera moves only when followCar was set
	 * by the car button, and the flag is cleared so the next update leaves the camera where it is.
	 */
	private void showCarMarker(double lat, double lon) {
		carPoint = new LatLng(lat, lon);
		MarkerOptions options = new MarkerOptions().position(carPoint).icon(
				BitmapDescriptorFactory
						.fromResource(R.mipmap.map_home_marker_car));
		if (carMarker != null) {
			carMarker.remove();
			carMarker = null;
		}
		carMarker = (Marker) baiduMap.addOverlay(options);
		carMarker.setAnchor(0.5f, 0.5f);
		if (followCar) {
			followCar = false;
			MapStatusUpdate newStatus = MapStatusUpdateFactory
					.newLatLng(new LatLng(
							carPoint.latitude, carPoint.longitude));
			baiduMap.animateMapStatus(newStatus);
		}
	}

	/**
	 * Replaces the local favorites store with the server list, then sorts the entries by type: "0"
	 * goes to favoriteItems, "1" fills the home shortcut and "2" the company shortcut, showing
	 * their edit buttons. The visible list changes only when the favorites tab is selected.
	 */
	private void showFavorites(PoiListResponse res) {
		favoriteManager.clear();
		favoriteManager.saveAll(res.getPois());
		favoriteItems = new ArrayList<MapHistory>();
		for (int i = 0; i < res.getPois().size(); i++) {
			PoiInfo info = (PoiInfo) res.getPois().get(i);
			if (info.getType().equals("0")) {
				MapHistory item = new MapHistory();
				item.setPoi(info);
				favoriteItems.add(item);
			} else if (info.getType().equals("1")) {
				homeText.setText(info.getName());
				homeText.setTag(info);
				headerView.findViewById(R.id.home_edit).setVisibility(
						View.VISIBLE);
			} else if (info.getType().equals("2")) {
				companyText.setText(info.getName());
				companyText.setTag(info);
				headerView.findViewById(R.id.company_edit).setVisibility(
						View.VISIBLE);
			}
		}
		if (navigationBar.getSelectIndex() == 1) {
			poiAdapter.setItems(favoriteItems);
			updateEmptyState();
		}
	}

	/**
	 * Handles a successful favorite save. The POI sent in the request replaces the favorite with
	 * the same uid or is appended, the list is redrawn, and the POI is saved locally. Only the
	 * first POI of the request is used.
	 */
	private void saveHistory(PoiListRequest req, RouteResponse res) {
		boolean exist = false;
		String uid = ((PoiInfo) req.getPois().get(0)).getUid();
		if (favoriteItems != null) {
			for (int i = 0; i < favoriteItems.size(); i++) {
				if (favoriteItems.get(i).getPoi().getUid().equals(uid)) {
					MapHistory item = new MapHistory();
					item.setPoi(((PoiInfo) req.getPois().get(0)));
					favoriteItems.set(i, item);
					exist = true;
					break;
				}
			}
			if (!exist) {
				MapHistory item = new MapHistory((PoiInfo) req.getPois().get(0));
				favoriteItems.add(item);
			}
			poiAdapter.notifyDataSetChanged();
		}
		favoriteManager.save(((PoiInfo) req.getPois().get(0)));
		AlertUtils.showShortToast(getPageActivity(), res.getMessage());
	}

	/**
	 * Removes the first favorite whose uid matches the POI that was sent, deletes it locally and
	 * redraws the list.
	 */
	private void removeHistory(PoiListReply req, RouteResponse res) {
		AlertUtils.showShortToast(getPageActivity(), res.getMessage());
		String uid = ((PoiInfo) req.getPois().get(0)).getUid();
		if (favoriteItems != null) {
			for (int i = 0; i < favoriteItems.size(); i++) {
				if (favoriteItems.get(i).getPoi().getUid().equals(uid)) {
					favoriteItems.remove(i);
					break;
				}
			}
		}
		favoriteManager.delete(((PoiInfo) req.getPois().get(0)));
		poiAdapter.notifyDataSetChanged();
	}

	private void showResultMessage(ConfigResponse res) {
		AlertUtils.showShortToast(getPageActivity(), res.getMessage());
	}

	/**
	 * Dispatches on the request's local command identifier, and each branch parses the response
	 * with Gson into the type its handler expects. The save and remove branches also parse the
	 * request's own data to learn which POI was sent. The dialog is dismissed for every reply.
	 */
	@Override
	public void onRequestSuccess(CommandRequest instance, ApiResponse res) {
		super.onRequestSuccess(instance, res);
		AlertUtils.dismissDialog(this.loadingDialog);
		if (instance.getLocalCommand().equals(
				"5jB1Ru+DGi3MAfac6icIHdeE2BG71HXtiCpd+6aV5XpnwEju8BSV7Q==")) {
			moveToCarFromResult((new Gson()).fromJson(res.toJsonString(),
					PoiDetailResponse.class));
		} else if (instance.getLocalCommand().equals(
				"5jB1Ru+DGi3MAfac6icIHd7cNBYr2o4UtlKEkVopClXWydQecSXe6djEE4klhOjU")) {
			moveToCar((new Gson()).fromJson(res.toJsonString(), CarStatus.class));
		} else if (instance.getLocalCommand().equals(
				"5jB1Ru+DGi3MAfac6icIHXAzCU+JxIo+x7FgFPpzVWM=")) {
			showFavorites((new Gson()).fromJson(res.toJsonString(),
					PoiListResponse.class));
		} else if (instance.getLocalCommand().equals(
				"5jB1Ru+DGi3MAfac6icIHeAjNmt+tJEQdVUhkYKMt68=")) {
			saveHistory((new Gson()).fromJson(
					instance.getData().toString(),
					PoiListRequest.class), (new Gson())
					.fromJson(res.toJsonString(),
							RouteResponse.class));
		} else if (instance.getLocalCommand().equals(
				"5jB1Ru+DGi3MAfac6icIHUqBZ3OxKvWXMNUnJdRBXWs=")) {
			removeHistory((new Gson()).fromJson(
					instance.getData().toString(),
					PoiListReply.class), (new Gson())
					.fromJson(res.toJsonString(),
							RouteResponse.class));
		} else if (instance.getLocalCommand().equals(
				"5jB1Ru+DGi3MAfac6icIHardep7qZ2ef8ACuGvm36Q8=")) {
			showResultMessage((new Gson()).fromJson(res.toJsonString(),
					ConfigResponse.class));
		} else if (instance.getLocalCommand().equals(
				"5jB1Ru+DGi3MAfac6icIHa6LkB/VBddLIJNLiiivvH0=")) {
			showDealers((JudgementList) JsonUtils.fromJsonOrNull(res.toJsonString(),
					JudgementList.class));
		}
	}

	/**
	 * With a home set, it becomes the destination marker in route mode; without one, the
	 * home-picking mode opens.
	 */
	private void routeToTagged(View view) {
		if (view.getTag() != null) {
			setMode(MODE_ROUTE);
			addMarker((PoiInfo) view.getTag(), 6);
		} else {
			showHomeInput();
		}
	}

	/**
	 * Same as routeToTagged for the company shortcut, opening the company-picking mode when none
	 * is set.
	 */
	private void routeFromView(View view) {
		if (view.getTag() != null) {
			setMode(MODE_ROUTE);
			addMarker((PoiInfo) view.getTag(), 6);
		} else {
			showCompanyInput();
		}
	}

	/**
	 * Shows a given PoiInfo list. Old overlays and cards are cleared, and each POI becomes a
	 * search-type card (kind 0) and a result-list entry. The first card is then selected, and a
	 * SuggestionOverlayHandler draws the markers and becomes the marker click listener.
	 */
	private void showPoiList(ArrayList<PoiInfo> list) {
		AlertUtils.dismissDialog(loadingDialog);
		clearOverlays();
		poiItems.clear();
		history.clear();
		for (int i = 0; i < list.size(); i++) {
			PagerItem item = new PagerItem();
			item.kind = 0;
			PoiInfo poi = list.get(i);
			item.history = new MapHistory(poi);
			item.label = item.history.getPoi().getName();
			poiItems.add(item);
			history.add(item.history);
		}
		pagerAdapter.setItems(poiItems);
		pager.setVisibility(View.VISIBLE);
		if (pager.getCurrentItem() == 0)
			onPageSelected(0);
		pager.setCurrentItem(0);
		listAdapter.notifyDataSetChanged();
		suggestionOverlay = new SuggestionOverlayHandler(baiduMap);
		baiduMap.setOnMarkerClickListener(suggestionOverlay);
		suggestionOverlay.setPois(list);
		suggestionOverlay.addToMap();
		suggestionOverlay.zoomToSpan();
	}

}
