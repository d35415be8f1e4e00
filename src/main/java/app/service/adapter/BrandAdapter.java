/*
 * Lists brand names from a list of IdName objects, one text row per entry. Each row's views are
 * looked up once and kept in a holder stored in the row tag. The list is held by reference and may
 * be null, in which case the list shows no rows.
 */
package app.service.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.base.ViewHolder;

import com.welravia.sem.module.service.model.IdName;
import com.welravia.sem.module.service.model.WorkshopInfo;
import com.zq.iov.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 四S店
 *
 */
public class BrandAdapter extends BaseAdapter {

    private ArrayList<WorkshopInfo> shops;
    private LayoutInflater inflater;
    private View.OnClickListener clickListener;
    private Context context;

    private List<IdName> brands;

    /**
     * The list is not copied, so changes made by the caller appear after the adapter is notified.
     */
    public BrandAdapter(Context ctx, List<IdName> list) {

        inflater = LayoutInflater.from(ctx);
        this.context = ctx;
        this.brands = list;
    }

    public View.OnClickListener getClickListener() {
        return clickListener;
    }

    @Override
    public int getCount() {
        // A null list gives zero rows, so getView is never asked for a position.
        return brands != null ? brands.size() : 0;
    }

    /**
     * Returns the position boxed as an Integer, not the brand object; callers that need the brand
     * must index their own list.
     */
    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        BrandHolder holder = null;
        if (convertView == null) {

            holder = new BrandHolder();
            convertView = inflater.inflate(R.layout.page_service_four_s_brand_item, null);
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_name);

            convertView.setTag(holder);
        } else {

            holder = (BrandHolder) convertView.getTag();
        }

        // Only a non-empty name is written; otherwise the text view keeps whatever it last held.
        String name = brands.get(position).getName();
        if( !TextUtils.isEmpty(name)) {
            holder.nameView.setText(name);
        }

        return convertView;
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


    private static class BrandHolder extends ViewHolder<WorkshopInfo> {

        public TextView nameView;
        public TextView detailView;
        public TextView valueView;
        public View lineView;
        public TextView countView;
        public TextView extraView;
    }

}
