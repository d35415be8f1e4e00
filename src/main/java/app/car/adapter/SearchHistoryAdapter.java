/*
 * Shows search-history names in a list, and each row has a delete icon that reports clicks to one
 * shared listener. The icon's tag carries the row position, so the listener can tell which item
 * was meant.
 */
package app.car.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zq.iov.R;

import java.util.ArrayList;

public class SearchHistoryAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    /**
     * Holds the caller's list itself rather than a copy, so the caller's changes to it show here
     * once the adapter is told the data changed.
     */
    ArrayList<SearchHistoryItem> items;
    private View.OnClickListener clickListener;

    public SearchHistoryAdapter(Context context, ArrayList<SearchHistoryItem> items) {
        this.items = items;
        this.inflater = LayoutInflater.from(context);
    }

    public View.OnClickListener getClickListener() {
        return clickListener;
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public SearchHistoryItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SearchHistoryItem item = getItem(position);
        SearchHistoryHolder holder;
        if (convertView == null) {
            holder = new SearchHistoryHolder();
            convertView = inflater.inflate(R.layout.car_music_search_history_list_item, null);
            holder.nameView = (TextView) convertView.findViewById(R.id.name);
            holder.deleteView = (ImageView) convertView.findViewById(R.id.delete);
            // The listener is attached only when a row is inflated, so setClickListener must be
            // called before rows are created; rows made earlier keep the old listener, which may
            // be null.
            holder.deleteView.setOnClickListener(clickListener);
            convertView.setTag(holder);
        } else {
            holder = (SearchHistoryHolder) convertView.getTag();
        }

        holder.nameView.setText(item.name);
        // Reset on every bind because a recycled row may now stand for another position.
        holder.deleteView.setTag(position);

        return convertView;
    }

    public static class SearchHistoryHolder {
        public TextView nameView;
        public ImageView deleteView;
    }

    public static class SearchHistoryItem {
        public String name;
    }
}
