/*
 * Lists workshops, each showing its name and address, and opens the dialer with the workshop's
 * booking phone when the row's call view is tapped. Rows are reused through a holder in the view
 * tag. The list is held by reference and may be null, in which case no rows are shown.
 */
package app.service.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.base.ViewHolder;

import com.welravia.sem.module.service.model.WorkshopInfo;
import com.zq.iov.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 四S店
 *
 */
public class ShopAdapter extends BaseAdapter {

    private ArrayList<WorkshopInfo> shops;
    private LayoutInflater inflater;
    private View.OnClickListener clickListener;
    private Context context;

    private List<String> names;

    public ShopAdapter(Context ctx, ArrayList<WorkshopInfo> list) {

        inflater = LayoutInflater.from(ctx);
        this.context = ctx;

        this.shops = list;
    }

    @Override
    public int getCount() {
        // A null list gives zero rows, so getView is never asked for a position.
        return shops != null ? shops.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position boxed as an Integer, not the workshop; callers that need the
        // workshop must index their own list.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ShopHolder holder = null;
        if (convertView == null) {

            holder = new ShopHolder();
            convertView = inflater.inflate(R.layout.page_service_four_s_shop_item, null);
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
            holder.addressView = (TextView) convertView.findViewById(R.id.tv_address);
            holder.callView = (TextView) convertView.findViewById(R.id.tv_call);

            convertView.setTag(holder);
        } else {

            holder = (ShopHolder) convertView.getTag();
        }
        // Read directly from the list, because getItem returns only the position.
        final WorkshopInfo shop = shops.get(position);
        holder.nameView.setText(shop.getWsName());
        holder.addressView.setText(shop.getAddress());
        // A fresh listener is made on each bind around the final shop. The number it dials is the
        // booking phone, which the row itself does not display.
        holder.callView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String n = shop.getBookingPhone();
                Intent ii = new Intent(Intent.ACTION_DIAL);
                // ACTION_DIAL opens the dialer with the number filled in and places no call
                // itself.
                ii.setData(Uri.parse("tel:" + n));
                context.startActivity(ii);
            }
        });

        return convertView;
    }

    public View.OnClickListener getClickListener() {
        return clickListener;
    }

    public void setClickListener(View.OnClickListener l) {
        clickListener = l;
    }

    /**
     * Every row reports id 0.
     */
    @Override
    public long getItemId(int position) {

        return 0;
    }


    private static class ShopHolder extends ViewHolder<WorkshopInfo> {

        public TextView nameView;
        public TextView addressView;
        public TextView detailView;
        public TextView callView;
        public View lineView;
        public TextView extraView;
    }

}
