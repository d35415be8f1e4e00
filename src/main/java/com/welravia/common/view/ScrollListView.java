/*
 * A ListView that can refuse vertical drags in either direction through two flags, while every
 * other event goes to ListView as usual. The drag direction is measured from the raw Y of the
 * ACTION_DOWN, not from the previous move.
 */
package com.welravia.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

public class ScrollListView extends ListView {

    private boolean canScrollUp = true, canScrollDown = true;

    private float lastTouchY;

    public ScrollListView(Context context) {
        super(context);
    }

    public ScrollListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public boolean isCanScrollDown() {
        return canScrollDown;
    }

    public boolean isCanScrollUp() {
        return canScrollUp;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                lastTouchY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // A finger moving down (raw Y increasing) pulls the content toward its top, so
                // canScrollUp gates it. Returning false drops that move before ListView sees it.
                if (ev.getRawY() - lastTouchY > 0) {
                    if (!canScrollUp) {
                        return false;
                    }
                } else if (ev.getRawY() - lastTouchY < 0 && !canScrollDown) {
                    return false;
                }
                break;
        }

        return super.onTouchEvent(ev);
    }

    public void setCanScrollDown(boolean canScrollDown) {
        this.canScrollDown = canScrollDown;
    }

    public void setCanScrollUp(boolean canScrollUp) {
        this.canScrollUp = canScrollUp;
    }
}
