/*
 * Shows the user's driving assessment: five sub-scores, an overall score, a rank, the share of
 * drivers beaten, a radar chart and a suggestion dialog. onCreate2 binds the views and registers
 * the page as the pull-to-refresh listener. onSaveState fills the plate line and starts an
 * automatic refresh, which calls onRefresh and sends requestLogin with the stored tid and token.
 * The answer arrives in onRequestSuccess, which fills every score view and the chart, or in
 * onRequestFailure, which shows the error. The suggestion text is kept in a field between a
 * response and the button tap that shows it.
 */
package com.welravia.sem.module.car.page;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import app.common.http.ApiResponse;
import app.common.http.CommandRequest;
import app.music.page.ReportRequests;
import app.user.model.UserInfo;

import com.welravia.common.util.AlertUtils;
import com.welravia.common.util.PreferenceUtils;
import com.welravia.common.util.ShareUtils;
import com.welravia.common.view.HeaderLayout;
import com.welravia.common.view.dialog.TipDialog;
import com.welravia.common.view.pulltorefresh.PullRefresh;
import com.welravia.common.view.pulltorefresh.PullToRefreshScrollView;
import com.welravia.common.view.xclcharts.RadarChart01View;
import com.welravia.sem.common.PermissionManager;
import com.google.gson.Gson;
import com.umeng.socialize.UMShareAPI;
import com.zq.iov.R;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONObject;

/**
 * 我的驾驶评估
 */
