/*
 * Bottom popup with three wheels, for a day, an hour and a minute, whose current items are joined
 * into a text value kept in selectedTime. The constructor inflates the layout, gives each wheel
 * its adapter and look, computes the first value, and registers a change listener on each wheel so
 * the value is rebuilt whenever any of them moves. Tapping the ok view calls the listener passed
 * to setConfirmListener, which can then read getSelectedTime; dismissing the popup stops the
 * wheels' scrolling.
 */
package com.welravia.common.view.dialog;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import app.main.R2;

import com.welravia.common.view.wheel.OnWheelChangedListener;
import com.welravia.common.view.wheel.WheelView;
import com.welravia.common.view.wheel.adapters.DayWheelAdapter;
import com.welravia.common.view.wheel.adapters.HourWheelAdapter;
import com.welravia.common.view.wheel.adapters.MinuteWheelAdapter;

public class DateTimePopup extends PopupWindow implements View.OnClickListener, PopupWindow.OnDismissListener {

    private static String dateFormat = "yyyy-MM-dd HH";

    /**
     * Rebuilt by updateSelectedTime; empty only until the constructor's first call to it.
     */
    private String selectedTime = "";
    private View.OnClickListener confirmListener;
    private DayWheelAdapter dateAdapter;
    private HourWheelAdapter hourAdapter;
    private MinuteWheelAdapter minuteAdapter;
    private WheelView dateWheel, hourWheel, minuteWheel;

    private Activity activity;

    private String getCurrentTime(){
        return selectedTime;
    }
    private void updateSelectedTime(){
        // Joins day, space, hour, colon, minute and a trailing space: items D, H and M give "D H:M
        // ". It reads all three wheels and adapters, so it can run only once they are set up.
        selectedTime = dateAdapter.getItemText(dateWheel.getCurrentItem()).toString() + " " +
                hourAdapter.getItemText(hourWheel.getCurrentItem()).toString() + ":" +
                minuteAdapter.getItemText(minuteWheel.getCurrentItem()).toString() + " ";
    }

    public DateTimePopup(Activity activity) {
        super(activity);

        this.activity = activity;

        View contentView = LayoutInflater.from(activity).inflate(R2.layout.view_whell_dialog_month_day_h_m, null, true);
        setContentView(contentView);
        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(false);
        setBackgroundDrawable(activity.getResources().getDrawable(R2.drawable.transparent));
        // Lets onDismiss stop the wheels when the popup closes.
        setOnDismissListener(this);
        // The ok view is the only view this class registers for clicks, so onClick acts as
        // confirm.
        contentView.findViewById(R2.id.ok).setOnClickListener(this);
        dateWheel = (WheelView) contentView.findViewById(R2.id.list1);
        hourWheel = (WheelView) contentView.findViewById(R2.id.list2);
        minuteWheel = (WheelView) contentView.findViewById(R2.id.list3);
        dateAdapter = new DayWheelAdapter(activity);
        dateAdapter.setItemWidth(activity.getResources().getDimensionPixelSize(R2.dimen.px_420));
        dateWheel.setItemPadding(new int[]{activity.getResources().getDimensionPixelSize(R2.dimen.px_50), 0, 0, 0});
        dateWheel.setViewAdapter(dateAdapter);
        dateWheel.setShadowColor(0, 0, 0);
        dateWheel.setWheelBackground(R2.drawable.transparent);
        dateWheel.setWheelForeground(R2.drawable.layer_list_top_bottom_line_white_10);
        hourAdapter = new HourWheelAdapter(activity);
        hourAdapter
                .setItemWidth(activity.getResources().getDimensionPixelSize(R2.dimen.px_420));
        hourWheel.setItemPadding(new int[]{activity.getResources()
                .getDimensionPixelSize(R2.dimen.px_20), 0, activity
                .getResources().getDimensionPixelSize(R2.dimen.px_20), 0});
        hourWheel.setViewAdapter(hourAdapter);
        hourWheel.setShadowColor(0, 0, 0);
        hourWheel.setWheelBackground(R2.drawable.transparent);
        hourWheel.setWheelForeground(R2.drawable.layer_list_top_bottom_line_white_10);
        minuteAdapter = new MinuteWheelAdapter(activity);
        minuteAdapter
                .setItemWidth(activity.getResources().getDimensionPixelSize(R2.dimen.px_420));
        minuteWheel.setItemPadding(new int[]{activity.getResources()
                .getDimensionPixelSize(R2.dimen.px_20), 0, activity
                .getResources().getDimensionPixelSize(R2.dimen.px_120), 0});
        minuteWheel.setViewAdapter(minuteAdapter);
        minuteWheel.setShadowColor(0, 0, 0);
        minuteWheel.setWheelBackground(R2.drawable.transparent);
        minuteWheel.setWheelForeground(R2.drawable.layer_list_top_bottom_line_white_10);

        // Sets the starting value from the wheels' initial items, so getSelectedTime is filled
        // before any scroll.
        updateSelectedTime();
        // Each listener ignores the old and new indexes and rereads all three wheels, so one
        // change rebuilds the whole value.
        dateWheel.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue,
                                  int newValue) {
                updateSelectedTime();
            }
        });
        hourWheel.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue,
                                  int newValue) {
                updateSelectedTime();
            }
        });
        minuteWheel.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue,
                                  int newValue) {
                updateSelectedTime();
            }
        });
        this.setAnimationStyle(R2.style.popupAnimationBottom);
        // Applies the settings made above to the popup.
        this.update();
    }

    public View.OnClickListener getConfirmListener() {
        return confirmListener;
    }

    /**
     * Anchors on the activity's decor view with bottom gravity, so the popup spans the bottom of
     * that window.
     */
    public void showAtBottom(){
        showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    @Override
    public void onClick(View v) {
        // With no confirm listener a tap on ok does nothing, and nothing here closes the popup
        // either.
        if (confirmListener != null){
            confirmListener.onClick(v);
        }
    }

    @Override
    public void onDismiss() {
        // Halts any scroll still moving when the popup closes.
        dateWheel.stopScrolling();
        hourWheel.stopScrolling();
        minuteWheel.stopScrolling();
    }

    public String getSelectedTime() {
        return selectedTime;
    }

    public void setConfirmListener(View.OnClickListener confirmListener) {
        this.confirmListener = confirmListener;
    }
}
