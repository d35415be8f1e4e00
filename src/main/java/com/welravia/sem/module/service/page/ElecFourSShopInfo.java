/*
 * Lists dealer workshops and orders them by driving distance from the user's saved location. A
 * successful request fills the shared shops list. routeTo and onGetDrivingRouteResult then run one
 * driving-route search per shop, in a chain, using routeIndex as the cursor, and record each route
 * length in meters in the sorted shopsByDistance map. When the chain ends, the list is rebuilt
 * from the map, and the handler refreshes the adapter and closes the loading dialog. The sort
 * popup then filters or restores the list from the same map without searching again.
 */
package com.welravia.sem.module.service.page;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import app.common.http.ApiResponse;
import app.common.http.CommandRequest;
import app.calmetec.request.VehicleRequestBase;
import app.service.adapter.ServiceShopAdapter;
import app.vehicle.response.ReserveRecordList;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.route.BikingRouteResult;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.welravia.common.util.JsonUtils;
import com.welravia.common.util.PreferenceUtils;
import com.welravia.common.util.AlertUtils;
import com.welravia.common.view.HeaderLayout;
import com.welravia.common.view.dialog.ProgressDialog;
import com.welravia.sem.common.model.AppConstants;
import com.welravia.sem.module.service.model.WorkshopInfo;
import com.zq.iov.R;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class ElecFourSShopInfo extends VehicleRequestBase implements OnGetRoutePlanResultListener {
    private ListView listView;
    /**
     * The adapter is built over this same list, so it is changed only in place (clear, add,
     * addAll) and then notifyDataSetChanged is called; giving it a new list would detach it from
     * the adapter.
     */
    private ArrayList<WorkshopInfo> shops;
    private ServiceShopAdapter shopAdapter;// 经销商列表适配器
    private ProgressDialog loadingDialog;// 进度
    private TextView sortLabel;
    private PopupWindow sortPopup;
    private TextView nearestItem;
    private TextView near5Item;
    private TextView near10Item;
    private TextView near20Item;
    private TextView near50Item;
    private String tag = FourSShopInfo.class.getName();
    /**
     * Maps route length in meters to its shop, kept in ascending order. Two shops with exactly the
     * same length share one key, so the later result replaces the earlier one. Shops whose search
     * returned no route are never added.
     */
    private Map<Integer, WorkshopInfo> shopsByDistance;// 距离升序排序
    private List<String> sortOptions = new ArrayList<String>();// 筛选项
    private RoutePlanSearch routeSearch;// 路线搜索
    private PlanNode origin;// 起点
    /**
     * Points to the shop whose route search is in flight; it goes back to 0 when the chain
     * finishes.
     */
    private int routeIndex = 0;// 搜索门店下标
    /**
     * Runs the final list refresh on the main looper; only message 0 is handled, and the route
     * chain sends it once every shop has been searched.
     */
    final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(android.os.Message msg) {
            if (msg.what == 0) {
                shopAdapter.notifyDataSetChanged();
                AlertUtils.dismissDialog(loadingDialog);
            }
        }
    };

    /**
     * 按距离筛选
     *
     * @param range
     */
    private void filterByDistance(int range) {
        sortPopup.dismiss();
        shops.clear();
        // Keys are meters and iteration is ascending. For example, range 2000 keeps a shop 1800 m
        // away and drops one 2300 m away.
        for (Map.Entry<Integer, WorkshopInfo> entry : shopsByDistance.entrySet()) {
            if (Float.valueOf(entry.getKey()) <= range) {
                shops.add(entry.getValue());
            }
        }
        // An empty result still falls through to the adapter refresh, so the list shows blank
        // after the toast.
        if (shops.size() == 0){
            AlertUtils.showToast("当前范围内未查询到经销商信息");
        }
        shopAdapter.notifyDataSetChanged();// 刷新
    }

    /**
     * 排序选项
     *
     */
    public void showSortMenu() {
        // Only builds the popup and wires its options. The sortLabel click handler calls this
        // while sortPopup is null and then shows the popup itself.
        View popup = getLayoutInflater().inflate(R.layout.pop_select_menu, null, false);
        sortPopup = new PopupWindow(popup, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);// 宽度尺寸，长度尺寸
        sortPopup.setAnimationStyle(R.style.AnimationFade);
        sortPopup.setFocusable(true);
        sortPopup.setOutsideTouchable(true);// 设置这个属性为true PopupWindow可点击popupWindow之外的区域
        // 设置空背景，满足BACK、点击外部区域的处理
        sortPopup.setBackgroundDrawable(new BitmapDrawable());
        // A touch on the popup's content view dismisses it; returning false leaves the event
        // unconsumed.
        popup.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (sortPopup != null && sortPopup.isShowing()) {
                    sortPopup.dismiss();
                }
                return false;
            }
        });
        nearestItem = popup.findViewById(R.id.nearest);
        near5Item = popup.findViewById(R.id.near5);
        near10Item = popup.findViewById(R.id.near10);
        near20Item = popup.findViewById(R.id.near20);
        near50Item = popup.findViewById(R.id.near50);

        // 选项事件
        nearestItem.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                shops.clear();
                // Restores every shop that got a route, in ascending distance order, with no range
                // limit.
                shops.addAll(shopsByDistance.values());
                shopAdapter.notifyDataSetChanged();// 刷新
                sortLabel.setText("离我最近");
                sortPopup.dismiss();
            }
        });

        near5Item.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ranges are given in meters to match the map keys; 500 keeps only shops whose
                // route is 500 m or shorter.
                filterByDistance(500);
                sortLabel.setText("500米");
            }
        });
        near10Item.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                filterByDistance(1000);
                sortLabel.setText("1000米");
            }
        });

        near20Item.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                filterByDistance(2000);
                sortLabel.setText("2000米");
            }
        });
        near50Item.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                filterByDistance(5000);
                sortLabel.setText("5000米");
            }
        });
    }

    @Override
    public void onGetDrivingRouteResult(DrivingRouteResult result) {
        // Only the first route line is used. Its distance is in meters, e.g. 3456 → 3.456 →
        // "3.5km".
        // This result belongs to the shop at routeIndex, because only one search is in flight.
        WorkshopInfo shopInfo = shops.get(routeIndex);
        if (result != null && result.getRouteLines() != null && !result.getRouteLines().isEmpty()) {
            int distance = result.getRouteLines().get(0).getDistance();
            float distanceFl = distance / 1000.0F;
            shopInfo.setDistance(String.format("%.1f", distanceFl) + "km");
            // Keyed by the exact meters, not the rounded km text, so sorting and filtering use the
            // precise length.
            shopsByDistance.put(distance, shopInfo);
        }
        // Every result, with or without a route, moves the cursor on and starts the next search.
        // This keeps a single search in flight and lets the chain reach its end.
        routeIndex++;
        if (routeIndex < shops.size()) {
            routeTo(shops.get(routeIndex));
        } else {
            // Chain finished: reset the cursor and replace shops with the map's sorted values.
            // Shops that got no route are not in the map, so they drop out of the list here.
            routeIndex = 0;
            shops.clear();
            shops.addAll(shopsByDistance.values());
            // The refresh goes through the handler so that the adapter update and dialog dismissal
            // run on the main looper.
            handler.sendEmptyMessage(0);// 刷新列表
        }
    }

    @Override
    public void onGetTransitRouteResult(TransitRouteResult result) {

    }

    @Override
    public void onGetBikingRouteResult(BikingRouteResult result) {

    }

    @Override
    public void onGetWalkingRouteResult(WalkingRouteResult result) {

    }

    @Override
    public void onRequestFailure(CommandRequest request, ApiResponse response) {
        super.onRequestFailure(request, response);
        // Closes the loading dialog that initData opened, then shows the server's error message.
        AlertUtils.dismissDialog(loadingDialog);
        AlertUtils.showShortToast(getPageActivity(),response.getErrorMessage());
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // The list is created before the adapter so that both share one instance; listView must
        // already have been assigned by initView.
        shops = new ArrayList<WorkshopInfo>();
        shopAdapter = new ServiceShopAdapter(getPageContext(), shops);
        listView.setAdapter(shopAdapter);
        // This dialog stays open until the route chain's final refresh, a location failure, an
        // empty shop list or a request failure closes it.
        loadingDialog = AlertUtils.showDialog(getPageActivity());

        // Ascending natural order of Integer meters, the same order a TreeMap uses without a
        // comparator.
        shopsByDistance = new TreeMap<Integer, WorkshopInfo>(new Comparator<Integer>() {

            public int compare(Integer obj1, Integer obj2) {
                return obj1.compareTo(obj2);
            }
        });
        loadByCurrentCity();
    }

    @Override
    public void initHeader(Bundle savedInstanceState, HeaderLayout navigation) {
        navigation.setTitle("经销商联系信息");
        navigation.bindActivity(getPageActivity());
        navigation.setBackgroundResource(R.drawable.layer_list_under_line_white_10);
        navigation.applyStyle();
    }

    @Override
    public void initView(Bundle savedInstanceState) {// 初始化
        listView = (ListView) findViewById(R.id.listView);
        sortLabel = (TextView) findViewById(R.id.selectedorder);
        sortLabel.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // The first click builds the popup; later clicks toggle it. It drops 5 px below
                // the label.
                if (sortPopup != null && sortPopup.isShowing()) {
                    sortPopup.dismiss();
                } else {
                    if (sortPopup == null) {
                        showSortMenu();
                    }
                    sortPopup.showAsDropDown(v, 0, 5);
                }
            }
        });

        // One search instance serves the whole page; its driving results come back to
        // onGetDrivingRouteResult through this listener.
        routeSearch = RoutePlanSearch.newInstance();
        routeSearch.setOnGetRoutePlanResultListener(this);

    }

    @Override
    public void onRequestSuccess(CommandRequest request, ApiResponse response) {
        super.onRequestSuccess(request, response);
        // Only the response to this command fills the shops and starts the distance chain; other
        // responses are passed to the superclass only.
        if (request.getLocalCommand().equals("5jB1Ru+DGi3MAfac6icIHVPZGCTJYL17gvL4wdSSVwU=")) {
            ReserveRecordList reserveRecordList = JsonUtils.fromJsonOrNull(response.toJsonString(), ReserveRecordList.class);
            shops.addAll(reserveRecordList.getRecords());
            // The location is stored as "latitude,longitude". The default "-1" means none is
            // saved, so the list is emptied and no search starts.
            String locationStr = PreferenceUtils.getString(AppConstants.WeatherKeys.LATLON_KEY2, "-1");
            if (locationStr.equals("-1")) {
                AlertUtils.showToast("获取位置失败");
                shops.clear();
                shopAdapter.notifyDataSetChanged();
                AlertUtils.dismissDialog(loadingDialog); //关闭提示
                return;
            }
            // One origin is shared by every search in the chain. For example, "31.2,121.5" gives
            // latitude 31.2 and longitude 121.5.
            origin = PlanNode
                    .withLocation(new LatLng(Double.parseDouble(locationStr.split(",")[0]), Double.parseDouble(locationStr.split(",")[1])));
            // With no shops the chain never reaches its final refresh, so the dialog has to be
            // closed here.
            if (shops.size() == 0) {
                AlertUtils.dismissDialog(loadingDialog);
                return;
            }
            // Starts the chain with the shop at routeIndex; every later search is started from
            // onGetDrivingRouteResult.
            routeTo(shops.get(routeIndex));
        }
    }

    /**
     * 路线规划
     *
     */
    private void routeTo(WorkshopInfo workshop) {
        // The shop's latitude and longitude text is parsed here, before startDrivingRoute's try
        // block is entered.
        PlanNode destination = PlanNode.withLocation(
                new LatLng(Double.parseDouble(workshop.getLatitude()), Double.parseDouble(workshop.getLongitude())));
        startDrivingRoute(destination);
    }

    private void startDrivingRoute(PlanNode destination) {
        // 从起点到终点
        DrivingRoutePlanOption option = new DrivingRoutePlanOption().from(origin).to(destination);
        option.trafficPolicy(DrivingRoutePlanOption.DrivingTrafficPolicy.ROUTE_PATH_AND_TRAFFIC);// 路况优先
        option.policy(DrivingRoutePlanOption.DrivingPolicy.ECAR_TIME_FIRST);// 最少时间
        // If starting the search throws, the page finishes and a toast reports a distance error.
        // No result callback follows, so the chain does not move on.
        try {
            this.routeSearch.drivingSearch(option);
        } catch (Exception e) {
            finish();
            AlertUtils.showShortToast(getPageActivity(), "距离计算错误");
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.elec_page_service_four_s_shop;
    }

}
