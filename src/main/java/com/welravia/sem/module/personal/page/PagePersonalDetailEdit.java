/*
 * Edits one field of the logged-in user, chosen by the integer "type" extra of the launching
 * intent: 1 is the nickname, 2 is the car number, and 3 or 4 is a phone number confirmed by a
 * verification code. initView binds the views first, and initData relies on that when it reads the
 * cached user JSON from preferences to fill the input and attach the validating save handler for
 * that type. The save handlers call request methods inherited from AccountVerifyService. Replies
 * arrive in onSuccess or onError; a success for the edit command sends the new value back to the
 * caller and closes the page.
 */
package com.welravia.sem.module.personal.page;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.common.http.ApiResponse;
import app.common.http.CommandRequest;
import app.user.model.UserInfo;
import app.account.AccountVerifyService;
import app.user.request.CarInfoRequest;

import com.welravia.common.util.AlertUtils;
import com.welravia.common.util.PreferenceUtils;
import com.welravia.common.util.StringValidator;
import com.welravia.common.view.HeaderLayout;
import com.google.gson.Gson;
import com.zq.iov.R;

public class PagePersonalDetailEdit extends AccountVerifyService {

    /**
     * Shared input: the nickname or car number for types 1 and 2, the verification code for types
     * 3 and 4.
     */
    private EditText contentInput;
    private Button saveButton;
    /**
     * Row holding the phone input and the send-code view; it is made visible only for types 3 and
     * 4.
     */
    private LinearLayout telLayout;
    private TextView sendCodeView;
    private EditText telInput;
    private TextView contentTitle;

    @Override
    public int getLayoutId() {
        return R.layout.page_personal_detail_edit;
    }

