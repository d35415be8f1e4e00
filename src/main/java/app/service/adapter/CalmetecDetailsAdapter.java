/*
 * Lists violation records one per row, showing time, address, fine, points and violation type. The
 * unit strings for fine and points are read from resources once in the constructor and appended to
 * the raw values on each bind. Rows are reused through a holder kept in the view tag.
 */
package app.service.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.base.ViewHolder;

import app.model.Article;

import com.welravia.sem.module.service.model.Violation;
import com.zq.iov.R;

import java.util.ArrayList;

/**
 * 违章详情
 *
 */
public class CalmetecDetailsAdapter extends BaseAdapter {

    private ArrayList<Violation> violations;
    private LayoutInflater inflater;
    private String costUnit;
    private String pointUnit;



    /**
     * The list is kept by reference and must not be null, since getCount calls size on it
     * directly.
     */
    public CalmetecDetailsAdapter(Context ctx, ArrayList<Violation> list) {

        inflater = LayoutInflater.from(ctx);
        this.violations = list;
        // The unit suffixes are cached here so getView does no resource lookup per row.
        this.costUnit = ctx.getResources().getString(R.string.unit_cost);
        this.pointUnit = ctx.getResources().getString(R.string.unit_point);
    }

    @Override
    public int getCount() {
        return violations.size();
    }

    @Override
    public View getView(final int i, View convertView, ViewGroup viewGroup) {

        Violation info = getItem(i);

        CalmetecDetailsHolder holder = null;
        if (convertView == null) {

            holder = new CalmetecDetailsHolder();
            convertView = inflater.inflate(R.layout.service_calmetec_details_list_item, null);
            holder.timeView = (TextView) convertView.findViewById(R.id.time);
            holder.pointView = (TextView) convertView.findViewById(R.id.point);
            holder.addressView = (TextView) convertView.findViewById(R.id.address);
            holder.costView = (TextView) convertView.findViewById(R.id.cost);
            holder.contentView = (TextView) convertView.findViewById(R.id.content);

            convertView.setTag(holder);
        } else {

            holder = (CalmetecDetailsHolder) convertView.getTag();
        }

        holder.timeView.setText(info.getTime());
        // Values are joined as given, with no parsing or number formatting: a fine of "200" binds
        // as "200" followed by the unit_cost text.
        holder.costView.setText(info.getFine() + costUnit);
        holder.addressView.setText(info.getAddress());
        holder.pointView.setText(info.getPoint() + pointUnit);

        // Every field is set on each bind, so a reused row shows only the current violation.
        holder.contentView.setText(info.getViolationType());
        return convertView;
    }

    @Override
    public Violation getItem(int i) {
        return violations.get(i);
    }

    /**
     * Every row reports id 0.
     */
    @Override
    public long getItemId(int i) {
        return 0;
    }

    public static class CalmetecDetailsHolder extends ViewHolder<Article> {

        public TextView timeView;
        public TextView addressView;
        public TextView costView;
        public TextView pointView;
        public TextView contentView;
    }

}
