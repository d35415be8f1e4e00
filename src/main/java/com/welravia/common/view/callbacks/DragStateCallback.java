package com.welravia.common.view.callbacks;

import android.view.ViewParent;

/**
 * Told when a drag starts and ends in the given parent.
 */
public interface DragStateCallback {
    void onDragStart(ViewParent parent, float dragRemove, float motionRemove);

    void onDragEnd(ViewParent parent, float dragRemove, float motionRemove);
}
