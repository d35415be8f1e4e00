/*
 * Lets the user pick a time on a 24-hour picker and book, cancel or refresh a remote heating
 * appointment, then shows the heating status the server returns. Booking first checks a stored
 * security validation. If that has expired, a password dialog sends the code; a successful
 * validation reply stores a timestamp and posts message 2 to uiHandler, which submits the booking.
 * Every network reply lands in onResponse or onRequestError, which end the pull-to-refresh and
 * dismiss loadingDialog before branching on the request's local command. Status replies go to
 * showHeatStatus, which resets the shared views, fills them by heating status and stop code, and
 * picks one of two panels through setPanelState.
 */
package com.welravia.sem.module.car.page;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.TimePicker;

import com.welravia.common.util.AlertUtils;
import com.welravia.common.util.DateTimeUtils;
import com.welravia.common.util.PreferenceUtils;
import com.welravia.common.view.HeaderLayout;
import com.welravia.common.view.RoundProgressBar;
import com.welravia.common.view.dialog.MessageDialog;
import com.welravia.common.view.dialog.MessageDialog2;
import com.welravia.common.view.dialog.ProgressDialog;
import com.welravia.common.view.pulltorefresh.PullRefresh;
import com.welravia.common.view.pulltorefresh.PullToRefreshScrollView;
import com.google.gson.Gson;
import com.zq.iov.R;

import app.common.http.ApiResponse;
import app.common.http.CommandRequest;
import app.data.response.car.HeatingRecord;
import app.music.page.ServiceRequests;

