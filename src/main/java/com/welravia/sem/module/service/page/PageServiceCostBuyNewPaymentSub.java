/*
 * Estimates the total cost of buying a car. The car price and description come from the host
 * activity's intent extras. The necessary cost and the commercial insurance come from
 * CostCalculator. When payType is not 0, a loan is also worked out: down payment, equal monthly
 * installments and interest. Total = price + necessary cost + insurance + interest. Down-payment
 * percent and loan years are picked from a drawer in the host PageServiceCostBuyNewPayment, and
 * onItemClick uses selectedOption to tell which list was open. Insurance is edited in
 * PageServiceCostDetail, which is started for a result.
 */
package com.welravia.sem.module.service.page;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import base.core.business.module.service.calc.CostCalculator;

import com.welravia.common.util.DecimalMath;
import com.welravia.common.view.HeaderLayout;
import com.welravia.sem.common.base.BaseFragment;
import com.welravia.sem.module.service.model.IdName;
import com.zq.iov.R;

import java.util.ArrayList;

public class PageServiceCostBuyNewPaymentSub extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * Sent with startActivityForResult for the insurance page and matched in onActivityResult. It
     * is static, so it is shared by all instances.
     */
    public static int requestCode = 1000;
    /**
     * 0 means full payment and hides the loan layouts. Any other value shows them and runs
     * calculateLoan. setPayType must be called before initData, which reads it only once.
     */
    private int payType = 0;

    private TextView  totalPriceView;
    private double    carPrice   = 0;
    private RelativeLayout carTypeLayout;
    private TextView       carTypeView;
    private String carBrand = "";
    private String carModel = "";
    private String carType  = "";

    private RelativeLayout originalPriceLayout;
    private TextView originalPriceView;

    private LinearLayout    fullPaymentLayout;
    private TextView        necessaryCostView;
    private TextView        commercialInsuranceView;
    private RelativeLayout  necessaryCostLayout;
    private RelativeLayout  commercialInsuranceLayout;

    private LinearLayout loanPaymentTermsLayout;
    private TextView     downPaymentView;
    private TextView     monthlyPaymentView;
    private TextView     additionalCostsView;

    private LinearLayout loanLayout;
    private TextView     downPaymentPercentView;
    private TextView     loanYearView;
    /**
     * Drawer positions index these arrays directly, so the item order in the show*Options methods
     * must match them.
     */
    private int[]        downPaymentOptions  = {30, 40, 50, 60};
    private int[]        loanYearOptions     = {1, 2, 3, 4, 5};
    private int          selectedOption      = 0;          // 0: 首付比例, 1: 贷款年限
    /**
     * Loan defaults used until the user picks from a drawer: 30% down over 3 years.
     */
    private int          downPaymentPercent  = 30;
    private int          loanYears           = 3;
    private double       necessaryCost       = 0;
    private double       commercialInsuranceCost = 0;
    private double       totalCost           = 0;          // 总价 = 车价 + 必要费用 + 商业保险 + 贷款利息
    private double       extraCost           = 0;
    /**
     * Labels and values for the two compensation settings. The values feed
     * CostCalculator.calculateInsurance in initData, all four are sent to the insurance page, and
     * they are replaced by what that page returns.
     */
    private String       compensate1Label    = "10万";
    private String       compensate2Label    = "5千";
    private double       compensate1Value    = 746;
    private double       compensate2Value    = 570;
    /**
     * Nine insurance option flags. initData sets them all to true, they are sent to the insurance
     * page, and they are replaced by the array it returns.
     */
    private boolean[]    selectList          = new boolean[9];
    private double       loanInterest        = 0;   // 贷款产生的利息
    /**
     * Casts the host to PageServiceCostBuyNewPayment, so this fragment fails with
     * ClassCastException under any other activity. Each item's id is its array index, and its name
     * is the percent, e.g. "30%".
     */
    private void showDownPaymentOptions() {
        ArrayList<IdName> items = new ArrayList<>();
        for (int index = 0; index < downPaymentOptions.length; index++) {
            IdName item = new IdName();
            item.setId(index + "");
            item.setName(downPaymentOptions[index] + "%");
            items.add(item);
        }
        ((PageServiceCostBuyNewPayment) getActivity()).setDrawerTitle(getString(R.string.title_down_payment));
        ((PageServiceCostBuyNewPayment) getActivity()).setItems(items);
        ((PageServiceCostBuyNewPayment) getActivity()).openDrawer();
    }

    /**
     * Without extras the defaults stay: price 0 and empty strings. A missing key gives 0.0 from
     * getDouble and null from getString.
     */
    private void readCarInfo() {
        Bundle param = getActivity().getIntent().getExtras();
        if (param != null) {
            carPrice = param.getDouble("car_price");
            carType = param.getString("car_type");
            carBrand = param.getString("car_brand");
            carModel = param.getString("car_model");
        }
    }

    private void calculateLoan() {
        // Example: a price of 100000 at 30% gives a down payment of 30000, and the loan principal
        // is price minus this rounded amount, 70000.
        double subPay = DecimalMath.round(carPrice * DecimalMath.divide2(downPaymentPercent, 100), 0);
        downPaymentView.setText(String.format("%.0f", subPay));
        // The yearly rate is 4.85% for a 1-year loan and 5.25% for any longer term.
        double rate = loanYears == 1 ? 0.0485 : 0.0525;
        loanYearView.setText(loanYears + "");
        double realLoanMoney = carPrice - subPay;
        //1. 等额本息计算
        double monthRate = DecimalMath.divide2(rate, 12);
        double realLoanTotalMounth = loanYears * 12;
        // Equal-installment formula P·r·(1+r)^n/((1+r)^n−1). Example: P=70000,
        // r=0.0525/12=0.004375, n=36 gives (1+r)^n≈1.17018 and a payment of about 2106 after
        // rounding.
        double monthlyPay = DecimalMath.round(DecimalMath.divide2(monthRate * Math.pow(monthRate + 1, realLoanTotalMounth), Math.pow(monthRate + 1, realLoanTotalMounth) - 1) * realLoanMoney, 0);
        monthlyPaymentView.setText(String.format("%.0f", monthlyPay));
        //2. 贷款利息 = 月供×还款月数 - 贷款金额
        loanInterest = DecimalMath.round(DecimalMath.subtract2(monthlyPay * loanYears * 12, realLoanMoney), 0);
        additionalCostsView.setText(String.format("%.0f", loanInterest));
        // Recomputes the total so it includes the new interest.
        updateTotalCost();
    }

    private void updateTotalCost() {
        // loanInterest stays 0 unless calculateLoan has run, so with payType 0 the total is price
        // + necessary cost + insurance, rounded to a whole number.
        totalCost = DecimalMath.round(carPrice + necessaryCost + commercialInsuranceCost + loanInterest, 0);
        totalPriceView.setText(String.format("%.0f", totalCost));
    }

    /**
     * Same drawer flow as showDownPaymentOptions, with names like "3年" and the ids again equal to
     * the array index.
     */
    private void showLoanYearOptions() {
        ArrayList<IdName> items = new ArrayList<>();
        for (int index = 0; index < loanYearOptions.length; index++) {
            IdName item = new IdName();
            item.setId(index + "");
            item.setName(loanYearOptions[index] + "年");
            items.add(item);
        }
        ((PageServiceCostBuyNewPayment) getActivity()).setDrawerTitle(getString(R.string.title_loan_year));
        ((PageServiceCostBuyNewPayment) getActivity()).setItems(items);
        ((PageServiceCostBuyNewPayment) getActivity()).openDrawer();
    }

    @Override
    public int getLayoutId() {
        return R.layout.page_service_cost_buy_new_payment_sub;
    }

    @Override
    public void initHeader(Bundle savedInstanceState, HeaderLayout headerLayout) {

    }

    @Override
    public void initView(Bundle savedInstanceState) {
        totalPriceView = (TextView) e(R.id.tv_price);
        carTypeLayout = (RelativeLayout) e(R.id.rl_car_type);
        carTypeView = (TextView) e(R.id.tv_car_type);
        originalPriceLayout = (RelativeLayout) e(R.id.rl_original_price);
        originalPriceView = (TextView) e(R.id.tv_original_price);
        fullPaymentLayout = (LinearLayout) e(R.id.ll_full_payment);
        necessaryCostView = (TextView) e(R.id.tv_necessary_cost_price);
        commercialInsuranceView = (TextView) e(R.id.tv_commercial_insurance_price);
        necessaryCostLayout = (RelativeLayout) e(R.id.rl_loan_necessary_cost);
        commercialInsuranceLayout = (RelativeLayout) e(R.id.rl_commercial_insurance);

        loanPaymentTermsLayout = (LinearLayout) e(R.id.ll_loan_payment_terms);
        downPaymentView = (TextView) e(R.id.tv_down_payment);
        monthlyPaymentView = (TextView) e(R.id.tv_pay_monthly);
        additionalCostsView = (TextView) e(R.id.tv_additional_costs);

        loanLayout = (LinearLayout) e(R.id.ll_loan_layout);
        downPaymentPercentView = (TextView) e(R.id.tv_down_payment_amount);
        loanYearView = (TextView) e(R.id.tv_loan_year);

        // Only these four views react to clicks; the rows bound by id go through the same onClick
        // switch.
        necessaryCostLayout.setOnClickListener(this);
        commercialInsuranceLayout.setOnClickListener(this);
        e(R.id.rl_quota).setOnClickListener(this);
        e(R.id.rl_loan_year).setOnClickListener(this);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        readCarInfo();
        // carTypeView is filled only when a car type was passed in, and then shows brand, model
        // and type.
        if (!TextUtils.isEmpty(carType))
            carTypeView.setText(carBrand + carModel + " " + carType);
        originalPriceView.setText(String.format("%.0f", carPrice));

        necessaryCost = DecimalMath.round(CostCalculator.calculateNecessaryCost(carPrice), 0);
        necessaryCostView.setText(String.format("%.0f", necessaryCost));

        // Uses the default compensation values at first; a later result from the insurance page
        // replaces this cost.
        commercialInsuranceCost = DecimalMath.round(CostCalculator.calculateInsurance(carPrice, compensate1Value, compensate2Value), 0);
        commercialInsuranceView.setText(String.format("%.0f", commercialInsuranceCost));


        // The loan branch runs calculateLoan, which already updates the total. The updateTotalCost
        // call after the branch also covers payType 0.
        if (payType != 0) {
            loanPaymentTermsLayout.setVisibility(View.VISIBLE);
            loanLayout.setVisibility(View.VISIBLE);
            calculateLoan();
        } else {
            loanPaymentTermsLayout.setVisibility(View.GONE);
            loanLayout.setVisibility(View.GONE);
        }
        updateTotalCost();

        for (int i = 0; i < selectList.length; i++) {
            selectList[i] = true;
        }
    }

    public void setPayType(int type) {
        payType = type;
    }


    @Override
    public void onActivityResult(final int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The requestCode parameter shadows the static field, so this.requestCode is needed to
        // compare against 1000. A null data or null extras, for example from a cancelled page,
        // leaves everything unchanged.
        if (requestCode == this.requestCode && data != null && data.getExtras() != null) {
            Bundle bundle = data.getExtras();
            // The insurance cost is stored unrounded; only its display is rounded here, and
            // updateTotalCost rounds the total.
            commercialInsuranceCost = bundle.getDouble("total_price");
            selectList = bundle.getBooleanArray("select_list");
            commercialInsuranceView.setText(String.format("%.0f", DecimalMath.round(commercialInsuranceCost, 0)));
            compensate1Label = bundle.getString("baseCompensate1");
            compensate1Value = bundle.getDouble("baseCompensate1_");
            compensate2Label = bundle.getString("baseCompensate2");
            compensate2Value = bundle.getDouble("baseCompensate2_");
            // Only the total is refreshed, because the loan figures depend on the car price and
            // not on insurance.
            updateTotalCost();
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent = null;
        switch (v.getId()) {
            case R.id.rl_loan_necessary_cost:
                // The necessary-cost detail page (cType 0) is only viewed, so it is started
                // without a result.
                intent = new Intent(getActivity(), PageServiceCostDetail.class);
                intent.putExtra("cType", 0);
                intent.putExtra("car_price", carPrice);
                intent.putExtra("title", getString(R.string.title_necessary));
                break;
            case R.id.rl_commercial_insurance:
                intent = new Intent(getActivity(), PageServiceCostDetail.class);
                intent.putExtra("cType", 1);
                intent.putExtra("car_price", carPrice);
                intent.putExtra("title", getString(R.string.title_insurance));
                intent.putExtra("select_list", selectList);
                intent.putExtra("baseCompensate1", compensate1Label);
                intent.putExtra("baseCompensate1_", compensate1Value);
                intent.putExtra("baseCompensate2", compensate2Label);
                intent.putExtra("baseCompensate2_", compensate2Value);
                // Insurance (cType 1) is started for a result with the current selections. intent
                // is then nulled so the startActivity below does not launch the page a second
                // time.
                startActivityForResult(intent, requestCode);
                intent = null;
                break;
            case R.id.rl_quota:
                // Records which list the drawer is showing, so onItemClick knows which array the
                // clicked position indexes.
                selectedOption = 0;
                showDownPaymentOptions();
                break;
            case R.id.rl_loan_year:
                selectedOption = 1;
                showLoanYearOptions();
                break;
        }
        if (null != intent)
            startActivity(intent);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes downPaymentOptions or loanYearOptions, following selectedOption.
        // Picking "40%" sets downPaymentPercent to 40 and shows 40.
        if (selectedOption == 0) {
            downPaymentPercent = downPaymentOptions[position];
            downPaymentPercentView.setText(downPaymentPercent + "");
        } else if (selectedOption == 1) {
            loanYears = loanYearOptions[position];
            loanYearView.setText(loanYears + "");
        }
        // Both picks change the loan, so the loan and the total are recomputed after either one.
        calculateLoan();
    }
}
