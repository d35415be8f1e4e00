/*
 * Keeps one compound drawable on the right of an EditText in step with the focus, enabled and
 * pressed states. A touch that goes down and up over that drawable becomes a call to the click
 * listener. Every state change goes through refreshDrawableRight, which picks the drawable and
 * reapplies it while leaving the other three compound drawables unchanged.
 */
package com.welravia.common.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

/**
 * An EditText with a drawable on its right that reports taps on it: one drawable for normal,
 * pressed and disabled each. It shows while the field has focus, once focus has been reported.
 */
public class DrawableRightEditText extends EditText implements View.OnFocusChangeListener {
    private Drawable drawableRight;
    private Drawable drawableRightPressed;
    private Drawable drawableRightUnable;
    private boolean pressed;
    /**
     * Starts true, so the drawable shows before any focus change arrives; onFocusChange runs only
     * if this view is registered as its own focus listener.
     */
    private boolean shown = true;
    private OnDrawableRightClickListener onDrawableRightClickListener;

    public interface OnDrawableRightClickListener {
        void onDrawableRightClick(DrawableRightEditText view);
    }

    public DrawableRightEditText(Context context) {
        super(context);
    }

    public DrawableRightEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DrawableRightEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnDrawableRightClickListener(OnDrawableRightClickListener listener) {
        onDrawableRightClickListener = listener;
    }

    public void setDrawableRight(Drawable drawable) {
        drawableRight = drawable;
        refreshDrawableRight();
    }

    public void setDrawableRightPressed(Drawable drawable) {
        drawableRightPressed = drawable;
        refreshDrawableRight();
    }

    public void setDrawableRightUnable(Drawable drawable) {
        drawableRightUnable = drawable;
        refreshDrawableRight();
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        shown = hasFocus;
        refreshDrawableRight();
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        refreshDrawableRight();
    }

    private void refreshDrawableRight() {
        // Priority: hidden gives no drawable; a disabled field uses the unable drawable if one is
        // set; a pressed one uses the pressed drawable if set; otherwise the normal one, which may
        // be null.
        Drawable drawable = !shown ? null : !isEnabled() && drawableRightUnable != null ? drawableRightUnable
                : pressed && drawableRightPressed != null ? drawableRightPressed : drawableRight;
        Drawable[] drawables = getCompoundDrawables();
        // Intrinsic bounds are applied here, and the hit test in onTouchEvent reads those bounds.
        setCompoundDrawablesWithIntrinsicBounds(drawables[0], drawables[1], drawable, drawables[3]);
    }

    /**
     * A touch that starts and ends on the right drawable is a click on it.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Drawable drawable = getCompoundDrawables()[2];
        // The tap area runs from the drawable's left edge to the right padding: a width of 600,
        // right padding of 20 and a 48-pixel drawable accept x ≥ 532. Compound drawable padding is
        // not counted, and a disabled field never hits.
        boolean onDrawable = drawable != null && isEnabled()
                && event.getX() >= getWidth() - getPaddingRight() - drawable.getBounds().width();
        if (event.getAction() == MotionEvent.ACTION_DOWN && onDrawable) {
            pressed = true;
            refreshDrawableRight();
            // Consuming the down keeps the EditText's own handling from seeing it.
            return true;
        }
        if (pressed && (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL)) {
            pressed = false;
            refreshDrawableRight();
            // Only an up still over the drawable clicks; a cancel, or a release elsewhere, just
            // clears the pressed state.
            if (onDrawable && event.getAction() == MotionEvent.ACTION_UP && onDrawableRightClickListener != null) {
                onDrawableRightClickListener.onDrawableRightClick(this);
            }
            return true;
        }
        // Other events, including moves during a drawable press, go to the normal EditText
        // handling.
        return super.onTouchEvent(event);
    }
}
