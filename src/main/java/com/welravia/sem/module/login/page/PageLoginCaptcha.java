/*
 * Drives a phone-and-captcha screen in one of three modes chosen by the launching intent: plain
 * registration, vehicle registration with extra vehicle details, or a login mode whose captcha
 * check leads to a password reset page. initView binds the views and must run before initData,
 * which reads the mode, shows or hides the name and password fields and sets the button text. The
 * send button validates the phone, starts a 60-second countdown and requests a code, while the ok
 * button validates the fields for the mode and sends the matching request. onSuccess routes each
 * reply by its command to a login, the reset page or the registered page, and onFailure shows the
 * error and can end the countdown.
 */
package com.welravia.sem.module.login.page;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.View;
import android.widget.TextView;

import user.login.LoginBaseActivity;
import app.user.model.UserInfoExt;
import user.login.request.AccountRequest;
import user.login.request.RegisterVehicleRequest;
import user.login.request.ResetPasswordRequest;
import app.base.BaseActivity;
import app.common.http.ApiResponse;
import app.common.http.CommandRequest;

import com.welravia.common.view.DrawableRightEditText;
import com.welravia.common.view.HeaderLayout;
import com.google.gson.Gson;
import com.zq.iov.R;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 车联网手机号验证码页面
 *
 */
