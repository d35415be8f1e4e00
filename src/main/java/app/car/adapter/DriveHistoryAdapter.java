/*
 * Shows one row per driving summary, with the date and weekday split into two fields, average and
 * total fuel, mileage and total driving time. Rows are recycled through a ViewHolder stored in the
 * view's tag, and the values are bound on every call.
 */
package app.car.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welravia.common.util.DateTimeUtils;
import com.welravia.sem.module.car.model.DrivingSummary;
import com.zq.iov.R;

import java.util.ArrayList;

public class DriveHistoryAdapter extends BaseAdapter {

  public static class ViewHolder {
    public TextView date;
    public TextView week;
    public TextView fuelAverage;
    public TextView fuelTotal;
    public TextView mileage;
    public TextView totalTime;
  }

  private ArrayList<DrivingSummary> items = new ArrayList<DrivingSummary>();
  private LayoutInflater inflater;

  public DriveHistoryAdapter(Context context, ArrayList<DrivingSummary> items) {
    inflater = LayoutInflater.from(context);
    this.items = items;
  }

  @Override
  public int getCount() {
    return items.size();
  }

  @Override
  public DrivingSummary getItem(int position) {
    return items.get(position);
  }

  @Override
  public long getItemId(int position) {
    return 0;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    DrivingSummary item = items.get(position);
    // A fresh holder is built on every call but only used when a new row is inflated; recycled
    // rows replace it with their tagged holder.
    ViewHolder holder = new ViewHolder();

    if (convertView == null) {
      convertView = inflater.inflate(R.layout.car_drive_history_list_item, null);
      holder.date = (TextView) convertView.findViewById(R.id.date);
      holder.fuelAverage = (TextView) convertView.findViewById(R.id.fuel_consumption_average);
      holder.fuelTotal = (TextView) convertView.findViewById(R.id.fuel_consumption_total);
      holder.mileage = (TextView) convertView.findViewById(R.id.mileage);
      holder.week = (TextView) convertView.findViewById(R.id.week);
      holder.totalTime = (TextView) convertView.findViewById(R.id.time_total);
      convertView.setTag(holder);
    }
    else {
      holder = (ViewHolder) convertView.getTag();
    }

    // The stored date is reformatted as the date, one space, then the full weekday name, and the
    // result is split on spaces. parts[0] becomes the date and parts[1] the weekday, so the
    // pattern must keep exactly that single separating space.
    String dateString = DateTimeUtils.convertDateFormat(item.getDrivingDate(), "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd EEEE");
    String[] parts = dateString.split(" ");
    holder.date.setText(parts[0]);
    holder.week.setText(parts[1]);
    // The summary values are shown exactly as the model returns them; no unit or format is added
    // here.
    holder.fuelAverage.setText(item.getAverageFuel());
    holder.fuelTotal.setText(item.getTotalFuel());
    holder.mileage.setText(item.getDrivingMileage());
    holder.totalTime.setText(item.getTotalTime());

    return convertView;
  }
}
