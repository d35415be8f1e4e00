/*
 * Shows a car's status page with two swipeable tabs (base data and ACC/engine/door state), filled
 * from a status response, plus buttons that open a map of gas stations or of nearby dealers.
 * initView binds the views, picking one of two layouts by the user's car type, and initData styles
 * the two-tab navigation bar and starts a refresh. The refresh calls the inherited
 * requestBookingStatus, and onRequestSuccess routes each response by its local command either to
 * showCarStatus or to showDealerList. The navigation bar and pager keep each other in step through
 * onChildClick and onPageSelected. The three panels (car range, low fuel, maintenance) are
 * switched both by the data and by slide animations when the user taps the arrow and point
 * controls.
 */
package com.welravia.sem.module.car.page;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import app.core.base.config.IntentKeys;
import app.common.http.ApiResponse;
import app.common.http.CommandRequest;
import c.c.a.pager.ViewListAdapter;
import app.music.page.BookingRequests;
import app.data.response.car.DefaultList;
import app.data.response.car.JudgementList;

import com.welravia.common.util.DateTimeUtils;
import com.welravia.common.util.JsonUtils;
import com.welravia.common.util.PreferenceUtils;
import com.welravia.common.util.AlertUtils;
import com.welravia.common.view.HeaderLayout;
import com.welravia.common.view.NavigationBar;
import com.welravia.common.view.RoundProgressBar;
import com.welravia.common.view.callbacks.ViewDragCallback;
import com.welravia.common.view.dialog.ProgressDialog;
import com.welravia.common.view.jazzyviewpager.JazzyViewPager;
import com.welravia.common.view.pulltorefresh.PullRefresh;
import com.welravia.common.view.pulltorefresh.PullToRefreshScrollView;
import com.welravia.sem.common.model.AppConstants;
import com.welravia.sem.module.car.model.DealerInfo;
import com.welravia.sem.module.map.model.PoiInfo;
import com.welravia.sem.module.map.page.PageMapHome;
import com.google.gson.Gson;
import com.zq.iov.R;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * 车况信息界面
 * 加油站、4S店定位
 */
