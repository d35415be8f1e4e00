/*
 * Runs a map home page on a Baidu MapView that switches between a plain map, a route-input list, a
 * place picker, a results map and a results list. The active mode is pageMode, and setMode shows
 * or hides the view groups for it. Taps, focus changes, typing and list picks move between modes
 * and fill three shared lists: poiPagerItems, routePagerItems and poiHistories. Those lists feed
 * the card pager, the results list and the map overlays. The first location fix starts whatever
 * search or markers the launching intent asks for. Server replies arrive in onRequestSuccess,
 * picked by command string, and route or geocode replies from RouteSearchHelper fill card text by
 * a signed index.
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

import app.data.response.car.JudgementList;
import app.map.adapter.HistoryListAdapter;
import app.map.adapter.HistoryPagerAdapter;
import app.map.adapter.HistoryPagerAdapter.PagerHolder;
import app.map.adapter.HistoryPagerAdapter.PagerItem;
import app.map.adapter.HomeHistoryAdapter.HomeItemHolder;
import app.map.adapter.PoiHistoryAdapter;
import app.map.adapter.SuggestionAdapter;
import app.map.adapter.SuggestionAdapter.SuggestionViewHolder;
import app.map.request.PoiRequest;
import app.map.request.body.PoiListReply;
import app.map.request.body.PoiListRequest;
import app.map.response.ConfigResponse;
import app.map.response.PoiDetailResponse;
import app.map.response.PoiListResponse;
import app.map.response.RouteResponse;
import app.map.overlay.PoiMarkerOverlay;
import map.storage.MapHistoryStore;
import map.storage.PoiFavoriteStore;
import app.base.BaseActivity;
import app.common.http.ApiResponse;
import app.common.http.CommandRequest;
import app.core.common.map.baidu.overlay.util.PoiOverlay;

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
import com.welravia.common.util.RouteSearchHelper.RouteRequest;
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
import java.util.Iterator;
import java.util.Locale;

/**
 * 地图首页
 */
