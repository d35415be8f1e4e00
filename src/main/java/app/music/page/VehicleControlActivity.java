/*
 * Base activity for remote vehicle control: it sends an encrypted command, polls the command's
 * delivery status, then polls the vehicle condition until the reported state matches the request
 * or the retry budget runs out. Commands enter through sendWindowCommand or executeCommand, which
 * need a recent security-code check and otherwise open the security-code dialog. The send reply
 * yields a message id that a delayed Handler message turns into a status request, and each status
 * code either resends, fails, or hands over to condition polling. queryCarStatus posts the
 * condition request; onRequestSuccess parses the newest record and checkAllStatus fans it out to
 * per-module handlers, which report observed states through showCommandResult. currentCommand,
 * retryCount and lastUpdateTime are shared by all these callbacks, so only one command runs at a
 * time and resetState closes each cycle.
 */
package app.music.page;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import app.base.AppConfig;
import app.common.http.ApiResponse;
import app.common.http.CommandRequest;
import app.car.dto.ArrayPayload;
import app.car.dto.SessionInfo;
import app.data.response.car.ResponseArray;

import com.welravia.common.util.AlertUtils;
import com.welravia.common.util.CryptoUtil;
import com.welravia.common.util.DateTimeUtils;
import com.welravia.common.util.FileLogger;
import com.welravia.common.util.JsonUtils;
import com.welravia.common.util.JsonUtils2;
import com.welravia.common.util.Md5Util;
import com.welravia.common.util.NetworkUtil;
import com.welravia.common.util.PreferenceUtils;
import com.welravia.common.util.RequestSender;
import com.welravia.common.view.dialog.MessageDialog;
import com.welravia.common.view.dialog.MessageDialog2;
import com.welravia.common.view.dialog.ProgressDialog;
import com.welravia.common.view.pulltorefresh.PullRefresh;
import com.welravia.common.view.pulltorefresh.PullToRefreshScrollView;
import com.welravia.sem.common.base.BaseActivity;
import com.welravia.sem.common.model.CarCommand;
import com.welravia.sem.common.request.CipherCommand;
import com.welravia.sem.common.request.MsgIdBody;
import com.welravia.sem.common.request.MsgIdRequest;
import com.welravia.sem.common.request.StatusResponse;
import com.welravia.sem.common.net.Envelope;
import com.welravia.sem.common.net.HttpClient2;
import com.welravia.sem.common.net.Response;
import com.google.gson.reflect.TypeToken;
import com.zq.iov.R;

import java.lang.reflect.Type;
import java.util.Date;
import java.util.HashMap;

/**
 * Replies to requestManager requests arrive in onSuccess and onFailure, replies to requestSender
 * requests in onRequestSuccess and onRequestError, and a pull-to-refresh gesture calls onRefresh;
 * views are looked up by id in initView and may be absent, which every use checks.
 */
public abstract class VehicleControlActivity extends BaseActivity implements HttpClient2.Callback, PullRefresh.OnRefreshListener {

    /**
     * Command in flight: null when idle, a blank ("", "") placeholder during a plain condition
     * refresh so handlers can read cmd and rpm, and otherwise the command executeCommand last
     * sent; executeCommand refuses a different command while this is non-null.
     */
    protected CipherCommand currentCommand;
    /**
     * Command held while the security code is checked; the SECURITY_CODE_CHECK_KEY branch of
     * onRequestSuccess promotes it to currentCommand and executes it.
     */
    private CipherCommand pendingCommand;
    /**
     * Sends the command and delivery-status requests whose replies come back through onSuccess and
     * onFailure; sendDelayed resends an earlier envelope for retries.
     */
    private HttpClient2 requestManager = new HttpClient2(this);
    private MessageDialog dialog;
    private MessageDialog2 confirmDialog;
    public PullToRefreshScrollView refreshScrollView;
    public ProgressDialog loadingDialog;
    private TextView updateTimeView;
    private String lastUpdateTime; //最近一次更新时间
    /**
     * Taken from checkNum of each condition record; executeCommand decrypts it with the app key
     * and sets it as the command's key, so the key always comes from the latest condition reply.
     */
    private String checkNumber;
    private DialogListener dialogListener;
    /**
     * One counter shared by two loops: condition polling compares it with retryLimit,
     * delivery-status resends compare it with maxRetry or engineStartRetryLimit. Every hand-over
     * between the loops in onSuccess sets it back to 0 first.
     */
    public int retryCount = 0;
    public int engineStartRetryLimit = 15;
    public int maxRetry = 5;
    /**
     * Each status handler treats retryCount >= retryLimit as the final poll: it stops waiting,
     * counts its module as settled and shows its failure text. Each condition reply increments
     * retryCount first, so with 2 the second reply after a hand-over is final.
     */
    public int retryLimit = 2;
    /**
     * Set after a passed security-code check; isValidated reads the stored preferences, not this
     * field.
     */
    public Boolean validated = false;
    private String tag = this.getClass().getSimpleName();
    /**
     * Recomputed by handleAllStatus only while the engine runs; false when str_AC_SEAT_HEATED_VD
     * reads "不支持", true for any other value.
     */
    public boolean seatHeatedSupported;
    /**
     * Recomputed for every condition record; true only for "Key ON" or "Running", and it decides
     * whether handleAllStatus checks the climate and seat modules or resets their display.
     */
    public boolean engineRunning;
    /**
     * Set in checkAllStatus from the remote-start mode; null when the mode is "No Information".
     * handleEngineCommand only toasts a start success when this is "0".
     */
    public String runTime;
    /**
     * Text for how the engine was started, chosen in checkAllStatus from the same mode value.
     */
    public String startModeText;
    /**
     * When set, the next confirmed start with runTime "0" passes without the success toast, and
     * the flag clears itself.
     */
    public boolean ignoreNextStart;

    /**
     * Request identifiers passed to RequestSender; onRequestSuccess compares
     * request.getLocalCommand() with each of them to route the reply, so the three must stay
     * distinct.
     */
    public final static String
            SECURITY_CODE_CHECK_KEY = "5jB1Ru+DGi3MAfac6icIHedKej3T+52/mRF2vkppniY+qI49ENkSmA==",
            VERIFY_CODE_SET_KEY = "5jB1Ru+DGi3MAfac6icIHbD1eWl4NYMUqCLTr99/HDw=",
            STATUS_QUERY_KEY = "5jB1Ru+DGi3MAfac6icIHcba2JvUtB0FjLaXq/wSur0=";
    /**
     * Carries the security-code and condition requests; their replies arrive in onRequestSuccess
     * or onRequestError.
     */
    private RequestSender requestSender = new RequestSender(this);
    /**
     * Handler codes: STATE_ONE focuses the security-code input and STATE_THREE sends the
     * delivery-status request, while the literal codes 5 and 6 refresh the condition and enable
     * pull-to-refresh. STATE_TWO only appears in arithmetic in showConfirmDialog.
     */
    public static final int STATE_ONE = 1,
            STATE_TWO = 2,
            STATE_THREE = 3;
    // 窗户是否失效响应
    public boolean[] windowInvalid = new boolean[4];

    /**
     * Closes a command cycle: counter to 0, nothing in flight, pull-to-refresh indicator stopped.
     * The loading dialog is dismissed separately by showCommandResult and showCommandError.
     */
    private void resetState() {
        retryCount = 0;
        currentCommand = null;
        if (refreshScrollView != null) {
            refreshScrollView.setRefreshComplete(true);
        }
    }

    private boolean isNotSuccess(HashMap<String, String> statusMap, CipherCommand command) {
        return !checkAllStatus(statusMap, command);
    }

    /**
     * 当前车辆：登录用户的车牌号，没有登录用户时为 null
     */
    public String getCurrentCar() {
        app.user.model.UserInfo user = getCurrentUser();
        return user == null ? null : user.getCarNumber();
    }

