/*
 * Extends ViewPager with a position-to-object map filled by callers, a switch that stops swipe
 * paging, and a stored transition effect. findViewAtPosition reads the map back and returns a View
 * only when one was stored for that position.
 */
package com.welravia.common.view.jazzyviewpager;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.HashMap;

/**
 * A ViewPager that remembers the view of each position, can be locked, and has a page-turn effect.
 */
public class JazzyViewPager extends ViewPager {
    /**
     * 页面轮廓颜色 (PulseOutlineView reads it on each draw).
     */
    public static int q1 = Color.WHITE;

    public enum TransitionEffect {
        Standard
    }

    /**
     * Entries are only added or replaced, never removed here, so stored objects stay referenced
     * for the pager's lifetime.
     */
    private final HashMap<Integer, Object> objects = new HashMap<Integer, Object>();
    private TransitionEffect effect = TransitionEffect.Standard;
    private boolean pagingEnabled = true;

    public JazzyViewPager(Context context) {
        super(context);
    }

    public JazzyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTransitionEffect(TransitionEffect effect) {
        this.effect = effect;
    }

    public void setPagingEnabled(boolean enabled) {
        pagingEnabled = enabled;
    }

    public void setObjectForPosition(Object obj, int position) {
        // A second call for the same position replaces the first entry.
        objects.put(Integer.valueOf(position), obj);
    }

    public View findViewAtPosition(int position) {
        Object obj = objects.get(Integer.valueOf(position));
        // Null both when nothing is stored and when the stored object is not a View.
        return obj instanceof View ? (View) obj : null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // With paging off, the short-circuit keeps ViewPager from seeing touches at all, so
        // children get every drag; setCurrentItem still changes pages.
        return pagingEnabled && super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return pagingEnabled && super.onTouchEvent(event);
    }
}
