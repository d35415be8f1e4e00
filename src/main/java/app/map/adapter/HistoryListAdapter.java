/*
 * Binds a list of MapHistory entries to swipeable rows. Each row shows either a route (start,
 * optional via point, end) or a single POI with its city and district. createSwipeLayout inflates
 * a row once, caches its views in a HistoryItemHolder stored as the row's tag, and rebinds that
 * holder whenever the row is reused. The adapter is the click listener of every delete button and
 * relays each click to the listener set through setClickListener. The receiver reads the holder
 * from the clicked view's tag to learn which entry was hit, and setItems swaps the backing list
 * and refreshes.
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

import com.welravia.common.view.SwipeLayout;
import com.welravia.common.view.adapter.SwipeAdapter;
import com.welravia.sem.module.map.model.MapHistory;
import com.zq.iov.R;

import java.util.ArrayList;

public class HistoryListAdapter extends SwipeAdapter implements View.OnClickListener {

    LayoutInflater inflater;
    /**
     * Backing list read by getCount and getItem. Its size is the row count.
     */
    ArrayList<MapHistory> items;
    private View.OnClickListener clickListener;


    public HistoryListAdapter(Context context, ArrayList<MapHistory> items) {
        inflater = LayoutInflater.from(context);
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public MapHistory getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so the holder's position and data identify a row in click
        // handling, not this id.
        return 0;
    }

    @Override
    public SwipeLayout createSwipeLayout(int position, SwipeLayout convertView, ViewGroup parent) {
        MapHistory history = getItem(position);
        HistoryItemHolder holder;
        //用来存放Item中的View

        if (convertView == null) {
            convertView = (SwipeLayout) inflater.inflate(R.layout.elec_map_home_list_item, null);
            holder = new HistoryItemHolder();
            holder.nameText = (TextView) convertView.findViewById(R.id.name);
            holder.addressText = (TextView) convertView.findViewById(R.id.address);
            holder.image = (ImageView) convertView.findViewById(R.id.image);
            holder.deleteButton = convertView.findViewById(R.id.delete);

            holder.groupLeft = (LinearLayout) convertView.findViewById(R.id.group_left);
            holder.groupPoi = (LinearLayout) convertView.findViewById(R.id.group_poi);
            holder.routeLayout = (LinearLayout) convertView.findViewById(R.id.route);
            holder.fromText = (TextView) convertView.findViewById(R.id.from);
            holder.pathwayText = (TextView) convertView.findViewById(R.id.pathway);
            holder.toText = (TextView) convertView.findViewById(R.id.to);
            holder.line1Image = (ImageView) convertView.findViewById(R.id.line1);
            holder.line2Image = (ImageView) convertView.findViewById(R.id.line2);

            // 内容宽度设为列表宽度
            holder.groupLeft.getLayoutParams().width = parent.getMeasuredWidth();

            //添加监听事件
            holder.deleteButton.setOnClickListener(this);

            // The width set above runs only on first inflation, so a reused row keeps the list
            // width measured when it was created.
            holder.itemView = convertView;
            convertView.setTag(holder);

        } else {
            // 从缓存的View中重新取得Item的View
            holder = (HistoryItemHolder) convertView.getTag();
        }

        // A route takes precedence over a POI. The route array is read at indexes 0, 1 and 2, so
        // it must hold at least three slots. A null start or end slot shows the position_user
        // string instead of a name.
        if (history.getRoute() != null) {
            holder.groupPoi.setVisibility(View.GONE);
            holder.routeLayout.setVisibility(View.VISIBLE);
            if (history.getRoute()[0] != null) {
                holder.fromText.setText(history.getRoute()[0].getName());
            } else {
                holder.fromText.setText(R.string.position_user);
            }
            if (history.getRoute()[2] != null) {
                holder.toText.setText(history.getRoute()[2].getName());
            } else {
                holder.toText.setText(R.string.position_user);
            }
            // The via-point text and its connector image line1 are shown or hidden together, so a
            // route without a via point drops both from the layout.
            if (history.getRoute()[1] != null) {
                holder.pathwayText.setText(history.getRoute()[1].getName());
                holder.pathwayText.setVisibility(View.VISIBLE);
                holder.line1Image.setVisibility(View.VISIBLE);
            } else {
                holder.pathwayText.setText("");
                holder.pathwayText.setVisibility(View.GONE);
                holder.line1Image.setVisibility(View.GONE);
            }
        } else if (history.getPoi() != null) {
            holder.groupPoi.setVisibility(View.VISIBLE);
            holder.routeLayout.setVisibility(View.GONE);
            holder.nameText.setText(history.getPoi().getName());

            // The address line needs a non-empty city. A null district counts as empty and is
            // appended with no separator, so city "Hangzhou" with district null shows "Hangzhou",
            // and with district "Xihu" it shows "HangzhouXihu".
            if (history.getPoi().getCity() != null && history.getPoi().getCity().length() != 0) {
                String address = history.getPoi().getDistrict();
                if (address == null) {
                    address = "";
                }
                address = history.getPoi().getCity() + address;
                holder.addressText.setText(address);
                holder.addressText.setVisibility(View.VISIBLE);
            } else {
                //地址为空时的处理
                holder.addressText.setVisibility(View.GONE);
            }
        }

        //填充数据
        holder.position = position;
        // Position and data are set on every bind, not only on inflation, so a reused row's holder
        // points at its current entry when clicked.
        holder.data = history;

        //供点击回调取得持有者
        holder.deleteButton.setTag(holder);

        //复位侧滑状态
        convertView.scrollTo(0, 0);
        // Without the scroll reset above, a row reused from one that was left swiped open would
        // appear open for a different entry.
        return convertView;
    }

    /**
     * Keeps the caller's list reference rather than a copy, so later changes to that list show up
     * on the next refresh.
     */
    public void setItems(ArrayList<MapHistory> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public void setClickListener(View.OnClickListener l) {
        clickListener = l;
    }


    @Override
    public void onClick(View v) {
        // With no listener set, delete clicks do nothing.
        if (clickListener != null) {
            clickListener.onClick(v);
        }
    }

    /**
     * Inner holder whose view fields are filled once at inflation and reused on every rebind.
     * position and data come from the inherited ViewHolder.
     */
    public class HistoryItemHolder extends ViewHolder<MapHistory> {
        TextView nameText, addressText;
        ImageView image;
        View deleteButton;

        LinearLayout groupLeft;
        LinearLayout groupPoi;
        LinearLayout routeLayout;
        TextView fromText, pathwayText, toText;
        ImageView line1Image, line2Image;
    }

}
