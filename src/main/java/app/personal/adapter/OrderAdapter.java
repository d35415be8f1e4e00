/*
 * Renders orders as rows with package name, data amount, price, date, a pay-status label and a buy
 * button. Status labels come from the pay_status string array, indexed by the numeric pay status.
 * One click listener serves every buy button, and each bind stores the row's Order in the button's
 * tag. setStatusTransition changes what getView writes back into matching orders, so rows show it
 * only when they are bound again.
 */
package app.personal.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welravia.sem.module.personal.model.Order;
import com.zq.iov.R;

import java.util.ArrayList;

public class OrderAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private ArrayList<Order> orders = new ArrayList<>();
	private View.OnClickListener clickListener;
	private String[] statusNames;
	private String fromStatus, toStatus;

	public OrderAdapter(Context cxt, ArrayList<Order> orders,
			View.OnClickListener clickListener) {
		inflater = LayoutInflater.from(cxt);
		this.orders = orders;
		this.clickListener = clickListener;
		statusNames = cxt.getResources().getStringArray(R.array.pay_status);
	}

	/**
	 * The first argument is compared with order ids, not statuses. The second is the pay status
	 * given to that order.
	 */
	public void setStatusTransition(String from, String to) {
		this.fromStatus = from;
		this.toStatus = to;
	}

	@Override
	public int getCount() {
		return orders.size();
	}

	@Override
	public Order getItem(int position) {
		return orders.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Order order = orders.get(position);
		OrderHolder holder = new OrderHolder();
		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.page_personal_package_order_list_item, null);
			holder.nameView = (TextView) convertView
					.findViewById(R.id.personal_package_choose_list_name);
			holder.dataView = (TextView) convertView
					.findViewById(R.id.personal_package_choose_list_data);
			holder.priceView = (TextView) convertView
					.findViewById(R.id.personal_package_choose_list_price);
			holder.buyView = (TextView) convertView
					.findViewById(R.id.personal_package_choose_list_buy);
			holder.dateView = (TextView) convertView.findViewById(R.id.date);
			holder.statusView = (TextView) convertView
					.findViewById(R.id.status);
			holder.buyView.setOnClickListener(clickListener);
			convertView.setTag(holder);
		} else {
			holder = (OrderHolder) convertView.getTag();
		}
		holder.nameView.setText(order.getPackageName());
		holder.dataView.setText(order.getNationalFlows());
		holder.priceView.setText(order.getPrice()
				+ convertView.getResources().getString(R.string.unit_y));
		holder.dateView.setText(order.getOrderDate());

		// the order matching the given id takes the new status while still unpaid
		if (order.getOrderId().equals(fromStatus)) {
			// The new status is written into the Order object itself, so it stays in the caller's
			// list after the row scrolls away.
			if ("0".equals(order.getPayStatus())
					|| "3".equals(order.getPayStatus())) {
				order.setPayStatus(toStatus);
			}
		}
		try {
			int status = Integer.parseInt(order.getPayStatus());
			holder.statusView.setText(statusNames[status]);
			// Statuses 0 and 3 get the pay_title button text and all others get pay_again. For
			// example, "3" shows statusNames[3] with the pay_title text.
			if (status != 0 && status != 3) {
				holder.buyView.setText(R.string.personal_package_pay_again);
			} else {
				holder.buyView.setText(R.string.personal_package_pay_title);
			}
		} catch (Exception e) {
			// A non-numeric status, or one outside the range of statusNames, lands here and shows
			// "--".
			holder.statusView.setText("--");
		}
		// This is set on every bind, not only on inflation, because the listener was attached once
		// and the row may now show a different order.
		holder.buyView.setTag(order);
		return convertView;
	}

	public static class OrderHolder {
		public TextView nameView;
		public TextView dataView;
		public TextView priceView;
		public TextView buyView;
		public TextView dateView;
		public TextView statusView;
	}
}