    /**
     * True only when the flag is set, a timestamp is stored, it parses, and
     * DateTimeUtils.isWithinTenMinutes accepts it against now. The timestamp is written as
     * String.valueOf(new Date()) in onRequestSuccess; if it fails to parse the result is false and
     * the user gets the security-code dialog again.
     */
    public boolean isValidated() {
        String validateDate = PreferenceUtils.getString("ValidateDate", "");
        boolean isValidate = PreferenceUtils.getBoolean("isValidate", false);
        if (validateDate.equals("") || !isValidate)
            return false;
        Date lastValidateDate = DateTimeUtils.parseDateToString(validateDate);
        if (lastValidateDate == null)
            return false;
        Date now = new Date();
        return DateTimeUtils.isWithinTenMinutes(lastValidateDate, now);
    }

    /**
     * Shared entry point for onResume, onRefresh and Handler code 5.
     */
    public void queryCarStatus() {
        // A pull refresh shows its own indicator, and a dialog already showing is not stacked, so
        // the loading dialog opens only when neither is on screen.
        if (refreshScrollView == null || !refreshScrollView.isRefreshing()) {
            if (loadingDialog == null || !loadingDialog.isShowing()) {
                loadingDialog = AlertUtils.showDialog(getActivityContext());
            }
        }
        // A blank placeholder lets the condition handlers read cmd and rpm; it matches no command
        // code, so every handler counts its module as settled.
        if (currentCommand == null) {
            currentCommand = new CipherCommand("", "");
        }
        //查询车况
        String encryptString = PreferenceUtils.decryptString("");
        // The reply arrives in onRequestSuccess under STATUS_QUERY_KEY.
        sendStatusQuery(encryptString);
    }

