/*
 * Binds MapHistory entries to swipeable home-screen rows that show a route or a POI with its
 * address, each with send and delete buttons. The constructor parses the JSON stored under
 * "user_login" with Gson once to get the energy type. createSwipeLayout inflates rows, caches
 * their views in a HomeItemHolder tag, and on every bind hides the send button when that type is
 * "1". The adapter listens on both buttons and relays clicks to the listener from
 * setClickListener, which reads the holder from the clicked view's tag.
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
import app.user.model.UserInfo;

import com.welravia.common.util.PreferenceUtils;
import com.welravia.common.view.SwipeLayout;
import com.welravia.common.view.adapter.SwipeAdapter;
import com.welravia.sem.common.PermissionManager;
import com.welravia.sem.module.map.model.MapHistory;
import com.google.gson.Gson;
import com.zq.iov.R;

import java.util.ArrayList;

public class HomeHistoryAdapter extends SwipeAdapter implements View.OnClickListener {

    LayoutInflater inflater;
    ArrayList<MapHistory> items;
    /**
     * Compared with "1" on each bind. Changing the stored user later has no effect on an adapter
     * that already exists.
     */
    private String energyType;
    private View.OnClickListener clickListener;


    public HomeHistoryAdapter(Context context, ArrayList<MapHistory> items) {
        inflater = LayoutInflater.from(context);
        this.items = items;
        String userInfo = PreferenceUtils.getString("user_login","");
        //解析信息
        Gson gson = new Gson();
        // Read once for the adapter's lifetime. With no stored JSON the energy type stays null and
        // the send button stays visible.
        UserInfo user = gson.fromJson(userInfo, UserInfo.class);
        energyType = user != null ? user.getEnergyType() : null;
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
        // Every row reports id 0. The holder's position and data identify rows in click handling.
        return 0;
    }

    @Override
    public SwipeLayout createSwipeLayout(int position, SwipeLayout convertView, ViewGroup parent) {
        MapHistory history = getItem(position);
        HomeItemHolder holder;
        //用来存放Item中的View

        if (convertView == null) {
            convertView = (SwipeLayout) inflater.inflate(R.layout.map_home_list_item, null);
            holder = new HomeItemHolder();
            holder.nameText = (TextView) convertView.findViewById(R.id.name);
            holder.addressText = (TextView) convertView.findViewById(R.id.address);
            holder.image = (ImageView) convertView.findViewById(R.id.image);
            holder.sendButton = (TextView) convertView.findViewById(R.id.send);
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
            holder.sendButton.setOnClickListener(this);
            // Both buttons share one listener, so the relayed view itself, not the holder, tells
            // send from delete.
            holder.deleteButton.setOnClickListener(this);

            // Runs once per inflated row view, not on each rebind.
            PermissionManager.getInstance().applyPermission(holder.sendButton,"100103");

            holder.itemView = convertView;
            convertView.setTag(holder);

        } else {
            // 从缓存的View中重新取得Item的View
            holder = (HomeItemHolder) convertView.getTag();
        }

        // This only hides the button and never shows it again. That works because energyType is
        // fixed for the adapter, so every row gets the same result.
        if ("1".equals(energyType)){
            holder.sendButton.setVisibility(View.GONE);
        }

        // A route takes precedence over a POI. Slots 0, 1 and 2 of the array are read, so it needs
        // at least three, and a null start or end shows position_user.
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
            // The via-point text and line1 image are shown or hidden as a pair.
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

            // A non-empty city is required. A null district becomes empty and is joined with no
            // separator, so "Hangzhou" plus "Xihu" shows "HangzhouXihu".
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
        // Set on every bind so a reused row's holder matches its current entry.
        holder.data = history;

        //供点击回调取得持有者
        holder.sendButton.setTag(holder);
        // Both buttons carry the same holder, so either click resolves to this row's position and
        // entry.
        holder.deleteButton.setTag(holder);

        //复位侧滑状态
        convertView.scrollTo(0, 0);
        // The scroll reset above keeps a row reused from one left swiped open from appearing open
        // for another entry.
        return convertView;
    }

    public void setItems(ArrayList<MapHistory> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public void setClickListener(View.OnClickListener l) {
        clickListener = l;
    }


    @Override
    public void onClick(View v) {
        if (clickListener != null) {
            clickListener.onClick(v);
        }
    }

    /**
     * Views are found once at inflation and reused. position and data are inherited from
     * ViewHolder.
     */
    public class HomeItemHolder extends ViewHolder<MapHistory> {
        TextView nameText, addressText;
        ImageView image;
        TextView sendButton;
        View deleteButton;

        LinearLayout groupLeft;
        LinearLayout groupPoi;
        LinearLayout routeLayout;
        TextView fromText, pathwayText, toText;
        ImageView line1Image, line2Image;
    }

}
