/*
 * Edits the account password. initView wires two show/hide toggles and a save button; the save
 * handler checks the old and new text with validatePassword from PasswordService and calls
 * submitPasswordChange only when that returns an empty message. The network result comes back
 * through onRequestSuccess or onRequestFailed: a success whose local command matches one fixed
 * command string sets RESULT_OK and closes the page, and every failure shows the response's error
 * message in errorText.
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

import app.account.PasswordService;
import app.common.http.ApiResponse;
import app.common.http.CommandRequest;

import com.welravia.common.view.HeaderLayout;
import com.zq.iov.R;

/**
 * 密码修改
 */
public class PagePersonalSettingsPasswdEdit extends PasswordService {


    private EditText oldPasswordEdit;

    private EditText newPasswordEdit;

    private TextView errorText;

    /**
     * Each toggle's tag holds a Boolean saying whether its field currently shows plain text.
     */
    private View showOldToggle;

    private View showNewToggle;

    private Button saveButton;

    @Override
    public void initHeader(Bundle savedInstanceState, HeaderLayout headerLayout) {

        headerLayout.bindActivity(getPageActivity());
        headerLayout.setTitle(R.string.personal_settings_passwd_title);
        headerLayout.setBackgroundResource(R.drawable.layer_list_under_line_white_10);
    }

    @Override
    public void initView(Bundle savedInstanceState) {

        showOldToggle = findViewById(R.id.show_old);
        showNewToggle = findViewById(R.id.show_new);

        errorText = (TextView) findViewById(R.id.error);

        oldPasswordEdit = (EditText) findViewById(R.id.personal_settings_passwd_old);
        newPasswordEdit = (EditText) findViewById(R.id.personal_settings_passwd_new);
        saveButton = (Button) findViewById(R.id.personal_settings_passwd_save);

        // The tags must be set before the first click, because the handlers unbox them with a
        // (boolean) cast and a missing tag would be null.
        showOldToggle.setTag(false);
        showNewToggle.setTag(false);

        //保存按钮操作
        saveButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The message is written before the check, so a passing validation replaces any
                // earlier error with the empty string.
                String error = validatePassword(oldPasswordEdit.getText().toString(), newPasswordEdit.getText().toString());
                errorText.setText(error);
                if (error.length() > 0) {
                    return;
                }
                // Argument order is new password first, then old, the reverse of the order given
                // to validatePassword.
                submitPasswordChange(newPasswordEdit.getText().toString(), oldPasswordEdit.getText().toString());
            }
        });

        //显示原始密码
        showOldToggle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Flips the stored flag: the tag starts false, so the first tap shows the text and
                // switches the icon to the show image, and the second tap hides it again.
                boolean toggle = !(boolean) v.getTag();
                v.setTag(toggle);
                if (toggle) {
                    oldPasswordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    showOldToggle.setBackgroundResource(R.mipmap.login_home_password_show);
                } else {
                    oldPasswordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    showOldToggle.setBackgroundResource(R.mipmap.login_home_password_hidden);
                }
                // Places the cursor after the last character once the input type has changed.
                oldPasswordEdit.setSelection(oldPasswordEdit.getText().length());
            }
        });

        //显示新密码
        showNewToggle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Same toggle logic as the old-password field, applied to the new-password field
                // and its own tag.
                boolean toggle = !(boolean) v.getTag();
                v.setTag(toggle);
                if (toggle) {
                    newPasswordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    showNewToggle.setBackgroundResource(R.mipmap.login_home_password_show);
                } else {
                    newPasswordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    showNewToggle.setBackgroundResource(R.mipmap.login_home_password_hidden);
                }
                newPasswordEdit.setSelection(newPasswordEdit.getText().length());
            }
        });
    }

    @Override
    public void onRequestSuccess(CommandRequest request, ApiResponse response) {
        super.onRequestSuccess(request, response);
        // Only a successful request whose local command equals this fixed string closes the page;
        // other successes pass through the parent and leave it open.
        if (request.getLocalCommand().equals("5jB1Ru+DGi3MAfac6icIHZmTgl7AiQIbB51DM+8I5lU=")) {
            // RESULT_OK with an empty Intent tells the page that started this one for a result
            // that the change went through.
            setResult(Activity.RESULT_OK, new Intent());
            finish();
        }
    }

    @Override
    public void onRequestFailed(CommandRequest request, ApiResponse response) {
        super.onRequestFailed(request, response);
        // Failure of any request, not only the password change, replaces the error text with the
        // response's message.
        errorText.setText(response.getErrorMessage());
    }

    @Override
    public int getLayoutId() {
        return R.layout.page_personal_settings_passwd_edit;
    }

    @Override
    public void onSaveState(Bundle outState) {

    }
}
