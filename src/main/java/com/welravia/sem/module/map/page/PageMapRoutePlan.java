/*
 * Plans a driving route on a Baidu map between a start point, optional via points and an end
 * point, and can then launch turn-by-turn navigation. onSaveState reads the start, via and end
 * points from the launching intent and requests a driving search. onGetDrivingRouteResult fills
 * routeContainer with a summary item and selects it through onClick, which draws the route overlay
 * and via markers. startPoi, endPoi and passPois are shared by searching, drawing, the via-point
 * editor and navigation. The enabled flags of routeContainer's children record which route is
 * selected, and startNaviWithNodes reads them back.
 */
package com.welravia.sem.module.map.page;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.base.AppConfig;
import app.base.BaseActivity;
import app.map.adapter.MapHistoryPagerAdapter;
import app.map.request.PoiRequest;
import app.overlay.RouteLineOverlay;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.navi.BaiduMapNavigation;
import com.baidu.mapapi.navi.NaviParaOption;
import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.route.BikingRouteResult;
import com.baidu.mapapi.search.route.DrivingRouteLine;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.baidu.navisdk.adapter.BNRoutePlanNode;
import com.baidu.navisdk.adapter.BNaviSettingManager;
import com.baidu.navisdk.adapter.BaiduNaviManager;
import com.welravia.common.util.AlertUtils;
import com.welravia.common.util.FileLogger;
import com.welravia.common.util.StringUtils;
import com.welravia.common.view.HeaderLayout;
import com.welravia.sem.module.map.model.MapHistory;
import com.welravia.sem.module.map.model.PoiInfo;
import com.zq.iov.R;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 路线规划
 *
 */
public class PageMapRoutePlan extends PoiRequest implements BaiduMap.OnMapClickListener, OnGetRoutePlanResultListener, View.OnClickListener {
	public static final String TAG = "PageMapRoutePlan";

	public static String START_KEY = "poi_info_start";
	public static String END_KEY = "poi_info_end";
	/**
	 * Intent extra key under which the via-point editor returns its updated list in
	 * onActivityResult.
	 */
	public static String LIST_KEY = "poi_info_list";

	private MapView mapView;
	private BaiduMap baiduMap;
	private RoutePlanSearch routePlanSearch;
	private LinearLayout routeContainer;
	private TextView trafficButton;

	private Marker startMarker;
    private Marker endMarker;
    private Marker passMarker;
	
	private PoiInfo startPoi;
	private PoiInfo endPoi;
	/**
	 * Via points, in travel order. Stays null until a history via point or an editor result
	 * arrives, and buildPassNodes replaces null with an empty list.
	 */
	private ArrayList<PoiInfo> passPois;
	
	/**
	 * Base directory and folder name for the navigation engine; ensureNaviDir creates the folder
	 * and initNavi passes both to the engine.
	 */
	private String naviDirPath = AppConfig.sdCardPath;
	private String naviDirName = AppConfig.appName;

	@Override
	public void onSaveState(Bundle savedInstanceState) {
		// The history route is read as a three-slot array: slot 0 is the start, slot 1 an optional
		// via point and slot 2 the end.
		MapHistory mapHistory = getIntentObject(getIntent(), BaseActivity.KEY_PARAM, MapHistory.class);
		startPoi = mapHistory.getRoute()[0];
		
		// When slot 1 is null, passPois keeps its current value, so the search runs with no via
		// points unless an earlier list exists.
		if (mapHistory.getRoute()[1] != null) {
			ArrayList<PoiInfo> list = new ArrayList<PoiInfo>();
            list.add(mapHistory.getRoute()[1]);
            passPois = list;
		}
		
		endPoi = mapHistory.getRoute()[2];
		searchDrivingRoute();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (resultCode == RESULT_OK) {

			// Request code 0 matches the startActivityForResult call in onClick for the via-point
			// editor, whose returned list replaces passPois before a new search.
			if (requestCode == 0) {
				passPois = data.getParcelableArrayListExtra(LIST_KEY);
				searchDrivingRoute();
			}
		}
	}

