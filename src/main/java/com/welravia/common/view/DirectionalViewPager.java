/*
 * Turns a ViewPager into a vertical pager in two steps. Touch events reach ViewPager with x and y
 * swapped and scaled to the view's size. A page transformer then cancels the horizontal slide and
 * moves pages vertically instead. readyToDrag lets a page switch off interception so a scrolling
 * child inside it gets the drag.
 */
package com.welravia.common.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 上下翻页的 ViewPager：触摸坐标的 x/y 对调，页面位移由横向改成纵向。
 */
public class DirectionalViewPager extends ViewPager {

    // 为 false 时不拦截拖动，交给页面里的子视图（如列表）滚动
    private boolean readyToDrag = true;

    public DirectionalViewPager(Context context) {
        this(context, null);
    }

    public DirectionalViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setPageTransformer(true, new VerticalPageTransformer());
        setOverScrollMode(OVER_SCROLL_NEVER);
    }

    public void setReadyToDrag(boolean readyToDrag) {
        this.readyToDrag = readyToDrag;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!readyToDrag) {
            // While false, the pager never takes a drag away from its children.
            return false;
        }
        // The same event object is changed in place, and the second swap undoes the first.
        boolean intercepted = super.onInterceptTouchEvent(swapXY(ev));
        // 坐标还原后再分给子视图
        swapXY(ev);
        return intercepted;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return super.onTouchEvent(swapXY(ev));
    }

    @Override
    public boolean canScrollVertically(int direction) {
        if (getAdapter() == null) {
            return false;
        }
        // A negative direction means upward, which is possible unless the first page is showing; a
        // positive one needs a page after the current one.
        if (direction < 0) {
            return getCurrentItem() > 0;
        }
        return getCurrentItem() < getAdapter().getCount() - 1;
    }

    private MotionEvent swapXY(MotionEvent ev) {
        float width = getWidth();
        float height = getHeight();
        // Skipped before layout, when a zero size would divide by zero.
        if (width > 0 && height > 0) {
            // Example: in a 1080×1920 view, a touch at (100, 1440) becomes (810, about 178), so a
            // vertical drag maps to a horizontal one across the full width.
            ev.setLocation(ev.getY() / height * width, ev.getX() / width * height);
        }
        return ev;
    }

    /**
     * 抵消横向位移，改成纵向位移
     */
    private static class VerticalPageTransformer implements ViewPager.PageTransformer {

        @Override
        public void transformPage(View page, float position) {
            // Pages more than one page away are hidden.
            if (position < -1 || position > 1) {
                page.setAlpha(0);
            } else {
                page.setAlpha(1);
                // The X translation cancels ViewPager's own horizontal offset. The Y translation
                // places the page position page-heights down, so the next page, at position 1,
                // sits one height below.
                page.setTranslationX(page.getWidth() * -position);
                page.setTranslationY(position * page.getHeight());
            }
        }
    }
}
