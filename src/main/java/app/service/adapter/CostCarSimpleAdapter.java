/*
 * Binds CostType entries to rows showing a name, an icon background and a cost. It uses the same
 * row layout as CostCarListAdapter but never touches that layout's percent or divider views, so
 * they keep whatever the layout defines. Row views are inflated once and their children cached in
 * a holder kept as the tag, so recycled rows only receive new text and a new background.
 */
package app.service.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.base.ViewHolder;
import com.welravia.sem.module.service.model.CostType;
import com.zq.iov.R;

import java.util.ArrayList;

public class CostCarSimpleAdapter extends BaseAdapter {
	private ArrayList<CostType> items;
	private OnClickListener clickListener;
	private LayoutInflater inflater;

	public CostCarSimpleAdapter(Context context, ArrayList<CostType> items) {
		inflater = LayoutInflater.from(context);
		// The caller's list is kept by reference and read on every getCount and getView call, so
		// it must stay non-null.
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public CostType getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CostType item = getItem(position);
		CostCarSimpleHolder holder = null;
		if (convertView == null) {
			holder = new CostCarSimpleHolder();
			convertView = inflater.inflate(R.layout.service_cost_car_list_item,
					null);
			holder.nameView = (TextView) convertView.findViewById(R.id.name);
			holder.iconView = (TextView) convertView.findViewById(R.id.image);
			holder.costView = (TextView) convertView.findViewById(R.id.cost);
			convertView.setTag(holder);
		} else {
			holder = (CostCarSimpleHolder) convertView.getTag();
		}
		holder.nameView.setText(item.getTypeName());
		holder.costView.setText(item.getCosts());
		holder.iconView.setBackgroundDrawable(item.buildBackground());

		// Stored so that code holding the row can get back its position and item.
		holder.position = position;
		holder.data = item;
		return convertView;
	}

	public static class CostCarSimpleHolder extends ViewHolder<CostType> {
		public TextView nameView;
		public TextView iconView;
		public TextView costView;
	}
}
