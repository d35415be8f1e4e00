/*
 * Builds the hint shown above or below a pull-to-refresh view: a small spinner beside a label and
 * an optional last-updated line, packed into a row contentSize tall. PullRefresh changes this
 * layout's own height while the user pulls, and calls pullToRefresh, releaseToRefresh, refreshing
 * and reset to switch the label. The labels are picked once by mode, with PULL_FROM_END taking the
 * bottom-side strings. The row keeps its full height and is pinned to the edge next to the list,
 * so a short layout shows only that edge.
 */
package com.welravia.common.view.pulltorefresh;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zq.iov.R;

/**
 * 下拉刷新的头部（或底部）提示：转圈 + 提示文字 + 最后更新时间。
 * 高度随拉动距离变化，内容贴着靠近列表的一边。
 */
public class LoadingLayout extends FrameLayout {

    private ProgressBar progressBar;
    private TextView labelText;
    private TextView timeText;
    private CharSequence pullLabel;
    private CharSequence releaseLabel;
    private CharSequence refreshingLabel;
    // 内容高度，拉过这个高度松手就刷新
    private int contentSize;

    public LoadingLayout(Context context, PullRefresh.Mode mode) {
        super(context);
        contentSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60,
                getResources().getDisplayMetrics());

        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.HORIZONTAL);
        content.setGravity(Gravity.CENTER);
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        progressBar.setVisibility(View.GONE);
        content.addView(progressBar);

        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(LinearLayout.VERTICAL);
        texts.setGravity(Gravity.CENTER_HORIZONTAL);
        labelText = new TextView(context);
        labelText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        texts.addView(labelText);
        timeText = new TextView(context);
        timeText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        timeText.setVisibility(View.GONE);
        texts.addView(timeText);
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The gap between the spinner and the texts is a sixth of contentSize, which is 10dp.
        textParams.leftMargin = contentSize / 6;
        content.addView(texts, textParams);

        // 头部内容靠下，底部内容靠上
        int gravity = mode == PullRefresh.Mode.PULL_FROM_END ? Gravity.TOP : Gravity.BOTTOM;
        addView(content, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, contentSize, gravity));

        if (mode == PullRefresh.Mode.PULL_FROM_END) {
            pullLabel = context.getString(R.string.pull_to_refresh_from_bottom_pull_label);
            releaseLabel = context.getString(R.string.pull_to_refresh_from_bottom_release_label);
            refreshingLabel = context.getString(R.string.pull_to_refresh_from_bottom_refreshing_label);
        } else {
            pullLabel = context.getString(R.string.pull_to_refresh_pull_label);
            releaseLabel = context.getString(R.string.pull_to_refresh_release_label);
            refreshingLabel = context.getString(R.string.pull_to_refresh_refreshing_label);
        }
        // Starts in the pull state with the spinner hidden.
        reset();
    }

    /**
     * Takes effect the next time refreshing() runs. A label already on screen is not changed.
     */
    public void setRefreshingLabel(CharSequence label) {
        refreshingLabel = label;
    }

    public int getContentSize() {
        return contentSize;
    }

    /**
     * Once shown, the time line stays visible, since nothing here hides it again.
     */
    void setLastUpdatedLabel(CharSequence label) {
        timeText.setText(label);
        timeText.setVisibility(View.VISIBLE);
    }

    void pullToRefresh() {
        progressBar.setVisibility(View.GONE);
        labelText.setText(pullLabel);
    }

    void releaseToRefresh() {
        progressBar.setVisibility(View.GONE);
        labelText.setText(releaseLabel);
    }

    void refreshing() {
        progressBar.setVisibility(View.VISIBLE);
        labelText.setText(refreshingLabel);
    }

    /**
     * Only the label and the spinner are restored here. The height is PullRefresh's job.
     */
    void reset() {
        pullToRefresh();
    }
}
