/*
 * Lists the user's registered vehicles with each one's cached violations, and lets the user add,
 * delete or open a vehicle. Loading, adding and deleting use request methods inherited from
 * VehicleBase. Each call first stores a new loading dialog in loadingDialog, and onRequestSuccess
 * or onRequestFailure dismisses it. A successful add or delete triggers a fresh load, which
 * showVehicles turns into rows. onResume refreshes each row's violations from ViolationCache,
 * because the details page may have changed them.
 */
package com.welravia.sem.module.service.page;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import app.calmetec.cache.ViolationCache;
import app.calmetec.request.VehicleBase;
import app.common.http.ApiResponse;
import app.common.http.CommandRequest;
import app.core.common.constant.Constants;
import app.service.adapter.CalmetecListAdapter;
import app.vehicle.response.VehicleList;

import com.welravia.common.util.AlertUtils;
import com.welravia.common.util.JsonUtils;
import com.welravia.common.view.HeaderLayout;
import com.welravia.common.view.dialog.ProgressDialog;
import com.welravia.sem.module.service.model.Vehicle;
import com.welravia.sem.module.service.model.Violation;
import com.zq.iov.R;

import java.util.ArrayList;

/**
 * 违章查询：已登记车辆列表，显示缓存的未处理违章汇总。
 * 点击车辆打开违章详情，左滑删除，底部输入车牌添加。
 */
public class PageServiceCalmetec extends VehicleBase implements AdapterView.OnItemClickListener, View.OnClickListener {

    private ListView listView;
    private EditText plateEdit;
    private CalmetecListAdapter adapter;
    /**
     * Backing list shared with the adapter. showVehicles rebuilds it in place, so the adapter
     * always sees the same instance.
     */
    private ArrayList<CalmetecListAdapter.CalmetecItem> items = new ArrayList<CalmetecListAdapter.CalmetecItem>();
    private ViolationCache cache;
    private ProgressDialog loadingDialog;

    @Override
    public int getLayoutId() {
        return R.layout.page_service_calmetec;
    }

    @Override
    public void initHeader(Bundle savedInstanceState, HeaderLayout headerLayout) {
        headerLayout.setTitle("违章查询");
        headerLayout.setBackgroundResource(R.drawable.layer_list_under_line_white_10);
        headerLayout.bindActivity(getPageActivity());
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        listView = (ListView) findViewById(R.id.listView);
        plateEdit = (EditText) findViewById(R.id.edit_plate);
        findViewById(R.id.tv_add).setOnClickListener(this);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Created before the first load, so loadCached can read the cache when results arrive.
        cache = new ViolationCache(getPageActivity());
        adapter = new CalmetecListAdapter(getPageActivity(), items);
        // 删除按钮的 tag 是该行的 holder
        adapter.setDeleteListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Expects the delete button's tag to hold the row holder; holder.data.vehicle is
                // the vehicle to remove.
                CalmetecListAdapter.CalmetecListHolder holder = (CalmetecListAdapter.CalmetecListHolder) v.getTag();
                loadingDialog = AlertUtils.showDialog(getPageActivity());
                queryVehicleList(holder.data.vehicle);
            }
        });
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        // The initial load; its result reaches showVehicles through onRequestSuccess.
        loadingDialog = AlertUtils.showDialog(getPageActivity());
        loadData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 详情页会更新缓存，回来时刷新汇总
        if (adapter != null) {
            for (CalmetecListAdapter.CalmetecItem item : items) {
                item.violations = loadCached(item.plate);
            }
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        // Trimmed before the check, so a plate of only spaces is rejected.
        String plate = plateEdit.getText().toString().trim();
        if (TextUtils.isEmpty(plate)) {
            AlertUtils.showShortToast(getPageActivity(), "请输入车牌号");
            return;
        }
        // The new vehicle carries only the plate; its id stays null.
        Vehicle vehicle = new Vehicle();
        vehicle.setCarNumber(plate);
        loadingDialog = AlertUtils.showDialog(getPageActivity());
        submitVehicleList(vehicle);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        CalmetecListAdapter.CalmetecItem item = adapter.getItem(position);
        Intent intent = new Intent(getPageActivity(), PageServiceCalmetecDetails.class);
        // Vehicle is Parcelable, so it travels in the intent as is.
        intent.putExtra(PageServiceCalmetecDetails.VEHICLE_KEY, item.vehicle);
        // 没有缓存时不传列表，详情页会去查询
        if (item.violations != null) {
            intent.putParcelableArrayListExtra(Constants.KEY_PARAM, item.violations);
        }
        startActivity(intent);
    }

    @Override
    public void onRequestSuccess(CommandRequest request, ApiResponse response) {
        super.onRequestSuccess(request, response);
        AlertUtils.dismissDialog(loadingDialog);
        // Dispatches on the request's local command. Any other successful command only closes the
        // dialog.
        if (request.getLocalCommand().equals(LOAD_VEHICLES_KEY)) {
            showVehicles(JsonUtils.fromJsonOrNull(response.toJsonString(), VehicleList.class));
        } else if (request.getLocalCommand().equals(SUBMIT_VEHICLE_LIST_KEY)
                || request.getLocalCommand().equals(SUBMIT_VEHICLE_LIST_ALT_KEY)) {
            // 添加或删除后重新加载列表
            plateEdit.setText("");
            // A new dialog is needed for the reload, because the previous one was dismissed above.
            loadingDialog = AlertUtils.showDialog(getPageActivity());
            loadData();
        }
    }

    @Override
    public void onRequestFailure(CommandRequest request, ApiResponse response) {
        super.onRequestFailure(request, response);
        AlertUtils.dismissDialog(loadingDialog);
        // Shows the server's error message as a toast; the dialog is already closed, so the user
        // can retry.
        AlertUtils.showShortToast(getPageActivity(), response.getErrorMessage());
    }

    private void showVehicles(VehicleList result) {
        // Clearing first means a null or vehicle-less result leaves an empty list and shows the
        // hint toast.
        items.clear();
        if (result != null && result.getVehicles() != null) {
            for (Vehicle vehicle : result.getVehicles()) {
                CalmetecListAdapter.CalmetecItem item = new CalmetecListAdapter.CalmetecItem();
                item.plate = vehicle.getCarNumber();
                item.vehicle = vehicle;
                // Violations are read from the local cache only; no violation request is made
                // here.
                item.violations = loadCached(vehicle.getCarNumber());
                items.add(item);
            }
        }
        adapter.notifyDataSetChanged();
        if (items.isEmpty()) {
            AlertUtils.showShortToast(getPageActivity(), "暂无车辆，请添加车牌号");
        }
    }

    /**
     * 缓存的违章；从未查询过的车牌返回 null，列表不显示汇总
     */
    private ArrayList<Violation> loadCached(String plate) {
        ArrayList<Violation> cached = cache.loadByCarNumber(plate);
        // An empty result becomes null, so onItemClick sends no list and the details page runs its
        // own query.
        return cached.isEmpty() ? null : cached;
    }
}
