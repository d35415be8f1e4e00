/*
 * Fills the wheel with the 24 hour labels.
 */
package com.welravia.common.view.wheel.adapters;

import android.content.Context;

import com.welravia.common.view.wheel.adapter.TextWheelAdapter;

/**
 * 00 ~ 23 时
 */
public class HourWheelAdapter extends TextWheelAdapter {

    public HourWheelAdapter(Context context) {
        super(context);
        for (int i = 0; i < 24; i++) {
            // Zero-padded to two digits, so index 7 reads "07" and each entry's index equals its
            // hour.
            items.add(String.format("%02d", i));
        }
    }
}
