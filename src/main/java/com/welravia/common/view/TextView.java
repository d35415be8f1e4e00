/*
 * Text view that can claim focus it does not have: while alwaysKeepFocus is set, isFocused answers
 * true and focus changes are not passed to the base class.
 */
package com.welravia.common.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;

public class TextView extends android.widget.TextView {

    private boolean alwaysKeepFocus;

    public boolean isAlwaysKeepFocus() {
        return alwaysKeepFocus;
    }

    @Override
    public boolean isFocused() {
        return alwaysKeepFocus || super.isFocused();
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        // Skipping the base call while the flag is set keeps the base view from reacting to losing
        // focus.
        if (!alwaysKeepFocus) {
            super.onFocusChanged(focused, direction, previouslyFocusedRect);
        }
    }

    public void setAlwaysKeepFocus(boolean alwaysKeepFocus) {
        this.alwaysKeepFocus = alwaysKeepFocus;
    }

    public TextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public TextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextView(Context context) {
        super(context);
    }
}
