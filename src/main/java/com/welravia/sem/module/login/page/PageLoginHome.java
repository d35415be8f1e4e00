/*
 * Login screen that checks the user name and password, sends the login request, and handles the
 * server asking for an SMS code by requesting one and collecting it in a dialog. The base activity
 * runs the requests and calls back into onRequestSuccess and onRequestFailed, which branch on the
 * request's local command string. A failure with error message 10020 either requests a new SMS
 * code or, if one was sent to the same user within the last 20 minutes, reopens the code dialog.
 * When an SMS code request succeeds, its time and user are saved to preferences and the dialog
 * opens. The pendingLogin flag comes from the intent's KEY_PARAM, and when initData sees it set,
 * an SMS code is requested at once.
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
import app.core.common.constant.Constants;
import app.common.http.ApiResponse;
import app.common.http.CommandRequest;
import com.welravia.common.util.AlertUtils;
import com.welravia.common.util.PreferenceUtils;
import com.welravia.common.util.StringValidator;
import com.welravia.common.util.CryptoUtil;
import com.welravia.common.view.DrawableRightEditText;
import com.welravia.common.view.HeaderLayout;
import com.welravia.common.view.dialog.MessageDialog;
import com.welravia.common.view.dialog.MessageDialog2;
import com.welravia.common.view.dialog.ProgressDialog;
import com.welravia.sem.module.home.page.PageHome;
import com.zq.iov.R;

import java.util.Date;

/**
 * 首页
 *
 */
