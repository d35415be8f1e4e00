/*
 * Shows a full-width popup at the bottom of an activity with a wheel, and keeps the current item's
 * text of that wheel in selected. Only the first of the four wheels is visible; the other three
 * get their own adapters but stay hidden. Every change of the first wheel refreshes selected, and
 * the ok view passes its click to confirmListener, which can then read getSelected. That click
 * does not dismiss the popup, and dismissing it stops scrolling on all four wheels.
 */
package com.welravia.common.view.dialog;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import app.main.R2;

import com.welravia.common.util.DateTimeUtils;
import com.welravia.common.view.wheel.OnWheelChangedListener;
import com.welravia.common.view.wheel.WheelView;
import com.welravia.common.view.wheel.adapter.TextWheelAdapter;
import com.welravia.common.view.wheel.adapter.WheelAdapter;

import java.util.Calendar;
import java.util.Date;

public class YearMonthPicker extends PopupWindow implements View.OnClickListener, PopupWindow.OnDismissListener {
    private WheelView firstWheel, secondWheel,thirdWheel,fourthWheel;
    private View.OnClickListener confirmListener;
    private Activity activity;
    private static String DATE_PATTERN = "yyyy-MM-dd HH";
    /**
     * Starts empty and is overwritten in the constructor from the first wheel's current item.
     */
    private String selected = "";
    TextWheelAdapter firstAdapter;
    WheelAdapter secondAdapter;
    private TextWheelAdapter thirdAdapter,fourthAdapter;

    public YearMonthPicker(Activity activity) {
        super(activity);
        this.activity = activity;

        LayoutInflater inflater = LayoutInflater.from(activity);
        // Inflated with a null parent, so attachToRoot is ignored; the popup's width and height
        // are set below instead.
        View view = inflater.inflate(R2.layout.view_whell_dialog_year_month, null, true);

        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable lets the popup receive key input such as back.
        setFocusable(true);
        setOutsideTouchable(false);
        setBackgroundDrawable(activity.getResources().getDrawable(R2.drawable.transparent));
        setOnDismissListener(this);

        view.findViewById(R2.id.ok).setOnClickListener(this);
        firstWheel = (WheelView) view.findViewById(R2.id.list1);
        secondWheel = (WheelView) view.findViewById(R2.id.list2);
        thirdWheel = (WheelView) view.findViewById(R2.id.list3);
        fourthWheel = (WheelView) view.findViewById(R2.id.list4);
        firstAdapter = new TextWheelAdapter(activity);
        // Only the first adapter gets an explicit item width.
        firstAdapter.setItemWidth(activity.getResources().getDimensionPixelSize(R2.dimen.px_420));
        firstWheel.setViewAdapter(firstAdapter);
        firstWheel.setWheelBackground(R2.drawable.transparent);
        firstWheel.setWheelForeground(R2.drawable.layer_list_top_bottom_line_white_10);
        firstWheel.setShadowColor(0,0,0);
        secondAdapter = new TextWheelAdapter(activity);
        secondWheel.setViewAdapter(secondAdapter);
        secondWheel.setVisibility(View.GONE);
        thirdAdapter = new TextWheelAdapter(activity);
        thirdWheel.setViewAdapter(thirdAdapter);
        thirdWheel.setVisibility(View.GONE);
        fourthAdapter = new TextWheelAdapter(activity);
        fourthWheel.setViewAdapter(fourthAdapter);
        fourthWheel.setVisibility(View.GONE);
        // Runs once before the listener is added, so selected matches the starting item even if
        // the wheel never moves.
        updateSelected();
        firstWheel.addChangingListener(new OnWheelChangedListener(){
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                updateSelected();
            }
        });

        setAnimationStyle(R2.style.popupAnimationBottom);
        update();
    }

    /**
     * Calls toString on the adapter's text, so the current item must have non-null text.
     */
    private void updateSelected(){
        selected = firstAdapter.getItemText(firstWheel.getCurrentItem()).toString();
    }

    public void showAtBottom() {
        // Anchored to the decor view with zero offsets, so it sits against the bottom edge of the
        // window.
        showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    @Override
    public void onClick(View v) {
        if (confirmListener != null) {
            confirmListener.onClick(v);
        }
    }

    @Override
    public void onDismiss() {
        // Stops all four wheels, hidden ones included, so none keeps scrolling after the popup
        // closes.
        firstWheel.stopScrolling();
        secondWheel.stopScrolling();
        thirdWheel.stopScrolling();
        fourthWheel.stopScrolling();
    }

    private String formatMonthsAgo(int monthsAgo) {
        Date date = new Date();
        Calendar calendar = DateTimeUtils.toCalendar(date);
        calendar.add(Calendar.MONTH, -monthsAgo);
        return DateTimeUtils.formatDate(calendar.getTime(), DATE_PATTERN);
    }

    public View.OnClickListener getConfirmListener() {
        return confirmListener;
    }

    public String getSelected() {
        return selected;
    }

    public void setConfirmListener(View.OnClickListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    /**
     * Bound to the main looper, so the redraw of the first wheel after each dispatched message
     * runs on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper()){
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            firstWheel.invalidateWheel(false);
        }
    };

}
