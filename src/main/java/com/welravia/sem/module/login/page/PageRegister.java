/*
 * Registration screen that reads phone, captcha, user name and password, checks each in that
 * order, and only calls registerAccount once all four checks pass. The send button runs only the
 * phone check. Server replies come back through onRequestSuccess and onRequestFailed and are told
 * apart by each request's local command. One reply parses the sent request and the response with
 * Gson and passes them to onLoginSuccess, so a finished registration also logs the user in.
 * Another reply opens PageLoginRegistered, and any failure toasts the server's error message.
 */
package com.welravia.sem.module.login.page;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.welravia.common.util.AlertUtils;
import com.welravia.common.view.HeaderLayout;
import com.welravia.common.view.extend.PasswordVisibleView;
import com.google.gson.Gson;
import com.zq.iov.R;

import app.common.http.ApiResponse;
import app.common.http.CommandRequest;
import user.login.LoginBaseActivity;
import app.user.model.UserInfoExt;
import user.login.request.AccountRequest;

/**
 * 注册页
 */
public class PageRegister extends LoginBaseActivity implements View.OnClickListener {

    /**
     * The input views are bound in initView, so the click handlers rely on initView having run
     * first.
     */
    private EditText phoneInput;

    private EditText captchaInput;

    private EditText userNameInput;

    private PasswordVisibleView passwordInput;

    private TextView sendButton;

    @Override
    public int getLayoutId() {
        return R.layout.page_login_register;
    }

    @Override
    public void initView(Bundle savedInstanceState) {

        phoneInput = (EditText)findViewById(R.id.phone);
        captchaInput = (EditText)findViewById(R.id.captcha);
        userNameInput = (EditText)findViewById(R.id.user_name);
        passwordInput = (PasswordVisibleView)findViewById(R.id.password);
        sendButton = (TextView)findViewById(R.id.send);

        // Both buttons use this activity as their listener, and onClick tells them apart by view
        // id.
        sendButton.setOnClickListener(this);
        findViewById(R.id.register).setOnClickListener(this);
    }

    @Override
    public void initData(Bundle savedInstanceState) {

    }

    @Override
    public void initHeader(Bundle savedInstanceState, HeaderLayout headerLayoutBar) {

    }

    /**
     * An empty prompt string means the number is valid; any other text is shown as a short toast
     * and nothing else happens.
     */
    private void checkPhoneNumber() {

        String phoneNumber = phoneInput.getText().toString();

        String errorPrompt = validatePhoneNumber(phoneNumber);
        if (errorPrompt.length() > 0) {

            AlertUtils.showShortToast(getPageActivity(), errorPrompt);
            return;
        }

    }

    /**
     * Takes tid and token from the server response and the user and pwd from the original request,
     * so the login state combines both sources.
     */
    private void handleRegisterResult(AccountRequest registerRequest, UserInfoExt registerResponse) {

        AccountRequest accountRequest = registerRequest;
        UserInfoExt accountResponse = registerResponse;

        onLoginSuccess(accountResponse.getTid(), accountResponse.getToken(),
                accountRequest.getUser(), accountRequest.getPwd(), accountResponse);
    }

    /**
     * The checks run in a fixed order and stop at the first failure, so only one toast appears per
     * tap. For example, a valid phone with an empty captcha toasts the captcha prompt and never
     * reads the user name.
     */
    private void submitRegister() {

        String phoneNumber = phoneInput.getText().toString();

        String errorPrompt = validatePhoneNumber(phoneNumber);
        if (errorPrompt.length() > 0) {

            AlertUtils.showShortToast(getPageActivity(), errorPrompt);
            return;
        }

        String captcha = captchaInput.getText().toString();

        errorPrompt = validateCaptcha(captcha);
        if (errorPrompt.length() > 0) {

            AlertUtils.showShortToast(getPageActivity(), errorPrompt);
            return;
        }

        String userName = userNameInput.getText().toString();

        errorPrompt = validateUserName(userName);
        if (errorPrompt.length() > 0) {

            AlertUtils.showShortToast(getPageActivity(), errorPrompt);
            return;
        }


        String password = passwordInput.getText().toString();

        // The password check also receives the user name, so a password rule may depend on it.
        errorPrompt = validatePassword(userName, password);
        if (errorPrompt.length() > 0) {

            AlertUtils.showShortToast(getPageActivity(), errorPrompt);
            return;
        }

        // Reached only when all four validators returned empty prompts.
        registerAccount(userName, password, phoneNumber, captcha);
    }

    @Override
    public void onRequestFailed(CommandRequest request, ApiResponse response) {
        // The base handling runs first, then the server's message is toasted for every failed
        // request on this page.
        super.onRequestFailed(request, response);

        /**
         * 提示错误信息
         */
        AlertUtils.showShortToast(getPageActivity(), response.getErrorMessage());
    }

    @Override
    public void onClick(View view) {

        int id = view.getId();
        if (id == R.id.register) {

            submitRegister();

        } else if (id == R.id.send) {

            checkPhoneNumber();

        }
    }

    @Override
    public void onRequestSuccess(CommandRequest request, ApiResponse response) {
        super.onRequestSuccess(request, response);

        // The local command identifies which request finished. For this one, the request data is
        // read back as an AccountRequest to recover the user name and password that were sent.
        if (request.getLocalCommand().equals("5jB1Ru+DGi3MAfac6icIHRXVtUn9pUXwFLFzn7PKDfGhUQCghZr8Hw==")) {

           handleRegisterResult(new Gson().fromJson(request.getData().toString(), AccountRequest.class),
                    new Gson().fromJson(response.toJsonString(), UserInfoExt.class));

        } else if (request.getLocalCommand().equals("5jB1Ru+DGi3MAfac6icIHWaonkHXKllA9BRhBhvMMxU=")) {

            // This page does not call finish, so it stays on the back stack under the new screen.
            Intent intent = new Intent(getPageActivity(), PageLoginRegistered.class);
            startActivity(intent);

        }
    }
}
