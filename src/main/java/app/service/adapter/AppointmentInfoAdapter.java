/*
 * Shows a fixed form of five appointment rows. Each row's label comes from the appointment_value
 * string array, its text from the matching AppointmentInfo value, and its hint from the hints list
 * at the same index. getView builds a row or reuses one through the holder in the view tag. It
 * then resets arrow, divider and line visibility to defaults before it applies overrides for
 * particular positions. The infos list, the hints list and the label array must each hold at least
 * five entries, because every index from 0 to 4 is read directly.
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

import com.zq.iov.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 预约信息
 *
 */
public class AppointmentInfoAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private View.OnClickListener clickListener;
    private Context context;
    private ArrayList<AppointmentInfo> infos;
    private ArrayList<String> hints;

    private List<String> labels;

    /**
     * One row's entered value; an empty or null value leaves the content view blank so that its
     * hint shows.
     */
    public static class AppointmentInfo {
        public String value;

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }

    /**
     * Both lists are kept by reference and indexed by row position in getView.
     */
    public AppointmentInfoAdapter(Context ctx, ArrayList<AppointmentInfo> infos, ArrayList<String> hints) {

        inflater = LayoutInflater.from(ctx);
        this.context = ctx;
        this.infos = infos;
        this.hints = hints;
    }

    public View.OnClickListener getClickListener() {
        return clickListener;
    }

    @Override
    public int getCount() {
        // The row count is 5 whatever the size of infos, so a shorter infos or hints list throws
        // IndexOutOfBoundsException when that row is bound.
        return 5;
    }

    @Override
    public View getView(final int i, View convertView, ViewGroup viewGroup) {

        AppointmentInfo info = getItem(i);

        AppointmentInfoHolder holder = null;
        if (convertView == null) {

            holder = new AppointmentInfoHolder();
            convertView = inflater.inflate(R.layout.page_service_four_s_appointment_info_item, null);
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
            holder.contentView = (TextView) convertView.findViewById(R.id.tv_content);
            holder.arrowView = convertView.findViewById(R.id.tv_arrow);
            holder.lineView = convertView.findViewById(R.id.view);
            holder.dividerView = convertView.findViewById(R.id.divider);

            convertView.setTag(holder);
        } else {

            holder = (AppointmentInfoHolder) convertView.getTag();
        }
        // The label array is loaded from resources on each bind, and position i reads st[i].
        String[] st = context.getResources().getStringArray(R.array.appointment_value);

        holder.nameView.setText(st[i]);

        // Writing null instead of skipping the call clears text left by a reused row, so the hint
        // becomes visible.
        if (!TextUtils.isEmpty(info.getValue()))
            holder.contentView.setText(info.getValue());
        else
            holder.contentView.setText(null);

        // These defaults are restored on every bind so a reused row does not keep the overrides of
        // the position it showed before.
        holder.arrowView.setVisibility(View.VISIBLE);
        holder.dividerView.setVisibility(View.VISIBLE);
        holder.lineView.setVisibility(View.GONE);

        // Row 2 hides arrow, line and divider. Row 3 shows the arrow and the extra line. Row 4
        // keeps the arrow but drops its divider. Rows 0 and 1 keep the defaults: arrow and divider
        // shown, line hidden.
        if (i == 2) {
            holder.arrowView.setVisibility(View.GONE);
            holder.lineView.setVisibility(View.GONE);
            holder.dividerView.setVisibility(View.GONE);
        } else if(i == 3 ){
            holder.arrowView.setVisibility(View.VISIBLE);
            holder.lineView.setVisibility(View.VISIBLE);
        }else if(i == 4 ){
            holder.dividerView.setVisibility(View.GONE);
        }

        holder.contentView.setHint(hints.get(i));
        return convertView;
    }

    public void setClickListener(View.OnClickListener l) {
        clickListener = l;
    }


    @Override
    public AppointmentInfo getItem(int position) {
        return infos.get(position);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    public static class AppointmentInfoHolder extends ViewHolder<AppointmentInfo> {

        public TextView nameView;
        public TextView contentView;

        public View arrowView;
        public View lineView;

        public View dividerView;
    }

}
