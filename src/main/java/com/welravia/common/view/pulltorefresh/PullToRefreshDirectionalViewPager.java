/*
 * Wraps a DirectionalViewPager in the pull-to-refresh container. The default edge checks call
 * canScrollVertically on the pager, and setAdapter forwards to it.
 */
package com.welravia.common.view.pulltorefresh;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.util.AttributeSet;

import com.welravia.common.view.DirectionalViewPager;

public class PullToRefreshDirectionalViewPager extends PullToRefreshBase<DirectionalViewPager> {

    public PullToRefreshDirectionalViewPager(Context context) {
        super(context);
    }

    public PullToRefreshDirectionalViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected DirectionalViewPager createRefreshableView(Context context, AttributeSet attrs) {
        // The view is built without attrs, so layout attributes apply only to the container.
        return new DirectionalViewPager(context);
    }

    public void setAdapter(PagerAdapter adapter) {
        getRefreshableView().setAdapter(adapter);
    }
}
