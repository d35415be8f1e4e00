/*
 * Shows an electric car's details on a tabbed page: basic info, window status (only when the
 * user's trimmed type equals userRoleCode) and charging info. Data comes in a chain of requests.
 * onSaveState and pull-to-refresh ask for the car details. onResponse parses the car-status reply
 * with Gson and showCarInfo stores it in carInfo, then asks for the booking list. The
 * reserve-charge reply goes to handleChargeInfo, which stores chargeInfo, redraws the shared
 * header views for the selected tab and hands carInfo to the tab fragments. The three show methods
 * switch the same TextViews and panels on and off, and onClick acts on whatever text the action
 * button holds at that moment.
 */
package com.welravia.sem.module.car.page;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import app.music.page.BookingRequests;
import app.car.dto.CarStatus;
import app.car.dto.ReserveChargeInfo;
import app.common.http.ApiResponse;
import app.common.http.CommandRequest;

import com.welravia.common.util.AlertUtils;
import com.welravia.common.view.HeaderLayout;
import com.welravia.common.view.RoundProgressBar;
import com.welravia.common.view.dialog.ProgressDialog;
import com.welravia.common.view.pulltorefresh.PullRefresh;
import com.welravia.common.view.pulltorefresh.PullToRefreshScrollView;
import com.welravia.sem.module.map.page.ElecPageMapHome2;
import com.welravia.sem.module.service.page.ElecFourSShopInfo;
import com.google.gson.Gson;
import com.zq.iov.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Runs inside the BookingRequests base: it fills the base's hooks (onCreate2, initHeader,
 * getLayoutId, onSaveState) and receives every network reply through onResponse and onFailure,
 * where the request's local command tells one reply from another.
 */
public class ElecPageCarInfo extends BookingRequests implements PullRefresh.OnRefreshListener,View.OnClickListener {
    TabLayout tabLayout;

    ViewPager contentPager;

    /**
     * tabTitles and tabFragments are parallel lists, so title i labels fragment i, and the pager
     * adapter reads both of them live.
     */
    private List<String> tabTitles;
    private List<android.support.v4.app.Fragment> tabFragments;
    /**
     * Position of the last tab handled by the tab listener; handleChargeInfo reads it to decide
     * which header layout to redraw.
     */
    private int selectedTab = 0;
    /**
     * Compared against the trimmed user type to decide between the three-tab layout and the
     * two-tab layout.
     */
    private String userRoleCode="1";
    private TextView addressView;
    private CarInfoPagerAdapter pagerAdapter;
    PullToRefreshScrollView refreshLayout;

    ScrollView infoContainer;
    /**
     * Kept in a field so that the same instance sits in tabFragments whichever layout initTabs
     * builds.
     */
    ChargingInfoFragment chargingFragment;

    private RoundProgressBar chargeProgress;
    RelativeLayout leftPanel;
    RelativeLayout rightPanel;
    TextView navButton;
    TextView appointLabel;
    TextView appointTime;
    TextView updateTime;


    /**
     * Stays null until the first car-status reply arrives; the tab listener, the nav click and
     * handleChargeInfo all depend on it.
     */
    CarStatus carInfo;
    /**
     * Stays null until a reserve-charge reply arrives; updateChargingStatus treats null as "no
     * appointment set".
     */
    ReserveChargeInfo chargeInfo;
    TextView resultText;
    TextView commentText;
    TextView comment2Text;
    TextView unitText;
    TextView goButton;
    /**
     * Created in onSaveState and dismissed by the response handlers; it is shown again when the
     * immediate-charge request is sent.
     */
    private ProgressDialog loadingDialog;

