/*
 * Profile page that shows the logged-in user's details from the JSON stored under "user_login" and
 * lets each field be edited on its own page. Each edit page opens with request code 0 and a type
 * extra: 1 for the nickname, 2 for the car number, 3 for the phone, 4 for the car-net field.
 * onActivityResult applies the returned content by its type to userInfo and the view, then writes
 * the whole userInfo back to preferences. Result type 5 marks the user as activated and adds
 * permission codes to the stored "auth" list. Back either opens the home page or returns
 * RESULT_OK, depending on an intent flag.
 */
package com.welravia.sem.module.personal.page;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import app.user.model.AuthList;
import app.user.model.UserInfo;
import app.core.base.config.IntentKeys;

import com.welravia.common.util.JsonUtils;
import com.welravia.common.util.PreferenceUtils;
import com.welravia.common.view.HeaderLayout;
import com.welravia.sem.common.PermissionManager;
import com.welravia.sem.common.base.BaseActivity;
import com.welravia.sem.module.home.page.PageHome;
import com.google.gson.Gson;
import com.zq.iov.R;

/***
 * 个人中心-个人资料页面
 */
public class PagePersonalDetail extends BaseActivity {

    private TextView nickNameText;

    private TextView birthdayText;

    private TextView phoneText;

    private TextView carNumberText;

    private TextView userIdText;

    private TextView carNetText;

    /**
     * Loaded in initData and kept, so each edit changes one field and then saves the whole object.
     */
    UserInfo userInfo;

    @Override
    public void initHeader(Bundle savedInstanceState, HeaderLayout header) {
        header.setBackActivity(getPageActivity());
        header.setBackgroundResource(R.drawable.layer_list_under_line_white_10);
        header.setTitle(R.string.personal_detail_title);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        String userStrInfo = PreferenceUtils.getString("user_login", "");
        userInfo = new Gson().fromJson(userStrInfo, UserInfo.class);

        nickNameText.setText(userInfo.getNickName());
        birthdayText.setText(userInfo.getBirthday());
        phoneText.setText(userInfo.getTel());
        carNumberText.setText(userInfo.getCarNumber());

        // User types "0" and "2" count as activated; "1" and any other value count as not
        // activated.
        switch (userInfo.getUserType()) {
            case "0":
            case "2":
                carNetText.setTextColor(getResources().getColor(R.color.green5C));
                carNetText.setText("已激活");
                // Activated users lose the compound drawables and the click handler, so the
                // car-net edit page can no longer be opened from here.
                carNetText.setCompoundDrawables(null, null, null, null);
                carNetText.setPadding(0, 0, getResources().getDimensionPixelSize(R.dimen.px_75), 0);
                carNetText.setOnClickListener(null);
                break;
            case "1":
            default:
                carNetText.setTextColor(getResources().getColor(R.color.red));
                carNetText.setText("未激活");
                break;
        }

        userIdText.setText(PreferenceUtils.getString("user_id", ""));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 0:
                    // Both extras come back from the edit page; a missing type defaults to 0,
                    // matches no branch, and only the save below runs.
                    String content = data.getStringExtra("content");
                    int type = data.getIntExtra("type", 0);

                    if (type == 1) {
                        userInfo.setNickName(content);
                        nickNameText.setText(content);
                    }

                    if (type == 2) {
                        userInfo.setCarNumber(content);
                        carNumberText.setText(content);
                    }

                    if (type == 3) {
                        userInfo.setTel(content);
                        phoneText.setText(content);
                    }

                    if (type == 4) {
                        userInfo.setTel(content);
                        phoneText.setText(content);
                    }

                    if (type == 5) {
                        // "2" marks an activated user; the car type and number come as result
                        // extras.
                        userInfo.setUserType("2");
                        carNetText.setTextColor(getResources().getColor(R.color.green5C));
                        carNetText.setText("已激活");
                        AuthList authList = JsonUtils.fromJsonOrNull(PreferenceUtils.getString("auth", ""), AuthList.class);

                        // Each code is added only if missing, so activating again leaves no
                        // duplicates in the stored list.
                        if (!authList.getAuthList().contains("1003")) {
                            authList.getAuthList().add("1003");
                        }

                        if (!authList.getAuthList().contains("1002")) {
                            authList.getAuthList().add("1002");
                        }

                        if (!authList.getAuthList().contains("1004")) {
                            authList.getAuthList().add("1004");
                        }

                        if (!authList.getAuthList().contains("1006")) {
                            authList.getAuthList().add("1006");
                        }

                        if (!authList.getAuthList().contains("3003")) {
                            authList.getAuthList().add("3003");
                        }

                        if (!authList.getAuthList().contains("3005")) {
                            authList.getAuthList().add("3005");
                        }
                        userInfo.setCarType(data.getStringExtra("car_type"));
                        userInfo.setCarNumber(data.getStringExtra("car_number"));
                        PreferenceUtils.putString("auth", new Gson().toJson(authList));
                        // Called only after the updated list has been written under "auth".
                        PermissionManager.clearInstance();
                    }

                    // Saved for every OK result on code 0, so edits are kept after the page
                    // closes.
                    PreferenceUtils.putString("user_login", new Gson().toJson(userInfo));
                    break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // With the flag set, back opens the home page with page code 3 instead of returning to the
        // caller.
        if (getIntent().getBooleanExtra(IntentKeys.KEY_PARAM, false)) {
            Intent intent = new Intent(getPageActivity(), PageHome.class);
            intent.putExtra(IntentKeys.KEY_PAGE_CODE, 3);
            startActivityForResult(intent, 0);
            this.finish();
        } else {
            setResult(RESULT_OK);
            this.finish();
        }
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        nickNameText = findViewById(R.id.personal_detail_nick_name);
        birthdayText = findViewById(R.id.personal_detail_birthday);
        phoneText = findViewById(R.id.personal_detail_phone);
        carNumberText = findViewById(R.id.personal_detail_car_number);
        userIdText = findViewById(R.id.personal_detail_user);
        carNetText = findViewById(R.id.personal_detail_car_net);

        nickNameText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getPageActivity(), PagePersonalDetailEdit.class);
                intent.putExtra("type", 1);
                startActivityForResult(intent, 0);
            }
        });

        carNumberText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getPageActivity(), PagePersonalDetailEdit.class);
                intent.putExtra("type", 2);
                startActivityForResult(intent, 0);
            }
        });

        phoneText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getPageActivity(), PagePersonalDetailEditPhone.class);
                intent.putExtra("type", 3);
                startActivityForResult(intent, 0);
            }
        });

        // This listener stays only while the user is not activated, because initData removes it
        // for activated users.
        carNetText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getPageActivity(), PagePersonalDetailEditCarNet.class);
                intent.putExtra("type", 4);
                startActivityForResult(intent, 0);
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.page_personal_detail;
    }
}
