/*
 * Extends PullRefresh with a second listener type whose callback receives a PullToRefreshBase.
 * callRefreshListener calls the inherited listener first and then this one, so both fire on each
 * refresh.
 */
package com.welravia.common.view.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * PullRefresh 的另一个名字。这里的监听器回调参数是 PullToRefreshBase。
 */
public abstract class PullToRefreshBase<T extends View> extends PullRefresh<T> {

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnRefreshListener2<V extends View> extends OnRefreshListener<V> {
    }

    private OnRefreshListener<T> baseRefreshListener;

    public PullToRefreshBase(Context context) {
        super(context);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * An overload, not an override, because the parameter type differs. This listener and one set
     * through the PullRefresh method live in separate fields.
     */
    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        baseRefreshListener = listener;
    }

    @Override
    protected void callRefreshListener() {
        super.callRefreshListener();
        if (baseRefreshListener != null) {
            baseRefreshListener.onRefresh(this);
        }
    }
}
