/*
 * Lists the vehicle check history as month groups of full check reports in an expandable list,
 * filled one page at a time by pull-to-refresh. A refresh from the top stamps a fresh query time
 * and starts over at page 1. A pull from the bottom takes the next page number from the number of
 * reports already loaded. The adapter and this page share one groups list, which each response
 * clears or extends before the adapter is notified. onSaveState has to run before any refresh,
 * since it creates the groups list and adapter used by requestPage and showRecords.
 */
package com.welravia.sem.module.car.page;

import android.os.Bundle;
import android.view.View;

import app.base.AppConfig;
import app.common.http.ApiResponse;
import app.common.http.CommandRequest;
import app.car.adapter.CarCheckHistoryAdapter;
import app.car.adapter.CarCheckHistoryAdapter.ChildItem;
import app.car.adapter.CarCheckHistoryAdapter.GroupItem;
import app.music.page.TrackRequests;
import app.data.response.car.InspectionListResponse;

import com.welravia.common.util.DateTimeUtils;
import com.welravia.common.util.AlertUtils;
import com.welravia.common.view.HeaderLayout;
import com.welravia.common.view.pulltorefresh.PullToRefreshExpandableListView;
import com.welravia.common.view.pulltorefresh.PullRefresh;
import com.welravia.common.view.pulltorefresh.PullRefresh.Mode;
import com.welravia.common.view.pulltorefresh.PullRefresh.OnRefreshListener;
import com.welravia.sem.module.car.model.FullSafetyCheckReport;
import com.google.gson.Gson;
import com.zq.iov.R;

import java.util.ArrayList;
import java.util.Date;

/**
 * @ClassName: PageCarCheckHistory
 * @Description: 车辆检测历史
 */
public class PageCarCheckHistory extends TrackRequests implements
        OnRefreshListener {

    private PullToRefreshExpandableListView listView;

    CarCheckHistoryAdapter adapter;

    /**
     * Month groups in the order received; this is the very list given to the adapter, so it is
     * only ever cleared or extended.
     */
    private ArrayList<GroupItem> groups;

    /**
     * Fixed when a pull-from-start refresh runs and reused for every following page of the same
     * listing.
     */
    private String queryTime;

    @Override
    public int getLayoutId() {
        return R.layout.page_car_check_history;
    }

    @Override
    public void onCreate2(Bundle savedInstanceState) {
        listView = (PullToRefreshExpandableListView) findViewById(R.id.listView);
        // No group arrow and no dividers between groups or children are drawn.
        listView.getRefreshableView().setGroupIndicator(null);
        listView.setOnRefreshListener(this);
        listView.getRefreshableView().setDivider(null);
        listView.getRefreshableView().setDividerHeight(0);
        listView.getRefreshableView().setChildDivider(null);

    }

    @Override
    public void onSaveState(Bundle savedInstanceState) {
        // Built here, not in onCreate2; requestPage and showRecords use groups and adapter, which
        // are null until this runs.
        groups = new ArrayList<GroupItem>();
        adapter = new CarCheckHistoryAdapter(this, groups);
        listView.getRefreshableView().setAdapter(adapter);
        listView.setRefreshing();

    }

    @Override
    public void initHeader(Bundle savedInstanceState, HeaderLayout mHeader) {
        mHeader.setTitle(R.string.check_history);
        mHeader.setBackgroundResource(R.drawable.layer_list_under_line_white_10);
        mHeader.showLeftButton();
        mHeader.setOnLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onRequestSuccess(CommandRequest request, ApiResponse response) {
        super.onRequestSuccess(request, response);
        // Responses to any other command get only the base class handling.
        if (request.getCommand().equals("5jB1Ru+DGi3MAfac6icIHYU4sbpdTjgBSH2nUCHjrWxy3gdK9bhplSdiezkm9U6X")) {
            Gson gson = new Gson();
            InspectionListResponse result = gson.fromJson(response.toJsonString(), InspectionListResponse.class);

            showRecords(result);
        }
    }

    private void showRecords(InspectionListResponse result) {
        // Refreshing from the start discards the old groups; loading from the end keeps them and
        // appends.
        if (listView.getCurrentMode() == Mode.PULL_FROM_START) {
            groups.clear();
        }
        ArrayList<FullSafetyCheckReport> records = result.getInspectionList();
        for (int i = 0; i < records.size(); i++) {
            FullSafetyCheckReport csrecord = records.get(i);
            // Records are grouped by a month label such as 5月, taken from their time.
            String title = DateTimeUtils.convertDateFormat(csrecord.getTime(),
                    "yyyy-MM-dd HH:mm:ss", "M月");
            GroupItem group = null;
            // Only the newest group is checked, so the server order decides grouping: months 5, 5,
            // 4 make two groups, and 5, 4, 5 make three. A new page's first record is added to the
            // last group when its month is the same.
            if (groups.size() == 0 || !title.equals(groups.get(groups.size() - 1).title)) {
                group = new GroupItem();
                group.title = title;
                groups.add(group);
            } else {
                group = groups.get(groups.size() - 1);
            }

            ChildItem child = new ChildItem();
            // The child keeps the whole report and starts collapsed.
            child.car = csrecord;

            child.expanded = false;
            group.children.add(child);
        }
        adapter.notifyDataSetChanged();
        listView.setRefreshComplete(true);

        // A short page means nothing more to load, so only pull-from-start stays enabled. A full
        // page enables both ends, even if the following page is empty.
        if (result.getInspectionList().size() < AppConfig.PAGE_STACK_LIMIT) {
            listView.setMode(Mode.PULL_FROM_START);
        } else {
            listView.setMode(Mode.BOTH);
        }

    }

    @Override
    public void onRequestFailure(CommandRequest request, ApiResponse response) {
        super.onRequestFailure(request, response);
        // Stops the refresh as unsuccessful and toasts the error text; loaded groups are kept.
        listView.setRefreshComplete(false);
        AlertUtils.showShortToast(getPageActivity(), response.getErrorMessage());
    }

    @Override
    public void onRefresh(PullRefresh refreshView) {
        requestPage();
    }

    private void requestPage() {
        int pageNo = 1;
        int childCount = 0;
        // Sums the children of every group, which is the number of reports loaded so far.
        for (int i = 0; i < groups.size(); i++) {
            GroupItem group = groups.get(i);
            childCount = childCount + group.children.size();
        }

        if (listView.getCurrentMode() == Mode.PULL_FROM_START) {
            long currentTime = new Date().getTime();
            // The query time is moved 30 minutes past now; 30 * 60 * 1000 is that offset in
            // milliseconds.
            currentTime += 30 * 60 * 1000;
            Date rqTime = new Date(currentTime);
            queryTime = DateTimeUtils.formatDate(rqTime, "yyyy-MM-dd HH:mm:ss");
        } else {
            // For example, with PAGE_STACK_LIMIT 10 and 30 reports loaded, pageNo becomes 1 + 30 /
            // 10 = 4.
            pageNo = pageNo + childCount / AppConfig.PAGE_STACK_LIMIT;
        }

        // Sends the query time, page number and page size together.
        submitRange(queryTime, pageNo, AppConfig.PAGE_STACK_LIMIT);
    }

}
