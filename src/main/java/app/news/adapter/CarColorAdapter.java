/*
 * List adapter that shows each colour option as a name plus a swatch. Each row is inflated once
 * and its views are cached in a CarColorViewHolder tag. Every getView call then sets the name text
 * and replaces the swatch background with a drawable built by the ColorInfo item.
 */
package app.news.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.base.ViewHolder;
import app.model.ColorInfo;
import app.model.ProductInfo;

import com.zq.iov.R;

import java.util.ArrayList;

public class CarColorAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private ArrayList<ColorInfo> items;

    public CarColorAdapter(Context context, ArrayList<ColorInfo> items) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public ColorInfo getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        CarColorViewHolder holder;
        final ColorInfo item = getItem(position);

        // Recycled rows keep their cached views, and only the text and background are reset. The
        // reset is needed because a recycled row would otherwise still show the previous item's
        // colour.
        if (convertView == null) {
            holder = new CarColorViewHolder();
            convertView = inflater.inflate(R.layout.page_news_car_show_detail_color_item, null);
            holder.nameView = convertView.findViewById(R.id.tv_name);
            holder.colorView = convertView.findViewById(R.id.iv_color);
            holder.defaultLayout = convertView.findViewById(R.id.ll_default);
            convertView.setTag(holder);
        } else {
            holder = (CarColorViewHolder) convertView.getTag();
        }

        holder.nameView.setText(item.getColorName());
        // A new drawable from createBackground is set on every bind, so colours never carry over
        // from one item to another.
        holder.colorView.setBackgroundDrawable(item.createBackground());

        return convertView;
    }

    public static class CarColorViewHolder extends ViewHolder<ProductInfo> {

        public TextView nameView;
        public TextView colorView;
        public LinearLayout defaultLayout;
    }
}
