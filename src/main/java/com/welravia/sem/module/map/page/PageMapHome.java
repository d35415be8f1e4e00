/*
 * Drives a map home screen: a Baidu map showing the user's and the car's position, a keyword box
 * with live suggestions, a history and favorites list, a from/pathway/to route form and a
 * swipeable pager of POIs or route stops. One int mode, set only through switchMode, decides which
 * view groups are visible and how list clicks are handled, and onBackPressed walks back through
 * those modes. Location updates set myLatLng and lastLocation, which nearby searches, route
 * markers and route plans all read. POI searches fill poiItems and route markers fill
 * pathwayItems. Selecting a pager page queues driving-route and reverse-geocode requests, whose
 * callbacks write distance, time and address back into those lists.
 */
package com.welravia.sem.module.map.page;

import android.annotation.TargetApi;
import android.app.Activity;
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

import app.core.base.config.IntentKeys;
import app.common.http.ApiResponse;
import app.common.http.CommandRequest;
import app.core.common.map.baidu.overlay.util.PoiOverlay;
import app.data.response.car.JudgementList;
import app.map.adapter.HomeHistoryAdapter;
import app.map.adapter.MapHistoryPagerAdapter;
import app.map.adapter.PoiHistoryAdapter;
import app.map.adapter.SuggestionAdapter;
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
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.baidu.mapapi.search.sug.SuggestionSearchOption;
import com.welravia.common.util.JsonUtils;
import com.welravia.common.util.LocationHelper;
import com.welravia.common.util.PreferenceUtils;
import com.welravia.common.util.RouteSearchHelper;
import com.welravia.common.util.AlertUtils;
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
 * The activity is its own listener for every widget, map, search and pager callback it registers,
 * so all view ids and search results come back to methods of this class and share its fields.
 */