import java.lang.reflect.Field;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class ElecPageCarAppointHeat extends ServiceRequests implements View.OnClickListener, PullRefresh.OnRefreshListener {
    PullToRefreshScrollView refreshLayout;
    private TimePicker timePicker;
    private TextView appointTimeText, statusText, statusIcon, appointInfoText, actionText, commentText, heatFaultText;
    private HeaderLayout headerLayout;
    private ProgressDialog loadingDialog;
    private MessageDialog alertDialog;
    private RoundProgressBar progressBar;
    private ImageView alertIcon;
    private Button appointButton, cancelButton;
    private View carModelView;
    /**
     * Set from the status reply's flag ("1" means true) and cleared by resetAppointState; it
     * decides which panel showHeatStatus ends on.
     */
    boolean heatReady = false;
    boolean securityValidated = false;
    private MessageDialog2 passwordDialog;
    /**
     * Bound to the main looper so both delayed actions touch views on the UI thread. What 1
     * focuses the password field and opens the keyboard; what 2 submits the booking once
     * validation has succeeded.
     */
    private Handler uiHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            switch (msg.what) {
                case 1:
                    // Posted 100 ms after show() rather than run inline, so the focus request
                    // comes after the dialog has been put on screen.
                    passwordDialog.focusInput();
                    showInputMethod(passwordDialog.getInputView());
                    break;
                case 2:
                    submitAppointment();
                    break;
            }
        }
    };


    /**
     * Returns to the booking panel without a server call and clears heatReady. The header is not
     * touched here, so callers that also need the plain back button set it themselves, as the
     * cancel branch of onResponse does.
     */
    private void resetAppointState() {
        findViewById(R.id.yyjr).setVisibility(View.VISIBLE);
        findViewById(R.id.jrqk).setVisibility(View.GONE);
        appointInfoText.setVisibility(View.GONE);
        actionText.setVisibility(View.GONE);
        heatReady = false;
    }

    /**
     * State 1 shows the booking panel, and its header back button leaves the activity. State 2
     * shows the jrqk panel, and its back button calls setPanelState(1) instead of leaving. Any
     * other value only makes the scroll view visible.
     */
    private void setPanelState(int state) {
        if (state == 1) {
            this.findViewById(R.id.jrqk).setVisibility(View.INVISIBLE);
            findViewById(R.id.yyjr).setVisibility(View.VISIBLE);
            headerLayout.setLeftImage(R.mipmap.ic_common_back_sem);
            headerLayout.bindBackActivity(getPageActivity());
        } else if (state == 2) {
            findViewById(R.id.jrqk).setVisibility(View.VISIBLE);
            findViewById(R.id.yyjr).setVisibility(View.INVISIBLE);
            headerLayout.setLeftImage(R.mipmap.ic_common_delete_back);
            headerLayout.setOnLeftClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    setPanelState(1);
                }
            });
        }
        findViewById(R.id.scrollView).setVisibility(View.VISIBLE);
    }

    /**
     * A validation stays usable for ten minutes. The stored time is written as String.valueOf(new
     * Date()), which DateTimeUtils.parseDateToString reads back. Text that cannot be parsed
     * counts as not validated.
     */
    public boolean isSecurityValid() {
        String dt = PreferenceUtils.getString("elecCarAppointHeatValidate", "");
        Boolean valid = PreferenceUtils.getBoolean("isElecCarAppointHeatValidate", false);
        // Both stored values are needed: the timestamp defaults to an empty string and the flag to
        // false, and either default means the code must be entered again.
        if (dt.equals("") || valid == false) {
            return false;
        } else {
            Date dateTime = DateTimeUtils.parseDateToString(dt);
            if (dateTime == null) {
                return false;
            }
            if (DateTimeUtils.isWithinTenMinutes(dateTime, new Date())) {
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * Builds a full "yyyy-MM-dd HH:mm:ss" time from the displayed HH:mm or HH:mm:ss text on
     * today's date. A time that is already past moves to the next day, so the booking always
     * points forward. Example: at 21:00 a chosen 07:30 becomes tomorrow 07:30:00, while 22:15
     * stays today.
     */
    public void submitAppointment() {
        String timeString = appointTimeText.getText().toString();
        // Picker changes write HH:mm:00, eight characters, so only a five-character HH:mm text
        // gets seconds appended here.
        if (timeString.length() == 5) {
            timeString = timeString + ":00";
        }
        SimpleDateFormat sdfDay = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        Date dateTime = new Date();
        timeString = sdfDay.format(new Date()) + " " + timeString;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        try {
            Date d = sdf.parse(timeString);
            // dateTime was taken before the string was built, so it is the "now" that the chosen
            // time is compared against.
            if (dateTime.after(d)) {
                Calendar cal = DateTimeUtils.toCalendar(d);
                cal.add(Calendar.DATE, 1);
                timeString = sdf.format(cal.getTime());
            }
            loadingDialog = AlertUtils.showDialog(getPageActivity());
            submitRecord(timeString, "1");
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * The dialog is built once and reused on later calls. The button wired as negative carries the
     * confirm label: it takes the typed code, passes it to sendEncoded and closes. The positive
     * one only closes.
     */
    public void showPasswordDialog() {
        if (passwordDialog == null) {
            passwordDialog = new MessageDialog2.Builder(this)
                    .setTitle("请输入安全码")
                    .setNegativeButton("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String code = passwordDialog.consumeInput();
                            sendEncoded(code);
                            passwordDialog.dismiss();
                        }
                    }).setPositiveButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            passwordDialog.dismiss();
                        }
                    }).create();
        }
        passwordDialog.setMode(1);
        passwordDialog.show();
        uiHandler.sendEmptyMessageDelayed(1, 100);
    }

    @Override
    public int getLayoutId() {
        return R.layout.elec_car_appoint_heat;
    }

    @Override
    public void onSaveState(Bundle outState) {
        // Shows the loading dialog before requesting the status; onResponse or onRequestError
        // dismisses it.
        loadingDialog = AlertUtils.showDialog(getPageActivity());
        requestList();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.appoint) {
            // A validation under ten minutes old books at once; otherwise the code is asked for,
            // and a successful reply later books through uiHandler message 2.
            if (isSecurityValid()) {
                submitAppointment();
            } else {
                showPasswordDialog();
            }
        } else if (id == R.id.cancel_appoint) {
            loadingDialog = AlertUtils.showDialog(getPageActivity());
            // Cancelling goes through the same submit call with a fixed time string and flag "0";
            // onResponse tells the two apart by that flag.
            submitRecord("2018-10-01 00:00:00", "0");
        } else if (id == R.id.go2) {
            // Branches on the label text, so these literals must match the labels that
            // showHeatStatus writes into actionText.
            if (actionText.getText().equals("去设置")) {
                resetAppointState();
            } else if (actionText.getText().equals("去充电")) {
                Intent i = new Intent(getPageContext(), ElecPageCarAppointCharging.class);
                startActivity(i);
            }
        }
    }

    @Override
    public void initHeader(Bundle savedInstanceState, HeaderLayout headerLayout) {
        headerLayout.setTitle("预约加热时间");
        headerLayout.setBackgroundResource(R.drawable.layer_list_under_line_white_10);
        this.headerLayout = headerLayout;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        timePicker = (TimePicker) findViewById(R.id.tpPicker);
        appointTimeText = (TextView) findViewById(R.id.appointtime);
        statusIcon = (TextView) findViewById(R.id.status_drawable);
        statusText = (TextView) findViewById(R.id.status);
        appointInfoText = (TextView) findViewById(R.id.appoint_info);
        actionText = (TextView) findViewById(R.id.go2);
        commentText = (TextView) findViewById(R.id.comment);
        heatFaultText = (TextView) findViewById(R.id.heat_fault);
        alertIcon = (ImageView) findViewById(R.id.alert_ico);
        appointButton = (Button) findViewById(R.id.appoint);
        cancelButton = (Button) findViewById(R.id.cancel_appoint);
        carModelView = findViewById(R.id.car_model);
        progressBar = (RoundProgressBar) findViewById(R.id.progress);
        progressBar.setPathStyle(1);
        progressBar.setTextIsDisplayable(false);
        progressBar.setProgress(75);
        appointButton.setOnClickListener(this);
        actionText.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        timePicker.setIs24HourView(true);
        // The picker starts at 10:00, but appointTimeText only follows the picker once the
        // listener below fires on a change.
        timePicker.setCurrentMinute(0);
        timePicker.setCurrentHour(10);
        timePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
            @Override
            public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
                appointTimeText.setText(String.format("%02d", hourOfDay) + ":" + String.format("%02d", minute) + ":00");
            }
        });
        // TimePicker does not expose its hour and minute NumberPickers, so their framework ids are
        // looked up by name in the android package to reach them.
        Resources systemResources = Resources.getSystem();
        int hour = systemResources.getIdentifier("hour", "id", "android");
        int minute = systemResources.getIdentifier("minute", "id", "android");
        NumberPicker hourNumberPicker = (NumberPicker) timePicker.findViewById(hour);
        NumberPicker minuteNumberPicker = (NumberPicker) timePicker.findViewById(minute);
        hidePickerDivider(hourNumberPicker);
        hidePickerDivider(minuteNumberPicker);
        refreshLayout = (PullToRefreshScrollView) findViewById(R.id.scroll);
        refreshLayout.getHeaderLayout().setRefreshingLabel("正在刷新预约加热信息");
        refreshLayout.setOnRefreshListener(this);
    }

    /**
     * Replaces the private mSelectionDivider drawable with a transparent one through reflection,
     * hiding the selection lines. getDeclaredField searches only the picker's own runtime class,
     * so any lookup or access failure is logged and the divider stays as it was.
     */
    private void hidePickerDivider(NumberPicker picker) {
        int count = picker.getChildCount();
        for (int i = 0; i < count; i++) {
            try {
                Field selectionDivider = picker.getClass().getDeclaredField("mSelectionDivider");
                selectionDivider.setAccessible(true);
                ColorDrawable colorDrawable = new ColorDrawable(getResources().getColor(R.color.transparent));
                selectionDivider.set(picker, colorDrawable);
                picker.invalidate();
            } catch (NoSuchFieldException e) {
                android.util.Log.w("setNumberPickerTxtClr", e);
            } catch (IllegalAccessException e) {
                android.util.Log.w("setNumberPickerTxtClr", e);
            } catch (IllegalArgumentException e) {
                android.util.Log.w("setNumberPickerTxtClr", e);
            }
        }
    }


    @Override
    public void onResponse(CommandRequest commandRequest, ApiResponse apiResponse) {
        super.onResponse(commandRequest, apiResponse);
        // Runs before any branching, so the refresh spinner and the loading dialog end for every
        // reply, whether it is ok or not.
        refreshLayout.setRefreshComplete(true);
        AlertUtils.dismissDialog(loadingDialog);
        try {
            if (apiResponse.getStatus().equals("ok")) {
                if (commandRequest.getLocalCommand().equals("5jB1Ru+DGi3MAfac6icIHckZqXZTm3ngBUPYjj1J0++hz8zczKl95w==")) {
                    // The request's "flag" entry tells a booking ("1") from a cancel; a booking
                    // reloads the status, while a cancel goes back to the booking panel and
                    // restores the header's normal back button.
                    if (commandRequest.getData().get("flag").equals("1")) {
                        AlertUtils.showToast("预约加热成功");
                        requestList();
                    } else {
                        AlertUtils.showToast("取消预约加热成功");
                        resetAppointState();
                        headerLayout.setLeftImage(R.mipmap.ic_common_back_sem);
                        headerLayout.bindBackActivity(getPageActivity());
                    }
                } else if (commandRequest.getLocalCommand().equals("5jB1Ru+DGi3MAfac6icIHedKej3T+52/mRF2vkppniY+qI49ENkSmA==")) {
                    AlertUtils.showToast("安全码验证成功");
                    securityValidated = true;
                    // These two keys are the ones isSecurityValid reads; the stored text is
                    // String.valueOf(new Date()), so the ten-minute window starts now.
                    PreferenceUtils.putBoolean("isElecCarAppointHeatValidate", true);
                    PreferenceUtils.putString("elecCarAppointHeatValidate", String.valueOf(new Date()));
                    // After 200 ms, message 2 books with the time the user had already chosen, so
                    // the user does not have to press the button again.
                    uiHandler.sendEmptyMessageDelayed(2, 200);
                } else if (commandRequest.getLocalCommand().equals("5jB1Ru+DGi3MAfac6icIHckZqXZTm3ngePTRKCrqj+olCdR7nQCjlA==")) {
                    showHeatStatus(apiResponse);
                }
            } else {
                // Only this command gets a failure dialog; a non-ok reply to any other command is
                // dropped after the spinner and loader are closed.
                if (commandRequest.getLocalCommand().equals("5jB1Ru+DGi3MAfac6icIHckZqXZTm3ngBUPYjj1J0++hz8zczKl95w==")) {
                    MessageDialog.Builder b = AlertUtils.createDialog(getPageActivity());
                    b.setTitle("预约加热失败");
                    b.setMessage(apiResponse.getErrorMessage());
                    b.setPositiveButton("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The listeners read alertDialog when clicked, which is after
                            // b.create() has assigned it below.
                            alertDialog.dismiss();
                        }
                    });
                    b.setNegativeButton("退出", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            alertDialog.dismiss();
                            finish();
                        }
                    });
                    b.setNegativeVisible(true);
                    b.setPositiveVisible(true);
                    alertDialog = b.create();
                    alertDialog.show();
                }
            }
        } catch (Exception e) {
            // Any exception while handling a reply, including a missing field in the parsed
            // record, is logged here and leaves the views as they were.
            android.util.Log.e("", e.toString());
        }
    }

    /**
     * The whole response JSON is mapped onto HeatingRecord. Every indicator is hidden or reset
     * first, so views from an earlier status do not stay on screen. The switch then fills them by
     * heating status, and the stop code refines status "2".
     */
    public void showHeatStatus(ApiResponse apiResponse) {
        HeatingRecord r = new Gson().fromJson(apiResponse.toJsonString(), HeatingRecord.class);
        if (r.getFlag().equals("1")) {
            heatReady = true;
        } else {
            heatReady = false;
        }
        statusIcon.setText("");
        actionText.setVisibility(View.GONE);
        commentText.setVisibility(View.GONE);
        alertIcon.setVisibility(View.GONE);
        heatFaultText.setVisibility(View.GONE);
        findViewById(R.id.car_model_error_jrxtgz).setVisibility(View.GONE);
        findViewById(R.id.car_model_error_zckzqgz).setVisibility(View.GONE);
        findViewById(R.id.car_model_error_yqgkq).setVisibility(View.GONE);
        appointInfoText.setVisibility(View.VISIBLE);
        statusIcon.setVisibility(View.VISIBLE);
        statusText.setVisibility(View.VISIBLE);
        carModelView.setVisibility(View.GONE);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        try {
            Date uploadTime = sdf.parse(r.getGpsTime());
            Date time2 = sdf.parse(r.getUpdateTime());
            // When the GPS time is earlier than the update time, the status is forced to "0" and
            // shown as not yet heating. If either time fails to parse, the reported status is
            // kept.
            if (uploadTime.before(time2)) {
                r.setHeatingStatus("0");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Drawable drawable = null;
        switch (r.getHeatingStatus()) {
            case "0":
                // Status "0" with flag not "1" shows nothing extra and falls back to the booking
                // panel.
                if (heatReady) {
                    commentText.setVisibility(View.VISIBLE);
                    statusText.setText("加热准备中...");
                    drawable = getResources().getDrawable(R.mipmap.jrzbz);
                    cancelButton.setVisibility(View.VISIBLE);
                    statusIcon.setCompoundDrawablePadding(0);
                    drawable.setBounds(0, 0, (int) (drawable.getIntrinsicWidth() * 0.6), (int) (drawable.getIntrinsicHeight() * 0.6));
                    if (r.getTime() != null && !r.getTime().equals("")) {
                        try {
                            Date t = sdf.parse(r.getTime());
                            Date currentDate = new Date();
                            // minutes from now until the appointed time
                            long minute = (t.getTime() - currentDate.getTime()) / 60000L;
                            String timeString = "";
                            // Example: an appointment at 07:00 seen at 04:00 gives 180 minutes, so
                            // 05:30 (90 minutes early) is shown. The same appointment seen at
                            // 06:00 gives 60 minutes, so 06:01 (now plus one minute) is shown.
                            if (minute <= 90) {
                                Calendar date = DateTimeUtils.toCalendar(currentDate);
                                date.add(Calendar.MINUTE, 1);
                                timeString = sdf.format(date.getTime());
                            } else {
                                Calendar date = DateTimeUtils.toCalendar(t);
                                date.add(Calendar.HOUR_OF_DAY, -1);
                                date.add(Calendar.MINUTE, -30);
                                timeString = sdf.format(date.getTime());
                            }
                            // The formatted value is "date time"; the second part cut to five
                            // characters gives HH:mm, which is stored back on the record for the
                            // message.
                            String[] ds = timeString.split("\\s+");
                            r.setTime(ds[1].substring(0, 5));
                            String info = "您的爱车将在<font color='#E63A30'>" + r.getTime() + "</font>开始加热";
                            appointInfoText.setText(Html.fromHtml(info));
                            commentText.setText("到达加热时间\n可查看电池包温度");
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }
                }
                break;
            case "1":
                appointInfoText.setVisibility(View.INVISIBLE);
                cancelButton.setVisibility(View.VISIBLE);
                statusText.setText("加热中...");
                drawable = getResources().getDrawable(R.mipmap.jrzbz);
                statusIcon.setCompoundDrawablePadding(15);
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                statusIcon.setText(r.getAverageTemp() + "℃");
                break;
            case "3":
                appointInfoText.setVisibility(View.INVISIBLE);
                cancelButton.setVisibility(View.INVISIBLE);
                statusText.setText("加热完成");
                drawable = getResources().getDrawable(R.mipmap.car_music_download_check);
                statusIcon.setCompoundDrawablePadding(15);
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth() * 2, drawable.getIntrinsicHeight() * 2);
                statusIcon.setText(r.getAverageTemp() + "℃");
                break;
            case "2":
                appointInfoText.setText("暂未设定预约加热时间");
                cancelButton.setVisibility(View.INVISIBLE);
                // Stop code "2" has its own text; only "3", "6" and "11" set an icon drawable in
                // this branch.
                if (r.getHeatingStopCode().equals("3")) {
                    statusText.setText("充电中...");
                    actionText.setVisibility(View.INVISIBLE);
                    commentText.setVisibility(View.VISIBLE);
                    commentText.setText("您的电池\n处于正常温度范围");
                    drawable = getResources().getDrawable(R.mipmap.cdz_s);
                    statusIcon.setCompoundDrawablePadding(0);
                    drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                } else if (r.getHeatingStopCode().equals("2")) {
                    statusIcon.setVisibility(View.GONE);
                    statusText.setText("行驶中\n预约加热不可用");
                    statusText.setPadding(0, 0, 0, 0);
                } else if (r.getHeatingStopCode().equals("6")) {
                    statusText.setText("电量低\n无法预约加热");
                    actionText.setVisibility(View.VISIBLE);
                    actionText.setText("去充电");
                    drawable = getResources().getDrawable(R.mipmap.cdz_s);
                    statusIcon.setCompoundDrawablePadding(0);
                    drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                } else if (r.getHeatingStopCode().equals("7")) {
                    alertIcon.setVisibility(View.VISIBLE);
                    heatFaultText.setVisibility(View.VISIBLE);
                    heatFaultText.setText("加热超时");
                    statusIcon.setVisibility(View.GONE);
                    statusText.setVisibility(View.GONE);
                } else if (r.getHeatingStopCode().equals("11")) {
                    findViewById(R.id.yyjr).setVisibility(View.GONE);
                    findViewById(R.id.jrqk).setVisibility(View.VISIBLE);
                    appointInfoText.setVisibility(View.GONE);
                    actionText.setVisibility(View.VISIBLE);
                    drawable = getResources().getDrawable(R.mipmap.jrcs_s);
                    statusIcon.setCompoundDrawablePadding(0);
                    statusText.setText("通讯超时");
                    drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                    statusIcon.setCompoundDrawables(null, drawable, null, null);
                    cancelButton.setVisibility(View.INVISIBLE);
                    setPanelState(2);
                    return;
                } else {
                    carModelView.setVisibility(View.VISIBLE);
                    heatFaultText.setVisibility(View.VISIBLE);
                    statusText.setVisibility(View.GONE);
                    statusIcon.setVisibility(View.GONE);
                    if (r.getHeatingStopCode().equals("9")) {
                        heatFaultText.setText("引擎盖开启");
                        findViewById(R.id.car_model_error_yqgkq).setVisibility(View.VISIBLE);
                    } else if (r.getHeatingStopCode().equals("4")) {
                        heatFaultText.setText("加热系统故障");
                        findViewById(R.id.car_model_error_jrxtgz).setVisibility(View.VISIBLE);
                    } else if (r.getHeatingStopCode().equals("5") || r.getHeatingStopCode().equals("8")) {
                        heatFaultText.setText("整车控制器故障");
                        findViewById(R.id.car_model_error_zckzqgz).setVisibility(View.VISIBLE);
                    }
                }
                break;
        }
        // Statuses outside "0"–"3", and status "0" without heatReady, set no drawable, so the icon
        // keeps the one it already had.
        if (drawable != null) {
            statusIcon.setCompoundDrawables(null, drawable, null, null);
        }
        if (!heatReady) {
            setPanelState(1);
        } else {
            setPanelState(2);
        }
    }

    @Override
    public void onRequestError(CommandRequest request, ApiResponse apiResponse) {
        super.onRequestError(request, apiResponse);
        refreshLayout.setRefreshComplete(true);
        AlertUtils.dismissDialog(loadingDialog);
        AlertUtils.showShortToast(getPageActivity(), apiResponse.getErrorMessage());
        // Only a failed status query switches to the timeout layout on panel 2; failed bookings or
        // validations just show the toast.
        if (request.getLocalCommand().equals("5jB1Ru+DGi3MAfac6icIHckZqXZTm3ngePTRKCrqj+olCdR7nQCjlA==")) {
            findViewById(R.id.yyjr).setVisibility(View.GONE);
            findViewById(R.id.jrqk).setVisibility(View.VISIBLE);
            appointInfoText.setVisibility(View.GONE);
            actionText.setVisibility(View.VISIBLE);
            Drawable drawable = getResources().getDrawable(R.mipmap.jrcs_s);
            statusIcon.setCompoundDrawablePadding(0);
            statusText.setText("通讯超时");
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            statusIcon.setCompoundDrawables(null, drawable, null, null);
            cancelButton.setVisibility(View.INVISIBLE);
            setPanelState(2);
        }
    }

    @Override
    public void onRefresh(PullRefresh pullRefresh) {
        requestList();
    }


}
