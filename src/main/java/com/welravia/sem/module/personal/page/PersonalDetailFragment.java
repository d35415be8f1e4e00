/*
 * Shows the logged-in user's profile, read from the JSON stored under the "user_login" preference,
 * and lets the user edit the nickname, plate number and phone. initView binds the text views and
 * click handlers. initData writes into those views, so it needs initView to have run first, and it
 * parses the stored UserInfo into the userInfo field. Each edit screen is started with request
 * code 0 and a numeric type extra. onActivityResult uses the returned type to update both the
 * object and the matching view, then writes the whole object back to the same preference so other
 * screens that read it see the change.
 */
package com.welravia.sem.module.personal.page;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import app.user.model.UserInfo;

import com.welravia.common.util.PreferenceUtils;
import com.welravia.common.view.HeaderLayout;
import com.welravia.sem.common.base.BaseFragment;
import com.welravia.sem.module.common.page.PageCommonWeb;
import com.google.gson.Gson;
import com.zq.iov.R;

/**
 * 个人资料
 */

public class PersonalDetailFragment extends BaseFragment {

    @Override
    public int getLayoutId() {
        return R.layout.elec_page_personal_detail;
    }

    @Override
    public void initHeader(Bundle savedInstanceState, HeaderLayout headerLayout) {

    }

    private TextView nickName, birthday, phone, carNumber, user, carNet;

    @Override
    public void initView(Bundle savedInstanceState) {
        nickName = (TextView) findView(R.id.personal_detail_nick_name);
        birthday = (TextView) findView(R.id.personal_detail_birthday);
        phone = (TextView) findView(R.id.personal_detail_phone);
        carNumber = (TextView) findView(R.id.personal_detail_car_number);
        user = (TextView) findView(R.id.personal_detail_user);
        carNet = (TextView) findView(R.id.personal_detail_car_net);

        // The settings and common-problem entries open plain pages with no result; only the three
        // editable fields below ask for one.
        findView(R.id.personal_settings).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(getActivity(), PagePersonalSettings.class);
                        startActivity(intent);
                    }
                });

        findView(R.id.personal_knowledge).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showCommonProblem();
                    }
                });

        nickName.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(getActivity(), PagePersonalDetailEdit.class);
                        // onActivityResult routes on the type read back from the result Intent: 1
                        // is the nickname and 2 the plate number, both on the same edit page, and
                        // 3 the phone, on its own page.
                        intent.putExtra("type", 1);
                        startActivityForResult(intent, 0);
                    }
                });

        carNumber.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(getActivity(), PagePersonalDetailEdit.class);
                        intent.putExtra("type", 2);
                        startActivityForResult(intent, 0);
                    }
                });

        phone.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(getActivity(), PagePersonalDetailEditPhone.class);
                        intent.putExtra("type", 3);
                        startActivityForResult(intent, 0);
                    }
                });

    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // The stored profile is a Gson-serialized UserInfo, and onActivityResult writes it back in
        // the same form.
        String userStr = PreferenceUtils.getString("user_login", "");
        Gson g = new Gson();
        userInfo = g.fromJson(userStr, UserInfo.class);
        nickName.setText(userInfo.getNickName());
        birthday.setText(userInfo.getBirthday());
        phone.setText(userInfo.getTel());

        carNumber.setText(userInfo.getCarNumber());
        // The vehicle-network row is always shown as activated in green, with its compound icons
        // removed and right padding of px_75 set in their place.
        carNet.setTextColor(getResources().getColor(R.color.green5C));
        carNet.setText("已激活");
        carNet.setCompoundDrawables(null, null, null, null);
        carNet.setPadding(0, 0, getResources().getDimensionPixelSize(R.dimen.px_75), 0);
        // The account id comes from its own preference key, not from UserInfo.
        user.setText(PreferenceUtils.getString("user_id", ""));

    }

    /**
     * Set by initData and kept in memory, so onActivityResult can apply one edit and save the
     * whole object without re-reading the preference.
     */
    UserInfo userInfo;

    /**
     * Opens the common-problem web page with the title passed as a resource id and title_auto set
     * to false.
     */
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
        // All three edit launches use request code 0, so the type extra tells them apart. A type
        // outside 1 to 3 changes no field but still saves the object again.
        if (resultCode == Activity.RESULT_OK && requestCode == 0) {
            String content = data.getStringExtra("content");
            int type = data.getIntExtra("type", 0);
            if (type == 1) {
                userInfo.setNickName(content);
                nickName.setText(content);
            }
            if (type == 2) {
                userInfo.setCarNumber(content);
                carNumber.setText(content);
            }
            if (type == 3) {
                userInfo.setTel(content);
                phone.setText(content);
            }

            Gson g = new Gson();
            PreferenceUtils.putString("user_login", g.toJson(userInfo));

        }
    }
}
