/*
 * Stacks a header hint, the wrapped scrollable view and a footer hint vertically, and turns a
 * vertical drag at the wrapped view's top or bottom edge into a growing hint.
 * onInterceptTouchEvent watches each gesture and takes it over once checkStartDrag sees a pull.
 * onTouchEvent then resizes the hint through onPull. onRelease either enters the refreshing state
 * and calls the listener, or collapses both hints. While refreshing is true, every touch is
 * ignored until setRefreshComplete or hideHeader clears it.
 */
package com.welravia.common.view.pulltorefresh;

import android.content.Context;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.zq.iov.R;

/**
 * 下拉刷新控件：纵向排列 头部提示 + 可刷新的视图 + 底部提示。
 * 可刷新的视图到顶时下拉（PULL_FROM_START），或到底时上拉（PULL_FROM_END），
 * 拉过提示的高度后松手进入刷新状态并回调 OnRefreshListener；页面加载完调用 setRefreshComplete。
 * 布局文件里写在本控件内的子视图会放进可刷新的视图里（如 ScrollView 的内容）。
 */
public abstract class PullRefresh<T extends View> extends LinearLayout {

    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

        /**
         * BOTH allows either direction, and DISABLED allows neither.
         */
        boolean canPullFromStart() {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean canPullFromEnd() {
            return this == PULL_FROM_END || this == BOTH;
        }
    }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullRefresh<V> refreshView);
    }

    // 拉动的阻尼：手指移动 2 像素，提示区长 1 像素
    private static final float FRICTION = 2.0f;

    private T refreshableView;
    private LoadingLayout headerLayout;
    private LoadingLayout footerLayout;
    private Mode mode = Mode.PULL_FROM_START;
    /**
     * Direction of the current or last pull, which chooses the hint that setRefreshing, onPull and
     * onRelease act on. Only setMode can set it to DISABLED, and it is never BOTH.
     */
    private Mode currentMode = Mode.PULL_FROM_START;
    private boolean refreshing;
    private OnRefreshListener<T> onRefreshListener;

    private int touchSlop;
    private float initialX;
    /**
     * checkStartDrag moves initialY to the point where the drag began, so the pulled distance
     * leaves out the touch slop.
     */
    private float initialY;
    private boolean beingDragged;

    public PullRefresh(Context context) {
        this(context, null);
    }

    public PullRefresh(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        headerLayout = new LoadingLayout(context, Mode.PULL_FROM_START);
        footerLayout = new LoadingLayout(context, Mode.PULL_FROM_END);
        // Called from this constructor, so an override runs before its own class's field
        // initializers and constructor body, and may rely only on its arguments.
        refreshableView = createRefreshableView(context, attrs);
        // super.addView goes around the override below, which forwards children into the wrapped
        // view. The hints start at height 0, and the wrapped view's weight of 1 gives it whatever
        // height they leave, shrinking it as a hint grows.
        super.addView(headerLayout, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
        super.addView(refreshableView, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        super.addView(footerLayout, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
    }

    /**
     * 创建被包装的可刷新视图
     */
    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /**
     * 可刷新的视图已到顶，可以下拉
     */
    protected boolean isReadyForPullStart() {
        // canScrollVertically(-1) is false when the view can't move further up, so a view that
        // doesn't scroll at all always counts as ready.
        return !refreshableView.canScrollVertically(-1);
    }

    /**
     * 可刷新的视图已到底，可以上拉
     */
    protected boolean isReadyForPullEnd() {
        return !refreshableView.canScrollVertically(1);
    }

    public T getRefreshableView() {
        return refreshableView;
    }

    public LoadingLayout getHeaderLayout() {
        return headerLayout;
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // 布局文件里的子视图放进可刷新的视图
        if (refreshableView instanceof ViewGroup) {
            ((ViewGroup) refreshableView).addView(child, index, params);
        } else {
            // Children declared inside this view in a layout file reach this method, so such a
            // layout fails when the wrapped view is not a ViewGroup.
            throw new UnsupportedOperationException("Refreshable View is not a ViewGroup so can't addView");
        }
    }

    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        onRefreshListener = listener;
    }

    /**
     * Protected so subclasses can add their own listeners after this one, as PullToRefreshBase
     * does.
     */
    protected void callRefreshListener() {
        if (onRefreshListener != null) {
            onRefreshListener.onRefresh(this);
        }
    }

    public void setMode(Mode mode) {
        this.mode = mode;
        // BOTH 时默认当作下拉
        currentMode = mode == Mode.BOTH ? Mode.PULL_FROM_START : mode;
    }

    public Mode getMode() {
        return mode;
    }

    /**
     * 本次（或上次）刷新的方向
     */
    public Mode getCurrentMode() {
        return currentMode;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    public void setRefreshing() {
        setRefreshing(true);
    }

    /**
     * 进入刷新状态并回调监听器；showHeader 为 false 时不显示提示
     */
    public void setRefreshing(boolean showHeader) {
        // Repeated calls do nothing while refreshing, so the listener fires once per refresh.
        if (refreshing) {
            return;
        }
        refreshing = true;
        // With showHeader false, or in DISABLED mode, no hint opens but the listener is still
        // called.
        if (showHeader && mode != Mode.DISABLED) {
            // Picks the side by currentMode. After setMode(BOTH), or with no pull yet, that side
            // is the header.
            LoadingLayout layout = currentMode == Mode.PULL_FROM_END ? footerLayout : headerLayout;
            layout.refreshing();
            setLayoutSize(layout, layout.getContentSize());
        }
        callRefreshListener();
    }

    /**
     * autoRefresh, startRefresh and refresh all behave exactly like setRefreshing(true).
     */
    public void autoRefresh() {
        setRefreshing(true);
    }

    public void startRefresh() {
        setRefreshing(true);
    }

    public void refresh() {
        setRefreshing(true);
    }

    /**
     * 刷新结束，收起提示；success 为 true 时记下更新时间
     */
    public void setRefreshComplete(boolean success) {
        if (success) {
            // Month-day with 24-hour time, for the current moment.
            CharSequence time = DateFormat.format("MM-dd HH:mm", System.currentTimeMillis());
            String label = getContext().getString(R.string.pull_to_refresh_last_updated_label, time);
            // The time always goes on the header, even when the refresh came from the footer.
            headerLayout.setLastUpdatedLabel(label);
        }
        // Clears the flag before collapsing, so the next touch is handled again.
        refreshing = false;
        resetLayouts();
    }

    public boolean isHeaderShowing() {
        // True while a header pull is in progress or a header refresh is showing.
        return headerLayout.getLayoutParams().height > 0;
    }

    /**
     * Same as setRefreshComplete(false): collapses both hints without recording a time.
     */
    public void hideHeader() {
        refreshing = false;
        resetLayouts();
    }

    private void resetLayouts() {
        // Clears the drag flag, so a gesture still in progress stops resizing a hint.
        beingDragged = false;
        setLayoutSize(headerLayout, 0);
        setLayoutSize(footerLayout, 0);
        headerLayout.reset();
        footerLayout.reset();
    }

    private void setLayoutSize(LoadingLayout layout, int size) {
        ViewGroup.LayoutParams params = layout.getLayoutParams();
        // Only changes the layout params when the size really changes, so a move that keeps the
        // size leaves them alone.
        if (params.height != size) {
            params.height = size;
            layout.setLayoutParams(params);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // While disabled or refreshing, the wrapped view gets every touch.
        if (mode == Mode.DISABLED || refreshing) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                initialX = event.getX();
                initialY = event.getY();
                beingDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                checkStartDrag(event);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                beingDragged = false;
                break;
        }
        // Returning true takes the rest of the gesture from the wrapped view and sends it to
        // onTouchEvent.
        return beingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mode == Mode.DISABLED || refreshing) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                initialX = event.getX();
                initialY = event.getY();
                beingDragged = false;
                // DOWN reaches here only when no child consumed it, and returning true keeps the
                // gesture coming.
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!beingDragged) {
                    checkStartDrag(event);
                }
                if (beingDragged) {
                    onPull(event.getY());
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (beingDragged) {
                    beingDragged = false;
                    onRelease();
                }
                return true;
        }
        return false;
    }

    private void checkStartDrag(MotionEvent event) {
        float dy = event.getY() - initialY;
        float dx = event.getX() - initialX;
        // Needs more vertical travel than touchSlop and more vertical than horizontal. With slop
        // 16, dy 20 and dx 25, no drag starts, and the check repeats on the next move.
        if (Math.abs(dy) <= touchSlop || Math.abs(dy) <= Math.abs(dx)) {
            return;
        }
        // A downward drag at the top opens the header, and an upward drag at the bottom opens the
        // footer. Anything else starts no drag yet.
        if (dy > 0 && mode.canPullFromStart() && isReadyForPullStart()) {
            currentMode = Mode.PULL_FROM_START;
        } else if (dy < 0 && mode.canPullFromEnd() && isReadyForPullEnd()) {
            currentMode = Mode.PULL_FROM_END;
        } else {
            return;
        }
        // 从这里开始算拉动距离
        initialY = event.getY();
        beingDragged = true;
    }

    private void onPull(float y) {
        LoadingLayout layout = currentMode == Mode.PULL_FROM_END ? footerLayout : headerLayout;
        // A finger 150 px below the drag start gives a distance of 75, so the hint is 75 px tall.
        float distance = (y - initialY) / FRICTION;
        // The footer pull has a negative dy, so it is negated. Moving back past the start point
        // clamps the size to 0.
        int size = (int) Math.max(0, currentMode == Mode.PULL_FROM_END ? -distance : distance);
        setLayoutSize(layout, size);
        if (size >= layout.getContentSize()) {
            layout.releaseToRefresh();
        } else {
            layout.pullToRefresh();
        }
    }

    private void onRelease() {
        LoadingLayout layout = currentMode == Mode.PULL_FROM_END ? footerLayout : headerLayout;
        // The decision rests on the hint's height at release. A hint at least contentSize tall
        // refreshes and is then set to exactly contentSize in setRefreshing, and a shorter one
        // collapses.
        if (layout.getLayoutParams().height >= layout.getContentSize()) {
            setRefreshing(true);
        } else {
            resetLayouts();
        }
    }
}