    /**
     * Builds both lists in order, and that order fixes the tab positions. Position 0 is always
     * CarInfoFragment. In the role layout position 1 is WindowStatusFragment and position 2 is the
     * charging fragment; otherwise position 1 is the charging fragment. handleChargeInfo's casts
     * depend on this order.
     */
    private void initTabs(){

        tabTitles = new ArrayList<>();
        tabFragments = new ArrayList<>();

       chargingFragment= new ChargingInfoFragment();

        Log.e("BaseHttpService",userRoleCode);
        Log.e("BaseHttpService",getCurrentUser().getUserType().trim());
        if(getCurrentUser().getUserType().trim().equals(userRoleCode)){
            tabTitles.add("基础信息");
            tabTitles.add("车辆状态");
            tabTitles.add("充电信息");

                tabFragments.add(new CarInfoFragment());
                tabFragments.add(new WindowStatusFragment());
                tabFragments.add(chargingFragment);

        }else{

            tabTitles.add("基础信息");
            tabTitles.add("充电信息");
            tabFragments.add(new CarInfoFragment());
            tabFragments.add(chargingFragment);

        }

        // The adapter counts and reads the lists when it is attached, so the lists have to be
        // filled before setAdapter is called.
        pagerAdapter = new CarInfoPagerAdapter(getSupportFragmentManager());
        contentPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(contentPager);
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Until carInfo arrives a tab tap changes neither selectedTab nor the header, so
                // the first data load draws the layout for the tab that was recorded earlier.
                if(carInfo==null)
                    return;
                selectedTab = tab.getPosition();
                ElecPageCarInfo.this.contentPager.setCurrentItem(ElecPageCarInfo.this.selectedTab);

                // Maps the position to a header renderer. With three tabs, 0 is basic info, 1 is
                // vehicle status and 2 is charging. With two tabs, every position other than 0 is
                // charging.
                if(getCurrentUser().getUserType().trim().equals(userRoleCode)){
               if(selectedTab==0){
                   showBasicInfo(carInfo);
               }
                if(selectedTab==1){
                  showVehicleStatus(carInfo);
                }
                if(selectedTab==2){
                  updateChargingStatus(carInfo);
                }
            }else{

                    if(selectedTab==0){
                        showBasicInfo(carInfo);
                    }else{
                       updateChargingStatus(carInfo);
                    }
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only requestCode 1 is used, the code both the header action and the go2 button use to
        // open the appointment page; resultCode and data are ignored, so any return reloads the
        // booking list.
        if(requestCode==1){ /* 从预约充电页面返回 */
            requestBookingList();
        }
    }

    @Override
    public void onClick(View view) {
        switch(view.getId()){
            // The left and right panels switch with each other: tapping one hides it and shows the
            // other, and the prompt changes between the charging suggestion and the maintenance
            // suggestion.
            case R.id.left:
                ElecPageCarInfo.this.rightPanel.setVisibility(View.VISIBLE);
                leftPanel.setVisibility(View.GONE);
                goButton.setText("去充电");
                goButton.setVisibility(View.VISIBLE);
                unitText.setVisibility(View.GONE);
                resultText.setText("亲，您的爱车该充电了");
                break;
            case R.id.right:
                leftPanel.setVisibility(View.VISIBLE);
                rightPanel.setVisibility(View.GONE);
                goButton.setText("去保养");
                goButton.setVisibility(View.VISIBLE);
                unitText.setVisibility(View.GONE);
                resultText.setText("亲，您的爱车该保养了");
                break;
            case R.id.nav:
                // The map page needs the car's coordinates, so without loaded data only a toast
                // appears.
                if(carInfo==null){
                    AlertUtils.showShortToast(getPageActivity(),"获取数据失败");
                    return;
                }

                Intent intent = new Intent(ElecPageCarInfo.this.getPageActivity(),
                        ElecPageMapHome2.class);
                        intent.putExtra("lat",carInfo.getLat());
                        intent.putExtra("lon",carInfo.getLon());
                ElecPageCarInfo.this.startActivity(intent);
                break;
            case R.id.go2:
                // Chooses the action by comparing the button's current label with the exact
                // strings that the show methods set, so changing a label string means changing it
                // here as well. The "去设置" (settings) label opens the appointment page too.
                if(goButton.getText().equals("去充电")||goButton.getText().equals("去设置")){
                    Intent intent1 = new Intent(ElecPageCarInfo.this.getPageActivity(),
                            ElecPageCarAppointCharging.class);
                    ElecPageCarInfo.this.startActivityForResult(intent1,1);
                }else if(goButton.getText().equals("立即充电")){
                    // The dialog is dismissed when the reply for this command reaches onResponse
                    // or onFailure.
                    loadingDialog.show();
                    submitBooking("10:00:00","0","","0");
                }else if(goButton.getText().equals("去保养")){
                    ElecPageCarInfo.this.startActivity(new Intent(ElecPageCarInfo.this.getPageActivity(),ElecFourSShopInfo.class));
                }

        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    public void onSaveState(Bundle outState) {
        // Creates the dialog that the response handlers dismiss, then starts the load chain by
        // requesting the car details.
        loadingDialog = AlertUtils.showDialog(getPageActivity());
        requestBookingDetail();
    }

    /* 充电状态 */
    private void updateChargingStatus(CarStatus carInfo){

        ElecPageCarInfo.this.navButton.setVisibility(View.GONE);
        findViewById(R.id.back_car).setVisibility(View.GONE);
        findViewById(R.id.car_model).setVisibility(View.GONE);
        TextView statusText  = (TextView)findViewById(R.id.charging_status);
        addressView.setVisibility(View.GONE);
        goButton.setVisibility(View.GONE);
        commentText.setVisibility(View.GONE);
        comment2Text.setVisibility(View.VISIBLE);
        comment2Text.setText("续航里程");
        statusText.setVisibility(View.VISIBLE);
        ElecPageCarInfo.this.appointLabel.setVisibility(View.VISIBLE);
        ElecPageCarInfo.this.appointTime.setVisibility(View.VISIBLE);

        resultText.setText(carInfo.getDrivingMileage());
        resultText.setVisibility(View.VISIBLE);

        Drawable drawable=null;
        /**
         *预约状态:
         * 0/按车辆充电状态显示；1/预约中；2/预约完成；3/预约失败；4/充电枪未连接；
         * 5/通信超时；6/整车故障
         * */

        if (carInfo.getAppointChargedTime() != null && !carInfo.getAppointChargedTime().equals("")) {

            if (chargeInfo != null && !chargeInfo.getFlag().equals("2")) {

                if (chargeInfo.getFlag().equals("0")) {

                    appointLabel.setText("");
                    appointTime.setText("");
                } else if (chargeInfo.getFlag().equals("1")) {


                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    SimpleDateFormat simpleDateFormat2 = new SimpleDateFormat("yyyy-MM-dd");

                    SimpleDateFormat simpleDateFormat3 = new SimpleDateFormat("HH:mm");

                    try {

                        if (chargeInfo.getUpdateTime() != null && !chargeInfo.getUpdateTime().equals("")) {

                            // Takes the hour and minute from the time part of updateTime and from
                            // getTime(). For example, a time part "21:30:00" gives 21 and 30. Only
                            // ParseException is caught, so a string without a space, or a shorter
                            // one, throws out of this method.
                            int updateHour = Integer.parseInt(chargeInfo.getUpdateTime().split(" ")[1].substring(0, 2));
                            int updateMinutes = Integer.parseInt(chargeInfo.getUpdateTime().split(" ")[1].substring(3, 5));
                            int subAppointHour = Integer.parseInt(chargeInfo.getTime().substring(0, 2));
                            int subAppointMinutes = Integer.parseInt(chargeInfo.getTime().substring(3, 5));

                            // sysDate ends up with the date from updateTime, or the day after
                            // when the appointment time is earlier than the update time, and the
                            // hour and minute of the appointment. Its seconds are overridden
                            // further down.
                            Date sysDate = simpleDateFormat.parse(chargeInfo.getSysTime());
                            // updateDate supplies the year, month and day that replace those
                            // parsed from sysTime.
                            Date updateDate = simpleDateFormat.parse(chargeInfo.getUpdateTime());


                            sysDate.setYear(updateDate.getYear());
                            sysDate.setMonth(updateDate.getMonth());

                            // Compares minutes since midnight. If the update was made at 21:30
                            // (1290) and the appointment is 07:00 (420), then 1290 > 420 and the
                            // appointment falls on the next day. Date.setDate normalises a day
                            // past the end of the month into the following month.
                            if (updateHour * 60 + updateMinutes > subAppointHour * 60 + subAppointMinutes) {

                                sysDate.setDate(updateDate.getDate() + 1);

                            } else {

                                sysDate.setDate(updateDate.getDate());

                            }

                            sysDate.setHours(subAppointHour);
                            sysDate.setMinutes(subAppointMinutes);

                            Date nowDate = new Date();


                            // Compares only the yyyy-MM-dd text, which asks whether the computed
                            // appointment falls on today's date.
                            if (simpleDateFormat2.format(nowDate).equals(simpleDateFormat2.format(sysDate))) {

                                // Stays 0 when the booking does not repeat weekly, so the check
                                // below passes and only the time decides the text.
                                int weekIndex = 0;
                                if (chargeInfo.getWeeklyRepeat().equals("1")) {


                                    Calendar cal = Calendar.getInstance();
                                    cal.setTime(nowDate);
                                    int dayForWeek = 0;

                                    // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday); this gives
                                    // 1 for Monday through 7 for Sunday, the numbers the booking
                                    // page stores. getDays() is searched for that digit.
                                    dayForWeek = (cal.get(Calendar.DAY_OF_WEEK) + 5) % 7 + 1;

                                    // A match anywhere in getDays() counts. For example, on a
                                    // Sunday the formula gives (1+5)%7+1 = 7, and "7" is looked
                                    // up; -1 means today is not one of the booked days.
                                    weekIndex = chargeInfo.getDays().indexOf("" + dayForWeek);

                                    if (weekIndex == -1) {

                                        appointLabel.setText("今日无预约充电时间");
                                        appointTime.setText("");

                                    }
                                }

                                if (weekIndex != -1) {
                                    // The appointment gets second 1 and now gets second 0, so an
                                    // appointment in the current minute still counts as upcoming.
                                    // For example, 07:00:01 is after 07:00:00 and the time is
                                    // shown.
                                    sysDate.setSeconds(1);
                                    nowDate.setSeconds(0);

                                    if (sysDate.after(nowDate)) {

                                        appointLabel.setText("预约充电时间");
                                        appointTime.setText(simpleDateFormat3.format(sysDate));

                                    } else {
                                        appointLabel.setText("今日预约时间已过");

                                        appointTime.setText("");
                                    }

                                }

                            } else {

                                // The appointment's date is not today, which can happen after the
                                // next-day roll above. Only a weekly booking whose day includes
                                // today goes on to a time-of-day check; anything else reads "no
                                // appointment today".
                                if (chargeInfo.getWeeklyRepeat().equals("1")) {

                                    Calendar cal = Calendar.getInstance();
                                    cal.setTime(nowDate);
                                    int dayForWeek = 0;

                                    dayForWeek = (cal.get(Calendar.DAY_OF_WEEK) + 5) % 7 + 1;
                                    int weekIndex = chargeInfo.getDays().indexOf("" + dayForWeek);

                                    if (!sysDate.after(nowDate) && weekIndex != -1) {


                                        if (weekIndex != -1) {

                                            // Compares minutes since midnight only. For example,
                                            // an appointment at 07:00 (420) against now at 08:15
                                            // (495) gives isOut true and shows "time passed".
                                            int sysTimeInt = sysDate.getHours() * 60 + sysDate.getMinutes();
                                            int nowTimeInt = nowDate.getHours() * 60 + nowDate.getMinutes();

                                            boolean isOut = sysTimeInt < nowTimeInt;

                                            if (isOut) {

                                                appointLabel.setText("今日预约时间已过");

                                                appointTime.setText("");

                                            } else {

                                                appointLabel.setText("预约充电时间");
                                                appointTime.setText(simpleDateFormat3.format(sysDate));
                                            }

                                        }

                                    } else {
                                        appointLabel.setText("今日无预约充电时间");
                                        appointTime.setText("");
                                    }

                                } else {

                                    appointLabel.setText("今日无预约充电时间");

                                    appointTime.setText("");
                                }
                            }

                        }

                    } catch (ParseException e) {
                        // On a parse failure the appointment rows keep whatever text they showed
                        // before.
                        e.printStackTrace();
                    }

                }
            } else {
                appointLabel.setText("暂未设定预约充电时间");
                appointTime.setText("");
            }

        } else {
            appointLabel.setText("暂未设定预约充电时间");
            appointTime.setText("");
        }


        // The unit is shown by default; the branches that show the action button hide it again.
        unitText.setVisibility(View.VISIBLE);

        // The status line is rewritten only when chargeInfo has a flag other than "2"; otherwise
        // statusText and its icon keep their earlier content. Reserve status "0" falls back to the
        // car's own charge status.
        if (chargeInfo != null && chargeInfo.getFlag() != null&&!chargeInfo.getFlag().equals("2")) {

            if (chargeInfo.getReserveChargeStatus() != null) {

                switch (chargeInfo.getReserveChargeStatus()) {
                    case "0":
                        // Charge status 1 or 2 means charging, with one icon for soc at or below
                        // 20 and another above it. A soc that is not a number makes parseInt
                        // throw; when that happens during onResponse, its catch closes the page.
                        if (carInfo.getChargeStatu().equals("1") || carInfo.getChargeStatu().equals("2")) {
                            statusText.setText("充电中");
                            if (Integer.parseInt(carInfo.getSoc()) <= 20)
                                drawable = getResources().getDrawable(R.mipmap.cdz_s);
                            else
                                drawable = getResources().getDrawable(R.mipmap.cdz_d);

                        }else if(carInfo.getChargeStatu().equals("3")|| carInfo.getChargeStatu().equals("4")&& !carInfo.getSoc().equals("100")){

                            statusText.setText("充电准备中...");
                            goButton.setVisibility(View.VISIBLE);
                            unitText.setVisibility(View.GONE);
                            resultText.setVisibility(View.GONE);
                            drawable = getResources().getDrawable(R.mipmap.cdzb);
                            goButton.setText("立即充电");

                            comment2Text.setText("剩余续航里程" + carInfo.getDrivingMileage() + "KM");

                        }else if(carInfo.getChargeStatu().equals("4")&& carInfo.getSoc().equals("100")){
                            statusText.setText("充电完成");
                            drawable = getResources().getDrawable(R.mipmap.car_music_download_check);
                        }
                        else if(carInfo.getChargeStatu().equals("5")){
                            statusText.setText("充电无效");
                        }else if(carInfo.getChargeStatu().equals("6")){
                                statusText.setText("未插入充电枪");
                            drawable = getResources().getDrawable(R.mipmap.wcrdq);
                            }else if(carInfo.getChargeStatu().equals("7")){
                            drawable = getResources().getDrawable(R.mipmap.jrcs_s);
                            statusText.setText("通信超时");
                            goButton.setVisibility(View.VISIBLE);
                            goButton.setText("去设置");
                            unitText.setVisibility(View.GONE);
                            resultText.setVisibility(View.GONE);
                            comment2Text.setText("剩余续航里程" + carInfo.getDrivingMileage() + "KM");
                        }

                        break;
                    case "1":
                        statusText.setText("预约充电中");
                        if (Integer.parseInt(carInfo.getSoc()) <= 20)

                            drawable = getResources().getDrawable(R.mipmap.cdz_s);
                        else

                            drawable = getResources().getDrawable(R.mipmap.cdz_d);
                        break;
                    case "2":
                        statusText.setText("预约结束");
                        drawable = getResources().getDrawable(R.mipmap.car_music_download_check);
                        break;

                    case "3":
                          drawable = getResources().getDrawable(R.mipmap.jrcs_s);

                          statusText.setText("预约失败");
                        goButton.setVisibility(View.VISIBLE);
                        goButton.setText("去设置");
                        unitText.setVisibility(View.GONE);
                        resultText.setVisibility(View.GONE);
                        comment2Text.setText("剩余续航里程" + carInfo.getDrivingMileage() + "KM");

                        break;
                    case "4":
                        statusText.setText("充电枪未连接");
                        drawable = getResources().getDrawable(R.mipmap.wcrdq);
                        break;

                    case "5":
                        drawable = getResources().getDrawable(R.mipmap.jrcs_s);
                        statusText.setText("通信超时");
                        goButton.setVisibility(View.VISIBLE);
                        goButton.setText("去设置");
                        unitText.setVisibility(View.GONE);
                        resultText.setVisibility(View.GONE);
                        comment2Text.setText("剩余续航里程" + carInfo.getDrivingMileage() + "KM");
                        break;

                    case "6":
                        drawable = getResources().getDrawable(R.mipmap.jrcs_s);
                        statusText.setText("整车故障");
                        goButton.setVisibility(View.VISIBLE);
                        goButton.setText("去设置");
                        unitText.setVisibility(View.GONE);
                        resultText.setVisibility(View.GONE);

                        comment2Text.setText("剩余续航里程" + carInfo.getDrivingMileage() + "KM");
                        break;
                    case "7":
                        break;
                }

            }
        }

        // setCompoundDrawables draws nothing unless the drawable has bounds, hence setBounds
        // first. When no branch picks an icon, the previous one stays.
        if(drawable != null) {
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            statusText.setCompoundDrawablePadding(15);
            statusText.setCompoundDrawables(drawable, null, null, null);
        }
    }

    @Override
    public void onFailure(CommandRequest request, ApiResponse result) {
        super.onFailure(request, result);
        refreshLayout.setRefreshComplete(true);
        if(request.getLocalCommand().equals("5jB1Ru+DGi3MAfac6icIHTxw5snPORcorNv9VxyXrq4l5eKuKLM3Uw==")){
            AlertUtils.showToast("设置立即充电失败");
        }else
            AlertUtils.showShortToast(getPageActivity(),result.getErrorMessage());
        AlertUtils.dismissDialog(loadingDialog);
    }

    /* 车辆状态 */
    private  void showVehicleStatus(CarStatus carInfo){
        ElecPageCarInfo.this.navButton.setVisibility(View.VISIBLE);
        goButton.setVisibility(View.GONE);
        findViewById(R.id.charging_status).setVisibility(View.GONE);
        leftPanel.setVisibility(View.GONE);
        rightPanel.setVisibility(View.GONE);
        appointLabel.setVisibility(View.GONE);
        ElecPageCarInfo.this.appointTime.setVisibility(View.GONE);
        addressView.setVisibility(View.VISIBLE);

        unitText.setVisibility(View.VISIBLE);
        resultText.setVisibility(View.VISIBLE);
        commentText.setVisibility(ElecPageCarInfo.this.commentText.VISIBLE);
        comment2Text.setVisibility(View.GONE);
        findViewById(R.id.car_model).setVisibility(View.VISIBLE);

        if(carInfo.getCarWindow()!=null){

            if(carInfo.getCarWindow()!=""&&carInfo.getCarWindow().length()==7){

                if(carInfo.getCarWindow().indexOf("0")!=-1)
                    findViewById(R.id.car_model_error).setVisibility(View.VISIBLE);
                String s1 = carInfo.getCarWindow().substring(0,1);
                if(s1.equals("0")){
                    findViewById(R.id.car_control_window_all1).setVisibility(View.VISIBLE);
                }else{
                    findViewById(R.id.car_control_window_all1).setVisibility(View.GONE);
                }

                String s3 = carInfo.getCarWindow().substring(2,3);
                if(s3.equals("0")){
                    findViewById(R.id.car_control_window_all3).setVisibility(View.VISIBLE);
                }else{
                    findViewById(R.id.car_control_window_all3).setVisibility(View.GONE);
                }

                String s2 = carInfo.getCarWindow().substring(4,5);
                if(s2.equals("0")){

                    findViewById(R.id.car_control_window_all2).setVisibility(View.VISIBLE);
                }else{
                    findViewById(R.id.car_control_window_all2).setVisibility(View.GONE);
                }
                String s4 = carInfo.getCarWindow().substring(6,7);
                if(s4.equals("0")){
                    findViewById(R.id.car_control_window_all4).setVisibility(View.VISIBLE);
                }else{
                    findViewById(R.id.car_control_window_all4).setVisibility(View.GONE);
                }

            }
        }

        // The plain car image appears only when no window reads '0' or the string is null.
        if(carInfo.getCarWindow()==null||carInfo.getCarWindow().indexOf("0")==-1){
            findViewById(R.id.back_car).setVisibility(View.VISIBLE);
        }else{

            findViewById(R.id.back_car).setVisibility(View.GONE);
        }
        commentText.setText("续航里程");
        resultText.setText(carInfo.getDrivingMileage());
    }

    @Override
    public void initHeader(Bundle savedInstanceState, HeaderLayout mHeaderLayout) {
        mHeaderLayout.setTitle(R.string.car_info);
        mHeaderLayout.attachActivity(getPageActivity());
        mHeaderLayout.setRightText("预约充电");

        mHeaderLayout.setBackgroundResource(R.drawable.layer_list_under_line_white_10);
        // Opens the same appointment page as the go2 button with request code 1, so
        // onActivityResult reloads the bookings when the user returns.
        mHeaderLayout.setOnRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(ElecPageCarInfo.this.getPageActivity(),ElecPageCarAppointCharging.class);
                ElecPageCarInfo.this.startActivityForResult(intent,1);
            }
        });

    }