public class PageLoginHome extends LoginBaseActivity implements
        View.OnClickListener, DrawableRightEditText.OnDrawableRightClickListener {

    private static final String TAG = PageLoginHome.class.getSimpleName();

    private DrawableRightEditText userNameEdit;
    private DrawableRightEditText passwordEdit;
    private TextView errorText;
    private View showToggle;
    private MessageDialog dialog;

    private ProgressDialog loadingDialog;
    private MessageDialog2 captchaDialog;
    /**
     * True when the page was opened or re-delivered with KEY_PARAM true, and briefly after a 10020
     * failure; doLogin clears it right after requesting a code, so one request is sent per
     * trigger.
     */
    private boolean pendingLogin;

    /**
     * Handles message 1, which showCaptchaDialog posts 100 ms after show(), so the input is
     * focused and the soft keyboard opened after the dialog call has returned rather than inside
     * it.
     */
    private Handler handler = new Handler() {
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            if (msg.what == 1) {
                captchaDialog.focusInput();
                showInputMethod(captchaDialog.getInputView());
            }
        }
    };

    @Override
    public void initHeader(Bundle savedInstanceState, HeaderLayout header) {
    }

    @Override
    public int getLayoutId() {
        return R.layout.page_login_home;
    }

    /**
     * Reached from the password_forget button; it opens the SMS-code page with page code 1, the
     * same target the weak-password dialog uses.
     */
    private void openCaptcha() {
        Intent intent = new Intent(getPageActivity(), PageLoginCaptcha.class);
        intent.putExtra(Constants.KEY_PAGE_CODE, 1);
        startActivity(intent);
    }

    /**
     * Checks run before any request: the user name first, then the password's length (8 to 16),
     * then its strength. A password that fails only the strength check is not sent; a dialog opens
     * instead, and its OK button leads to the SMS-code page. Only when every check passes is the
     * loading dialog shown and login called.
     */
    private void attemptLogin() {
        String userName = userNameEdit.getText().toString();
        boolean cancel = false;
        String error = "";

        // 判断用户名是否符合规则
        if (userName.length() == 0) {
            error = getResources().getString(R.string.error_blank_user_name);
            cancel = true;

        } else if (!StringValidator.isAlphanumericLength(userName, 0, 0)) {
            error = getResources().getString(R.string.user_name_input_hint_2);
            cancel = true;
        }

        // Writing the error even when it is empty clears any message left from an earlier attempt,
        // before the early return.
        errorText.setText(error);

        if (cancel) {
            return;
        }

        // 判断密码是否符合规则
        String password = passwordEdit.getText().toString();
        if (password.length() == 0) {
            error = getString(R.string.error_blank_password);
            cancel = true;

        } else if (password.length() < 8 || password.length() > 16) {
            // Both bounds are inclusive: a password of 7 or 17 characters stops here, while 8 to
            // 16 characters go on to the strength check.
            error = getString(R.string.error_digit_password);
            cancel = true;
        } else {
            String digit = StringValidator.checkPasswordStrength(userName, password);
            // Only the result "1" counts as strong enough; any other value shows the dialog and
            // returns without logging in.
            if (!digit.equals("1")) {
                MessageDialog.Builder builder = AlertUtils.createDialog(getPageActivity());
                builder.setTitle(getResources().getString(R.string.alert_title));
                builder.setMessage(getString(R.string.password_input_error));
                builder.setPositiveButton(getResources().getString(R.string.ok),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // dialog is the field assigned from builder.create() just below,
                                // so it is already set when this button can be clicked.
                                dialog.dismiss();
                                Intent intent = new Intent(getPageActivity(), PageLoginCaptcha.class);
                                intent.putExtra(Constants.KEY_PAGE_CODE, 1);
                                startActivity(intent);
                            }
                        });
                builder.setNegativeVisible(true);
                dialog = builder.create();
                dialog.show();
                return;
            }
        }

        // When the password passed every check, error is still empty and this clears the label; on
        // a length failure the message is shown and the method returns.
        errorText.setText(error);
        if (cancel) {
            return;
        }

        // The loading dialog is kept in a field so onRequestFailed and onDestroy can dismiss it
        // later.
        loadingDialog = AlertUtils.showDialog(getPageActivity());
        // A null third argument logs in without an SMS code; the captcha dialog's confirm button
        // resends with the code entered.
        login(userName, password, null);
    }

    // 弹出短信验证码输入框，确定后带验证码重新登录
    public void showCaptchaDialog() {
        // The dialog is built once and reused, so later calls only show it again and reset its
        // hint.
        if (captchaDialog == null) {
            captchaDialog = new MessageDialog2.Builder(this)
                    .setTitle("请输入短信验证码")
                    .setMessage("检测到您的账号在一个新的设备上登录\n请输入短信校验码重新绑定")
                    .setNegativeButton("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The entered code is sent together with the current contents of the
                            // user name and password fields as a repeat login.
                            String s = captchaDialog.consumeInput();
                            loadingDialog = AlertUtils.showDialog(getPageActivity());
                            login(userNameEdit.getText().toString(),
                                    passwordEdit.getText().toString(), s);
                            captchaDialog.dismiss();

                        }
                    })
                    .setPositiveButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            captchaDialog.dismiss();

                        }
                    }).create();
        }
        captchaDialog.setCanceledOnTouchOutside(false);
        captchaDialog.show();
        // The hint is reset on every show; onRequestFailed replaces it straight after when it
        // reopens the dialog without a new code being sent.
        captchaDialog.getInputView().setHint("验证码已发送，请注意查收");
        handler.sendEmptyMessageDelayed(1, 100);
    }

    private void openPrivacyPolicy() {
        Intent intent = new Intent(getPageActivity(), PagePrivacyPolicy.class);
        startActivity(intent);
    }

    /**
     * Only requests an SMS code for the entered credentials; the dialog opens later, when that
     * request succeeds in onRequestSuccess.
     */
    private void doLogin() {
        requestSmsCode(userNameEdit.getText().toString(),
                passwordEdit.getText().toString());
        pendingLogin = false;

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login:
                attemptLogin();
                break;
            case R.id.password_forget:
                openCaptcha();
                break;
            case R.id.show:
                togglePasswordVisibility(v);
                break;
            case R.id.register:
                openPrivacyPolicy();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Closes a loading dialog that may still be showing if the page is destroyed during a
        // request.
        AlertUtils.dismissDialog(loadingDialog);
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A re-delivered intent can ask for a code request again; initData refills the fields from
        // preferences and acts on the flag.
        pendingLogin = intent.getBooleanExtra(Constants.KEY_PARAM, false);
        initData((Bundle) null);
    }

    @Override
    public void onRequestFailed(CommandRequest request, ApiResponse response) {
        super.onRequestFailed(request, response);
        AlertUtils.dismissDialog(loadingDialog);

        int code = response.getCode();
        // Code -102 shows the no-network message and nothing else; every other code goes on to the
        // command check.
        if (code == -102) {
            errorText.setText(R.string.error_network_none);
            return;
        }

        // Only this command failing with error message "10020" starts the SMS-code path; any other
        // failure shows the server's message in the label.
        if (request.getLocalCommand().equals("5jB1Ru+DGi3MAfac6icIHUHNq88aPPYCZcGCGKUEcFQ=")
                && response.getErrorMessage().equals("10020")) {
            String smsUser = PreferenceUtils.getString("LOGIN_SMS_USER", "");
            long smsTime = PreferenceUtils.getLong("LOGIN_SMS", 0);
            // A new code is requested when the stored user differs from the typed name or more
            // than 1,200,000 ms (20 minutes) have passed. For example, a code sent 5 minutes
            // earlier to the same user reopens the dialog instead. With nothing stored, smsTime is
            // 0, so the elapsed time always exceeds the limit.
            if (!smsUser.equals(userNameEdit.getText().toString())
                    || (new Date().getTime() - smsTime) > 20 * 60 * 1000) {
                pendingLogin = true;
                doLogin();
            } else {
                showCaptchaDialog();
                captchaDialog.getInputView().setHint("请输入验证码");
            }
        } else {
            errorText.setText(response.getErrorMessage());
        }


    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // auto_login is reset to false each time the fields are filled.
        PreferenceUtils.putBoolean("auto_login", false);
        userNameEdit.setText(PreferenceUtils.getString("user_id", ""));
        //对保存的密码进行解密
        passwordEdit.setText(CryptoUtil.base64Decode(PreferenceUtils.getString("password", "").getBytes()));
        // Puts the cursor at the end of the restored user name.
        userNameEdit.setSelection(userNameEdit.getText().length());
        if (pendingLogin) {
            doLogin();
            pendingLogin = false;
        }
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        userNameEdit = (DrawableRightEditText) findViewById(R.id.user_name);
        passwordEdit = (DrawableRightEditText) findViewById(R.id.password);
        errorText = (TextView) findViewById(R.id.error);
        showToggle = findViewById(R.id.show);
        // The tag holds the visibility state as a Boolean, and togglePasswordVisibility unboxes
        // it, so the tag must be set before the first click.
        showToggle.setTag(false);

        userNameEdit.setOnDrawableRightClickListener(this);
        passwordEdit.setOnDrawableRightClickListener(this);
        findViewById(R.id.login).setOnClickListener(this);
        findViewById(R.id.password_forget).setOnClickListener(this);
        findViewById(R.id.register).setOnClickListener(this);
        showToggle.setOnClickListener(this);

        pendingLogin = getIntent().getBooleanExtra(Constants.KEY_PARAM, false);
    }

    /**
     * Flips the Boolean tag, then switches the input type between visible and hidden and swaps the
     * icon to match. Finally it moves the cursor back to the end of the password.
     */
    private void togglePasswordVisibility(View view) {
        boolean visible = (boolean) view.getTag();
        visible = !visible;
        view.setTag(visible);
        if (visible) {
            passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            showToggle.setBackgroundResource(R.mipmap.login_home_password_show);
        } else {
            passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            showToggle.setBackgroundResource(R.mipmap.login_home_password_hidden);
        }
        passwordEdit.setSelection(passwordEdit.getText().length());
    }

    @Override
    public void onDrawableRightClick(DrawableRightEditText view) {
        switch (view.getId()) {
            case R.id.user_name:
                userNameEdit.setText("");
                break;
            case R.id.password:
                passwordEdit.setText("");
                break;
            default:
                break;
        }
    }

    @Override
    public void onRequestSuccess(CommandRequest request, ApiResponse response) {
        super.onRequestSuccess(request, response);
        // This command's success opens PageHome; the branch below handles a successful SMS code
        // request.
        if (request.getLocalCommand().equals("5jB1Ru+DGi3MAfac6icIHWaonkHXKllA9BRhBhvMMxU=")) {
            // 跳转到主页
            Intent intent = new Intent(getPageActivity(), PageHome.class);
            startActivity(intent);

        } else if (request.getLocalCommand().equals("5jB1Ru+DGi3MAfac6icIHdL4nUd9RmTIvTnx6+a8O3Y=")) {
            // Records when a code was sent and to which user; onRequestFailed uses both to decide
            // whether to reuse that code within 20 minutes.
            PreferenceUtils.putLong("LOGIN_SMS", new Date().getTime());
            PreferenceUtils.putString("LOGIN_SMS_USER", userNameEdit.getText().toString());
            showCaptchaDialog();
        }
    }
}
