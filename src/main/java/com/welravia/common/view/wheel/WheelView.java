/*
 * Draws adapter-supplied item views in a column five rows tall and scrolls them by touch, with
 * scrollPosition in pixels and currentItem the row nearest the centre line. Dragging moves
 * scrollPosition directly. On release, a fast motion starts a Scroller fling and a slow one calls
 * justify. computeScroll feeds the Scroller's position through scrollTo until it finishes, then
 * snaps onto the current item. Every change of currentItem goes to the changing listeners, and
 * itemHeight is measured from item 0 and cached until reset.
 */
package com.welravia.common.view.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import com.welravia.common.view.wheel.adapter.WheelAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择器：上下拖动/甩动选择，停下时对齐到一项，中间一行为当前项。
 */
public class WheelView extends View {

    // 可见的行数
    private static final int VISIBLE_ITEMS = 5;

    private WheelAdapter viewAdapter;
    /**
     * Set only by scrollTo, which derives it from scrollPosition.
     */
    private int currentItem;
    // 滚动位置：当前在中线上的位置 = scrollPosition / itemHeight
    private int scrollPosition;
    /**
     * 0 means not measured yet, and getItemHeight measures it again lazily.
     */
    private int itemHeight;
    // 每项的内边距：左、上、右、下
    private int[] itemPadding = {0, 0, 0, 0};
    // 各项的视图，按项号缓存
    private SparseArray<View> itemViews = new SparseArray<View>();

    private int[] shadowColors = {0xFF111111, 0x00AAAAAA, 0x00AAAAAA};
    private GradientDrawable topShadow;
    private GradientDrawable bottomShadow;
    private Drawable centerDrawable;

    private List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();

