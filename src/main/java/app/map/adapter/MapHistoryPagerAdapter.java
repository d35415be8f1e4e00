/*
 * Pages through map history entries, showing each as either a single point with its time or a
 * route of start, optional pathway and destination. createView inflates the page layout only for a
 * new view, caches its children in a HistoryViewHolder stored as the view's tag, and rebinds the
 * data on every call. Clicks on the three action buttons reach this adapter first and then the
 * listener from setOnItemClickListener. Each button carries the holder as its tag, so that
 * listener can read the position and item. setItems swaps the list and calls refresh, which arms
 * getItemPosition to report pages as changed.
 */
package app.map.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.base.ViewHolder;

import c.c.a.pager.ViewBasedPagerAdapter;

import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.welravia.sem.common.PermissionManager;
import com.welravia.sem.module.map.model.MapHistory;
import com.zq.iov.R;

import java.util.ArrayList;

public class MapHistoryPagerAdapter extends ViewBasedPagerAdapter {
    private ArrayList<HistoryItem> items;
    private LayoutInflater inflater;
    private View.OnClickListener clickListener;
    /**
     * Fixed at construction; the values 2, 3 and 5 turn each page into a point picker that keeps
     * only the relabelled favorite button.
     */
    private int pageType;
    /**
     * Number of upcoming getItemPosition calls that still answer POSITION_NONE; refresh sets it to
     * the item count and each such call counts it down to zero.
     */
    private int forceRefreshCount = 0;

    public MapHistoryPagerAdapter(Context context, ArrayList<HistoryItem> historyItems, int pageType) {
        this.inflater = LayoutInflater.from(context);
        this.items = historyItems;
        this.pageType = pageType;
    }

    @Override
    public View createView(int position, View convertView, ViewGroup container) {
        HistoryItem item = items.get(position);
        HistoryViewHolder holder;

        // Views are built and configured only here, on first use; a recycled convertView keeps its
        // holder, listeners and pageType labels, which stay valid because pageType is fixed for
        // this adapter.
        if (convertView == null) {
            holder = new HistoryViewHolder();
            convertView = inflater.inflate(R.layout.map_home_pager_item, null, false);
            holder.nameView = convertView.findViewById(R.id.name);
            holder.timeView = convertView.findViewById(R.id.time);
            holder.goHereView = convertView.findViewById(R.id.go_here);
            holder.sendView = convertView.findViewById(R.id.send);
            holder.favoriteView = convertView.findViewById(R.id.favorite);

            holder.groupPoiLayout = convertView.findViewById(R.id.group_poi);
            holder.routeLayout = convertView.findViewById(R.id.route);
            holder.fromView = convertView.findViewById(R.id.from);
            holder.pathwayView = convertView.findViewById(R.id.pathway);
            holder.toView = convertView.findViewById(R.id.to);
            holder.line1View = convertView.findViewById(R.id.line1);
            holder.line2View = convertView.findViewById(R.id.line2);

            // In the point picking modes only the set button stays visible
            switch (pageType) {
                // Cases 2, 3 and 5 differ only in the favorite button's label; any other pageType
                // leaves the layout's labels and all three buttons as inflated.
                case 2:
                    holder.favoriteView.setText(R.string.point_set_home);
                    holder.sendView.setVisibility(View.GONE);
                    holder.goHereView.setVisibility(View.GONE);
                    break;
                case 3:
                    holder.favoriteView.setText(R.string.point_set_company);
                    holder.sendView.setVisibility(View.GONE);
                    holder.goHereView.setVisibility(View.GONE);
                    break;
                case 5:
                    holder.favoriteView.setText(R.string.point_set_pathway);
                    holder.sendView.setVisibility(View.GONE);
                    holder.goHereView.setVisibility(View.GONE);
                    break;
            }

            // The adapter itself receives these clicks; its onClick then forwards them to the
            // external listener.
            holder.goHereView.setOnClickListener(this);
            holder.sendView.setOnClickListener(this);
            holder.favoriteView.setOnClickListener(this);

            // Runs only when the view is first built, not on each rebind.
            PermissionManager.getInstance().applyPermission(holder.sendView, "100103");
            convertView.setTag(holder);
        } else {
            holder = (HistoryViewHolder) convertView.getTag();
        }

        // A non-null route array switches the page to route mode; indexes 0, 1 and 2 are read as
        // start, pathway and destination, so the array needs at least three slots. Example: route
        // [A, null, B] shows A and B, with the pathway text and first connector line hidden.
        if (item.history.getRoute() != null) {
            holder.groupPoiLayout.setVisibility(View.GONE);
            holder.routeLayout.setVisibility(View.VISIBLE);
            // A missing start or destination is shown as the user's own position string.
            if (item.history.getRoute()[0] != null) {
                holder.fromView.setText(item.history.getRoute()[0].getName());
            } else {
                holder.fromView.setText(R.string.position_user);
            }
            if (item.history.getRoute()[2] != null) {
                holder.toView.setText(item.history.getRoute()[2].getName());
            } else {
                holder.toView.setText(R.string.position_user);
            }
            if (item.history.getRoute()[1] != null) {
                holder.pathwayView.setText(item.history.getRoute()[1].getName());
                holder.pathwayView.setVisibility(View.VISIBLE);
                holder.line1View.setVisibility(View.VISIBLE);
            } else {
                // The text is cleared as well as hidden, so a recycled view cannot keep a previous
                // item's pathway.
                holder.pathwayView.setText("");
                holder.pathwayView.setVisibility(View.GONE);
                holder.line1View.setVisibility(View.GONE);
            }
        } else {
            // Point mode needs getPoi to be non-null; the time shown comes from HistoryItem, not
            // from the stored history.
            holder.groupPoiLayout.setVisibility(View.VISIBLE);
            holder.routeLayout.setVisibility(View.GONE);
            holder.nameView.setText(item.history.getPoi().getName());
            holder.timeView.setText(item.time);
        }
        // Position and data are rebound on every call, so a recycled view's buttons, tagged with
        // this holder, point at the current item.
        holder.position = position;
        holder.data = item;
        holder.goHereView.setTag(holder);
        holder.sendView.setTag(holder);
        holder.favoriteView.setTag(holder);
        return convertView;
    }

