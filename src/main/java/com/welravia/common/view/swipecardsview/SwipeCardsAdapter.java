/*
 * Base for SwipeCardsView data: the view inflates getVisibleCardCount copies of one layout and
 * refills them through bindCard.
 */
package com.welravia.common.view.swipecardsview;

import android.view.View;
import android.widget.BaseAdapter;

/**
 * SwipeCardsView 的数据：卡片由 getLayoutId 的布局创建，内容在 bindCard 里填。
 */
public abstract class SwipeCardsAdapter extends BaseAdapter {

    /**
     * 卡片布局
     */
    public abstract int getLayoutId();

    /**
     * 把第 position 项的数据填到卡片上
     */
    public abstract void bindCard(int position, View card);

    /**
     * 同时叠放显示的卡片数
     */
    public int getVisibleCardCount() {
        return 3;
    }
}