    private Scroller scroller;
    private VelocityTracker velocityTracker;
    private float lastTouchY;
    private int minFlingVelocity;
    // 甩动结束后是否已对齐到一项
    private boolean justified = true;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        minFlingVelocity = ViewConfiguration.get(context).getScaledMinimumFlingVelocity();
        updateShadows();
    }

    public void setViewAdapter(WheelAdapter adapter) {
        viewAdapter = adapter;
        currentItem = 0;
        scrollPosition = 0;
        itemHeight = 0;
        itemViews.clear();
        // The measured height depends on the item height, so a new layout is needed.
        requestLayout();
        invalidate();
    }

    public WheelAdapter getViewAdapter() {
        return viewAdapter;
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public void removeChangingListener(OnWheelChangedListener listener) {
        changingListeners.remove(listener);
    }

    public void setItemPadding(int[] padding) {
        // The array is used as given: left, top, right, bottom, so it needs four entries.
        itemPadding = padding;
        // Cleared because the top and bottom padding are part of itemHeight.
        itemHeight = 0;
        requestLayout();
        invalidate();
    }

    /**
     * 上下阴影的渐变色：边缘、中间、末端
     */
    public void setShadowColor(int start, int middle, int end) {
        shadowColors = new int[]{start, middle, end};
        updateShadows();
        invalidate();
    }

    public void setWheelBackground(int resource) {
        setBackgroundResource(resource);
    }

    /**
     * 画在当前项上的前景（如上下两条线）
     */
    public void setWheelForeground(int resource) {
        // Drawn across the full width, one row tall at the centre, over the items but under the
        // shadows.
        centerDrawable = getResources().getDrawable(resource);
        invalidate();
    }

    /**
     * 重画滚轮；clearCaches 为 true 时重新向 adapter 取各项视图
     */
    public void invalidateWheel(boolean clearCaches) {
        if (clearCaches) {
            itemViews.clear();
            itemHeight = 0;
            requestLayout();
        }
        invalidate();
    }

    /**
     * 停止滚动，停在当前项上
     */
    public void stopScrolling() {
        // Ends any fling and jumps without animation to the current item's offset. justified is
        // set so computeScroll starts no snap afterwards.
        scroller.forceFinished(true);
        justified = true;
        if (itemHeight > 0) {
            scrollPosition = currentItem * itemHeight;
        }
        invalidate();
    }

    private void updateShadows() {
        // The top shadow runs from the first colour at the top edge inwards, and the bottom one
        // mirrors it from the bottom edge.
        topShadow = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, shadowColors);
        bottomShadow = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, shadowColors);
    }

    private int getItemsCount() {
        return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
    }

    private int getItemContentWidth() {
        return Math.max(0, getWidth() - getPaddingLeft() - getPaddingRight() - itemPadding[0] - itemPadding[2]);
    }

    /**
     * 取第 index 项的视图并按给定宽度测量、布局
     */
    private View getItemView(int index, int width) {
        // Passes the cached view back to the adapter for reuse, then caches whatever it returns.
        View view = viewAdapter.getItem(index, itemViews.get(index), null);
        itemViews.put(index, view);
        // A width of 0 measures the natural width, which is used to size rows and the wheel's own
        // width.
        int widthSpec = width > 0 ? MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        view.measure(widthSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        // Laid out at the origin. onDraw moves the canvas to each row instead.
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        return view;
    }

    private int getItemHeight() {
        if (itemHeight == 0 && viewAdapter != null) {
            // Item 0 at 40 px with top and bottom padding of 5 gives 50 px rows, and every row is
            // assumed to be that tall.
            itemHeight = getItemView(0, 0).getMeasuredHeight() + itemPadding[1] + itemPadding[3];
        }
        return itemHeight;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getPaddingLeft() + getPaddingRight() + itemPadding[0] + itemPadding[2];
        if (viewAdapter != null) {
            width += getItemView(0, 0).getMeasuredWidth();
        }
        // Five rows plus padding, so 50 px rows want 250 px. resolveSize then applies the parent's
        // limits.
        int height = getPaddingTop() + getPaddingBottom() + getItemHeight() * VISIBLE_ITEMS;
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getItemsCount();
        int height = getItemHeight();
        int centerY = getHeight() / 2;
        if (count > 0 && height > 0) {
            int contentWidth = getItemContentWidth();
            // With centerY 125, height 50 and scrollPosition 100, first is max(0, -25/50 - 1) = 0,
            // because integer division truncates -25/50 to 0. last is min(count - 1, 225/50 + 1) =
            // 5. The extra row on each side covers rows that are only partly visible.
            int first = Math.max(0, (scrollPosition - centerY) / height - 1);
            int last = Math.min(count - 1, (scrollPosition + centerY) / height + 1);
            for (int i = first; i <= last; i++) {
                // Row i is centred when scrollPosition equals i * height. For i = 2,
                // scrollPosition 100, centerY 125 and height 50, top is 200 and the row spans 200
                // to 250.
                int top = centerY - height / 2 + i * height - scrollPosition;
                View view = getItemView(i, contentWidth);
                canvas.save();
                canvas.translate(getPaddingLeft() + itemPadding[0], top + itemPadding[1]);
                view.draw(canvas);
                canvas.restore();
            }
        }
        if (centerDrawable != null && height > 0) {
            centerDrawable.setBounds(0, centerY - height / 2, getWidth(), centerY + height / 2);
            centerDrawable.draw(canvas);
        }
        // Each shadow is 1.5 rows tall, and has no height while itemHeight is 0.
        int shadowHeight = (int) (height * 1.5);
        topShadow.setBounds(0, 0, getWidth(), shadowHeight);
        topShadow.draw(canvas);
        bottomShadow.setBounds(0, getHeight() - shadowHeight, getWidth(), getHeight());
        bottomShadow.draw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // An empty or unmeasured wheel returns false, so the touch stays with the parent.
        if (!isEnabled() || getItemsCount() == 0 || getItemHeight() == 0) {
            return false;
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A touch stops a fling or snap, and justified is set so computeScroll doesn't
                // snap behind the finger.
                scroller.forceFinished(true);
                justified = true;
                lastTouchY = event.getY();
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Moving the finger up raises scrollPosition and brings later items to the centre.
                scrollTo((int) (scrollPosition + lastTouchY - event.getY()));
                lastTouchY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                velocityTracker.computeCurrentVelocity(1000);
                // Finger-up speed is negative, so -velocity makes the fling scroll forward.
                int velocity = (int) velocityTracker.getYVelocity();
                velocityTracker.recycle();
                velocityTracker = null;
                justified = false;
                if (Math.abs(velocity) > minFlingVelocity) {
                    // The fling is clamped to the range 0 to getMaxScroll.
                    scroller.fling(0, scrollPosition, 0, -velocity, 0, 0, 0, getMaxScroll());
                    postInvalidateOnAnimation();
                } else {
                    justify();
                }
                break;
        }
        return true;
    }

    private int getMaxScroll() {
        // Ten items at 50 px give 450, the offset that centres the last item.
        return (getItemsCount() - 1) * getItemHeight();
    }

    private void scrollTo(int position) {
        scrollPosition = Math.max(0, Math.min(getMaxScroll(), position));
        // Rounds to the nearest row: 74/50 = 1.48 gives 1, and 75/50 = 1.5 gives 2.
        int item = Math.round((float) scrollPosition / getItemHeight());
        if (item != currentItem) {
            int old = currentItem;
            currentItem = item;
            // One call per scrollTo, so a fast fling frame can report a jump of several items at
            // once.
            for (OnWheelChangedListener listener : changingListeners) {
                listener.onChanged(this, old, currentItem);
            }
        }
        invalidate();
    }

    /**
     * 滚到最近的一项对齐
     */
    private void justify() {
        justified = true;
        int target = currentItem * getItemHeight();
        if (target != scrollPosition) {
            // A 200 ms scroll to the item's offset, which computeScroll then drives frame by
            // frame.
            scroller.startScroll(0, scrollPosition, 0, target - scrollPosition, 200);
            postInvalidateOnAnimation();
        }
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            // Each frame goes through scrollTo, so the position stays clamped and listeners hear
            // of each item change.
            scrollTo(scroller.getCurrY());
            postInvalidateOnAnimation();
        } else if (!justified) {
            justify();
        }
    }
}