    /* 基础信息 */
    private void showBasicInfo(CarStatus carInfo){
        findViewById(R.id.car_model).setVisibility(View.GONE);
        findViewById(R.id.charging_status).setVisibility(View.GONE);
        findViewById(R.id.back_car).setVisibility(View.GONE);
        navButton.setVisibility(View.VISIBLE);
        ElecPageCarInfo.this.appointLabel.setVisibility(View.GONE);
        ElecPageCarInfo.this.appointTime.setVisibility(View.GONE);
        addressView.setVisibility(View.VISIBLE);
        commentText.setVisibility(ElecPageCarInfo.this.commentText.VISIBLE);
        resultText.setVisibility(View.VISIBLE);
        commentText.setText("续航里程仅剩"+carInfo.getDrivingMileage()+"KM");
        comment2Text.setVisibility(View.GONE);

        // Short-circuiting keeps parseInt and parseDouble from seeing an empty soc or the mileage
        // placeholders "-1", "-", "" and "1FFF". For example, soc "15", mileage "80" and status
        // "0" take this branch, while soc "15" with mileage "1FFF" goes on to the next one.
        if(!"".equals(carInfo.getSoc())&&
                !carInfo.getServicesMileage().equals("-1")&&
                !carInfo.getServicesMileage().equals("-")
                &&!carInfo.getServicesMileage().equals("")&&
                !carInfo.getServicesMileage().equals("1FFF")&&
                Integer.parseInt(carInfo.getSoc())<=20
                &&Double.parseDouble(carInfo.getServicesMileage())<=100
                &&!carInfo.getChargeStatu().equals("1")
                &&!carInfo.getChargeStatu().equals("2")

        ){ //电量低且保养里程不足，当前没有正在充电
            goButton.setText("去充电");
            goButton.setVisibility(View.VISIBLE);
            unitText.setVisibility(View.GONE);
            resultText.setText("亲，您的爱车该充电了");
            rightPanel.setVisibility(View.VISIBLE);
        }else if(!"".equals(carInfo.getSoc())&&
                Integer.parseInt(carInfo.getSoc())<=20&&
                !carInfo.getChargeStatu().equals("1")//当前没有正在充电
                        &&!carInfo.getChargeStatu().equals("2")
                ){
            goButton.setText("去充电");
            goButton.setVisibility(View.VISIBLE);
            unitText.setVisibility(View.GONE);
            resultText.setText("亲，您的爱车该充电了");
        }else if ( !carInfo.getServicesMileage().equals("-1")&&
                !carInfo.getServicesMileage().equals("-")
                &&!carInfo.getServicesMileage().equals("")&&
                !carInfo.getServicesMileage().equals("1FFF")&&
                Double.parseDouble(carInfo.getServicesMileage())<=100){
            goButton.setText("去保养");
            goButton.setVisibility(View.VISIBLE);
            unitText.setVisibility(View.GONE);
            resultText.setText("亲，您的爱车该保养了");
        }
        else{
            commentText.setText("续航里程");
            goButton.setVisibility(View.GONE);
            findViewById(R.id.back_car).setVisibility(View.VISIBLE);
            resultText.setText(carInfo.getDrivingMileage());
        }
    }

