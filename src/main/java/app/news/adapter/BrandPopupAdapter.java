/*
 * List adapter that shows one brand name per row. On the first call for a row, getView inflates
 * the row layout, caches its text view in a BrandViewHolder and stores that holder as the row's
 * tag. On later calls for recycled rows, it only rebinds the text from the item at that position.
 */
package app.news.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.base.ViewHolder;
import com.welravia.sem.module.service.model.BrandInfo;

import com.zq.iov.R;

import java.util.ArrayList;

public class BrandPopupAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    /**
     * The list is kept by reference, not copied, so changes made to it appear after
     * notifyDataSetChanged is called.
     */
    private ArrayList<BrandInfo> items;

    public BrandPopupAdapter(Context context, ArrayList<BrandInfo> items) {
        this.inflater = LayoutInflater.from(context);
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public BrandInfo getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        BrandViewHolder holder;
        final BrandInfo item = getItem(position);

        // A null convertView means there is no recycled row to reuse. Otherwise the tag set here
        // is read back, so every row this adapter returns must carry a BrandViewHolder tag.
        if (convertView == null) {
            holder = new BrandViewHolder();
            convertView = inflater.inflate(R.layout.page_new_popup_window_item, null);
            holder.brandView = convertView.findViewById(R.id.tv_brand);
            convertView.setTag(holder);
        } else {
            holder = (BrandViewHolder) convertView.getTag();
        }

        holder.brandView.setText(item.getBrandName());

        return convertView;
    }

    public static class BrandViewHolder extends ViewHolder<BrandInfo> {

        public TextView brandView;
    }
}
