/*
 * Lets the user set a new password after the SMS-code step. The phone number and code come from
 * the intent extras under phoneKey and captchaKey; the password is checked with the base class's
 * validatePassword and then sent with resetPassword. When the reset command succeeds, the saved
 * password preference is cleared and PageLoginHome is opened. A failed request shows the server's
 * error message under the field.
 */
package com.welravia.sem.module.login.page;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.TextView;

import user.login.LoginBaseActivity;
import app.common.http.ApiResponse;
import app.common.http.CommandRequest;
import com.welravia.common.util.PreferenceUtils;
import com.welravia.common.view.DrawableRightEditText;
import com.welravia.common.view.HeaderLayout;
import com.zq.iov.R;

public class PageLoginPasswordReset extends LoginBaseActivity implements
        View.OnClickListener, DrawableRightEditText.OnDrawableRightClickListener {

    /**
     * Extra keys that whoever starts this page must fill; submitNewPassword reads both from
     * getIntent() when the user submits.
     */
    public static final String phoneKey = "phone";
    public static final String captchaKey = "captcha";
    private DrawableRightEditText passwordInput;
    private TextView errorText;
    private View showToggle;
    private TextView okButton;

    @Override
    public void initHeader(Bundle savedInstanceState, HeaderLayout header) {
        header.setTitle(R.string.login);
        header.showLeftButton();
        header.setOnLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private void submitNewPassword() {
        String user = "";
        String pw = passwordInput.getText().toString();
        // The label shows validatePassword's result, so an empty result clears it, and any
        // non-empty message stops the request.
        String error = validatePassword(user, pw);
        errorText.setText(error);
        if (error.length() > 0) {
            return;
        }
        // The phone number and code are read straight from the intent; if the launching page left
        // an extra out, getStringExtra returns null and that null is passed on.
        resetPassword(pw,
                getIntent().getStringExtra(phoneKey),
                "2",
                getIntent().getStringExtra(captchaKey));
    }

    @Override
    public void onRequestFailed(CommandRequest request, ApiResponse response) {
        super.onRequestFailed(request, response);
        errorText.setText(response.getErrorMessage());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ok:
                submitNewPassword();
                break;
            case R.id.show:
                togglePasswordVisibility(v);
                break;
            default:
                break;
        }
    }

    @Override
    public void initData(Bundle savedInstanceState) {

    }

    @Override
    public void initView(Bundle savedInstanceState) {
        passwordInput = (DrawableRightEditText) findViewById(R.id.password);
        errorText = (TextView) findViewById(R.id.error);
        okButton = (TextView) findViewById(R.id.ok);

        showToggle = findViewById(R.id.show);
        // The tag starts as Boolean false because togglePasswordVisibility unboxes it on the first
        // click.
        showToggle.setTag(false);
        okButton.setOnClickListener(this);

        showToggle.setOnClickListener(this);

        passwordInput.setOnDrawableRightClickListener(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.page_login_password_reset;
    }

    /**
     * Flips the Boolean tag, then switches the input type and icon to match. Afterwards it moves
     * the cursor back to the end of the password.
     */
    private void togglePasswordVisibility(View view) {
        boolean visible = (boolean) view.getTag();
        visible = !visible;
        view.setTag(visible);
        if (visible) {
            passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            showToggle.setBackgroundResource(R.mipmap.login_home_password_show);
        } else {
            passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            showToggle.setBackgroundResource(R.mipmap.login_home_password_hidden);
        }
        passwordInput.setSelection(passwordInput.getText().length());
    }

    @Override
    public void onRequestSuccess(CommandRequest request, ApiResponse response) {
        super.onRequestSuccess(request, response);
        if (request.getLocalCommand().equals("5jB1Ru+DGi3MAfac6icIHRsTqndz02hm1pWUMiEPAPo=")) {
            // Clears the stored password so PageLoginHome, which fills its password field from
            // this preference, does not show the old one.
            PreferenceUtils.putString("password", "");

            Intent intent = new Intent(getPageActivity(), PageLoginHome.class);
            startActivity(intent);

        }
    }

    @Override
    public void onDrawableRightClick(DrawableRightEditText view) {
        switch (view.getId()) {
            case R.id.password:
                passwordInput.setText("");
                break;
            default:
                break;
        }
    }
}