    @Override
    public void onCreate2(Bundle savedInstanceState) {

            // Every field that the response handlers and show methods use is bound here, so this
            // must finish before any reply is handled.
            tabLayout = (TabLayout)findViewById(R.id.tabLayout);
            contentPager = (ViewPager)findViewById(R.id.tab_content);
            addressView = (TextView)findViewById(R.id.address);
            refreshLayout = (PullToRefreshScrollView)this.findViewById(R.id.scrollView);
            refreshLayout.getHeaderLayout()
                    .setRefreshingLabel(this.getResources()
                            .getString(R.string.pull_to_refresh_car_info_refreshing_label));
            refreshLayout.setOnRefreshListener(this);
            resultText = (TextView)this.findViewById(R.id.result);
            commentText = (TextView)this.findViewById(R.id.comment);
            comment2Text = (TextView)this.findViewById(R.id.comment2);
            infoContainer = (ScrollView)findViewById(R.id.car_info_container);
        chargeProgress = (RoundProgressBar)findViewById(R.id.progress);
        chargeProgress.setPathStyle(1);
        chargeProgress.setTextIsDisplayable(false);
        unitText = (TextView)this.findViewById(R.id.unit);
        goButton = (TextView)findViewById(R.id.go2);
        navButton = (TextView)findViewById(R.id.nav);
        updateTime = (TextView)findViewById(R.id.update_time);
        appointLabel = (TextView)findViewById(R.id.appoint_label);
        appointTime = (TextView)findViewById(R.id.appoint_time);
        leftPanel = (RelativeLayout)findViewById(R.id.left);
        rightPanel = (RelativeLayout)findViewById(R.id.right);
        leftPanel.setOnClickListener(this);
        rightPanel.setOnClickListener(this);
        navButton.setOnClickListener(this);
        goButton.setOnClickListener(this);
            // Runs last because it needs tabLayout and contentPager to be bound already.
            initTabs();
    }