public class PageMapHome extends PoiRequest
        implements LocationHelper.LocationCallback,
        OnGetPoiSearchResultListener, OnGetSuggestionResultListener,
        AdapterView.OnItemClickListener,
        View.OnClickListener, ViewDragCallback,
        TextWatcher, View.OnFocusChangeListener, SwipeStateListener, ViewPager.OnPageChangeListener,
        RouteSearchHelper.RouteCallback, DrawableRightEditText.OnDrawableRightClickListener,
        BaiduMap.OnMapClickListener, CompoundButton.OnCheckedChangeListener {

    /**
     * Intent extra keys read by this page: the two POI keys feed MODE_LIST (title and a JSON list
     * of PoiInfo), the two MAP keys feed MODE_MAP_POI (title and a serialized MapHistory to route
     * to).
     */
    public static final String POI_TITLE_KEY = "poi_title";
    public static final String POI_LIST_KEY = "poi_list";
    public static final String MAP_TITLE_KEY = "map_title";
    public static final String MAP_POI_KEY = "map_poi";

    /**
     * Page modes. A caller picks the starting mode through IntentKeys.KEY_PAGE_CODE; switchMode
     * has dedicated branches for HOME, COMPANY, MAP_POI and LIST, and every other value shares the
     * default branch that shows the keyword box over the history list.
     */
    public static final int MODE_HOME = 0;
    public static final int MODE_COMPANY = 1;
    public static final int MODE_ROUTE_FROM = 2;
    public static final int MODE_ROUTE_PATHWAY = 3;
    public static final int MODE_ROUTE_TO = 4;
    public static final int MODE_SEARCH = 5;
    public static final int MODE_PICK = 6;
    public static final int MODE_MAP_POI = 7;
    public static final int MODE_LIST = 8;

    private MapView mapView;
    private BaiduMap baiduMap;
    private MapHistoryStore historyStore;
    private PoiFavoriteStore favoriteStore;

    private ViewGroup headerGroup;
    private ViewGroup listGroup;
    private ViewGroup pathwayGroup;
    private ViewGroup mapGroup;
    private ViewGroup poiListGroup;
    private ViewGroup distanceGroup;

    private NavigationBar navigationBar;
    private HeaderLayout headerLayout;
    private PullToRefreshListView poiPullListView;
    private View listHeaderView;
    private LinearLayout footerLayout;
    private ListView listView;
    private TextView trafficText, locationText, carLocationText,
            fromText, toText, pathwayText, homeText, companyText;
    private ImageView addPathwayButton, cameraButton, backButton;
    private TextView clearHistoryText;
    private DrawableRightEditText keyEdit;
    private JazzyViewPager pager;
    private FrameLayout cameraLayout;
    /**
     * Each marker is kept so it can be removed before a replacement is added; at most one of each
     * is on the map at a time.
     */
    private Marker myLocationMarker, carMarker, fromMarker, pathwayMarker, toMarker;
    private LatLng myLatLng, carLatLng;

    private ProgressDialog loadingDialog;

    private MapHistoryPagerAdapter pagerAdapter;
    /**
     * poiItems backs the pager for search results (order 0), pathwayItems backs it for route stops
     * (order 4, 5 or 6). Both are also used as lock objects by the route and geocode callbacks and
     * by clearOverlays.
     */
    private ArrayList<MapHistoryPagerAdapter.HistoryItem> poiItems, pathwayItems;
    /**
     * historyList is the list instance given to historyAdapter, so it is refilled in place rather
     * than replaced; searchResultHistory is likewise shared with poiListAdapter.
     */
    private ArrayList<MapHistory> historyList, favoriteList, searchResultHistory;
    private ArrayList<SuggestionResult.SuggestionInfo> suggestionList;
    private HomeHistoryAdapter historyAdapter;
    private SuggestionAdapter suggestionAdapter;
    private PoiHistoryAdapter poiListAdapter;
    private BDLocation lastLocation;
    private String currentCity;
    private PoiOverlay poiOverlay;
    private SuggestionMarkerOverlay suggestionOverlay;
    private InfoWindow mapInfoWindow, listInfoWindow;
    private RouteSearchHelper routeHelper;

    /**
     * previousMode is recorded by switchMode so MODE_MAP_POI can tell whether it was reached from
     * the result list, which changes both what it shows and where back goes.
     */
    private int mode, previousMode;
    /**
     * Set by the car-location button; the next showCarMarker call consumes it and animates the map
     * to the car, while other car updates only move the marker.
     */
    private boolean moveToCarPending;

    /**
     * True until the first location fix arrives. Several branches that need myLatLng check this
     * flag so that intent-driven searches run only after a position exists.
     */
    boolean firstLocation = true;

    LocationHelper locationHelper;
    LatLng targetLatLng;
    private PoiSearch poiSearch = null;
    private SuggestionSearch suggestionSearch = null;
    private int searchPageIndex = 0;
    BitmapDescriptor launcherIcon = BitmapDescriptorFactory.fromResource(R.mipmap.ic_launcher);

    @Override
    public int getLayoutId() {
        return R.layout.page_map_home;
    }

    /**
     * Binds all views and starts the map, search and location services before any mode switch can
     * touch them; initActionViews must run before initMap because initMap sets the traffic icon on
     * trafficText.
     */
    @Override
    public void onCreate2(Bundle savedInstanceState) {
        // The starting mode comes from the intent and defaults to MODE_HOME; initListView and
        // initPager read this value before switchMode is first called.
        mode = getIntent().getIntExtra(IntentKeys.KEY_PAGE_CODE, MODE_HOME);
        initActionViews();
        initMap();
        initSearch();
        initRouteHelper();
        initPathwayViews();
        initListView();
        initPager();
        initPoiListViews();
    }

    /**
     * Builds the history and favorite stores, the list adapters and the search-result list that
     * later methods assume are non-null, then shows the car either from the intent coordinates or
     * by asking the server.
     */
    @Override
    public void onSaveState(Bundle savedInstanceState) {
        historyStore = new MapHistoryStore(getPageActivity());
        favoriteStore = new PoiFavoriteStore(getPageActivity());
        historyList = historyStore.getAll();
        historyAdapter = new HomeHistoryAdapter(getPageActivity(), historyList);
        historyAdapter.setClickListener(this);
        historyAdapter.setSwipeListener(this);
        suggestionList = new ArrayList<>();
        suggestionAdapter = new SuggestionAdapter(getPageActivity(), suggestionList);
        suggestionAdapter.setCheckListener(this);
        // historyList and historyAdapter must already exist here, because refreshListItems both
        // filters historyList and attaches historyAdapter to the list view.
        refreshListItems();
        searchResultHistory = new ArrayList<>();
        poiListAdapter = new PoiHistoryAdapter(getPageActivity(), searchResultHistory, this);
        poiPullListView.setAdapter(poiListAdapter);
        // The POI result list is filled all at once by search callbacks, so pull-to-refresh is
        // turned off.
        poiPullListView.setMode(PullRefresh.Mode.DISABLED);
        navigationBar.selectChild(0);
        // When the caller passes "lat" it is assumed to pass "lon" as well; both are parsed with
        // Double.parseDouble, so a non-numeric value throws NumberFormatException.
        if (getIntent().getStringExtra("lat") != null) {
            showCarMarker(Double.parseDouble(getIntent().getStringExtra("lat")),
                    Double.parseDouble(getIntent().getStringExtra("lon")));
        } else {
            requestConfig();
        }
    }

    /**
     * Wires the custom back button and the header, whose right action plans a route, then enters
     * the starting mode. Only LIST and MAP_POI are honoured as starting modes; every other value
     * opens HOME.
     */
    @Override
    public void initHeader(Bundle savedInstanceState, HeaderLayout headerLayout) {

        backButton = (ImageView) findViewById(R.id.back);
        backButton.setOnClickListener(this);
        headerGroup = (ViewGroup) findViewById(R.id.group_header);
        this.headerLayout = headerLayout;
        headerLayout.setTitle("");
        headerLayout.setBackgroundResource(R.drawable.layer_list_under_line_white_10);
        headerLayout.showLeftView();
        headerLayout.setOnLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        headerLayout.setOnRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                planRoute();
            }
        });
        // LIST mode waits for a location fix before it can search, so a loading dialog is shown
        // here and dismissed by the POI result or showPoiList.
        if (mode == MODE_LIST) {
            loadingDialog = AlertUtils.showDialog(getPageActivity());
            switchMode(MODE_LIST);
        } else if (mode == MODE_MAP_POI) {
            switchMode(MODE_MAP_POI);
        } else {
            switchMode(MODE_HOME);
        }
    }

    /**
     * MapView has to receive the activity lifecycle calls to resume, pause and free its rendering.
     */
    @Override
    public void onResume() {
        mapView.onResume();
        super.onResume();
    }

    @Override
    public void onPause() {
        mapView.onPause();
        super.onPause();
    }

    /**
     * Stops location updates and releases both search objects before destroying the map view;
     * mapView is nulled so a late location callback returns early in onReceiveLocation.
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

    /**
     * Binds the floating map controls (traffic, my location, car location, camera and zoom) and
     * sends all their clicks to onClick.
     */
    private void initActionViews() {
        trafficText = (TextView) findViewById(R.id.traffic);
        locationText = (TextView) findViewById(R.id.location);
        carLocationText = (TextView) findViewById(R.id.location_car);
        cameraButton = (ImageView) findViewById(R.id.camera);

        trafficText.setOnClickListener(this);
        locationText.setOnClickListener(this);
        carLocationText.setOnClickListener(this);
        cameraButton.setOnClickListener(this);
        findViewById(R.id.zoom_in).setOnClickListener(this);
        findViewById(R.id.zoom_out).setOnClickListener(this);
        cameraLayout = (FrameLayout) findViewById(R.id.carmer_layout);
        PermissionManager.getInstance().applyPermission(carLocationText, "100102");
    }

    /**
     * Turns traffic on by default, hides the built-in zoom and scale controls in favour of the
     * custom ones, and starts continuous location updates that arrive in onReceiveLocation.
     */
    private void initMap() {
        mapGroup = (ViewGroup) findViewById(R.id.group_map);
        mapView = (MapView) findViewById(R.id.mapView);
        baiduMap = mapView.getMap();
        baiduMap.setTrafficEnabled(true);
        trafficText.setCompoundDrawablesWithIntrinsicBounds(null,
                getResources().getDrawable(R.mipmap.map_home_traffic), null, null);
        mapView.showZoomControls(false);
        mapView.showScaleControl(false);
        MyLocationConfiguration configuration = new MyLocationConfiguration(
                MyLocationConfiguration.LocationMode.NORMAL, true, null);
        baiduMap.setMyLocationConfigeration(configuration);
        baiduMap.setOnMapClickListener(this);
        // The helper is given this activity both as context and as callback; each fix triggers
        // onReceiveLocation.
        locationHelper = new LocationHelper(this);
        locationHelper.locateContinuously(this);
    }

    /**
     * Builds the history list: a header with the home, company and category shortcuts plus the
     * history/favorites tab bar, and a footer holding a divider and a clear-history text.
     */
    private void initListView() {
        listGroup = (ViewGroup) findViewById(R.id.group_list);
        listView = (ListView) listGroup.findViewById(R.id.listView);

        // The header is inflated once and reused; addListHeader and refreshListItems attach or
        // detach it depending on mode.
        listHeaderView = LayoutInflater.from(getPageActivity()).inflate(R.layout.map_home_list_item_header, null);
        addListHeader();
        footerLayout = new LinearLayout(getPageActivity());
        footerLayout.setOrientation(LinearLayout.VERTICAL);
        footerLayout.setGravity(Gravity.CENTER);
        View line = new View(getPageActivity());
        line.setBackgroundResource(R.drawable.inset_list_divider);
        footerLayout.addView(line, ViewGroup.LayoutParams.MATCH_PARENT,
                getResources().getDimensionPixelSize(R.dimen.px_1));
        clearHistoryText = new TextView(getPageActivity());
        // The footer text gets the id text2 so its click lands in the text2 case of onClick, which
        // empties the history.
        clearHistoryText.setId(R.id.text2);
        clearHistoryText.setGravity(Gravity.CENTER);
        clearHistoryText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                getResources().getDimensionPixelSize(R.dimen.sp_24));
        clearHistoryText.setTextColor(getResources().getColor(R.color.white_40));
        clearHistoryText.setPadding(0, getResources().getDimensionPixelSize(R.dimen.px_26),
                0, 0);
        footerLayout.addView(clearHistoryText,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
        listView.addFooterView(footerLayout);
        navigationBar = (NavigationBar) listHeaderView.findViewById(R.id.nav);
        homeText = (TextView) listHeaderView.findViewById(R.id.home);
        companyText = (TextView) listHeaderView.findViewById(R.id.company);
        listHeaderView.setOnClickListener(this);
        listHeaderView.findViewById(R.id.home_edit).setOnClickListener(this);
        listHeaderView.findViewById(R.id.company_edit).setOnClickListener(this);
        listView.setOnItemClickListener(this);

        listHeaderView.findViewById(R.id.shop_4s).setOnClickListener(this);
        listHeaderView.findViewById(R.id.car_wash).setOnClickListener(this);
        listHeaderView.findViewById(R.id.gas_station).setOnClickListener(this);
        listHeaderView.findViewById(R.id.favorites).setOnClickListener(this);
        listHeaderView.findViewById(R.id.group_home).setOnClickListener(this);
        listHeaderView.findViewById(R.id.group_company).setOnClickListener(this);
        footerLayout.setOnClickListener(this);
        navigationBar.addItem(R.string.record_history, null);
        navigationBar.addItem(R.string.favorites, null);
        navigationBar.setOnChildClickListener(this);
        // In both branches the list itself is shown; outside MODE_COMPANY the search header is
        // also shown and the pathway form hidden.
        if (mode == MODE_COMPANY) {
            listView.setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.group_header).setVisibility(View.VISIBLE);
            findViewById(R.id.group_pathway).setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The pager adapter starts over poiItems; addRouteMarker replaces it with an adapter over
     * pathwayItems, and the search callbacks switch its items back through setItems.
     */
    private void initPager() {
        pager = (JazzyViewPager) findViewById(R.id.pager);
        poiItems = new ArrayList<>();
        pathwayItems = new ArrayList<>();
        pagerAdapter = new MapHistoryPagerAdapter(getPageActivity(), poiItems, mode);
        pagerAdapter.setOnItemClickListener(this);
        pager.setAdapter(pagerAdapter);
        pager.setOnPageChangeListener(this);
    }

    /**
     * Binds the from, to and pathway fields. Each field's tag holds the chosen PoiInfo, and a null
     * tag means the field stands for the user's own position.
     */
    private void initPathwayViews() {
        pathwayGroup = (ViewGroup) findViewById(R.id.group_pathway);
        fromText = (TextView) findViewById(R.id.from);
        toText = (TextView) findViewById(R.id.to);
        pathwayText = (TextView) findViewById(R.id.pathway);
        addPathwayButton = (ImageView) findViewById(R.id.add);
        fromText.setOnClickListener(this);
        toText.setOnClickListener(this);
        pathwayText.setOnClickListener(this);
        addPathwayButton.setOnClickListener(this);
        findViewById(R.id.exchange).setOnClickListener(this);
    }

    private void initRouteHelper() {
        routeHelper = new RouteSearchHelper(this);
    }

    /**
     * Binds the full-screen result list used by MODE_LIST; its adapter is attached later in
     * onSaveState.
     */
    private void initPoiListViews() {
        poiListGroup = (ViewGroup) findViewById(R.id.group_poi_list);
        distanceGroup = (ViewGroup) poiListGroup.findViewById(R.id.group_distance);
        poiPullListView = (PullToRefreshListView) poiListGroup.findViewById(R.id.listView);
    }

    /**
     * Creates the POI and suggestion searchers, both reporting back to this activity, and hooks
     * the keyword box so typing, focus changes and the clear icon all reach this class.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void initSearch() {
        /* 地点检索 */
        poiSearch = PoiSearch.newInstance();
        poiSearch.setOnGetPoiSearchResultListener(this);
        //建议检索
        suggestionSearch = SuggestionSearch.newInstance();
        suggestionSearch.setOnGetSuggestionResultListener(this);
        keyEdit = (DrawableRightEditText) findViewById(R.id.key);
        keyEdit.addTextChangedListener(this);
        keyEdit.setOnFocusChangeListener(this);
        keyEdit.setOnDrawableRightClickListener(this);
    }

    /**
     * Applies the view visibility for the new mode and runs that mode's entry work (clearing
     * overlays, reloading the list, or starting a search). The previous mode is saved first so
     * MODE_MAP_POI and onBackPressed can branch on it.
     */
    private void switchMode(int mode) {
        previousMode = this.mode;
        this.mode = mode;
        switch (mode) {
            // HOME shows only the map and floating controls; clearing keyEdit here happens while
            // it has no focus, so onTextChanged ignores it and no suggestion search starts.
            case MODE_HOME:
                headerGroup.setVisibility(View.VISIBLE);
                listGroup.setVisibility(View.GONE);
                keyEdit.setText("");
                headerLayout.setVisibility(View.GONE);
                headerLayout.requestFocus();
                cameraLayout.setVisibility(View.VISIBLE);
                headerLayout.requestFocusFromTouch();
                headerLayout.setTitle("");
                headerLayout.hideRightView();
                mapGroup.setVisibility(View.VISIBLE);
                mapView.setVisibility(View.VISIBLE);
                poiListGroup.setVisibility(View.GONE);
                findViewById(R.id.line1).setVisibility(View.GONE);
                // Leaving any search or route view for HOME removes all markers, overlays and
                // pager items.
                clearOverlays();
                break;
            // COMPANY is the search page: the list with its shortcut header and the route form,
            // with the header's right button set to search, which runs planRoute.
            case MODE_COMPANY:
                headerGroup.setVisibility(View.GONE);
                listGroup.setVisibility(View.VISIBLE);
                pathwayGroup.setVisibility(View.VISIBLE);
                headerLayout.setVisibility(View.VISIBLE);
                headerLayout.setTitle("");
                headerLayout.showRightView();
                cameraLayout.setVisibility(View.GONE);
                headerLayout.setRightText(R.string.search);
                listView.setVisibility(View.VISIBLE);
                pathwayGroup.setVisibility(View.VISIBLE);
                mapGroup.setVisibility(View.GONE);
                mapView.setVisibility(View.GONE);
                poiListGroup.setVisibility(View.GONE);
                findViewById(R.id.line1).setVisibility(View.GONE);
                listView.setBackgroundColor(getResources().getColor(R.color.white_8));
                refreshListItems();
                break;
            // MAP_POI shows the map with the header titled as a route; what it loads depends on
            // how it was reached.
            case MODE_MAP_POI:
                headerGroup.setVisibility(View.GONE);
                listGroup.setVisibility(View.VISIBLE);
                headerLayout.setVisibility(View.VISIBLE);
                headerLayout.requestFocus();
                headerLayout.requestFocusFromTouch();
                headerLayout.setTitle(R.string.route);
                cameraLayout.setVisibility(View.GONE);
                headerLayout.hideRightView();
                listView.setVisibility(View.GONE);
                pathwayGroup.setVisibility(View.GONE);
                mapGroup.setVisibility(View.VISIBLE);
                mapView.setVisibility(View.VISIBLE);
                poiListGroup.setVisibility(View.GONE);
                findViewById(R.id.line1).setVisibility(View.GONE);
                // Coming back from the result list keeps the pager and overlays that list built;
                // every other entry starts from a clean map.
                if (previousMode == MODE_LIST) {
                    // from search results
                    pager.setVisibility(View.VISIBLE);
                } else {
                    //from home/search page
                    clearOverlays();
                    // Only when the whole page was opened in MAP_POI does it read the intent,
                    // either routing from the user's position to a passed MapHistory or searching
                    // for a passed keyword.
                    if (getIntent().getIntExtra(IntentKeys.KEY_PAGE_CODE, 0) == MODE_MAP_POI) {
                        MapHistory historyItem = getIntentObject(getIntent(), MAP_POI_KEY, MapHistory.class);
                        if (historyItem != null) {
                            // Both checks make sure a fix exists; without one, onReceiveLocation
                            // places these markers when the first fix arrives.
                            if (myLatLng != null && !firstLocation) {
                                addRouteMarker(new PoiInfo(lastLocation), 4);
                                addRouteMarker(historyItem.getPoi(), 6);
                            }
                        } else {
                            String key = keyEdit.getText().toString();
                            if (getIntent().getStringExtra(MAP_TITLE_KEY) != null) {
                                fillKeyword(getIntent().getStringExtra(IntentKeys.KEY_PARAM), null, null);
                                headerLayout.setTitle(getIntent().getStringExtra(MAP_TITLE_KEY));
                            } else {
                                if (getIntent().getStringExtra(IntentKeys.KEY_PARAM) != null) {
                                    fillKeyword(getIntent().getStringExtra(IntentKeys.KEY_PARAM), null, null);
                                }
                                headerLayout.setTitle(keyEdit.getText().toString());
                            }
                            // The nearby search runs only when the intent actually changed the
                            // keyword. For example, if keyEdit already held "gas" and the intent
                            // passes "gas", no new search is sent.
                            if (myLatLng != null && !firstLocation && !keyEdit.getText().toString().equals(key)) {
                                searchNearby(0);
                            }
                        }
                    }
                }
                break;
            // LIST fills the keyword box from the intent and titles the header, then shows the
            // full-screen result list instead of the map.
            case MODE_LIST:
                headerGroup.setVisibility(View.GONE);
                listGroup.setVisibility(View.GONE);
                headerLayout.setVisibility(View.VISIBLE);
                headerLayout.requestFocus();
                cameraLayout.setVisibility(View.GONE);
                headerLayout.requestFocusFromTouch();
                // The old keyword is kept so a search or list load below starts only when the
                // intent changed it; onReceiveLocation covers the case where no fix exists yet.
                String key = keyEdit.getText().toString();
                if (getIntent().getStringExtra(POI_TITLE_KEY) != null) {
                    fillKeyword(getIntent().getStringExtra(IntentKeys.KEY_PARAM), null, null);
                    headerLayout.setTitle(getIntent().getStringExtra(POI_TITLE_KEY));
                } else {
                    if (getIntent().getStringExtra(IntentKeys.KEY_PARAM) != null) {
                        fillKeyword(getIntent().getStringExtra(IntentKeys.KEY_PARAM), null, null);
                    }
                    headerLayout.setTitle(keyEdit.getText().toString());
                }
                // A JSON POI list in the intent is shown directly; otherwise the keyword is
                // searched around the user.
                if (myLatLng != null && !firstLocation && !keyEdit.getText().toString().equals(key)) {
                    if (getIntent().getStringExtra(POI_LIST_KEY) != null) {
                        showPoiList((ArrayList) JsonUtils.fromJson(getIntent().getStringExtra(POI_LIST_KEY),
                                new TypeToken<ArrayList<PoiInfo>>() {
                                }.getType()));
                    } else {
                        searchNearby(0);
                    }
                }
                headerLayout.hideRightView();
                listView.setVisibility(View.GONE);
                pathwayGroup.setVisibility(View.GONE);
                mapGroup.setVisibility(View.GONE);
                mapView.setVisibility(View.GONE);
                findViewById(R.id.line1).setVisibility(View.VISIBLE);
                poiListGroup.setVisibility(View.VISIBLE);
                break;
            // The default branch serves ROUTE_FROM, ROUTE_PATHWAY, ROUTE_TO, SEARCH and PICK: the
            // keyword box takes focus so typing immediately produces suggestions, over a list
            // reloaded for that mode.
            default:
                headerGroup.setVisibility(View.VISIBLE);
                listGroup.setVisibility(View.VISIBLE);
                pathwayGroup.setVisibility(View.GONE);
                headerLayout.setVisibility(View.GONE);
                // Focusing keyEdit here fires onFocusChange, which for these modes only opens the
                // soft keyboard.
                keyEdit.requestFocus();
                cameraLayout.setVisibility(View.GONE);
                headerLayout.setTitle("");
                headerLayout.hideRightView();
                mapGroup.setVisibility(View.GONE);
                mapView.setVisibility(View.GONE);
                findViewById(R.id.line1).setVisibility(View.VISIBLE);
                poiListGroup.setVisibility(View.GONE);
                listView.setBackgroundDrawable(null);
                refreshListItems();
                break;
        }
    }

    /**
     * ROUTE_FROM is the mode in which a list pick becomes the home entry (type "1"), as handled in
     * onItemClick.
     */
    private void enterHomeEdit() {
        switchMode(MODE_ROUTE_FROM);
    }

    /**
     * ROUTE_PATHWAY is the mode in which a list pick becomes the company entry (type "2").
     */
    private void enterCompanyEdit() {
        switchMode(MODE_ROUTE_PATHWAY);
    }

    /**
     * Request code 0 makes onActivityResult reload the history and footer when the favorites page
     * returns RESULT_OK.
     */
    private void openFavorites() {
        Intent favIntent = new Intent(getPageActivity(), PageMapFavorites.class);
        startActivityForResult(favIntent, 0);
    }

    /**
     * The shortcut header belongs only to COMPANY mode; in other modes the list shows history or
     * suggestions without it.
     */
    private void addListHeader() {
        if (mode == MODE_COMPANY) {
            listView.addHeaderView(listHeaderView);
        }
    }

    /**
     * Re-synchronises the history list with the current mode: fixes the header, updates the
     * footer, refills or filters the data and makes sure historyAdapter is the attached adapter.
     */
    private void refreshListItems() {
        // The header is always removed first so repeated calls never add it twice.
        listView.removeHeaderView(listHeaderView);
        addListHeader();
        updateFooter();

        // When picking home or company only single places make sense, so saved routes are removed
        // from the in-memory list, walking backwards so removals do not shift indices still to be
        // visited. Other modes reload the full list from the store.
        if (mode == MODE_ROUTE_FROM || mode == MODE_ROUTE_PATHWAY) {
            for (int i = historyList.size() - 1; i >= 0; i--) {
                if (historyList.get(i).getRoute() != null) {
                    historyList.remove(i);
                }
            }
        } else {
            loadHistory();
        }
        // If suggestions are attached or no adapter exists yet, historyAdapter is set; otherwise
        // the already attached history list only needs a redraw.
        if (!isShowingSuggestions() && listView.getAdapter() != null) {
            historyAdapter.notifyDataSetChanged();
        } else {
            listView.setAdapter(historyAdapter);
        }
    }

    /**
     * Refills historyList in place from the store so historyAdapter, which holds this same list,
     * sees the change; it redraws only when the history tab (index 0) is showing rather than
     * suggestions or favorites.
     */
    private void loadHistory() {
        if (historyList != null) {
            historyList.clear();
        }
        historyList.addAll(historyStore.getAll());
        if (!isShowingSuggestions() && navigationBar.getClickIndex() == 0) {
            historyAdapter.notifyDataSetChanged();
        }
    }

    /**
     * ListView wraps its adapter in a HeaderViewListAdapter once headers or footers are added, so
     * the wrapped adapter has to be unwrapped before comparing it with suggestionAdapter.
     */
    private boolean isShowingSuggestions() {
        if (listView.getAdapter() != null &&
                listView.getAdapter() instanceof HeaderViewListAdapter) {
            return suggestionAdapter.equals(((HeaderViewListAdapter) listView.getAdapter()).getWrappedAdapter());
        } else {
            return suggestionAdapter.equals(listView.getAdapter());
        }
    }

    /**
     * Suggestions are shown without the shortcut header or footer; the adapter is attached once
     * and afterwards only redrawn.
     */
    private void showSuggestions() {
        listView.removeHeaderView(listHeaderView);
        setFooterText(0);

        if (!isShowingSuggestions()) {
            listView.setAdapter(suggestionAdapter);
        } else {
            suggestionAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Chooses the footer: hidden for suggestions; on the favorites tab a "none" message when empty
     * and nothing otherwise; on the history tab a "none" message when empty or a clear action with
     * its icon when there is history.
     */
    private void updateFooter() {
        if (isShowingSuggestions()) {
            setFooterText(0);
        } else {
            if (navigationBar.getClickIndex() == 1) {
                if (favoriteList == null || favoriteList.size() == 0) {
                    setFooterText(R.string.favorites_none);
                    setClearButtonVisible(false);
                } else {
                    setFooterText(0);
                }
            } else {
                if (historyList.size() == 0) {
                    setFooterText(R.string.search_history_none);
                    setClearButtonVisible(false);
                } else {
                    setFooterText(R.string.search_history_clear);
                    setClearButtonVisible(true);
                }
            }
        }
    }

    /**
     * The clear icon is sized to the px_30 dimension, and the click listener is attached only
     * together with the icon so an empty-history message is not clickable.
     */
    private void setClearButtonVisible(boolean visible) {
        if (visible) {
            Drawable drawable = getResources().getDrawable(R.mipmap.common_clear);
            drawable.setBounds(0, 0,
                    getResources().getDimensionPixelSize(R.dimen.px_30), getResources().getDimensionPixelSize(R.dimen.px_30));
            clearHistoryText.setCompoundDrawables(drawable, null, null, null);
            clearHistoryText.setCompoundDrawablePadding(getResources().getDimensionPixelSize(R.dimen.px_14));
            clearHistoryText.setOnClickListener(this);
        } else {
            clearHistoryText.setCompoundDrawables(null, null, null, null);
            clearHistoryText.setOnClickListener(null);
        }
    }

    /**
     * Resource id 0 means no footer, so the whole footer layout is hidden rather than showing an
     * empty text.
     */
    private void setFooterText(int resourceId) {
        if (resourceId > 0) {
            clearHistoryText.setText(resourceId);
            footerLayout.setVisibility(View.VISIBLE);
        } else {
            footerLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Does nothing until the first location fix has set myLatLng.
     */
    private void moveToMyLocation() {
        if (myLatLng != null) {
            MapStatusUpdate update = MapStatusUpdateFactory.newLatLng(myLatLng);
            baiduMap.animateMapStatus(update);
        }
    }

    /**
     * Adds a route marker; type 4 is the start, 5 the pathway and 6 the destination.
     */
    private void addRouteMarker(final PoiInfo poiInfo, int type) {
        // The marker's look is a small inflated layout whose label depends on the type; the layout
        // is turned into a bitmap icon positioned from the POI's string coordinates, which must
        // parse as doubles.
        LinearLayout marker = (LinearLayout) LayoutInflater.from(getPageActivity()).inflate(R.layout.map_home_marker, null);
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
        ((TextView) marker.findViewById(R.id.text)).setText(text);
        MarkerOptions options = new MarkerOptions()
                .position(new LatLng(Double.parseDouble(poiInfo.getLatBd()),
                        Double.parseDouble(poiInfo.getLonBd()))).icon(BitmapDescriptorFactory.fromView(marker));
        // Every route marker also becomes a pager item; insertRouteItem keeps pathwayItems ordered
        // by type and merges earlier stops into a destination item.
        MapHistoryPagerAdapter.HistoryItem item = new MapHistoryPagerAdapter.HistoryItem();
        item.order = type;
        item.history = new MapHistory(poiInfo);
        insertRouteItem(item);
        // Start and pathway markers return right after drawing, so only a destination (or any type
        // other than 4 and 5) goes on to save history and refresh the pager. planRoute relies on
        // this by adding the destination last.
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
                // A route whose start has no uid and has no pathway is stored as the destination
                // alone, the same shape saveHistory uses for pathway-less routes.
                if (item.history.getRoute() != null && item.history.getRoute()[0] != null
                        && item.history.getRoute()[0].getUid() == null
                        && item.history.getRoute()[1] == null) {
                    item.history.setPoi(item.history.getRoute()[2]);
                    item.history.setRoute((PoiInfo[]) null);
                }
                break;
        }
        // Saving before loadHistory lets the new entry appear in the history list straight away.
        saveHistory(item.history);
        loadHistory();
        // A fresh adapter over pathwayItems replaces the search-result adapter, and the handler
        // then moves to the last page 500 ms later so the destination is shown.
        pagerAdapter = new MapHistoryPagerAdapter(getPageActivity(), pathwayItems, mode);
        pagerAdapter.setOnItemClickListener(this);
        pager.setAdapter(pagerAdapter);
        pagerHandler.sendEmptyMessageDelayed(0, 500);
    }

    /**
     * Removes every marker and overlay this page added and empties the pager lists; the user and
     * car markers are kept. The lists are cleared under the same locks the route and geocode
     * callbacks take.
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
        // Locking each list prevents a route or geocode callback from writing into an item while
        // the list is being emptied.
        synchronized (pathwayItems) {
            pathwayItems.clear();
        }
        synchronized (poiItems) {
            poiItems.clear();
        }
        synchronized (searchResultHistory) {
            searchResultHistory.clear();
        }
        pagerAdapter.notifyDataSetChanged();
        pager.setVisibility(View.GONE);
        if (mapInfoWindow != null) {
            baiduMap.hideInfoWindow();
        }
    }

    /**
     * 根据 tag 提取当前视图对应的 MapHistory
     */
    private MapHistory getHistoryFromTag(Object tag, String value) {
        // The tag may be a history-list holder, a pager holder or a MapHistory itself; the
        // returned object is the shared one, so the type change below is visible to every list
        // holding it.
        MapHistory item;
        if (tag instanceof HomeHistoryAdapter.HomeItemHolder) {
            item = ((HomeHistoryAdapter.HomeItemHolder) tag).data;
        } else if (tag instanceof MapHistoryPagerAdapter.HistoryViewHolder) {
            item = ((MapHistoryPagerAdapter.HistoryItem) ((MapHistoryPagerAdapter.HistoryViewHolder) tag).data).history;
            if (((MapHistoryPagerAdapter.HistoryItem) ((MapHistoryPagerAdapter.HistoryViewHolder) tag).data)
                    .addressComponent != null) {
                item.getPoi().setDistrict(((MapHistoryPagerAdapter.HistoryItem) ((MapHistoryPagerAdapter.HistoryViewHolder) tag)
                        .data).addressComponent.district);
            }
        } else {
            item = (MapHistory) tag;
        }
        // A single place gets the type directly; for a route every non-null stop gets it. The
        // values "0", "1" and "2" match the favorite, home and company split in applyFavorites.
        if (item.getPoi() != null) {
            item.getPoi().setType(value);
        } else if (item.getRoute() != null) {
            for (int i = 0; i < item.getRoute().length; i++) {
                if (item.getRoute()[i] != null)
                    item.getRoute()[i].setType(value);
            }
        }
        return item;
    }

    /**
     * Single click dispatcher for all views registered with this activity, keyed by view id; ids
     * from list rows and pager pages arrive here too, carrying their holder in the view tag.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                hideKeyboard();
                onBackPressed();
                break;
            case R.id.location:
                moveToMyLocation();
                break;
            case R.id.location_car:
                // The flag makes the next showCarMarker call centre the map on the car.
                moveToCarPending = true;
                loadingDialog = AlertUtils.showDialog(getPageActivity());
                requestConfig();
                break;
            case R.id.shop_4s:
                loadingDialog = AlertUtils.showDialog(getPageActivity());
                // The search uses the city stored in preferences by onReceiveLocation, or an empty
                // string before any fix.
                requestPoiDetail(PreferenceUtils.getString(AppConstants.WeatherKeys.CITY_KEY2, ""));
                break;
            case R.id.car_wash:
            case R.id.gas_station:
                searchCategory(v);
                break;
            case R.id.favorites:
                openFavorites();
                break;
            case R.id.group_home:
                openPoiFromView(homeText);
                break;
            case R.id.home_edit:
                enterHomeEdit();
                break;
            case R.id.group_company:
                goToPoi(companyText);
                keyEdit.setText("");
                break;
            case R.id.company_edit:
                enterCompanyEdit();
                keyEdit.setText("");
                break;
            case R.id.pathway:
                switchMode(MODE_SEARCH);
                keyEdit.setText("");
                break;
            case R.id.from:
                switchMode(MODE_ROUTE_TO);
                keyEdit.setText("");
                break;
            case R.id.to:
                switchMode(MODE_PICK);
                keyEdit.setText("");
                break;
            case R.id.go_here:
                startRoutePlan(v);
                break;
            case R.id.call:
                // The phone text comes from the row's holder, and the dialer is opened only when
                // there is a number, so an empty entry does nothing.
                String number = ((PoiHistoryAdapter.PoiHolder) v.getTag()).phoneText.getText().toString();
                if (number.length() > 0) {
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    intent.setData(Uri.parse("tel:" + number));
                    startActivity(intent);
                }
                break;
            case R.id.map:
                switchMode(MODE_MAP_POI);
                // Showing the list item on the map: if the pager is already on that page,
                // onPageSelected is called directly because setCurrentItem to the same page
                // reports no change.
                int position = ((PoiHistoryAdapter.PoiHolder) v.getTag()).position;
                if (position == pager.getCurrentItem()) {
                    onPageSelected(position);
                }
                pager.setCurrentItem(position);
                break;
            case R.id.add:
                // The add button toggles: when the pathway container is visible the pathway is
                // removed and cleared, otherwise the container is shown.
                togglePathwayAdd(findViewById(R.id.container).getVisibility() == View.VISIBLE);
                break;
            case R.id.delete:
                removeHistory(v, "0");
                break;
            case R.id.send:
                saveHistoryItem(v, "0");
                break;
            case R.id.favorite:
                pickPoi(v);
                break;
            case R.id.exchange:
                exchangeFromTo();
                break;
            // Clears stored history and reloads the now empty list.
            case R.id.text:
                historyStore.clear();
                loadHistory();
                break;
            // The footer's clear action empties the in-memory list and the store, then the footer
            // switches to its empty message.
            case R.id.text2:
                historyList.clear();
                historyAdapter.notifyDataSetChanged();
                historyStore.clear();
                updateFooter();
                break;
            case R.id.camera:
                startActivityForResult(new Intent(getPageContext(), CameraActivity.class), 100);
                break;
            case R.id.traffic:
                // The toast text uses the state before toggling; for example, traffic on (enabled
                // true) becomes off and shows the disabled message.
                boolean enabled = baiduMap.isTrafficEnabled();
                baiduMap.setTrafficEnabled(!enabled);
                if (baiduMap.isTrafficEnabled()) {
                    trafficText.setCompoundDrawablesWithIntrinsicBounds(null,
                            getResources().getDrawable(R.mipmap.map_home_traffic), null, null);
                } else {
                    trafficText.setCompoundDrawablesWithIntrinsicBounds(null,
                            getResources().getDrawable(R.mipmap.map_home_traffic_off), null, null);
                }
                AlertUtils.showShortToast(getPageActivity(), getResources().getString(!enabled
                        ? R.string.traffic_enable : R.string.traffic_unable));

                break;
            case R.id.zoom_in:
                onZoomInClick(v);
                break;
            case R.id.zoom_out:
                onZoomOutClick(v);
                break;
        }
    }

    /**
     * Passing true removes the pathway, clearing both its text and tag so planRoute no longer adds
     * a pathway stop; false just shows the pathway row.
     */
    private void togglePathwayAdd(boolean show) {
        if (show) {
            addPathwayButton.setImageResource(R.mipmap.map_pathway_add);
            findViewById(R.id.container).setVisibility(View.GONE);
            pathwayText.setText("");
            pathwayText.setTag(null);
        } else {
            addPathwayButton.setImageResource(R.mipmap.map_pathway_delete);
            findViewById(R.id.container).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Validates the form, then draws start, optional pathway and destination markers on the map; a
     * field with no PoiInfo tag falls back to the user's last location.
     */
    private void planRoute() {
        // A route can be planned when the destination has a picked POI, or when the destination
        // has text and the start has a picked POI; otherwise the toast names whichever side is
        // missing, the start first.
        if (toText.getTag() == null
                && !(toText.getText().length() > 0 && fromText.getTag() != null)) {
            if (fromText.getTag() == null &&
                    fromText.getText().length() == 0) {
                AlertUtils.showShortToast(getPageActivity(), getResources().getString(R.string.from_input_no));
            } else {
                AlertUtils.showShortToast(getPageActivity(), getResources().getString(R.string.to_input_no));
            }
        } else {
            // Identical start and destination uids are rejected before the map is touched.
            if (fromText.getTag() != null && toText.getTag() != null
                    && ((PoiInfo) fromText.getTag()).getUid().equals(((PoiInfo) toText.getTag()).getUid())) {
                AlertUtils.showShortToast(getPageActivity(), getResources().getString(R.string.from_to_input));
                return;
            }
            switchMode(MODE_MAP_POI);
            // The destination is added last because addRouteMarker only saves and refreshes the
            // pager for the destination type.
            if (fromText.getTag() != null) {
                addRouteMarker((PoiInfo) fromText.getTag(), 4);
            } else {
                addRouteMarker(new PoiInfo(lastLocation), 4);
            }
            if (pathwayText.getTag() != null) {
                addRouteMarker((PoiInfo) pathwayText.getTag(), 5);
            }
            if (toText.getTag() != null) {
                addRouteMarker((PoiInfo) toText.getTag(), 6);
            } else {
                addRouteMarker(new PoiInfo(lastLocation), 6);
            }
        }
    }

    /**
     * Writes a keyword into the box, appending a space, the uid and the district when a uid is
     * given, and stores the uid as the box's tag. For example, name "Park", uid "u1", district "D"
     * gives "Park u1D".
     */
    private void fillKeyword(String name, String uid, String district) {
        if (name == null) return;
        String districtText = "";
        // All current callers pass a null uid, so the text is just the name and the tag becomes
        // null.
        if (uid != null && uid.length() > 0) {
            districtText = " " + uid + district;
        }
        keyEdit.setTag(uid);
        keyEdit.setText(name + districtText);
        keyEdit.setSelection(keyEdit.getText().length());
    }

    /**
     * Swaps both the visible text and the PoiInfo tag, so a field meaning "my position" (null tag)
     * moves along with its text.
     */
    private void exchangeFromTo() {
        String temp = fromText.getText().toString();
        PoiInfo tag = (PoiInfo) fromText.getTag();
        fromText.setText(toText.getText().toString());
        fromText.setTag(toText.getTag());
        toText.setText(temp);
        toText.setTag(tag);
    }

    /**
     * Category shortcuts search using the button's own label as the keyword, after switching to
     * the map view.
     */
    private void searchCategory(View view) {
        switchMode(MODE_MAP_POI);
        String query = ((TextView) view).getText().toString();
        // The 4S shortcut's label is replaced by a different string resource before searching.
        if (query.equals(getResources().getString(R.string.shop_4s))) {
            query = getResources().getString(R.string.sem);
        }
        keyEdit.setText(query);
        searchNearby(0);
    }

    /**
     * Sends a nearby keyword search around myLatLng with a 100000 radius, closest first; results
     * arrive in onGetPoiResult, where page 0 replaces earlier results.
     */
    private void searchNearby(int page) {
        // A keyword of exactly two space-separated parts searches only the first part, which
        // strips the suffix fillKeyword can append; for example "Park u1D" searches "Park", while
        // "a b c" is sent whole.
        String[] filters = keyEdit.getText().toString().split(" ");
        String strCity = (String) keyEdit.getTag();
        if (strCity != null) {
            int size = strCity.length();
        }
        String strKeyword = keyEdit.getText().toString();
        if (filters.length == 2) {
            strKeyword = filters[0];
        }
        poiSearch.searchNearby((new PoiNearbySearchOption()).keyword(strKeyword)
                .location(myLatLng).radius(100000)
                .sortType(PoiSortType.distance_from_near_to_far)
                .pageNum(page));
    }

    /**
     * Opens the route-planning page with a three-stop route built from the tapped pager item, then
     * records that route in history.
     */
    private void startRoutePlan(View v) {
        Intent intent = new Intent(getPageActivity(), PageMapRoutePlan.class);
        MapHistoryPagerAdapter.HistoryViewHolder holder = (MapHistoryPagerAdapter.HistoryViewHolder) v.getTag();
        MapHistory item = new MapHistory();
        // A single place becomes a route from the user's last location, with no pathway, to that
        // place.
        if (((MapHistoryPagerAdapter.HistoryItem) holder.data).history.getRoute() == null) {
            item.setRoute(new PoiInfo[]{new PoiInfo(lastLocation), null,
                    ((MapHistoryPagerAdapter.HistoryItem) holder.data).history.getPoi()
            });
        } else if (((MapHistoryPagerAdapter.HistoryItem) holder.data).history.getRoute() != null) {
            // For an existing route the start and destination are kept only when they carry a uid;
            // otherwise the user's last location takes their place, while a pathway is copied as
            // is.
            item.setRoute(new PoiInfo[3]);
            if (((MapHistoryPagerAdapter.HistoryItem) holder.data).history.getRoute()[0] != null
                    && ((MapHistoryPagerAdapter.HistoryItem) holder.data).history.getRoute()[0].getUid() != null) {
                item.getRoute()[0] = ((MapHistoryPagerAdapter.HistoryItem) holder.data).history.getRoute()[0];
            } else {
                item.getRoute()[0] = new PoiInfo(lastLocation);
            }
            if (((MapHistoryPagerAdapter.HistoryItem) holder.data).history.getRoute()[1] != null) {
                item.getRoute()[1] = ((MapHistoryPagerAdapter.HistoryItem) holder.data).history.getRoute()[1];
            }
            if (((MapHistoryPagerAdapter.HistoryItem) holder.data).history.getRoute()[2] != null
                    && ((MapHistoryPagerAdapter.HistoryItem) holder.data).history.getRoute()[2].getUid() != null) {
                item.getRoute()[2] = ((MapHistoryPagerAdapter.HistoryItem) holder.data).history.getRoute()[2];
            } else {
                item.getRoute()[2] = new PoiInfo(lastLocation);
            }
        }
        putIntentObject(intent, IntentKeys.KEY_PARAM, item);
        startActivity(intent);
        // saveHistory stores this route whole only when it has a pathway; without one only the
        // destination is stored.
        saveHistory(item);
        loadHistory();
    }

    /**
     * Sends a route request for a history entry: a route's middle stops become access points and
     * its last stop the destination, while a single place is sent with no access points. The uid
     * argument is passed on as the type to stamp.
     */
    private void saveHistoryItem(View view, String uid) {
        MapHistory poi = getHistoryFromTag(view.getTag(), uid);
        if (poi.getRoute() != null) {
            ArrayList<AccessPoint> wayPoints = new ArrayList<>();
            // Only the inner slots are waypoints; for the usual three-slot route that is index 1
            // alone, and null slots are skipped.
            for (int i = 1; i < poi.getRoute().length - 1; i++) {
                PoiInfo w = poi.getRoute()[i];
                if (w != null) {
                    AccessPoint p = new AccessPoint();
                    p.setAccessPointName(w.getName());
                    p.setAccessPointX(w.getLonBd());
                    p.setAccessPointY(w.getLatBd());
                    wayPoints.add(p);
                }
            }
            // The last slot is read without a null check, so a route passed here is expected to
            // have its destination set.
            PoiInfo lastPoi = poi.getRoute()[poi.getRoute().length - 1];
            requestRoute(lastPoi.getName(), lastPoi.getLatBd(), lastPoi.getLonBd(), wayPoints);
        } else {
            PoiInfo p = poi.getPoi();
            requestRoute(p.getName(), p.getLatBd(), p.getLonBd(), null);
        }
    }

    /**
     * A route with a pathway is stored whole; without one only its destination (slot 2) is stored,
     * so two plans to the same place differ in history only when a stop lies between them.
     */
    private void saveHistory(MapHistory poi) {
        if (poi.getRoute() != null) {
            if (poi.getRoute()[1] != null) {
                historyStore.save(poi);
            } else {
                historyStore.save(new MapHistory(poi.getRoute()[2]));
            }
        } else if (poi.getRoute() == null) {
            historyStore.save(poi);
        }
    }

    /**
     * On the history tab (index 0) the entry is deleted from the local store and the list
     * reloaded; on the favorites tab the POI is sent to the server with requestNearbyPoi instead.
     */
    private void removeHistory(View view, String uid) {
        if (navigationBar.getClickIndex() == 0) {
            historyStore.delete(getHistoryFromTag(view.getTag(), uid));
            loadHistory();
            updateFooter();
        } else {
            ArrayList<PoiInfo> list = new ArrayList<>();
            list.add(getHistoryFromTag(view.getTag(), uid).getPoi());
            requestNearbyPoi(list);
        }
    }

    /**
     * Fills the route form from a picked entry. A route fills all three fields; a single place
     * fills only the given field.
     */
    private void fillRouteFields(TextView textView, MapHistory poi) {
        if (poi.getRoute() != null) {
            // A stop with no uid is shown as the user's position with a null tag, so planRoute
            // substitutes lastLocation for it.
            if (poi.getRoute()[0] != null && poi.getRoute()[0].getUid() != null) {
                fromText.setText(poi.getRoute()[0].getName());
                fromText.setTag(poi.getRoute()[0]);
            } else {
                fromText.setText(R.string.position_user);
                fromText.setTag(null);
            }
            if (poi.getRoute()[1] != null) {
                pathwayText.setText(poi.getRoute()[1].getName());
                pathwayText.setTag(poi.getRoute()[1]);
                togglePathwayAdd(false);
            } else {
                togglePathwayAdd(true);
            }
            if (poi.getRoute()[2] != null && poi.getRoute()[2].getUid() != null) {
                toText.setText(poi.getRoute()[2].getName());
                toText.setTag(poi.getRoute()[2]);
            } else {
                toText.setText(R.string.position_user);
                toText.setTag(null);
            }
        } else {
            // The PoiInfo tag is what planRoute and exchangeFromTo read, not the displayed name.
            textView.setText(poi.getPoi().getName());
            textView.setTag(poi.getPoi());
        }
    }

    /**
     * The type stamped on the picked POI follows the mode: "1" when picking home, "2" when picking
     * company, "0" otherwise.
     */
    private void pickPoi(View view) {
        String id = "0";
        if (mode == MODE_ROUTE_FROM) {
            id = "1";
        } else if (mode == MODE_ROUTE_PATHWAY) {
            id = "2";
        }
        PoiInfo poi = getHistoryFromTag(view.getTag(), id).getPoi();
        // In MODE_SEARCH, or on a page opened in it (PageMapPathway's pick), the picked POI is
        // returned to the caller and this page closes.
        if (mode == MODE_SEARCH || getIntent().getIntExtra(IntentKeys.KEY_PAGE_CODE, 0) == MODE_SEARCH) {
            Intent intent = new Intent();
            intent.putExtra(IntentKeys.KEY_PARAM, poi);
            setResult(RESULT_OK, intent);
            finish();
        } else {
            // Outside search mode the picked POI is sent to the server with requestPoiList.
            ArrayList<PoiInfo> list = new ArrayList<>();
            list.add(poi);
            requestPoiList(list);
        }
    }

    /**
     * Tapping the company entry routes to the saved place if one is set; with no saved place it
     * opens the company picker instead.
     */
    private void goToPoi(View view) {
        if (view.getTag() != null) {
            switchMode(MODE_MAP_POI);
            addRouteMarker((PoiInfo) view.getTag(), 6);
        } else {
            enterCompanyEdit();
        }
    }

    /**
     * Same as goToPoi for the home entry: a saved place is routed to, otherwise the home picker
     * opens.
     */
    private void openPoiFromView(View view) {
        if (view.getTag() != null) {
            switchMode(MODE_MAP_POI);
            addRouteMarker((PoiInfo) view.getTag(), 6);
        } else {
            enterHomeEdit();
        }
    }

    /**
     * Geocoder / Direction Query
     */
    @Override
    public void onRouteResult(RouteSearchHelper.RouteRequest poi) {
        // The status sign selects the list and its magnitude is position + 1, as set in
        // onPageSelected. For example, -2 updates pathwayItems[1] and 3 updates poiItems[2]. The
        // size check drops results for items cleared since the request was queued.
        if (poi.status < 0) {
            synchronized (pathwayItems) {
                if (pathwayItems.size() > Math.abs(poi.status) - 1) {
                    pathwayItems.get(Math.abs(poi.status) - 1).time =
                            "约" + poi.distance + " 预计" + poi.duration;
                }
                pagerAdapter.setItems(pathwayItems);
            }
        } else {
            synchronized (poiItems) {
                if (poiItems.size() > poi.status - 1) {
                    poiItems.get(poi.status - 1).time =
                            "约" + poi.distance + " 预计" + poi.duration;
                }
                pagerAdapter.setItems(poiItems);
            }
        }
        pagerAdapter.notifyDataSetChanged();
    }

    /**
     * Uses the same sign and position + 1 encoding as onRouteResult, storing the reverse-geocoded
     * address on the item; getHistoryFromTag later copies its district onto the POI.
     */
    @Override
    public void onGeocodeResult(RouteSearchHelper.RouteRequest poi) {
        if (poi.status < 0) {
            synchronized (pathwayItems) {
                if (pathwayItems.size() > Math.abs(poi.status) - 1) {
                    pathwayItems.get(Math.abs(poi.status) - 1).addressComponent = poi.address;
                }
            }
        } else {
            synchronized (poiItems) {
                if (poiItems.size() > poi.status - 1) {
                    poiItems.get(poi.status - 1).addressComponent = poi.address;
                }
            }
        }
    }

    /**
     * Overlay for keyword search results: tapping a marker selects the pager page at the marker's
     * index and, for places with catering details, also runs a detail search reported in
     * onGetPoiDetailResult.
     */
    private class PoiMarkerOverlay extends PoiOverlay {

        public PoiMarkerOverlay(BaiduMap baiduMap) {
            super(baiduMap);
        }

        @Override
        public boolean onPoiClick(int index) {
            super.onPoiClick(index);
            // The index refers to the POI list of the result given to setData.
            com.baidu.mapapi.search.core.PoiInfo poiInfo = getPoiResult().getAllPoi().get(index);
            if (poiInfo.hasCaterDetails) {
                poiSearch.searchPoiDetail((new PoiDetailSearchOption()).poiUid(poiInfo.uid));
            }
            pager.setCurrentItem(index);
            return true;
        }
    }

    /**
     * Overlay for POI lists shown by showPoiList; tapping a marker only selects the pager page at
     * the same index.
     */
    private class SuggestionMarkerOverlay extends app.map.overlay.PoiMarkerOverlay {

        public SuggestionMarkerOverlay(BaiduMap baiduMap) {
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
     * Handles each location fix: updates the map's location layer, the current city and myLatLng,
     * runs the one-time intent action on the first fix, persists position and city, and redraws
     * the rotated user marker.
     */
    @Override
    public void onReceiveLocation(BDLocation bdLocation) {
        if (bdLocation == null || mapView == null) {
            return;
        }
        // Fixes arriving after onDestroy are ignored because mapView is nulled there.
        lastLocation = bdLocation;
        MyLocationData locData = new MyLocationData.Builder() // 设置定位数据的accuracy、定位数据的纬度,经度
                .accuracy(bdLocation.getRadius())
                .direction(bdLocation.getDirection() < 0 ? 100 : bdLocation.getDirection())
                .latitude(bdLocation.getLatitude()).longitude(bdLocation.getLongitude()).build();
        baiduMap.setMyLocationData(locData);
        currentCity = bdLocation.getCity();
        myLatLng = new LatLng(bdLocation.getLatitude(), bdLocation.getLongitude());
        // The first fix zooms to level 18 on the user and starts whatever the intent asked for,
        // since searches and route markers need a position.
        if (firstLocation) {
            firstLocation = false;

            MapStatus.Builder builder = new MapStatus.Builder();
            builder.target(myLatLng).zoom(18.0f);
            baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));

            // Priority: a passed MapHistory is routed to from here; otherwise a passed list is
            // shown in LIST mode; otherwise any non-HOME start searches the keyword.
            MapHistory poi = getIntentObject(getIntent(), MAP_POI_KEY, MapHistory.class);
            if (poi != null) {
                addRouteMarker(new PoiInfo(bdLocation), 4);
                addRouteMarker(poi.getPoi(), 6);
            } else if (getIntent().getIntExtra(IntentKeys.KEY_PAGE_CODE, 0) == MODE_LIST
                    && getIntent().getStringExtra(POI_LIST_KEY) != null) {
                showPoiList((ArrayList) JsonUtils.fromJson(getIntent().getStringExtra(POI_LIST_KEY),
                        new TypeToken<ArrayList<PoiInfo>>() {
                        }.getType()));
            } else if (getIntent().getIntExtra(IntentKeys.KEY_PAGE_CODE, 0) != MODE_HOME) {
                searchNearby(0);
            }
        }
        // Position is stored as "lat,lon" and the city under its own key; the 4S shortcut reads
        // that city.
        PreferenceUtils.putString(AppConstants.WeatherKeys.LATLON_KEY2, bdLocation.getLatitude() + "," + bdLocation.getLongitude());
        PreferenceUtils.putString(AppConstants.WeatherKeys.CITY_KEY2, currentCity);
        MarkerOptions myLocationOptions = new MarkerOptions()
                .position(myLatLng).icon(BitmapDescriptorFactory
                        .fromResource(R.mipmap.map_home_marker_my));
        if (myLocationMarker != null) {
            myLocationMarker.remove();
            myLocationMarker = null;
        }
        myLocationMarker = (Marker) baiduMap.addOverlay(myLocationOptions);
        myLocationMarker.setAnchor(0.5f, 0.5f);
        // A negative direction gives a fixed 10 degree rotation; otherwise the marker turns by 90
        // minus the heading, so a heading of 30 gives 60.
        myLocationMarker.setRotate(bdLocation.getDirection() < 0 ? 10f : 90f - bdLocation.getDirection());
    }

    /**
     * Shows the last pager item once the route markers have been placed.
     */
    Handler pagerHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            // When the pager is already on the last page onPageSelected is called directly, since
            // moving to the same page reports no change.
            if (pager.getCurrentItem() == pager.getAdapter().getCount() - 1) {
                onPageSelected(pager.getAdapter().getCount() - 1);
            }
            pager.setCurrentItem(pager.getAdapter().getCount() - 1);
            pager.setVisibility(View.VISIBLE);
        }
    };

    /**
     * Routes each finished server command to its handler by comparing the request's local command
     * string; each branch parses the JSON into the type that handler expects. The loading dialog
     * is closed for every command.
     */
    @Override
    public void onRequestSuccess(CommandRequest request, ApiResponse response) {
        super.onRequestSuccess(request, response);
        AlertUtils.dismissDialog(loadingDialog);
        // Matching is by exact string, so a command not listed here gets only the dialog
        // dismissal.
        if (request.getLocalCommand().equals("5jB1Ru+DGi3MAfac6icIHdeE2BG71HXtiCpd+6aV5XpnwEju8BSV7Q==")) {
            PoiDetailResponse resp = new Gson().fromJson(response.toJsonString(), PoiDetailResponse.class);
            applyCarPosition(resp);
        } else if (request.getLocalCommand().equals("5jB1Ru+DGi3MAfac6icIHXAzCU+JxIo+x7FgFPpzVWM=")) {
            PoiListResponse resp = new Gson().fromJson(response.toJsonString(), PoiListResponse.class);
            applyFavorites(resp);
        } else if (request.getLocalCommand().equals("5jB1Ru+DGi3MAfac6icIHeAjNmt+tJEQdVUhkYKMt68=")) {
            PoiListRequest req = new Gson().fromJson(request.getData().toString(), PoiListRequest.class);
            RouteResponse resp = new Gson().fromJson(response.toJsonString(), RouteResponse.class);
            applyAddFavorite(req, resp);
        } else if (request.getLocalCommand().equals("5jB1Ru+DGi3MAfac6icIHUqBZ3OxKvWXMNUnJdRBXWs=")) {
            PoiListReply req = new Gson().fromJson(request.getData().toString(), PoiListReply.class);
            RouteResponse resp = new Gson().fromJson(response.toJsonString(), RouteResponse.class);
            applyRemoveFavorite(req, resp);
        } else if (request.getLocalCommand().equals("5jB1Ru+DGi3MAfac6icIHardep7qZ2ef8ACuGvm36Q8=")) {
            showMessage(new Gson().fromJson(response.toJsonString(), ConfigResponse.class));
        } else if (request.getLocalCommand().equals("5jB1Ru+DGi3MAfac6icIHa6LkB/VBddLIJNLiiivvH0=")) {
            JudgementList resp = JsonUtils.fromJsonOrNull(response.toJsonString(), JudgementList.class);
            applyDealers(resp);
        }
    }

    /**
     * Any failed command closes the dialog and toasts the server's message.
     */
    @Override
    public void onRequestFailure(CommandRequest request, ApiResponse response) {
        super.onRequestFailure(request, response);
        AlertUtils.dismissDialog(loadingDialog);
        // For two of the commands, while a keyword is present, the suggestion list is redrawn so
        // its rows show their current state again.
        if (keyEdit.getText().length() > 0) {
            if (request.getLocalCommand().equals("5jB1Ru+DGi3MAfac6icIHeAjNmt+tJEQdVUhkYKMt68=")) {
                suggestionAdapter.notifyDataSetChanged();
            } else if (request.getLocalCommand().equals("5jB1Ru+DGi3MAfac6icIHUqBZ3OxKvWXMNUnJdRBXWs=")) {
                suggestionAdapter.notifyDataSetChanged();
            }
        }
        AlertUtils.showShortToast(getPageActivity(), response.getErrorMessage());
    }

    /**
     * Converts the dealer list into PoiInfo items (name, phone, address, city and coordinates) and
     * shows them on the map as a pager with markers; an empty or missing list only shows a toast.
     */
    private void applyDealers(JudgementList resp) {
        AlertUtils.dismissDialog(loadingDialog);
        ArrayList<DealerInfo> list = resp.getList();
        if (list == null || list.size() <= 0) {
            AlertUtils.showShortToast(getPageActivity(), "附近没有示例品牌4S店");
            return;
        }
        ArrayList<PoiInfo> items = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            PoiInfo info = new PoiInfo();
            info.setCity(list.get(i).getCity());
            info.setPhone(list.get(i).getTelephone());
            info.setAddress(list.get(i).getAddress());
            info.setLatBd(list.get(i).getLatitude());
            info.setLonBd(list.get(i).getLongitude());
            info.setName(list.get(i).getCompanyName());
            items.add(info);
        }
        switchMode(MODE_MAP_POI);
        showPoiList(items);
    }


    /**
     * A response without latitude is treated as no known car position and toasts instead of
     * drawing.
     */
    private void applyCarPosition(PoiDetailResponse resp) {
        if (resp != null && resp.getLat() != null) {
            showCarMarker(Double.parseDouble(resp.getLat()), Double.parseDouble(resp.getLon()));
        } else {
            AlertUtils.showShortToast(getPageActivity(), getResources().getString(R.string.car_position_none));
        }
    }

    /**
     * Replaces the local favorite store with the server list, then splits it by type: "0" entries
     * become the favorites list, "1" sets the home entry and "2" the company entry in the list
     * header.
     */
    private void applyFavorites(PoiListResponse resp) {
        favoriteStore.clear();
        favoriteStore.saveAll(resp.getPois());
        favoriteList = new ArrayList<>();
        for (int i = 0; i < resp.getPois().size(); i++) {
            PoiInfo item = (PoiInfo) resp.getPois().get(i);
            // getType is called directly, so every returned POI is expected to carry a type.
            if (item.getType().equals("0")) {
                MapHistory favorite = new MapHistory();
                favorite.setPoi(item);
                favoriteList.add(favorite);
            } else {
                if (item.getType().equals("1")) {
                    homeText.setText(item.getName());
                    homeText.setTag(item);
                    listHeaderView.findViewById(R.id.home_edit).setVisibility(View.VISIBLE);
                } else if (item.getType().equals("2")) {
                    companyText.setText(item.getName());
                    companyText.setTag(item);
                    listHeaderView.findViewById(R.id.company_edit).setVisibility(View.VISIBLE);
                }
            }
        }
        // The favorites tab is refreshed only if it is the selected tab; otherwise the list is
        // picked up on the next tab click.
        if (navigationBar.getSelectIndex() == 1) {
            historyAdapter.setItems(favoriteList);
            updateFooter();
        }
    }

    /**
     * After a favorite is saved on the server, an entry with the same uid in the loaded favorites
     * list is replaced, otherwise the POI is appended; the local store is updated even when the
     * list was never loaded.
     */
    private void applyAddFavorite(PoiListRequest req, RouteResponse resp) {
        String uid = ((PoiInfo) req.getPois().get(0)).getUid();
        boolean exists = false;
        if (favoriteList != null) {
            for (int i = 0; i < favoriteList.size(); i++) {
                if (favoriteList.get(i).getPoi().getUid().equals(uid)) {
                    MapHistory v = new MapHistory();
                    v.setPoi((PoiInfo) req.getPois().get(0));
                    favoriteList.set(i, v);
                    exists = true;
                    break;
                }
            }
            if (!exists) {
                favoriteList.add(new MapHistory((PoiInfo) req.getPois().get(0)));
            }
            historyAdapter.notifyDataSetChanged();
        }
        favoriteStore.save((PoiInfo) req.getPois().get(0));
        AlertUtils.showShortToast(getPageActivity(), resp.getMessage());
    }

    /**
     * Removes the first favorite with the same uid from the loaded list and from the local store,
     * then redraws.
     */
    private void applyRemoveFavorite(PoiListReply req, RouteResponse resp) {
        AlertUtils.showShortToast(getPageActivity(), resp.getMessage());
        String uid = ((PoiInfo) req.getPois().get(0)).getUid();
        if (favoriteList != null) {
            for (int i = 0; i < favoriteList.size(); i++) {
                if (favoriteList.get(i).getPoi().getUid().equals(uid)) {
                    favoriteList.remove(i);
                    break;
                }
            }
        }

        favoriteStore.delete((PoiInfo) req.getPois().get(0));
        historyAdapter.notifyDataSetChanged();
    }

    /**
     * Replaces the car marker at the given coordinates, centred on its anchor, and moves the map
     * there only when the car button asked for it.
     */
    private void showCarMarker(double lat, double lon) {
        carLatLng = new LatLng(lat, lon);
        MarkerOptions carLocationOptions = new MarkerOptions()
                .position(carLatLng)
                .icon(BitmapDescriptorFactory
                        .fromResource(R.mipmap.map_home_marker_car));
        if (carMarker != null) {
            carMarker.remove();
            carMarker = null;
        }
        carMarker = (Marker) baiduMap.addOverlay(carLocationOptions);
        carMarker.setAnchor(0.5f, 0.5f);
        // The flag is cleared before moving so later car updates leave the map where it is.
        if (moveToCarPending) {
            moveToCarPending = false;
            MapStatusUpdate update = MapStatusUpdateFactory.newLatLng(
                    new LatLng(carLatLng.latitude, carLatLng.longitude));
            baiduMap.animateMapStatus(update);
        }
    }

    private void showMessage(ConfigResponse resp) {
        AlertUtils.showShortToast(getPageActivity(), resp.getMessage());
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * Only typing in the focused box starts suggestion searches; text set programmatically while
     * unfocused is ignored. Non-blank text searches within the current city, and blank text brings
     * the history list back.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Every focused edit clears map overlays and pager items, since they belong to the
        // previous keyword.
        if (!keyEdit.hasFocus()) return;
        clearOverlays();
        if (s.toString().trim().length() > 0) {
            if (currentCity == null) {
                currentCity = "";
            }
            suggestionSearch.requestSuggestion((new SuggestionSearchOption()).keyword(s.toString().trim())
                    .city(currentCity));
        } else {
            refreshListItems();
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * Opening the search from the map (HOME or MAP_POI) switches to the COMPANY page; in the
     * picker modes focusing only shows the keyboard.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Forwards the event to the edit text, because this activity replaced it as the focus
        // listener.
        keyEdit.onFocusChange(v, hasFocus);
        if (hasFocus) {
            if (mode != MODE_HOME && mode != MODE_MAP_POI) {
                showInputMethod(keyEdit);
                return;
            }
            // From HOME the search needs a position, so focus is handed back to the header and a
            // wait message shown until the first fix.
            if (mode == MODE_HOME && myLatLng == null) {
                keyEdit.clearFocus();
                headerLayout.requestFocus();
                headerLayout.requestFocusFromTouch();
                AlertUtils.showShortToast(getPageActivity(), getResources().getString(R.string.location_wait));
                return;
            }
            switchMode(MODE_COMPANY);
        } else {
            hideKeyboard();
        }
    }

    /**
     * Handles two RESULT_OK returns: request 100 from the camera page carries a JSON text result,
     * and request 0 from the favorites page triggers a list reload.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 100) {
                String a = data.getStringExtra("result");
                try {
                    JSONObject resultObj = new JSONObject(a);
                    Object ret = resultObj.get("ret");
                    // ret equal to 0 means the result holds an item list; the address item's text
                    // becomes the keyword. Any other ret shows a retry toast and logs msg.
                    if (ret.equals(0)) {
                        JSONArray dataArray = resultObj.getJSONObject("data").getJSONArray("item_list");
                        String address = "";
                        //识别结果
                        for (int n = 0; n < dataArray.length(); n++) {
                            JSONObject object = dataArray.getJSONObject(n);
                            if (object.get("item").equals("地址")) {
                                address = object.get("itemstring").toString();

                            } else if (object.get("item").equals("公司")) {
                                object.get("itemstring").toString();
                            }
                        }

                        // PICK mode focuses keyEdit, so setting the address afterwards starts a
                        // suggestion search for it.
                        switchMode(MODE_PICK);
                        keyEdit.setText(address);

                    } else {
                        Toast.makeText(getPageContext(), "地址识别失败，请把名片对准取景框重试", Toast.LENGTH_LONG).show();
                        Log.e("", resultObj.get("msg").toString());

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }


            } else if (requestCode == 0) {
                // The favorites page may have changed stored data, so history and footer are
                // rebuilt.
                loadHistory();
                updateFooter();
            }

        }
    }

    /**
     * Back walks up the mode tree: HOME leaves the page, COMPANY returns to HOME, the picker modes
     * return to COMPANY, and MAP_POI returns to whichever screen opened it.
     */
    @Override
    public void onBackPressed() {
        switch (mode) {
            case MODE_HOME:
                super.onBackPressed();
                break;
            case MODE_COMPANY:
                switchMode(MODE_HOME);
                break;
            case MODE_MAP_POI:
                // MAP_POI opened from the result list goes back to the list, opened directly by
                // intent closes the page, and otherwise returns to the search page.
                if (previousMode == MODE_LIST) {
                    switchMode(MODE_LIST);
                } else if (getIntent().getIntExtra(IntentKeys.KEY_PAGE_CODE, 0) == MODE_MAP_POI) {
                    super.onBackPressed();
                } else {
                    switchMode(MODE_COMPANY);
                }
                break;
            // LIST closes the page only when the page was started in LIST; otherwise back does
            // nothing here.
            case MODE_LIST:
                if (getIntent().getIntExtra(IntentKeys.KEY_PAGE_CODE, 0) == MODE_LIST) {
                    super.onBackPressed();
                }
                break;
            default:
                switchMode(MODE_COMPANY);
                break;
        }
    }

    @Override
    public void onSwipeStart(SwipeLayout layout) {
    }

    @Override
    public void onSwipeEnd(SwipeLayout layout) {
    }

    /**
     * Callbacks for pager
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }


    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Reacts to a pager page: routes centre on their destination (or the user when it is missing),
     * single places queue a route and address lookup once and centre on the place, and anything
     * else centres on the user.
     */
    @Override
    public void onPageSelected(int position) {
        MapHistoryPagerAdapter.HistoryItem item = pagerAdapter.getItem(position);
        // Route items read slot 2, the destination, as filled by insertRouteItem.
        if (item.history.getRoute() != null) {
            PoiInfo poi = item.history.getRoute()[2];
            if (poi == null) {
                MapStatusUpdate update = MapStatusUpdateFactory.newLatLng(myLatLng);
                baiduMap.animateMapStatus(update);
            } else {
                MapStatusUpdate update = MapStatusUpdateFactory.newLatLng(poi.toLatLng());
                baiduMap.animateMapStatus(update);
            }
        } else if (item.history.getPoi() != null) {
            // A null time means no route answer has been stored yet, so the request is added at
            // the front of the helper's queue; once onRouteResult fills the time it is not asked
            // again.
            if (item.time == null) {
                DrivingRoutePlanOption option = new DrivingRoutePlanOption()
                        .from(PlanNode.withLocation(myLatLng))
                        .to(PlanNode.withLocation(item.history.getPoi().toLatLng()));
                RouteSearchHelper.RouteRequest request = new RouteSearchHelper.RouteRequest();
                // Position + 1 keeps 0 out of use, so the sign can tell the lists apart; for
                // example, position 0 of a route pager gives -1.
                request.status = position + 1;
                if (item.order != 0) {
                    request.status = -request.status;
                }
                request.drivingOption = option;
                request.geoOption = new ReverseGeoCodeOption().location(item.history.getPoi().toLatLng());
                routeHelper.addRequestFirst(request);
            }
            // Only search results (order 0) get an info window; route stops hide any open one.
            if (item.order == 0) {
                showInfoWindow(item.history.getPoi());
            } else if (mapInfoWindow != null) {
                baiduMap.hideInfoWindow();
            }
            MapStatusUpdate update = MapStatusUpdateFactory.newLatLng(item.history.getPoi().toLatLng());
            baiduMap.animateMapStatus(update);
        } else {
            MapStatusUpdate update = MapStatusUpdateFactory.newLatLng(myLatLng);
            baiduMap.animateMapStatus(update);
        }
    }

    /**
     * Replaces any open info window with one showing the POI's name and address, offset vertically
     * by the px_40_minus dimension.
     */
    private void showInfoWindow(PoiInfo poi) {
        View window = LayoutInflater.from(getPageActivity()).inflate(R.layout.map_home_info_window, null);
        ((TextView) window.findViewById(R.id.name)).setText(poi.getName());
        ((TextView) window.findViewById(R.id.address)).setText(poi.getAddress());
        if (mapInfoWindow != null) {
            baiduMap.hideInfoWindow();
        }
        mapInfoWindow = new InfoWindow(window, poi.toLatLng(), getResources()
                .getDimensionPixelSize(R.dimen.px_40_minus));
        baiduMap.showInfoWindow(mapInfoWindow);
    }

    /**
     * Keeps pathwayItems sorted by order 4, 5, 6 and returns the item's index: a smaller order is
     * inserted before, an equal order replaces, and a destination passing earlier stops absorbs
     * them into its three-slot route.
     */
    private int insertRouteItem(MapHistoryPagerAdapter.HistoryItem item) {
        for (int i = 0; i < pathwayItems.size(); i++) {
            MapHistoryPagerAdapter.HistoryItem current = pathwayItems.get(i);
            if (item.order < current.order) {
                pathwayItems.add(i, item);
                return i;
            } else if (item.order == current.order) {
                pathwayItems.set(i, item);
                return i;
            } else {
                // Example: pathwayItems holds start A (4) and pathway B (5); adding destination C
                // (6) passes both, builds route [A, B, C], clears its single POI and appends it at
                // index 2.
                if (item.order == 6) {
                    if (item.history.getRoute() == null) {
                        item.history.setRoute(new PoiInfo[3]);
                    }
                    if (item.history.getPoi() != null) {
                        item.history.getRoute()[2] = item.history.getPoi();
                        item.history.setPoi((PoiInfo) null);
                    }
                    if (current.order == 4) {
                        item.history.getRoute()[0] = current.history.getPoi();
                    } else if (current.order == 5) {
                        item.history.getRoute()[1] = current.history.getPoi();
                    }
                }
            }
        }
        pathwayItems.add(item);
        return pathwayItems.size() - 1;
    }

    /**
     * Switches the list between history (tab 0) and favorites; when favorites were never loaded a
     * request is sent and the adapter keeps its current items until a reply fills the list.
     */
    @Override
    public boolean onChildClick(int index, View view, View oldView) {
        if (index == 0) {
            historyAdapter.setItems(historyList);
        } else {
            if (favoriteList == null) {
                requestVersion();
            } else {
                historyAdapter.setItems(favoriteList);
            }
        }
        updateFooter();
        return false;
    }

    /**
     * Zooms in one level while below the map's maximum, re-enabling zoom out; at the maximum the
     * zoom-in button is disabled instead.
     */
    public void onZoomInClick(View v) {
        MapStatus ms = baiduMap.getMapStatus();
        if (ms.zoom < baiduMap.getMaxZoomLevel()) {
            MapStatusUpdate update = MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder()
                    .zoom(ms.zoom + 1).build());
            baiduMap.animateMapStatus(update);
            findViewById(R.id.zoom_out).setEnabled(true);
        } else {
            findViewById(R.id.zoom_in).setEnabled(false);
        }
    }

    /**
     * Mirror of zoom in: one level out while above the minimum, re-enabling zoom in, and disabling
     * zoom out at the limit.
     */
    public void onZoomOutClick(View v) {
        MapStatus ms = baiduMap.getMapStatus();
        if (ms.zoom > baiduMap.getMinZoomLevel()) {
            MapStatusUpdate update = MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder()
                    .zoom(ms.zoom - 1).build());
            baiduMap.animateMapStatus(update);
            findViewById(R.id.zoom_in).setEnabled(true);
        } else {
            findViewById(R.id.zoom_out).setEnabled(false);
        }
    }

    @Override
    public void onMapClick(LatLng latLng) {

    }

    /**
     * Handles nearby search results: page 0 replaces earlier results, each POI becomes a pager
     * item and a result-list row, page 0 is selected, and markers are drawn and the map zoomed to
     * fit them.
     */
    @Override
    public void onGetPoiResult(PoiResult result) {
        AlertUtils.dismissDialog(loadingDialog);
        if (result == null || result.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
            AlertUtils.showShortToast(getPageActivity(), "未找到结果");
            return;
        }
        if (result.error == SearchResult.ERRORNO.NO_ERROR) {
            AlertUtils.dismissDialog(loadingDialog);
            // Later pages keep what is shown and append their POIs.
            if (result.getCurrentPageNum() == 0) {
                clearOverlays();
            }
            for (int i = 0; i < result.getAllPoi().size(); i++) {
                MapHistoryPagerAdapter.HistoryItem item = new MapHistoryPagerAdapter.HistoryItem();
                item.order = 0;
                PoiInfo poi = new PoiInfo(result.getAllPoi().get(i));
                item.history = new MapHistory(poi);
                item.label = item.history.getPoi().getName();
                poiItems.add(item);
                searchResultHistory.add(item.history);
            }
            pagerAdapter.setItems(poiItems);

            pager.setVisibility(View.VISIBLE);
            // The same direct call to onPageSelected covers the pager already sitting on page 0.
            if (pager.getCurrentItem() == 0) {
                onPageSelected(0);
            }
            pager.setCurrentItem(0);

            if (mode == MODE_LIST) {
                poiListAdapter.notifyDataSetChanged();
            }

            poiOverlay = new PoiMarkerOverlay(baiduMap);
            baiduMap.setOnMarkerClickListener(poiOverlay);
            poiOverlay.setData(result);
            poiOverlay.addToMap();
            poiOverlay.zoomToSpan();
        } else if (result.error == SearchResult.ERRORNO.AMBIGUOUS_KEYWORD) {
            String strInfo = "在";
            for (CityInfo cityInfo : result.getSuggestCityList()) {
                strInfo += cityInfo.city;
                strInfo += ",";
            }
            strInfo += "找到结果";
            AlertUtils.showShortToast(getPageActivity(), strInfo);
            pager.setVisibility(View.GONE);
        }
    }

    /**
     * Same display as a search result but for a ready-made POI list: everything is replaced, page
     * 0 selected and a suggestion marker overlay drawn with map zoomed to its span.
     */
    private void showPoiList(ArrayList<PoiInfo> list) {
        AlertUtils.dismissDialog(loadingDialog);
        clearOverlays();
        poiItems.clear();
        searchResultHistory.clear();
        for (int i = 0; i < list.size(); i++) {
            MapHistoryPagerAdapter.HistoryItem item = new MapHistoryPagerAdapter.HistoryItem();
            item.order = 0;
            PoiInfo poi = list.get(i);
            item.history = new MapHistory(poi);
            item.label = item.history.getPoi().getName();
            poiItems.add(item);
            searchResultHistory.add(item.history);
        }
        pagerAdapter.setItems(poiItems);
        pager.setVisibility(View.VISIBLE);
        // The same direct call to onPageSelected covers the pager already sitting on page 0.
        if (pager.getCurrentItem() == 0) {
            onPageSelected(0);
        }
        pager.setCurrentItem(0);
        poiListAdapter.notifyDataSetChanged();
        suggestionOverlay = new SuggestionMarkerOverlay(baiduMap);
        baiduMap.setOnMarkerClickListener(suggestionOverlay);
        suggestionOverlay.setPois(list);
        suggestionOverlay.addToMap();
        suggestionOverlay.zoomToSpan();
    }

    @Override
    public void onGetPoiDetailResult(PoiDetailResult result) {
        if (result.error != SearchResult.ERRORNO.NO_ERROR) {
            AlertUtils.showShortToast(getPageActivity(), "抱歉，未找到结果");
        } else {
            AlertUtils.showShortToast(getPageActivity(), result.getName() + ": "
                    + result.getAddress());
        }
    }

    @Override
    public void onGetPoiIndoorResult(PoiIndoorResult poiIndoorResult) {

    }

    /**
     * Rebuilds the suggestion list from the result, keeping only entries with a key and a
     * non-empty uid; results arriving after the box was emptied are dropped.
     */
    @Override
    public void onGetSuggestionResult(SuggestionResult result) {
        if (result == null || result.getAllSuggestions() == null || keyEdit.getText().length() == 0) {
            return;
        }

        suggestionAdapter.clearSuggestions();
        for (SuggestionResult.SuggestionInfo info : result.getAllSuggestions()) {
            if (info.key != null && info.uid != null && info.uid.length() > 0) {
                suggestionAdapter.addSuggestion(info);
            }
        }

        showSuggestions();
    }

    /**
     * Callbacks for suggestion listview
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A row is either a suggestion, turned into a new single-place entry, or an existing
        // history entry taken from its holder.
        MapHistory poi;
        if (isShowingSuggestions()) {
            poi = new MapHistory();
            SuggestionAdapter.SuggestionViewHolder holder = (SuggestionAdapter.SuggestionViewHolder) view.getTag();
            poi.setPoi(new PoiInfo((SuggestionResult.SuggestionInfo) holder.data));
        } else {
            poi = ((HomeHistoryAdapter.HomeItemHolder) view.getTag()).data;
        }

        hideKeyboard();
        headerLayout.requestFocus();
        headerLayout.requestFocusFromTouch();
        MapHistory item;
        ArrayList<PoiInfo> pois;
        // The mode says which field the pick fills: COMPANY and PICK fill the destination,
        // ROUTE_TO the start, SEARCH the pathway, and ROUTE_FROM or ROUTE_PATHWAY save home or
        // company to the server. Only COMPANY and a complete PICK go on to planRoute.
        switch (mode) {
            case MODE_COMPANY:
                fillRouteFields(toText, poi);
                break;
            case MODE_ROUTE_FROM:
                item = getHistoryFromTag(poi, "1");
                homeText.setText(item.getPoi().getName());
                homeText.setTag(item.getPoi());
                pois = new ArrayList<>();
                pois.add(item.getPoi());
                requestPoiList(pois);
                listHeaderView.findViewById(R.id.home_edit).setVisibility(View.VISIBLE);
                switchMode(MODE_COMPANY);
                return;
            case MODE_ROUTE_PATHWAY:
                item = getHistoryFromTag(poi, "2");
                companyText.setText(item.getPoi().getName());
                companyText.setTag(item.getPoi());
                pois = new ArrayList<>();
                pois.add(item.getPoi());
                requestPoiList(pois);
                listHeaderView.findViewById(R.id.company_edit).setVisibility(View.VISIBLE);
                switchMode(MODE_COMPANY);
                return;
            case MODE_ROUTE_TO:
                fillRouteFields(fromText, poi);
                switchMode(MODE_COMPANY);
                return;
            case MODE_SEARCH:
                fillRouteFields(pathwayText, poi);
                switchMode(MODE_COMPANY);
                return;
            // With an empty start field the user is sent back to the form; otherwise the map opens
            // and the route is planned from the start field.
            case MODE_PICK:
                fillRouteFields(toText, poi);
                if (fromText.getText().toString().trim().length() == 0) {
                    switchMode(MODE_COMPANY);
                    return;
                }
                switchMode(MODE_MAP_POI);
                break;
            default:
                return;
        }
        planRoute();
    }

    /**
     * A tapped map label becomes the route destination marker; returning false leaves the map's
     * own handling in place.
     */
    @Override
    public boolean onMapPoiClick(MapPoi mapPoi) {
        PoiInfo poi = new PoiInfo();
        poi.setName(mapPoi.getName());
        // Coordinates are formatted with Locale.US and six decimals so they always use a dot and
        // parse back with Double.parseDouble in addRouteMarker.
        poi.setLatBd(String.format(Locale.US, "%.6f", mapPoi.getPosition().latitude));
        poi.setLonBd(String.format(Locale.US, "%.6f", mapPoi.getPosition().longitude));
        poi.setUid(mapPoi.getUid());
        addRouteMarker(poi, 6);
        return false;
    }

    @Override
    public void onDrawableRightClick(DrawableRightEditText view) {
        keyEdit.setText("");
    }

    /**
     * The suggestion row's checkbox carries its suggestion as the tag: checking sends it with
     * requestPoiList, unchecking with requestNearbyPoi.
     */
    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        if (compoundButton.getTag() != null) {
            if (b) {
                ArrayList<PoiInfo> list = new ArrayList<>();
                list.add(new PoiInfo((SuggestionResult.SuggestionInfo) compoundButton.getTag()));
                requestPoiList(list);
            } else {
                ArrayList<PoiInfo> list = new ArrayList<>();
                list.add(new PoiInfo((SuggestionResult.SuggestionInfo) compoundButton.getTag()));
                requestNearbyPoi(list);
            }
        }
    }
}
