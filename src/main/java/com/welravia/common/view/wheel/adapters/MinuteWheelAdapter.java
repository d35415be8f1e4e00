/*
 * Fills the wheel with the 60 minute labels.
 */
package com.welravia.common.view.wheel.adapters;

import android.content.Context;

import com.welravia.common.view.wheel.adapter.TextWheelAdapter;

/**
 * 00 ~ 59 分
 */
public class MinuteWheelAdapter extends TextWheelAdapter {

    public MinuteWheelAdapter(Context context) {
        super(context);
        for (int i = 0; i < 60; i++) {
            // Zero-padded to two digits, so index 5 reads "05" and each entry's index equals its
            // minute.
            items.add(String.format("%02d", i));
        }
    }
}
