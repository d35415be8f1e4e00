/*
 * Supplies a wheel with one centered, single-line, white TextView per entry, taking the texts from
 * the items list that subclasses fill in their constructors. getItemsCount reports that list's
 * size. getItem either reuses a TextView passed back in or builds and styles a new one, then sets
 * its text through getItemText, which turns an out-of-range index into an empty string.
 */
package com.welravia.common.view.wheel.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 每项一行文字的滚轮数据；子类在构造时把文字放进 items。
 */
public class TextWheelAdapter implements WheelAdapter {

    protected Context context;
    /**
     * Subclasses append to this list in their constructors, and its size is the wheel's item
     * count.
     */
    protected List<CharSequence> items = new ArrayList<CharSequence>();
    // 每项的宽度（像素），0 表示按文字宽度
    private int itemWidth;

    public TextWheelAdapter(Context context) {
        this.context = context;
    }

    public void setItemWidth(int itemWidth) {
        this.itemWidth = itemWidth;
    }

    @Override
    public int getItemsCount() {
        return items.size();
    }

    /**
     * 第 index 项的文字，没有这一项时为空串
     */
    public CharSequence getItemText(int index) {
        if (index >= 0 && index < items.size()) {
            return items.get(index);
        }
        return "";
    }

    @Override
    public View getItem(int index, View convertView, ViewGroup parent) {
        TextView textView;
        if (convertView instanceof TextView) {
            textView = (TextView) convertView;
        } else {
            textView = new TextView(context);
            textView.setGravity(Gravity.CENTER);
            textView.setSingleLine(true);
            textView.setTextColor(0xFFFFFFFF);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            // Converts 10 dp to pixels for the current screen, e.g. 20 px at density 2.0, and
            // applies it above and below the text.
            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10,
                    context.getResources().getDisplayMetrics());
            textView.setPadding(0, padding, 0, padding);
            // A width of 0 or less leaves the view sized by its text.
            if (itemWidth > 0) {
                textView.setWidth(itemWidth);
            }
            // 不在父布局里，setText 重新排版时要用到 LayoutParams
            textView.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        // Runs for both reused and new views, so a recycled view always shows the text of the
        // requested index.
        textView.setText(getItemText(index));
        return textView;
    }
}
