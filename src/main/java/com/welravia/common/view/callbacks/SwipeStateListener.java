/*
 * Callback pair, each receiving the SwipeLayout, for a swipe's start and end.
 */
package com.welravia.common.view.callbacks;

import com.welravia.common.view.SwipeLayout;

public interface SwipeStateListener {
    void onSwipeStart(SwipeLayout view);
    void onSwipeEnd(SwipeLayout view);
}
