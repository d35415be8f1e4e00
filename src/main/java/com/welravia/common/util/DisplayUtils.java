/*
 * Converts between dp and pixels using the app's display density, and scales view and text sizes
 * to fit the screen.
 */
package com.welravia.common.util;

import android.graphics.Paint;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import app.base.AppConfig;

/**
 * 类说明：显示相关的一些工具方法，例如dp和px的相互转换算法
 *
 */
public class DisplayUtils {

    /**
     * 根据手机的屏幕密度把dp的单位转成为px
     *
     * @param dpValue
     * @return
     */
    public static int dpToPx(float dpValue) {
        float density = AppConfig.getApp().getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds positive values to the nearest integer: 10dp at
        // density 2.75 gives 27.5 + 0.5 = 28.
        return (int)(dpValue * density + 0.5f);
    }

    /**
     * 根据手机的屏幕密度把px的单位转成为dp
     *
     * @param pxValue
     * @return
     */
    public static int pxToDp(float pxValue) {
        float scale = AppConfig.getApp().getResources().getDisplayMetrics().density;
        return (int)(pxValue / scale + 0.5f);
    }

    /**
     * 根据手机的屏幕密度把px的单位转成为dp
     *
     * @param pxValue
     * @return
     */
    public static double pxToDpValue(float pxValue) {
        float scale = AppConfig.getApp().getResources().getDisplayMetrics().density;
        // Unlike pxToDp, the quotient is returned unrounded.
        return pxValue / scale;
    }

    /**
     * 调整字体大小
     *
     * @param tv
     * @param text   为null时使用TextView当前文本
     * @param maxLen 需容纳的字数
     */
    public static void fitTextSize(TextView tv, String text, int maxLen) {
        // The view must already be measured. Size is judged by one sample character times maxLen,
        // not by the text itself, and drops in 5px steps until that fits or the size reaches 0 or
        // below.
        int maxWidth = tv.getMeasuredWidth();
        if (text == null) {
            text = tv.getText().toString();
        }
        Paint t = new Paint();
        int tvSize = (int)tv.getTextSize();
        do {
            t.setTextSize(tvSize);
            if (!(t.measureText("好") * maxLen > maxWidth)) {
                break;
            }
            tvSize -= 5;
        } while (tvSize > 0);
        tv.setText(text);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, tvSize);
    }

    public static void scaleViewSize(View v, double scaleTimes) {
        // Sizes come from the last measure pass but go into the layout params, so they take effect
        // when the view is next laid out.
        v.getLayoutParams().height = (int)((double)v.getMeasuredHeight() * scaleTimes);
        v.getLayoutParams().width = (int)((double)v.getMeasuredWidth() * scaleTimes);
    }

    public static void copySize(View srcView, View v) {
        v.getLayoutParams().height = srcView.getLayoutParams().height;
        v.getLayoutParams().width = srcView.getLayoutParams().width;
    }

    /**
     * 按屏幕宽度相对1080px的比例缩放数值
     */
    public static int scaleByScreen(int count) {
        // The result is truncated: on a 720px-wide screen, 100 becomes 66.
        double a = (double)AppConfig.getScreenWidth() / 1080.0 * (double)count;
        int tempCount = (int)a;
        return tempCount;
    }
}
