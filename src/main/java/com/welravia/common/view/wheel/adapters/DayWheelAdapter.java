/*
 * Fills the wheel with 30 day labels starting today, built by DateTimeUtils.
 */
package com.welravia.common.view.wheel.adapters;

import android.content.Context;

import com.welravia.common.util.DateTimeUtils;
import com.welravia.common.view.wheel.adapter.TextWheelAdapter;

/**
 * 从今天起的 30 天，如“03月5日 周三”
 */
public class DayWheelAdapter extends TextWheelAdapter {

    private static final int DAY_COUNT = 30;

    public DayWheelAdapter(Context context) {
        super(context);
        // Offset i counts days from today, so index 0 is today and index 29 is 29 days ahead.
        for (int i = 0; i < DAY_COUNT; i++) {
            items.add(DateTimeUtils.formatDaysFromNow(i, "MM月d日 E"));
        }
    }
}
