/*
 * Records car running costs month by month. The page loads the cost categories into a grid and the
 * chosen month's entries into a list, and saving posts one amount under the tapped category. The
 * costs and types lists back the adapters, so replies clear and refill them in place and then
 * notify. Every reply comes back through onRequestSuccess or onRequestFailure and dismisses the
 * shared loading dialog, and a successful save queries the shown month again so the new entry and
 * total appear.
 */
package com.welravia.sem.module.service.page;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import app.calmetec.request.RecordBase;
import app.common.http.ApiResponse;
import app.common.http.CommandRequest;
import app.service.adapter.CostCarListAdapter;
import app.service.adapter.CostCarTypeAdapter;
import app.vehicle.response.CostList;
import app.vehicle.response.TypeItemList;

import com.welravia.common.util.AlertUtils;
import com.welravia.common.util.DateTimeUtils;
import com.welravia.common.util.JsonUtils;
import com.welravia.common.view.HeaderLayout;
import com.welravia.common.view.dialog.ProgressDialog;
import com.welravia.sem.module.service.model.CostType;
import com.zq.iov.R;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * 用车花费记录：按月查看各类花费及占比，选择类别输入金额记一笔。
 * loadData 取花费类别，queryDate(yyyy-MM) 取该月花费，submitCostType 提交一笔。
 */
public class PageServiceCostCar extends RecordBase implements View.OnClickListener, AdapterView.OnItemClickListener {

    private TextView monthText;
    private TextView totalText;
    private TextView typeText;
    private EditText costEdit;
    private ListView costListView;
    private GridView typeGrid;
    private CostCarListAdapter costAdapter;
    private CostCarTypeAdapter typeAdapter;
    /**
     * Handed to costAdapter in initData, and showCosts refills this same list, because a new list
     * would not be the one the adapter draws.
     */
    private ArrayList<CostType> costs = new ArrayList<CostType>();
    /**
     * Backs typeAdapter the same way and is refilled from the category reply.
     */
    private ArrayList<CostType> types = new ArrayList<CostType>();
    /**
     * Stays null until a grid item is tapped, and saving is refused while it is null.
     */
    private CostType selectedType;
    /**
     * Starts at the current month, and the prev and next buttons move it by one.
     */
    private Calendar month = Calendar.getInstance();
    private ProgressDialog loadingDialog;

    @Override
    public int getLayoutId() {
        return R.layout.page_service_cost_car;
    }

    @Override
    public void initHeader(Bundle savedInstanceState, HeaderLayout headerLayout) {
        headerLayout.setTitle("用车花费记录");
        headerLayout.setBackgroundResource(R.drawable.layer_list_under_line_white_10);
        headerLayout.bindActivity(getPageActivity());
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        monthText = (TextView) findViewById(R.id.tv_month);
        totalText = (TextView) findViewById(R.id.tv_total);
        typeText = (TextView) findViewById(R.id.tv_type);
        costEdit = (EditText) findViewById(R.id.edit_cost);
        costListView = (ListView) findViewById(R.id.listView);
        typeGrid = (GridView) findViewById(R.id.gridView);
        findViewById(R.id.tv_prev).setOnClickListener(this);
        findViewById(R.id.tv_next).setOnClickListener(this);
        findViewById(R.id.tv_save).setOnClickListener(this);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        costAdapter = new CostCarListAdapter(getPageActivity(), costs);
        costListView.setAdapter(costAdapter);
        typeAdapter = new CostCarTypeAdapter(getPageActivity(), types);
        typeGrid.setAdapter(typeAdapter);
        typeGrid.setOnItemClickListener(this);
        // Both requests below share this dialog, and each reply, success or failure, dismisses it.
        loadingDialog = AlertUtils.showDialog(getPageActivity());
        loadData();
        queryMonth();
    }

    /**
     * Formats the month as yyyy-MM, shows that text and asks for that month's costs with the same
     * string.
     */
    private void queryMonth() {
        String text = DateTimeUtils.formatDate(month.getTime(), "yyyy-MM");
        monthText.setText(text);
        queryDate(text);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_prev:
                // Calendar.add carries across years, so going back from January gives December of
                // the year before.
                month.add(Calendar.MONTH, -1);
                queryMonth();
                break;
            case R.id.tv_next:
                month.add(Calendar.MONTH, 1);
                queryMonth();
                break;
            case R.id.tv_save:
                // Trimmed so that a blank entry counts as empty; the text is sent as typed,
                // without parsing.
                String cost = costEdit.getText().toString().trim();
                // The category is checked before the amount, so with neither given only the
                // category toast shows.
                if (selectedType == null) {
                    AlertUtils.showShortToast(getPageActivity(), "请选择花费类别");
                    return;
                }
                if (TextUtils.isEmpty(cost)) {
                    AlertUtils.showShortToast(getPageActivity(), "请输入金额");
                    return;
                }
                loadingDialog = AlertUtils.showDialog(getPageActivity());
                submitCostType(cost, selectedType.getTypeId());
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The item at the tapped position becomes the selection, and its name is shown in
        // typeText.
        selectedType = typeAdapter.getItem(position);
        typeText.setText(selectedType.getTypeName());
    }

    @Override
    public void onRequestSuccess(CommandRequest request, ApiResponse response) {
        super.onRequestSuccess(request, response);
        AlertUtils.dismissDialog(loadingDialog);
        if (request.getLocalCommand().equals(LOAD_RECORDS_KEY)) {
            TypeItemList result = JsonUtils.fromJsonOrNull(response.toJsonString(), TypeItemList.class);
            // A missing body or a missing list leaves the grid empty rather than keeping the old
            // items.
            types.clear();
            if (result != null && result.getTypeItems() != null) {
                types.addAll(result.getTypeItems());
            }
            typeAdapter.notifyDataSetChanged();
        } else if (request.getLocalCommand().equals(NAME_QUERY_KEY)) {
            showCosts(JsonUtils.fromJsonOrNull(response.toJsonString(), CostList.class));
        } else if (request.getLocalCommand().equals(COST_TYPE_SUBMIT_KEY)) {
            // After a save the amount field is cleared and the month is reloaded, which also
            // recomputes the total.
            costEdit.setText("");
            AlertUtils.showShortToast(getPageActivity(), "已记录");
            queryMonth();
        }
    }

    @Override
    public void onRequestFailure(CommandRequest request, ApiResponse response) {
        super.onRequestFailure(request, response);
        // Any failed request, whether category, month or save, ends here and shows the server's
        // error text.
        AlertUtils.dismissDialog(loadingDialog);
        AlertUtils.showShortToast(getPageActivity(), response.getErrorMessage());
    }

    /**
     * Rebuilds the month list and sums its amounts. An entry with an empty amount is still listed
     * but adds nothing, and amounts are parsed as decimals, so "120" and "80.4" give 200.4, shown
     * rounded to whole units as "200" followed by the unit string. A null reply shows an empty
     * list and 0.
     */
    private void showCosts(CostList result) {
        costs.clear();
        double total = 0;
        if (result != null && result.getCosts() != null) {
            for (CostType cost : result.getCosts()) {
                costs.add(cost);
                if (!TextUtils.isEmpty(cost.getCosts())) {
                    total += Double.parseDouble(cost.getCosts());
                }
            }
        }
        costAdapter.notifyDataSetChanged();
        totalText.setText(String.format("%.0f", total) + getResources().getString(R.string.unit_cost));
    }
}