public class PageLoginCaptcha extends LoginBaseActivity
        implements View.OnClickListener, DrawableRightEditText.OnDrawableRightClickListener {

    /**
     * Mode values come from the intent's page code; any value other than 0 or 2 takes the login
     * branches everywhere in this page.
     */
    public static final int TYPE_REGISTER = 0;
    public static final int TYPE_LOGIN = 1;
    public static final int TYPE_REGISTER_4CLW = 2;
    private TextView tvRegisterSelect;

    private DrawableRightEditText phoneInput; // 输入电话号码
    private DrawableRightEditText captchaInput; // 验证码输入
    private DrawableRightEditText userNameInput; // 用户名输入
    private DrawableRightEditText passwordInput; // 密码输入
    private TextView errorText;
    private TextView sendButton;
    private TextView okButton;
    private View showPasswordButton;

    /**
     * Stays plain registration until initData reads the intent.
     */
    private int registerType = TYPE_REGISTER;

    private Timer countdownTimer;
    private TimerTask countdownTask;
    /**
     * Seconds left on the send button; countdownHandler decrements it on the main thread.
     */
    private int countdownSeconds = 60; // 倒计时60秒

    /**
     * Created on the main thread, so messages posted from the timer's background thread are
     * handled where sendButton may be updated. Each message takes one second off: starting at 60,
     * the first message shows 59 and the sixtieth reaches 0 and calls stopCountdown, so the label
     * counts from 59 down to 1.
     */
    Handler countdownHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            countdownSeconds--;
            if (countdownSeconds == 0) {
                stopCountdown();
            } else {
                sendButton.setText(String.format(getResources().getString(R.string.captcha_timer), countdownSeconds));
            }
        }
    };

    /**
     * Restores the resend label, enables the button, drops queued tick messages and cancels the
     * timer and task. Nulling them lets startCountdown create a fresh pair, and onFailure reuses
     * this method so the user can retry at once.
     */
    private void stopCountdown() {

        sendButton.setText(R.string.resend);
        sendButton.setEnabled(true);
        if (countdownHandler != null) {
            countdownHandler.removeMessages(1);
        }
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer = null;
        }
        if (countdownTask != null) {
            countdownTask.cancel();
            countdownTask = null;
        }
    }

    private void sendCaptcha() {
        String phone = phoneInput.getText().toString();
        // Validators return an empty string for valid input, so writing the result clears or
        // replaces the previous error text.
        String error = validatePhoneNumber(phone);
        errorText.setText(error);
        if (error.length() > 0) {
            return;
        }

        // The countdown starts before the request goes out, which disables the button against
        // repeated taps; a failed send stops it again in onFailure.
        startCountdown();

        // Both registration modes request code type "1"; login mode requests "2".
        String type = (registerType == TYPE_REGISTER || registerType == TYPE_REGISTER_4CLW) ? "1" : "2";
        requestVerifyCode(phone, type);
    }

    /**
     * Checks fields in a fixed order and stops at the first failure: phone, then captcha, then,
     * for the two registration modes only, user name and password, where the password check also
     * receives the user name.
     */
    private void submit() {
        String phone = phoneInput.getText().toString();
        String error = validatePhoneNumber(phone);
        errorText.setText(error);
        if (error.length() > 0) {
            return;
        }

        String captcha = captchaInput.getText().toString();
        error = validateCaptcha(captcha);
        errorText.setText(error);
        if (error.length() > 0) {
            return;
        }

        if (registerType == TYPE_REGISTER) {
            String userName = userNameInput.getText().toString();
            error = validateUserName(userName);
            errorText.setText(error);
            if (error.length() > 0) {
                return;
            }

            String password = passwordInput.getText().toString();
            error = validatePassword(userName, password);
            errorText.setText(error);
            if (error.length() > 0) {
                return;
            }

            registerAccount(userName, password, phone, captcha);

        } else if (registerType == TYPE_REGISTER_4CLW) {
            String userName = userNameInput.getText().toString();
            error = validateUserName(userName);
            errorText.setText(error);
            if (error.length() > 0) {
                return;
            }

            String password = passwordInput.getText().toString();
            error = validatePassword(userName, password);
            errorText.setText(error);
            if (error.length() > 0) {
                return;
            }

            // Vehicle registration takes its vehicle details from extras the launching page put on
            // the intent; getStringExtra yields null for any extra that is absent.
            Intent intent = getIntent();
            String vin = intent.getStringExtra("VIN");
            String engNum = intent.getStringExtra("Eng");
            String vehicle3g = intent.getStringExtra("Vehicle3g");
            String distributor = intent.getStringExtra("Distributor");
            String userName4CLW = intent.getStringExtra("UserName");
            String detailIdNo = intent.getStringExtra("DetailIdno");
            registerVehicle(vin, engNum, vehicle3g, distributor, userName4CLW, detailIdNo, userName, password, phone, captcha);

        } else {
            // Login mode sends a reset-password request with the captcha; its success opens the
            // password reset page with the phone and captcha.
            resetPassword(null, phone, "1", captcha);
        }
    }

    private void startCountdown() {
        // Clears any earlier timer and pending messages first, so only one countdown runs and the
        // count restarts from 60.
        stopCountdown();

        countdownSeconds = 60; // 倒计时60秒
        sendButton.setEnabled(false);

        countdownTimer = new Timer();
        countdownTask = new TimerTask() {
            @Override
            public void run() {
                Message message = new Message();
                message.what = 1;
                countdownHandler.sendMessage(message);
            }
        };
        // With no initial delay the first tick lands at once, so the label shows 59 right away,
        // then one tick follows every 1000 ms.
        countdownTimer.schedule(countdownTask, 0, 1000);// 1s发送1个消息
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.send: {
                sendCaptcha();
                break;
            }

            case R.id.ok: {
                submit();
                break;
            }

            case R.id.show: {
                togglePasswordVisibility(v);
                break;
            }
            // Opens vehicle registration; the label is gone in vehicle mode and invisible in login
            // mode, so only plain registration reaches this.
            case R.id.tv_register_select: {

                Intent localIntent = new Intent(this, PageUserRegister4Clw.class);
                this.startActivity(localIntent);
            }
        }
    }

    @Override
    public void initHeader(Bundle savedInstanceState, HeaderLayout headerLayout) {
        if (registerType == TYPE_REGISTER) {
            headerLayout.setTitle(R.string.register_normal);
        } else if (registerType == TYPE_REGISTER_4CLW) {
            headerLayout.setTitle(R.string.register_4clw);
        } else {
            headerLayout.setTitle(R.string.login);
        }

        headerLayout.showLeftButton();
        headerLayout.setOnLeftClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onFailure(CommandRequest request, ApiResponse response) {
        super.onFailure(request, response);
        errorText.setText(response.getErrorMessage());
        // When the failed request carries this command, the countdown is stopped so the send
        // button works again; other failures leave it running.
        if (request.getLocalCommand().equals("5jB1Ru+DGi3MAfac6icIHdL4nUd9RmTIvTnx6+a8O3Y=")) {
            stopCountdown();
        }
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        Intent localIntent = getIntent();
        // A missing page code means plain registration.
        registerType = localIntent.getIntExtra(BaseActivity.KEY_PAGE_CODE, TYPE_REGISTER);
        // The name and password groups and their divider lines are made visible only in the two
        // registration modes; login mode leaves them as the layout defines them.
        if (registerType == TYPE_REGISTER) {
            findViewById(R.id.group_user_name).setVisibility(View.VISIBLE);
            findViewById(R.id.group_password).setVisibility(View.VISIBLE);
            findViewById(R.id.line1).setVisibility(View.VISIBLE);
            findViewById(R.id.line2).setVisibility(View.VISIBLE);

            okButton.setText(R.string.register_complete);
        } else if (registerType == TYPE_REGISTER_4CLW) {
            findViewById(R.id.group_user_name).setVisibility(View.VISIBLE);
            findViewById(R.id.group_password).setVisibility(View.VISIBLE);
            findViewById(R.id.line1).setVisibility(View.VISIBLE);
            findViewById(R.id.line2).setVisibility(View.VISIBLE);
            tvRegisterSelect.setVisibility(View.GONE);
            okButton.setText(R.string.register_complete);
        } else {
            okButton.setText(R.string.next_step);
            // INVISIBLE hides the label but keeps its space in the layout, unlike GONE in the
            // vehicle branch.
            tvRegisterSelect.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        phoneInput = (DrawableRightEditText) findViewById(R.id.phone);
        captchaInput = (DrawableRightEditText) findViewById(R.id.captcha);
        userNameInput = (DrawableRightEditText) findViewById(R.id.user_name);
        passwordInput = (DrawableRightEditText) findViewById(R.id.password);
        errorText = (TextView) findViewById(R.id.error);
        sendButton = (TextView) findViewById(R.id.send);
        okButton = (TextView) findViewById(R.id.ok);
        tvRegisterSelect = (TextView) findViewById(R.id.tv_register_select);
        showPasswordButton = findViewById(R.id.show);
        // The tag holds the password visibility flag; it starts false, and
        // togglePasswordVisibility reads and flips it.
        showPasswordButton.setTag(false);

        phoneInput.setOnDrawableRightClickListener(this);
        captchaInput.setOnDrawableRightClickListener(this);
        userNameInput.setOnDrawableRightClickListener(this);
        passwordInput.setOnDrawableRightClickListener(this);
        sendButton.setOnClickListener(this);
        okButton.setOnClickListener(this);
        showPasswordButton.setOnClickListener(this);
        tvRegisterSelect.setOnClickListener(this);
    }

    private void togglePasswordVisibility(View v) {
        // Flips the stored flag, switches the input between visible-password and password text,
        // and swaps the button image to match. The selection is then moved to the end, so the
        // cursor stays after the last character.
        boolean tag = !(Boolean) v.getTag();
        v.setTag(tag);
        if (tag) {
            passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            showPasswordButton.setBackgroundResource(R.mipmap.login_home_password_show);
        } else {
            passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            showPasswordButton.setBackgroundResource(R.mipmap.login_home_password_hidden);
        }
        passwordInput.setSelection(passwordInput.getText().length());
    }

    @Override
    public void onSuccess(CommandRequest request, ApiResponse response) {
        super.onSuccess(request, response);
        // Each successful reply is routed by its request's command; the request body is parsed
        // back from the request data to recover values such as the user name, password and phone
        // that were sent.
        if (request.getLocalCommand().equals("5jB1Ru+DGi3MAfac6icIHRXVtUn9pUXwFLFzn7PKDfGhUQCghZr8Hw==")) {
            AccountRequest body = new Gson().fromJson(request.getData().toString(), AccountRequest.class);
            // Both registration branches turn the reply into a UserInfoExt and pass its tid and
            // token, with the submitted user name and password, to onLoginSuccess.
            UserInfoExt user = new Gson().fromJson(response.toJsonString(), UserInfoExt.class);
            onRegisterResult(body, user);
        } else if (request.getLocalCommand().equals("5jB1Ru+DGi3MAfac6icIHRsTqndz02hm1pWUMiEPAPo=")) {
            Intent localIntent = new Intent(getPageActivity(), PageLoginPasswordReset.class);
            ResetPasswordRequest body = new Gson().fromJson(request.getData().toString(), ResetPasswordRequest.class);
            localIntent.putExtra("phone", body.getPhone());
            localIntent.putExtra("captcha", body.getNumber());
            startActivity(localIntent);
        } else if (request.getLocalCommand().equals("5jB1Ru+DGi3MAfac6icIHWaonkHXKllA9BRhBhvMMxU=")) {
            Intent registerIntent = new Intent(getPageActivity(), PageLoginRegistered.class);
            startActivity(registerIntent);
        } else if (request.getLocalCommand().equals("5jB1Ru+DGi3MAfac6icIHRXVtUn9pUXwY7bYRNWgoehWO1YYAps+Dg==")) {
            //车联网注册
            RegisterVehicleRequest body = new Gson().fromJson(request.getData().toString(), RegisterVehicleRequest.class);
            UserInfoExt user = new Gson().fromJson(response.toJsonString(),
                    UserInfoExt.class);
            onRegisterClwResult(body, user);
        }
    }

    private void onRegisterResult(AccountRequest body, UserInfoExt userInfo) {
        onLoginSuccess(userInfo.getTid(), userInfo.getToken(), body.getUser(), body.getPwd(), userInfo);
    }

    private void onRegisterClwResult(RegisterVehicleRequest body, UserInfoExt userInfo) {
        onLoginSuccess(userInfo.getTid(), userInfo.getToken(), body.getUser(), body.getPwd(), userInfo);
    }

    /**
     * Clears the field whose right-hand drawable was tapped; any other id is ignored.
     */
    @Override
    public void onDrawableRightClick(DrawableRightEditText view) {
        switch (view.getId()) {
            case R.id.phone: {
                phoneInput.setText("");
                break;
            }

            case R.id.captcha: {
                captchaInput.setText("");
                break;
            }

            case R.id.user_name: {
                userNameInput.setText("");
                break;
            }

            case R.id.password: {
                passwordInput.setText("");
                break;
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.page_login_captcha;
    }
}
