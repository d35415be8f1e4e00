/*
 * Builds swipeable rows, one per plate, and sums that plate's unhandled violations into a count, a
 * fine total and a point total. createSwipeLayout inflates a SwipeLayout only for a new row and
 * wires its delete button to the shared delete listener. On every bind it closes the swipe,
 * recomputes the totals and stores the position and item in the holder. The holder is also the
 * delete button's tag, so the listener can tell which row was hit. The delete listener must be set
 * before rows are first created, because it is attached only when a row is inflated.
 */
package app.service.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.base.AppConfig;
import app.base.ViewHolder;

import com.welravia.common.view.SwipeLayout;
import com.welravia.common.view.adapter.SwipeAdapter;
import com.welravia.sem.common.PermissionManager;
import com.welravia.sem.module.service.model.Vehicle;
import com.welravia.sem.module.service.model.Violation;
import com.zq.iov.R;

import java.util.ArrayList;

/**
 * 违章列表
 *
 */
public class CalmetecListAdapter extends SwipeAdapter {

    private LayoutInflater inflater;
    private View.OnClickListener deleteListener;
    private ArrayList<CalmetecItem> items;

    /**
     * One row: plate is the row title, and a null violations list hides the summary container.
     */
    public static class CalmetecItem {
        public String plate;
        public Vehicle vehicle;
        public ArrayList<Violation> violations;
    }

    public CalmetecListAdapter(Context ctx, ArrayList<CalmetecItem> items) {

        inflater = LayoutInflater.from(ctx);
        this.items = items;
    }

    @Override
    public SwipeLayout createSwipeLayout(int i, SwipeLayout convertView, ViewGroup viewGroup) {

        CalmetecItem info = getItem(i);

        CalmetecListHolder holder = null;
        if (convertView == null) {

            holder = new CalmetecListHolder();
            convertView = (SwipeLayout) inflater.inflate(R.layout.service_calmetec_list_item, null);

            holder.nameView = (TextView) convertView.findViewById(R.id.name);
            holder.pointView = (TextView) convertView.findViewById(R.id.point);
            holder.countView = (TextView) convertView.findViewById(R.id.count);
            holder.costView = (TextView) convertView.findViewById(R.id.cost);
            holder.contentView = (TextView) convertView.findViewById(R.id.content);
            holder.deleteView = (TextView) convertView.findViewById(R.id.delete);
            holder.nameView = (TextView) convertView.findViewById(R.id.name);
            holder.container = (LinearLayout) convertView.findViewById(R.id.container);
            holder.groupRight = (LinearLayout) convertView.findViewById(R.id.group_right);
            // Attached only at inflation, so a listener set after rows exist never reaches those
            // rows.
            holder.deleteView.setOnClickListener(deleteListener);

            // The left group's width is set to the screen width from AppConfig, and this happens
            // only when the row is created.
            convertView.findViewById(R.id.group_left).getLayoutParams().width = AppConfig.getScreenWidth();

            convertView.setAutoCloseable(true);
            convertView.setTag(holder);
        } else {

            holder = (CalmetecListHolder) convertView.getTag();
        }

        // Closed on every bind so a reused row does not appear swiped open from the item it showed
        // before.
        convertView.close();

        holder.nameView.setText(info.plate);

        // i1 counts the violations that went into the totals; it stays 0 when violations is null,
        // which also blanks the status text below.
        int i1 = 0;
        if (info.violations != null) {
            holder.container.setVisibility(View.VISIBLE);

            int number = 0;
            int price = 0;
            int point = 0;

            // Null entries and entries whose handle is not "0" are skipped. Integer.parseInt
            // throws NumberFormatException on a null or non-numeric fine or point. Two counted
            // items with fines "200" and "100" and points "3" and "0" give number 300, point 3 and
            // i1 2.
            for (int i2 = 0; i2 < info.violations.size(); i2++) {
                Violation v = info.violations.get(i2);
                if(v == null) continue;
                if (!"0".equals(v.getHandle())) continue;
                number += Integer.parseInt(v.getFine());
                point += Integer.parseInt(v.getPoint());
                i1++;
            }
            // Each total is put in front of its unit resource, so the example above shows 300
            // followed by the unit_cost text.
            holder.costView.setText(number + String.format(viewGroup.getResources().getString(R.string.unit_cost)));
            holder.countView.setText(i1 + String.format(viewGroup.getResources().getString(R.string.unit_count)));
            holder.pointView.setText(point + String.format(viewGroup.getResources().getString(R.string.unit_point)));
        } else {
            holder.container.setVisibility(View.GONE);
        }

        // The calmetec_undo text appears only when at least one unhandled violation was counted.
        if (i1 == 0) {
            holder.contentView.setText("");
        } else {

            holder.contentView.setText(R.string.calmetec_undo);
        }

        // Row 0 hides the right group only when PermissionManager reports canUseModule as true;
        // every other row always shows it.
        boolean showFinger = PermissionManager.getInstance().canUseModule();
        if(i == 0 && showFinger) {
            holder.groupRight.setVisibility(View.GONE);
        }else{
            holder.groupRight.setVisibility(View.VISIBLE);
        }

        // The delete listener gets the delete view, reads its tag as a CalmetecListHolder and
        // takes position and data from it. Refreshing them on each bind keeps them pointed at the
        // item now shown.
        holder.position = i;
        holder.data = info;
        holder.deleteView.setTag(holder);

        return convertView;
    }

    public View.OnClickListener getDeleteListener() {
        return deleteListener;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public CalmetecItem getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    public void setDeleteListener(View.OnClickListener l) {
        deleteListener = l;
    }

    public static class CalmetecListHolder extends ViewHolder<CalmetecItem> {

        public TextView nameView;
        public TextView countView;
        public TextView contentView;
        public TextView costView;
        public TextView pointView;
        public TextView deleteView;
        public LinearLayout container;
        public LinearLayout groupRight;
    }
}
