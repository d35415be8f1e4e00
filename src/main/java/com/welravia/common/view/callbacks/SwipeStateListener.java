package com.welravia.common.view.callbacks;

import com.welravia.common.view.SwipeLayout;

/**
 * Receives the SwipeLayout that has just opened or closed.
 */
public interface SwipeStateListener {
    void onOpen(SwipeLayout view);
    void onClose(SwipeLayout view);
}
