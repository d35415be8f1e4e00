/*
 * Base list adapter whose rows are SwipeLayouts: subclasses build or refill each row in
 * createSwipeLayout, and getView registers the adapter itself as the swipe and parent-scroll
 * listener of each newly created row. The adapter then relays those row events to the optional
 * listeners set through setSwipeListener and setParentListener, dropping them while a listener is
 * null.
 */
package com.welravia.common.view.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.welravia.common.view.SwipeLayout;
import com.welravia.common.view.callbacks.DragStateCallback;
import com.welravia.common.view.callbacks.SwipeStateListener;

import app.base.BaseListAdapter;

public abstract class SwipeAdapter extends BaseListAdapter implements DragStateCallback, SwipeStateListener {

    private DragStateCallback parentListener;

    private SwipeStateListener swipeListener;

    @Override
    public void onParentScroll(ViewParent parent, float dx, float dy) {
        if (parentListener != null) {
            parentListener.onParentScroll(parent, dx, dy);
        }
    }

    @Override
    public void onParentScrollEnd(ViewParent parent, float dx, float dy) {
        if (parentListener != null) {
            parentListener.onParentScrollEnd(parent, dx, dy);
        }
    }

    public DragStateCallback getParentListener() {
        return parentListener;
    }

    public SwipeStateListener getSwipeListener() {
        return swipeListener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        boolean newView = convertView == null;
        // convertView is cast to SwipeLayout, so a reused view of another type fails here.
        SwipeLayout layout = createSwipeLayout(position, (SwipeLayout) convertView, parent);

        // Listeners are set only when no view was given to reuse, so createSwipeLayout should
        // return the given convertView when reusing it, keeping the listeners set earlier.
        if (newView) {
            layout.setOnSwipeListener(this);
            layout.setOnParentScrollListener(this);
        }
        // Set on every call, since a reused row may now show a different item.
        layout.setPositionOnParent(position);

        return layout;
    }

    @Override
    public void onSwipeStart(SwipeLayout item) {
        if (swipeListener != null) {
            swipeListener.onSwipeStart(item);
        }
    }

    @Override
    public void onSwipeEnd(SwipeLayout item) {
        if (swipeListener != null) {
            swipeListener.onSwipeEnd(item);
        }
    }

    public void reset() {

    }

    public void setParentListener(DragStateCallback parentListener) {
        this.parentListener = parentListener;
    }

    public void setSwipeListener(SwipeStateListener swipeListener) {
        this.swipeListener = swipeListener;
    }

    public abstract SwipeLayout createSwipeLayout(int position, SwipeLayout convertView, ViewGroup parent);
}
