/*
 * Pull-to-refresh container around a ListView that carries one empty, non-selectable header row.
 * It forwards the adapter and item-click listener to the list and can return the adapter as set.
 */
package com.welravia.common.view.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.WrapperListAdapter;

public class PullToRefreshListView extends PullToRefreshBase<ListView> {

    public PullToRefreshListView(Context context) {
        super(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        ListView listView = new ListView(context);
        listView.setId(android.R.id.list);
        // the list's first row is the (empty) pull header, so item clicks count it: row 1 is item 0
        listView.addHeaderView(new android.view.View(context), null, false);
        return listView;
    }

    public void setAdapter(ListAdapter adapter) {
        // Because the list has a header view, ListView wraps this adapter, and getAdapter returns
        // that wrapper.
        getRefreshableView().setAdapter(adapter);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        getRefreshableView().setOnItemClickListener(listener);
    }

    /**
     * 设置的原始 adapter（ListView 加了头/尾视图后会包一层）
     */
    public ListAdapter getWrappedAdapter() {
        ListAdapter adapter = getRefreshableView().getAdapter();
        // Unwraps the header wrapper to return the caller's adapter. Without a wrapper it returns
        // the list's adapter as it is, which is null before setAdapter.
        if (adapter instanceof WrapperListAdapter) {
            return ((WrapperListAdapter) adapter).getWrappedAdapter();
        }
        return adapter;
    }
}