    /**
     * Each via point is drawn as a type 5 marker. addPoiMarker keeps a single passMarker and
     * removes the previous one, so only the last via point's marker stays on the map.
     */
    private void addPassMarkers() {
        if (passPois != null) {
            for (int i = 0; i < passPois.size(); i++) {
                addPoiMarker(passPois.get(i), 5);
            }
        }
    }
    
    /**
     * Returns null when there are no via points, and sets passPois to an empty list as a side
     * effect. For example, the first search with passPois null passes null to passBy, and later
     * searches pass an empty list.
     */
    private ArrayList<PlanNode> buildPassNodes() {
        ArrayList<PlanNode> passNodes = null;
        
        if (passPois != null) {
            passNodes = new ArrayList<PlanNode>();
            for (int i = 0; i < passPois.size(); i++) {
                // PoiInfo keeps coordinates as strings, so each one is parsed here; a non-numeric
                // value throws NumberFormatException.
                passNodes.add(PlanNode.withLocation(new LatLng(Double.parseDouble(passPois.get(i).getLatBd()), Double.parseDouble(passPois.get(i)
                        .getLonBd()))));
            }
        } else {
            passPois = new ArrayList<PoiInfo>();
        }
        return passNodes;
    }
	
	/**
	 * Returns false only when the base path is null or mkdir throws. Otherwise it returns true,
	 * even when mkdir returns false, and initNavi then runs.
	 */
	private boolean ensureNaviDir() {
		if (naviDirPath == null)
			return false;
		
		File f = new File(naviDirPath, naviDirName);
		if (!f.exists()) {
			try {
				f.mkdir();
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
		}
		
		return true;
	}

	private void initNavi() {

		// Initialization reports back through the listener. Navigation settings are applied only
		// after initSuccess, and startNavi later checks isNaviInited to choose between the in-app
		// engine and the external map app.
		BaiduNaviManager.getInstance().init(PageMapRoutePlan.this,
				naviDirPath, naviDirName, new BaiduNaviManager.NaviInitListener() {
					@Override
					public void onAuthResult(int status, String msg) {
						String result;
						// A status of 0 means the key check passed. Any other status also shows a
						// toast with the message from the engine.
						if (0 == status) {
							result = "key校验成功!";
						} else {
							result = "key校验失败, " + msg;
							AlertUtils.showShortToast(getPageActivity(), result);
						}

						Log.i(TAG, "百度导航:" + result);
					}

                    @Override
                    public void initSuccess() {
                        AlertUtils.showShortToast(getPageActivity(), "百度导航引擎初始化成功");
                        Log.i(TAG, "百度导航引擎初始化成功");
                        
                        configNaviSettings();
                    }

					@Override
					public void initStart() {
						Log.i(TAG, "百度导航引擎初始化开始");
					}

                    @Override
                    public void initFailed() {
                        AlertUtils.showShortToast(getPageActivity(), "百度导航引擎初始化失败");
                        Log.i(TAG, "百度导航引擎初始化失败");
                    }

				}, null, null, null);

	}
	
	private void configNaviSettings() {
		// 日夜模式
        BNaviSettingManager.setDayNightMode(2);
        // 全程路况条显示
        BNaviSettingManager.setShowTotalRoadConditionBar(1);
        // 语音模式
        BNaviSettingManager.setVoiceMode(1);
        // 省电模式
        BNaviSettingManager.setPowerSaveMode(2);
        // 实时路况
        BNaviSettingManager.setRealRoadCondition(1);
	}
	
	private void startNavi() {
		
		// If the engine is not ready, navigation falls back to the external Baidu map app with
		// only the start and end points, so via points are dropped on this path.
		if (BaiduNaviManager.isNaviInited()) {
			FileLogger.info(TAG, "BaiduNaviManager.isNaviInited():true");
			startNaviWithNodes(BNRoutePlanNode.CoordinateType.BD09LL);
			
		} else {
			FileLogger.info(TAG, "BaiduNaviManager.isNaviInited():false");
			BaiduMapNavigation.openBaiduMapNavi(
					new NaviParaOption().startPoint(startPoi.toLatLng()).startName(startPoi.getName()).endPoint(endPoi.toLatLng()).endName(endPoi.getName()), getPageActivity());
		}
	}
	
	private void searchDrivingRoute() {
		// Both nodes are built from the parsed coordinate strings, so startPoi and endPoi must be
		// set before this call, as onSaveState and onActivityResult ensure.
		PlanNode stNode = PlanNode.withLocation(new LatLng(Double.parseDouble(startPoi.getLatBd()), Double.parseDouble(startPoi.getLonBd())));
		PlanNode enNode = PlanNode.withLocation(new LatLng(Double.parseDouble(endPoi.getLatBd()), Double.parseDouble(endPoi.getLonBd())));

		DrivingRoutePlanOption drivingOption = new DrivingRoutePlanOption().from(stNode).to(enNode).passBy(buildPassNodes());
		// Asks for route geometry together with traffic data and a time-first policy. The result
		// arrives asynchronously in onGetDrivingRouteResult.
		drivingOption.trafficPolicy(DrivingRoutePlanOption.DrivingTrafficPolicy.ROUTE_PATH_AND_TRAFFIC);
		drivingOption.policy(DrivingRoutePlanOption.DrivingPolicy.ECAR_TIME_FIRST);
		routePlanSearch.drivingSearch(drivingOption);
	}
	
	private void clickRouteItem(final int index) {
		// Sends the item through onClick, whose default branch passes any view that is not one of
		// the controls to selectRouteView.
		onClick(routeContainer.getChildAt(index));
	}

	@Override
	public void onMapClick(LatLng point) {
	}

	@Override
	public boolean onMapPoiClick(MapPoi poi) {
		return false;
	}

	@Override
	public void onCreate2(Bundle savedInstanceState) {
		mapView = (MapView) findViewById(R.id.map);
		baiduMap = mapView.getMap();
        baiduMap.setTrafficEnabled(true);
		
		routePlanSearch = RoutePlanSearch.newInstance();
		routePlanSearch.setOnGetRoutePlanResultListener(this);
		
		routeContainer = (LinearLayout) findViewById(R.id.container);

		trafficButton = (TextView) findViewById(R.id.traffic);
		trafficButton.setOnClickListener(this);
		
		// The navigation engine is initialized only when its working directory is available.
		if (ensureNaviDir()) {
			initNavi();
		}
		
		findViewById(R.id.zoom_in).setOnClickListener(this);
		findViewById(R.id.zoom_out).setOnClickListener(this);
		findViewById(R.id.pathway).setOnClickListener(this);
	}
	
	/**
	 * Builds the node list start, each via point, end, and launches the in-app navigator; the
	 * route preference is derived from the route items' enabled flags.
	 */
	private void startNaviWithNodes(BNRoutePlanNode.CoordinateType coType) {
		BNRoutePlanNode sNode = toNaviNode(startPoi, coType);
		BNRoutePlanNode eNode = toNaviNode(endPoi, coType);

		if (sNode != null && eNode != null) {
			List<BNRoutePlanNode> list = new ArrayList<BNRoutePlanNode>();
			list.add(sNode);
			
            if (passPois != null) {
                for (int i = 0; i < passPois.size(); i++) {
                    list.add(toNaviNode(passPois.get(i), coType));
                }
            }
			
			list.add(eNode);
			int routePlanPreference = 0;
			int index = 0;
			// index ends as the position of the last enabled child, or 0 when none is enabled.
			// With the single summary item shown and disabled after selection, no child is
			// enabled, so index stays 0 and the preference is 2.
			for (int i = 0; i < routeContainer.getChildCount(); i++) {
				View v = routeContainer.getChildAt(i);
				if (v.isEnabled()) {
					index = i;
				}
			}
			
			// 按所选路线序号决定算路偏好
			if (index == 0) {
				routePlanPreference = 2;
			} else if (index == 1) {
				routePlanPreference = 4;
			} else {
				routePlanPreference = 1;
			}
			
			// The listener keeps the start node so it can be handed to PageMapNav when the
			// navigator opens.
			BaiduNaviManager.getInstance().launchNavigator(PageMapRoutePlan.this, list, routePlanPreference, true, new NaviRoutePlanListener(
					sNode));
		}
	}

	private BNRoutePlanNode toNaviNode(PoiInfo poi, BNRoutePlanNode.CoordinateType coType) {
		// BNRoutePlanNode takes longitude first and latitude second, unlike LatLng, so the
		// argument order here differs from the other parsing sites.
		BNRoutePlanNode rNode = new BNRoutePlanNode(Double.parseDouble(poi.getLonBd()), Double.parseDouble(poi.getLatBd()), poi.getName(), null, coType);
		return rNode;
	}
	
    // type: 4 起点, 5 途经点, 6 终点
    private void addPoiMarker(PoiInfo poi, int type) {
    	
    	// Each marker icon is rendered from a freshly inflated label layout whose text depends on
    	// the type.
    	LinearLayout marker = (LinearLayout) LayoutInflater.from(getPageActivity()).inflate(R.layout.map_home_marker, null);
		int resId = 0;
		switch (type) {
		case 4:
			resId = R.string.marker_from;
			break;
		case 6:
			resId = R.string.marker_to;
			break;
		case 5:
			resId = R.string.marker_pathway;
			break;
		}
		TextView textView = (TextView) marker.findViewById(R.id.text);
		textView.setText(resId);
		
		MarkerOptions markerOptions = new MarkerOptions().position(new LatLng(Double.parseDouble(poi.getLatBd()), Double.parseDouble(poi.getLonBd()))).icon(BitmapDescriptorFactory.fromView(marker));
		
		MapHistoryPagerAdapter.HistoryItem item = new MapHistoryPagerAdapter.HistoryItem();
		item.order = type;
		item.history = new MapHistory(poi);
		
		// Each type keeps one marker field; an existing marker of the same type is removed from
		// the map before the new one is added.
		switch (type) {
		case 4:
			if (startMarker != null) {
				startMarker.remove();
				startMarker = null;
			}
			startMarker = (Marker)baiduMap.addOverlay(markerOptions);
			break;
		case 6:
			if (endMarker != null) {
				endMarker.remove();
				endMarker = null;
			}
			endMarker = (Marker)baiduMap.addOverlay(markerOptions);
			
			if (item.history.getRoute() != null && item.history.getRoute()[0] != null && item.history.getRoute()[0].getUid() == null && item.history.getRoute()[1] == null) {
				item.history.setPoi(item.history.getRoute()[2]);
				item.history.setRoute(null);
			}
			
			break;
		case 5:
            if (passMarker != null) {
                passMarker.remove();
                passMarker = null;
            }
            passMarker = (Marker)baiduMap.addOverlay(markerOptions);
			break;
		}
		
    }
	
	@Override
	public void initHeader(Bundle savedInstanceState, HeaderLayout headerLayout) {
		headerLayout.setTitle(R.string.route);
		headerLayout.setBackgroundResource(R.drawable.layer_list_under_line_white_10);
		headerLayout.showBackButton();
		headerLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onGetWalkingRouteResult(WalkingRouteResult result) {
	}

	@Override
	public void onGetTransitRouteResult(TransitRouteResult result) {

	}

	@Override
	public void onGetDrivingRouteResult(DrivingRouteResult result) {
		// A null result or any error code other than NO_ERROR shows the not-found toast and stops
		// here.
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
			AlertUtils.showShortToast(getPageActivity(), "抱歉，未找到结果");
			return;
		}
		if (result.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
			// 起终点或途经点地址有岐义
			AlertUtils.showShortToast(getPageActivity(), "起终点或途经点地址有岐义");
			return;
		}
		if (result.error == SearchResult.ERRORNO.NO_ERROR) {
			List<DrivingRouteLine> routes = result.getRouteLines();
			// Fills the list, then selects item 0 so its route is drawn immediately.
			showRouteList(routes);
			clickRouteItem(0);
		}

	}

	@Override
	public void onGetBikingRouteResult(BikingRouteResult result) {

	}

	/**
	 * Only the first route line is shown, as one weighted item, so routes must not be empty. The
	 * RouteLine is stored as the view's tag, which selectRouteView reads back.
	 */
	private <T extends RouteLine> void showRouteList(List<T> routes) {
		routeContainer.removeAllViews();

		LayoutInflater inflater = LayoutInflater.from(getPageActivity());
		RouteLine route = routes.get(0);
		LinearLayout item = (LinearLayout) inflater.inflate(R.layout.map_route_plan_item, null);
		String routeType = getResources().getString(R.string.route_recommend);

		TextView name = (TextView) item.findViewById(R.id.name);
		name.setText(routeType);
		String time = StringUtils.formatDurationCn(route.getDuration());
		TextView timeView = (TextView) item.findViewById(R.id.time);
		timeView.setText(time);
		String distance = StringUtils.formatDistance(route.getDistance());
		TextView distanceView = (TextView) item.findViewById(R.id.distance);
		distanceView.setText(distance);

		item.setTag(route);
		item.setOnClickListener(this);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		lp.weight = 1;
		routeContainer.addView(item, lp);
		
		// The navigation button gets its listener only here, so it does nothing until a route
		// result has been shown.
		findViewById(R.id.nav).setOnClickListener(this);
	}

	/**
	 * 用于显示一条驾车路线详情的Overlay
	 */
	public class RouteOverlay extends RouteLineOverlay {
		public RouteOverlay(BaiduMap baiduMap) {
			super(baiduMap);
		}

		@Override
		public BitmapDescriptor getStartIcon() {
			LinearLayout marker = (LinearLayout) LayoutInflater.from(getPageActivity()).inflate(R.layout.map_home_marker, null);
			TextView textView = (TextView) marker.findViewById(R.id.text);
			textView.setText(R.string.marker_from);
			return BitmapDescriptorFactory.fromView(marker);
		}

		@Override
		public BitmapDescriptor getEndIcon() {
			LinearLayout marker = (LinearLayout) LayoutInflater.from(getPageActivity()).inflate(R.layout.map_home_marker, null);
			TextView textView = (TextView) marker.findViewById(R.id.text);
			textView.setText(R.string.marker_to);
			return BitmapDescriptorFactory.fromView(marker);
		}
	}

	@Override
	public int getLayoutId() {
		return R.layout.page_map_route_plan;
	}

	public void onZoomInClick(View v) {
		MapStatus mapStatus = baiduMap.getMapStatus();
		// Zooms in one level until the map's maximum; at the maximum it disables the zoom-in
		// button instead. For example, at zoom 20 with maximum 21 the click animates to 21 and
		// re-enables zoom-out, and the next click disables zoom-in.
		if (mapStatus.zoom < baiduMap.getMaxZoomLevel()) {
			MapStatusUpdate in = MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().zoom(mapStatus.zoom+1).build());
			baiduMap.animateMapStatus(in);
			findViewById(R.id.zoom_out).setEnabled(true);
		} else {
			findViewById(R.id.zoom_in).setEnabled(false);
		}
	}

