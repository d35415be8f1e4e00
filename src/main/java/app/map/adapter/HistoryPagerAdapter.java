/*
 * Supplies pager pages for PagerItem entries, each page showing a route or a POI name with its
 * time, plus go-here and favorite buttons. createView inflates a page once, caches its views in a
 * PagerHolder kept as the view's tag, and rebinds it on reuse. pageType is fixed at construction
 * and relabels the favorite button and hides go-here for types 2, 3 and 5. notifyDataSetChanged
 * and getItemPosition work as a pair so that a refresh makes the pager rebuild every page. Button
 * clicks go through the base class's onClick and then to the listener set with setClickListener.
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
import com.welravia.sem.module.map.model.MapHistory;
import com.zq.iov.R;

import java.util.ArrayList;

public class HistoryPagerAdapter extends ViewBasedPagerAdapter {

    private LayoutInflater inflater;
    private ArrayList<PagerItem> items;
    /**
     * Read only at inflation in createView. Values other than 2, 3 and 5 keep the layout's default
     * label and visibility.
     */
    private int pageType;

    private View.OnClickListener clickListener;


    /**
     * 位置类型
     * 2-家
     * 3-公司
     * 5-途经点
     */
    public HistoryPagerAdapter(Context context, ArrayList<PagerItem> items, int pageType) {
        inflater = LayoutInflater.from(context);
        this.items = items;
        this.pageType = pageType;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public PagerItem getItem(int position) {
        return items.get(position);
    }


    /**
     * Number of pages still to be reported as changed. notifyDataSetChanged sets it and
     * getItemPosition uses it up.
     */
    private int pendingRemovals = 0;

    @Override
    public void notifyDataSetChanged() {
        // The counter is set before the superclass notifies, so the pager's following
        // getItemPosition calls already see it.
        pendingRemovals = getCount();
        super.notifyDataSetChanged();
    }

    @Override
    public int getItemPosition(Object object) {
        // 刷新后依次为各页返回 -2
        if (pendingRemovals > 0) {
            // -2 is the value Android's pager API uses for POSITION_NONE, which asks the pager to
            // drop and recreate the page. With three items, the next three calls return -2 and the
            // fourth falls through to the superclass. The count is per call, not per page object,
            // so it relies on one call per page after each refresh.
            pendingRemovals--;
            return -2;
        }
        return super.getItemPosition(object);
    }

    @Override
    public View createView(int position, View convertView, ViewGroup parent){
        View view = null;
        PagerHolder holder;

        PagerItem pagerItem = items.get(position);
        if (convertView == null) {
            holder = new PagerHolder();
            view = inflater.inflate(R.layout.elec_map_home_pager_item, null, false);
            holder.nameText= (TextView) view.findViewById(R.id.name);
            holder.timeText= (TextView) view.findViewById(R.id.time);
            holder.goHereButton= (TextView) view.findViewById(R.id.go_here);
            holder.favoriteButton = (TextView) view.findViewById(R.id.favorite);

            holder.groupPoi = (LinearLayout) view.findViewById(R.id.group_poi);
            holder.routeLayout = (LinearLayout) view.findViewById(R.id.route);
            holder.fromText = (TextView) view.findViewById(R.id.from);
            holder.pathwayText = (TextView) view.findViewById(R.id.pathway);
            holder.toText = (TextView) view.findViewById(R.id.to);
            holder.line1Image = (ImageView) view.findViewById(R.id.line1);
            holder.line2Image = (ImageView) view.findViewById(R.id.line2);

            // Applied only on inflation. Since pageType never changes for an adapter, a reused
            // page already carries these labels.
            switch (pageType){
                case 2:
                    holder.favoriteButton.setText(R.string.point_set_home);
                    holder.goHereButton.setVisibility(View.GONE);
                    break;
                case 3:
                    holder.favoriteButton.setText(R.string.point_set_company);
                    holder.goHereButton.setVisibility(View.GONE);
                    break;
                case 5:
                    holder.favoriteButton.setText(R.string.point_set_pathway);
                    holder.goHereButton.setVisibility(View.GONE);
                    break;
            }

            // The adapter listens on both buttons, and onClick below relays the clicked view. That
            // view's tag is set to the holder on each bind.
            holder.goHereButton.setOnClickListener(this);
            holder.favoriteButton.setOnClickListener(this);

            view.setTag(holder);
        } else {
            view = convertView;
            holder = (PagerHolder) view.getTag();
        }

        // A route takes precedence. Slots 0, 1 and 2 are read, so the array needs at least three,
        // and a null start or end falls back to the position_user string.
        if (pagerItem.history.getRoute() != null) {
            holder.groupPoi.setVisibility(View.GONE);
            holder.routeLayout.setVisibility(View.VISIBLE);
            if (pagerItem.history.getRoute()[0] != null) {
                holder.fromText.setText(pagerItem.history.getRoute()[0].getName());
            } else {
                holder.fromText.setText(R.string.position_user);
            }
            if (pagerItem.history.getRoute()[2] != null) {
                holder.toText.setText(pagerItem.history.getRoute()[2].getName());
            } else {
                holder.toText.setText(R.string.position_user);
            }
            // The via-point text and line1 image appear or vanish together.
            if (pagerItem.history.getRoute()[1] != null) {
                holder.pathwayText.setText(pagerItem.history.getRoute()[1].getName());
                holder.pathwayText.setVisibility(View.VISIBLE);
                holder.line1Image.setVisibility(View.VISIBLE);
            } else {
                holder.pathwayText.setText("");
                holder.pathwayText.setVisibility(View.GONE);
                holder.line1Image.setVisibility(View.GONE);
            }
        } else {
            // Without a route the entry must have a POI, because getPoi() is dereferenced with no
            // check here. The time text is filled only on this path.
            holder.groupPoi.setVisibility(View.VISIBLE);
            holder.routeLayout.setVisibility(View.GONE);

            holder.nameText.setText(pagerItem.history.getPoi().getName());
            holder.timeText.setText(pagerItem.time);
        }

        holder.position = position;
        // data holds the whole PagerItem, not just its MapHistory, so click handlers can also
        // reach its time and other fields.
        holder.data = pagerItem;

        holder.goHereButton.setTag(holder);
        holder.favoriteButton.setTag(holder);

        return view;
    }

    public void setItems(ArrayList<PagerItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public void setClickListener(View.OnClickListener l) {
        clickListener = l;
    }


    @Override
    public void onClick(View v) {
        // The base class handles the click first, then the registered listener, if any.
        super.onClick(v);
        if (clickListener != null) {
            clickListener.onClick(v);
        }
    }

    public static class PagerHolder extends ViewHolder<PagerItem> {
        TextView nameText, timeText;
        TextView goHereButton, favoriteButton;

        LinearLayout groupPoi;
        LinearLayout routeLayout;
        TextView fromText, pathwayText, toText;
        ImageView line1Image, line2Image;
    }

    /**
     * createView reads history to choose the route or POI layout, and reads time for the POI page.
     */
    public static class PagerItem{
        public String label;
        public String time;
        public int kind;
        public ReverseGeoCodeResult.AddressComponent addressComponent;
        public MapHistory history;
    }

}
