/*
 * Changes the security code with the password-style form: old, new and confirm fields, each with a
 * show/hide toggle, a save button, and a link that starts recovery. Save runs validateNewPassword
 * on all three values and, when it returns an empty message, calls submitPasswordReset with the
 * new and old values. The recovery link shows a progress dialog kept in loadingDialog and calls
 * submitPasswordCheck. onRequestSuccess tells the two requests apart by their local command
 * strings, closing with RESULT_OK after a reset or moving to PagePersonalSettingsSafeCodeForget
 * after the check, while onRequestFailed shows the error and dismisses the dialog.
 */
package com.welravia.sem.module.personal.page;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import app.account.PasswordResetService;
import app.common.http.ApiResponse;
import app.common.http.CommandRequest;

import com.welravia.common.util.AlertUtils;
import com.welravia.common.view.HeaderLayout;
import com.welravia.common.view.dialog.ProgressDialog;
import com.zq.iov.R;

public class PagePersonalSettingsSafeCodeEdit extends PasswordResetService {

    private EditText oldCodeEdit;

    private EditText newCodeEdit;

    private EditText confirmCodeEdit;

    private TextView errorText;

    private View showOldToggle;

    private View showNewToggle;

    private View showConfirmToggle;

    private Button saveButton;
    /**
     * Null until the recovery link is tapped; onRequestFailed passes it to dismissDialog whether
     * or not it was ever set.
     */
    private ProgressDialog loadingDialog;

    @Override
    public void initHeader(Bundle savedInstanceState, HeaderLayout headerLayout) {

        headerLayout.bindActivity(getPageActivity());
        headerLayout.setTitle(R.string.personal_settings_safe_code_title);
        headerLayout.setBackgroundResource(R.drawable.layer_list_under_line_white_10);
    }

    @Override
    public void initView(Bundle savedInstanceState) {

        showOldToggle = findViewById(R.id.show_old);
        showNewToggle = findViewById(R.id.show_new);
        // The confirm toggle and field use the password layout's ids show_new2 and
        // personal_settings_passwd_new2.
        showConfirmToggle = findViewById(R.id.show_new2);

        errorText = (TextView) findViewById(R.id.error);

        oldCodeEdit = (EditText) findViewById(R.id.personal_settings_passwd_old);
        newCodeEdit = (EditText) findViewById(R.id.personal_settings_passwd_new);
        confirmCodeEdit = (EditText) findViewById(R.id.personal_settings_passwd_new2);
        // The layout's hints carry password wording; replacing 密码 (password) with 安全码 (security
        // code) in each hint retargets the same layout at this screen, and a hint without 密码 is
        // left unchanged.
        oldCodeEdit.setHint(oldCodeEdit.getHint().toString().replace("密码", "安全码"));
        newCodeEdit.setHint(newCodeEdit.getHint().toString().replace("密码", "安全码"));
        confirmCodeEdit.setHint(confirmCodeEdit.getHint().toString().replace("密码", "安全码"));

        saveButton = (Button) findViewById(R.id.personal_settings_passwd_save);

        // All three tags start false before any click handler can unbox them, so each field begins
        // hidden.
        showOldToggle.setTag(false);
        showNewToggle.setTag(false);
        showConfirmToggle.setTag(false);

        //保存按钮操作
        saveButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // This screen does no checking of its own; whatever rule covers the confirm field
                // lives in validateNewPassword, and an empty return means the input passed.
                String error = validateNewPassword(oldCodeEdit.getText().toString(), newCodeEdit.getText().toString(), confirmCodeEdit.getText().toString());
                errorText.setText(error);
                if (error.length() > 0) {
                    return;
                }
                // New code first, then old; the confirm value is not sent, only validated.
                submitPasswordReset(newCodeEdit.getText().toString(), oldCodeEdit.getText().toString());
            }
        });

        //显示原始密码
        showOldToggle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The first tap flips the tag from false to true, showing the old code in plain
                // text and switching to the show icon.
                boolean toggle = !(boolean) v.getTag();
                v.setTag(toggle);
                if (toggle) {
                    oldCodeEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    showOldToggle.setBackgroundResource(R.mipmap.login_home_password_show);
                } else {
                    oldCodeEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    showOldToggle.setBackgroundResource(R.mipmap.login_home_password_hidden);
                }
                oldCodeEdit.setSelection(oldCodeEdit.getText().length());
            }
        });

        //显示新密码
        showNewToggle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Same toggle logic applied to the new-code field and its own tag.
                boolean toggle = !(boolean) v.getTag();
                v.setTag(toggle);
                if (toggle) {
                    newCodeEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    showNewToggle.setBackgroundResource(R.mipmap.login_home_password_show);
                } else {
                    newCodeEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    showNewToggle.setBackgroundResource(R.mipmap.login_home_password_hidden);
                }
                newCodeEdit.setSelection(newCodeEdit.getText().length());
            }
        });

        //显示重复密码
        showConfirmToggle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Same toggle logic applied to the confirm field and its own tag.
                boolean toggle = !(boolean) v.getTag();
                v.setTag(toggle);
                if (toggle) {
                    confirmCodeEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    showConfirmToggle.setBackgroundResource(R.mipmap.login_home_password_show);
                } else {
                    confirmCodeEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    showConfirmToggle.setBackgroundResource(R.mipmap.login_home_password_hidden);
                }
                confirmCodeEdit.setSelection(confirmCodeEdit.getText().length());
            }
        });

        //找回安全码
        this.findViewById(R.id.personal_settings_safe_code_forget).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The dialog opens before the request is sent and is dismissed either in the
                // check-success branch or in onRequestFailed.
                loadingDialog = AlertUtils.showDialog(getPageActivity());
                // Sends the fixed first argument "5" as it is, together with the current user's
                // phone number.
                submitPasswordCheck("5", getCurrentUser().getTel());
            }
        });
    }

    @Override
    public void onRequestSuccess(CommandRequest request, ApiResponse resp) {
        super.onRequestSuccess(request, resp);
        // Reset success reports RESULT_OK to the caller and closes; the dialog is not touched here
        // because the save path never opens it.
        if (request.getLocalCommand().equals("5jB1Ru+DGi3MAfac6icIHb3koV6auCXR57x1bjvC1mrUDf1z0gxVDw==")) {
            setResult(Activity.RESULT_OK, new Intent());
            finish();
        }else if(request.getLocalCommand().equals("5jB1Ru+DGi3MAfac6icIHdL4nUd9RmTIvTnx6+a8O3Y=")){
            AlertUtils.dismissDialog(loadingDialog);
            Intent intent=new Intent(getPageActivity(), PagePersonalSettingsSafeCodeForget.class);
            getPageActivity().startActivity(intent);
            AlertUtils.showToast(getResources().getString(R.string.captcha_sended));
            finish();
        }
    }

    @Override
    public void onRequestFailed(CommandRequest request, ApiResponse response) {
        super.onRequestFailed(request, response);
        // Shows the response message and dismisses the dialog for any failed request, covering a
        // failed recovery check as well as a failed reset.
        errorText.setText(response.getErrorMessage());
        AlertUtils.dismissDialog(loadingDialog);
    }

    @Override
    public int getLayoutId() {
        return R.layout.page_personal_settings_safe_code_edit;
    }

    @Override
    public void onSaveState(Bundle outState) {

    }

}