    @Override
    public void onRefresh(PullRefresh pullRefresh) {
        requestBookingDetail();
    }
    @Override
    public void onResponse(CommandRequest request, ApiResponse result) {
        // Ends the refresh spinner on every reply, including ones for commands not handled below.
        refreshLayout.setRefreshComplete(true);
         super.onResponse(request,result);
        try{
            Log.e("BaseHttpService",request.getLocalCommand());
            // Dispatches on the request's local command. Any exception thrown while handling a
            // reply, from Gson, parseInt or a null field, dismisses the dialog and closes the
            // page.
            if(result.getStatus().equals("ok")) {
                if (request.getLocalCommand().equals("5jB1Ru+DGi3MAfac6icIHd7cNBYr2o4UtlKEkVopClXWydQecSXe6djEE4klhOjU")) {
                    // Gson maps the whole reply JSON onto CarStatus.
                    CarStatus carInfo = new Gson().fromJson(result.toJsonString(), CarStatus.class);
                    showCarInfo(carInfo);
                } else if (request.getLocalCommand().equals("5jB1Ru+DGi3MAfac6icIHTxw5snPORcoGY+YTUKImbN2XhBP1Le1AA==")) {
                    ReserveChargeInfo reserveChargeInfo = new Gson().fromJson(result.toJsonString(), ReserveChargeInfo.class);
                    handleChargeInfo(reserveChargeInfo);
                } else if(request.getLocalCommand().equals("5jB1Ru+DGi3MAfac6icIHTxw5snPORcorNv9VxyXrq4l5eKuKLM3Uw==")){
                    AlertUtils.showToast("设置立即充电成功，请下拉刷新车辆状态");
                    AlertUtils.dismissDialog(loadingDialog);
                }
            }else{
               AlertUtils.showToast(result.getErrorMessage());
                AlertUtils.dismissDialog(loadingDialog);
            }
        }catch(Exception e){
            Log.e("",e.toString());
            AlertUtils.dismissDialog(loadingDialog);
            this.finish();
        }
    }

