/*
 * Shows BusinessInfo search results as rows inflated from
 * page_login_distributor_search_result_item, one row per list entry. Like DistributorAdapter, it
 * caches looked-up views in a holder set as the row's tag and reuses that holder when a row is
 * recycled. Only nameView is looked up and filled here, so the holder's other views stay null on
 * these rows.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.base.ViewHolder;
import user.business.BusinessInfo;

import com.zq.iov.R;

import java.util.ArrayList;

public class SearchResultAdapter extends BaseAdapter {
    private LayoutInflater inflater;

    private ArrayList<BusinessInfo> items;

    public SearchResultAdapter(final Context context, final ArrayList<BusinessInfo> items) {
        this.inflater = LayoutInflater.from(context);
        this.items = items;
    }

    @Override
    public BusinessInfo getItem(int position) {
        // ArrayList.get throws for any position outside 0 to size-1.
        return items.get(position);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids do not stay stable if the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View v, ViewGroup parent) {
        BusinessInfo distributor = getItem(position);
        // Search results reuse the distributor list's view holder
        DistributorAdapter.DistributorViewHolder vh;
        if (v == null) {
            vh = new DistributorAdapter.DistributorViewHolder();
            v = inflater.inflate(R.layout.page_login_distributor_search_result_item, null);
            vh.nameView = (TextView) v.findViewById(R.id.tv_name);
            v.setTag(vh);
        } else {
            // This cast holds because every row this adapter inflates is tagged with a
            // DistributorViewHolder when it is created.
            vh = (DistributorAdapter.DistributorViewHolder) v.getTag();
        }

        vh.nameView.setText(distributor.getAddress());
        return v;
    }

    public static class SearchResultViewHolder extends ViewHolder<BusinessInfo> {
        public TextView addressView;
    }
}
