/*
 * Lists reservations, one per row, each showing the business name, date and status taken from a
 * ReserveInfo. Rows are reused through a holder kept in the view tag, and the list is held by
 * reference.
 */
package app.service.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.base.ViewHolder;

import com.welravia.sem.module.service.model.ReserveInfo;
import com.zq.iov.R;

import java.util.ArrayList;

/**
 * 我的预约
 *
 */
public class MyAppointmentAdapter extends BaseAdapter {

    private ArrayList<ReserveInfo> appointments;
    private LayoutInflater inflater;
    private View.OnClickListener clickListener;

    /**
     * The list is not copied and must not be null, since getCount calls size on it directly.
     */
    public MyAppointmentAdapter(Context ctx, ArrayList<ReserveInfo> list) {

        inflater = LayoutInflater.from(ctx);
        appointments = list;
    }

    public View.OnClickListener getClickListener() {
        return clickListener;
    }

    @Override
    public int getCount() {
        return appointments.size();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // Reads the list directly, which gives the same result as getItem(position).
        ReserveInfo info = appointments.get(position);

        MyAppointmentHolder holder = null;
        if (convertView == null) {

            holder = new MyAppointmentHolder();
            convertView = inflater.inflate(R.layout.page_service_four_s_my_appointment_item, null);
            holder.timeView = (TextView) convertView.findViewById(R.id.tv_time);
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
            holder.stateView = (TextView) convertView.findViewById(R.id.tv_state);

            convertView.setTag(holder);
        } else {

            holder = (MyAppointmentHolder) convertView.getTag();
        }

        // All three fields are written on every bind, so a reused row never keeps earlier text; a
        // null value shows as empty.
        holder.nameView.setText(info.getReserveBusinessName());
        holder.timeView.setText(info.getReserveDate());
        holder.stateView.setText(info.getReserveStatus());

        return convertView;
    }

    public void setClickListener(View.OnClickListener l) {
        clickListener = l;
    }


    @Override
    public ReserveInfo getItem(int position) {

        return appointments.get(position);
    }

    /**
     * Every row reports id 0.
     */
    @Override
    public long getItemId(int position) {

        return 0;
    }


    private static class MyAppointmentHolder extends ViewHolder<ReserveInfo> {

        public TextView nameView;
        public TextView timeView;
        public TextView stateView;
    }

}
