/*
 * Changes the user's phone number through a code sent by SMS, reusing the login captcha layout.
 * Tapping send checks the number, starts a 60-second countdown on the send button and requests a
 * code. A Timer on a background thread posts a message each second to a Handler on the thread that
 * created it, which lowers the counter and updates the button text, then resets when the counter
 * reaches zero. Tapping OK checks the phone and the code, then calls submitAccount. onError resets
 * the countdown when the code request fails, and onSuccess returns the new phone to the caller.
 * The user-name and password fields are handled only by the clear icon and the visibility toggle.
 */
package com.welravia.sem.module.personal.page;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.View;
import android.widget.TextView;

import app.common.http.ApiResponse;
import app.common.http.CommandRequest;
import app.account.AccountVerifyService;
import app.user.request.CarInfoRequest;

import com.welravia.common.util.AlertUtils;
import com.welravia.common.view.DrawableRightEditText;
import com.welravia.common.view.HeaderLayout;
import com.google.gson.Gson;
import com.zq.iov.R;

import java.util.Timer;
import java.util.TimerTask;

public class PagePersonalDetailEditPhone extends AccountVerifyService implements
        View.OnClickListener, DrawableRightEditText.OnDrawableRightClickListener {
    private DrawableRightEditText phoneInput;
    private DrawableRightEditText captchaInput;
    private DrawableRightEditText userNameInput;
    private DrawableRightEditText passwordInput;
    private TextView okButton;
    private TextView errorText;
    private TextView sendButton;
    private View showPasswordView;

    private Timer timer;
    private TimerTask timerTask;

    /**
     * Message "what" value for countdown ticks, used both to send them and to remove any still
     * queued.
     */
    private int timerHandler = 1;

    /**
     * Seconds left before the send button can be used again.
     */
    private int countdown = 60;

    /**
     * The no-argument Handler binds to the looper of the thread that creates the activity, so the
     * Timer's background ticks update the button on that thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Decrements before checking: the first tick, which runs with no delay, takes 60 to
            // 59, and the 60th tick reaches 0 and resets the button.
            --countdown;
            if (countdown == 0) {
                resetTimer();
            } else {
                sendButton.setText(String.format(getResources().getString(R.string.captcha_timer), countdown));
            }
        }
    };


    @Override
    public int getLayoutId() {
        return R.layout.page_login_captcha;
    }


    /**
     * Each step checks for null, so this can run when no countdown is active. It restores the
     * "resend" text and enables the button.
     */
    private void resetTimer() {
        sendButton.setText(R.string.resend);
        sendButton.setEnabled(true);
        if (handler != null) {
            // Drops ticks already queued; otherwise they would keep lowering the counter after a
            // reset and overwrite the restored text.
            handler.removeMessages(timerHandler);
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.send:
                sendCode();
                break;
            case R.id.ok:
                submitPhone();
                break;
            case R.id.show:
                togglePasswordVisibility(v);
            default:
                break;
        }
    }

    private void sendCode() {
        String phone = phoneInput.getText().toString();
        // A non-empty string from validatePhone is an error message; an empty one also clears any
        // earlier message.
        String error = validatePhone(phone);
        errorText.setText(error);
        if (error.length() > 0) {
            return;
        }
        // The countdown starts before the request is sent; if that request fails, onError resets
        // it.
        startCountdown();
        submitTypeCode(phone);
    }

    private void startCountdown() {
        // Cancels any earlier Timer first, so two Timers never post ticks at the same time.
        resetTimer();
        countdown = 60;
        sendButton.setEnabled(false);
        timer = new Timer();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                Message message = new Message();
                message.what = timerHandler;
                handler.sendMessage(message);
            }
        };
        // The first tick runs at once, then one every 1000 ms.
        timer.schedule(timerTask, 0, 1000);
    }

    @Override
    public void initHeader(Bundle headerData, HeaderLayout headerLayout) {
        headerLayout.setTitle(R.string.personal_detail_edit_phone_title);
        headerLayout.setBackgroundResource(R.drawable.layer_list_under_line_white_10);
        headerLayout.bindActivity(getPageActivity());
    }

    private void submitPhone() {
        String phone = phoneInput.getText().toString();
        String error = validatePhone(phone);
        errorText.setText(error);
        if (error.length() > 0) {
            return;
        }
        String captcha = captchaInput.getText().toString();
        // The phone is checked before the code, and only the first error is shown.
        error = validateCaptcha(captcha);
        errorText.setText(error);
        if (error.length() > 0) {
            return;
        }
        // The code is passed first and the phone second, the same order as in the other edit page.
        submitAccount(captcha, phone);
    }

    @Override
    public void onError(CommandRequest request, ApiResponse error) {
        super.onError(request, error);
        errorText.setText(error.getErrorMessage());
        // A failure of this command resets the countdown so the user can ask for a new code
        // straight away.
        if (request.getLocalCommand().equals("5jB1Ru+DGi3MAfac6icIHdL4nUd9RmTIvTnx6+a8O3Y=")) {
            resetTimer();
        }
    }

    @Override
    public void initData(Bundle data) {
        okButton.setText(R.string.personal_detail_edit_save);
    }

    @Override
    public void initView(Bundle view) {

        phoneInput = (DrawableRightEditText) findViewById(R.id.phone);
        captchaInput = (DrawableRightEditText) findViewById(R.id.captcha);
        userNameInput = (DrawableRightEditText) findViewById(R.id.user_name);
        passwordInput = (DrawableRightEditText) findViewById(R.id.password);
        errorText = (TextView) findViewById(R.id.error);
        sendButton = (TextView) findViewById(R.id.send);
        okButton = (TextView) findViewById(R.id.ok);
        showPasswordView = findViewById(R.id.show);
        // The tag holds the password-visible state; it must be a Boolean before the first toggle,
        // which casts it.
        showPasswordView.setTag(false);
        // 清除输入框
        phoneInput.setOnDrawableRightClickListener(this);
        captchaInput.setOnDrawableRightClickListener(this);
        userNameInput.setOnDrawableRightClickListener(this);
        passwordInput.setOnDrawableRightClickListener(this);

        sendButton.setOnClickListener(this);
        okButton.setOnClickListener(this);
        showPasswordView.setOnClickListener(this);
    }

    private void togglePasswordVisibility(View v) {
        // Flips the stored state, then switches the input type and icon to match.
        boolean isChecked = !(Boolean) v.getTag();
        v.setTag(isChecked);
        if (isChecked) {
            passwordInput.setInputType(InputType.TYPE_CLASS_TEXT
                    | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            showPasswordView
                    .setBackgroundResource(R.mipmap.login_home_password_show);
        } else {
            passwordInput.setInputType(InputType.TYPE_CLASS_TEXT
                    | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            showPasswordView
                    .setBackgroundResource(R.mipmap.login_home_password_hidden);
        }
        // Moves the cursor to the end of the text after the input type change.
        passwordInput.setSelection(passwordInput.getText().length());
    }

    @Override
    public void onSuccess(CommandRequest request, ApiResponse response) {
        super.onSuccess(request, response);
        // Only a success for this command finishes the page; the new phone is read from the data
        // the request sent.
        if (request.getLocalCommand().equals("5jB1Ru+DGi3MAfac6icIHdrYgRZlooo0Qi/4smlNBcd08qCAo6I+1g==")) {
            AlertUtils.showToast("修改成功");
            CarInfoRequest carInfo = new Gson().fromJson(request.getData().toString(), CarInfoRequest.class);
            Intent intent = new Intent();
            intent.putExtra("content", carInfo.getTel());
            // The "type" extra from the launching intent, or 0 when there is none, is echoed back
            // with the new phone.
            intent.putExtra("type", getIntent().getIntExtra("type", 0));
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    public void onDrawableRightClick(DrawableRightEditText view) {
        // The clear icon of each field empties only that field.
        switch (view.getId()) {
            case R.id.phone:
                phoneInput.setText("");
                break;
            case R.id.captcha:
                captchaInput.setText("");
                break;
            case R.id.user_name:
                userNameInput.setText("");
                break;
            case R.id.password:
                passwordInput.setText("");
                break;
        }
    }
}
