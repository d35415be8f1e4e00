/*
 * Supplies the rows of a home menu, each an icon and a title taken from resource ids. Each row
 * also carries a target class that the adapter never reads, so whatever uses that target must
 * fetch the item through getItem. Rows are recycled through a ViewHolder kept in the view's tag.
 */
package app.car.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zq.iov.R;

import java.util.ArrayList;

public class HomeListAdapter extends BaseAdapter {

  public static class HomeItem {

    public int iconRes;
    public int titleRes;
    /**
     * Not used by the adapter; it rides along with the item for whoever handles the row click.
     */
    public Class target;

    public HomeItem(int iconRes, int titleRes, Class target) {
      this.iconRes = iconRes;
      this.titleRes = titleRes;
      this.target = target;
    }
  }

  public static class ViewHolder {
    public ImageView icon;
    public TextView title;
  }

  private ArrayList<HomeItem> items = new ArrayList<HomeItem>();
  private LayoutInflater inflater;

  public HomeListAdapter(Context context, ArrayList<HomeItem> items) {
    inflater = LayoutInflater.from(context);
    this.items = items;
  }

  @Override
  public int getCount() {
    return items.size();
  }

  @Override
  public HomeItem getItem(int position) {
    return items.get(position);
  }

  @Override
  public long getItemId(int position) {
    return 0;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    HomeItem item = items.get(position);
    // A fresh holder is built on every call but kept only when a new row is inflated.
    ViewHolder holder = new ViewHolder();

    if (convertView == null) {
      convertView = inflater.inflate(R.layout.car_home_list_item, null);
      holder.icon = (ImageView) convertView.findViewById(R.id.image);
      holder.title = (TextView) convertView.findViewById(R.id.text);
      convertView.setTag(holder);
    }
    else {
      holder = (ViewHolder) convertView.getTag();
    }

    // iconRes and titleRes must be resource ids, because both are passed to the resource-id
    // overloads.
    holder.icon.setImageResource(item.iconRes);
    holder.title.setText(item.titleRes);

    return convertView;
  }
}
