/*
 * Lets the user set a new safe code by entering a numeric verification code and then the new code
 * twice, reusing the safe-code edit layout. initView turns the old-password field into a six-digit
 * numeric field, rewrites the three hints, and wires a save button plus three show/hide toggles;
 * each toggle keeps its shown or hidden state in its own view tag. On save, validateNewPassword
 * from the PasswordResetService parent checks the inputs and submitResetCode sends the request.
 * The parent's callbacks then reach onFailure, which shows the server's error text, or onSuccess,
 * which closes the page with RESULT_OK once the reset command answers.
 */
package com.welravia.sem.module.personal.page;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import app.account.PasswordResetService;
import app.common.http.ApiResponse;
import app.common.http.CommandRequest;

import com.welravia.common.view.HeaderLayout;
import com.zq.iov.R;

public class PagePersonalSettingsSafeCodeForget extends PasswordResetService {

    @Override
    public int getLayoutId() {
        // The layout is shared with the safe-code edit page, so initView hides or relabels the
        // parts that do not apply here.
        return R.layout.page_personal_settings_safe_code_edit;
    }

    @Override
    public void initHeader(Bundle savedInstanceState, HeaderLayout headerLayout) {
        headerLayout.attachActivity(getPageActivity());
        headerLayout.setTitle(R.string.personal_settings_safe_code_forget_title);
        headerLayout.setBackgroundResource(R.drawable.layer_list_under_line_white_10);
    }

    /**
     * codeInput holds the verification code; newInput and confirmInput hold the new safe code
     * typed twice.
     */
    private EditText codeInput, newInput, confirmInput;
    private Button saveButton;

    /**
     * Each toggle stores its current shown state as a Boolean tag, which initView sets before any
     * click can read it.
     */
    private View showCode, showNew, showConfirm;

    private TextView errorText;


    @Override
    public void initData(Bundle savedInstanceState) {

    }

    @Override
    public void onFailure(CommandRequest request, ApiResponse response) {
        // The parent's handling runs first; the server message then goes into the same error line
        // used for local validation, so a later passing validation clears it.
        super.onFailure(request, response);
        errorText.setText(response.getErrorMessage());
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        showCode = findViewById(R.id.show_old);
        showNew = findViewById(R.id.show_new);
        showConfirm = findViewById(R.id.show_new2);
        errorText = (TextView) findViewById(R.id.error);

        // the old-password field is reused for the numeric captcha
        codeInput = (EditText) findViewById(R.id.personal_settings_passwd_old);
        codeInput.setHint(R.string.captcha_hint);
        codeInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        // The numeric keyboard and a six-character cap mean a seventh typed digit is dropped.
        codeInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
        // INVISIBLE rather than GONE keeps the toggle's space in the layout, and an invisible view
        // does not receive taps.
        showCode.setVisibility(View.INVISIBLE);

        newInput = (EditText) findViewById(R.id.personal_settings_passwd_new);
        confirmInput = (EditText) findViewById(R.id.personal_settings_passwd_new2);

        // This runs after the captcha hint was set above, so the word replacement acts on that
        // hint; a hint without the searched word is left as it is.
        codeInput.setHint(codeInput.getHint().toString().replace("密码","安全码"));
        newInput.setHint(newInput.getHint().toString().replace("密码","安全码"));
        confirmInput.setHint(confirmInput.getHint().toString().replace("密码","安全码"));

        saveButton = (Button) findViewById(R.id.personal_settings_passwd_save);
        // The toggle listeners unbox these tags, so each must be set here; a missing tag would
        // throw on the first tap.
        showCode.setTag(true);
        showNew.setTag(false);
        showConfirm.setTag(false);

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // validateNewPassword returns an empty string when the input is acceptable. Any
                // non-empty text is the message to show.
                String err = validateNewPassword(codeInput.getText().toString(),
                        newInput.getText().toString(),
                        confirmInput.getText().toString()
                );

                // The message is written before the check, so a passing validation, which returns
                // an empty string, also clears any earlier message.
                errorText.setText(err);

                if (err.length() > 0) {
                    return;
                }

                // The new code is passed first and the verification code second.
                submitResetCode(newInput.getText().toString(), codeInput.getText().toString());
            }
        });

        showCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Flips the stored state. A tag of false becomes true, which shows the text with
                // the show icon; true becomes false, which masks the text again with the hidden
                // icon.
                boolean pwdShow = (boolean) view.getTag();
                view.setTag(pwdShow = !pwdShow);
                if (pwdShow) {
                    codeInput.setInputType(EditorInfo.TYPE_CLASS_TEXT | EditorInfo.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    showCode.setBackgroundResource(R.mipmap.login_home_password_show);
                } else {
                    codeInput.setInputType(EditorInfo.TYPE_CLASS_TEXT | EditorInfo.TYPE_TEXT_VARIATION_PASSWORD);
                    showCode.setBackgroundResource(R.mipmap.login_home_password_hidden);
                }

                // Changing the input type can move the cursor to the start, so it is placed back
                // after the last character.
                codeInput.setSelection(codeInput.getText().length());

            }
        });

        showNew.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Same toggle as for the verification field, applied to the new-code field.
                boolean pwdShow = (boolean) view.getTag();
                view.setTag(pwdShow = !pwdShow);
                if (pwdShow) {
                    newInput.setInputType(EditorInfo.TYPE_CLASS_TEXT | EditorInfo.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    showNew.setBackgroundResource(R.mipmap.login_home_password_show);
                } else {
                    newInput.setInputType(EditorInfo.TYPE_CLASS_TEXT | EditorInfo.TYPE_TEXT_VARIATION_PASSWORD);
                    showNew.setBackgroundResource(R.mipmap.login_home_password_hidden);
                }

                newInput.setSelection(newInput.getText().length());

            }
        });

        showConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Same toggle again, for the confirmation field.
                boolean pwdShow = (boolean) view.getTag();
                view.setTag(pwdShow = !pwdShow);
                if (pwdShow) {
                    confirmInput.setInputType(EditorInfo.TYPE_CLASS_TEXT | EditorInfo.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    showConfirm.setBackgroundResource(R.mipmap.login_home_password_show);
                } else {
                    confirmInput.setInputType(EditorInfo.TYPE_CLASS_TEXT | EditorInfo.TYPE_TEXT_VARIATION_PASSWORD);
                    showConfirm.setBackgroundResource(R.mipmap.login_home_password_hidden);
                }

                confirmInput.setSelection(confirmInput.getText().length());

            }
        });

        // Hides the shared layout's forget-code entry on this page.
        findViewById(R.id.personal_settings_safe_code_forget).setVisibility(View.INVISIBLE);
    }

    @Override
    public void onSuccess(CommandRequest request, ApiResponse response) {
        super.onSuccess(request, response);

        // Only the reset command closes the page; responses to any other request get the parent's
        // handling alone. The empty Intent returns RESULT_OK to the caller with no extras.
        if (request.getLocalCommand().equals("/publish/services/resetSubPwd.do")) {
            setResult(Activity.RESULT_OK, new Intent());
            finish();
        }
    }

}
