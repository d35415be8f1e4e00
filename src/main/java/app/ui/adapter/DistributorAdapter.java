/*
 * Feeds a list of BusinessInfo objects to an AdapterView, creating one row per entry from
 * page_login_distributor_item. Rows are recycled: when a row is first built, its TextViews are
 * looked up once and cached in a DistributorViewHolder stored as the view's tag. Later calls read
 * the holder back from that tag. The count, item and id methods all read the list passed to the
 * constructor, which is kept by reference and not copied.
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

public class DistributorAdapter extends BaseAdapter {
    private LayoutInflater inflater;

    private ArrayList<BusinessInfo> items;

    public DistributorAdapter(final Context context, final ArrayList<BusinessInfo> items) {
        this.inflater = LayoutInflater.from(context);
        this.items = items;
    }

    @Override
    public BusinessInfo getItem(int position) {
        // ArrayList.get throws for any position outside 0 to size-1, so positions must come from
        // the range getCount reports.
        return items.get(position);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an entry's id changes whenever the list order
        // changes.
        return position;
    }

    @Override
    public View getView(int position, View v, ViewGroup parent) {
        BusinessInfo distributor = getItem(position);
        DistributorViewHolder vh;
        // A null view means no recycled row is available, so a fresh row is inflated and its
        // holder built. Otherwise, the holder stored in the tag by an earlier call is reused.
        if (v == null) {
            vh = new DistributorViewHolder();
            v = inflater.inflate(R.layout.page_login_distributor_item, null);
            vh.addressView = (TextView) v.findViewById(R.id.tv_address);
            vh.nameView = (TextView) v.findViewById(R.id.tv_name);
            vh.arrowView = (TextView) v.findViewById(R.id.tv_arrow);
            v.setTag(vh);
        } else {
            vh = (DistributorViewHolder) v.getTag();
        }

        vh.nameView.setText(distributor.getAddress());
        vh.addressView.setText(distributor.getBusinessId());
        return v;
    }

    /**
     * Holds one row's TextViews. SearchResultAdapter also uses this holder but looks up and fills
     * only nameView.
     */
    public static class DistributorViewHolder extends ViewHolder<BusinessInfo> {
        public TextView nameView;

        public TextView addressView;

        public TextView arrowView;
    }
}