	public void onZoomOutClick(View v) {
		MapStatus mapStatus = baiduMap.getMapStatus();
		// Mirror of onZoomInClick: steps down one level until the minimum, then disables the
		// zoom-out button.
		if (mapStatus.zoom > baiduMap.getMinZoomLevel()) {
			MapStatusUpdate in = MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().zoom(mapStatus.zoom-1).build());
			baiduMap.animateMapStatus(in);
			findViewById(R.id.zoom_in).setEnabled(true);
		} else {
			findViewById(R.id.zoom_out).setEnabled(false);
		}
	}
	
	private void selectRouteView(View v) {
		if (v.getTag() != null && v.getTag() instanceof RouteLine) {
			RouteOverlay overlay = null;
			// Clearing wipes every overlay, including earlier route lines and markers, so via
			// markers are added again after the new route is drawn.
			baiduMap.clear();
			
			if ((v.getTag() instanceof DrivingRouteLine)) {
				overlay = new RouteOverlay(baiduMap);
				DrivingRouteLine route = (DrivingRouteLine) v.getTag();
				overlay.setRouteLine(route);
			}

			if (overlay != null) {
				// The overlay also receives marker clicks for the route it draws.
				baiduMap.setOnMarkerClickListener(overlay);
			}
			
			if(overlay != null){
				overlay.addToMap();
				overlay.zoomToSpan();
			}
			
			addPassMarkers();
			
			// All items are re-enabled and only the chosen one is disabled, so at most one item is
			// disabled at any time.
			for (int i = 0; i < routeContainer.getChildCount(); i++) {
				View temp = routeContainer.getChildAt(i);
				temp.setEnabled(true);
			}
			v.setEnabled(false);
		}
	}

	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.pathway:
			Intent intent = new Intent(getPageActivity(), PageMapPathway.class);
			// The editor receives the current start, via list and end; request code 0 routes its
			// result back to onActivityResult.
			intent.putExtra(PageMapPathway.startKey, startPoi);
			intent.putExtra(PageMapPathway.listKey, passPois);
			intent.putExtra(PageMapPathway.endKey, endPoi);
			startActivityForResult(intent, 0);
			break;
		case R.id.nav:
			startNavi();
			break;
		case R.id.traffic:
			// Traffic is toggled from its current state; the icon follows the new state, while the
			// toast text is chosen from the old value.
			boolean openTraffic = baiduMap.isTrafficEnabled();
			baiduMap.setTrafficEnabled(!openTraffic);
			
			if (baiduMap.isTrafficEnabled()) {
	            trafficButton.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.mipmap.map_home_traffic), null, null);
	        } else {
	            trafficButton.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.mipmap.map_home_traffic_off), null, null);
	        }
			
			AlertUtils.showShortToast(getPageActivity(), getResources().getString(openTraffic ? R.string.traffic_unable : R.string.traffic_enable));
			break;
		case R.id.zoom_in:
			onZoomInClick(v);
			break;
		case R.id.zoom_out:
			onZoomOutClick(v);
			break;

		default:
			// Route summary items and any other view without a listed id end up here; views whose
			// tag is not a RouteLine are ignored.
			selectRouteView(v);
			break;
		}
		
	}
	
	public class NaviRoutePlanListener implements BaiduNaviManager.RoutePlanListener {

		private BNRoutePlanNode node = null;

		public NaviRoutePlanListener(BNRoutePlanNode node) {
			this.node = node;
		}

		@Override
		public void onJumpToNavigator() {
			
			// Navigation to PageMapNav is skipped when the static activities list holds an
			// activity whose class name ends with the given suffix.
			for (Activity aty : activities) {
				String base = aty.getClass().getName();        
				if(base.endsWith("BNDemoGuideActivity")){
					return;
				}
			}
			
			Intent intent = new Intent(getPageActivity(), PageMapNav.class);
			Bundle bundle = new Bundle();
			// The start node is passed to PageMapNav under its ROUTE_PLAN_NODE key as a
			// Serializable extra.
			bundle.putSerializable(PageMapNav.ROUTE_PLAN_NODE, node);
			intent.putExtras(bundle);
			startActivity(intent);

		}

		@Override
		public void onRoutePlanFailed() {
			AlertUtils.showShortToast(getPageActivity(), "算路失败");
		}
	}
	
	/**
	 * Static list shared across instances and read by onJumpToNavigator; this class never adds to
	 * it.
	 */
	public static List<Activity> activities = new LinkedList<Activity>();
}
