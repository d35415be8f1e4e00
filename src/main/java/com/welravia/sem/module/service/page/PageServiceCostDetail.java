/*
 * Shows the costs of buying a car in one of two modes chosen by the cType extra. Mode 0 lists four
 * necessary costs that always count toward the total. Mode 1 lists nine insurance covers priced
 * through CostCalculator from the car price: ticking a row flips its selectList entry, and tapping
 * the third-party or scratch row picks a cover level and rebuilds the rows. Every change ends in
 * updateTotal, which sums the ticked rows and, in insurance mode, sets the activity result, so the
 * caller always gets the latest choices.
 */
package com.welravia.sem.module.service.page;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import app.service.adapter.ServiceCostAdapter;
import base.core.business.module.service.calc.CostCalculator;

import com.welravia.common.util.DecimalMath;
import com.welravia.common.view.HeaderLayout;
import com.welravia.sem.common.base.BaseActivity;
import com.zq.iov.R;

import java.util.ArrayList;

/**
 * 购车费用明细。cType 0：必要花费(只读)；cType 1：商业保险，可勾选险种、
 * 选择第三者责任险和车身划痕险的赔付额度，结果(total_price、select_list、
 * baseCompensate1/2 及其保费)随时写回给 PageServiceCostBuyNewPaymentSub。
 */
