/*
 * Shows a vehicle's unhandled violations with totals for fine, points and count. The vehicle comes
 * from the launching intent. If the intent also carries a violation list, that list is shown
 * directly; otherwise submitVehicle sends a request and onRequestSuccess parses the reply into a
 * ViolationResult before showing it. Each shown list first replaces the ViolationCache entries for
 * that car number. A loading dialog is opened only on the request path and is closed on success or
 * failure.
 */
package com.welravia.sem.module.service.page;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import app.service.adapter.CalmetecDetailsAdapter;
import app.calmetec.cache.ViolationCache;
import app.calmetec.request.VehicleBase;
import app.vehicle.response.ViolationResult;
import app.core.common.constant.Constants;
import app.common.http.ApiResponse;
import app.common.http.CommandRequest;

import com.welravia.common.util.AlertUtils;
import com.welravia.common.util.JsonUtils;
import com.welravia.common.view.HeaderLayout;
import com.welravia.common.view.dialog.ProgressDialog;
import com.welravia.sem.module.service.model.Vehicle;
import com.welravia.sem.module.service.model.Violation;
import com.zq.iov.R;

import java.util.ArrayList;

public class PageServiceCalmetecDetails extends VehicleBase {
    /**
     * Intent extra key for the Parcelable Vehicle, which both initHeader and initData read.
     */
    public static final String VEHICLE_KEY = "vehicle";
    public static final String COUNT_KEY = "count";
    public static final String COST_KEY = "cost";
    public static final String POINT_KEY = "point";
    private Vehicle             vehicle;
    /**
     * Holds only the violations whose handle is "0"; it backs the list adapter and is rebuilt on
     * each showViolations call.
     */
    private ArrayList<Violation> violations;
    private            ProgressDialog        loadingDialog;
    private CalmetecDetailsAdapter adapter;
    private ListView    listView;
    private TextView    nameText;
    private TextView    costText;
    private TextView    countText;
    private TextView    pointText;
    private ViolationCache cache;

    @Override
    public int getLayoutId() {
        return R.layout.page_service_calmetec_details;
    }

    @Override
    public void initHeader(Bundle savedInstanceState, HeaderLayout headerLayout) {
        // initHeader runs before initData, so the vehicle is read here for the title
        vehicle = getIntent().getParcelableExtra(VEHICLE_KEY);
        headerLayout.setTitle(vehicle.getCarNumber());
        headerLayout.setBackgroundResource(R.drawable.layer_list_under_line_white_10);
        headerLayout.bindActivity(getPageActivity());
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        nameText = (TextView) findViewById(R.id.name);
        costText = (TextView) findViewById(R.id.cost);
        countText = (TextView) findViewById(R.id.count);
        pointText = (TextView) findViewById(R.id.point);
        listView = (ListView) findViewById(R.id.listView);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // The cache is created before either branch below, because showViolations writes to it on
        // both paths.
        cache = new ViolationCache(getPageActivity());
        vehicle = getIntent().getParcelableExtra(VEHICLE_KEY);
        // A null list means nothing was passed in, so the violations must be requested instead of
        // shown directly.
        ArrayList<Violation> vs = getIntent().getParcelableArrayListExtra(Constants.KEY_PARAM);
        if (vs == null) {
            // The dialog is kept in a field so that showResult or onRequestFailure can dismiss it
            // when the reply arrives.
            loadingDialog = AlertUtils.showDialog(getPageActivity());
            submitVehicle(vehicle);
        } else {
            showViolations(vs);
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onRequestFailure(CommandRequest appRequest, ApiResponse response) {
        super.onRequestFailure(appRequest, response);
        // The request path ends here on failure: the dialog is dismissed and the list stays empty,
        // with only the server's error message shown.
        AlertUtils.dismissDialog(loadingDialog);
        AlertUtils.showShortToast(getPageActivity(), response.getErrorMessage());
    }

    @Override
    public void onRequestSuccess(CommandRequest appRequest, ApiResponse response) {
        super.onRequestSuccess(appRequest, response);
        // Only the reply to this one local command is parsed as a ViolationResult; other commands
        // are passed only to the superclass handler.
        if (appRequest.getLocalCommand().equals("5jB1Ru+DGi3MAfac6icIHWTVYAtrHyr0XGGAJkBeI/Rc7smTO0b7TmI9HAUAdawz")) {
            ViolationResult result = JsonUtils.fromJsonOrNull(response.toJsonString(), ViolationResult.class);
            showResult(result);
        }
    }

    private void showResult(ViolationResult result) {
        AlertUtils.dismissDialog(loadingDialog);
        showViolations(result.getViolations());
    }

    private void showViolations(ArrayList<Violation> items) {
        // Old entries for the car number are deleted before saving, so the cache holds exactly the
        // list received now.
        cache.deleteByCarNumber(vehicle.getCarNumber());
        cache.saveAll(vehicle.getCarNumber(), items);
        violations = new ArrayList<>();
        int cost = 0;
        int count = 0;
        int point = 0;
        for (int i = 0; i < items.size(); i++) {
            Violation violation = items.get(i);
            // Null entries are skipped, so they are neither listed nor counted.
            if (violation == null) continue;
            // only unhandled violations are listed and summed
            if ("0".equals(violation.getHandle())) {
                violations.add(violation);
                // Fine and point are read as numbers. A decimal value is rounded, and an empty,
                // null or non-numeric value counts as 0.
                cost += parseAmount(violation.getFine());
                point += parseAmount(violation.getPoint());
                count += 1;
            }
        }
        // A new adapter is built for each list, so the ListView always shows the latest filtered
        // violations.
        adapter = new CalmetecDetailsAdapter(getPageActivity(), violations);
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        // Example: two unhandled violations with fines "200" and "100.5" show as 301 followed by
        // the unit string.
        costText.setText(cost + getResources().getString(R.string.unit_cost));
        countText.setText(count + "");
        pointText.setText(point + "");
        // The toast also appears when the list has entries but every one of them is already
        // handled, since only unhandled ones are kept.
        if (violations.isEmpty()) {
            AlertUtils.showShortToast(getPageActivity(), "暂无违章信息");
        }
    }

    /**
     * Worked values: " 99.5 " trims and rounds to 100, "3" gives 3, and "abc" throws
     * NumberFormatException and gives 0. The value is rounded half up and then cast to int.
     */
    private static int parseAmount(String value) {
        if (value == null) return 0;
        try {
            return (int) Math.round(Double.parseDouble(value.trim()));
        } catch (NumberFormatException e) {
            return 0;
        }
    }


}
