/*
 * Shows one CarStatus snapshot in the elec_car_info_base layout, writing "-" for any empty field.
 * Both setInfo and onCreateView call bindViews, so the data appears whichever of the two runs
 * first. bindViews does nothing until both the view and the info exist.
 */
package com.welravia.sem.module.car.page;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.car.dto.CarStatus;

import com.zq.iov.R;

public class CarInfoFragment extends Fragment {

    View rootView;
    CarStatus info;

    /**
     * This may be called before the view exists. The guard in bindViews then skips binding, and
     * onCreateView binds later with the stored info.
     */
    public void setInfo(CarStatus info) {
        this.info = info;
        bindViews(rootView);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.elec_car_info_base, container, false);
        bindViews(rootView);
        return rootView;
    }

    private void bindViews(View v) {
        if (v == null || info == null) {
            return;
        }

        ((TextView)v.findViewById(R.id.innage)).setText(info.getSoc().equals("")?"-":info.getSoc());
        ((TextView)v.findViewById(R.id.fuel_consumption_average)).setText(info.getAvgDrain().equals("")?"-": info.getAvgDrain());
        ((TextView)v.findViewById(R.id.speed_average)).setText(info.getSpeed().equals("")?"-":info.getSpeed());
        ((TextView)v.findViewById(R.id.mileage_total)).setText(info.getMileage().equals("")?"-":info.getMileage());
        // The literal "1FFF" is shown as "-1". Otherwise an empty value or "-1" is shown as "-",
        // so "-1" from this branch differs from a "-1" value sent in the data.
        if (info.getServicesMileage().equals("1FFF")) {
            ((TextView) v.findViewById(R.id.mileage_distance_to_the_next_maintenance)).setText("-1");
        } else {
            ((TextView)v.findViewById(R.id.mileage_distance_to_the_next_maintenance)).setText(info.getServicesMileage().equals("")||info.getServicesMileage().equals("-1")?"-":info.getServicesMileage());
        }
        ((TextView)v.findViewById(R.id.battery_voltage)).setText(info.getTotalVoltage().equals("")?"-":info.getTotalVoltage());
    }
}
