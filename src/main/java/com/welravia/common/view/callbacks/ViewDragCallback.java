package com.welravia.common.view.callbacks;

import android.view.View;

/**
 * 拖拽监听
 */
public interface ViewDragCallback {
    /**
     * Return false to keep dragView from moving in that direction.
     */
    boolean canDrag(int direction, View v, View dragView);
}
