/*
 * Shows each CostType as a compact row with a name and an icon background, using its own item
 * layout. getView inflates a row only when no recycled view is offered and caches the two child
 * views in a holder kept as the view's tag. Later calls rebind from that holder.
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

public class CostCarTypeAdapter extends BaseAdapter {
	private ArrayList<CostType> items;
	private OnClickListener clickListener;
	private LayoutInflater inflater;

	public CostCarTypeAdapter(Context context, ArrayList<CostType> items) {
		inflater = LayoutInflater.from(context);
		// The list is held by reference and not copied. getCount and getItem read it directly, so
		// a null list fails on first use.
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
		CostCarTypeHolder holder = null;
		if (convertView == null) {
			holder = new CostCarTypeHolder();
			convertView = inflater.inflate(R.layout.service_cost_car_type_item,
					null);
			holder.nameView = (TextView) convertView.findViewById(R.id.name);
			holder.iconView = (TextView) convertView.findViewById(R.id.image);
			convertView.setTag(holder);
		} else {
			holder = (CostCarTypeHolder) convertView.getTag();
		}
		holder.nameView.setText(item.getTypeName());
		// The icon's appearance comes only from the drawable the item builds, which is set as the
		// view's background.
		holder.iconView.setBackgroundDrawable(item.buildBackground());

		holder.position = position;
		holder.data = item;
		return convertView;
	}

	public static class CostCarTypeHolder extends ViewHolder<CostType> {
		public TextView nameView;
		public TextView iconView;
	}
}