public class PageCarDrive extends ReportRequests
        implements
        PullRefresh.OnRefreshListener<ScrollView> {

    private PullToRefreshScrollView pullRefresh;
    private RadarChart01View radarChart;
    private TextView plateText;
    private TextView accelScore;
    private TextView speedScore;
    private TextView turnScore;
    private TextView brakeScore;
    private TextView maintenanceScore;
    private TextView scoreText;
    private TextView defeatScale;
    private TextView rankText;
    private Button suggestButton;

    /**
     * Stays empty until a successful response sets it, so tapping the suggestion button before the
     * first load shows an empty dialog.
     */
    private String suggestion = "";

    ShareUtils shareHelper = new ShareUtils(getPageActivity());

    @Override
    public void onRequestFailure(CommandRequest request,
                                 ApiResponse response) {
        // Shows the server's error message, and ends the pull-down with a failed state only if one
        // is still running, so the spinner stops.
        super.onRequestFailure(request, response);

        // 显示错误
        AlertUtils.showShortToast(getPageActivity(), response.getErrorMessage());
        if (pullRefresh.isRefreshing()) {
            pullRefresh.setRefreshComplete(false);
        }
    }
    /**
     * 更新车牌显示
     */
    private void updatePlateText() {
        // Reads the logged-in user stored as JSON under "user_login" and maps its one-character
        // car type code to a display name; a null car type or any code not in the switch leaves
        // the name empty.
        String carTypeName = "";
        String userinfo = PreferenceUtils.getString("user_login", "");
        UserInfo user = new Gson().fromJson(userinfo, UserInfo.class);
        if (user.getCarType() != null) {
            String carType = user.getCarType();

            switch (carType) {
                case "N":
                    carTypeName = "DX7";
                    break;
                case "L":
                    carTypeName = "蓝瑟";
                    break;
                case "3":
                    carTypeName = "V3菱悦";
                    break;
                case "5":
                    carTypeName = "V5菱致";
                    break;
                case "6":
                    carTypeName = "V6菱仕";
                    break;
                case "W":
                    carTypeName = "希旺";
                    break;
                case "1":
                    carTypeName = "得利卡";
                    break;
                case "P":
                    carTypeName = "戈蓝";
                    break;
                case "A":
                    carTypeName = "君阁";
                    break;
            }
        }
        // Users whose type is "1" see their nickname; all others see the car name, two spaces and
        // the plate number, so an unmapped code gives text that starts with the two spaces.
        if ("1".equals(user.getUserType())) {
            plateText.setText(user.getNickName());
        } else {
            plateText.setText(carTypeName + "  " + user.getCarNumber());
        }
    }

    @Override
    public void onSaveState(Bundle savedInstanceState) {
        // Relies on onCreate2 having already bound plateText and pullRefresh; autoRefresh leads to
        // onRefresh, so this is where the first data load starts.
        updatePlateText();
        pullRefresh.autoRefresh();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every activity result to the sharing library so it can complete a share started
        // from the header button.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public int getLayoutId() {
        return R.layout.page_car_drive;
    };

    @Override
    public void initHeader(Bundle savedInstanceState,
                           HeaderLayout headerLayout) {
        headerLayout.setTitle(R.string.car_drive);
        headerLayout.setBackgroundResource(R.drawable.layer_list_under_line_white_10);
        headerLayout.setDefaultBack(getPageActivity());

        headerLayout.setRightImage(R.mipmap.share);
        headerLayout.setOnRightClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //分享权限
                        if (PermissionManager.getInstance().checkPermission("100202")) {
                            return;
                        }
                        String carId = PreferenceUtils.getString("tid", null);
                        shareHelper.shareDefaultIcon(getResources().getString(R.string.app_share_title),
                                getResources().getString(R.string.my_drive_appraisal_content),
                                getResources().getString(R.string.my_drive_appraisal_url) + carId);
                    }
                });

    }

    @Override
    public void onCreate2(Bundle savedInstanceState) {
        // 下拉刷新
        pullRefresh = (PullToRefreshScrollView) findViewById(R.id.scrollView);
        // Replaces the header's refreshing label with this page's own text.
        pullRefresh.getHeaderLayout().setRefreshingLabel(getResources().getString(R.string.pull_to_refresh_progress_coment_refreshing_label));
        pullRefresh.setOnRefreshListener(this);

        // 雷达图
        radarChart = (RadarChart01View) findViewById(R.id.chart);
        plateText = (TextView) findViewById(R.id.plate);
        accelScore = (TextView) findViewById(R.id.spjsScore);
        speedScore = (TextView) findViewById(R.id.cskzScore);
        turnScore = (TextView) findViewById(R.id.jjnhScore);
        brakeScore = (TextView) findViewById(R.id.jkjsScore);
        maintenanceScore = (TextView) findViewById(R.id.clbhScore);
        // 个人评分
        scoreText = (TextView) findViewById(R.id.score);
        // 超越百分比
        defeatScale = (TextView) findViewById(R.id.defeatScale);
        // 排名
        rankText = (TextView) findViewById(R.id.rank);
        // 驾驶建议
        suggestButton = (Button) findViewById(R.id.driveSuggest);
        // Each tap builds a new dialog from the current value of the suggestion field, so it shows
        // the text of the latest successful response.
        suggestButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        TipDialog dialog = new TipDialog(PageCarDrive.this);
                        dialog.setContentLayout(
                                R.layout.car_drive_suggest_alertview
                        );
                        //来自服务器的补充数据
                        dialog.setContent(suggestion);
                        dialog.attachActivity(getPageActivity());
                        dialog.show();
                    }
                });

        // 雷达图
        radarChart = (RadarChart01View) findViewById(R.id.chart);
    }

    @Override
    public void onRequestSuccess(CommandRequest request, ApiResponse response) {
        super.onRequestSuccess(request, response);
        // Handles every successful request without checking its command, and ends the pull-down as
        // successful before the status check, so a non-"ok" status still stops the spinner.
        pullRefresh.setRefreshComplete(true);
        if (response.getStatus().equals("ok")) {
            JSONObject extField = response.getJson();
            List<Double> chartValues = new LinkedList<>();
            // 驾驶建议 解析
            suggestion = extField.optString("suggestion", "无驾驶建议");
            accelScore.setText(extField.optString("sraspd", "0"));
            speedScore.setText(extField.optString("srospd", "0"));
            turnScore.setText(extField.optString("srec", "0"));
            brakeScore.setText(extField.optString("srhd", "0"));
            maintenanceScore.setText(extField.optString("srvp", "0"));
            scoreText.setText(extField.optString("score", "0"));
            rankText.setText(extField.optString("rank", "0"));
            // 超越百分比
            double percentage = Double.parseDouble(extField.optString("rank_percent", "0"));
            DecimalFormat decimalFormat = new DecimalFormat("0%");
            defeatScale.setText(decimalFormat.format(new BigDecimal(percentage)));

            // 雷达图
            chartValues.add(Double.parseDouble(accelScore.getText().toString()));
            chartValues.add(Double.parseDouble(turnScore.getText().toString()));
            chartValues.add(Double.parseDouble(maintenanceScore.getText().toString()));
            chartValues.add(Double.parseDouble(brakeScore.getText().toString()));
            chartValues.add(Double.parseDouble(speedScore.getText().toString()));

            // 刷新雷达图
            radarChart.setDataSet(chartValues);
            radarChart.refreshChart();
            radarChart.invalidate();
        } else {
            // A status other than "ok" leaves every view at its previous values and only shows the
            // error.
            AlertUtils.showToast(response.getErrorMessage());
        }
    }


    @Override
    public void onRefresh(PullRefresh<ScrollView> refreshView) {
        // Each pull-down reloads the whole assessment through requestLogin with the stored tid and
        // token; either one is null if it was never stored.
        String tid = PreferenceUtils.getString("tid", null);
        String token = PreferenceUtils.getString("token", null);
        requestLogin(tid, token);
    }
}
