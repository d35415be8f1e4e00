/*
 * A horizontally scrolling row inside an AdapterView, whose single child is wider than the row so
 * that swiping reveals extra content. On release, settleScroll snaps the row fully open or closed
 * based on the drag direction and 10%/90% thresholds. A release with no scroll counts as a tap and
 * goes to the parent's item click listener. Opening or tapping a row closes other rows in the same
 * list, found through a shared view id. The parent must be an AdapterView, or the casts fail.
 */
package com.welravia.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.HorizontalScrollView;

import app.main.R2;
import com.welravia.common.view.callbacks.DragStateCallback;
import com.welravia.common.view.callbacks.SwipeStateListener;

public class SwipeLayout extends HorizontalScrollView {
    private DragStateCallback parentScrollListener;
    private SwipeStateListener swipeListener;
    private View.OnClickListener clickListener;

    /**
     * Raw X of the last ACTION_DOWN, compared with later positions in handleMove.
     */
    private float downX;
    /**
     * Width of the part hidden at rest; set in onSizeChanged.
     */
    private int maxScrollX;
    /**
     * Sign of the last scroll step: positive while opening, negative while closing, and reset to 0
     * on ACTION_DOWN.
     */
    private int scrollDelta;

    /**
     * Set from outside; identifies this row when closing siblings and is used as the click
     * position.
     */
    private int positionOnParent;
    private boolean autoCloseable = true;


    public SwipeLayout(Context context) {
        this(context, null);
    }

    /**
     * Rows without an id get a common one, so closeOpenSiblings can find every row with
     * findViewById.
     */
    private void ensureId(Context context, AttributeSet attributeSet, int defStyle) {
        if (this.getId() == View.NO_ID) {
            this.setId(R2.id.swipeLayout);
        }
    }

    /**
     * For each visible child of the parent, this finds the SwipeLayout with this row's id and
     * closes it if it is auto-closeable and at another position. Rows that are not auto-closeable
     * stay open.
     */
    private void closeOpenSiblings() {
        for (int i = 0; i < ((AdapterView) getParent()).getChildCount(); i++) {
            SwipeLayout temp = (SwipeLayout) ((AdapterView) getParent()).getChildAt(i).findViewById(getId());
            if (temp != null && temp.isAutoCloseable() && temp.getPositionOnParent() != positionOnParent) {
                temp.close();
            }
        }
    }

    private void handleMove(float eventX) {
        closeOpenSiblings();
        if (parentScrollListener != null) {
            // A one-pixel dead zone; a rightward drag reports onParentScrollEnd and a leftward
            // drag reports onParentScroll.
            if (eventX - downX > 1) {
                parentScrollListener.onParentScrollEnd(getParent(), eventX, downX);
            } else if (eventX - downX < -1) {
                parentScrollListener.onParentScroll(getParent(), eventX, downX);
            }
        }
    }

    /**
     * Returns true when the row was scrolled and has been snapped, and false when it sits at 0, so
     * the caller treats the release as a tap. Example with maxScrollX 200: while opening, scrollX
     * 15 (below 20) closes; while closing, 190 (above 180) reopens and 170 closes. With no last
     * step, the row closes only if it is auto-closeable.
     */
    private boolean settleScroll() {
        if (isPressed()) {
            setPressed(false);
        }

        int currentScrollX = getScrollX();
        if (currentScrollX > 0) {
            if (scrollDelta > 0) {
                if (currentScrollX < (double) maxScrollX * 0.1d) {
                    close();
                } else {
                    open();
                }
            } else if (scrollDelta < 0) {
                if (currentScrollX > (double) maxScrollX * 0.9d) {
                    open();
                } else {
                    close();
                }
            } else {
                if (autoCloseable == true) {
                    close();
                }
            }
            return true;
        }
        return false;
    }

    public boolean isAutoCloseable() {
        return autoCloseable;
    }

    public boolean isFullyOpen() {
        return (getScrollX() >= maxScrollX);
    }

    public void performItemClick() {
        if (((AdapterView) getParent()).getOnItemClickListener() != null) {
            int pos = positionOnParent;
            if (((AdapterView) getParent()).getAdapter() instanceof HeaderViewListAdapter) {
                pos += 1;
            }

            ((AdapterView) getParent()).getOnItemClickListener()
                    .onItemClick((AdapterView) getParent(), this, pos,
                            ((AdapterView) getParent()).getItemIdAtPosition(pos));
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    public void open() {
        // The row scrolls to show its hidden part, and open siblings are closed.
        smoothScrollTo(maxScrollX, 0);
        closeOpenSiblings();
    }

    public DragStateCallback getOnParentScrollListener() {
        return parentScrollListener;
    }

    public SwipeStateListener getOnSwipeListener() {
        return swipeListener;
    }

    public int getPositionOnParent() {
        return positionOnParent;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        scrollDelta = l - oldl;
        if (swipeListener != null) {
            // This runs on every scroll change, so onSwipeStart fires repeatedly while the row
            // moves.
            if (l == 0) {
                swipeListener.onSwipeEnd(this);
            } else {
                swipeListener.onSwipeStart(this);
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Needs a first child. Example: child 400 wide and row 300 wide give 100.
        maxScrollX = getChildAt(0).getMeasuredWidth() - getMeasuredWidth();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The superclass runs first so the scroll view performs the drag; this method then adds
        // the press, snap and click handling.
        super.onTouchEvent(ev);

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                scrollDelta = 0;
                downX = ev.getRawX();
                setPressed(true);
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                // Once the row scrolls, the pressed state is cleared so the press highlight ends.
                if (isPressed() && scrollDelta != 0) {
                    setPressed(false);
                }
                break;
            }
            case MotionEvent.ACTION_CANCEL: {
                // On cancel the row still snaps, and the parent listener is told the drag
                // direction.
                settleScroll();
                handleMove(ev.getRawX());
                break;
            }
            case MotionEvent.ACTION_UP: {
                if (!settleScroll()) {
                    closeOpenSiblings();
                    performItemClick();
                }
                break;
            }
        }

        // Every event is consumed, whatever its type.
        return true;
    }

    public void setAutoCloseable(boolean autoCloseable) {
        this.autoCloseable = autoCloseable;
    }


    @Override
    public void setOnClickListener(View.OnClickListener l) {
        clickListener = l;
    }

    public void setOnParentScrollListener(DragStateCallback callback) {
        parentScrollListener = callback;
    }

    public void setOnSwipeListener(SwipeStateListener listener) {
        swipeListener = listener;
    }

    public void setPositionOnParent(int position) {
        positionOnParent = position;
    }

    public SwipeLayout(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public SwipeLayout(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
        ensureId(context, attributeSet, defStyle);
    }

    public void dispatchClick(View view) {
        if (clickListener != null) {
            clickListener.onClick(view);
        }
    }

    public void close() {
        smoothScrollTo(0, 0);
    }
}
