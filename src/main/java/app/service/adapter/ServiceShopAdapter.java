/*
 * Lists workshop entries with name, address and distance, and wires two actions on each row. The
 * call button checks the booking phone and shows it in a dialog before opening the phone dialer;
 * the map button opens the map screen with the shop's name, address and coordinates as extras. Row
 * views are inflated once and their children cached in a holder kept as the tag. The dialog field
 * belongs to the adapter, holds the dialog most recently created from any row, and is the one the
 * dialog's button handlers dismiss.
 */
package app.service.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.base.ViewHolder;
import com.welravia.common.util.AlertUtils;
import com.welravia.common.view.dialog.MessageDialog;
import com.welravia.sem.module.map.page.ElecPageMapHome;
import com.welravia.sem.module.service.model.WorkshopInfo;
import com.zq.iov.R;

import java.util.ArrayList;

public class ServiceShopAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private ArrayList<WorkshopInfo> shops;
	private MessageDialog dialog;
	private Context context;

	public ServiceShopAdapter(Context context, ArrayList<WorkshopInfo> shops) {
		// 获取LayoutInflater对象
		this.inflater = LayoutInflater.from(context);
		this.context = context;
		this.shops = shops;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the widget shows no rows instead of failing.
		return shops != null ? shops.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ShopViewHolder holder = null;
		if (convertView == null) {
			holder = new ShopViewHolder();
			convertView = inflater.inflate(
					R.layout.elec_page_service_four_s_shop_item, null);
			holder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
			holder.addressView = (TextView) convertView
					.findViewById(R.id.tv_address);
			holder.callView = convertView.findViewById(R.id.tv_call);
			holder.mapView = convertView.findViewById(R.id.map);
			holder.distanceView = (TextView) convertView
					.findViewById(R.id.tv_distance);
			convertView.setTag(holder);
		} else {
			holder = (ShopViewHolder) convertView.getTag();
		}

		// The shop is looked up after the holder is ready and captured as final, so the click
		// handlers below act on this row's shop and not on the one the recycled view showed
		// before.
		final WorkshopInfo shop = shops.get(position);

		holder.nameView.setText(shop.getWsName());
		holder.addressView.setText(shop.getAddress());
		holder.distanceView.setText(shop.getDistance());
		// The listener is replaced on every bind, so a recycled row never keeps the previous
		// shop's handler.
		holder.callView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				final String servicePhone = shop.getBookingPhone();
				// An empty or null phone shows a short toast saying the dealer's phone information
				// is missing, and no dialog appears.
				if (TextUtils.isEmpty(servicePhone)) {
					AlertUtils.showShortToast(context, "当前经销商电话信息缺失");
				} else {
					MessageDialog.Builder builder = AlertUtils
							.createDialog(context);
					builder.setTitle("");
					builder.setMessage("客服电话\n\n" + servicePhone);
					// The positive button is labeled cancel and only closes the dialog.
					builder.setPositiveButton("取消",
							new OnClickListener() {

								@Override
								public void onClick(View v) {
									dialog.dismiss();
								}
							});
					// The negative button is labeled dial; it closes the dialog and then opens the
					// dialer.
					builder.setNegativeButton("拨号",
							new OnClickListener() {

								@Override
								public void onClick(View v) {
									dialog.dismiss();
									// The DIAL action with a tel: URI opens the dialer with the
									// number filled in but does not place the call.
									Intent phoneIntent = new Intent(
											"android.intent.action.DIAL");
									phoneIntent.setData(Uri.parse("tel:"
											+ servicePhone));
									context.startActivity(phoneIntent);
								}
							});
					// The dialog is stored in the field before it is shown, so the button
					// handlers, which run later, can dismiss it. hideTitle is called only once the
					// dialog is showing.
					dialog = builder.create();
					dialog.show();
					dialog.hideTitle();
				}
			}
		});

		holder.mapView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, ElecPageMapHome.class);
				// Without a shop the map screen still opens, just with no extras.
				if (shop != null) {
					intent.putExtra("shop_info", shop.getWsName());
					intent.putExtra("address", shop.getAddress());
					intent.putExtra("lat", shop.getLatitude());
					intent.putExtra("lon", shop.getLongitude());
				}
				context.startActivity(intent);
			}
		});

		return convertView;
	}

	private static class ShopViewHolder extends ViewHolder<WorkshopInfo> {
		public TextView nameView;
		public TextView addressView;
		public View callView;
		public View mapView;
		public View spareView;
		public TextView spareText;
		public TextView distanceView;
	}
}