public class ElecPageMapHome extends PoiRequest implements LocationHelper.LocationCallback, OnGetPoiSearchResultListener,
        OnGetSuggestionResultListener, AdapterView.OnItemClickListener, View.OnClickListener, ViewDragCallback,
        TextWatcher, View.OnFocusChangeListener, SwipeStateListener, ViewPager.OnPageChangeListener, RouteSearchHelper.RouteCallback,
        DrawableRightEditText.OnDrawableRightClickListener, BaiduMap.OnMapClickListener, CompoundButton.OnCheckedChangeListener {
    /**
     * Intent extra keys. poi_title and map_title give header titles, poi_list carries a JSON array
     * of PoiInfo that is shown without searching, and map_poi carries a MapHistory whose POI
     * becomes the route destination.
     */
    public static final String KEY_POI_TITLE = "poi_title";
    public static final String KEY_POI_LIST = "poi_list";
    public static final String KEY_MAP_TITLE = "map_title";
    public static final String KEY_MAP_POI = "map_poi";
    /**
     * Mode codes also serve as PagerItem.kind and as addMarker's status. Because FROM (4) <
     * PATHWAY (5) < TO (6), insertRouteItem's ordering by kind puts the route cards in start, via,
     * end order. The intent's KEY_PAGE_CODE picks the starting mode.
     */
    public static final int MODE_DEFAULT = 0;
    public static final int MODE_SEARCH = 1;
    public static final int MODE_HOME = 2;
    public static final int MODE_COMPANY = 3;
    public static final int MODE_FROM = 4;
    public static final int MODE_PATHWAY = 5;
    public static final int MODE_TO = 6;
    public static final int MODE_ROUTE = 7;
    public static final int MODE_POI_LIST = 8;
    /**
     * True until the first location fix. The ROUTE and POI_LIST branches of setMode only search
     * once this is false, because onReceiveLocation runs the intent-driven search itself on that
     * first fix.
     */
    boolean firstLocate = true;
    LocationHelper locationHelper;
    LatLng lastLatLng;
    BitmapDescriptor defaultIcon = BitmapDescriptorFactory
            .fromResource(R.mipmap.ic_launcher);
    /**
     * setMode copies the old pageMode into lastMode. This lets ROUTE keep existing results when it
     * is entered from POI_LIST.
     */
    private int pageMode;
    private int lastMode;
    private HeaderLayout headerLayout;
    private View headerView;
    private LinearLayout footerLayout;
    private ViewGroup headerGroup;
    private ViewGroup listGroup;
    private ViewGroup pathwayGroup;
    private ViewGroup poiListGroup;
    private FrameLayout cameraLayout;
    private ViewGroup mapGroup;
    private ViewGroup distanceGroup;
    private DrawableRightEditText keyEdit;
    private ListView listView;
    private MapView mapView;
    private PullToRefreshListView poiListView;
    private BaiduMap baiduMap;
    private NavigationBar navBar;
    /**
     * Shown by historyAdapter on the history tab. reloadHistory refills it in place, so the
     * adapter's reference stays valid.
     */
    private ArrayList<MapHistory> historyList;
    /**
     * Stays null until a favorites reply reaches showFavorites. onChildClick treats null as "not
     * loaded yet" and sends a request instead of showing the list.
     */
    private ArrayList<MapHistory> favoriteList;
    private HistoryListAdapter historyAdapter;
    private ArrayList<SuggestionInfo> suggestionList;
    private SuggestionAdapter suggestionAdapter;
    private TextView fromText;
    private TextView toText;
    private TextView pathwayText;
    private TextView homeText;
    private TextView companyText;
    private ImageView addImage;
    private TextView trafficText;
    private TextView locationText;
    private TextView locationCarText;
    private ImageView backImage;
    private MapHistoryStore historyStore;
    private PoiFavoriteStore favoriteStore;
    /**
     * Cards for search results, all with kind 0. onRouteResult and onGeocodeResult index into this
     * list by positive status.
     */
    private ArrayList<PagerItem> poiPagerItems;
    /**
     * Cards for route points, with kind FROM, PATHWAY or TO and kept sorted by kind. It is indexed
     * by negative status in the route callbacks.
     */
    private ArrayList<PagerItem> routePagerItems;
    private HistoryPagerAdapter historyPagerAdapter;
    private JazzyViewPager poiPager;
    /**
     * Holds the same MapHistory objects as poiPagerItems and feeds the pull-to-refresh results
     * list. Both lists are filled together, so their indexes match.
     */
    private ArrayList<MapHistory> poiHistories;
    private PoiHistoryAdapter poiHistoryAdapter;
    private LatLng myLatLng;
    private Marker myLocationMarker;
    private TextView clearHistoryText;
    private Marker fromMarker;
    private Marker passMarker;
    private Marker toMarker;
    private Marker carMarker;
    private LatLng carLatLng;
    private String currentCity;
    private RouteSearchHelper routeHelper;
    /**
     * Set when the car-location button is tapped and cleared by showCarDetail. The map therefore
     * recenters on the car only when the user asked for it, not on every car-detail reply.
     */
    private boolean moveToCarPending;
    private InfoWindow infoWindow;
    /**
     * The last POI info window that was created. When it is non-null, hideInfoWindow is called
     * before a new one is shown or a route card is selected.
     */
    private InfoWindow poiInfoWindow;
    private BDLocation currentLocation;
    private ProgressDialog progressDialog;
    private PoiOverlay searchOverlay;
    private PoiListOverlay poiListOverlay;
    private PoiSearch poiSearch = null;
    private SuggestionSearch suggestionSearch = null;
    private int currentPage = 0;

    /**
     * Removes the search overlay, the list overlay and the from, via and to markers, then empties
     * all three shared lists, refreshes and hides the pager, and closes any info window. The car
     * marker and the own-location marker stay. It runs for a first-page search result, in
     * showPoiList, on every focused text change, and on entering DEFAULT or ROUTE (unless ROUTE
     * comes from POI_LIST).
     */
    private void clearResults() {
        if (searchOverlay != null) {
            searchOverlay.clear();
            searchOverlay = null;
        }

        if (poiListOverlay != null) {
            poiListOverlay.clear();
            poiListOverlay = null;
        }

        if (fromMarker != null) {
            fromMarker.remove();
            fromMarker = null;
        }

        if (passMarker != null) {
            passMarker.remove();
            passMarker = null;
        }

        if (toMarker != null) {
            toMarker.remove();
            toMarker = null;
        }

        // These locks use the same list objects as addMarker and the route callbacks. The lists
        // must exist before this runs, or synchronized throws on null.
        synchronized (routePagerItems) {
            routePagerItems.clear();
        }

        synchronized (poiPagerItems) {
            poiPagerItems.clear();
        }

        synchronized (poiHistories) {
            poiHistories.clear();
        }
        // The adapter is notified before the pager is hidden so it drops the views of the cleared
        // cards.
        historyPagerAdapter.notifyDataSetChanged();
        poiPager.setVisibility(View.GONE);

        if (poiInfoWindow != null) {
            baiduMap.hideInfoWindow();
        }
    }

    private void initMapControls() {
        trafficText = (TextView) findViewById(R.id.traffic);
        locationText = (TextView) findViewById(R.id.location);
        locationCarText = (TextView) findViewById(R.id.location_car);
        trafficText.setOnClickListener(this);
        locationText.setOnClickListener(this);
        locationCarText.setOnClickListener(this);
        findViewById(R.id.zoom_in).setOnClickListener(this);
        findViewById(R.id.zoom_out).setOnClickListener(this);
        PermissionManager.getInstance().applyPermission(locationCarText, "100102");
    }

    /**
     * Builds the history and suggestion ListView. Its header holds the home and company entries,
     * the category shortcuts and a two-tab bar. Its footer holds a divider and the text that shows
     * either the clear-history action or an empty-state message.
     */
    private void initListView() {
        listGroup = (ViewGroup) findViewById(R.id.group_list);
        listView = (ListView) listGroup.findViewById(R.id.listView);
        headerView = LayoutInflater.from(getPageActivity()).inflate(
                R.layout.map_home_list_item_header, null);
        // The header is only attached in SEARCH mode. refreshHistoryView removes it and calls this
        // again, so the header follows later mode changes.
        addHeaderIfNeeded();
        footerLayout = new LinearLayout(getPageActivity());
        footerLayout.setOrientation(LinearLayout.VERTICAL);
        footerLayout.setGravity(Gravity.CENTER);
        View inset = new View(getPageActivity());
        inset.setBackgroundResource(R.drawable.inset_list_divider);
        footerLayout.addView(inset, ViewGroup.LayoutParams.MATCH_PARENT,
                getResources().getDimensionPixelSize(R.dimen.px_1));

        clearHistoryText = new TextView(getPageActivity());
        // With this id set, a tap on the footer text reaches onClick's text2 case, which wipes the
        // history.
        clearHistoryText.setId(R.id.text2);
        clearHistoryText.setGravity(Gravity.CENTER);
        clearHistoryText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources()
                .getDimensionPixelSize(R.dimen.sp_24));
        clearHistoryText.setTextColor(getResources().getColor(R.color.white_40));
        clearHistoryText.setPadding(0,
                getResources().getDimensionPixelSize(R.dimen.px_26), 0, 0);
        footerLayout.addView(clearHistoryText, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // The footer is attached once here and never removed. Later code only switches its
        // visibility through setFooterText.
        listView.addFooterView(footerLayout);

        navBar = (NavigationBar) headerView.findViewById(R.id.nav);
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
        // Tab order matters: index 0 is history and index 1 is favorites. Every getClickIndex or
        // getSelectIndex check in this page uses these numbers.
        navBar.addItem(R.string.record_history, null);
        navBar.addItem(R.string.favorites, null);
        navBar.setOnChildClickListener(this);

        if (pageMode == MODE_SEARCH) {
            listView.setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.group_header).setVisibility(View.VISIBLE);
            findViewById(R.id.group_pathway).setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Traffic starts enabled, and the traffic icon is set to its "on" drawable to match, so the
     * first tap in onClick turns traffic off. Continuous location means onReceiveLocation keeps
     * firing for the page's lifetime.
     */
    private void initMap() {
        mapGroup = (ViewGroup) findViewById(R.id.group_map);
        mapView = (MapView) findViewById(R.id.mapView);
        baiduMap = mapView.getMap();
        baiduMap.setTrafficEnabled(true);
        // trafficText comes from initMapControls, so onCreate2 has to call that first.
        trafficText.setCompoundDrawablesWithIntrinsicBounds(
                null, getResources().getDrawable(R.mipmap.map_home_traffic), null,
                null);
        mapView.showZoomControls(false);
        mapView.showScaleControl(false);
        MyLocationConfiguration config = new MyLocationConfiguration(
                MyLocationConfiguration.LocationMode.NORMAL, true, null);
        baiduMap.setMyLocationConfigeration(config);
        baiduMap.setOnMapClickListener(this);
        locationHelper = new LocationHelper(this);
        locationHelper.locateContinuously(this);
    }

    private void initPager() {
        poiPager = (JazzyViewPager) findViewById(R.id.pager);
        poiPagerItems = new ArrayList<PagerItem>();
        routePagerItems = new ArrayList<PagerItem>();
        // The pager first binds to poiPagerItems. addMarker later puts in a new adapter over
        // routePagerItems, and onRouteResult uses setItems to point the adapter at whichever list
        // the reply belongs to.
        historyPagerAdapter = new HistoryPagerAdapter(getPageActivity(),
                poiPagerItems, pageMode);
        historyPagerAdapter.setClickListener(this);
        poiPager.setAdapter(historyPagerAdapter);
        poiPager.addOnPageChangeListener(this);
    }

    private void initPathway() {
        pathwayGroup = (ViewGroup) findViewById(R.id.group_pathway);
        fromText = (TextView) findViewById(R.id.from);
        toText = (TextView) findViewById(R.id.to);
        pathwayText = (TextView) findViewById(R.id.pathway);
        addImage = (ImageView) findViewById(R.id.add);
        fromText.setOnClickListener(this);
        toText.setOnClickListener(this);
        pathwayText.setOnClickListener(this);
        addImage.setOnClickListener(this);
        findViewById(R.id.exchange).setOnClickListener(this);
    }

    private void initPoiList() {
        poiListGroup = (ViewGroup) findViewById(R.id.group_poi_list);
        distanceGroup = (ViewGroup) poiListGroup.findViewById(R.id.group_distance);
        poiListView = (PullToRefreshListView) poiListGroup.findViewById(R.id.listView);
    }

    /**
     * Connects Baidu POI search and suggestion search to this page's result callbacks. It also
     * hooks up the keyword edit's text, focus and clear-icon events. TargetApi only affects lint
     * and changes nothing at run time.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void initSearch() {
        poiSearch = PoiSearch.newInstance();
        poiSearch.setOnGetPoiSearchResultListener(this);
        suggestionSearch = SuggestionSearch.newInstance();
        suggestionSearch.setOnGetSuggestionResultListener(this);
        keyEdit = (DrawableRightEditText) findViewById(R.id.key);
        keyEdit.addTextChangedListener(this);
        keyEdit.setOnFocusChangeListener(this);
        keyEdit.setOnDrawableRightClickListener(this);
    }

    private void initRouteHelper() {
        routeHelper = new RouteSearchHelper(this);
    }

    /**
     * Checks whether the list currently shows suggestions by comparing adapters. Once a header or
     * footer exists, ListView returns a HeaderViewListAdapter wrapper. The footer is always added,
     * so the wrapped adapter has to be taken out before the comparison.
     */
    private boolean isSuggestionMode() {
        if (listView.getAdapter() != null
                && listView.getAdapter() instanceof HeaderViewListAdapter) {
            return suggestionAdapter.equals(((HeaderViewListAdapter) listView
                    .getAdapter()).getWrappedAdapter());
        } else {
            return suggestionAdapter.equals(listView.getAdapter());
        }
    }

    private void enterCompanyMode() {
        setMode(MODE_COMPANY);
    }

    /**
     * Swaps the text and the tag together so each displayed name stays paired with its PoiInfo. A
     * null tag means "current location" to submitRoute, and that meaning moves with the swap.
     */
    private void swapFromTo() {
        String fromTemp = fromText.getText().toString();
        PoiInfo tagTemp = (PoiInfo) fromText.getTag();
        fromText.setText(toText.getText().toString());
        fromText.setTag(toText.getTag());
        toText.setText(fromTemp);
        toText.setTag(tagTemp);
    }

    /**
     * onActivityResult reloads history no matter what the request or result code is, so request
     * code 0 only has to be non-negative to get a result back.
     */
    private void openFavorites() {
        startActivityForResult(
                new Intent(getPageActivity(), PageMapFavorites.class), 0);
    }

    private void enterHomeMode() {
        setMode(MODE_HOME);
    }

    /**
     * Does nothing before the first location fix, because myLatLng is still null.
     */
    private void moveToMyLocation() {
        if (myLatLng != null) {
            MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(myLatLng);
            baiduMap.animateMapStatus(u);
        }
    }

    private void submitRoute() {
        // && binds tighter than ||, so the test is "destination picked" OR "destination text
        // present and start picked". Example: destination tag set and start empty proceeds, with
        // the current location as start. Start set and destination empty shows the "enter
        // destination" toast.
        if (toText.getTag() != null
                || toText.getText().length() > 0 && fromText.getTag() != null) {
            // Picking the same uid as both start and end is rejected with a toast, and the mode is
            // left unchanged.
            if (fromText.getTag() != null
                    && toText.getTag() != null
                    && ((PoiInfo) fromText.getTag()).getUid().equals(
                    ((PoiInfo) toText.getTag()).getUid())) {
                AlertUtils.showShortToast(
                        getPageActivity(),
                        getResources().getString(R.string.from_to_input)
                );
                return;
            }
            // The mode is switched before the markers are added. Entering ROUTE from any mode
            // except POI_LIST calls clearResults, so markers added earlier would be wiped.
            setMode(MODE_ROUTE);
            if (fromText.getTag() != null) {
                addMarker((PoiInfo) fromText.getTag(), MODE_FROM);
            } else {
                // A missing start tag means the start is the last location fix.
                addMarker(new PoiInfo(currentLocation), MODE_FROM);
            }
            if (pathwayText.getTag() != null) {
                addMarker((PoiInfo) pathwayText.getTag(), MODE_PATHWAY);
            }
            // The destination is added last because only the TO case of addMarker rebinds the
            // pager and selects the last card. By then the start and via cards are already in
            // routePagerItems.
            if (toText.getTag() != null) {
                addMarker((PoiInfo) toText.getTag(), MODE_TO);
            } else {
                addMarker(new PoiInfo(currentLocation), MODE_TO);
            }
        } else if (fromText.getTag() != null || fromText.getText().length() != 0) {
            AlertUtils.showShortToast(getPageActivity(), getResources().getString(R.string.to_input_no));
        } else {
            AlertUtils.showShortToast(getPageActivity(), getResources().getString(R.string.from_input_no));
        }
    }

    /**
     * Brings the history list up to date for the current mode. It reattaches the header, sets the
     * footer, and then either reloads from the store or, in HOME or COMPANY mode, drops the route
     * entries because only single places can be home or company. Finally it puts the history
     * adapter back if suggestions or nothing was showing.
     */
    private void refreshHistoryView() {
        listView.removeHeaderView(headerView);
        addHeaderIfNeeded();
        updateEmptyState();
        if (pageMode != MODE_HOME && pageMode != MODE_COMPANY) {
            reloadHistory();
        } else {
            // Iterates backwards so that removing index i only shifts entries that have already
            // been checked.
            for (int i = historyList.size() - 1; i >= 0; i--) {
                if (historyList.get(i).getRoute() != null) {
                    historyList.remove(i);
                }
            }
        }
        if (isSuggestionMode() || listView.getAdapter() == null) {
            listView.setAdapter(historyAdapter);
        } else {
            historyAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Shows the suggestion list with the header and footer hidden. The adapter is only swapped
     * when history was showing. Otherwise a data-change notify is enough.
     */
    private void showSuggestions() {
        listView.removeHeaderView(headerView);
        setFooterText(0);
        if (!isSuggestionMode()) {
            listView.setAdapter(suggestionAdapter);
        } else {
            suggestionAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Chooses the footer text by tab. The favorites tab shows "none" only when the list is null or
     * empty. The history tab shows "none" when empty, or the clear action with its icon when it
     * has entries. Suggestions hide the footer.
     */
    private void updateEmptyState() {
        if (isSuggestionMode()) {
            setFooterText(0);
        } else if (navBar.getClickIndex() == 1) {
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

    /**
     * Only SEARCH mode gets the header with the home, company and category shortcuts. Picker modes
     * show a plain list.
     */
    private void addHeaderIfNeeded() {
        if (pageMode == MODE_SEARCH) {
            listView.addHeaderView(headerView);
        }
    }

    /**
     * Refills historyList from the store without replacing the list object. The adapter is only
     * notified when it is showing history on tab 0, because in any other state it is displaying
     * different data.
     */
    private void reloadHistory() {
        if (historyList != null) historyList.clear();
        historyList.addAll(historyStore.getAll());
        if (!isSuggestionMode() && navBar.getClickIndex() == 0) {
            historyAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Switches to ROUTE and searches near the user for the tapped view's label. setMode comes
     * first because its ROUTE branch moves focus to the header. Without keyEdit focus, the setText
     * below returns early in onTextChanged and fires no suggestion request.
     */
    private void searchCategory(View v) {
        setMode(MODE_ROUTE);
        String keyword = ((TextView) v).getText().toString();
        // A label equal to the shop_4s string is replaced by the sem string before searching.
        if (keyword
                .equals(getResources().getString(R.string.shop_4s))) {
            keyword = getResources().getString(R.string.sem);
        }
        keyEdit.setText(keyword);
        searchNearby(0);
    }

    /**
     * Runs a Baidu nearby search around myLatLng within 100000 metres (100 km), nearest first, for
     * the given page. Results arrive in onGetPoiResult, which clears old results only for page 0.
     */
    private void searchNearby(int pageNum) {
        String[] keywords = keyEdit.getText().toString().split(" ");
        String cityKeyWord;
        String keyword;
        if ((cityKeyWord = (String) keyEdit.getTag()) != null && cityKeyWord.length() > 0) {

        }
        // Text with exactly one space is cut to its first word, as produced by setSearchText with
        // a city code. Example: "gas station" searches "gas". Text with no space or with two or
        // more spaces is used whole.
        if (keywords.length == 2) {
            keyword = keywords[0];
        } else {
            keyword = keyEdit.getText().toString();
        }
        poiSearch
                .searchNearby(new PoiNearbySearchOption().keyword(keyword)
                        .location(myLatLng).radius(100000)
                        .sortType(PoiSortType.distance_from_near_to_far)
                        .pageNum(pageNum));
    }

    /**
     * Records the previous mode and applies the visibility set for the new one. SEARCH is the
     * route-input screen, the shared default group is the place picker, ROUTE is the map with
     * cards, POI_LIST is the results list, and DEFAULT is the bare map. ROUTE and POI_LIST may
     * also start a search from intent extras.
     */
    private void setMode(int mode) {
        lastMode = pageMode;
        pageMode = mode;
        switch (mode) {
            case MODE_SEARCH:
                headerGroup.setVisibility(View.GONE);
                listGroup.setVisibility(View.VISIBLE);
                pathwayGroup.setVisibility(View.VISIBLE);
                headerLayout.setVisibility(View.VISIBLE);
                headerLayout.setTitle("");
                headerLayout.showRightButton();
                cameraLayout.setVisibility(View.GONE);
                headerLayout.setRightText(R.string.search);
                listView.setVisibility(View.VISIBLE);
                pathwayGroup.setVisibility(View.VISIBLE);
                mapGroup.setVisibility(View.GONE);
                mapView.setVisibility(View.GONE);
                poiListGroup.setVisibility(View.GONE);
                findViewById(R.id.line1).setVisibility(View.GONE);
                listView.setBackgroundColor(getResources().getColor(R.color.white_8));
                // pageMode has to be updated before this call, because refreshHistoryView picks
                // the header and the history filtering by mode.
                refreshHistoryView();
                break;
            case MODE_HOME:
            case MODE_COMPANY:
            case MODE_FROM:
            case MODE_PATHWAY:
            case MODE_TO:
            // Any mode value without its own case also lands in this picker branch.
            default:
                headerGroup.setVisibility(View.VISIBLE);
                listGroup.setVisibility(View.VISIBLE);
                pathwayGroup.setVisibility(View.GONE);
                headerLayout.setVisibility(View.GONE);
                // Focusing keyEdit here calls onFocusChange. In these modes that call only opens
                // the keyboard, so it does not re-enter setMode.
                keyEdit.requestFocus();
                headerLayout.setTitle("");
                cameraLayout.setVisibility(View.GONE);
                headerLayout.hideRightButton();
                mapGroup.setVisibility(View.GONE);
                mapView.setVisibility(View.GONE);
                findViewById(R.id.line1).setVisibility(View.VISIBLE);
                poiListGroup.setVisibility(View.GONE);
                listView.setBackgroundDrawable(null);
                refreshHistoryView();
                break;
            case MODE_ROUTE:
                headerGroup.setVisibility(View.GONE);
                listGroup.setVisibility(View.VISIBLE);
                headerLayout.setVisibility(View.VISIBLE);
                headerLayout.requestFocus();
                headerLayout.requestFocusFromTouch();
                headerLayout.setTitle(R.string.route);
                headerLayout.hideRightButton();
                listView.setVisibility(View.GONE);
                pathwayGroup.setVisibility(View.GONE);
                mapGroup.setVisibility(View.VISIBLE);
                mapView.setVisibility(View.VISIBLE);
                poiListGroup.setVisibility(View.GONE);
                cameraLayout.setVisibility(View.GONE);
                findViewById(R.id.line1).setVisibility(View.GONE);
                // Coming back from POI_LIST keeps the current cards and overlay and just shows the
                // pager again.
                if (lastMode == MODE_POI_LIST) {
                    poiPager.setVisibility(View.VISIBLE);
                } else {
                    clearResults();
                    // Only a page opened in ROUTE mode by the intent starts a search or markers
                    // here. Before the first fix nothing happens, and onReceiveLocation does the
                    // same work once the fix arrives.
                    if (getIntent().getIntExtra(BaseActivity.KEY_PAGE_CODE, 0) == MODE_ROUTE) {
                        MapHistory mapHistory = getIntentObject(getIntent(), KEY_MAP_POI, MapHistory.class);
                        if (mapHistory != null) {
                            if (myLatLng != null && !firstLocate) {
                                addMarker(new PoiInfo(currentLocation), MODE_FROM);
                                addMarker(mapHistory.getPoi(), MODE_TO);
                            }
                        } else {
                            // The search repeats only if the intent's keyword changed the edit
                            // text. Example: the edit already reads "gas" and KEY_PARAM is "gas",
                            // so no new search is sent.
                            String oldKey = keyEdit.getText().toString();
                            if (getIntent().getStringExtra(KEY_MAP_TITLE) != null) {
                                // With null city code and null whole text, setSearchText puts just
                                // the key into the edit and clears its tag.
                                setSearchText(
                                        getIntent().getStringExtra(
                                                BaseActivity.KEY_PARAM
                                        ), null, null
                                );
                                headerLayout.setTitle(getIntent().getStringExtra(
                                        KEY_MAP_TITLE));
                            } else {
                                if (getIntent().getStringExtra(
                                        BaseActivity.KEY_PARAM
                                ) != null) {
                                    setSearchText(
                                            getIntent().getStringExtra(
                                                    BaseActivity.KEY_PARAM
                                            ), null, null
                                    );
                                }
                                headerLayout
                                        .setTitle(keyEdit.getText().toString());
                            }
                            if (myLatLng != null
                                    && !firstLocate
                                    && !keyEdit.getText().toString()
                                    .equals(oldKey)) {
                                searchNearby(0);
                            }
                        }
                    }
                }
                break;
            case MODE_POI_LIST:
                headerGroup.setVisibility(View.GONE);
                listGroup.setVisibility(View.GONE);
                headerLayout.setVisibility(View.VISIBLE);
                headerLayout.requestFocus();
                headerLayout.requestFocusFromTouch();
                cameraLayout.setVisibility(View.GONE);
                // The same guard as in ROUTE: the list loads only after the first fix and only
                // when the keyword changed. A JSON poi_list extra is shown directly, and otherwise
                // a nearby search runs.
                String oldKey = keyEdit.getText().toString();
                if (getIntent().getStringExtra(KEY_POI_TITLE) != null) {
                    setSearchText(
                            getIntent().getStringExtra(
                                    BaseActivity.KEY_PARAM
                            ), null, null
                    );
                    headerLayout.setTitle(getIntent().getStringExtra(
                            KEY_POI_TITLE));
                } else {
                    if (getIntent().getStringExtra(BaseActivity.KEY_PARAM) != null) {
                        setSearchText(
                                getIntent().getStringExtra(
                                        BaseActivity.KEY_PARAM
                                ), null, null
                        );
                    }

                    headerLayout.setTitle(keyEdit.getText().toString());
                }
                if (myLatLng != null && !firstLocate
                        && !keyEdit.getText().toString().equals(oldKey)) {
                    if (getIntent().getStringExtra(KEY_POI_LIST) != null) {
                        // The poi_list extra must be a JSON array of PoiInfo. It is parsed with a
                        // TypeToken so the elements come back as PoiInfo and not as generic maps.
                        showPoiList((ArrayList<PoiInfo>) JsonUtils.fromJson(
                                getIntent().getStringExtra(
                                        KEY_POI_LIST
                                ), new TypeToken<ArrayList<PoiInfo>>() {
                                }.getType()
                        ));
                    } else {
                        searchNearby(0);
                    }
                }
                headerLayout.hideRightButton();
                listView.setVisibility(View.GONE);
                pathwayGroup.setVisibility(View.GONE);
                mapGroup.setVisibility(View.GONE);
                mapView.setVisibility(View.GONE);
                findViewById(R.id.line1).setVisibility(View.VISIBLE);
                poiListGroup.setVisibility(View.VISIBLE);
                break;
            // Back to the bare map: clears the keyword, shows the camera layout and removes every
            // result. The own-location and car markers stay.
            case MODE_DEFAULT:
                headerGroup.setVisibility(View.VISIBLE);
                listGroup.setVisibility(View.GONE);
                keyEdit.setText("");
                headerLayout.setVisibility(View.GONE);
                headerLayout.requestFocus();
                headerLayout.requestFocusFromTouch();
                cameraLayout.setVisibility(View.VISIBLE);
                headerLayout.setTitle("");
                headerLayout.hideRightButton();
                mapGroup.setVisibility(View.VISIBLE);
                mapView.setVisibility(View.VISIBLE);
                poiListGroup.setVisibility(View.GONE);
                findViewById(R.id.line1).setVisibility(View.GONE);
                clearResults();
                break;
        }
    }

    /**
     * Any positive resource id sets the text and shows the footer. Zero hides the whole footer,
     * divider included.
     */
    private void setFooterText(int resId) {
        if (resId > 0) {
            clearHistoryText.setText(resId);
            footerLayout.setVisibility(View.VISIBLE);
        } else {
            footerLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Creates the history and favorites stores, the adapters over their lists, and the
     * results-list adapter. It then selects the history tab and requests configuration, plus
     * requestVersion in DEFAULT mode. It uses listView, navBar and poiListView, so onCreate2 must
     * have run first.
     */
    @Override
    public void onSaveState(Bundle savedInstanceState) {
        historyStore = new MapHistoryStore(getPageActivity());
        favoriteStore = new PoiFavoriteStore(getPageActivity());
        historyList = historyStore.getAll();
        historyAdapter = new HistoryListAdapter(getPageActivity(), historyList);
        historyAdapter.setClickListener(this);
        historyAdapter.setSwipeListener(this);
        suggestionList = new ArrayList<SuggestionInfo>();
        suggestionAdapter = new SuggestionAdapter(getPageActivity(),
                suggestionList);
        suggestionAdapter.setCheckListener(this);
        refreshHistoryView();
        poiHistories = new ArrayList<MapHistory>();
        poiHistoryAdapter = new PoiHistoryAdapter(getPageActivity(),
                poiHistories, this);
        poiListView.setAdapter(poiHistoryAdapter);
        // Pull-to-refresh is turned off, so the results list never asks for more pages by itself.
        poiListView.setMode(PullRefresh.Mode.DISABLED);
        navBar.selectChild(0);
        requestConfig();
        if (pageMode == MODE_DEFAULT) {
            requestVersion();
        }
    }

    /**
     * Reloads history on any result code, since the started page may have changed the stored
     * entries.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        reloadHistory();
        updateEmptyState();
    }

    /**
     * Back always closes the page. It never steps back through the modes.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * Handles the checkbox on a suggestion row, whose tag is the SuggestionInfo. Checking sends
     * requestPoiList and unchecking sends requestNearbyPoi, each with a one-item list. The replies
     * land in onRequestSuccess or onRequestFailure.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView,
                                 boolean isChecked) {
        if (buttonView.getTag() != null) {
            if (isChecked) {
                ArrayList<PoiInfo> poiList = new ArrayList<PoiInfo>();
                poiList.add(new PoiInfo((SuggestionInfo) buttonView
                        .getTag()));
                requestPoiList(poiList);
            } else {
                ArrayList<PoiInfo> poiList = new ArrayList<PoiInfo>();
                poiList.add(new PoiInfo((SuggestionInfo) buttonView
                        .getTag()));
                requestNearbyPoi(poiList);
            }
        }
    }

    /**
     * One dispatcher, keyed by view id, for the map controls, the list header shortcuts, the route
     * inputs, the pager card buttons and the list row buttons.
     */
    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.traffic:
                // t holds the state before the toggle. The toast therefore says "traffic off"
                // (traffic_unable) when t was true.
                boolean t = baiduMap.isTrafficEnabled();
                baiduMap.setTrafficEnabled(!t);
                if (baiduMap.isTrafficEnabled()) {
                    trafficText
                            .setCompoundDrawablesWithIntrinsicBounds(
                                    null, getResources().getDrawable(
                                            R.mipmap.map_home_traffic
                                    ), null, null
                            );
                } else {
                    trafficText
                            .setCompoundDrawablesWithIntrinsicBounds(
                                    null, getResources().getDrawable(
                                            R.mipmap.map_home_traffic_off
                                    ), null, null
                            );
                }
                AlertUtils.showShortToast(getPageActivity(), getResources()
                                .getString(
                                        (t ? R.string.traffic_unable
                                                : R.string.traffic_enable))
                );
                break;
            case R.id.location:
                moveToMyLocation();
                break;
            case R.id.location_car:
                // The flag makes showCarDetail recenter on the car when its reply arrives.
                // onRequestSuccess or onRequestFailure dismisses the dialog.
                moveToCarPending = true;
                progressDialog = AlertUtils.showDialog(getPageActivity());
                requestConfig();
                break;
            case R.id.zoom_in:
                onZoomInClick(v);
                break;
            case R.id.zoom_out:
                onZoomOutClick(v);
                break;
            case R.id.add:
                // A visible via-point row is collapsed and its value cleared. A hidden one is
                // expanded.
                togglePathway(findViewById(R.id.container).getVisibility() == View.VISIBLE);
                break;
            case R.id.exchange:
                swapFromTo();
                break;
            case R.id.home_edit:
                enterHomeMode();
                break;
            case R.id.group_home:
                navigateOrEditHome(homeText);
                break;
            case R.id.shop_4s:
                progressDialog = AlertUtils.showDialog(getPageActivity());
                // Reads the city that onReceiveLocation stored, or an empty string before any fix.
                requestPoiDetail(PreferenceUtils.getString(AppConstants.WeatherKeys.CITY_KEY2,
                        ""
                ));
                break;
            case R.id.car_wash:
            case R.id.gas_station:
                searchCategory(v);
                break;
            case R.id.favorites:
                openFavorites();
                break;
            case R.id.company_edit:
                enterCompanyMode();
                keyEdit.setText("");
                break;
            case R.id.group_company:
                navigateOrEditCompany(companyText);
                keyEdit.setText("");
                break;
            // Clears the in-memory list, the adapter and the store together, then switches the
            // footer to its empty state.
            case R.id.text2:
                historyList.clear();
                historyAdapter.notifyDataSetChanged();
                historyStore.clear();
                updateEmptyState();
                break;
            // The card and row buttons below pass their view's tag to resolveHistory with type
            // "0", which marks an ordinary place as opposed to home ("1") or company ("2").
            case R.id.delete:
                deleteHistory(v, "0");
                break;
            case R.id.favorite:
                selectPoi(v);
                break;
            case R.id.send:
                sendRoute(v, "0");
                break;
            case R.id.go_here:
                openRoutePlan(v);
                break;
            // The number is read from the row's phone field. ACTION_DIAL only opens the dialer
            // with it filled in and does not place the call. An empty number does nothing.
            case R.id.call:
                String number = ((PoiHistoryAdapter.PoiHolder) v
                        .getTag()).phoneText.getText().toString();
                if (number.length() > 0) {
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    Uri data = Uri.parse("tel:" + number);
                    intent.setData(data);
                    startActivity(intent);
                }
                break;
            // Opens the picker for this route field and clears the keyword so the history list
            // shows instead of suggestions.
            case R.id.from:
                setMode(MODE_FROM);
                keyEdit.setText("");
                break;
            case R.id.pathway:
                setMode(MODE_PATHWAY);
                keyEdit.setText("");
                break;
            case R.id.to:
                setMode(MODE_TO);
                keyEdit.setText("");
                break;
            case R.id.text:
                historyStore.clear();
                reloadHistory();
                break;
            // The results-list row's map button switches to ROUTE, which keeps the results because
            // lastMode is POI_LIST, and then selects the row's card. ViewPager does not report a
            // selection when the page is already current, so onPageSelected is called directly in
            // that case.
            case R.id.map:
                setMode(MODE_ROUTE);
                int index = ((PoiHistoryAdapter.PoiHolder) v.getTag()).position;
                if (index == poiPager.getCurrentItem()) {
                    onPageSelected(index);
                }
                poiPager.setCurrentItem(index);
                break;
            case R.id.back:
                hideKeyboard();
                onBackPressed();
                break;
        }

    }

    /**
     * Location stops before the map is destroyed. mapView is then set to null, so a late fix
     * returns early in onReceiveLocation instead of touching a dead map.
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
    public void onFocusChange(android.view.View v, boolean hasFocus) {
        // keyEdit's own focus handling runs first, then this page decides what to do with the
        // mode.
        keyEdit.onFocusChange(v, hasFocus);
        if (hasFocus) {
            switch (pageMode) {
                // On the bare map, focusing search before the first fix is refused: focus goes to
                // the header and a "waiting for location" toast shows. With a fix, the page falls
                // through to SEARCH.
                case MODE_DEFAULT:
                    if (myLatLng == null) {
                        keyEdit.clearFocus();
                        headerLayout.requestFocus();
                        headerLayout.requestFocusFromTouch();
                        AlertUtils.showShortToast(
                                getPageActivity(),
                                getResources().getString(
                                        R.string.location_wait
                                )
                        );
                        return;
                    }
                    break;
                case MODE_ROUTE:
                    break;
                // In picker and other modes, focus only brings up the keyboard and the mode stays
                // the same.
                default:
                    showInputMethod(keyEdit);
                    return;
            }

            setMode(MODE_SEARCH);
        } else {
            hideKeyboard();
        }
    }

    /**
     * Answers detail searches started from SearchPoiOverlay marker taps, showing the name and
     * address or a "no result" toast.
     */
    @Override
    public void onGetPoiDetailResult(PoiDetailResult result) {
        if (result.error != SearchResult.ERRORNO.NO_ERROR) {
            AlertUtils.showShortToast(getPageActivity(), "抱歉，未找到结果");
        } else {
            AlertUtils.showShortToast(getPageActivity(), result.getName()
                    + ": " + result.getAddress());
        }
    }

    /**
     * Turns a nearby-search page into kind-0 cards and results-list entries that share each
     * MapHistory. It selects the first card and draws a new overlay. Page 0 clears old results
     * first, and later pages append. An ambiguous keyword instead lists the suggested cities in a
     * toast and hides the pager.
     */
    @Override
    public void onGetPoiResult(PoiResult result) {
        AlertUtils.dismissDialog(progressDialog);
        if (result == null
                || result.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
            AlertUtils.showShortToast(getPageActivity(), "未找到结果");
            return;
        }
        if (result.error == SearchResult.ERRORNO.NO_ERROR) {
            if (result.getCurrentPageNum() == 0) {
                clearResults();
            }
            for (int i = 0; i < result.getAllPoi().size(); i++) {
                PagerItem pagerItem = new PagerItem();
                pagerItem.kind = 0;
                PoiInfo poiInfo = new PoiInfo(result.getAllPoi().get(i));
                pagerItem.history = new MapHistory(poiInfo);
                pagerItem.label = pagerItem.history.getPoi().getName();
                poiPagerItems.add(pagerItem);
                poiHistories.add(pagerItem.history);
            }
            historyPagerAdapter.setItems(poiPagerItems);
            poiPager.setVisibility(View.VISIBLE);
            // Setting the pager to its current page fires no selection callback, so card 0 is
            // selected by hand when the pager is already there.
            if (poiPager.getCurrentItem() == 0) {
                onPageSelected(0);
            }
            poiPager.setCurrentItem(0);
            if (pageMode == MODE_POI_LIST) {
                poiHistoryAdapter.notifyDataSetChanged();
            }
            // The new overlay becomes the marker click listener, so a marker tap selects the
            // matching card through SearchPoiOverlay.onPoiClick.
            searchOverlay = new SearchPoiOverlay(baiduMap);
            baiduMap.setOnMarkerClickListener(searchOverlay);
            searchOverlay.setResult(result);
            searchOverlay.addToMap();
            searchOverlay.zoomToFit();
            return;
        } else if (result.error == SearchResult.ERRORNO.AMBIGUOUS_KEYWORD) {
            // Builds the toast text by joining every city name with a trailing comma between fixed
            // leading and trailing text.
            String strInfo = "在";
            Iterator iterator = result.getSuggestCityList().iterator();
            while (iterator.hasNext()) {
                CityInfo cityInfo = (CityInfo) iterator.next();
                strInfo += cityInfo.city;
                strInfo += ",";
            }
            strInfo += "找到结果";
            AlertUtils.showShortToast(getPageActivity(), strInfo);
            poiPager.setVisibility(View.GONE);
        }
    }

    /**
     * Drops the result if the edit was emptied while the request was in flight. Keeps only
     * suggestions with a key and a non-empty uid, then shows the suggestion list.
     */
    @Override
    public void onGetSuggestionResult(SuggestionResult result) {
        if (result == null || result.getAllSuggestions() == null
                || keyEdit.getText().length() == 0) {
            return;
        }
        suggestionAdapter.clearSuggestions();
        for (SuggestionInfo suggestionInfo : result.getAllSuggestions()) {
            if (suggestionInfo.key != null && suggestionInfo.uid != null
                    && suggestionInfo.uid.length() > 0) {
                suggestionAdapter.addSuggestion(suggestionInfo);
            }
        }
        showSuggestions();
    }

    /**
     * Turns the tapped row into a MapHistory: a suggestion row becomes a new single-place entry,
     * and a history row gives its holder's data. The current mode decides where that place goes.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        MapHistory history;
        if (isSuggestionMode()) {
            history = new MapHistory();
            SuggestionViewHolder holder = (SuggestionViewHolder) view.getTag();
            history.setPoi(new PoiInfo((SuggestionInfo) holder.data));
        } else {
            HomeItemHolder holder = (HomeItemHolder) view.getTag();
            history = holder.data;
        }
        // Hides the keyboard and moves focus off keyEdit before setMode, so later setText calls
        // cannot trigger suggestion requests.
        hideKeyboard();
        headerLayout.requestFocus();
        headerLayout.requestFocusFromTouch();
        switch (pageMode) {
            case MODE_SEARCH:
                setHistoryText(toText, history);
                submitRoute();
                break;
            case MODE_HOME:
                // Type "1" marks the place as home. showFavorites reads the same code back from
                // the server list to fill homeText.
                history = resolveHistory(history, "1");
                homeText.setText(history.getPoi().getName());
                homeText.setTag(history.getPoi());
                ArrayList<PoiInfo> poiList = new ArrayList<PoiInfo>();
                poiList.add(history.getPoi());
                requestPoiList(poiList);
                headerView.findViewById(R.id.home_edit).setVisibility(
                        View.VISIBLE
                );
                setMode(MODE_SEARCH);
                break;
            case MODE_COMPANY:
                // Type "2" marks the place as company, the code showFavorites uses for
                // companyText.
                history = resolveHistory(history, "2");
                companyText.setText(history.getPoi().getName());
                companyText.setTag(history.getPoi());
                ArrayList<PoiInfo> poiList1 = new ArrayList<PoiInfo>();
                poiList1.add(history.getPoi());
                requestPoiList(poiList1);
                headerView.findViewById(R.id.company_edit).setVisibility(
                        View.VISIBLE
                );
                setMode(MODE_SEARCH);
                break;
            case MODE_FROM:
                setHistoryText(fromText, history);
                setMode(MODE_SEARCH);
                break;
            case MODE_PATHWAY:
                setHistoryText(pathwayText, history);
                setMode(MODE_SEARCH);
                break;
            case MODE_TO:
                setHistoryText(toText, history);
                // With no start entered (blank after trim), the page goes back to SEARCH so the
                // user can fill it in. Otherwise it plans the route at once.
                if (fromText.getText().toString().trim().length() == 0) {
                    setMode(MODE_SEARCH);
                } else {
                    setMode(MODE_ROUTE);
                    submitRoute();
                }
                break;
        }
    }

    /**
     * Makes a tapped base-map POI the route destination. Coordinates are formatted with six
     * decimals in Locale.US so the decimal mark is always '.', which addMarker's
     * Double.parseDouble needs. Example: 22.5431234 becomes "22.543123". Returning false lets the
     * map handle the tap as usual.
     */
    @Override
    public boolean onMapPoiClick(MapPoi mapPoi) {
        PoiInfo poiInfo = new PoiInfo();
        poiInfo.setName(mapPoi.getName());
        poiInfo.setLatBd(String.format(Locale.US, "%.6f", mapPoi.getPosition().latitude));
        poiInfo.setLonBd(String.format(Locale.US, "%.6f", mapPoi.getPosition().longitude));
        poiInfo.setUid(mapPoi.getUid());
        addMarker(poiInfo, MODE_TO);
        return false;
    }

    @Override
    public void onPause() {
        mapView.onPause();
        super.onPause();
    }

    /**
     * On each fix, updates the location layer, the city, myLatLng, the stored "lat,lon" and city
     * preferences, and the own-location marker. The first fix also centres the map and runs
     * whatever the intent asked for.
     */
    @Override
    public void onReceiveLocation(BDLocation location) {
        if (location == null || mapView == null) {
            return;
        }
        currentLocation = location;
        // A negative direction is replaced by 100 for the location layer.
        MyLocationData locData = new MyLocationData.Builder()
                .accuracy(location.getRadius())
                .direction(
                        location.getDirection() < 0 ? 100 : location
                                .getDirection()
                ).latitude(location.getLatitude())
                .longitude(location.getLongitude()).build();
        baiduMap.setMyLocationData(locData);
        currentCity = location.getCity();
        myLatLng = new LatLng(location.getLatitude(), location.getLongitude());
        // First fix only: zoom to 18 on the user. Then a map_poi extra gives start and end
        // markers, a POI_LIST code with a poi_list extra shows that list, and any other non-zero
        // page code runs a nearby search. Here the page code defaults to 0, unlike in onCreate2.
        if (firstLocate) {
            firstLocate = false;
            MapStatus status = (new MapStatus.Builder()).target(myLatLng)
                    .zoom(18f).build();
            baiduMap.animateMapStatus(MapStatusUpdateFactory
                    .newMapStatus(status));
            MapHistory history = (MapHistory) getIntentObject(getIntent(),
                    KEY_MAP_POI, MapHistory.class
            );
            if (history != null) {
                addMarker(new PoiInfo(location), MODE_FROM);
                addMarker(history.getPoi(), MODE_TO);
            } else {
                if (getIntent().getIntExtra(BaseActivity.KEY_PAGE_CODE, 0) == MODE_POI_LIST
                        && getIntent().getStringExtra(KEY_POI_LIST) != null) {
                    showPoiList((ArrayList<PoiInfo>) JsonUtils.fromJson(
                            getIntent().getStringExtra(KEY_POI_LIST),
                            new TypeToken<ArrayList<PoiInfo>>() {
                            }.getType()
                    ));
                } else if (getIntent().getIntExtra(
                        BaseActivity.KEY_PAGE_CODE, 0) != 0) {
                    searchNearby(0);
                }
            }
            // Intent "lat" and "lon" extras describe one shop. It is shown as a one-item list
            // after the steps above, and showPoiList's clearResults replaces whatever those steps
            // displayed.
            if (getIntent().getStringExtra("lat") != null
                    && getIntent().getStringExtra("lon") != null) {
                PoiInfo poiInfo = new PoiInfo();
                poiInfo.setLatBd(getIntent().getStringExtra("lat"));
                poiInfo.setLonBd(getIntent().getStringExtra("lon"));
                poiInfo.setName(getIntent().getStringExtra("shop_info"));
                poiInfo.setAddress(getIntent().getStringExtra("address"));
                ArrayList<PoiInfo> poiList = new ArrayList<PoiInfo>();
                poiList.add(poiInfo);
                showPoiList(poiList);
            }
        }
        // The 4S-shop button reads the city key back, and other screens can read the
        // latitude,longitude string.
        PreferenceUtils.putString(
                AppConstants.WeatherKeys.LATLON_KEY2,
                location.getLatitude() + "," + location.getLongitude()
        );
        PreferenceUtils.putString(AppConstants.WeatherKeys.CITY_KEY2, currentCity);

        //增加定位的marker
        MarkerOptions options = new MarkerOptions().position(myLatLng)
                .icon(BitmapDescriptorFactory.fromResource(R.mipmap.map_home_marker_my));
        // The old marker is removed first so there is only ever one own-location marker.
        if (myLocationMarker != null) {
            myLocationMarker.remove();
            myLocationMarker = null;
        }
        myLocationMarker = (Marker) baiduMap.addOverlay(options);
        myLocationMarker.setAnchor(0.5f, 0.5f);
        // Rotation is 10 when the direction is unknown (negative), otherwise 90 minus the heading.
        // Example: a heading of 30 gives a rotation of 60.
        myLocationMarker.setRotate(location.getDirection() < 0 ? 10 : 90 - location.getDirection());
    }

    @Override
    public void onResume() {
        mapView.onResume();
        super.onResume();
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Runs only while keyEdit has focus, so text set from code while focus is elsewhere does
        // not clear results or request suggestions.
        if (!keyEdit.hasFocus()) return;
        clearResults();
        if (s.toString().trim().length() > 0) {
            // Before the first fix the city is unknown, so an empty city is sent rather than null.
            if (currentCity == null) {
                currentCity = "";
            }
            suggestionSearch
                    .requestSuggestion(new SuggestionSearchOption()
                            .keyword(s.toString().trim()).city(currentCity));
        } else {
            // Blank or whitespace-only text puts the history list back.
            refreshHistoryView();
        }
    }

    /**
     * Zooms in one level unless the map is already at its maximum, which moves zoom 18 to 19, and
     * enables the zoom-out button. A tap at the maximum disables the zoom-in button instead.
     */
    public void onZoomInClick(View v) {
        MapStatus mapStatus = baiduMap.getMapStatus();
        if (mapStatus.zoom < baiduMap.getMaxZoomLevel()) {
            MapStatusUpdate u = MapStatusUpdateFactory
                    .newMapStatus(new MapStatus.Builder()
                            .zoom(mapStatus.zoom + 1).build());
            baiduMap.animateMapStatus(u);
            findViewById(R.id.zoom_out).setEnabled(true);
        } else {
            findViewById(R.id.zoom_in).setEnabled(false);
        }
    }

    /**
     * The mirror of zoom-in: one level down while above the minimum, and the zoom-out button is
     * disabled when a tap hits the minimum.
     */
    public void onZoomOutClick(View v) {
        MapStatus mapStatus = baiduMap.getMapStatus();
        if (mapStatus.zoom > baiduMap.getMinZoomLevel()) {
            MapStatusUpdate u = MapStatusUpdateFactory
                    .newMapStatus(new MapStatus.Builder()
                            .zoom(mapStatus.zoom - 1).build());
            baiduMap.animateMapStatus(u);
            findViewById(R.id.zoom_in).setEnabled(true);
        } else {
            findViewById(R.id.zoom_out).setEnabled(false);
        }
    }

    /**
     * Shows a given list of places the way onGetPoiResult shows search results. It uses the
     * intent's JSON list, dealer lists and the lat/lon shop. It always replaces old results,
     * always refreshes the results list and uses PoiListOverlay for the markers.
     */
    private void showPoiList(ArrayList<PoiInfo> dataList) {
        AlertUtils.dismissDialog(progressDialog);
        clearResults();
        poiPagerItems.clear();
        poiHistories.clear();
        for (int i = 0; i < dataList.size(); i++) {
            PagerItem pagerItem = new PagerItem();
            pagerItem.kind = 0;
            PoiInfo poiInfo = dataList.get(i);
            pagerItem.history = new MapHistory(poiInfo);
            pagerItem.label = pagerItem.history.getPoi().getName();
            poiPagerItems.add(pagerItem);
            poiHistories.add(pagerItem.history);
        }
        historyPagerAdapter.setItems(poiPagerItems);
        poiPager.setVisibility(View.VISIBLE);
        if (poiPager.getCurrentItem() == 0) {
            onPageSelected(0);
        }
        poiPager.setCurrentItem(0);
        poiHistoryAdapter.notifyDataSetChanged();
        poiListOverlay = new PoiListOverlay(baiduMap);
        baiduMap.setOnMarkerClickListener(poiListOverlay);
        poiListOverlay.setPois(dataList);
        poiListOverlay.addToMap();
        poiListOverlay.zoomToFit();
    }

    @Override
    public int getLayoutId() {
        return R.layout.elec_page_map_home;
    }

    /**
     * Wires the back image and the header's left and right buttons. The right button only appears
     * in SEARCH, labelled "search", and submits the route from there.
     */
    @Override
    public void initHeader(Bundle savedInstanceState, HeaderLayout headerLayout) {
        backImage = (ImageView) findViewById(R.id.back);
        backImage.setOnClickListener(this);
        headerGroup = (ViewGroup) findViewById(R.id.group_header);
        this.headerLayout = headerLayout;
        headerLayout.setTitle("");
        headerLayout
                .setBackgroundResource(R.drawable.layer_list_under_line_white_10);
        headerLayout.showLeftButton();
        headerLayout.setOnLeftClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        headerLayout.setOnRightClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                submitRoute();
            }
        });
        // Needs the views from onCreate2 and the lists from initPager and onSaveState, because
        // clearResults locks on them.
        setMode(MODE_ROUTE);
    }

    /**
     * Centres the map on the selected card. Route cards centre on their end point, or on the user
     * when there is none. A place card without travel time asks the route helper for a driving
     * route from the user plus a reverse geocode. Search cards (kind 0) also open an info window.
     */
    @Override
    public void onPageSelected(int position) {
        PagerItem pagerItem = historyPagerAdapter.getItem(position);
        if (pagerItem.history.getRoute() != null) {
            PoiInfo endPoi = pagerItem.history.getRoute()[2];
            if (endPoi == null) {
                baiduMap.animateMapStatus(MapStatusUpdateFactory
                        .newLatLng(myLatLng));
            } else {
                baiduMap.animateMapStatus(MapStatusUpdateFactory
                        .newLatLng(endPoi.toLatLng()));
            }
        } else if (pagerItem.history.getPoi() != null) {
            if (pagerItem.time == null) {
                DrivingRoutePlanOption drivingOption = new DrivingRoutePlanOption()
                        .from(PlanNode.withLocation(myLatLng))
                        .to(PlanNode.withLocation(pagerItem.history.getPoi()
                                .toLatLng()));
                RouteRequest request = new RouteRequest();
                // Status is position + 1, so 0 is never used and the sign can pick the list.
                // Example: the route card at index 2 gets status -3, and onRouteResult maps it
                // back to index |−3| − 1 = 2.
                request.status = position + 1;
                // Negative status marks items of the route list
                if (pagerItem.kind != 0) {
                    request.status = -request.status;
                }
                request.drivingOption = drivingOption;
                request.geoOption = new ReverseGeoCodeOption()
                        .location(pagerItem.history.getPoi().toLatLng());
                routeHelper.addRequestFirst(request);
            }
            if (pagerItem.kind == 0) {
                showInfoWindow(pagerItem.history.getPoi());
            } else {
                if (poiInfoWindow != null) {
                    baiduMap.hideInfoWindow();
                }
            }
            baiduMap.animateMapStatus(MapStatusUpdateFactory
                    .newLatLng(pagerItem.history.getPoi().toLatLng()));
        } else {
            baiduMap.animateMapStatus(MapStatusUpdateFactory
                    .newLatLng(myLatLng));
        }
    }

    /**
     * Search overlay whose marker taps fetch details for POIs with catering details (the reply
     * goes to onGetPoiDetailResult) and select the card at the same index. Returning true tells
     * the overlay the tap was handled.
     */
    private class SearchPoiOverlay extends PoiOverlay {

        public SearchPoiOverlay(BaiduMap baiduMap) {
            super(baiduMap);
        }

        @Override
        public boolean onPoiClick(int index) {
            super.onPoiClick(index);
            com.baidu.mapapi.search.core.PoiInfo poi = getResult().getAllPoi().get(index);
            if (poi.hasCaterDetails) {
                poiSearch.searchPoiDetail((new PoiDetailSearchOption()).poiUid(poi.uid));
            }
            poiPager.setCurrentItem(index);
            return true;
        }

    }

    /**
     * Overlay for lists from showPoiList. Markers are added in list order, the same order the
     * cards were built in, so a marker index selects its card.
     */
    private class PoiListOverlay extends PoiMarkerOverlay {
        public PoiListOverlay(BaiduMap baiduMap) {
            super(baiduMap);
        }

        @Override
        public boolean onPoiClick(int index) {
            super.onPoiClick(index);
            poiPager.setCurrentItem(index);
            return true;
        }
    }

    /**
     * true hides the via-point row, restores the add icon, and clears the text and tag, so
     * submitRoute adds no via marker. false shows the row with the delete icon.
     */
    private void togglePathway(boolean expand) {
        if (expand) {
            addImage.setImageResource(R.mipmap.map_pathway_add);
            findViewById(R.id.container).setVisibility(View.GONE);
            pathwayText.setText("");
            pathwayText.setTag(null);
        } else {
            addImage.setImageResource(R.mipmap.map_pathway_delete);
            findViewById(R.id.container).setVisibility(View.VISIBLE);
        }
    }

    private void setClearButtonVisible(boolean visible) {
        if (visible) {
            // setCompoundDrawables uses the drawable's own bounds, so they are set to the px_30
            // square first, or the icon would not be sized.
            Drawable drawable = getResources().getDrawable(R.mipmap.common_clear);
            drawable.setBounds(0, 0,
                    getResources().getDimensionPixelSize(R.dimen.px_30),
                    getResources().getDimensionPixelSize(R.dimen.px_30)
            );
            clearHistoryText.setCompoundDrawables(drawable, null, null, null);
            clearHistoryText.setCompoundDrawablePadding(getResources()
                    .getDimensionPixelSize(R.dimen.px_14));
            clearHistoryText.setOnClickListener(this);
        } else {
            clearHistoryText.setCompoundDrawables(null, null, null, null);
            // The listener is removed in the empty state, so tapping the "no history" text does
            // not trigger the clear action.
            clearHistoryText.setOnClickListener(null);
        }
    }


    /**
     * Reads the starting mode, which defaults to ROUTE, and builds every view group.
     * initMapControls must come before initMap, which styles trafficText. initListView and
     * initPager read pageMode, so that is set first.
     */
    @Override
    public void onCreate2(Bundle savedInstanceState) {
        pageMode = getIntent().getIntExtra(
                BaseActivity.KEY_PAGE_CODE, MODE_ROUTE
        );
        cameraLayout = (FrameLayout) findViewById(R.id.carmer_layout);
        initMapControls();
        initMap();
        initSearch();
        initRouteHelper();
        initPathway();
        initListView();
        initPager();
        initPoiList();
    }

    /**
     * A known home place (tag set) is routed to at once. Otherwise the page opens the picker to
     * choose home.
     */
    private void navigateOrEditHome(View v) {
        if (v.getTag() != null) {
            setMode(MODE_ROUTE);
            addMarker((PoiInfo) v.getTag(), MODE_TO);
        } else {
            enterHomeMode();
        }
    }

    /**
     * Puts a keyword into the search box, ignoring a null key. With a non-empty city code the text
     * becomes key, a space, then the code and wholeText, which searchNearby splits back on the
     * space. Example: key "gas", code "C", whole "x" gives "gas Cx". The tag holds the city code,
     * and the cursor goes to the end.
     */
    private void setSearchText(String key, String cityCode, String wholeText) {
        if (key == null) {
            return;
        }
        String resultWholeText = "";
        if (cityCode != null && cityCode.length() > 0) {
            resultWholeText = " " + cityCode + wholeText;
        }
        keyEdit.setTag(cityCode);
        keyEdit.setText(key + resultWholeText);
        keyEdit.setSelection(keyEdit.getText().length());
    }

    /**
     * Tab 0 shows history. Tab 1 shows favorites, or sends requestVersion while they have not been
     * loaded. Returning false leaves the nav bar's own click handling in place.
     */
    @Override
    public boolean onChildClick(int position, View view, View tapped) {
        if (position == 0) {
            historyAdapter.setItems(historyList);
        } else {
            if (favoriteList == null) {
                requestVersion();
            } else {
                historyAdapter.setItems(favoriteList);
            }
        }
        updateEmptyState();
        return false;
    }

    /**
     * Writes the "about distance, expected duration" text onto the card the request came from and
     * points the pager adapter at that card's list. The size check skips replies whose card is
     * gone because clearResults emptied the list in the meantime. Example: status 2 updates
     * poiPagerItems[1].
     */
    @Override
    public void onRouteResult(RouteRequest request) {
        if (request.status < 0) {
            synchronized (routePagerItems) {
                if (routePagerItems.size() > Math.abs(request.status) - 1) {
                    routePagerItems.get(
                            Math.abs(request.status) - 1
                    ).time = "约" + request.distance + " "
                            + "预计" + request.duration;
                }
                historyPagerAdapter.setItems(routePagerItems);
            }
        } else {
            synchronized (poiPagerItems) {
                if (poiPagerItems.size() > request.status - 1) {
                    poiPagerItems.get(request.status - 1).time = "约" + request.distance + " "
                            + "预计" + request.duration;
                }
                historyPagerAdapter.setItems(poiPagerItems);
            }
        }
        historyPagerAdapter.notifyDataSetChanged();
    }

    /**
     * Stores the reverse-geocoded address on the card found by the same signed-status rule.
     * resolveHistory later copies its district onto the POI. The pager is not refreshed here.
     */
    @Override
    public void onGeocodeResult(RouteRequest request) {
        if (request.status < 0) {
            synchronized (routePagerItems) {
                if (routePagerItems.size() > Math.abs(request.status) - 1) {
                    routePagerItems.get(Math.abs(request.status) - 1).addressComponent = request.address;
                }
            }
        } else {
            synchronized (poiPagerItems) {
                if (poiPagerItems.size() > request.status - 1) {
                    poiPagerItems.get(request.status - 1).addressComponent = request.address;
                }
            }
        }
    }

    /**
     * Dismisses the progress dialog and sends each reply to its handler by matching the request's
     * command string. The favorite save and delete branches also parse the request's own data to
     * learn which POI was involved.
     */
    @Override
    public void onRequestSuccess(CommandRequest request, ApiResponse response) {
        super.onRequestSuccess(request, response);
        AlertUtils.dismissDialog(progressDialog);
        if (request.getLocalCommand().equals("5jB1Ru+DGi3MAfac6icIHdeE2BG71HXtiCpd+6aV5XpnwEju8BSV7Q==")) {
            PoiDetailResponse detailResponse = new Gson().fromJson(
                    response.toJsonString(), PoiDetailResponse.class);
            showCarDetail(detailResponse);
        } else if (request.getLocalCommand().equals("5jB1Ru+DGi3MAfac6icIHXAzCU+JxIo+x7FgFPpzVWM=")) {
            PoiListResponse listResponse = new Gson().fromJson(response
                    .toJsonString(), PoiListResponse.class);
            showFavorites(listResponse);
        } else if (request.getLocalCommand().equals("5jB1Ru+DGi3MAfac6icIHeAjNmt+tJEQdVUhkYKMt68=")) {
            PoiListRequest poiListRequest = new Gson().fromJson(request
                    .getData().toString(), PoiListRequest.class);
            RouteResponse routeResponse = new Gson().fromJson(response
                    .toJsonString(), RouteResponse.class);
            saveFavorite(poiListRequest, routeResponse);
        } else if (request.getLocalCommand().equals("5jB1Ru+DGi3MAfac6icIHUqBZ3OxKvWXMNUnJdRBXWs=")) {
            PoiListReply poiListRequest = new Gson().fromJson(request
                    .getData().toString(), PoiListReply.class);
            RouteResponse routeResponse = new Gson().fromJson(response
                    .toJsonString(), RouteResponse.class);
            deleteFavorite(poiListRequest, routeResponse);
        } else if (request.getLocalCommand().equals(
                "5jB1Ru+DGi3MAfac6icIHardep7qZ2ef8ACuGvm36Q8=")) {
            ConfigResponse configResponse = new Gson().fromJson(response
                    .toJsonString(), ConfigResponse.class);
            showConfig(configResponse);
        } else if (request.getLocalCommand().equals(
                "5jB1Ru+DGi3MAfac6icIHa6LkB/VBddLIJNLiiivvH0=")) {
            JudgementList judgementList = JsonUtils.fromJsonOrNull
                    (response.toJsonString(), JudgementList.class);
            showCarShops(judgementList);
        }
    }

    @Override
    public void onRequestFailure(CommandRequest request, ApiResponse response) {
        super.onRequestFailure(request, response);
        AlertUtils.dismissDialog(progressDialog);
        // For the two favorite commands handled by saveFavorite and deleteFavorite, a failure
        // while the keyword is present refreshes the suggestion list so its checkboxes redraw from
        // the unchanged data. The server's error message is shown in every case.
        if (keyEdit.getText().length() > 0
                && request.getLocalCommand().equals("5jB1Ru+DGi3MAfac6icIHeAjNmt+tJEQdVUhkYKMt68=")) {
            suggestionAdapter.notifyDataSetChanged();
        } else if (keyEdit.getText().length() > 0
                && request.getLocalCommand().equals("5jB1Ru+DGi3MAfac6icIHUqBZ3OxKvWXMNUnJdRBXWs=")) {
            suggestionAdapter.notifyDataSetChanged();
        }

        AlertUtils.showShortToast(getPageActivity(),response.getErrorMessage());
    }

    /**
     * Clearing the box while it has focus makes onTextChanged bring back the history list.
     */
    @Override
    public void onDrawableRightClick(DrawableRightEditText view) {
        keyEdit.setText("");
    }

    /**
     * A route sends its destination (last slot) and an access point for every non-null middle
     * slot, with longitude as X and latitude as Y. Example: [start, via, end] sends end plus one
     * point for via. A single place sends itself with no access points.
     */
    private void sendRoute(View v, String type) {
        MapHistory history = resolveHistory(v.getTag(), type);
        if (history.getRoute() != null) {
            ArrayList<AccessPoint> dataList = new ArrayList<AccessPoint>();
            for (int i = 1; i < history.getRoute().length - 1; i++) {
                PoiInfo poiInfo = history.getRoute()[i];
                if (poiInfo == null) continue;
                AccessPoint accessPoint = new AccessPoint();
                accessPoint.setAccessPointName(poiInfo.getName());
                accessPoint.setAccessPointX(poiInfo.getLonBd());
                accessPoint.setAccessPointY(poiInfo.getLatBd());
                dataList.add(accessPoint);
            }
            PoiInfo destPoiInfo = history.getRoute()[history.getRoute().length - 1];
            requestRoute(destPoiInfo.getName(), destPoiInfo.getLatBd(),
                    destPoiInfo.getLonBd(), dataList);
        } else {
            PoiInfo poiInfo = history.getPoi();
            requestRoute(poiInfo.getName(), poiInfo.getLatBd(),
                    poiInfo.getLonBd(), null);
        }
    }

    /**
     * Converts dealers into places with name, phone, address and coordinates. If there are any, it
     * switches to ROUTE and shows them as cards. Otherwise it shows a "no nearby shops" toast.
     */
    private void showCarShops(JudgementList judgementList) {
        AlertUtils.dismissDialog(progressDialog);
        ArrayList<DealerInfo> dataList = judgementList.getList();
        if (dataList != null && dataList.size() > 0) {
            ArrayList<PoiInfo> poiArrayList = new ArrayList<PoiInfo>();
            for (int i = 0; i < dataList.size(); i++) {
                PoiInfo poiInfo = new PoiInfo();
                poiInfo.setCity(dataList.get(i).getCity());
                poiInfo.setPhone(dataList.get(i).getTelephone());
                poiInfo.setAddress(dataList.get(i).getAddress());
                poiInfo.setLatBd(dataList.get(i).getLatitude());
                poiInfo.setLonBd(dataList.get(i).getLongitude());
                poiInfo.setName(dataList.get(i).getCompanyName());
                poiArrayList.add(poiInfo);
            }
            setMode(MODE_ROUTE);
            showPoiList(poiArrayList);
        } else {
            AlertUtils.showShortToast(getPageActivity(), "附近没有示例汽车4S店");
        }

    }

    /**
     * The type code follows the mode: "1" for home, "2" for company, otherwise "0". In PATHWAY
     * mode the place is returned to the caller as the activity result and the page closes. In
     * other modes it is sent with requestPoiList.
     */
    private void selectPoi(View v) {
        String type = "0";
        if (pageMode == MODE_HOME) {
            type = "1";
        } else if (pageMode == MODE_COMPANY) {
            type = "2";
        }
        PoiInfo poi = resolveHistory(v.getTag(), type).getPoi();
        if (pageMode == MODE_PATHWAY) {
            Intent intent = new Intent();
            intent.putExtra(BaseActivity.KEY_PARAM, poi);
            ElecPageMapHome.this.setResult(RESULT_OK, intent);
            finish();
        } else {
            ArrayList<PoiInfo> list = new ArrayList<PoiInfo>();
            list.add(poi);
            requestPoiList(list);
        }
    }

    /**
     * Needs a reply with a latitude. The latitude and longitude strings are parsed to doubles and
     * the car marker is replaced. The map moves only when the car button set moveToCarPending, and
     * the flag is then cleared.
     */
    private void showCarDetail(PoiDetailResponse detailResponse) {
        if (detailResponse != null && detailResponse.getLat() != null) {
            carLatLng = new LatLng(
                    Double.parseDouble(detailResponse.getLat()),
                    Double.parseDouble(detailResponse.getLon())
            );

            //增加定位的marker
            MarkerOptions options = new MarkerOptions().position(carLatLng)
                    .icon(BitmapDescriptorFactory.fromResource(R.mipmap.map_home_marker_car));
            if (carMarker != null) {
                carMarker.remove();
                carMarker = null;
            }
            carMarker = (Marker) baiduMap.addOverlay(options);
            carMarker.setAnchor(0.5f, 0.5f);
            if (moveToCarPending) {
                moveToCarPending = false;
                MapStatusUpdate u = MapStatusUpdateFactory
                        .newLatLng(new LatLng(carLatLng.latitude,
                                carLatLng.longitude));
                baiduMap.animateMapStatus(u);
            }
        } else {
            AlertUtils.showShortToast(getPageActivity(), getResources()
                    .getString(R.string.car_position_none));
        }
    }

    /**
     * Replaces the local favorites store with the server list. The list is then split by type: "0"
     * entries become favoriteList rows, and "1" and "2" fill the home and company entries and
     * reveal their edit buttons. The list view updates only if the favorites tab is selected.
     */
    private void showFavorites(PoiListResponse listResponse) {
        favoriteStore.clear();
        favoriteStore.saveAll(listResponse.getPois());
        favoriteList = new ArrayList<MapHistory>();
        for (int i = 0; i < listResponse.getPois().size(); i++) {
            PoiInfo poiInfo = (PoiInfo) listResponse.getPois().get(i);
            if (poiInfo.getType().equals("0")) {
                MapHistory history = new MapHistory();
                history.setPoi(poiInfo);
                favoriteList.add(history);
            } else if (poiInfo.getType().equals("1")) {
                homeText.setText(poiInfo.getName());
                homeText.setTag(poiInfo);
                headerView.findViewById(R.id.home_edit).setVisibility(
                        View.VISIBLE);
            } else if (poiInfo.getType().equals("2")) {
                companyText.setText(poiInfo.getName());
                companyText.setTag(poiInfo);
                headerView.findViewById(R.id.company_edit).setVisibility(
                        View.VISIBLE);
            }
        }
        if (navBar.getSelectIndex() == 1) {
            historyAdapter.setItems(favoriteList);
            updateEmptyState();
        }
    }

    /**
     * Takes the first POI in the request as the one that was saved. A favorite with the same uid
     * is replaced in place, and otherwise the POI is appended. The local store is updated even
     * when favoriteList has not been loaded yet.
     */
    private void saveFavorite(PoiListRequest poiListRequest,
                              RouteResponse routeResponse) {
        String uid = ((PoiInfo) poiListRequest.getPois().get(0)).getUid();
        if (favoriteList != null) {
            boolean exist = false;
            for (int i = 0; i < favoriteList.size(); i++) {
                if (favoriteList.get(i).getPoi().getUid().equals(uid)) {
                    MapHistory history = new MapHistory();
                    history.setPoi((PoiInfo) poiListRequest.getPois().get(0));
                    favoriteList.set(i, history);
                    exist = true;
                    break;
                }
            }
            if (!exist) {
                favoriteList.add(new MapHistory((PoiInfo) poiListRequest.getPois().get(0)));
            }
            historyAdapter.notifyDataSetChanged();
        }
        favoriteStore.save((PoiInfo) poiListRequest.getPois().get(0));
        AlertUtils.showShortToast(getPageActivity(),
                routeResponse.getMessage());
    }

    /**
     * Removes the first favorite whose uid matches the request's first POI, from both the list and
     * the local store, after showing the server message.
     */
    private void deleteFavorite(PoiListReply poiListRequest,
                                RouteResponse routeResponse) {
        AlertUtils.showShortToast(getPageActivity(),
                routeResponse.getMessage());
        String uid = ((PoiInfo) poiListRequest.getPois().get(0)).getUid();
        for (int i = 0; i < favoriteList.size(); i++) {
            if (favoriteList.get(i).getPoi().getUid().equals(uid)) {
                favoriteList.remove(i);
                break;
            }
        }
        favoriteStore.delete((PoiInfo) poiListRequest.getPois().get(0));
        historyAdapter.notifyDataSetChanged();
    }

    private void showConfig(ConfigResponse configResponse) {
        AlertUtils.showShortToast(getPageActivity(),
                configResponse.getMessage());
    }

    /**
     * Same as navigateOrEditHome but for the company place.
     */
    private void navigateOrEditCompany(View v) {
        if (v.getTag() != null) {
            setMode(MODE_ROUTE);
            addMarker((PoiInfo) v.getTag(), MODE_TO);
        } else {
            enterCompanyMode();
        }
    }

    /**
     * On the history tab the entry is deleted locally and the list reloads. On the favorites tab
     * the place is sent with requestNearbyPoi, and the list changes when the reply arrives.
     */
    private void deleteHistory(View v, String type) {
        if (navBar.getClickIndex() == 0) {
            historyStore.delete(resolveHistory(v.getTag(), type));
            reloadHistory();
            updateEmptyState();
        } else {
            ArrayList<PoiInfo> poiList = new ArrayList<PoiInfo>();
            poiList.add(resolveHistory(v.getTag(), type).getPoi());
            requestNearbyPoi(poiList);
        }
    }

    /**
     * Gets a MapHistory from a row holder, a pager card holder or a MapHistory tag. A card's
     * geocoded district is copied onto its POI. The type code is stamped on the single POI or on
     * every non-null route slot. The shared objects are changed in place, and any other tag type
     * fails the cast.
     */
    private MapHistory resolveHistory(Object tag, String type) {
        MapHistory history;
        if (tag instanceof HomeItemHolder) {
            HomeItemHolder holder = (HomeItemHolder) tag;
            history = holder.data;
        } else if (tag instanceof PagerHolder) {
            PagerHolder holder = (PagerHolder) tag;
            PagerItem pagerItem = (PagerItem) holder.data;
            history = pagerItem.history;
            if (pagerItem.addressComponent != null) {
                history.getPoi().setDistrict(
                        ((PagerItem) holder.data).addressComponent.district
                );
            }
        } else {
            history = (MapHistory) tag;
        }

        if (history.getPoi() != null) {
            history.getPoi().setType(type);
        } else if (history.getRoute() != null) {
            for (int i = 0; i < history.getRoute().length; i++) {
                if (history.getRoute()[i] == null) continue;
                history.getRoute()[i].setType(type);
            }
        }
        return history;
    }

    /**
     * Adds a labelled start, via or end marker and a route card of that kind. Start and via return
     * right after placing their marker. Only the destination rebinds the pager to routePagerItems
     * and schedules selecting the last card, which is why callers add the destination last.
     */
    private void addMarker(PoiInfo poiInfo, int status) {
        LinearLayout markerLayout = (LinearLayout) LayoutInflater.from(
                getPageActivity()).inflate(R.layout.map_home_marker, null);
        TextView markerText = (TextView) markerLayout.findViewById(R.id.text);
        int stringId = 0;
        switch (status) {
            case MODE_FROM:
                stringId = R.string.marker_from;
                break;
            case MODE_PATHWAY:
                stringId = R.string.marker_pathway;
                break;
            case MODE_TO:
                stringId = R.string.marker_to;
                break;
        }
        markerText.setText(stringId);
        // The marker icon is drawn from the inflated label view, and the position comes from
        // parsing the stored Baidu latitude and longitude strings.
        MarkerOptions markerOptions = new MarkerOptions()
                .position(
                        new LatLng(Double
                                .parseDouble(poiInfo.getLatBd()), Double
                                .parseDouble(poiInfo.getLonBd()))
                )
                .icon(BitmapDescriptorFactory.fromView(markerLayout));
        PagerItem pagerItem = new PagerItem();
        pagerItem.kind = status;
        pagerItem.history = new MapHistory(poiInfo);
        pagerItem.label = poiInfo.getName();
        // Same lock as clearResults and the route callbacks, since all of them change this list.
        synchronized (routePagerItems) {
            insertRouteItem(pagerItem);
        }
        switch (status) {
            case MODE_FROM:
                if (fromMarker != null) {
                    fromMarker.remove();
                    fromMarker = null;
                }
                fromMarker = (Marker) baiduMap.addOverlay(markerOptions);
                return;
            case MODE_PATHWAY:
                if (passMarker != null) {
                    passMarker.remove();
                    passMarker = null;
                }
                passMarker = (Marker) baiduMap.addOverlay(markerOptions);
                return;
            case MODE_TO:
                if (toMarker != null) {
                    toMarker.remove();
                    toMarker = null;
                }
                toMarker = (Marker) baiduMap.addOverlay(markerOptions);
                break;
        }
        // A new adapter is built for every destination so the pager shows the route cards instead
        // of search results.
        historyPagerAdapter = new HistoryPagerAdapter(getPageActivity(), routePagerItems, pageMode);
        historyPagerAdapter.setClickListener(this);
        poiPager.setAdapter(historyPagerAdapter);
        // Message 0 reaches the handler below after 500 ms, once the pager has the new adapter.
        handler.sendEmptyMessageDelayed(0, 500);
    }

    // Shows the last page of the pager once the new adapter is set
    Handler handler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            // The last card is always the destination, because cards stay sorted by kind and TO is
            // the largest. As in the other places, selecting the current page by hand covers
            // ViewPager not reporting it.
            if (poiPager.getCurrentItem() == poiPager.getAdapter().getCount() - 1)
                onPageSelected(poiPager.getAdapter().getCount() - 1);
            poiPager.setCurrentItem(poiPager.getAdapter().getCount() - 1);
            poiPager.setVisibility(View.VISIBLE);
        }
    };

    /**
     * Keeps routePagerItems sorted by kind, with at most one card per kind. A card goes before the
     * first larger kind, replaces an equal kind, or is appended. While scanning past smaller
     * kinds, a destination card becomes a three-slot route: its place moves to slot 2, and the
     * start and via places fill slots 0 and 1. Example: [FROM, PATHWAY] plus TO gives route
     * [start, via, end] at index 2.
     */
    private int insertRouteItem(PagerItem pagerItem) {
        for (int i = 0; i < routePagerItems.size(); i++) {
            if (pagerItem.kind < routePagerItems.get(i).kind) {
                routePagerItems.add(i, pagerItem);
                return i;
            } else if (pagerItem.kind == routePagerItems.get(i).kind) {
                routePagerItems.set(i, pagerItem);
                return i;
            } else if (pagerItem.kind == MODE_TO) {
                if (pagerItem.history.getRoute() == null) {
                    pagerItem.history.setRoute(new PoiInfo[3]);
                }
                if (pagerItem.history.getPoi() != null) {
                    pagerItem.history.getRoute()[2] = pagerItem.history.getPoi();
                    pagerItem.history.setPoi(null);
                }
                if (routePagerItems.get(i).kind == MODE_FROM) {
                    pagerItem.history.getRoute()[0] = routePagerItems.get(i).history.getPoi();
                } else if (routePagerItems.get(i).kind == MODE_PATHWAY) {
                    pagerItem.history.getRoute()[1] = routePagerItems.get(i).history.getPoi();
                }
            }
        }
        routePagerItems.add(pagerItem);
        return routePagerItems.size() - 1;
    }

    /**
     * A route fills all three fields. A missing start or end, or one without a uid, shows "user
     * position" with a null tag, which submitRoute reads as the current location. A missing via
     * collapses its row. A single place fills only the given field.
     */
    private void setHistoryText(TextView view, MapHistory history) {
        if (history.getRoute() != null) {
            if (history.getRoute()[0] == null || history.getRoute()[0].getUid() == null) {
                fromText.setText(R.string.position_user);
                fromText.setTag(null);
            } else {
                fromText.setText(history.getRoute()[0].getName());
                fromText.setTag(history.getRoute()[0]);
            }
            if (history.getRoute()[1] == null) {
                togglePathway(true);
            } else {
                pathwayText.setText(history.getRoute()[1].getName());
                pathwayText.setTag(history.getRoute()[1]);
                togglePathway(false);
            }
            if (history.getRoute()[2] == null || history.getRoute()[2].getUid() == null) {
                toText.setText(R.string.position_user);
                toText.setTag(null);
            } else {
                toText.setText(history.getRoute()[2].getName());
                toText.setTag(history.getRoute()[2]);
            }
        } else {
            view.setText(history.getPoi().getName());
            view.setTag(history.getPoi());
        }
    }

    /**
     * Opens an info window with the place name and address above its position, offset by the
     * px_40_minus dimension, after hiding any earlier one.
     */
    private void showInfoWindow(PoiInfo poiInfo) {
        View view = LayoutInflater.from(getPageActivity()).inflate(R.layout.map_home_info_window, null);
        ((TextView) view.findViewById(R.id.name)).setText(poiInfo.getName());
        ((TextView) view.findViewById(R.id.address)).setText(poiInfo.getAddress());
        if (poiInfoWindow != null) {
            baiduMap.hideInfoWindow();
        }
        poiInfoWindow = new InfoWindow(
                view, poiInfo.toLatLng(),
                getResources().getDimensionPixelSize(R.dimen.px_40_minus)
        );
        baiduMap.showInfoWindow(poiInfoWindow);
    }

    /**
     * A route with a via point is saved whole. A route without one is saved as its destination
     * only. A single place is saved as it is. Example: [A, null, B] stores B.
     */
    private void saveHistory(MapHistory history) {
        if (history.getRoute() != null) {
            if (history.getRoute()[1] != null) {
                historyStore.save(history);
            } else {
                historyStore.save(new MapHistory(history.getRoute()[2]));
            }
        } else if (history.getRoute() == null) {
            historyStore.save(history);
        }
    }

    /**
     * Builds a fresh three-slot route for the route-plan page. A single place becomes [current
     * location, null, place]. A route copies its slots, and any start or end that is null or has
     * no uid is replaced by the current location. The history is then saved and reloaded after the
     * page starts.
     */
    private void openRoutePlan(View view) {
        Intent intent = new Intent(getPageActivity(), PageMapRoutePlan.class);
        PagerHolder holder = (PagerHolder) view.getTag();
        MapHistory history = new MapHistory();
        if (((PagerItem) holder.data).history.getRoute() == null) {
            history.setRoute(new PoiInfo[]{
                    new PoiInfo(currentLocation),
                    null,
                    ((PagerItem) holder.data).history.getPoi()
            });
        } else if (((PagerItem) holder.data).history.getRoute() != null) {
            history.setRoute(new PoiInfo[3]);
            if (((PagerItem) holder.data).history.getRoute()[0] == null || ((PagerItem) holder.data).history.getRoute()[0].getUid() == null) {
                history.getRoute()[0] = new PoiInfo(currentLocation);
            } else {
                history.getRoute()[0] = ((PagerItem) holder.data).history.getRoute()[0];
            }
            if (((PagerItem) holder.data).history.getRoute()[1] != null) {
                history.getRoute()[1] = ((PagerItem) holder.data).history.getRoute()[1];
            }
            if (((PagerItem) holder.data).history.getRoute()[2] == null || ((PagerItem) holder.data).history.getRoute()[2].getUid() == null) {
                history.getRoute()[2] = new PoiInfo(currentLocation);
            } else {
                history.getRoute()[2] = ((PagerItem) holder.data).history.getRoute()[2];
            }
        }
        putIntentObject(intent, BaseActivity.KEY_PARAM, history);
        startActivity(intent);
        saveHistory(history);
        reloadHistory();
    }

    /**
     * Required by the pager listener interface. This page only acts on page selection.
     */
    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Text handling happens in onTextChanged, so the other TextWatcher callbacks are left empty.
     */
    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {

    }

    /**
     * Indoor POI results, plain map clicks and swipe start and end events need no handling on this
     * page.
     */
    @Override
    public void onGetPoiIndoorResult(PoiIndoorResult result) {

    }

    @Override
    public void onMapClick(LatLng point) {

    }

    @Override
    public void onSwipeEnd(SwipeLayout layout) {

    }

    @Override
    public void onSwipeStart(SwipeLayout layout) {

    }

}
