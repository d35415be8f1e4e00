/*
 * Lists data packages with their name, total and remaining data, start time and end time. The last
 * row is a buy button whose clicks go to the caller's listener. Data amounts arrive as strings,
 * are parsed and floored, then formatted by formatData. Package rows cache a PackageHolder in the
 * view tag. The button row has no tag, which is how getView tells a recycled button row from a
 * reusable package row.
 */
package app.personal.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welravia.sem.module.personal.model.Packages;
import com.zq.iov.R;

import java.util.ArrayList;

public class PackageAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private ArrayList<Packages> packages = new ArrayList<>();
	private Context context;
	private View.OnClickListener clickListener;

	public PackageAdapter(Context context,
			ArrayList<Packages> packages,
			View.OnClickListener clickListener) {
		inflater = LayoutInflater.from(context);
		this.packages = packages;
		this.context = context;
		this.clickListener = clickListener;
	}

	/**
	 * Amounts above 1024 are split into whole GB and MB: 2560 gives "2GB512MB" and 2048 gives
	 * "2GB". Amounts of 1024 and below print as an integer followed by the
	 * personal_package_data_title string.
	 */
	private String formatData(double data) {
		if (data > 1024) {
			int _data = (int) data;
			int gb = _data / 1024;
			int mb = _data % 1024;
			return ((gb > 0 ? gb + "GB" : "") + (mb > 0 ? mb + "MB" : ""));
		} else {
			int _data = (int) Math.floor(data);
			return _data
					+ context.getResources().getString(
							R.string.personal_package_data_title);
		}
	}

	@Override
	public int getCount() {
		return packages.size();
	}

	@Override
	public Packages getItem(int position) {
		return packages.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Packages item = packages.get(position);
		PackageHolder holder = null;
		// the last row is the buy button
		if (position == packages.size() - 1) {
			// The button row is inflated anew on each call and is never tagged or reused here.
			convertView = inflater.inflate(R.layout.widget_button, null);
			convertView.findViewById(R.id.personal_package_buy)
					.setOnClickListener(clickListener);
		} else {
			// A null tag means the offered view is the button row, which has none of the package
			// fields.
			if (convertView == null || convertView.getTag() == null) {
				holder = new PackageHolder();
				convertView = inflater.inflate(R.layout.page_personal_package,
						null);
				holder.titleView = (TextView) convertView
						.findViewById(R.id.title);
				holder.limitView = (TextView) convertView
						.findViewById(R.id.personal_package_limit_data);
				holder.remindView = (TextView) convertView
						.findViewById(R.id.personal_package_remind_data);
				holder.startView = (TextView) convertView
						.findViewById(R.id.personal_package_starttime);
				holder.endView = (TextView) convertView
						.findViewById(R.id.personal_package_endtime);
				convertView.setTag(holder);
			} else {
				holder = (PackageHolder) convertView.getTag();
			}
			try {
				holder.titleView.setText(item.getName());
				holder.limitView.setText("共"
						+ formatData(Math.floor(Double.parseDouble(item.getTotalData()))));
				holder.remindView.setText("剩余"
						+ formatData(Math.floor(Double.parseDouble(item.getRemainData()))));
				holder.startView.setText(item.getStartTime() +"生效");
				holder.endView.setText("有效期至" + item.getEndTime());
			} catch (Exception e) {
				// A failed parse of a data value is only logged. Fields that come after it keep
				// the recycled row's earlier text.
				e.printStackTrace();
			}
		}
		return convertView;
	}

	public static class PackageHolder {
		public TextView titleView;
		public TextView limitView;
		public TextView remindView;
		public TextView startView;
		public TextView endView;
	}
}