    /**
     * Display wrapper that pairs a stored MapHistory with its formatted time; createView reads
     * only history and time.
     */
    public static class HistoryItem {
        public MapHistory history;
        public String time;
        public ReverseGeoCodeResult.AddressComponent addressComponent;
        public int order;
        public String label;
    }

    /**
     * Caches a page's child views so that rebinding avoids repeated findViewById lookups.
     */
    public static class HistoryViewHolder extends ViewHolder<HistoryItem> {
        TextView nameView;
        TextView timeView;
        TextView goHereView;
        TextView sendView;
        TextView favoriteView;
        LinearLayout groupPoiLayout;
        LinearLayout routeLayout;
        TextView fromView;
        TextView pathwayView;
        TextView toView;
        ImageView line1View;
        ImageView line2View;
    }

    @Override
    public void refresh() {
        // Sets the counter before the base refresh runs, so getItemPosition can answer
        // POSITION_NONE up to as many times as there are items.
        forceRefreshCount = getCount();
        super.refresh();
    }

    @Override
    public void onClick(View view) {
        // The base handling runs first; with no listener set, only the base handling happens.
        super.onClick(view);
        if (clickListener != null) {
            clickListener.onClick(view);
        }
    }

    @Override
    public HistoryItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getCount() {
        // Reads the current list, so the count changes as soon as setItems replaces it.
        return items.size();
    }

    public void setOnItemClickListener(View.OnClickListener listener) {
        clickListener = listener;
    }

    @Override
    public int getItemPosition(Object object) {
        // Once the counter reaches zero, the base class decides positions again.
        if (forceRefreshCount > 0) {
            forceRefreshCount--;
            // POSITION_NONE: the pager rebuilds every page after a refresh
            return -2;
        }
        return super.getItemPosition(object);
    }

    public void setItems(ArrayList<HistoryItem> items) {
        // The list is stored by reference, not copied; refresh follows so pages built from the old
        // list are replaced.
        this.items = items;
        refresh();
    }

}
