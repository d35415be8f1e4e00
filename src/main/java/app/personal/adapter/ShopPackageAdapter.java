/*
 * Lists purchasable packages as rows with name, data amount, price followed by the unit_y string,
 * and a buy button. The caller's click listener is attached to each button once, when its row is
 * inflated. Every bind puts the row's ShopPackages object in the button's tag so the listener can
 * read which package was chosen. Rows reuse a PackageChooseHolder kept in the view tag.
 */
package app.personal.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welravia.sem.module.personal.model.ShopPackages;
import com.zq.iov.R;

import java.util.ArrayList;

public class ShopPackageAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private ArrayList<ShopPackages> packages = new ArrayList<>();
	private View.OnClickListener clickListener;

	public ShopPackageAdapter(Context cxt, ArrayList<ShopPackages> packages,
			View.OnClickListener clickListener) {
		inflater = LayoutInflater.from(cxt);
		this.packages = packages;
		this.clickListener = clickListener;
	}

	@Override
	public int getCount() {
		return packages.size();
	}

	@Override
	public ShopPackages getItem(int position) {
		return packages.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ShopPackages shopPackage = packages.get(position);
		PackageChooseHolder holder = new PackageChooseHolder();
		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.page_personal_package_choose_list_item, null);
			holder.nameView = (TextView) convertView
					.findViewById(R.id.personal_package_choose_list_name);
			holder.dataView = (TextView) convertView
					.findViewById(R.id.personal_package_choose_list_data);
			holder.priceView = (TextView) convertView
					.findViewById(R.id.personal_package_choose_list_price);
			holder.buyView = (TextView) convertView
					.findViewById(R.id.personal_package_choose_list_buy);
			holder.buyView.setOnClickListener(clickListener);
			convertView.setTag(holder);
		} else {
			holder = (PackageChooseHolder) convertView.getTag();
		}
		holder.nameView.setText(shopPackage.getPackageName());
		holder.dataView.setText(shopPackage.getNationalFlows());
		// The price is shown as the model gives it, with the unit string appended; a price of "30"
		// shows as "30" followed by unit_y.
		holder.priceView.setText(shopPackage.getPrice()
				+ convertView.getResources().getString(R.string.unit_y));
		// This is updated on each call because a recycled button may now belong to a different
		// package.
		holder.buyView.setTag(shopPackage);
		return convertView;
	}

	public static class PackageChooseHolder {
		public TextView nameView;
		public TextView dataView;
		public TextView priceView;
		public TextView buyView;
	}
}