public class PageServiceCostDetail extends BaseActivity implements AdapterView.OnItemClickListener,
        CompoundButton.OnCheckedChangeListener {

    /** 险种顺序，与 select_list 的下标一致 */
    private static final String[] INSURANCE_NAMES = {"第三者责任险", "车辆损失险", "全车盗抢险", "玻璃单独破碎险",
            "自燃损失险", "不计免赔特约险", "无过责任险", "车上人员责任险", "车身划痕险"};
    /**
     * Row indexes of the two covers with a choosable level; rows are built in INSURANCE_NAMES
     * order, so these are also list positions.
     */
    private static final int THIRD_PARTY = 0;
    private static final int SCRATCH = 8;
    /** 第三者责任险：赔付额度与保费 */
    private static final String[] THIRD_PARTY_LABELS = {"5万", "10万", "20万", "50万", "100万"};
    /**
     * Parallel to THIRD_PARTY_LABELS: the level at index i costs the premium at index i, so "20万"
     * maps to 924.
     */
    private static final double[] THIRD_PARTY_VALUES = {516, 746, 924, 1252, 1630};
    /** 车身划痕险：赔付额度与保费 */
    private static final String[] SCRATCH_LABELS = {"2千", "5千", "1万", "2万"};
    private static final double[] SCRATCH_VALUES = {400, 570, 760, 1140};

    private ListView listView;
    private TextView totalView;
    private ServiceCostAdapter adapter;
    private ArrayList<ServiceCostAdapter.ServiceCost> costs = new ArrayList<ServiceCostAdapter.ServiceCost>();
    /** 与 costs 对应的金额 */
    private double[] prices;

    private int costType;
    private double carPrice;
    /**
     * Used only in insurance mode, where it holds one flag per INSURANCE_NAMES entry; in mode 0 it
     * stays null.
     */
    private boolean[] selectList;
    /**
     * The chosen third-party level and its premium; the premium is the price of row 0 and also
     * feeds the deductible and no-fault prices.
     */
    private String compensate1Label;
    private double compensate1Value;
    /**
     * The chosen scratch level and its premium, which is the price of row 8.
     */
    private String compensate2Label;
    private double compensate2Value;

    @Override
    public int getLayoutId() {
        return R.layout.page_service_cost_detail;
    }

    @Override
    public void initHeader(Bundle savedInstanceState, HeaderLayout headerLayout) {
        String title = getIntent().getStringExtra("title");
        if (title != null) {
            headerLayout.setTitle(title);
        }
        headerLayout.setBackgroundResource(R.drawable.layer_list_under_line_white_10);
        headerLayout.bindActivity(getPageActivity());
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        listView = (ListView) findViewById(R.id.listView);
        totalView = (TextView) findViewById(R.id.tv_total);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        Intent intent = getIntent();
        // Any value other than 0 selects insurance mode, and a missing extra means necessary
        // costs.
        costType = intent.getIntExtra("cType", 0);
        carPrice = intent.getDoubleExtra("car_price", 0);
        adapter = new ServiceCostAdapter(getPageActivity());
        if (costType == 0) {
            buildNecessaryCosts();
        } else {
            selectList = intent.getBooleanArrayExtra("select_list");
            // A missing or wrong-length array becomes nine true flags, so every cover starts
            // ticked.
            if (selectList == null || selectList.length != INSURANCE_NAMES.length) {
                selectList = new boolean[INSURANCE_NAMES.length];
                for (int i = 0; i < selectList.length; i++) {
                    selectList[i] = true;
                }
            }
            compensate1Label = intent.getStringExtra("baseCompensate1");
            // Without the extras the premiums default to the second level of each table, 746 and
            // 570, while the labels stay null.
            compensate1Value = intent.getDoubleExtra("baseCompensate1_", THIRD_PARTY_VALUES[1]);
            compensate2Label = intent.getStringExtra("baseCompensate2");
            compensate2Value = intent.getDoubleExtra("baseCompensate2_", SCRATCH_VALUES[1]);
            buildInsuranceCosts();
            // The listeners are set only in insurance mode, so mode 0 rows never reach
            // onCheckedChanged or onItemClick.
            adapter.setCheckedChangeListener(this);
            listView.setOnItemClickListener(this);
        }
        listView.setAdapter(adapter);
        // Runs once at start, so the total shows and, in insurance mode, a result is set even if
        // nothing is changed.
        updateTotal();
    }

    private void buildNecessaryCosts() {
        prices = new double[]{CostCalculator.calculatePurchaseTax(carPrice), CostCalculator.LICENSE_FEE,
                CostCalculator.VEHICLE_TAX, CostCalculator.COMPULSORY_INSURANCE};
        String[] names = {"购置税", "上牌费用", "车船使用税", "交强险"};
        String[] hints = {"车价/1.17×10%", "", "1.6L-2.0L", "家用6座以下"};
        costs = new ArrayList<ServiceCostAdapter.ServiceCost>();
        for (int i = 0; i < names.length; i++) {
            // Each row gets true where insurance rows get their selectList flag, so all four
            // always count toward the total.
            costs.add(new ServiceCostAdapter.ServiceCost(i, names[i], hints[i], prices[i], true, false, false));
        }
        adapter.setCosts(costs);
    }

    private void buildInsuranceCosts() {
        // The order must match INSURANCE_NAMES. Rows 0 and 8 take the chosen premiums, and the
        // deductible and no-fault rows are computed from the third-party premium, so a new
        // third-party level changes three prices.
        prices = new double[]{compensate1Value,
                CostCalculator.calculateDamageInsurance(carPrice),
                CostCalculator.calculateTheftInsurance(carPrice),
                CostCalculator.calculateGlassInsurance(carPrice),
                CostCalculator.calculateCombustionInsurance(carPrice),
                CostCalculator.calculateDeductibleInsurance(carPrice, compensate1Value),
                CostCalculator.calculateNoFaultInsurance(compensate1Value),
                CostCalculator.PASSENGER_INSURANCE,
                compensate2Value};
        costs = new ArrayList<ServiceCostAdapter.ServiceCost>();
        for (int i = 0; i < INSURANCE_NAMES.length; i++) {
            String hint = i == THIRD_PARTY ? compensate1Label : i == SCRATCH ? compensate2Label : "";
            boolean arrow = i == THIRD_PARTY || i == SCRATCH;
            // Ticks come from selectList, so rebuilding after a level change keeps what the user
            // ticked.
            costs.add(new ServiceCostAdapter.ServiceCost(i, INSURANCE_NAMES[i], hint, prices[i], selectList[i], true, arrow));
        }
        adapter.setCosts(costs);
    }

    /**
     * Adds the price of each ticked row: with only third party at 746 and scratch at 570 ticked,
     * the total is 1316, shown rounded to whole units with the unit string.
     */
    private void updateTotal() {
        double total = 0;
        for (int i = 0; i < costs.size(); i++) {
            if (costs.get(i).checked) {
                total += prices[i];
            }
        }
        totalView.setText(String.format("%.0f", DecimalMath.round(total, 0)) + getResources().getString(R.string.unit_cost));
        // Mode 0 sets no result. The selectList array that onCheckedChanged writes goes back, with
        // the labels and premiums under the same keys initData reads.
        if (costType != 0) {
            Intent data = new Intent();
            data.putExtra("total_price", total);
            data.putExtra("select_list", selectList);
            data.putExtra("baseCompensate1", compensate1Label);
            data.putExtra("baseCompensate1_", compensate1Value);
            data.putExtra("baseCompensate2", compensate2Label);
            data.putExtra("baseCompensate2_", compensate2Value);
            setResult(RESULT_OK, data);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // 复选框的 tag 是行号，adapter 已把勾选状态写回该行
        selectList[(int) buttonView.getTag()] = isChecked;
        updateTotal();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (position == THIRD_PARTY) {
            chooseCompensate(THIRD_PARTY_LABELS, THIRD_PARTY_VALUES, true);
        } else if (position == SCRATCH) {
            chooseCompensate(SCRATCH_LABELS, SCRATCH_VALUES, false);
        }
    }

    /**
     * The tapped index picks both the label and its premium from the parallel arrays and stores
     * them as the third-party or the scratch choice.
     */
    private void chooseCompensate(final String[] labels, final double[] values, final boolean thirdParty) {
        new AlertDialog.Builder(getPageActivity())
                .setTitle(thirdParty ? INSURANCE_NAMES[THIRD_PARTY] : INSURANCE_NAMES[SCRATCH])
                .setItems(labels, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (thirdParty) {
                            compensate1Label = labels[which];
                            compensate1Value = values[which];
                        } else {
                            compensate2Label = labels[which];
                            compensate2Value = values[which];
                        }
                        // The rows are rebuilt rather than patched because row 0 or 8, the two
                        // prices derived from the third-party premium and the hint labels all
                        // change.
                        buildInsuranceCosts();
                        adapter.notifyDataSetChanged();
                        updateTotal();
                    }
                }).show();
    }
}
