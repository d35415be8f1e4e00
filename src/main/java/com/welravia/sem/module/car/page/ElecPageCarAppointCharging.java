/*
 * Lets the user schedule vehicle charging with a 24-hour time picker, seven weekday toggles, a
 * weekly-repeat switch and a charging on/off switch, and sends the result through the inherited
 * booking calls. A weekday's selected state is stored only in its text color: orange means
 * selected and white means not. The string appointMode carries the current step between the click
 * handlers, the switch listeners, the main-thread handler and the request callbacks, and it
 * decides what a successful reply does. Pressing the appoint button submits at once if a security
 * code was accepted within ten minutes, and otherwise asks for the code first. Turning charging
 * off submits mode "0". A successful reply to that waits ten seconds on a timer and then submits
 * mode "2" through the handler.
 */
package com.welravia.sem.module.car.page;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.TimePicker;

import app.common.http.ApiResponse;
import app.common.http.CommandRequest;
import app.music.page.BookingRequests;
import app.car.dto.ReserveChargeInfo;

import com.welravia.common.util.AlertUtils;
import com.welravia.common.util.DateTimeUtils;
import com.welravia.common.util.PreferenceUtils;
import com.welravia.common.view.HeaderLayout;
import com.welravia.common.view.SwitchView;
import com.welravia.common.view.dialog.MessageDialog2;
import com.welravia.common.view.dialog.ProgressDialog;
import com.google.gson.Gson;
import com.zq.iov.R;

import java.lang.reflect.Field;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Registers itself as the click listener for the seven weekday views and the appoint button, so
 * all those taps go through onClick.
 */
public class ElecPageCarAppointCharging extends BookingRequests implements View.OnClickListener {
    TimePicker timePicker;
    TextView mondayText;
    TextView tuesdayText;
    TextView wednesdayText;
    TextView thursdayText;
    TextView fridayText;
    TextView saturdayText;
    TextView sundayText;
    TextView appointTimeText;
    SwitchView repeatSwitch;
    SwitchView chargeSwitch;
    View chargeSettingLayout;
    Button appointButton;
    /**
     * A new dialog is assigned each time a request starts. The error callback and the success
     * branches that end a flow dismiss it.
     */
    private ProgressDialog loadingDialog;

    /**
     * Built on first use by showPasswordDialog and reused after that. Handler message 1 relies on
     * it already existing.
     */
    private MessageDialog2 passwordDialog;

    /**
     * Reads the selection back from each weekday's text color, since no other record of it is
     * kept. It checks the days in fixed order, Monday as 1 through Sunday as 7, and joins them
     * with commas. For example, Monday and Friday selected gives "1,5", and nothing selected gives
     * an empty string.
     */
    private String getSelectedDays() {
        String days = "";
        if (mondayText.getCurrentTextColor() == getResources().getColor(R.color.orangeFF)) {
            days += "1,";
        }
        if (tuesdayText.getCurrentTextColor() == getResources().getColor(R.color.orangeFF)) {
            days += "2,";
        }
        if (wednesdayText.getCurrentTextColor() == getResources().getColor(R.color.orangeFF)) {
            days += "3,";
        }
        if (thursdayText.getCurrentTextColor() == getResources().getColor(R.color.orangeFF)) {
            days += "4,";
        }
        if (fridayText.getCurrentTextColor() == getResources().getColor(R.color.orangeFF)) {
            days += "5,";
        }
        if (saturdayText.getCurrentTextColor() == getResources().getColor(R.color.orangeFF)) {
            days += "6,";
        }
        if (sundayText.getCurrentTextColor() == getResources().getColor(R.color.orangeFF)) {
            days += "7,";
        }
        // Removes the comma left after the last appended day, so "1,5," becomes "1,5".
        if (days != "") {
            days = days.substring(0, days.length() - 1);
        }
        return days;
    }

