/*
 * Lists the user's drive history in a pull-to-refresh list, where pulling down reloads it and
 * pulling up loads further pages. onSaveState creates the list and its adapter and starts an
 * automatic refresh. onRefresh and loadHistoryPage send a page request, and onRequestSuccess
 * passes matching responses to appendHistory, which fills the list and decides whether pull-up
 * stays on. historyList is shared with the adapter, so it is changed in place and the adapter is
 * then notified.
 */
package com.welravia.sem.module.car.page;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;

import app.base.BaseActivity;
import app.car.adapter.DriveHistoryAdapter;
import app.common.http.ApiResponse;
import app.common.http.CommandRequest;
import app.data.response.car.DrivingList;
import app.music.page.ReportRequests;
import com.welravia.common.util.AlertUtils;
import com.welravia.common.util.DateTimeUtils;
import com.welravia.common.view.HeaderLayout;
import com.welravia.common.view.pulltorefresh.PullRefresh;
import com.welravia.common.view.pulltorefresh.PullToRefreshListView;
import com.welravia.sem.module.car.model.DrivingSummary;
import com.google.gson.Gson;
import com.zq.iov.R;

import java.util.ArrayList;
import java.util.Date;

/**
 * 驾驶历史记录
 */
public class PageCarDriveHistory extends ReportRequests
        implements
        PullRefresh.OnRefreshListener{

    private PullToRefreshListView listView;

    private ArrayList<DrivingSummary> historyList;

    /**
     * Time of the last pull-down; later pages reuse it, so every page of one listing is anchored
     * to the same moment.
     */
    private String lastTime;

    /**
     * 拉取驾驶历史.
     */
    private void loadHistoryPage() {
        // A pull-down resets the anchor time and asks for page 1; a pull-up asks for the page
        // after those already held by integer division, e.g. with a limit of 10 and 20 items
        // loaded, 1 + 20 / 10 = 3.
        int pageIndex = 1;
        if (listView.getCurrentMode() == PullRefresh.Mode.PULL_FROM_START) {
            lastTime = DateTimeUtils.formatDate(new Date(),
                    "yyyy-MM-dd HH:mm:ss");
        } else {
            pageIndex += historyList.size() / BaseActivity.pageStackLimit;
        }
        requestPage(lastTime, pageIndex, BaseActivity.pageStackLimit);
    }

    @Override
    public int getLayoutId() {
        return R.layout.page_car_drive_history;
    };

    @Override
    public void initHeader(Bundle savedInstanceState,
                           HeaderLayout headerLayout) {

        headerLayout.setTitle(R.string.record_history);
        headerLayout.setBackgroundResource(R.drawable.layer_list_under_line_white_10);
        headerLayout.setDefaultBack(getPageActivity());
    }

    @Override
    public void onRequestFailure(CommandRequest request,
                                 ApiResponse response) {
        super.onRequestFailure(request, response);
        // 显示错误
        listView.setRefreshComplete(false);
        AlertUtils.showShortToast(getPageActivity(), response.getErrorMessage());
    }

    @Override
    public void onSaveState(Bundle savedInstanceState) {
        historyList = new ArrayList<>();
        DriveHistoryAdapter adapter = new DriveHistoryAdapter(this,
                historyList);
        // The adapter holds the same list object that appendHistory later fills.
        listView.setAdapter(adapter);
        listView.autoRefresh();
    }

    @Override
    public void onCreate2(Bundle savedInstanceState) {
        listView = (PullToRefreshListView) findViewById(R.id.listView);
        // Turns the dividers into transparent gaps of px_30 height and removes the row selector
        // highlight.
        listView.getRefreshableView().setDivider(
                new ColorDrawable(getResources().getColor(
                        R.color.transparent)));
        listView.getRefreshableView().setDividerHeight(
                getResources().getDimensionPixelSize(R.dimen.px_30));
        listView.getRefreshableView().setSelector(
                getResources().getDrawable(R.drawable.transparent));

        listView.setOnRefreshListener(this);
    }

    @Override
    public void onRefresh(PullRefresh refreshView) {
        loadHistoryPage();
    }

    @Override
    public void onRequestSuccess(CommandRequest request, ApiResponse response) {
        super.onRequestSuccess(request, response);
        // 加载驾驶历史列表
        if (request.getLocalCommand().equals("5jB1Ru+DGi3MAfac6icIHWa0btIwMBJeLxykXA9WjBzuNbrSedl0lw==")) {
            Gson gson = new Gson();
            DrivingList drivingList = gson.fromJson(response.toJsonString(), DrivingList.class);
            appendHistory(drivingList);
        }
    }

    /**
     * 为适配器添加列表项.
     *
     * @param data
     */

    private void appendHistory(DrivingList data) {

        // A pull-down replaces the list; a pull-up appends to it.
        if (listView.getCurrentMode() == PullRefresh.Mode.PULL_FROM_START) {
            historyList.clear();
        }
        historyList.addAll(data.getDrivingList());
        DriveHistoryAdapter adapter = (DriveHistoryAdapter) listView.getWrappedAdapter();
        adapter.notifyDataSetChanged();
        listView.setRefreshComplete(true);
        // 判断是否属于最后一页
        if (data.getDrivingList().size() < BaseActivity.pageStackLimit) {
            listView.setMode(PullRefresh.Mode.PULL_FROM_START);
        } else {
            listView.setMode(PullRefresh.Mode.BOTH);
        }
    }

}