    @Override
    public void initData(Bundle data) {
        // The cached user is parsed with Gson, and its fields seed the input for the chosen type.
        String userStr = PreferenceUtils.getString("user_login", "");
        final UserInfo user = new Gson().fromJson(userStr, UserInfo.class);

        // Any type other than 1 to 4, including the default 0, matches no branch, so the save
        // button gets no click handler.
        int type = getIntent().getIntExtra("type", 0);
        if (type == 1) {//昵称修改
            contentInput.setHint(R.string.personal_detail_edit_hint_niack_name);
            contentTitle.setText(R.string.error_personal_detail_edit_nick_name_length);
            contentInput.setText(user.getNickName());
            // Puts the cursor after the existing text, for example at index 5 for a five-character
            // nickname; it is skipped when the value is null.
            if (user.getNickName() != null) {
                contentInput.setSelection(user.getNickName().length());
            }
            // Caps typing at 20 characters. The length check in the click handler is a second
            // guard against longer text.
            contentInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});// 设置最大长度为20
            saveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Refuses empty text and text with a leading space, so " Bob" is rejected
                    // while "Bob " is accepted.
                    if (contentInput.getText().toString().startsWith(" ")
                            || contentInput.getText().toString().length() == 0) {
                        AlertUtils.showShortToast(getPageActivity(), getResources().getString(R.string.error_personal_detail_edit_nick_name_null));
                    } else {
                        if (contentInput.getText().toString().length() > 20) {
                            AlertUtils.showShortToast(getPageActivity(), getResources().getString(R.string.error_personal_detail_edit_nick_name_length));
                        } else {
                            submitEmail(contentInput.getText().toString());
                        }
                    }
                }
            });

        } else if (type == 2) {//车牌号修改
            contentInput.setHint(R.string.personal_detail_edit_hint_car_number);
            contentTitle.setText(R.string.error_personal_detail_edit_car_number_length);
            contentTitle.setText("");
            // Same pattern as the nickname branch, but with no length filter and no length check.
            contentInput.setText(user.getCarNumber());
            if (user.getCarNumber() != null) {
                contentInput.setSelection(user.getCarNumber().length());
            }
            saveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (contentInput.getText().toString().startsWith(" ")
                            || contentInput.getText().toString().length() == 0) {
                        AlertUtils.showShortToast(getPageActivity(), getResources().getString(R.string.error_personal_detail_edit_car_number_null));
                    } else {
                        submitUserName(contentInput.getText().toString());
                    }
                }
            });

        } else if (type == 3 || type == 4) {
            // For both phone modes the shared input holds the code and the separate phone input
            // holds the number.
            telLayout.setVisibility(View.VISIBLE);
            contentInput.setHint(R.string.personal_detail_edit_hint_msgnumber);
            sendCodeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Type 3 sends the code to the phone number stored for the user; type 4 sends
                    // it to the number typed in the field.
                    if (type == 3) {//修改手机号
                        submitTypeCode(user.getTel());
                    } else {
                        String tel = telInput.getText().toString();
                        // An empty typed number shows a toast and returns before any request is
                        // made.
                        if (TextUtils.isEmpty(tel)) {
                            AlertUtils.showShortToast(getPageActivity(), getResources().getString(R.string.error_personal_detail_edit_tel_null));
                            return;
                        }
                        submitTypeCode(tel);
                    }
                }
            });

            saveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Checks run in order: the code is present, the phone is present, then the
                    // phone format; only the first failure is shown. The call passes the code
                    // first and the phone second.
                    if (contentInput.getText().toString().startsWith(" ") || contentInput.getText().toString().length() == 0) {
                        AlertUtils.showShortToast(getPageActivity(), getResources().getString(R.string.error_personal_detail_edit_msgnumber_null));
                    } else if (telInput.getText().toString().startsWith(" ") || telInput.getText().toString().length() == 0) {
                        AlertUtils.showShortToast(getPageActivity(), getResources().getString(R.string.error_personal_detail_edit_tel_null));
                    } else if (!StringValidator.isValidPhone(telInput.getText().toString())) {
                        AlertUtils.showShortToast(getPageActivity(), getResources().getString(R.string.error_personal_detail_edit_tel_format));
                    } else {
                        submitAccount(contentInput.getText().toString(), telInput.getText().toString());
                    }
                }
            });
        }

    }

    @Override
    public void initHeader(Bundle headerData, HeaderLayout headerLayout) {
        headerLayout.bindActivity(getPageActivity());
        // Only types 1 to 3 set a title; type 4 keeps whatever title the header already has.
        int type = getIntent().getIntExtra("type", 0);
        headerLayout.setBackgroundResource(R.drawable.layer_list_under_line_white_10);
        if (type == 1) {
            headerLayout.setTitle(R.string.personal_detail_edit_nick_name_title);
        } else if (type == 2) {
            headerLayout.setTitle(R.string.personal_detail_edit_car_number_title);
        } else if (type == 3) {
            headerLayout.setTitle(R.string.personal_detail_edit_phone_title);
        }
    }

    @Override
    public void onError(CommandRequest request, ApiResponse error) {
        super.onError(request, error);
        // After the base handling, the server's error message is shown as a toast.
        AlertUtils.showShortToast(getPageActivity(), error.getErrorMessage());
    }

    @Override
    public void initView(Bundle view) {
        contentInput = (EditText) findViewById(R.id.personal_detail_edit_content);
        saveButton = (Button) findViewById(R.id.personal_detail_edit_save);
        telLayout = (LinearLayout) findViewById(R.id.personal_detail_edit_lay);
        telInput = (EditText) findViewById(R.id.personal_detail_edit_tel);
        sendCodeView = (TextView) findViewById(R.id.personal_detail_edit_send);
        contentTitle = (TextView) findViewById(R.id.personal_detail_edit_content_title);
    }

    @Override
    public void onSuccess(CommandRequest request, ApiResponse response) {
        super.onSuccess(request, response);
        // Only a success for this one command completes the edit; other successes, such as the
        // code request, get only the base handling.
        if (request.getLocalCommand().equals("5jB1Ru+DGi3MAfac6icIHdrYgRZlooo0Qi/4smlNBcd08qCAo6I+1g==")) {
            AlertUtils.showToast("修改成功");
            // The new value is read back from the data the request sent, not from the response
            // body.
            CarInfoRequest carInfo = new Gson().fromJson(request.getData().toString(), CarInfoRequest.class);
            Intent intent = new Intent();
            int type = getIntent().getIntExtra("type", 0);
            // Types 3 and 4 put no "content" extra; the caller receives only the type.
            if (type == 1) {
                intent.putExtra("content", carInfo.getNickName());
            } else if (type == 2) {
                intent.putExtra("content", carInfo.getCarNumber());
            }
            intent.putExtra("type", type);
            // The caller gets RESULT_OK with "content" and "type", and the page then closes.
            setResult(RESULT_OK, intent);
            finish();
        }
    }
}
