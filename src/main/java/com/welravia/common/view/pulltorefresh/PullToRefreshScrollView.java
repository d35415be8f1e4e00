/*
 * Pull-to-refresh container around a ScrollView. Children declared in layout are forwarded into it
 * by PullRefresh.addView.
 */
package com.welravia.common.view.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class PullToRefreshScrollView extends PullToRefreshBase<ScrollView> {

    public PullToRefreshScrollView(Context context) {
        super(context);
    }

    public PullToRefreshScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ScrollView createRefreshableView(Context context, AttributeSet attrs) {
        ScrollView scrollView = new ScrollView(context);
        // Stretches the content to at least the viewport height.
        scrollView.setFillViewport(true);
        return scrollView;
    }
}
