/*
 * Lists POI entries from MapHistory records, showing name, address and first phone number, with
 * map and call buttons. getView inflates a row once, keeps its views in a PoiHolder tag, and
 * rebinds it on reuse. The listener passed to the constructor is attached directly to both
 * buttons, and each button's tag carries the holder with the row's position and entry.
 */
package app.map.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.base.ViewHolder;

import com.welravia.sem.module.map.model.MapHistory;
import com.zq.iov.R;

import java.util.ArrayList;

public class PoiHistoryAdapter extends BaseAdapter{

    LayoutInflater inflater;
    ArrayList<MapHistory> items;
    View.OnClickListener clickListener;


    public PoiHistoryAdapter(Context context, ArrayList<MapHistory> items, View.OnClickListener clickListener) {
        inflater = LayoutInflater.from(context);
        this.items = items;
        this.clickListener = clickListener;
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
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        PoiHolder holder;

        // Every entry must have a POI, because getPoi() is dereferenced without a check below.
        MapHistory history = items.get(position);
        if (convertView == null) {
            view = inflater.inflate(R.layout.map_home_poi_list_item, null);
            holder = new PoiHolder();
            holder.nameText = (TextView) view.findViewById(R.id.name);
            holder.addressText = (TextView) view.findViewById(R.id.address);
            holder.phoneText = (TextView) view.findViewById(R.id.phone);
            holder.mapButton = (TextView) view.findViewById(R.id.map);
            holder.callButton = (TextView) view.findViewById(R.id.call);

            holder.mapButton.setOnClickListener(clickListener);
            holder.callButton.setOnClickListener(clickListener);

            view.setTag(holder);
        } else {
            view = convertView;
            holder = (PoiHolder) view.getTag();
        }

        holder.nameText.setText(history.getPoi().getName());
        holder.addressText.setText(history.getPoi().getAddress());

        String phone = "";
        // Only the first comma-separated number is shown, so "123,456" shows "123". With no
        // number, the text is empty and the field is disabled at half opacity. Both branches set
        // enabled and alpha, so a reused row never keeps the previous entry's state.
        if (history.getPoi().getPhone() != null && history.getPoi().getPhone().length() > 0) {
            phone = history.getPoi().getPhone().split(",")[0];
            holder.phoneText.setEnabled(true);
            holder.phoneText.setAlpha(1f);
        } else {
            holder.phoneText.setEnabled(false);
            holder.phoneText.setAlpha(0.5f);
        }
        holder.phoneText.setText(phone);


        //填充数据
        holder.position = position;
        holder.data = history;

        //供点击回调取得持有者
        holder.mapButton.setTag(holder);
        // The shared listener gets the clicked view and reads this holder from its tag.
        holder.callButton.setTag(holder);

        return view;
    }


    public static class PoiHolder extends ViewHolder<MapHistory> {
        public TextView nameText, addressText,phoneText;
        public TextView mapButton,callButton;
    }

}
