/*
 * Fills a list with title and content rows for one appointment's details, taken from a
 * caller-supplied list of AppointmentItem objects. getView inflates the shared info-item layout
 * only when no row is offered for reuse, caches the child views in a holder stored as the row's
 * tag, and then rebinds the arrow, divider, title and content on every call. The list is held by
 * reference, so later changes to it appear only after the caller notifies the adapter.
 */
package app.service.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.base.ViewHolder;

import com.zq.iov.R;

import java.util.ArrayList;

/**
 * 我的预约 预约详情
 *
 */
public class AppointmentDetailAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private View.OnClickListener clickListener;
    private ArrayList<AppointmentItem> items;

    /**
     * One displayed row: title fills the name view, content fills the content view, and showArrow
     * decides whether the trailing arrow icon is visible.
     */
    public static class AppointmentItem {
        public String title;
        public String content;
        public boolean showArrow;
    }

    public AppointmentDetailAdapter(Context ctx, ArrayList<AppointmentItem> items) {

        inflater = LayoutInflater.from(ctx);
        // getCount and getItem read this list directly, so it must not be null.
        this.items = items;
    }

    public View.OnClickListener getClickListener() {
        return clickListener;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public View getView(final int i, View convertView, ViewGroup viewGroup) {

        AppointmentDetailAdapter.AppointmentItem item = getItem(i);

        AppointmentDetailAdapter.AppointmentDetailHolder holder = null;
        // A fresh row does its view lookups once here, and a reused row gets the same holder back
        // from its tag.
        if (convertView == null) {

            holder = new AppointmentDetailAdapter.AppointmentDetailHolder();
            convertView = inflater.inflate(R.layout.page_service_four_s_appointment_info_item, null);
            holder.contentView = (TextView) convertView.findViewById(R.id.tv_content);
            holder.titleView = (TextView) convertView.findViewById(R.id.tv_name);
            holder.lineView = convertView.findViewById(R.id.view);
            holder.arrowImage = (ImageView) convertView.findViewById(R.id.tv_arrow);
            holder.dividerView = convertView.findViewById(R.id.divider);

            convertView.setTag(holder);
        } else {

            holder = (AppointmentDetailAdapter.AppointmentDetailHolder) convertView.getTag();
        }

        // Both branches set visibility because a reused row may still carry the arrow state of the
        // item it last showed.
        if (item.showArrow) {
            holder.arrowImage.setVisibility(View.VISIBLE);
        } else {
            holder.arrowImage.setVisibility(View.GONE);
        }

        // Only the last row hides its divider: with 4 items, position 3 hides it and positions 0
        // to 2 show it.
        if (i == items.size() - 1) {
            holder.dividerView.setVisibility(View.GONE);
        } else {
            holder.dividerView.setVisibility(View.VISIBLE);
        }

        // Null content is written as an empty string so a reused row does not keep its earlier
        // text.
        if (item.content != null)
            holder.contentView.setText(item.content);
        else holder.contentView.setText("");
        holder.titleView.setText(item.title);

        return convertView;
    }

    public void setClickListener(View.OnClickListener l) {
        clickListener = l;
    }


    @Override
    public AppointmentItem getItem(int position) {
        return items.get(position);
    }

    /**
     * Every row reports id 0, so ids cannot tell rows apart.
     */
    @Override
    public long getItemId(int i) {
        return 0;
    }

    private static class AppointmentDetailHolder extends ViewHolder<AppointmentItem> {

        public TextView titleView;
        public TextView contentView;
        public View lineView;

        public ImageView arrowImage;

        public View dividerView;
    }
}
