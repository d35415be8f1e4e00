/*
 * Feeds an AdapterView from a list of CostType rows, each showing a name, an icon background, a
 * cost and a percentage. getView inflates the row layout only when no recycled view is offered,
 * caches the child views in a holder stored as the view's tag, and on later calls only rebinds the
 * values.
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

public class CostCarListAdapter extends BaseAdapter {
	private ArrayList<CostType> items;
	private OnClickListener clickListener;
	private LayoutInflater inflater;

	public CostCarListAdapter(Context context, ArrayList<CostType> items) {
		inflater = LayoutInflater.from(context);
		// The list is kept by reference and is not copied, and it must not be null, because
		// getCount calls size on it.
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
		CostCarListHolder holder = null;
		if (convertView == null) {
			holder = new CostCarListHolder();
			convertView = inflater.inflate(R.layout.service_cost_car_list_item,
					null);
			holder.nameView = (TextView) convertView.findViewById(R.id.name);
			holder.iconView = (TextView) convertView.findViewById(R.id.image);
			holder.costView = (TextView) convertView.findViewById(R.id.cost);
			holder.percentView = (TextView) convertView
					.findViewById(R.id.percent);
			holder.dividerView = convertView.findViewById(R.id.line1);
			convertView.setTag(holder);
		} else {
			holder = (CostCarListHolder) convertView.getTag();
		}
		holder.nameView.setText(item.getTypeName());
		// getPercent is read as a fraction: 0.256 times 100 gives 25.6, which two-decimal
		// formatting turns into "25.60", and the "%" sign is then appended.
		holder.percentView.setText(String.format("%.2f",
				item.getPercent() * 100.0)
				+ "%");
		holder.costView.setText(item.getCosts());
		holder.iconView.setBackgroundDrawable(item.buildBackground());

		// The holder records the bound position and item, so code that holds the row view can find
		// out what the row shows.
		holder.position = position;
		holder.data = item;
		// the last row has no divider line
		if (position == items.size() - 1) {
			holder.dividerView.setVisibility(View.GONE);
		} else {
			holder.dividerView.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	/**
	 * Caches the row's child views. The icon is looked up as a TextView, but only its background
	 * is set.
	 */
	public static class CostCarListHolder extends ViewHolder<CostType> {
		public TextView nameView;
		public TextView iconView;
		public TextView percentView;
		public TextView costView;
		private View dividerView;
	}
}
