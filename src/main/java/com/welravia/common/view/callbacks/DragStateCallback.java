/*
 * Callback pair for a parent's scroll and its end, each receiving the parent and two float
 * amounts.
 */
package com.welravia.common.view.callbacks;

import android.view.ViewParent;

public interface DragStateCallback {
    void onParentScroll(ViewParent parent, float dragRemove, float motionRemove);

    void onParentScrollEnd(ViewParent parent, float dragRemove, float motionRemove);
}
