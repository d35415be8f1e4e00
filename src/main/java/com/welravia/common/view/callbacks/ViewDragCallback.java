package com.welravia.common.view.callbacks;

import android.view.View;

/**
 * 拖拽监听
 */
public interface ViewDragCallback {
    /**
     * A child of the bar was tapped; NavigationBar reads the answer together with the child's clickable state.
     */
    boolean onChildClick(int position, View child, View bar);
}