    /**
     * Hands result code 1 with an empty intent back to the caller and closes the page. Its one
     * caller is the successful mode "1" reply.
     */
    private void finishWithResult() {
        Intent intent = new Intent();
        setResult(1, intent);
        finish();
    }

    /**
     * True only when the flag is set and the stored time is under ten minutes old. That time is
     * written as Date.toString() text when the security code is accepted, and it is parsed back
     * here with DateTimeUtils.parseDateToString. Text that cannot be parsed counts as not
     * validated.
     */
    public boolean isValidated() {
        String lastValidated = PreferenceUtils.getString("elecCarAppointChargingValidate", "");
        Boolean isValidated = PreferenceUtils.getBoolean("isElecCarAppointChargingValidate", false);
        // A missing time or a false flag fails here, before any date parsing is tried.
        if (lastValidated.equals("") || !isValidated)
            return false;
        Date lastDate = DateTimeUtils.parseDateToString(lastValidated);
        if (lastDate == null)
            return false;
        if (DateTimeUtils.isWithinTenMinutes(lastDate, new Date()))
            return true;
        else
            return false;
    }

    /**
     * Puts the form back to its defaults: every weekday white on the plain circle, charging switch
     * on, picker at 10:00 and repeat off. It runs when charging is switched on and when a loaded
     * booking has an unrecognised flag.
     */
    public void resetViews() {
        mondayText.setTextColor(getResources().getColor(R.color.white));
        mondayText.setBackgroundResource(R.drawable.textview_circle);

        tuesdayText.setTextColor(getResources().getColor(R.color.white));
        tuesdayText.setBackgroundResource(R.drawable.textview_circle);

        wednesdayText.setTextColor(getResources().getColor(R.color.white));
        wednesdayText.setBackgroundResource(R.drawable.textview_circle);

        thursdayText.setTextColor(getResources().getColor(R.color.white));
        thursdayText.setBackgroundResource(R.drawable.textview_circle);

        fridayText.setTextColor(getResources().getColor(R.color.white));
        fridayText.setBackgroundResource(R.drawable.textview_circle);

        saturdayText.setTextColor(getResources().getColor(R.color.white));
        saturdayText.setBackgroundResource(R.drawable.textview_circle);

        sundayText.setTextColor(getResources().getColor(R.color.white));
        sundayText.setBackgroundResource(R.drawable.textview_circle);

        chargeSwitch.setChecked(true, false);
        timePicker.setCurrentHour(10);
        timePicker.setCurrentMinute(00);
        repeatSwitch.setIsChecked(false);
    }

