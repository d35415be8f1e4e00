/*
 * Displays a car's charge level, current, elapsed charging time and remaining time in four text
 * views. The car data and the views can arrive in either order. setCarInfo stores the status and
 * onCreateView finds the views, and each then calls updateViews, which writes only when both are
 * present. updateChargingTime lets a caller overwrite the two time fields with ready-made strings.
 */
package com.welravia.sem.module.car.page;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.car.dto.CarStatus;

import com.welravia.common.util.StringUtils;
import com.zq.iov.R;

/**
 * Fragment showing the charging information of an electric car.
 */
public class ChargingInfoFragment extends Fragment {
    
    /**
     * Latest status pushed by setCarInfo. It stays null until then, and while it is null both
     * update methods do nothing.
     */
    CarStatus carInfo;
    
    TextView surplusTimeView;
    TextView innageView;
    TextView currentView;
    TextView chargingTimeView;
    
    /**
     * Writes only once both the status and the views exist, so a call before onCreateView is
     * dropped rather than stored.
     */
    public void updateChargingTime(String chargingTime, String surplusTime) {
        if (carInfo != null && chargingTimeView != null) {
            chargingTimeView.setText(chargingTime);
            surplusTimeView.setText(surplusTime);
        }
    }
    
    private void updateViews() {
        if (carInfo != null && chargingTimeView != null) {
            // An empty field is shown as "-" so the view never goes blank.
            innageView.setText(carInfo.getSoc().equals("") ? "-" : carInfo.getSoc());
            currentView.setText(carInfo.getElectricCurrent().equals("") ? "-" : carInfo.getElectricCurrent());
            // Time fields may already hold "-", so both "" and "-" are shown as "-". Anything else
            // must parse as an integer before being passed to formatMinutes, or Integer.valueOf
            // throws NumberFormatException.
            chargingTimeView.setText(
                    (carInfo.getChargeTime().equals("") || carInfo.getChargeTime().equals("-")) ? "-" :
                    StringUtils.formatMinutes(Integer.valueOf(carInfo.getChargeTime())));
            surplusTimeView.setText(
                    (carInfo.getChargeTimeTwo().equals("") || carInfo.getChargeTimeTwo().equals("-")) ? "-" :
                    StringUtils.formatMinutes(Integer.valueOf(carInfo.getChargeTimeTwo())));
        }
    }

    public void setCarInfo(CarStatus carInfo) {
        this.carInfo = carInfo;
        updateViews();
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.elec_car_info_charging, container, false);
        surplusTimeView = (TextView)rootView.findViewById(R.id.charging_time_surplus);
        innageView = (TextView)rootView.findViewById(R.id.innage);
        currentView = (TextView)rootView.findViewById(R.id.current);
        chargingTimeView = (TextView)rootView.findViewById(R.id.charging_time);
        updateViews();
        return rootView;
    }

}
