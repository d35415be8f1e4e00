/*
 * Builds the personal center home: it shows a car line taken from the stored user profile and
 * routes taps on its entries to other pages. initView binds the views and gates the menu entries
 * through PermissionManager, and onResume repeats that gating each time the fragment comes back.
 * initData parses the "user_login" preference and registers this fragment as the one click
 * listener for every entry, with onClick choosing the action by view id. The profile detail page
 * is opened with request code 0; when it returns RESULT_OK the preference is read again and the
 * car line redrawn, so edits saved there appear here.
 */
package com.welravia.sem.module.personal.page;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.account.ConnectionStatusService;
import app.user.model.UserInfo;

import com.welravia.common.util.AlertUtils;
import com.welravia.common.util.PreferenceUtils;
import com.welravia.common.view.HeaderLayout;
import com.welravia.sem.common.PermissionManager;
import com.welravia.sem.module.common.page.PageCommonWeb;
import com.google.gson.Gson;
import com.zq.iov.R;

/**
 * 个人中心
 */

public class PersonalHomeFragment extends ConnectionStatusService implements View.OnClickListener {

    @Override
    public int getLayoutId() {
        return R.layout.page_personal_home;
    }

    @Override
    public void initHeader(Bundle savedInstanceState, HeaderLayout headerLayout) {

    }

    private TextView carNumber, sign;
    private ImageView knowledge, headImg, settings;

    private LinearLayout servicePackage, customerService, contacts, msgInfo;

    private TextView points;

    /**
     * Reached from onClick only after the permission check for the message entry.
     */
    private void openMsgInfo() {
        Intent intent = new Intent(getActivity(), PagePersonalMessageInfo.class);
        startActivity(intent);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        carNumber = (TextView) findView(R.id.personal_car_number);
        headImg = (ImageView) findView(R.id.personal_headImg);
        contacts = (LinearLayout) findView(R.id.personal_contacts);
        servicePackage = (LinearLayout) findView(R.id.personal_package);
        customerService = (LinearLayout) findView(R.id.personal_customer_service);
        msgInfo = (LinearLayout) findView(R.id.personal_msginfo);
        settings = (ImageView) findView(R.id.personal_settings);
        knowledge = (ImageView) findView(R.id.personal_knowledge);
        sign = (TextView) findView(R.id.personal_sign);
        points = (TextView) findView(R.id.personal_points);

        // Applied once the views exist; onResume applies it again.
        refreshMenuItems();
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        String userStr = PreferenceUtils.getString("user_login", "");
        Gson g = new Gson();
        UserInfo u = g.fromJson(userStr, UserInfo.class);

        // The car line is filled before the click listeners are attached.
        updateCarInfo(u);

        // All eight entries share this fragment's onClick, which tells them apart by view id.
        carNumber.setOnClickListener(this);
        headImg.setOnClickListener(this);
        contacts.setOnClickListener(this);
        servicePackage.setOnClickListener(this);
        customerService.setOnClickListener(this);
        msgInfo.setOnClickListener(this);
        settings.setOnClickListener(this);
        knowledge.setOnClickListener(this);
    }

    public void refreshMenuItems() {
        // Each entry gets its own permission code; what applyPermission does to the view is
        // decided inside PermissionManager.
        PermissionManager.getInstance().applyPermission(servicePackage, "3003");
        PermissionManager.getInstance().applyPermission(customerService, "300702");
        PermissionManager.getInstance().applyPermission(contacts, "3005");
        PermissionManager.getInstance().applyPermission(msgInfo, "3006");
        PermissionManager.getInstance().applyPermission(knowledge, "3002");
        PermissionManager.getInstance().applyPermission(settings, "3007");
        PermissionManager.getInstance().applyPermission(headImg, "3001");
    }

    public void showCommonProblem() {
        Intent it = new Intent(getActivity(), PageCommonWeb.class);
        it.putExtra("url", this.getResources().getString(R.string.commonProblem_url));
        it.putExtra("headerType", 1);
        it.putExtra("title", R.string.personal_common_problem);
        it.putExtra("title_auto", false);
        startActivity(it);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the detail page is launched with code 0 in this fragment, so this refresh runs just
        // after that page returns OK.
        if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
            String userStr = PreferenceUtils.getString("user_login", "");
            Gson g = new Gson();
            UserInfo u = g.fromJson(userStr, UserInfo.class);
            updateCarInfo(u);
        }

    }

    @Override
    public void onClick(View v) {
        // The car number and the head image both open the detail page for a result.
        switch (v.getId()) {
            case R.id.personal_car_number:
            case R.id.personal_headImg:
                startActivityForResult(new Intent(getActivity(), PagePersonalDetail.class), 0);

                break;
            case R.id.personal_contacts:
                startActivity(new Intent(getActivity(), PagePersonalContacts.class));

                break;
            case R.id.personal_package:
                String userStr = PreferenceUtils.getString("user_login", "");
                Gson g = new Gson();
                UserInfo u = g.fromJson(userStr, UserInfo.class);

                startActivity(new Intent(getActivity(), PagePersonalPackageHome3.class));

                break;
            case R.id.personal_customer_service:
                startActivity(new Intent(getActivity(), PagePersonalSettingsOnlineServiceHome.class));

                break;
            case R.id.personal_msginfo:

                // When checkPermission returns true the click ends here and the message page is
                // not opened.
                if (PermissionManager.getInstance().checkPermission("3006")) {
                    return;
                }

                openMsgInfo();
                break;
            case R.id.personal_settings:
                startActivity(new Intent(getActivity(), PagePersonalSettings.class));

                break;
            case R.id.personal_knowledge:
                // Same rule for the common-problem entry: a true result ends the click before the
                // page opens.
                if (PermissionManager.getInstance().checkPermission("3002")) {
                    return;
                }

                showCommonProblem();
                break;
            default:
                // Any id not listed above shows a short toast instead of opening a page.
                AlertUtils.showShortToast(getActivity(), getString(R.string.undo));
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Gating runs on every resume, not only when the views are first built.
        refreshMenuItems();
    }

    /**
     * Maps a one-character car type code to a display name; a null or unlisted code leaves the
     * name empty.
     */
    private void updateCarInfo(UserInfo u) {
        String carType = "";
        if (u.getCarType() != null) {
            switch (u.getCarType()) {
                case "N":
                    carType = "DX7";
                    break;
                case "3":
                    carType = "V3菱悦";
                    break;
                case "5":
                    carType = "V5菱致";
                    break;
                case "6":
                    carType = "V6菱仕";
                    break;
                case "W":
                    carType = "希旺";
                    break;
                case "L":
                    carType = "蓝瑟";
                    break;
                case "P":
                    carType = "戈蓝";
                    break;
                case "1":
                    carType = "得利卡";
                    break;
                case "A":
                    carType = "君阁";
                    break;
            }
        }

        // User type "1" shows the phone number instead of the model and plate. Any other type
        // shows the name, two spaces and the plate, so code "3" gives its mapped name followed by
        // the plate, while an unlisted code gives two leading spaces before the plate.
        if ("1".equals(u.getUserType())) {
            carNumber.setText(u.getTel());
        } else {
            carNumber.setText(carType + "  " + u.getCarNumber());
        }

    }

}