    /**
     * The confirm button passes the entered code to sendEncodedBooking and then closes the dialog.
     * Cancel only closes it.
     */
    public void showPasswordDialog() {
        if (passwordDialog == null) {
            passwordDialog = new MessageDialog2.Builder(this)
                    .setTitle("请输入安全码")
                    .setNegativeButton("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            String carPassword = passwordDialog.consumeInput();
                            sendEncodedBooking(carPassword);
                            passwordDialog.dismiss();
                        }
                    })
                    .setPositiveButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            passwordDialog.dismiss();
                        }
                    })
                    .create();
        }

        // The mode is set on every opening, including the reuse of an existing dialog, before it
        // is shown.
        passwordDialog.setMode(1);
        passwordDialog.show();
        // Input focus and the soft keyboard are requested 100 ms later through handler message 1,
        // so that they run after the show call has been processed on the main looper.
        handler.sendEmptyMessageDelayed(1, 100);
    }

    /**
     * For any failed request, this hides the loading dialog and shows the response's error text as
     * a toast.
     */
    @Override
    public void onRequestError(CommandRequest request, ApiResponse response) {
        super.onRequestError(request, response);
        AlertUtils.dismissDialog(loadingDialog);
        AlertUtils.showShortToast(getPageActivity(), response.getErrorMessage());
        // In mode "2" the settings layout is hidden elsewhere, so it is made visible again here
        // and the user can still change it after the error.
        if (appointMode.equals("2")) {
            chargeSettingLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows the loading dialog and asks for the current booking. A successful reply is parsed in
     * onRequestResult and applied by applyAppointInfo.
     */
    @Override
    public void onSaveState(Bundle bundle) {
        loadingDialog = AlertUtils.showDialog(getPageActivity());
        requestBookingList();
    }

    /**
     * Packs the form into the submitBooking arguments: the time text, "1" or "0" from the repeat
     * switch, the comma-joined day numbers and the given mode. Time text of exactly five
     * characters, such as "07:30", gets ":00" added to become "07:30:00". Longer text, such as
     * "07:30:00" from the picker listener, is sent as it is.
     */
    public void submitAppoint(String appointType) {
        String appointDays = getSelectedDays();
        String weeklyRepeat = (repeatSwitch.isChecked() ? "1" : "0");
        String times = appointTimeText.getText().toString();
        if (times.length() == 5) {
            submitBooking(times + ":00", weeklyRepeat, appointDays, appointType);
        } else {
            submitBooking(times, weeklyRepeat, appointDays, appointType);
        }
    }

    /**
     * The appoint button is handled first and returns early. Weekday taps act only while repeat is
     * on, so with repeat off a tap changes nothing.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.appoint) {
            // Within ten minutes of an accepted code, mode "1" is submitted at once. Otherwise the
            // code dialog opens, and once the code is accepted handler message 2 submits mode "1".
            if (isValidated()) {
                loadingDialog = AlertUtils.showDialog(getPageActivity());
                appointMode = "1";
                submitAppoint(appointMode);
            } else {
                showPasswordDialog();
            }
            return;
        }
        if (!repeatSwitch.isChecked()) {
            return;
        }
        switch (view.getId()) {
            // Each weekday flips between white text on the plain circle and orange text on the
            // selected circle. getSelectedDays compares against exactly these colors, so the color
            // resource must match in both places.
            case R.id.monday:
                if (mondayText.getCurrentTextColor() == getResources().getColor(R.color.white)) {
                    mondayText.setTextColor(getResources().getColor(R.color.orangeFF));
                    mondayText.setBackgroundResource(R.drawable.textview_circle_selected);
                } else {
                    mondayText.setTextColor(getResources().getColor(R.color.white));
                    mondayText.setBackgroundResource(R.drawable.textview_circle);
                }
                break;
            case R.id.tuesday:
                if (tuesdayText.getCurrentTextColor() == getResources().getColor(R.color.white)) {
                    tuesdayText.setTextColor(getResources().getColor(R.color.orangeFF));
                    tuesdayText.setBackgroundResource(R.drawable.textview_circle_selected);
                } else {
                    tuesdayText.setTextColor(getResources().getColor(R.color.white));
                    tuesdayText.setBackgroundResource(R.drawable.textview_circle);
                }
                break;
            case R.id.wednesday:
                if (wednesdayText.getCurrentTextColor() == getResources().getColor(R.color.white)) {
                    wednesdayText.setTextColor(getResources().getColor(R.color.orangeFF));
                    wednesdayText.setBackgroundResource(R.drawable.textview_circle_selected);
                } else {
                    wednesdayText.setTextColor(getResources().getColor(R.color.white));
                    wednesdayText.setBackgroundResource(R.drawable.textview_circle);
                }
                break;
            case R.id.thursday:
                if (thursdayText.getCurrentTextColor() == getResources().getColor(R.color.white)) {
                    thursdayText.setTextColor(getResources().getColor(R.color.orangeFF));
                    thursdayText.setBackgroundResource(R.drawable.textview_circle_selected);
                } else {
                    thursdayText.setTextColor(getResources().getColor(R.color.white));
                    thursdayText.setBackgroundResource(R.drawable.textview_circle);
                }
                break;
            case R.id.friday:
                if (fridayText.getCurrentTextColor() == getResources().getColor(R.color.white)) {
                    fridayText.setTextColor(getResources().getColor(R.color.orangeFF));
                    fridayText.setBackgroundResource(R.drawable.textview_circle_selected);
                } else {
                    fridayText.setTextColor(getResources().getColor(R.color.white));
                    fridayText.setBackgroundResource(R.drawable.textview_circle);
                }
                break;
            case R.id.saturday:
                if (saturdayText.getCurrentTextColor() == getResources().getColor(R.color.white)) {
                    saturdayText.setTextColor(getResources().getColor(R.color.orangeFF));
                    saturdayText.setBackgroundResource(R.drawable.textview_circle_selected);
                } else {
                    saturdayText.setTextColor(getResources().getColor(R.color.white));
                    saturdayText.setBackgroundResource(R.drawable.textview_circle);
                }
                break;
            case R.id.sunday:
                if (sundayText.getCurrentTextColor() == getResources().getColor(R.color.white)) {
                    sundayText.setTextColor(getResources().getColor(R.color.orangeFF));
                    sundayText.setBackgroundResource(R.drawable.textview_circle_selected);
                } else {
                    sundayText.setTextColor(getResources().getColor(R.color.white));
                    sundayText.setBackgroundResource(R.drawable.textview_circle);
                }
                break;
        }
    }

    @Override
    public void initHeader(Bundle savedInstanceState, HeaderLayout headerLayout) {
        headerLayout.setTitle("预约充电时间");
        headerLayout.setActivity(getPageActivity());
        headerLayout.setBackgroundResource(R.drawable.layer_list_under_line_white_10);
    }

    @Override
    public void onCreate2(Bundle savedInstanceState) {
        timePicker = findViewById(R.id.tpPicker);
        mondayText = findViewById(R.id.monday);
        tuesdayText = findViewById(R.id.tuesday);
        wednesdayText = findViewById(R.id.wednesday);
        thursdayText = findViewById(R.id.thursday);
        fridayText = findViewById(R.id.friday);
        saturdayText = findViewById(R.id.saturday);
        sundayText = findViewById(R.id.sunday);
        appointTimeText = findViewById(R.id.appointtime);
        repeatSwitch = findViewById(R.id.repeat);
        chargeSwitch = findViewById(R.id.appoint_charge);
        appointButton = findViewById(R.id.appoint);
        chargeSettingLayout = findViewById(R.id.charge_setting_layout);

        mondayText.setOnClickListener(this);
        tuesdayText.setOnClickListener(this);
        wednesdayText.setOnClickListener(this);
        thursdayText.setOnClickListener(this);
        fridayText.setOnClickListener(this);
        saturdayText.setOnClickListener(this);
        sundayText.setOnClickListener(this);
        appointButton.setOnClickListener(this);

        // 24-hour mode makes the hour passed to the listener fall in 0 to 23, which fits the
        // two-digit hour written into appointTimeText.
        timePicker.setIs24HourView(true);
        timePicker.setCurrentMinute(0);
        timePicker.setCurrentHour(10);

        timePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
            @Override
            public void onTimeChanged(TimePicker timePicker, int i, int i1) {
                // Writes HH:mm:ss with zero padding. For example, hour 7 and minute 5 give
                // "07:05:00", which submitAppoint passes on unchanged because it is longer than
                // five characters.
                appointTimeText.setText((String.format("%02d", i) + ":" + String.format("%02d", i1) + ":00"));
            }
        });

        // TimePicker has no public getter for its hour and minute spinners, so their platform ids
        // are looked up by the names "hour" and "minute" in the system resources.
        Resources systemResources = Resources.getSystem();
        int hourNumberPickerId = systemResources.getIdentifier("hour", "id", "android");
        int minuteNumberPickerId = systemResources.getIdentifier("minute", "id", "android");
        NumberPicker hourNumberPicker = (NumberPicker) timePicker.findViewById(hourNumberPickerId);
        NumberPicker minuteNumberPicker = (NumberPicker) timePicker.findViewById(minuteNumberPickerId);

        //隐藏timepicker组件的分割线
        hideNumberPickerDivider(hourNumberPicker);
        hideNumberPickerDivider(minuteNumberPicker);

        // Turning repeat off clears every weekday, so a non-repeating booking is submitted with an
        // empty day list.
        repeatSwitch.setOnChangedListener(new SwitchView.OnSwitchChangeListener() {
            @Override
            public void onCheckedChanged(SwitchView t, boolean isChecked, boolean animated) {
                if (!isChecked) {
                    mondayText.setTextColor(getResources().getColor(R.color.white));
                    mondayText.setBackgroundResource(R.drawable.textview_circle);

                    tuesdayText.setTextColor(getResources().getColor(R.color.white));
                    tuesdayText.setBackgroundResource(R.drawable.textview_circle);

                    wednesdayText.setTextColor(getResources().getColor(R.color.white));
                    wednesdayText.setBackgroundResource(R.drawable.textview_circle);

                    thursdayText.setTextColor(getResources().getColor(R.color.white));
                    thursdayText.setBackgroundResource(R.drawable.textview_circle);

                    fridayText.setTextColor(getResources().getColor(R.color.white));
                    fridayText.setBackgroundResource(R.drawable.textview_circle);

                    saturdayText.setTextColor(getResources().getColor(R.color.white));
                    saturdayText.setBackgroundResource(R.drawable.textview_circle);

                    sundayText.setTextColor(getResources().getColor(R.color.white));
                    sundayText.setBackgroundResource(R.drawable.textview_circle);
                }
            }
        });

        // Switching charging on shows the settings and resets the form. Switching it off only
        // hides the settings when the mode is "2". In any other mode it submits mode "0", and a
        // successful reply to that starts the delayed follow-up in onRequestResult.
        chargeSwitch.setOnChangedListener(new SwitchView.OnSwitchChangeListener() {
            @Override
            public void onCheckedChanged(SwitchView t, boolean isChecked, boolean animated) {
                if (isChecked) {
                    chargeSettingLayout.setVisibility(View.VISIBLE);
                    resetViews();
                } else {
                    if (appointMode.equals("2")) {
                        chargeSettingLayout.setVisibility(View.INVISIBLE);
                    } else {
                        loadingDialog = AlertUtils.showDialog(getPageActivity());
                        appointMode = "0";
                        submitAppoint(appointMode);
                    }
                }
            }
        });
    }

    //隐藏timepicker组件的分割线方法
    private void hideNumberPickerDivider(NumberPicker numberPicker) {
        // Uses reflection to replace the picker's private mSelectionDivider drawable with a
        // transparent one, then redraws the picker. If the field is missing or cannot be set, a
        // warning is logged and the divider stays visible.
        int childCount = numberPicker.getChildCount();//获得组件的子组件数量
        for (int i = 0; i < childCount; i++) {
            try {
                Field selectionDivider = numberPicker.getClass().getDeclaredField("mSelectionDivider");//通过反射找的mSelectionDivider这个Field
                selectionDivider.setAccessible(true);//设置该Field是可访问的
                selectionDivider.set(numberPicker, new ColorDrawable(getResources().getColor(R.color.transparent)));//将这个mSelectionDivider的颜色设置成透明
                numberPicker.invalidate();//刷新该控件
            } catch (NoSuchFieldException e) {
                Log.w("setNumberPickerTxtClr", e);
            } catch (IllegalAccessException e) {
                Log.w("setNumberPickerTxtClr", e);
            } catch (IllegalArgumentException e) {
                Log.w("setNumberPickerTxtClr", e);
            }
        }
    }

    @Override
    public void onRequestResult(CommandRequest request, ApiResponse response) {
        super.onRequestResult(request, response);
        try {
            String status = response.getStatus();
            if (status.equals("ok")) {
                // For the first string, appointMode decides the outcome: "1" confirms and closes
                // the page, "0" waits before a follow-up, and "2" reports the cancellation and
                // hides the settings.
                if (request.getLocalCommand().equals("5jB1Ru+DGi3MAfac6icIHTxw5snPORcorNv9VxyXrq4l5eKuKLM3Uw==")) {
                    if (appointMode.equals("1")) {
                        AlertUtils.dismissDialog(loadingDialog);
                        AlertUtils.showShortToast(getPageActivity(), "设置成功，请下拉刷新车辆状态");
                        finishWithResult();
                    } else if (appointMode.equals("0")) {
                        // The timer is created lazily. Its task runs on the timer's own thread
                        // 10000 ms later, so it only posts message 3 to the main-thread handler,
                        // which submits mode "2". It then cancels the timer so the one-millisecond
                        // period does not repeat. The loading dialog shown when the switch was
                        // turned off stays up until the mode "2" reply or an error dismisses it.
                        if (timer == null) {
                            timer = new Timer();
                        }
                        TimerTask timerTask = new TimerTask() {
                            @Override
                            public void run() {
                                handler.sendEmptyMessage(3);
                                timer.cancel();
                            }
                        };
                        timer.schedule(timerTask, 10000, 1);
                    } else if (appointMode.equals("2")) {
                        AlertUtils.dismissDialog(loadingDialog);
                        AlertUtils.showShortToast(getPageActivity(), "取消预约充电成功");
                        chargeSettingLayout.setVisibility(View.INVISIBLE);
                    }

                } else if (request.getLocalCommand().equals("5jB1Ru+DGi3MAfac6icIHedKej3T+52/mRF2vkppniY+qI49ENkSmA==")) {
                    // For the second string, the accepted-code flag and time read by isValidated
                    // are stored. After 200 ms, message 2 submits mode "1", so the button tap that
                    // opened the code dialog still ends in a submission.
                    AlertUtils.dismissDialog(loadingDialog);
                    AlertUtils.showToast("安全码验证成功");
                    validated = true;
                    PreferenceUtils.putBoolean("isElecCarAppointChargingValidate", true);
                    PreferenceUtils.putString("elecCarAppointChargingValidate", String.valueOf(new Date()));
                    handler.sendEmptyMessageDelayed(2, 200);
                } else if (request.getLocalCommand().equals("5jB1Ru+DGi3MAfac6icIHTxw5snPORcoGY+YTUKImbN2XhBP1Le1AA==")) {
                    // For the third string, the whole response is turned back into JSON, parsed as
                    // ReserveChargeInfo and copied into the form.
                    AlertUtils.dismissDialog(loadingDialog);
                    ReserveChargeInfo appointInfo = new Gson().fromJson(response.toJsonString(), ReserveChargeInfo.class);
                    applyAppointInfo(appointInfo);
                }
            }
        } catch (Exception e) {
            Log.e("", e.toString());
        }
    }

    /**
     * Flags "1" and "0" are treated the same way: the mode becomes "1", charging is switched on,
     * and the listed days, the repeat setting and the time are copied in. Flag "2" hides the
     * settings and sets mode "2". Any other flag resets the form.
     */
    private void applyAppointInfo(ReserveChargeInfo appointInfo) {
        if (appointInfo.getFlag().equals("1") || appointInfo.getFlag().equals("0")) {
            appointMode = "1";
            chargeSwitch.setChecked(true, false);
            if (!TextUtils.isEmpty(appointInfo.getDays())) {
                // Days are comma-separated numbers from 1 for Monday to 7 for Sunday, the same
                // numbering getSelectedDays produces. Entries matching no case are skipped. Days
                // are only marked here, never cleared, so any days already selected stay selected.
                String tempArray[] = appointInfo.getDays().split(",");
                for (int i = 0; i < tempArray.length; i++) {
                    switch (tempArray[i]) {
                        case "1":
                            mondayText.setTextColor(getResources().getColor(R.color.orangeFF));
                            mondayText.setBackgroundResource(R.drawable.textview_circle_selected);
                            break;
                        case "2":
                            tuesdayText.setTextColor(getResources().getColor(R.color.orangeFF));
                            tuesdayText.setBackgroundResource(R.drawable.textview_circle_selected);
                            break;
                        case "3":
                            wednesdayText.setTextColor(getResources().getColor(R.color.orangeFF));
                            wednesdayText.setBackgroundResource(R.drawable.textview_circle_selected);
                            break;
                        case "4":
                            thursdayText.setTextColor(getResources().getColor(R.color.orangeFF));
                            thursdayText.setBackgroundResource(R.drawable.textview_circle_selected);
                            break;
                        case "5":
                            fridayText.setTextColor(getResources().getColor(R.color.orangeFF));
                            fridayText.setBackgroundResource(R.drawable.textview_circle_selected);
                            break;
                        case "6":
                            saturdayText.setTextColor(getResources().getColor(R.color.orangeFF));
                            saturdayText.setBackgroundResource(R.drawable.textview_circle_selected);
                            break;
                        case "7":
                            sundayText.setTextColor(getResources().getColor(R.color.orangeFF));
                            sundayText.setBackgroundResource(R.drawable.textview_circle_selected);
                            break;
                    }
                }
            }
            repeatSwitch.setIsChecked(appointInfo.getWeeklyRepeat().equals("1"));
            // A stored time such as "07:30" is shown as "07:30:00", and submitAppoint later sends
            // it unchanged because it is longer than five characters.
            appointTimeText.setText(appointInfo.getTime() + ":00");
            // The picker is set only when the time has at least five characters. The hour comes
            // from positions 0 and 1 and the minute from positions 3 and 4, so "07:30" gives 7 and
            // 30. Non-digits in those positions make Integer.valueOf throw, and the catch in
            // onRequestResult logs it.
            if (appointInfo.getTime().length() >= 5) {
                timePicker.setCurrentHour(Integer.valueOf(appointInfo.getTime().substring(0, 2)));
                timePicker.setCurrentMinute(Integer.valueOf(appointInfo.getTime().substring(3, 5)));
            }

        } else if (appointInfo.getFlag().equals("2")) {
            chargeSettingLayout.setVisibility(View.GONE);
            appointMode = "2";
        } else {
            resetViews();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.elec_car_appoint_charging;
    }

    /**
     * Runs three deferred steps on the main looper. Message 1 focuses the code input and opens the
     * keyboard. Message 2 shows the loading dialog and submits mode "1" after the code is
     * accepted. Message 3 submits mode "2" after the timer's wait, which moves the timer thread's
     * work onto the UI thread.
     */
    Handler handler = new Handler(Looper.getMainLooper()) {
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            switch (msg.what) {
                case 1://弹出安全码输入法
                    passwordDialog.focusInput();
                    showInputMethod(passwordDialog.getInputView());
                    break;
                case 2://设置预约充电
                    appointMode = "1";
                    loadingDialog = AlertUtils.showDialog(getPageActivity());
                    submitAppoint(appointMode);
                    break;
                case 3:
                    appointMode = "2";//取消预约充电
                    submitAppoint(appointMode);
                    break;
            }
        }
    };

    /**
     * Read by the result, error and switch handlers. It is set to "1", "0" or "2" by the button,
     * the charging switch, the handler and applyAppointInfo. It starts as "" rather than null, so
     * the equals checks on it never fail before a booking has been loaded.
     */
    String appointMode = "";
    /**
     * Created on first need by the mode "0" branch of the result handler.
     */
    Timer timer = null;
    /**
     * Set to true when the security code is accepted. The ten-minute check in isValidated reads
     * the stored preferences, not this field.
     */
    boolean validated = false;
}
