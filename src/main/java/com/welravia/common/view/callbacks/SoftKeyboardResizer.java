/*
 * Keeps an activity's content view sized to the visible part of the window, such as the area above
 * the soft keyboard. attach takes the first child of the android.R.id.content frame, keeps its
 * FrameLayout params and registers a global layout listener. On each layout pass, resizeContent
 * compares the visible height with the last one seen; when it differs, it sets the child's height
 * and requests layout. assistActivity builds a new resizer and stores it in a static field,
 * replacing any earlier one, and attach must still be called on it; release removes the listener.
 */
package com.welravia.common.view.callbacks;

import android.annotation.TargetApi;
import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * Resizes the first child of the activity's content frame to the visible
 * window area whenever the soft keyboard is shown or hidden.
 */

public class SoftKeyboardResizer {
    private Activity activity;
    private View contentView;
    private FrameLayout.LayoutParams contentParams;
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;
    /**
     * Visible height at the last change; it starts at 0, so the first layout pass with a non-zero
     * height counts as a change.
     */
    private int usableHeight;

    public SoftKeyboardResizer(Activity activity) {
        this.activity = activity;
    }

    /**
     * Height of the window's visible display frame (bottom minus top), measured through
     * contentView, so attach must have run.
     */
    private int computeUsableHeight() {
        Rect visibleBound = new Rect();
        contentView.getWindowVisibleDisplayFrame(visibleBound);
        // 当前视图内容可视高度
        return (visibleBound.bottom - visibleBound.top);
    }

    private void resizeContent() {
        int newHeight = computeUsableHeight();

        // 1. 内容高度变化 (键盘显示和隐藏)
        if (newHeight != usableHeight) {
            int rootHeight = contentView.getRootView().getHeight(); // 窗体高度
            // Part of the window height that is not visible, e.g. covered by the keyboard.
            int heightVariance = (rootHeight - newHeight);
            // 键盘显示造成内容的去向部分
            if (heightVariance > (rootHeight / 8)) {
                // Example: root 1920, visible height 1000, variance 920 > 240, so
                // the height becomes 1000.
                contentParams.height = rootHeight - heightVariance;
            } else {
                // Hidden part of at most an eighth of the root: root 1920, visible 1800, variance
                // 120 is not above 240, so the child keeps the full 1920.
                contentParams.height = rootHeight;
            }
            contentView.requestLayout();
            // Stored only after a change, so later passes at the same height, including the one
            // this requestLayout triggers, change nothing.
            usableHeight = newHeight;
        }
    }

    /**
     * removeOnGlobalLayoutListener exists only from API 16, which the annotation marks.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void release() {
        // Does nothing if attach never ran.
        if (contentView != null && layoutListener != null) {
            contentView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        }
    }

    private static SoftKeyboardResizer instance;

    public static SoftKeyboardResizer assistActivity(Activity activity) {
        instance = new SoftKeyboardResizer(activity);
        return instance;
    }

    public void attach() {
        FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
        contentView = content.getChildAt(0);
        // Built once per resizer, so attach and release work on the same listener object.
        if (layoutListener == null) {
            layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    resizeContent();
                }
            };
        }
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        // The cast holds because this child's parent is the content FrameLayout.
        contentParams = (FrameLayout.LayoutParams) contentView.getLayoutParams();
    }
}