    /**
     * Needs carInfo to be set already, which showCarInfo does before it asks for the booking list.
     * Both fields are written before the redraw because updateChargingStatus reads chargeInfo and
     * carInfo's appointment time. The fragment casts follow the order fixed in initTabs.
     */
    private void handleChargeInfo(ReserveChargeInfo reserveChargeInfo){

        carInfo.setAppointChargedTime(reserveChargeInfo.getTime());
        chargeInfo = reserveChargeInfo;
        if(getCurrentUser().getUserType().trim().equals(userRoleCode)){
            if(selectedTab==0){
                showBasicInfo(carInfo);
            }else if(selectedTab ==1 ){
                this.showVehicleStatus(carInfo);
            }else if(selectedTab==2){
                updateChargingStatus(carInfo);
            }

            ((CarInfoFragment)tabFragments.get(0)).setInfo(carInfo);

            ((WindowStatusFragment)tabFragments.get(1)).setCarInfo(carInfo);
            ((ChargingInfoFragment) tabFragments.get(2)).setCarInfo(carInfo);

        }else{
            if(selectedTab==0){
                showBasicInfo(carInfo);
            }else {
                updateChargingStatus(carInfo);
            }

            ((CarInfoFragment)tabFragments.get(0)).setInfo(carInfo);
            ((ChargingInfoFragment) tabFragments.get(1)).setCarInfo(carInfo);
        }

        // The info container appears only after a reserve reply, that is, once both replies of the
        // chain have arrived.
        infoContainer.setVisibility(View.VISIBLE);
        AlertUtils.dismissDialog(loadingDialog);
    }

