/*
 * Keeps a view's height equal to its window's visible height: on every global layout pass it
 * measures the visible frame and, if that frame has changed, writes it into the view's
 * LayoutParams and requests a new layout.
 */
package com.welravia.common.util;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

/**
 * 布局变化时，按窗口可见区域的高度调整视图高度（如键盘弹出时）
 */
public class WindowResizeFixer {

    private View contentView;
    private int usableHeightPrevious;
    private ViewGroup.LayoutParams frameLayoutParams;

    /**
     * Private, because assistActivity is the entry point; the registered listener keeps this
     * instance reachable from the view tree.
     */
    private WindowResizeFixer(View contentView) {
        this.contentView = contentView;
        this.contentView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        adjustContentHeight();
                    }
                });
        frameLayoutParams = this.contentView.getLayoutParams();
    }

    private void adjustContentHeight() {
        int usableHeightNow = computeUsableHeight();
        // Acting only on a change stops the requested layout from retriggering itself; the initial
        // 0 makes the first pass apply.
        if (usableHeightNow != usableHeightPrevious) {
            frameLayoutParams.height = usableHeightNow;
            contentView.requestLayout();
            usableHeightPrevious = usableHeightNow;
        }
    }

    public static void assistActivity(View content) {
        new WindowResizeFixer(content);
    }

    /**
     * 计算contentView所在窗口当前可见区域的高度
     *
     * @return 可见区域的高度
     */
    private int computeUsableHeight() {
        Rect r = new Rect();
        contentView.getWindowVisibleDisplayFrame(r);
        // For example, top 50 and bottom 1920 give 1870; a keyboard that moves bottom to 1100
        // gives 1050.
        return (r.bottom - r.top);
    }

}