    /**
     * Built once and reused; confirming reads the entered code, posts it for checking and closes
     * the dialog, while the command waits in pendingCommand.
     */
    public void showSecurityCodeDialog() {
        if (confirmDialog == null) {
            confirmDialog = new MessageDialog2.Builder(VehicleControlActivity.this)
                    .setTitle("请输入安全码")
                    .setPositiveButton("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String securityCode = confirmDialog.consumeInput();
                            sendSecurityCode(securityCode);
                            confirmDialog.dismiss();
                        }
                    })
                    .setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            confirmDialog.dismiss();
                        }
                    })
                    .create();
        }
        // Mode 1 is set on every show because the instance is reused.
        confirmDialog.setMode(1);
        confirmDialog.show();
        // Posting STATE_ONE 100 ms later lets show() be processed before the input takes focus and
        // the keyboard is opened.
        handler.sendEmptyMessageDelayed(STATE_ONE, 100);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Starts with no command in flight, so executeCommand accepts the first request.
        currentCommand = null;
    }

    /**
     * 处理门锁车况
     */
    public boolean handleDoorLock(HashMap<String, String> stateMap, CipherCommand cipherCommand) {
        boolean isStatusMatch = isCommandMatch(cipherCommand, CarCommand.CARLOCK.getEncryptedCode());
        String command = cipherCommand.rpm;
        String doorAll = getStatusValue(stateMap, "str_BCM_STATUS_LATCH_DOOR_ALL");
        boolean result = false;
        String resultMsg = "门锁设置失败";
        int state = -1;
        // "未锁" maps to 0 (unlocked) and "锁定" to 1 (locked); any other text leaves -1, no branch
        // runs, result stays false and the method returns !isStatusMatch.
        switch (doorAll) {
            case "未锁":
                state = 0;
                break;
            case "锁定":
                state = 1;
                break;
        }
        // In both branches success needs a lock command whose value asks for the state now
        // reported. At the limit result becomes true while resultMsg keeps its initial failure
        // text, so the last poll announces failure.
        switch (state) {
            case 0:
                if (isStatusMatch) {
                    if (command.equals(CarCommand.CARUNLOCK.getEncryptedValue())) {
                        resultMsg = "门锁设置成功:解锁";
                        result = true;
                    } else if (retryCount >= this.retryLimit) {
                        result = true;
                    } else {
                        resultMsg = "";
                        result = false;
                    }
                } else {
                    resultMsg = "";
                    result = false;
                }
                // The reported state goes to showCommandResult as the matching unlock command,
                // whatever was sent, with an empty message when there is nothing to announce.
                CipherCommand command1 = new CipherCommand(CarCommand.CARUNLOCK.getEncryptedCode(), CarCommand.CARUNLOCK.getEncryptedValue());
                showCommandResult(command1, resultMsg);
                break;
            case 1:
                if (isStatusMatch) {
                    if (command.equals(CarCommand.CARLOCK.getEncryptedValue())) {
                        resultMsg = "门锁设置成功:上锁";
                        result = true;
                    } else if (retryCount >= this.retryLimit) {
                        result = true;
                    } else {
                        resultMsg = "";
                        result = false;
                    }
                } else {
                    resultMsg = "";
                    result = false;
                }
                CipherCommand command2 = new CipherCommand(CarCommand.CARLOCK.getEncryptedCode(), CarCommand.CARLOCK.getEncryptedValue());
                showCommandResult(command2, resultMsg);
                break;
        }
        // True means the lock module no longer holds up polling. Example: lock sent, door reads
        // "未锁", retryCount 1, limit 2: false, so checkAllStatus fails and another query is posted
        // 1 s later.
        return !isStatusMatch || result;
    }

    /**
     * Each sub-map is a JSON string in the record, parsed under a key from
     * PreferenceUtils.decryptString. Handlers are joined with the non-short-circuit &, so every
     * handler runs and reports its state even after an earlier one has failed.
     */
    public boolean checkAllStatus(HashMap<String, String> stateMap, CipherCommand command) {
        String tmp = PreferenceUtils.decryptString("");
        HashMap<String, String> doorLockMap = JsonUtils2.parseStringMap(stateMap.get(tmp));
        tmp = PreferenceUtils.decryptString("");
        HashMap<String, String> engineMap = JsonUtils2.parseStringMap(stateMap.get(tmp));
        tmp = PreferenceUtils.decryptString("");
        HashMap<String, String> alarmMap = JsonUtils2.parseStringMap(stateMap.get(tmp));
        tmp = PreferenceUtils.decryptString("");
        HashMap<String, String> acMap = JsonUtils2.parseStringMap(stateMap.get(tmp));
        tmp = PreferenceUtils.decryptString("");
        HashMap<String, String> leftFrontWindowMap = JsonUtils2.parseStringMap(stateMap.get(tmp));
        // The remote-start data is read first because handleEngineCommand, called just below,
        // depends on runTime.
        if (alarmMap != null && alarmMap.size() > 0) {
            String mode = alarmMap.get("str_PEPS_REMOTE_START_MODE");
            if ("No Information".equals(mode)) {
                runTime = null;
                startModeText = "车辆正常启动";
            } else {
                runTime = alarmMap.get("str_TMR_RES_RUN_TIME");
                if ("Remote_key start mode".equals(mode)) {
                    startModeText = "车辆钥匙启动";
                } else {
                    startModeText = "车辆APP启动";
                }
            }
        }
        // Reset before the engine map is read, so a record without engine data counts as not
        // running and handleAllStatus resets the climate and seat display.
        engineRunning = false;
        boolean allStatus = true;
        if (engineMap != null && engineMap.size() > 0) {
            String engineStatus = getStatusValue(engineMap, "str_EMS_STATUS_ENGINE");
            engineRunning = "Key ON".equals(engineStatus) || "Running".equals(engineStatus);
            // A record without engine data leaves allStatus true for this step.
            allStatus = true & handleEngineCommand(engineMap, command);
        }
        if (doorLockMap != null && doorLockMap.size() > 0) {
            allStatus = allStatus & handleDoorLock(doorLockMap, command);
            // Find-car needs locked doors and the parking lamp reported as "开". Unlocked doors
            // fail at once, yet the error only shows on the final poll, like the lamp failure.
            if (isCommandMatch(command, CarCommand.FINDCAROPEN.getEncryptedCode())) {
                if ("未锁".equals(getStatusValue(doorLockMap, "str_BCM_STATUS_LATCH_DOOR_ALL"))) {
                    allStatus = allStatus & false;
                    if (retryCount >= this.retryLimit) {
                        showCommandError(command, "车门未上锁");
                    }
                } else {
                    allStatus = allStatus & ("开".equals(doorLockMap.get("str_BCM_STATUS_LAMP_PARKING")));
                    if (allStatus) {
                        showCommandResult(command, "");
                    } else if (retryCount >= this.retryLimit) {
                        showCommandError(command, "");
                    }
                }
            }
        }
        // An absent climate map while the engine runs adds nothing; with the engine off the
        // climate controls are reset and count as settled.
        allStatus = allStatus & handleAllStatus(acMap, command, engineRunning);

        // All four windows are read from the same sub-map, each handler choosing its own position
        // key by code; each returns {settled, requested position reached}.
        boolean[] leftFrontWindowBooleanArray = handleWindow(leftFrontWindowMap, command, CarCommand.LEFTFRONTWINDOW.getEncryptedCode());
        boolean[] rightFrontWindowBooleanArray = handleWindow(leftFrontWindowMap, command, CarCommand.RIGHTFRONTWINDOW.getEncryptedCode());
        boolean[] leftBackWindowBooleanArray = handleWindow(leftFrontWindowMap, command, CarCommand.LEFTBACKWINDOW.getEncryptedCode());
        boolean[] rightBackWindowBooleanArray = handleWindow(leftFrontWindowMap, command, CarCommand.RIGHTBACKWINDOW.getEncryptedCode());
        // The one-key window command gets one combined toast: one fixed rpm value selects the
        // opening wording, any other the closing wording. Success needs all four windows settled
        // and at the requested position; failure only shows on the final poll.
        if (command.cmd.equals(CarCommand.ALLWINDOW.getEncryptedCode())) {
            String msg = "";
            if (command.rpm.equals("A43c15Hy4sk=")) {
                msg = "四车窗一键" + "开启";
            } else {
                msg = "四车窗一键" + "关闭";
            }
            boolean result = true & leftFrontWindowBooleanArray[0] &
                    rightFrontWindowBooleanArray[0] & leftBackWindowBooleanArray[0] & rightBackWindowBooleanArray[0];
            if (result & leftFrontWindowBooleanArray[1] &
                    rightFrontWindowBooleanArray[1] & leftBackWindowBooleanArray[1] & rightBackWindowBooleanArray[1]) {
                AlertUtils.showToast(msg + "设置成功");
            } else {
                if (retryCount >= this.retryLimit) {
                    AlertUtils.showToast(msg + "设置失败");
                }
            }
        }
        // Only the settled flags feed allStatus, so a one-key window command keeps polling until
        // every window has settled.
        allStatus = allStatus & leftFrontWindowBooleanArray[0] & rightFrontWindowBooleanArray[0] & leftBackWindowBooleanArray[0] & rightBackWindowBooleanArray[0];
        return allStatus;
    }

    /**
     * 当前任务状态匹配
     **/
    private boolean isCommandMatch(CipherCommand command, String condition) {
        // A null command never matches; only cmd is compared, and each handler checks the rpm
        // value itself.
        return command != null && condition.equals(command.cmd);
    }

    /**
     * Status text maps to states: "Key ON" 0, "Cranking" 1 and "Engine Stop" 2 are checked against
     * a stop request, "Running" 3 against a start request, and "Fault" 4 only reports errors;
     * unknown text leaves -1.
     */
    public boolean handleEngineCommand(HashMap<String, String> stateMap, CipherCommand cipherCommand) {
        boolean isStatusMatch = isCommandMatch(cipherCommand, CarCommand.STARTENGINE.getEncryptedCode());
        String command = cipherCommand.rpm;
        String engine = getStatusValue(stateMap, "str_EMS_STATUS_ENGINE");
        boolean result = false;
        String resultMsg = "";
        int state = -1;
        switch (engine) {
            case "Engine Stop":
                state = 2;
                break;

            case "Key ON":
                state = 0;
                break;


            case "Fault":
                state = 4;
                break;
            case "Running":
                state = 3;
                break;
            case "Cranking":
                state = 1;
                break;
        }
        switch (state) {
            // A running engine confirms a start whatever runTime is, but the success toast needs
            // runTime "0" and is skipped once when ignoreNextStart is set. Any other value at the
            // limit settles with the failure text.
            case 3:
                if (isStatusMatch) {
                    if (command.equals(CarCommand.STARTENGINE.getEncryptedValue())) {
                        if ("0".equals(runTime)) {
                            if (ignoreNextStart) {
                                ignoreNextStart = false;
                            } else {
                                resultMsg = "引擎启动设置成功";
                            }
                        }
                        result = true;
                    } else if (retryCount >= this.retryLimit) {
                        result = true;
                        resultMsg = "引擎开关设置失败";
                    } else {
                        result = false;
                    }
                } else {
                    result = false;
                }
                // The running state is reported as the start command so the display shows the
                // engine on.
                CipherCommand command1 = new CipherCommand(CarCommand.STARTENGINE.getEncryptedCode(), CarCommand.STARTENGINE.getEncryptedValue());
                showCommandResult(command1, resultMsg);
                break;
            case 0:
            case 1:
            case 2:
                if (isStatusMatch) {
                    if (command.equals(CarCommand.STOPENGINE.getEncryptedValue())) {
                        resultMsg = "引擎关闭设置成功";
                        result = true;
                    } else if (retryCount >= this.retryLimit) {
                        result = true;
                        resultMsg = "引擎开关设置失败";
                    } else {
                        result = false;
                    }
                } else {
                    result = false;
                }
                CipherCommand command2 = new CipherCommand(CarCommand.STOPENGINE.getEncryptedCode(), CarCommand.STOPENGINE.getEncryptedValue());
                showCommandResult(command2, resultMsg);
                break;
            // On a fault nothing happens before the limit; at the limit a matching command gets
            // its own failure text, otherwise a start-engine error with empty text is shown.
            // result stays false, yet onRequestSuccess resets the cycle because the limit is
            // reached.
            case 4:
                if (retryCount >= this.retryLimit) {
                    if (isStatusMatch) {
                        showCommandError(cipherCommand, "引擎开关设置失败");
                    } else {
                        showCommandError(new CipherCommand(CarCommand.STARTENGINE.getEncryptedCode(), ""), "");
                    }
                    result = false;
                }
                break;
        }
        return !isStatusMatch || result;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops a pending status send and condition refresh so neither fires after the activity is
        // gone.
        handler.removeMessages(STATE_THREE);
        handler.removeMessages(5);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The condition is queried each time the activity returns to the foreground.
        queryCarStatus();
    }

    @Override
    public void onRequestError(CommandRequest request, ApiResponse response) {
        super.onRequestError(request, response);
        // Errors from requestSender requests are only toasted; currentCommand and retryCount are
        // left as they are.
        AlertUtils.showToast(response.getErrorMessage());
    }

    /**
     * Created with the activity and bound to its thread's looper; dispatchMessage runs the default
     * dispatch first, then routes on msg.what.
     */
    Handler handler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            switch (msg.what) {
                case STATE_THREE:
                    // msg.obj holds the message id from the send reply, set in onSuccess.
                    sendRemoteCommand(currentCommand, (String) msg.obj);
                    break;
                case 5: //刷新车况
                    queryCarStatus();
                    break;
                case STATE_ONE:
                    // STATE_ONE focuses the code field and opens the keyboard for it.
                    confirmDialog.focusInput();
                    showInputMethod(confirmDialog.getInputView());
                    break;
                case 6: //开启下拉刷新
                    if (refreshScrollView != null) {
                        // Posted by initView 1 s after setup, enabling pull from the top.
                        refreshScrollView.setMode(PullRefresh.Mode.PULL_FROM_START);
                    }
                    break;
            }
        }
    };

    /**
     * Confirms the temperature by decrypting the request value, reading it as hexadecimal, adding
     * 17 and comparing with the driver set temperature.
     */
    public boolean handleAcTemperature(HashMap<String, String> stateMap, CipherCommand cipherCommand) {
        boolean isStatusMatch = isCommandMatch(cipherCommand, CarCommand.ACTEMP.getEncryptedCode());
        String command = cipherCommand.rpm;
        try {
            // When decryption throws, the stack trace is printed and the value stays in its sent
            // form.
            command = CryptoUtil.decrypt(command, AppConfig.getApp().appKey);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String ac = getStatusValue(stateMap, "str_AC_STATUS_SYSTEM");
        String acTem = getStatusValue(stateMap, "str_AC_SETTEMP_DRI");
        // A missing temperature becomes "0"; otherwise the ℃ sign is stripped so the text parses
        // as an integer.
        acTem = (acTem == null || acTem.length() == 0) ? "0" : acTem.replace("℃", "");

        boolean result = false;
        String resultMsg = "";

        if (ac.equals("ON")) {
            if (isStatusMatch) {
                // Example: a value decrypting to "8" gives 8 + 17 = 25 and matches "25℃"; "0A"
                // gives 10 + 17 = 27.
                if ((Integer.parseInt(command, 16) + 17) == Integer.parseInt(acTem)) {
                    resultMsg = "空调温度设置成功，当前设定温度:" + acTem + "℃";
                    result = true;
                } else if (retryCount >= this.retryLimit) {
                    result = true;
                    resultMsg = "空调温度设置失败，当前设定温度:" + acTem + "℃";
                } else {
                    result = false;
                }
            } else {
                result = false;
            }
            // The observed temperature is encrypted again so the reported command carries its
            // value in the same form as sent commands.
            try {
                acTem = CryptoUtil.encrypt(acTem, AppConfig.getApp().appKey);
            } catch (Exception e) {
                e.printStackTrace();
            }
            CipherCommand command1 = new CipherCommand(CarCommand.ACTEMP.getEncryptedCode(), acTem);
            showCommandResult(command1, resultMsg);
        } else if (retryCount >= this.retryLimit) {
            if (isStatusMatch) {
                result = true;
                resultMsg = "空调温度设置失败,空调未开启";
            } else {
                result = false;
            }
            try {
                acTem = CryptoUtil.encrypt(acTem, AppConfig.getApp().appKey);
            } catch (Exception e) {
                e.printStackTrace();
            }
            CipherCommand cipherCommand2 = new CipherCommand(CarCommand.ACTEMP.getEncryptedCode(), acTem);
            showCommandError(cipherCommand2, resultMsg);
        }
        return !isStatusMatch || result;
    }

    /**
     * The ACOPEN code identifies both switch commands, so the rpm value tells open from close.
     * "OFF" maps to 0 and is checked against close, "ON" maps to 1 and is checked against open; at
     * the limit the default failure text is shown.
     */
    public boolean handleAcSwitch(HashMap<String, String> stateMap, CipherCommand cipherCommand) {
        boolean isStatusMatch = isCommandMatch(cipherCommand, CarCommand.ACOPEN.getEncryptedCode());
        String command = cipherCommand.rpm;
        String ac = getStatusValue(stateMap, "str_AC_STATUS_SYSTEM");
        boolean result = false;
        String resultMsg = "空调开关设置失败";
        int state = -1;
        switch (ac) {
            case "OFF":
                state = 0;
                break;
            case "ON":
                state = 1;
                break;

        }
        switch (state) {
            case 0:
                if (isStatusMatch) {
                    if (command.equals(CarCommand.ACCLOSE.getEncryptedValue())) {
                        resultMsg = "空调关闭设置成功";
                        result = true;
                    } else if (retryCount >= this.retryLimit) {
                        result = true;
                    } else {
                        resultMsg = "";
                        result = false;
                    }
                } else {
                    resultMsg = "";
                    result = false;
                }
                CipherCommand command1 = new CipherCommand(CarCommand.ACCLOSE.getEncryptedCode(), CarCommand.ACCLOSE.getEncryptedValue());
                showCommandResult(command1, resultMsg);
                break;
            case 1:
                if (isStatusMatch) {
                    if (command.equals(CarCommand.ACOPEN.getEncryptedValue())) {
                        resultMsg = "空调开启设置成功";
                        result = true;
                    } else if (retryCount >= this.retryLimit) {
                        result = true;
                    } else {
                        resultMsg = "";
                        result = false;
                    }
                } else {
                    resultMsg = "";
                    result = false;
                }
                CipherCommand command2 = new CipherCommand(CarCommand.ACOPEN.getEncryptedCode(), CarCommand.ACOPEN.getEncryptedValue());
                showCommandResult(command2, resultMsg);
                break;
        }
        return !isStatusMatch || result;
    }

    /**
     * The listener is dereferenced when either showConfirmDialog button is clicked, so it has to
     * be set before that dialog is used.
     */
    public void setDialogListener(DialogListener dialogListener) {
        this.dialogListener = dialogListener;
    }

    @Override
    public void onFailure(Envelope envelope, Response response) {
        showCommandError(currentCommand, response.getMessage());
        resetState();
    }

    @Override
    public void onRequestSuccess(CommandRequest request, ApiResponse response) {
        super.onRequestSuccess(request, response);
        if (request.getLocalCommand().equals(VERIFY_CODE_SET_KEY)) {
            AlertUtils.showToast("设置验证码成功");
        } else if (request.getLocalCommand().equals(SECURITY_CODE_CHECK_KEY)) {
            AlertUtils.showToast("安全码验证成功");
            // The flag and the String.valueOf(Date) timestamp stored here are what isValidated
            // checks next time.
            validated = true;
            PreferenceUtils.putBoolean("isValidate", true);
            PreferenceUtils.putString("ValidateDate", String.valueOf(new Date()));
            // The waiting command resumes; executeCommand lets it through because currentCommand
            // now equals it.
            currentCommand = pendingCommand;
            if (currentCommand != null) {
                executeCommand(currentCommand);
            }
        } else if (request.getLocalCommand().equals(STATUS_QUERY_KEY)) {
            // Incremented before anything else, so the first reply after a hand-over gives 1 and
            // the second reaches retryLimit 2.
            retryCount++;
            if (currentCommand == null) {
                currentCommand = new CipherCommand("", "");
            }
            ResponseArray respArr = JsonUtils.fromJsonOrNull(response.toJsonString(), ResponseArray.class);
            // An empty result retries after 1 s until the limit, then reports and resets.
            if (respArr.getRespArr().size() == 0) {//未查询到车况信息
                if (retryCount >= this.retryLimit) {
                    showCommandError(currentCommand, "未查到车况信息");
                    resetState();
                } else {
                    handler.sendEmptyMessageDelayed(5, 1000L);
                }
                return;
            }
            // Only the first record is used.
            HashMap<String, String> responseObj = (HashMap<String, String>) respArr.getRespArr().get(0);
            String updateTime = responseObj.get("updTime");
            checkNumber = responseObj.get("checkNum");//校验码
            //更新时间(updtime)未变化时不处理车况
            if (updateTime.equals(lastUpdateTime)) {
                FileLogger.debug(tag, "当前最新车况时间(未更新):" + lastUpdateTime);
                if (retryCount >= this.retryLimit) {
                    showCommandError(currentCommand, "未获取到最新的车况信息");
                    resetState();
                } else {
                    handler.sendEmptyMessageDelayed(5, 1000L);
                }
                return;
            }
            lastUpdateTime = updateTime;
            FileLogger.debug(tag, "当前最新车况时间:" + updateTime);
            if (updateTimeView != null) {
                try {
                    // dataTime arrives as yyMMddHHmmss; after reformatting "20" is put before the
                    // two-digit year. A parse failure is only logged and the label keeps its old
                    // text.
                    updateTimeView.setText("更新时间:" + "20" + DateTimeUtils.convertDateFormat(responseObj.get("dataTime"), "yyMMddHHmmss", "yy-MM-dd HH:mm:ss"));
                } catch (Exception e) {
                    FileLogger.debug(tag, "mPreDataTime:" + lastUpdateTime, e);
                }
            }
            // The PEPS entry is a JSON map of remote-start results.
            String swsInfoJson = responseObj.get("PEPS");
            HashMap<String, String> swsMap = JsonUtils2.parseStringMap(swsInfoJson);
            String swsRetVal = swsMap.get("str_PEPS_RES_FAILED_TYPE");

            // Any failure type other than "无效" makes this pass final by setting retryCount to the
            // limit; a pending command is reported and replaced by a blank one, so the handlers
            // below treat the record as a plain refresh.
            if (!"无效".equals(swsRetVal)) {//返回值非无效
                retryCount = this.retryLimit;
                if (!TextUtils.isEmpty(currentCommand.cmd)) {
                    showCommandError(currentCommand, "远程启动失败原因:" + swsRetVal);
                    currentCommand = new CipherCommand("", "");
                }

            }
            String swsRetVal2 = swsMap.get("str_PEPS_RES_EXIT_TYPE");
            // An exit type other than "无效" only ends the cycle while a start-engine command is in
            // flight.
            if (!"无效".equals(swsRetVal2)) {//退出类型非无效
                if (CarCommand.STARTENGINE.getEncryptedCode().equals(currentCommand.cmd) && CarCommand.STARTENGINE.getEncryptedValue().equals(currentCommand.rpm)) {
                    retryCount = this.retryLimit;
                    showCommandError(currentCommand, "退出远程控制状态:" + swsRetVal2);
                    currentCommand = new CipherCommand("", "");
                }
            }
            //依次处理各模块状态
            if (isNotSuccess(responseObj, currentCommand)) {
                if (retryCount >= this.retryLimit) {
                    resetState();
                } else {
                    handler.sendEmptyMessageDelayed(5, 1000L);
                }
            } else {
                resetState();
            }

        }
    }

    /**
     * Receives the dialog, the index given to showConfirmDialog, and 1 for the negative button or
     * 0 for the positive one.
     */
    public interface DialogListener {
        void onButtonClick(MessageDialog dialog, int type, int option);
    }

    /**
     * 将是否失效存到数组
     */
    private void markWindowInvalid(int index, String tmp) {
        // Rewritten on every parse, so a window that reports a position again becomes commandable.
        windowInvalid[index] = "Invalid".equals(tmp) ? true : false;
    }

    /**
     * 处理车窗车况
     */
    public boolean[] handleWindow(HashMap<String, String> stateMap, CipherCommand cipherCommand, String c) {
        // The one-key command makes every window judge itself as well, but a failure message only
        // names a window for its own command, so one-key does not produce four window toasts.
        boolean isStatusMatch = isCommandMatch(cipherCommand, c);
        boolean isAllValid = cipherCommand.cmd.equals(CarCommand.ALLWINDOW.getEncryptedCode());
        String command = cipherCommand.rpm;
        String name = "";
        boolean result = false;
        boolean isOpen = false;

        String tmp = "";
        // The window is picked by matching the given code against each window code with endsWith,
        // and it chooses the position key and the array slot.
        if (CarCommand.LEFTFRONTWINDOW.getEncryptedCode().endsWith(c)) {
            tmp = getStatusValue(stateMap, "str_APM_WIN_FL_POSTION");
            markWindowInvalid(0, tmp);
            name = "左前窗";
        } else if (CarCommand.RIGHTFRONTWINDOW.getEncryptedCode().endsWith(c)) {
            tmp = getStatusValue(stateMap, "str_APM_WIN_FR_POSTION");
            markWindowInvalid(1, tmp);
            name = "右前窗";
        } else if (CarCommand.LEFTBACKWINDOW.getEncryptedCode().endsWith(c)) {
            tmp = getStatusValue(stateMap, "str_APM_WIN_RL_POSTION");
            markWindowInvalid(2, tmp);
            name = "左后窗";
        } else if (CarCommand.RIGHTBACKWINDOW.getEncryptedCode().endsWith(c)) {// 右后窗
            tmp = getStatusValue(stateMap, "str_APM_WIN_RR_POSTION");
            markWindowInvalid(3, tmp);
            name = "右后窗";
        }
        // A missing position key returns {false, false}, which checkAllStatus counts as unsettled
        // even when no window command is in flight.
        if (tmp == null) {
            return new boolean[]{false, false};
        }
        int state = -1;
        String resultMsg = "";
        // Both "80%-Close" and "Open-80%" count as half open; unknown text leaves -1, so the
        // window is settled only when the command does not concern it.
        switch (tmp) {
            case "Close(top)":
                state = 0;
                break;
            case "Open(Bottom)":
                state = 1;
                break;
            case "80%-Close":
                state = 2;
                break;
            case "Open-80%":
                state = 3;
                break;
            case "Invalid":
                state = 4;
                break;
        }
        switch (state) {
            case 0:
                // Each position branch succeeds when the rpm equals the fixed value for that
                // position; isOpen is set on any such success, closing included, so it means the
                // requested position was reached.
                if (isStatusMatch || isAllValid) {
                    if (command.equals("sFGoIjqZO1U=")) {
                        if (isStatusMatch) {
                            resultMsg = name + "车窗位置设置成功:关闭";
                        }
                        result = true;
                        isOpen = true;
                    } else if (retryCount >= this.retryLimit) {
                        result = true;
                        resultMsg = isStatusMatch ? name + "车窗位置设置失败" : "";
                    } else {
                        result = false;
                    }
                } else {
                    result = false;
                }
                // The observed position is reported as a command with this window's code and the
                // position's value.
                CipherCommand command1 = new CipherCommand(c, "sFGoIjqZO1U=");
                showCommandResult(command1, resultMsg);
                break;
            case 1:
                if (isStatusMatch || isAllValid) {
                    if (command.equals("A43c15Hy4sk=")) {
                        if (isStatusMatch) {
                            resultMsg = name + "车窗位置设置成功:全开";
                        }
                        result = true;
                        isOpen = true;
                    } else if (retryCount >= this.retryLimit) {
                        result = true;
                        resultMsg = isStatusMatch ? name + "车窗位置设置失败" : "";
                    } else {
                        result = false;
                    }
                } else {
                    result = false;
                }
                CipherCommand command2 = new CipherCommand(c, "A43c15Hy4sk=");
                showCommandResult(command2, resultMsg);
                break;
            case 2:
            case 3:
                if (isStatusMatch || isAllValid) {
                    if (command.equals("RuezOvb2BvA=")) {//半开
                        if (isStatusMatch) {
                            resultMsg = name + "车窗位置设置成功:半开";
                        }
                        isOpen = true;
                        result = true;
                    } else if (retryCount >= this.retryLimit) {
                        result = true;
                        resultMsg = isStatusMatch ? name + "车窗位置设置失败" : "";
                    } else {
                        result = false;
                    }
                } else {
                    result = false;
                }
                CipherCommand command3 = new CipherCommand(c, "RuezOvb2BvA=");
                showCommandResult(command3, resultMsg);
                break;
            // An "Invalid" window only reports at the limit; the error names the window only for
            // its own command.
            case 4:
                if (retryCount >= this.retryLimit) {
                    if (isStatusMatch || isAllValid) {
                        showCommandError(new CipherCommand(c, cipherCommand.rpm), isStatusMatch ? name + "车窗位置设置失败" : "");
                    } else {
                        showCommandError(new CipherCommand(c, ""), "");
                    }
                    result = false;
                }
                break;
        }
        // Example: one-key full open with a window at "Open(Bottom)" gives {true, true}; the same
        // window at "Close(top)" before the limit gives {false, false}, so polling continues.
        return new boolean[]{isStatusMatch || isAllValid ? result : true, isOpen};
    }

    /**
     * Sends the delivery-status request for the message id; the command JSON is passed as the last
     * argument, and onSuccess reads a command back from envelope.getParent().getSuffix().
     */
    private void sendRemoteCommand(CipherCommand cipherCommand, String msgId) {
        MsgIdRequest msgIdRequest = new MsgIdRequest(msgId);
        Type loginResponseType = new TypeToken<Response<StatusResponse>>() {
        }.getType();
        String json = JsonUtils.toJson(cipherCommand);
        requestManager.send("dztU7tWob34=", msgIdRequest, loginResponseType, null, json);
    }

    /**
     * The condition request carries one item; its reply is routed by STATUS_QUERY_KEY.
     */
    private void sendStatusQuery(String command) {
        ArrayPayload condition = new ArrayPayload();
        condition.setItems(command);
        requestSender.sendData(STATUS_QUERY_KEY, condition);
    }

    /**
     * Sends the MD5 hex of the code's bytes in the platform default charset, with the stored tid
     * and token; the reply goes to the SECURITY_CODE_CHECK_KEY branch.
     */
    private void sendSecurityCode(String code) {
        //发送安全码验证
        SessionInfo condition = new SessionInfo();
        condition.setSubPwd(Md5Util.md5HexBytes(code.getBytes()));
        condition.setTid(PreferenceUtils.getString("tid", ""));
        condition.setToken(PreferenceUtils.getString("token", ""));
        requestSender.sendData(SECURITY_CODE_CHECK_KEY, condition);
    }

    /**
     * 处理后挡风玻璃/后视镜加热车况
     */
    public boolean handleRearDefog(HashMap<String, String> stateMap, CipherCommand cipherCommand) {
        boolean isStatusMatch = isCommandMatch(cipherCommand, CarCommand.OPENWINDOWHEATING.getEncryptedCode());
        String command = cipherCommand.rpm;
        String heating = getStatusValue(stateMap, "str_DEFOG_REAR");
        boolean result = false;
        String resultMsg = "后挡风玻璃/后视镜加热设置失败";
        int state = -1;
        // "OFF" is checked against the close value and "ON" against the open value; at the limit
        // the initial failure text is shown.
        switch (heating) {
            case "OFF":
                state = 0;
                break;


            case "ON":
                state = 1;
                break;
        }
        switch (state) {
            case 0:
                if (isStatusMatch) {
                    if (command.equals(CarCommand.CLOSEWINDOWHEATING.getEncryptedValue())) {
                        resultMsg = "后挡风玻璃/后视镜加热关闭设置成功";
                        result = true;
                    } else if (retryCount >= this.retryLimit) {
                        result = true;
                    } else {
                        resultMsg = "";
                        result = false;
                    }
                } else {
                    resultMsg = "";
                    result = false;
                }
                CipherCommand command1 = new CipherCommand(CarCommand.CLOSEWINDOWHEATING.getEncryptedCode(), CarCommand.CLOSEWINDOWHEATING.getEncryptedValue());
                showCommandResult(command1, resultMsg);
                break;
            case 1:
                if (isStatusMatch) {
                    if (command.equals(CarCommand.OPENWINDOWHEATING.getEncryptedValue())) {
                        resultMsg = "后挡风玻璃/后视镜加热开启设置成功";
                        result = true;
                    } else if (retryCount >= this.retryLimit) {
                        result = true;
                    } else {
                        resultMsg = "";
                        result = false;
                    }
                } else {
                    resultMsg = "";
                    result = false;
                }
                CipherCommand command2 = new CipherCommand(CarCommand.OPENWINDOWHEATING.getEncryptedCode(), CarCommand.OPENWINDOWHEATING.getEncryptedValue());
                showCommandResult(command2, resultMsg);
                break;
        }
        return !isStatusMatch || result;
    }

    /**
     * Returns true only when the command was actually sent. It refuses during a pull refresh and
     * while a different command is in flight; an equal command passes, which lets the command held
     * for the security check resume.
     */
    private boolean executeCommand(final CipherCommand command) {
        if (refreshScrollView != null && refreshScrollView.isRefreshing()) {
            AlertUtils.showToast("查询进行中，请稍后操作");
            return false;
        }
        if (currentCommand != null && !currentCommand.equals(command)) {
            AlertUtils.showToast("上一命令正在执行");
            return false;
        }
        // Stored before the validation check so the command survives the security-code dialog.
        pendingCommand = command;
        if (isValidated()) {
            // Without a network the state is cleared so the next command is not refused as busy.
            if (!NetworkUtil.isNetworkAvailable(this)) {
                retryCount = 0;
                currentCommand = null;
                AlertUtils.showToast("请检查网络连接");
                return false;
            }
            CipherCommand commoni = pendingCommand;
            String tempKey = null;
            try {
                // If decryption throws, the key stays null and the command is still sent.
                tempKey = CryptoUtil.decrypt(checkNumber, AppConfig.getApp().appKey);
            } catch (Exception e) {
                e.printStackTrace();
            }
            commoni.setKey(tempKey);
            requestManager.send("XMQpnISaRj8=", commoni, new TypeToken<Response<MsgIdBody>>() {
            }.getType());
            // Set after the send so the send reply in onSuccess can compare against it.
            currentCommand = pendingCommand;
            updateLoadingDialog(currentCommand);
            return true;
        } else {
            showSecurityCodeDialog();
            return false;
        }
    }

    @Override
    public void onSuccess(Envelope envelope, Response response) {
        String path = envelope.getHead().getCmdType();
        // HttpClient2 sent the type decrypted, or as given when the key can't decrypt it: compare both ways
        String sentType = path;
        try {
            path = CryptoUtil.encrypt(path, AppConfig.getApp().appKey);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if ("XMQpnISaRj8=".equals(path) || "XMQpnISaRj8=".equals(sentType)) {
            // The body's command replaces currentCommand when its cmd or rpm differs; the message
            // id then goes to STATE_THREE after 1 s.
            CipherCommand command = (CipherCommand) envelope.getBody().get(0);
            if (!command.cmd.equals(currentCommand.cmd) || !command.rpm.equals(currentCommand.rpm)) {
                currentCommand = command;
            }
            Message msg = new Message();
            msg.what = STATE_THREE;
            msg.obj = ((MsgIdBody) response.getBody().get(0)).getMsgId();
            handler.sendMessageDelayed(msg, 1000L);
        } else if (path.equals("dztU7tWob34=") || sentType.equals("dztU7tWob34=")) {
            String result = ((StatusResponse) response.getBody().get(0)).getStatus();
            // An empty status reports an error named after the command in the suffix and returns
            // without retrying.
            if (result.equals("")) {
                showCommandError(JsonUtils.fromJsonOrNull(envelope.getParent().getSuffix(), CipherCommand.class), "");
                return;
            }
            CipherCommand commando = JsonUtils.fromJsonOrNull(envelope.getParent().getSuffix(), CipherCommand.class);
            int errorCode = Integer.parseInt(((StatusResponse) response.getBody().get(0)).getStatus());
            String errorMsg = "";
            // Codes -4, -5 and -12 to -14 hand over to condition polling with retryCount 0; case 5
            // of the Handler does not read msg.obj.
            switch (errorCode) {
                case -15:
                    errorMsg = "ABS模块无效";
                    break;
                case -14:
                case -13:
                case -12:
                case -5:
                case -4: {
                    retryCount = 0;
                    Message msg = new Message();
                    msg.what = 5; //刷新车况
                    msg.obj = commando;
                    handler.sendMessageDelayed(msg, 1000);
                    return;
                }
                case -11:
                    errorMsg = "电池电压过低(<10.8V)";
                    break;
                case -10:
                    errorMsg = "当前档位非 P 档";
                    break;
                case -9:
                    errorMsg = "车辆非静止状态";
                    break;
                case -8:
                    errorMsg = "引擎未启动";
                    break;
                case -7:
                    errorMsg = "Audio 认证超时";
                    break;
                case -6:
                    errorMsg = "Audio 认证失败";
                    break;
                case -3:
                    errorMsg = "车辆处于正常启动，无法远程控制";
                    break;
                case -2:
                    errorMsg = "远程控制忙(上一命令正在执行)";
                    break;
                case -1:
                    errorMsg = "Audio 未学习";
                    break;
                // Codes 0 to 3 fall through one another, each filling the text only if it is still
                // empty, so 0 keeps its own text, 1 gets "服务器指令下发失败", and all four share the retry
                // block below.
                case 0:
                    errorMsg = "服务器指令未发送";
                case 1:
                    if (errorMsg.length() == 0) {
                        errorMsg = "服务器指令下发失败";
                    }
                case 2:
                    if (errorMsg.length() == 0) {
                        errorMsg = "车机不在线";
                    }
                case 3: {
                    if (errorMsg.length() == 0) {
                        errorMsg = "车机无反馈";
                    }
                    // Shadows the field: maxRetry (5) normally, engineStartRetryLimit (15) for
                    // code 3 while a start is in flight. Example: code 2 six times in a row:
                    // replies one to five resend, raising retryCount to 5, and the sixth gives up.
                    int retryLimit = maxRetry;
                    //起动发动机调用次最大重试次数
                    if (errorCode == 3 && currentCommand != null
                            && CarCommand.STARTENGINE.getEncryptedCode().equals(currentCommand.cmd)
                            && CarCommand.STARTENGINE.getEncryptedValue().equals(currentCommand.rpm)) {
                        retryLimit = engineStartRetryLimit;
                    }
                    if (retryCount < retryLimit) {
                        retryCount++;
                        // Resends the same delivery-status envelope after 1 s.
                        requestManager.sendDelayed(envelope.getParent(), 1000L);
                    } else {
                        retryCount = 0;
                        // When code 3 runs out of retries no error is shown and the command is
                        // kept, so the next condition query decides through the handlers; other
                        // codes clear the command and report.
                        if (!"车机无反馈".equals(errorMsg)) {
                            currentCommand = null;
                            showCommandError(commando, errorMsg);
                        }
                        handler.sendEmptyMessageDelayed(5, 1000L);
                    }
                    return;
                }
                // Any code not listed above returns here without touching state.
                default:
                    return;
            }
            // Every case that reaches here has set a message, so the command is reported, cleared
            // and the condition refreshed after 1 s.
            if (!errorMsg.equals("")) {
                retryCount = 0;
                showCommandError(commando, errorMsg);
                currentCommand = null;
                handler.sendEmptyMessageDelayed(5, 1000L);
            }
        }
    }

    /**
     * The command describes the state the vehicle reports; this version only closes the loading
     * dialog and toasts, so an override can use the command to update its controls.
     */
    protected void showCommandResult(CipherCommand cipherCommand, String resultMsg) {
        AlertUtils.dismissDialog(loadingDialog);
        AlertUtils.showToast(resultMsg);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // Either view may be missing from a layout; every later use checks for null.
        refreshScrollView = (PullToRefreshScrollView) findViewById(R.id.scrollView);
        updateTimeView = (TextView) findViewById(R.id.time_update);
        if (refreshScrollView != null) {
            refreshScrollView.getHeaderLayout().setRefreshingLabel(getResources().getString(R.string.pull_to_refresh_progress_rotate_refreshing_label));
            refreshScrollView.setOnRefreshListener(this);
            // Pull-to-refresh is enabled 1 s later through Handler code 6.
            handler.sendEmptyMessageDelayed(6, 1000L);
        }
    }


    /**
     * 显示确认弹窗
     *
     * @param index         对话框序号，回调时传回
     * @param msg           对话框显示文字
     * @param positiveLabel 确认按钮文字
     * @param negativeLabel 取消按钮文字
     */
    public void showConfirmDialog(final int index, String cmd, String msg, String positiveLabel, String negativeLabel) {
        if (dialog != null) {
            dialog.dismiss();
        }
        dialog = new MessageDialog.Builder(VehicleControlActivity.this)
                .setTitle(cmd)
                .setMessage(msg)
                .setNegativeButton(negativeLabel, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        dialogListener.onButtonClick(dialog, index, STATE_ONE);

                        dialog.dismiss();
                    }
                })
                .setPositiveButton(positiveLabel, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialogListener.onButtonClick(dialog, index, STATE_TWO - 2);
                        dialog.dismiss();
                    }
                })
                .create();
        dialog.show();
    }

    public boolean handleFrontDefog(HashMap<String, String> stateMap, CipherCommand cipherCommand) {
        // Confirms front defog against the DEFOGOPEN code; the rpm value tells open from close.
        boolean isStatusMatch = isCommandMatch(cipherCommand, CarCommand.DEFOGOPEN.getEncryptedCode());
        String defog = getStatusValue(stateMap, "str_DEFOG_FRONT");
        String command = cipherCommand.rpm;
        boolean result = false;
        String acc = getStatusValue(stateMap, "str_AC_STATUS_SYSTEM");
        // With the AC system off, front defog counts as off whatever it reports, so a close
        // request is confirmed.
        if ("OFF".equals(acc)) {
            defog = "OFF";
        }
        int state = -1;
        String resultMsg = "";
        switch (defog) {
            case "OFF":
                state = 0;
                break;


            case "ON":
                state = 1;
                break;

        }
        switch (state) {
            case 0:
                if (isStatusMatch) {
                    if (command.equals(CarCommand.DEFOGCLOSE.getEncryptedValue())) {
                        resultMsg = "前车窗除雾关闭设置成功";
                        result = true;
                    } else if (retryCount >= this.retryLimit) {
                        result = true;
                        resultMsg = "前车窗除雾设置失败";
                    } else {
                        result = false;
                    }
                } else {
                    result = false;
                }
                CipherCommand command1 = new CipherCommand(CarCommand.DEFOGCLOSE.getEncryptedCode(), CarCommand.DEFOGCLOSE.getEncryptedValue());
                showCommandResult(command1, resultMsg);
                break;
            case 1:
                if (isStatusMatch) {
                    if (command.equals(CarCommand.DEFOGOPEN.getEncryptedValue())) {
                        resultMsg = "前车窗除雾开启设置成功";
                        result = true;
                    } else if (retryCount >= this.retryLimit) {
                        result = true;
                        resultMsg = "前车窗除雾设置失败";
                    } else {
                        result = false;
                    }
                } else {
                    result = false;
                }
                CipherCommand command2 = new CipherCommand(CarCommand.DEFOGOPEN.getEncryptedCode(), CarCommand.DEFOGOPEN.getEncryptedValue());
                showCommandResult(command2, resultMsg);
                break;

        }
        return !isStatusMatch || result;
    }

    public boolean handleSeatHeat(HashMap<String, String> stateMap, CipherCommand cipherCommand, String seat) {
        boolean isStatusMatch = isCommandMatch(cipherCommand, seat);
        String command = cipherCommand.rpm;
        String seatHeated = "";
        String name = "";
        // The seat code chooses the status key: MAINCHAIR01's code reads the driver seat,
        // VICECHAIR01's the passenger seat; any other code leaves the text empty, no state branch
        // runs, and the method returns !isStatusMatch.
        boolean refresh = seat.equals(CarCommand.MAINCHAIR01.getEncryptedCode());
        if (refresh) {//主驾
            seatHeated = getStatusValue(stateMap, "str_AC_DRI_SEAT_HEATED");
            name = "主座椅加热";
        } else if (seat.equals(CarCommand.VICECHAIR01.getEncryptedCode())) {
            seatHeated = getStatusValue(stateMap, "str_AC_ASS_SEAT_HEATED");
            name = "副座椅加热";
        }
        boolean result = false;
        String resultMsg = "";
        int state = -1;
        switch (seatHeated) {
            case "OFF":
                state = 0;
                break;
            case "Level1 Heated":
                state = 1;
                break;
            case "Level2 Heated":
                state = 2;
                break;
        }
        // OFF is checked against MAINCHAIR03's value, level 1 against MAINCHAIR01's and level 2
        // against MAINCHAIR02's; these values serve both seats.
        switch (state) {
            case 0:
                if (isStatusMatch) {
                    if (command.equals(CarCommand.MAINCHAIR03.getEncryptedValue())) {
                        resultMsg = name + "关闭设置成功";
                        result = true;
                    } else if (retryCount >= this.retryLimit) {
                        result = true;
                        resultMsg = name + "设置失败";
                    } else {
                        result = false;
                    }
                } else {
                    result = false;
                }
                // Reported with the seat's own code so each seat's display is updated separately.
                CipherCommand command1 = new CipherCommand(seat, CarCommand.MAINCHAIR03.getEncryptedValue());
                showCommandResult(command1, resultMsg);
                break;
            case 2:
                if (isStatusMatch) {
                    if (command.equals(CarCommand.MAINCHAIR02.getEncryptedValue())) {
                        resultMsg = name + "设置成功:二级";
                        result = true;
                    } else if (retryCount >= this.retryLimit) {
                        result = true;
                        resultMsg = name + "设置失败";
                    } else {
                        result = false;
                    }
                } else {
                    result = false;
                }
                CipherCommand command3 = new CipherCommand(seat, CarCommand.MAINCHAIR02.getEncryptedValue());
                showCommandResult(command3, resultMsg);
                break;
            case 1:
                if (isStatusMatch) {
                    if (command.equals(CarCommand.MAINCHAIR01.getEncryptedValue())) {
                        resultMsg = name + "设置成功:一级";
                        result = true;
                    } else if (retryCount >= this.retryLimit) {
                        result = true;
                        resultMsg = name + "设置失败";
                    } else {
                        result = false;
                    }
                } else {
                    result = false;
                }
                CipherCommand command2 = new CipherCommand(seat, CarCommand.MAINCHAIR01.getEncryptedValue());
                showCommandResult(command2, resultMsg);
                break;


        }
        return !isStatusMatch || result;
    }

    /**
     * 根据key获取车况状态
     */
    private String getStatusValue(HashMap<String, String> data, String key) {
        // Returns null for a missing key.
        return data.get(key);
    }

    /**
     * With the engine running each climate and seat handler joins the result; with it stopped the
     * controls are reset and the result is true, so pending climate commands do not hold up
     * polling.
     */
    public boolean handleAllStatus(HashMap<String, String> stateMap, CipherCommand cipherCommand, boolean on) {
        boolean allOn = true;
        if (on) {//引擎运行时处理空调、除雾、加热车况
            if (stateMap != null && stateMap.size() > 0) {
                allOn = allOn & handleAcSwitch(stateMap, cipherCommand);
                allOn = allOn & handleAcTemperature(stateMap, cipherCommand);
                allOn = allOn & handleFrontDefog(stateMap, cipherCommand);
                allOn = allOn & handleRearDefog(stateMap, cipherCommand);
                // Refreshed on every running-engine record.
                String seatHeats = stateMap.get("str_AC_SEAT_HEATED_VD");
                if ("不支持".equals(seatHeats)) {
                    seatHeatedSupported = false;
                } else {
                    seatHeatedSupported = true;
                }
                allOn = allOn & handleSeatHeat(stateMap, cipherCommand, CarCommand.MAINCHAIR03.getEncryptedCode());
                allOn = allOn & handleSeatHeat(stateMap, cipherCommand, CarCommand.VICECHAIR03.getEncryptedCode());
            }
        } else {//引擎未运行时重置相关状态
            // The six controls are shown in their off state with empty messages; the temperature
            // uses a fixed encrypted value.
            showCommandResult(new CipherCommand(CarCommand.ACCLOSE.getEncryptedCode(), CarCommand.ACCLOSE.getEncryptedValue()), "");
            showCommandResult(new CipherCommand(CarCommand.ACTEMP.getEncryptedCode(), "kx/9vA2yWp4="), "");
            showCommandResult(new CipherCommand(CarCommand.DEFOGCLOSE.getEncryptedCode(), CarCommand.DEFOGCLOSE.getEncryptedValue()), "");
            showCommandResult(new CipherCommand(CarCommand.CLOSEWINDOWHEATING.getEncryptedCode(), CarCommand.CLOSEWINDOWHEATING.getEncryptedValue()), "");
            showCommandResult(new CipherCommand(CarCommand.MAINCHAIR03.getEncryptedCode(), CarCommand.MAINCHAIR03.getEncryptedValue()), "");
            showCommandResult(new CipherCommand(CarCommand.VICECHAIR03.getEncryptedCode(), CarCommand.VICECHAIR03.getEncryptedValue()), "");
        }
        return allOn;
    }

    public boolean sendWindowCommand(String cmd, String rpm) {
        // A single window reporting "Invalid" on the last parse is refused with a toast before
        // anything is sent.
        if ((windowInvalid[0] && CarCommand.LEFTFRONTWINDOW.getEncryptedCode().equals(cmd)) ||
                (windowInvalid[1] && CarCommand.RIGHTFRONTWINDOW.getEncryptedCode().equals(cmd)) ||
                (windowInvalid[2] && CarCommand.LEFTBACKWINDOW.getEncryptedCode().equals(cmd)) ||
                (windowInvalid[3] && CarCommand.RIGHTBACKWINDOW.getEncryptedCode().equals(cmd))) {
            AlertUtils.showToast(getResources().getString(R.string.window_invalid));
            return false;
        }
        // The one-key command is refused when any window is invalid, naming all of them.
        if (CarCommand.ALLWINDOW.getEncryptedCode().equals(cmd)) {
            String invalidWindowName = "";
            if (windowInvalid[0]) {
                invalidWindowName = invalidWindowName + "、左前窗";
            }
            if (windowInvalid[1]) {
                invalidWindowName = invalidWindowName + "、右前窗";

            }
            if (windowInvalid[2]) {
                invalidWindowName = invalidWindowName + "、左后窗";
            }
            if (windowInvalid[3]) {
                invalidWindowName = invalidWindowName + "、右后窗";
            }
            if (invalidWindowName.length() > 0) {
                // Names are joined with a leading "、" that substring(1) removes: windows 0 and 2
                // give "、左前窗、左后窗", shown as "左前窗、左后窗".
                AlertUtils.showToast(invalidWindowName.substring(1) + getResources().getString(R.string.window_invalid));
                return false;
            }
        }

        // Wraps the pair and follows executeCommand's checks and result.
        return executeCommand(new CipherCommand(cmd, rpm));
    }

    protected void updateLoadingDialog(CipherCommand currentCommand) {
        // An already open loading dialog is left alone; otherwise one opens only for the listed
        // commands, since window and lock commands rely on the condition result to close it.
        boolean b = loadingDialog != null && loadingDialog.isShowing();
        if (!b) {
            b = CarCommand.ALLWINDOW.getEncryptedCode().equals(currentCommand.cmd)
                    || CarCommand.ACTEMP.getEncryptedCode().equals(currentCommand.cmd)
                    || CarCommand.ACOPEN.getEncryptedCode().equals(currentCommand.cmd)
                    || CarCommand.DEFOGOPEN.getEncryptedCode().equals(currentCommand.cmd)
                    || CarCommand.OPENWINDOWHEATING.getEncryptedCode().equals(currentCommand.cmd)
                    || CarCommand.MAINCHAIR03.getEncryptedCode().equals(currentCommand.cmd)
                    || CarCommand.VICECHAIR03.getEncryptedCode().equals(currentCommand.cmd);
            if (b) { //支持车窗一键开关、空调温度、空调开关、前窗除雾开关、后窗加热开关、座椅加热的等待框
                loadingDialog = AlertUtils.showDialog(getActivityContext()); //显示设置进度框
            }
        }
    }

    protected void showCommandError(CipherCommand command, String resultMsg) {
        // A find-car error without text gets the "寻车设置失败" text.
        if (command != null && command.cmd.equals(CarCommand.FINDCAROPEN.getEncryptedCode()) && TextUtils.isEmpty(resultMsg)) {
            resultMsg = "寻车设置失败";
        }
        // The toast is skipped while the confirmation dialog is open, but the loading dialog is
        // always closed.
        if (dialog == null || !dialog.isShowing()) {
            AlertUtils.showToast(resultMsg);
        }
        AlertUtils.dismissDialog(loadingDialog);
    }

    @Override
    public void onRefresh(PullRefresh refreshView) {
        queryCarStatus();
    }
}