public class PageCarInfo extends BookingRequests implements
        PullRefresh.OnRefreshListener, View.OnClickListener, ViewDragCallback,
        ViewPager.OnPageChangeListener {

    private TextView mileageEndurance, addressText, timeUpdateText, fuelConsumptionAverage,
            mileageTotal, mileageToMaintenance, speedAverage, batteryVoltage;
    private TextView accText, engText, doorText;
    private TextView innageText, innageUnitText; //剩余汽油量
    private RoundProgressBar progressBar;
    private ViewGroup carGroup, fuelGroup, maintenanceGroup;
    private PullToRefreshScrollView scrollView;
    private NavigationBar navigationBar;
    private TextView fuelButton, maintenanceButton;
    private TextView mileageEnduranceX, maintenanceX;
    private View pointView, pointView1, mileLeftArrow, maintenanceRightArrow;
    private JazzyViewPager pager;
    private ProgressDialog loadingDialog;
    private TextView outsideTempText;    //车外温度
    private TextView coolantTempText;    //发动机冷却液温度
    DecimalFormat decimalFormat = new DecimalFormat("#0.0");
    //保留一位小数

    @Override
    public int getLayoutId() {
        return R.layout.page_car_info;
    }

    @Override
    public void initHeader(Bundle savedInstanceState, HeaderLayout headerLayout) {
        headerLayout.setTitle(R.string.car_info);
        headerLayout.setBackgroundResource(R.drawable.layer_list_under_line_white_10);
        headerLayout.bindActivity(getPageActivity());
    }

    @Override
    public void onRequestFailure(CommandRequest request, ApiResponse response) {
        super.onRequestFailure(request, response);
        AlertUtils.dismissDialog(loadingDialog);
        scrollView.setRefreshComplete(false);
        AlertUtils.showShortToast(getPageActivity(), response.getErrorMessage());

    }

    @Override
    public void initData(Bundle savedInstanceState) {
        navigationBar.addItem(R.string.car_info_base, null);
        navigationBar.addItem(R.string.car_info_status, null);
        for (int i = 0; i < navigationBar.getChildCount(); i++) {
            TextView child = navigationBar.getChildTextView(i);
            child.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            child.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
            // The first tab is padded on the left and the second on the right, pushing the two
            // labels apart; any further tab would get the right padding too.
            if (i == 0) {
                child.setPadding(getResources().getDimensionPixelSize(R.dimen.px_10), 0, 0, 0);
            } else {
                child.setPadding(0, 0, getResources().getDimensionPixelSize(R.dimen.px_10), 0);
            }
            child.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
            child.setTextColor(getResources().getColorStateList(R.color.selector_enable_white_white_60));
            child.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.sp_28));
            child.setBackgroundDrawable(getResources().getDrawable(R.drawable.selector_car_info_nav));
        }

        // The round progress bar is set full (100 of 100) and is not changed by the status data.
        progressBar.setMax(100);
        progressBar.setProgress(100);
        // Starts a refresh without a user pull, so status data is requested as soon as the page
        // opens.
        scrollView.autoRefresh();
        navigationBar.selectChild(0);
    }

    @Override
    public void onClick(View v) {
        // The point, point1 and arrow controls each start the slide toward the other panel and
        // hide themselves; the target transition then makes the control for the way back visible.
        switch (v.getId()) {
            case R.id.point:
                showMaintenanceFromFuel();
                pointView.setVisibility(View.GONE);
                break;

            case R.id.fuel:    //加油站
                openGasStationMap();
                break;

            case R.id.maintenance:    //4s店
                // Dealer lookup shows a loading dialog first; the dialog is closed in
                // showDealerList or onRequestFailure.
                startLoading();
                break;

            case R.id.iv_mile_left:
                showMaintenanceFromCar();
                mileLeftArrow.setVisibility(View.GONE);
                break;

            case R.id.iv_maintenance_right:
                showCarFromMaintenance();
                maintenanceRightArrow.setVisibility(View.GONE);
                break;

            case R.id.point1:
                showFuelFromMaintenance();
                pointView1.setVisibility(View.GONE);
                break;

            default:
                break;
        }
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        scrollView = (PullToRefreshScrollView) findViewById(R.id.scrollView);
        scrollView.getHeaderLayout().setRefreshingLabel(
                getResources().getString(R.string.pull_to_refresh_progress_rotate_refreshing_label));
        progressBar = (RoundProgressBar) findViewById(R.id.progress);
        mileageEndurance = (TextView) findViewById(R.id.mileage_endurance);
        addressText = (TextView) findViewById(R.id.address);
        timeUpdateText = (TextView) findViewById(R.id.time_update);

        carGroup = (ViewGroup) findViewById(R.id.group_car);
        fuelGroup = (ViewGroup) findViewById(R.id.group_fuel);
        maintenanceGroup = (ViewGroup) findViewById(R.id.group_maintenance);

        mileageEnduranceX = (TextView) findViewById(R.id.mileage_endurance_x);
        maintenanceX = (TextView) findViewById(R.id.maintenance_x);

        fuelButton = (TextView) findViewById(R.id.fuel);
        maintenanceButton = (TextView) findViewById(R.id.maintenance);

        pointView = findViewById(R.id.point);
        pointView1 = findViewById(R.id.point1);

        mileLeftArrow = findViewById(R.id.iv_mile_left);
        maintenanceRightArrow = findViewById(R.id.iv_maintenance_right);

        navigationBar = (NavigationBar) findViewById(R.id.nav);
        pager = (JazzyViewPager) findViewById(R.id.pager);
        // Both tab layouts are inflated up front and kept in this list, so their child views can
        // be looked up here before the pager shows them.
        ArrayList<View> views = new ArrayList<View>();
        views.add(LayoutInflater.from(getPageActivity()).inflate(R.layout.car_info_base, null));
        views.add(LayoutInflater.from(getPageActivity()).inflate(R.layout.car_info_status, null));
        ViewListAdapter adapter = new ViewListAdapter(views);
        pager.setAdapter(adapter);
        // A limit of 2 with only two pages keeps both pages in the pager, so the text views bound
        // from them stay in use.
        pager.setOffscreenPageLimit(2);
        // Car type "2" uses the group_3 layout, which is found on the page and also binds speed,
        // battery voltage and the two temperature labels; other types use group_2 and read their
        // fields from the first pager page, leaving speedAverage and batteryVoltage null.
        if (getCurrentUser().getCarType().equals("2")) {
            findViewById(R.id.group_3).setVisibility(View.VISIBLE);
            findViewById(R.id.group_2).setVisibility(View.GONE);
            innageText = (TextView) findViewById(R.id.group_3).findViewById(R.id.innage);
            innageUnitText = (TextView) findViewById(R.id.group_3).findViewById(R.id.innage_unit);
            fuelConsumptionAverage = (TextView) findViewById(R.id.group_3).findViewById(R.id.fuel_consumption_average);
            mileageTotal = (TextView) findViewById(R.id.group_3).findViewById(R.id.mileage_total);
            mileageToMaintenance = (TextView) findViewById(R.id.group_3).findViewById(R.id.mileage_distance_to_the_next_maintenance);
            speedAverage = (TextView) findViewById(R.id.group_3).findViewById(R.id.speed_average);
            batteryVoltage = (TextView) findViewById(R.id.group_3).findViewById(R.id.battery_voltage);
            outsideTempText = (TextView) findViewById(R.id.tv_temp_outside);
            coolantTempText = (TextView) findViewById(R.id.tv_temp_coolant);
            // The temperature labels start hidden with a value of "0"; nothing else in this class
            // fills or shows them.
            outsideTempText.setVisibility(View.INVISIBLE);
            coolantTempText.setVisibility(View.INVISIBLE);
            outsideTempText.setText(String.format(getResources().getString(R.string.temp_outside), "0"));
            coolantTempText.setText(String.format(getResources().getString(R.string.temp_coolant), "0"));
        } else {

            findViewById(R.id.group_3).setVisibility(View.GONE);
            findViewById(R.id.group_2).setVisibility(View.VISIBLE);
            innageText = (TextView) views.get(0).findViewById(R.id.innage);
            innageUnitText = (TextView) views.get(0).findViewById(R.id.innage_unit);
            fuelConsumptionAverage = (TextView) views.get(0).findViewById(R.id.fuel_consumption_average);
            mileageTotal = (TextView) views.get(0).findViewById(R.id.mileage_total);
            mileageToMaintenance = (TextView) views.get(0).findViewById(R.id.mileage_distance_to_the_next_maintenance);
        }

        // The ACC, engine and door labels always come from the second pager page, whatever the car
        // type.
        accText = (TextView) views.get(1).findViewById(R.id.acc);
        engText = (TextView) views.get(1).findViewById(R.id.eng);
        doorText = (TextView) views.get(1).findViewById(R.id.door);

        fuelButton.setOnClickListener(this);
        maintenanceButton.setOnClickListener(this);
        scrollView.setOnRefreshListener(this);
        pointView.setOnClickListener(this);
        pointView1.setOnClickListener(this);
        mileLeftArrow.setOnClickListener(this);
        // Both arrows start hidden; showCarStatus shows them only when maintenance is due within
        // the 0 to 70 range.
        mileLeftArrow.setVisibility(View.GONE);
        maintenanceRightArrow.setOnClickListener(this);
        maintenanceRightArrow.setVisibility(View.GONE);
        navigationBar.setOnChildClickListener(this);
        pager.setOnPageChangeListener(this);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Keeps the tab highlight in step when the user swipes the pager.
        navigationBar.selectChild(position);
    }

    @Override
    public void onRefresh(PullRefresh refreshView) {
        // The refresh ends only in showCarStatus or onRequestFailure, so the spinner stays until
        // one of them runs.
        requestBookingStatus();
    }

    @Override
    public void onRequestSuccess(CommandRequest request, ApiResponse response) {
        super.onRequestSuccess(request, response);
        // Responses are told apart only by their local command: the first constant carries the car
        // status, parsed with Gson into DefaultList; the second carries the dealer list, parsed
        // with JsonUtils into JudgementList.
        if (request.getLocalCommand().equals("5jB1Ru+DGi3MAfac6icIHZ1bVsHp/hj+oSUANpmlFVh4MD5xQCJVAg==")) {
            DefaultList defaultmodel = new Gson().fromJson(response.toJsonString(), DefaultList.class);
            showCarStatus(defaultmodel);
        } else if (request.getLocalCommand().equals("5jB1Ru+DGi3MAfac6icIHa6LkB/VBddLIJNLiiivvH0=")) {

            JudgementList dealerlist = JsonUtils.fromJsonOrNull(response.toJsonString(), JudgementList.class);
            showDealerList(dealerlist);
        }

    }

    private void showDealerList(JudgementList dealerlist) {
        // Closes the loading dialog opened by startLoading before any result is shown.
        AlertUtils.dismissDialog(loadingDialog);

        ArrayList<DealerInfo> dealerInfos = dealerlist.getList();
        // Each dealer is copied field by field into a PoiInfo, and the whole list is passed to the
        // map page as a JSON string extra with page code 8 and a title; a null or empty list only
        // shows a toast.
        if (dealerInfos != null && dealerInfos.size() > 0) {
            ArrayList<PoiInfo> poiInfos = new ArrayList<>();
            for (int i = 0; i < dealerInfos.size(); i++) {
                PoiInfo poiInfo = new PoiInfo();
                poiInfo.setCity(dealerInfos.get(i).getCity());
                poiInfo.setPhone(dealerInfos.get(i).getTelephone());
                poiInfo.setAddress(dealerInfos.get(i).getAddress());
                poiInfo.setLatBd(dealerInfos.get(i).getLatitude());
                poiInfo.setLonBd(dealerInfos.get(i).getLongitude());
                poiInfo.setName(dealerInfos.get(i).getCompanyName());
                poiInfos.add(poiInfo);
            }
            Intent intent = new Intent(getPageActivity(), PageMapHome.class);
            intent.putExtra(IntentKeys.ACTION_PAGE_CODE, 8);
            intent.putExtra("poi_title", getResources().getString(R.string.shop_4s_info));
            intent.putExtra("poi_list", JsonUtils.toJson(poiInfos));
            startActivity(intent);
        } else {
            AlertUtils.showShortToast(getPageActivity(), "附近没有星河车业4S店");
        }
    }

    private void showCarStatus(DefaultList defaultList) {
        // Update time arrives as yyyyMMddHHmmss and is shown as yyyy-MM-dd HH:mm:ss inside the
        // update_time string.
        addressText.setText(defaultList.getPoiName());
        timeUpdateText.setText(String.format(getResources().getString(R.string.update_time), DateTimeUtils.convertDateFormat(defaultList.getUpdateTime(), "yyyyMMddHHmmss", "yyyy-MM-dd HH:mm:ss")));
        String innage = defaultList.getInnage();
        // Missing, empty or negative fuel levels become -1, which later shows as "--"; the two
        // marker values map to numbers, "F-point" to 100 and "E-point" to 11, one above the
        // low-fuel limit of 10.
        if (innage == null || innage.length() == 0 || innage.startsWith("-")) {
            innage = "-1";
        }

        if (innage.equals("F-point")) {
            innage = "100";
        } else if (innage.equals("E-point")) {
            innage = "11";
        }

        int s = Integer.parseInt(innage);
        // Fuel from 0 to 10 counts as low; for example "8" gives s = 8, so the low-fuel panel with
        // the range text is shown instead of the car panel.
        boolean isLowPortion = (s >= 0 && s <= 10);

        String e = defaultList.getDistance();
        // Range that is missing, empty, exactly "1023", or negative is shown as "--"; the checks
        // run in order, so the parse runs only after the empty and minus-sign cases are ruled out.
        if (e == null || e.length() == 0 || e.equals("1023") || e.startsWith("-") || Double.parseDouble(e) < 0) {
            e = "--";
        }
        if (isLowPortion) {
            mileageEnduranceX.setText(String.format(getResources().getString(R.string.mileage_endurance_x), e));
            carGroup.setVisibility(View.GONE);
            fuelGroup.setVisibility(View.VISIBLE);
        } else {
            mileageEndurance.setText(e);
            carGroup.setVisibility(View.VISIBLE);
            fuelGroup.setVisibility(View.GONE);
        }

        // Next-maintenance distance uses -1 for missing, empty or negative values, so it fails
        // both the 0 to 70 test and the later distance >= 0 test.
        double distanceMaintenance = -1;
        if (defaultList.getNext() == null || defaultList.getNext().length() == 0 || defaultList.getNext().startsWith("-")) {
            distanceMaintenance = -1;
        } else {
            distanceMaintenance = Double.parseDouble(defaultList.getNext());
        }

        // Maintenance due within 0 to 70 adds the maintenance panel: with low fuel the fuel panel
        // stays and point and point1 let the user slide between them; otherwise the maintenance
        // panel replaces the car panel, with both arrows to switch back and forth. For example
        // next "50" with fuel "80" shows maintenance and both arrows.
        if (distanceMaintenance >= 0 && distanceMaintenance <= 70) {
            if (isLowPortion) {
                pointView.setVisibility(View.VISIBLE);
                pointView1.setVisibility(View.VISIBLE);
                maintenanceRightArrow.setVisibility(View.GONE);
                maintenanceGroup.setVisibility(View.GONE);
            } else {
                carGroup.setVisibility(View.GONE);
                pointView.setVisibility(View.GONE);
                pointView1.setVisibility(View.GONE);
                maintenanceRightArrow.setVisibility(View.VISIBLE);
                mileLeftArrow.setVisibility(View.VISIBLE);
                maintenanceGroup.setVisibility(View.VISIBLE);
            }

            maintenanceX.setText(String.format(getResources().getString(R.string.maintenance_x), defaultList.getNext()));
        } else {
            pointView.setVisibility(View.GONE);
            pointView1.setVisibility(View.GONE);
            maintenanceRightArrow.setVisibility(View.GONE);
            mileLeftArrow.setVisibility(View.GONE);
            maintenanceGroup.setVisibility(View.GONE);
        }

        // The fuel value is shown only for 0 to 100; -1 or anything above 100 shows "--", while
        // the unit label stays visible in both cases.
        innageText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.sp_60));
        if (s >= 0 && s <= 100) {
            innageText.setText(s + "");
            innageUnitText.setVisibility(View.VISIBLE);
        } else {
            innageText.setText("--");
            innageUnitText.setVisibility(View.VISIBLE);
        }

        // Average consumption is shown as received when it is zero or more, capped in display at
        // "99.9" from 100 upward (for example "120" shows "99.9"); empty, "-" or negative values
        // show "--".
        if (!TextUtils.isEmpty(defaultList.getAfcStatus()) && !defaultList.getAfcStatus().equals("-") && Double.parseDouble(defaultList.getAfcStatus()) >= 0) {
            if (Double.parseDouble(defaultList.getAfcStatus()) >= 100) {
                fuelConsumptionAverage.setText("99.9");
            } else
                fuelConsumptionAverage.setText(defaultList.getAfcStatus());
        } else {
            fuelConsumptionAverage.setText("--");
        }

        // 总里程
        if (defaultList.getMileage() != null && defaultList.getMileage().length() > 0 && !"Error".equals(defaultList.getMileage()) && !defaultList.getMileage().startsWith("-") && Double.parseDouble(defaultList.getMileage()) >= 0) {
            mileageTotal.setText(defaultList.getMileage());
        } else if ("Error".equals(defaultList.getMileage())) {
            mileageTotal.setText("Error");
        } else {
            mileageTotal.setText("--");
        }

        // 距离下次保养
        if (distanceMaintenance >= 0) {
            mileageToMaintenance.setText(defaultList.getNext());
        } else {
            mileageToMaintenance.setText("--");
        }

        // acc,eng,door
        String state = defaultList.getState();

        // Needs at least five characters; only indexes 0, 2 and 4 are read and the characters
        // between them are ignored. For example "1x0x1" gives ACC on, engine off, door open. Any
        // other digit leaves that label unchanged.
        if (state != null && state.length() >= 5) {
            // 第0、2、4位依次为ACC、ENG、Door开关状态, 0:关闭;1:打开
            if (state.substring(0, 1).equals("0")) {
                accText.setText(R.string.acc_off);
            } else if (state.substring(0, 1).equals("1")) {
                accText.setText(R.string.acc_on);
            }

            if (state.substring(2, 3).equals("0")) {
                engText.setText(R.string.eng_off);
            } else if (state.substring(2, 3).equals("1")) {
                engText.setText(R.string.eng_on);
            }

            if (state.substring(4, 5).equals("0")) {
                doorText.setText(R.string.door_off);
            } else if (state.substring(4, 5).equals("1")) {
                doorText.setText(R.string.door_on);
            }
        }

        // Only set for car type "2", since the other layout leaves this view null; speed is cut at
        // the first dot, so "62.7" shows "62".
        if (speedAverage != null) {
            String speed = defaultList.getSpeed();
            if (TextUtils.isEmpty(speed) || speed.startsWith("-")) {
                speedAverage.setText("--");
            } else {
                String[] split = speed.split("\\.");
                if (split.length >= 1) {
                    speedAverage.setText(split[0]);
                } else {
                    speedAverage.setText(speed);
                }
            }
        }

        // Also bound only for car type "2"; the voltage is shown exactly as received.
        if (batteryVoltage != null) {
            batteryVoltage.setText(defaultList.getBatteryVoltage());
        }

        // Marks the refresh successful only after every field has been filled.
        scrollView.setRefreshComplete(true);

    }

    @Override
    public boolean onChildClick(int idx, View parent, View child) {
        // Moves the pager to the tapped tab's page; onPageSelected then selects the same tab
        // again.
        pager.setCurrentItem(idx);
        return false;
    }

    private void openGasStationMap() {
        // Opens the map page with page code 8 and the gas_station string as its parameter, with no
        // request made from this page.
        Intent intent = new Intent(getPageActivity(), PageMapHome.class);
        intent.putExtra(IntentKeys.ACTION_PAGE_CODE, 8);
        intent.putExtra(IntentKeys.KEY_PARAM, getResources().getString(R.string.gas_station));
        startActivity(intent);
    }

    private void startLoading() {
        loadingDialog = AlertUtils.showDialog(getPageActivity());
        // Sends the dealer request with the city stored under CITY_KEY2, or an empty string if
        // none is stored; the reply comes back through onRequestSuccess to showDealerList.
        submitFavorite(PreferenceUtils.getString(AppConstants.WeatherKeys.CITY_KEY2, ""));
    }

    /**
     * Slides the fuel panel in from the left while the maintenance panel leaves to the right, then
     * shows point so the user can go back the other way.
     */
    private void showFuelFromMaintenance() {
        Animation anim = AnimationUtils.loadAnimation(getPageActivity(), R.anim.anim_slide_in_from_left);
        fuelGroup.startAnimation(anim);
        Animation anim1 = AnimationUtils.loadAnimation(getPageActivity(), R.anim.anim_slide_out_to_right);
        maintenanceGroup.startAnimation(anim1);
        fuelGroup.setVisibility(View.VISIBLE);
        maintenanceGroup.setVisibility(View.GONE);
        pointView.setVisibility(View.VISIBLE);
    }

    /**
     * Reverse of showFuelFromMaintenance: the fuel panel leaves to the left, the maintenance panel
     * comes in from the right, and point1 is shown for the return.
     */
    private void showMaintenanceFromFuel() {
        Animation anim = AnimationUtils.loadAnimation(getPageActivity(), R.anim.anim_slide_out_to_left);
        fuelGroup.startAnimation(anim);
        Animation anim1 = AnimationUtils.loadAnimation(getPageActivity(), R.anim.anim_slide_in_from_right);
        maintenanceGroup.startAnimation(anim1);
        fuelGroup.setVisibility(View.GONE);
        maintenanceGroup.setVisibility(View.VISIBLE);
        pointView1.setVisibility(View.VISIBLE);
    }

    /**
     * Slides the maintenance panel out to the left and the car panel in from the right, then shows
     * the left arrow so the user can return to maintenance.
     */
    private void showCarFromMaintenance() {
        Animation anim = AnimationUtils.loadAnimation(getPageActivity(), R.anim.anim_slide_out_to_left);
        maintenanceGroup.startAnimation(anim);
        Animation anim1 = AnimationUtils.loadAnimation(getPageActivity(), R.anim.anim_slide_in_from_right);
        carGroup.startAnimation(anim1);
        carGroup.setVisibility(View.VISIBLE);
        maintenanceGroup.setVisibility(View.GONE);
        mileLeftArrow.setVisibility(View.VISIBLE);
    }

    /**
     * Reverse of showCarFromMaintenance: the car panel leaves to the right, the maintenance panel
     * enters from the left, and the right arrow is shown for the return.
     */
    private void showMaintenanceFromCar() {
        Animation anim = AnimationUtils.loadAnimation(getPageActivity(), R.anim.anim_slide_in_from_left);
        maintenanceGroup.startAnimation(anim);
        Animation anim1 = AnimationUtils.loadAnimation(getPageActivity(), R.anim.anim_slide_out_to_right);
        carGroup.startAnimation(anim1);
        carGroup.setVisibility(View.GONE);
        maintenanceGroup.setVisibility(View.VISIBLE);
        maintenanceRightArrow.setVisibility(View.VISIBLE);
    }
}