    /**
     * 显示车辆状态
     * @param info
     */
    private void showCarInfo(CarStatus info){
        // Stores the status, shows the address and update time, sets the ring from soc (an empty
        // soc leaves the ring unchanged), then requests the booking list that leads to
        // handleChargeInfo.
        carInfo = info;
        addressView.setText(this.carInfo.getPoiName());
        try{
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.getDefault());
            SimpleDateFormat sdf1 = new SimpleDateFormat("HH:mm",Locale.getDefault());
            updateTime.setText(String.format(java.util.Locale.getDefault(),"%s%s","更新时间 ",info.getGpsTime()));
        }catch(Exception e){
            System.out.print(e.toString());
            updateTime.setText("更新时间 --:--");
        }
        if(!carInfo.getSoc().equals("")){
            chargeProgress.setProgress(Integer.parseInt(carInfo.getSoc()));
        }
        requestBookingList();
        Intent intent = getIntent();
        if(carInfo.getCarWindow()!=null)
            intent.putExtra("state","0"+carInfo.getCarWindow().replace(",",""));
        setResult(3,intent);
    }

    /**
     * Serves fragments and titles straight from the two parallel lists, so both lists must keep
     * the same length.
     */
    class CarInfoPagerAdapter extends FragmentPagerAdapter {

        public CarInfoPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return tabFragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return tabFragments.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles.get(position);
        }
    }


    @Override
    public int getLayoutId() {
        return R.layout.elec_page_car_info;
    }
}
