/*
 * Labels the window button of the status layout according to the car's window state. setCarInfo
 * and onCreateView both call bindWindowButton, which acts only once both the inflated view and the
 * status are present, so either call may come first.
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

/**
 * Fragment showing the car window button of an electric car.
 */
public class WindowStatusFragment extends Fragment {
    
    CarStatus carInfo;
    /**
     * Kept so that setCarInfo can relabel the button after inflation.
     */
    View rootView;

    public void setCarInfo(CarStatus carInfo) {
        this.carInfo = carInfo;
        bindWindowButton(rootView);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.elec_car_info_status, container, false);
        bindWindowButton(rootView);
        return rootView;
    }

    private void bindWindowButton(View rootView){
        if(rootView!=null&&carInfo!=null){
            // Offers "open" while any window state is "0", otherwise "close"
            TextView windowView = (TextView)rootView.findViewById(R.id.btn_car_window);
            // indexOf matches a "0" anywhere in the string, so "1101" gives the open label and
            // "1111" gives the close label.
            if (carInfo.getCarWindow().indexOf("0")!=-1){
                windowView.setText("开启");
                windowView.setBackgroundResource(R.drawable.imageview_circle_button);
            }else{
                windowView.setText("关闭");
                windowView.setBackgroundResource(R.drawable.imageview_circle_button);
            }
        }
    }
}
