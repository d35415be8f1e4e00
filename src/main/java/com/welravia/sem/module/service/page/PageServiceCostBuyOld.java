/*
 * Shows a used car's brand and type, mileage and cost, then lets the user change the price by
 * condition. onSaveState shows a progress dialog and calls loadData(). onRequestSuccess or
 * onRequestFailure then closes the dialog. The success path fills the views and keeps the cost in
 * price, which updatePrice scales.
 */
package com.welravia.sem.module.service.page;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import app.common.http.ApiResponse;
import app.common.http.CommandRequest;
import app.calmetec.request.ReportBase;
import app.vehicle.response.CarSummary;

import com.welravia.common.util.AlertUtils;
import com.welravia.common.view.HeaderLayout;
import com.welravia.common.view.dialog.ProgressDialog;
import com.google.gson.Gson;
import com.zq.iov.R;

import java.math.BigDecimal;

public class PageServiceCostBuyOld extends ReportBase implements View.OnClickListener {
	private TextView carTypeView, travelView, priceView,commonlyView,goodView,fineView;
    private CarSummary carInfo;
    /**
     * Condition levels passed to updatePrice: 1 scales price by 0.8, 2 keeps it, 3 scales it by
     * 1.2.
     */
    private final int levelCommonly = 1;
    private final int levelGood = 2;
    private final int levelFine = 3;
    /**
     * Parsed from the response's cost. It stays 0 until a response arrives, so earlier taps show
     * 0.0.
     */
    private float price;
    private ProgressDialog progressDialog;
    
    @Override
    public int getLayoutId() {
        return R.layout.page_service_cost_buy_old;
    }

    @Override
    public void initHeader(Bundle savedInstanceState, HeaderLayout header) {
        header.setTitle(R.string.cost_buy_old);
        header.setActivity(getPageActivity());
        header.setBackgroundResource(R.drawable.layer_list_under_line_white_10);
    }

    @Override
    public void onCreate2(Bundle savedInstanceState) {
        carTypeView = (TextView) findViewById(R.id.tv_car_type);
        travelView = (TextView) super.findViewById(R.id.tv_travel);
        priceView = (TextView) super.findViewById(R.id.tv_price);
        commonlyView = (TextView) super.findViewById(R.id.tv_commonly);
        goodView = (TextView) super.findViewById(R.id.tv_good);
        fineView = (TextView) super.findViewById(R.id.tv_fine);
        commonlyView.setOnClickListener(this);
        goodView.setOnClickListener(this);
        fineView.setOnClickListener(this);
        // "Good" starts as the selected button, to match the unscaled cost shown first in
        // priceView.
        goodView.setTextColor(goodView.getResources().getColor(R.color.blue4F));
        goodView.setTextColor(commonlyView.getResources().getColor(R.color.blue23));
        goodView.setBackgroundResource(R.drawable.service_home_buy_old_btn);
    }

    @Override
    public void onSaveState(Bundle savedInstanceState) {
    	// The dialog is shown before loading, and both the success and failure callbacks close it.
    	progressDialog = AlertUtils.showDialog(getPageActivity());
        loadData();
    }


    @Override
    public void onClick(View arg0) {
        switch (arg0.getId()) {
            case R.id.tv_commonly:
                // Each case dims the other two buttons, then styles the tapped one as selected,
                // before it reprices.
                goodView.setBackgroundColor(Color.TRANSPARENT);
                goodView.setTextColor(goodView.getResources().getColor(R.color.white_20));
                fineView.setBackgroundColor(Color.TRANSPARENT);
                fineView.setTextColor(fineView.getResources().getColor(R.color.white_20));
                commonlyView.setTextColor(commonlyView.getResources().getColor(R.color.blue23));
                commonlyView.setBackgroundResource(R.drawable.service_home_buy_old_btn);
                updatePrice(levelCommonly);
                break;
            case R.id.tv_good:
                commonlyView.setBackgroundColor(Color.TRANSPARENT);
                commonlyView.setTextColor(goodView.getResources().getColor(R.color.white_20));
                fineView.setBackgroundColor(Color.TRANSPARENT);
                fineView.setTextColor(fineView.getResources().getColor(R.color.white_20));
                goodView.setTextColor(commonlyView.getResources().getColor(R.color.blue23));
                goodView.setBackgroundResource(R.drawable.service_home_buy_old_btn);
                updatePrice(levelGood);
                break;
            case R.id.tv_fine:
                goodView.setBackgroundColor(Color.TRANSPARENT);
                goodView.setTextColor(goodView.getResources().getColor(R.color.white_20));
                commonlyView.setBackgroundColor(Color.TRANSPARENT);
                commonlyView.setTextColor(fineView.getResources().getColor(R.color.white_20));
                fineView.setTextColor(commonlyView.getResources().getColor(R.color.blue23));
                fineView.setBackgroundResource(R.drawable.service_home_buy_old_btn);
                updatePrice(levelFine);
                break;
        }
    }

    @Override
    public void onRequestSuccess(CommandRequest request, ApiResponse response) {
        super.onRequestSuccess(request, response);
        AlertUtils.dismissDialog(progressDialog);
        if (request.getLocalCommand().equals("5jB1Ru+DGi3MAfac6icIHRi8QS01UmVT0QrAqCgnTGVWlUBbFIjxfA==")) {
            carInfo = new Gson().fromJson(response.toJsonString(), CarSummary.class);
            // Mileage must be an integer string, or parseInt throws.
            int mileage = Integer.parseInt(carInfo.getMileage());
            /** 单位 */
            String unit = this.getResources().getString(R.string.unit_km_cn);
            String mileageString;
            // Above 10000 it is shown in units of ten thousand with one decimal: 25000 becomes
            // "2.5" followed by the unit_number_w_cn string and the km unit. 10000 itself takes
            // the plain branch.
            if (mileage > 10000) {
                mileageString = String.format("%.1f", mileage / 10000.0f) + this.getResources().getString(R.string.unit_number_w_cn) + unit;
            } else {
                mileageString = mileage + unit;
            }
            // Any negative mileage, such as -5, is shown as "--".
            if (mileageString != null && mileageString.startsWith("-")) {
                mileageString = "--";
            }
            travelView.setText(mileageString);
            carTypeView.setText(carInfo.getBrand() + ":" + carInfo.getCarType());
            // The raw cost string is shown as it is. Only later condition taps reformat it through
            // roundPrice.
            priceView.setText(carInfo.getCost());
            price = Float.parseFloat(carInfo.getCost());
        }
    }

    @Override
    public void onRequestFailure(CommandRequest request, ApiResponse response) {
        super.onRequestFailure(request, response);
        AlertUtils.dismissDialog(progressDialog);
        AlertUtils.showShortToast(getPageActivity(), response.getErrorMessage());
    }

    public double roundPrice(double t)
    {
    	// Built from the double's exact binary value, then cut to two decimals toward zero, not
    	// rounded: 15.678 becomes 15.67.
    	BigDecimal price = new BigDecimal(t);
    	price = price.setScale(2,BigDecimal.ROUND_DOWN);
    	return price.doubleValue();
    }
    
    private void updatePrice(int level) {
        // Any level other than 1 or 2 takes the 120% branch. With price 50000, level 1 shows
        // "40000.0" and level 3 shows "60000.0".
        if (level == levelCommonly) {
        	// 价格的80%
            priceView.setText("" + roundPrice(price * 0.8));
        } else if (level == levelGood){
        	// 原价格
            priceView.setText("" + roundPrice(price));
        } else {
        	// 价格的120%
            priceView.setText("" + roundPrice(price * 1.2));
        }
    }


}
