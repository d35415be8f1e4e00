/*
 * Contract that gives a wheel its entry count and a view for each entry.
 */
package com.welravia.common.view.wheel.adapter;

import android.view.View;
import android.view.ViewGroup;

/**
 * 滚轮的数据
 */
public interface WheelAdapter {

    int getItemsCount();

    /**
     * 第 index 项的视图；convertView 为可复用的旧视图，可能为 null
     */
    View getItem(int index, View convertView, ViewGroup parent);
}
