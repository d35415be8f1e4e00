/*
 * Drives a remote vehicle control screen. Button clicks send encrypted CarCommand code/value pairs
 * through the inherited sendWindowCommand, and updateLoadingDialog puts the matching button into
 * its busy state. showCommandResult or showCommandError then redraws the lights, lock icons,
 * window icons, tip texts and engine timer from the reply. A Handler loop blinks the near light
 * for the find-car flash, and a CountDownTimer shows the engine's remaining run time before
 * calling queryCarStatus. Every view field is bound in onCreate2, so nothing else may touch views
 * before it runs.
 */
package com.welravia.sem.module.car.page;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.music.page.VehicleControlActivity;
import app.user.model.UserInfo;
import app.core.base.config.IntentKeys;

import com.welravia.common.util.AlertUtils;
import com.welravia.common.util.DateTimeUtils;
import com.welravia.common.util.PreferenceUtils;
import com.welravia.common.view.HeaderLayout;
import com.welravia.common.view.dialog.MessageDialog;
import com.welravia.sem.common.request.CipherCommand;
import com.welravia.sem.common.model.CarCommand;
import com.welravia.sem.common.view.SideBtnView;
import com.welravia.sem.common.view.StartBtnView;
import com.zq.iov.R;

public class PageCarControl extends VehicleControlActivity
        implements View.OnClickListener, VehicleControlActivity.DialogListener {

    private static final String TAG = "PageCarControl";
    private TextView startStopText;
    private TextView timerText;
    private TextView delayTimeText;
    private TextView topTip1Text;
    private TextView topTip2Text;
    private TextView windowTipText;
    private TextView singleTopTipText;
    private TextView carLockText;
    private LinearLayout topTipLayout;
    private ImageView farLightView;
    private ImageView nearLightView;
    private ImageView scannerView;
    private ImageView lockTopView;
    private ImageView lockLeftView;
    private ImageView lockBottomView;
    private ImageView lockLightLeftView;
    private ImageView lockLightTopView;
    private ImageView lockLightBottomView;
    private ImageView carImageView;
    private ImageView carErrorView;
    private ImageView leftFrontWindowView;
    private ImageView leftBackWindowView;
    private ImageView rightFrontWindowView;
    private ImageView rightBackWindowView;
    private Animation scannerAnimation;
    private Animation fadeInAnimation;
    private StartBtnView startEngineButton;
    private SideBtnView carLockButton;
    private SideBtnView findCarButton;
    private RelativeLayout carWindowButton;
    private RelativeLayout tempControlButton;
    private CountDownTimer countDownTimer;
    private int countdownSeconds;
    private VehicleControlActivity presenter;
    /**
     * Message 0 drives a self-rescheduling blink loop that toggles nearLightView, decrements
     * countdownSeconds and posts another 0 after 500 ms. With countdownSeconds at 8, the light
     * toggles at 0, 0.5 … 3.5 s, starting from visible and ending visible. At 4 s the counter
     * reads 0 and the loop ends.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            if (msg.what == 0) {
                //寻车闪光
                if (countdownSeconds <= 0) {
                    // The loop ends here because no further message is posted. A FINDCARCLOSE pair
                    // with an empty message is handed to showCommandResult as if it were a reply.
                    showCommandResult(new CipherCommand(CarCommand.FINDCARCLOSE.getEncryptedCode(), CarCommand.FINDCARCLOSE.getEncryptedValue()), "");
                } else {
                    if (nearLightView.getVisibility() == View.VISIBLE) {
                        nearLightView.setVisibility(View.INVISIBLE);
                    } else {
                        nearLightView.setVisibility(View.VISIBLE);
                    }
                    countdownSeconds--;
                    messageHandler.sendEmptyMessageDelayed(0, 500);
                }
            }
        }
    };

    /**
     * Nulling the field makes repeated calls no-ops. Calling this before building a new timer
     * keeps at most one countdown running.
     */
    private void cancelCountdown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    /**
     * Only lockLeftView follows the argument. The other five lock and lock-light views are always
     * hidden, so an unlocked car shows a single lock icon.
     */
    private void setLeftLockVisibility(int visible) {
        lockTopView.setVisibility(View.INVISIBLE);
        lockLeftView.setVisibility(visible);
        lockBottomView.setVisibility(View.INVISIBLE);
        lockLightLeftView.setVisibility(View.INVISIBLE);
        lockLightTopView.setVisibility(View.INVISIBLE);
        lockLightBottomView.setVisibility(View.INVISIBLE);
    }

    private void setLeftWindowsVisibility(int visible) {
        leftFrontWindowView.setVisibility(visible);
        leftBackWindowView.setVisibility(visible);
    }

    /**
     * Groups the three views that belong to a running engine, so the stopped-engine branch can
     * hide them in one call.
     */
    private void setTimerVisibility(int visible) {
        delayTimeText.setVisibility(visible);
        timerText.setVisibility(visible);
        carErrorView.setVisibility(visible);
    }

    private void setFindCarTipVisibility(int visible) {
        // Pending 0 messages are dropped first, so a second find-car result never starts a
        // parallel loop that would blink twice as fast. Any visibility other than VISIBLE just
        // stops the loop.
        messageHandler.removeMessages(0);
        if (visible == View.VISIBLE) {
            messageHandler.sendEmptyMessage(0);
        }
        nearLightView.setVisibility(visible);
        farLightView.setVisibility(View.INVISIBLE);
        scannerView.setVisibility(visible);
        singleTopTipText.setVisibility(visible);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_control_center:
                // Both this case and the delay-text case send STARTENGINE. The ignoreNextStart
                // flag is the only difference between a plain start tap and a delay tap.
                ignoreNextStart = false;
                if (startEngineButton.getState() == 3) {
                    sendWindowCommand(CarCommand.STOPENGINE.getEncryptedCode(), CarCommand.STOPENGINE.getEncryptedValue());
                } else {
                    sendWindowCommand(CarCommand.STARTENGINE.getEncryptedCode(), CarCommand.STARTENGINE.getEncryptedValue());
                }
                break;
            case R.id.btn_car_lock:
                // State 3 means unlocked, so the lock is sent at once. State 1 means locked, so
                // unlocking first asks for confirmation under request code 1. Taps in any other
                // state, such as busy state 2, do nothing.
                if (carLockButton.getState() == 3) {
                    sendWindowCommand(CarCommand.CARLOCK.getEncryptedCode(), CarCommand.CARLOCK.getEncryptedValue());
                } else if (carLockButton.getState() == 1) {
                    showConfirmDialog(1, "提示", "确定解锁车门", "取消", "确定");
                }
                break;
            case R.id.btn_find_car:
                if (findCarButton.getState() == 3) {
                    sendWindowCommand(CarCommand.FINDCARCLOSE.getEncryptedCode(), CarCommand.FINDCARCLOSE.getEncryptedValue());
                } else {
                    sendWindowCommand(CarCommand.FINDCAROPEN.getEncryptedCode(), CarCommand.FINDCAROPEN.getEncryptedValue());
                }
                break;
            case R.id.btn_temp_control:
                //空调控制
                if (!engineRunning) {
                    showConfirmDialog(2, "提示", "开启空调需要先开启引擎", "取消", "开启");
                } else {
                    startActivity(new Intent(this, PageCarControlTemp.class));
                }
                break;
            case R.id.btn_car_window:
                Intent intent = new Intent(PageCarControl.this, PageCarControlWindow.class);
                // On API 21 and above the window page opens with a shared-element transition from
                // carImageView named "carView". Older versions get a plain start.
                if (Build.VERSION.SDK_INT >= 21) {
                    ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(this, carImageView, "carView");
                    Intent ownerIntent = new Intent(this, PageCarControlWindow.class);
                    ContextCompat.startActivity(this, ownerIntent, options.toBundle());
                } else {
                    startActivity(intent);
                }
                break;
            case R.id.tv_delay_time:
                // Tapping the delay text resends STARTENGINE with ignoreNextStart set.
                // showCommandResult then judges the delay by whether the timer was already
                // visible.
                ignoreNextStart = true;
                // 发送启动
                sendWindowCommand(CarCommand.STARTENGINE.getEncryptedCode(), CarCommand.STARTENGINE.getEncryptedValue());
                break;
            default:
                break;
        }
    }

    /**
     * time is in seconds and the timer ticks once a second. For example, 480 gives 480 000 ms, and
     * the first tick shows about 08:00.
     */
    private void startCountdown(long time) {
        cancelCountdown();
        countDownTimer = new CountDownTimer(time * 1000, 1000) {
            @Override
            public void onFinish() {
                // When the run time ends, the car is queried again so the screen reflects its real
                // engine state before the timer views are hidden.
                queryCarStatus();
                timerText.setText("00:00");
                timerText.setVisibility(View.GONE);
                delayTimeText.setVisibility(View.GONE);
            }

            @Override
            public void onTick(long d) {
                // Casting the remaining milliseconds to int is enough here, since the largest
                // value passed in is 600 seconds, or 600 000 ms.
                timerText.setText(DateTimeUtils.formatMillisAsMinutesSeconds((int) d));
            }
        };
        countDownTimer.start();
    }

    @Override
    protected void onDestroy() {
        // The timer is cancelled before the activity goes away, so onTick and onFinish cannot fire
        // on views of a destroyed page.
        cancelCountdown();
        super.onDestroy();
        // Clears the isValidate preference, the same step onSaveState takes.
        PreferenceUtils.putBoolean("isValidate", false);
    }

    @Override
    public void initHeader(Bundle savedInstanceState, HeaderLayout headerBar) {
        headerBar.setTitle(R.string.car_control);
        headerBar.setBackgroundResource(R.drawable.layer_list_under_line_white_10);
        headerBar.attachActivity(getPageActivity());
        headerBar.setOnLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    /**
     * Called only on a failed command. It returns to its previous look whichever of the three
     * buttons updateLoadingDialog put into busy state 2.
     */
    private void executeCommand(CipherCommand previousCommand) {
        if (CarCommand.STARTENGINE.getEncryptedCode().equals(previousCommand.cmd)) {
            startEngineButton.restoreIdleState();
        } else if (CarCommand.FINDCAROPEN.getEncryptedCode().equals(previousCommand.cmd)) {
            findCarButton.restoreState();
        } else if (CarCommand.CARLOCK.getEncryptedCode().equals(previousCommand.cmd)) {
            carLockButton.restoreState();
        }
    }

    /**
     * The Integer tag on windowTipText counts the windows reported open in the current round. The
     * first fixed cmdValue raises the count and shows the view selected, the second raises it and
     * shows it unselected, and any other value hides the view. The count is reset only by the
     * LEFTFRONTWINDOW reply, so it is right only when that reply comes before the other three. For
     * example, left front first value and right back second value give 2, and the text reads open.
     */
    private void updateWindowState(String cmdValue, View windowAnimView) {
        if ("A43c15Hy4sk=".equals(cmdValue)) {
            windowTipText.setTag((Integer) windowTipText.getTag() + 1);
            windowAnimView.setVisibility(View.VISIBLE);
            windowAnimView.setSelected(true);
        } else if ("RuezOvb2BvA=".equals(cmdValue)) {
            windowTipText.setTag((Integer) windowTipText.getTag() + 1);
            windowAnimView.setVisibility(View.VISIBLE);
            windowAnimView.setSelected(false);
        } else {
            windowAnimView.setVisibility(View.GONE);
            windowAnimView.setSelected(true);
        }
        // The cast holds because the tag is only ever set to an Integer, in onCreate2 and in the
        // LEFTFRONTWINDOW branch.
        if ((int) windowTipText.getTag() > 0) {
            windowTipText.setSelected(true);
            windowTipText.setText("车窗打开");
        } else {
            windowTipText.setSelected(false);
            windowTipText.setText("车窗已关");
        }
    }

    @Override
    public void showCommandError(CipherCommand previousCommand, String message) {
        super.showCommandError(previousCommand, message);
        if (getPageActivity() == null) return;
        executeCommand(previousCommand);
    }

    @Override
    public void showCommandResult(CipherCommand command, String message) {
        super.showCommandResult(command, message);
        if (getPageActivity() == null || command == null) return;

        if (command.cmd.equals(
                CarCommand.STARTENGINE.getEncryptedCode())) {
            if (command.rpm.equals(CarCommand.STARTENGINE.getEncryptedValue())) {
                topTip1Text.setSelected(true);
                topTip1Text.setText(startModeText);
                startStopText.setText("STOP");
                // Only an enabled button changes state. The disabled state 4 set in onCreate2
                // therefore survives replies.
                if (startEngineButton.isEnabled()) {
                    startEngineButton.setButtonState(3);
                    tempControlButton.setEnabled(true);
                }
                carErrorView.setVisibility(View.VISIBLE);
                // runTime is parsed as elapsed seconds out of 600. For example, "120" starts a
                // 480-second countdown. A non-numeric string makes Long.valueOf throw.
                if (runTime != null) {
                    if (currentCommand != null) {
                        if (CarCommand.STARTENGINE.getEncryptedCode().equals(currentCommand.cmd) &&
                                CarCommand.STARTENGINE.getEncryptedValue().equals(currentCommand.rpm)) {
                            // When the current command is also a start and the timer is already
                            // showing, this is a repeat start. A runTime of "0" gets the delay-set
                            // toast, any other value gets the one-delay-per-start toast, and the
                            // delay text is disabled either way. A first start leaves it enabled.
                            if (timerText.getVisibility() == View.VISIBLE) {
                                if (runTime.equals("0")) {
                                    AlertUtils.showToast("延时设置成功");
                                } else {
                                    AlertUtils.showToast("一次远程启动只能延时一次");
                                }
                                delayTimeText.setEnabled(false);
                            } else {
                                delayTimeText.setEnabled(true);
                            }
                        }
                    }
                    timerText.setVisibility(View.VISIBLE);
                    delayTimeText.setVisibility(View.VISIBLE);
                    long seconds = 600 - Long.valueOf(runTime);
                    startCountdown(seconds);
                } else {
                    timerText.setVisibility(View.GONE);
                    delayTimeText.setVisibility(View.GONE);
                    cancelCountdown();
                }
            } else {
                // Any other value under the start code is treated as engine off. The countdown is
                // reset to 00:00 and hidden.
                if (startEngineButton.isEnabled()) {
                    startEngineButton.setButtonState(1);
                }
                topTip1Text.setSelected(false);
                topTip1Text.setText("车辆已熄火");
                startStopText.setText("START");
                cancelCountdown();
                timerText.setText("00:00");
                setTimerVisibility(View.GONE);
            }
        } else if (command.cmd.equals(CarCommand.CARLOCK.getEncryptedCode())) {
            // An unlock reply arrives under the CARLOCK code with the CARUNLOCK value. State 3 and
            // tag "1" make the next tap send CARLOCK. Any other value gives state 1 and tag "0",
            // so the next tap asks for unlock confirmation.
            if (command.rpm.equals(CarCommand.CARUNLOCK.getEncryptedValue())) {
                carLockButton.setState(3);
                topTip2Text.setSelected(true);
                topTip2Text.setText("车锁已开");
                carLockText.setText("上锁");
                carLockButton.setTag("1");
                setLeftLockVisibility(View.VISIBLE);
            } else {
                setLeftLockVisibility(View.GONE);
                topTip2Text.setSelected(false);
                topTip2Text.setText("车锁已关");
                carLockText.setText("解锁");
                carLockButton.setState(1);
                carLockButton.setTag("0");
            }
        } else if (command.cmd.equals(CarCommand.FINDCAROPEN.getEncryptedCode())) {
            // 寻车闪光切换8次
            countdownSeconds = 8;
            if (command.rpm.equals(CarCommand.FINDCAROPEN.getEncryptedValue())) {
                // While flashing, the find button is disabled so it cannot be tapped again, and
                // topTipLayout gives way to singleTopTipText. The off branch restores both.
                scannerView.startAnimation(scannerAnimation);
                setFindCarTipVisibility(View.VISIBLE);
                findCarButton.setState(3);
                findCarButton.setEnabled(false);
                topTipLayout.setVisibility(View.INVISIBLE);
            } else {
                setFindCarTipVisibility(View.INVISIBLE);
                topTipLayout.setVisibility(View.VISIBLE);
                scannerView.clearAnimation();
                findCarButton.setState(1);
                findCarButton.setEnabled(true);
            }
        } else if (command.cmd.equals(CarCommand.LEFTFRONTWINDOW.getEncryptedCode())) {
            // The left-front reply starts a new counting round before its own window is added.
            windowTipText.setTag(0);
            updateWindowState(command.rpm, leftFrontWindowView);
        } else if (command.cmd.equals(CarCommand.LEFTBACKWINDOW.getEncryptedCode())) {
            updateWindowState(command.rpm, leftBackWindowView);
        } else if (command.cmd.equals(CarCommand.RIGHTFRONTWINDOW.getEncryptedCode())) {
            updateWindowState(command.rpm, rightFrontWindowView);
        } else if (command.cmd.equals(CarCommand.RIGHTBACKWINDOW.getEncryptedCode())) {
            updateWindowState(command.rpm, rightBackWindowView);
        }
    }

    @Override
    public void onSaveState(Bundle outState) {
        super.onSaveState(outState);
        PreferenceUtils.putBoolean("isValidate", false);
    }

    @Override
    public void onCreate2(Bundle savedInstanceState) {
        super.onCreate2(savedInstanceState);
        this.presenter = (VehicleControlActivity) getPageActivity();
        farLightView = (ImageView) findViewById(R.id.iv_far_light);
        nearLightView = (ImageView) findViewById(R.id.iv_near_light);
        scannerView = (ImageView) findViewById(R.id.iv_scanner);
        topTip1Text = (TextView) findViewById(R.id.tv_top_tip1);
        topTip2Text = (TextView) findViewById(R.id.tv_top_tip2);
        windowTipText = (TextView) findViewById(R.id.tv_top_tip3);
        windowTipText.setTag(0);
        topTipLayout = (LinearLayout) findViewById(R.id.ll_top_tip);
        singleTopTipText = (TextView) findViewById(R.id.tv_single_top_tip);
        lockTopView = (ImageView) findViewById(R.id.iv_car_lock_top);
        lockLeftView = (ImageView) findViewById(R.id.iv_car_lock_left);
        lockBottomView = (ImageView) findViewById(R.id.iv_car_lock_bottom);
        startStopText = (TextView) findViewById(R.id.tv_start_stop);
        carImageView = (ImageView) findViewById(R.id.iv_car);
        carErrorView = (ImageView) findViewById(R.id.iv_car_error);
        leftFrontWindowView = (ImageView) findViewById(R.id.iv_car_window1);
        leftBackWindowView = (ImageView) findViewById(R.id.iv_car_window2);
        rightFrontWindowView = (ImageView) findViewById(R.id.iv_car_window3);
        rightBackWindowView = (ImageView) findViewById(R.id.iv_car_window4);
        carLockText = (TextView) findViewById(R.id.tv_car_lock);
        // 车窗状态
        leftFrontWindowView.setSelected(true);
        leftBackWindowView.setSelected(true);
        rightFrontWindowView.setSelected(true);
        rightBackWindowView.setSelected(true);
        findCarButton = (SideBtnView) findViewById(R.id.btn_find_car);
        carLockButton = (SideBtnView) findViewById(R.id.btn_car_lock);
        tempControlButton = (RelativeLayout) findViewById(R.id.btn_temp_control);
        carWindowButton = (RelativeLayout) findViewById(R.id.btn_car_window);
        startEngineButton = (StartBtnView) findViewById(R.id.btn_control_center);
        timerText = (TextView) findViewById(R.id.tv_timer);
        delayTimeText = (TextView) findViewById(R.id.tv_delay_time);
        // 车锁灯状态
        lockLightLeftView = (ImageView) findViewById(R.id.iv_lock_light_left);
        lockLightTopView = (ImageView) findViewById(R.id.iv_lock_light_top);
        lockLightBottomView = (ImageView) findViewById(R.id.iv_lock_light_bottom);

        delayTimeText.setOnClickListener(this);
        presenter.setDialogListener(this);
        findCarButton.setOnClickListener(this);
        carLockButton.setOnClickListener(this);
        tempControlButton.setOnClickListener(this);
        carWindowButton.setOnClickListener(this);
        startEngineButton.setOnClickListener(this);
        scannerAnimation = AnimationUtils.loadAnimation(this, R.anim.car_control_scanner_ani);
        fadeInAnimation = AnimationUtils.loadAnimation(this, R.anim.fade_in);
        findCarButton.setType(0);
        UserInfo currentUser = getCurrentUser();
        // A missing extra reads as false. In that case the start and climate buttons are disabled
        // and the start button shows state 4. Otherwise they are enabled in state 1.
        boolean hasValid = getIntent().getBooleanExtra(IntentKeys.KEY_PARAM, false);
        if (hasValid) {
            tempControlButton.setEnabled(true);
            startEngineButton.setEnabled(true);
            startEngineButton.setButtonState(1);
        } else {
            tempControlButton.setEnabled(false);
            startEngineButton.setEnabled(false);
            startEngineButton.setButtonState(4);
        }
        // The window button is enabled only when the user's isApm is exactly "1"; a null value
        // compares as not equal.
        carWindowButton.setEnabled("1".equals(currentUser.getIsApm()));
    }

    @Override
    protected void updateLoadingDialog(CipherCommand cipherCommand) {
        super.updateLoadingDialog(cipherCommand);
        if (cipherCommand.cmd.equals(CarCommand.STARTENGINE.getEncryptedCode())) {
            startEngineButton.setButtonState(2);
        } else if (cipherCommand.cmd.equals(CarCommand.CARLOCK.getEncryptedCode())) {
            carLockButton.setState(2);
        } else if (cipherCommand.cmd.equals(CarCommand.FINDCAROPEN.getEncryptedCode())) {
            findCarButton.setState(2);
        }
    }

    @Override
    public void onButtonClick(MessageDialog dialog, int requestCode, int result) {
        if (requestCode == 1) {
            // 解锁
            if (result == 1) {
                sendWindowCommand(CarCommand.CARUNLOCK.getEncryptedCode(), CarCommand.CARUNLOCK.getEncryptedValue());
            }
        } else if (requestCode == 2) {
            if (result == 1) {
                startEngineButton.performClick();
            }
        } else if (requestCode == 3) {
            if (result == 0) {
                sendWindowCommand(CarCommand.FINDCAROPEN.getEncryptedCode(), CarCommand.FINDCAROPEN.getEncryptedValue());
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.page_car_control;
    }

}
