/*
 * Shows the vehicle check history as an expandable list, with one group per month and one child
 * per check report, loaded page by page through pull-to-refresh. A pull from the top sets a new
 * query time and reloads from page 1. A pull from the bottom works out the next page number from
 * how many reports are already held. The groups list is shared with the adapter, so it is cleared
 * or appended in place and the adapter is notified after each response. onSaveState must run
 * before any refresh, because it creates the groups list and adapter that requestPage and
 * showRecords use.
 */
package com.welravia.sem.module.car.page;

import android.os.Bundle;
import android.view.View;

import app.base.AppConfig;
import app.common.http.ApiResponse;
import app.common.http.CommandRequest;
import app.car.adapter.CheckHistoryAdapter;
import app.car.adapter.CheckHistoryAdapter.CheckGroupItem;
import app.car.adapter.CheckHistoryAdapter.CheckRecordItem;
import app.music.page.TrackRequests;
import app.data.response.car.InspectionList;

import com.welravia.common.util.DateTimeUtils;
import com.welravia.common.util.AlertUtils;
import com.welravia.common.view.HeaderLayout;
import com.welravia.common.view.pulltorefresh.PullToRefreshExpandableListView;
import com.welravia.common.view.pulltorefresh.PullRefresh;
import com.welravia.common.view.pulltorefresh.PullRefresh.Mode;
import com.welravia.common.view.pulltorefresh.PullRefresh.OnRefreshListener;
import com.welravia.sem.module.car.model.SafetyCheckReport;
import com.google.gson.Gson;
import com.zq.iov.R;

import java.util.ArrayList;
import java.util.Date;

/**
 * @ClassName: ElecPageCarCheckHistory
 * @Description: 车辆检测历史
 */
public class ElecPageCarCheckHistory extends TrackRequests implements
        OnRefreshListener {

    private PullToRefreshExpandableListView listView;

    CheckHistoryAdapter adapter;

    /**
     * Month groups in response order; the adapter holds this same list, so it is changed in place
     * and never replaced after setup.
     */
    private ArrayList<CheckGroupItem> groups;

    /**
     * Set at each pull-from-start refresh and sent unchanged with every later page, so all pages
     * of one listing use the same query time.
     */
    private String queryTime;

    @Override
    public int getLayoutId() {
        return R.layout.page_car_check_history;
    }

    @Override
    public void onCreate2(Bundle savedInstanceState) {
        listView = (PullToRefreshExpandableListView) findViewById(R.id.listView);
        // The group indicator and all dividers are removed, so the list shows no default arrow or
        // separator lines.
        listView.getRefreshableView().setGroupIndicator(null);
        listView.setOnRefreshListener(this);
        listView.getRefreshableView().setDivider(null);
        listView.getRefreshableView().setDividerHeight(0);
        listView.getRefreshableView().setChildDivider(null);

    }

    @Override
    public void onSaveState(Bundle savedInstanceState) {
        // Created here rather than in onCreate2; requestPage and showRecords read groups and
        // adapter, so a refresh before this call would hit null.
        groups = new ArrayList<CheckGroupItem>();
        adapter = new CheckHistoryAdapter(this, groups);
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
        // Only the response to this one command is shown; other responses get only the base class
        // handling above.
        if (request.getCommand().equals("5jB1Ru+DGi3MAfac6icIHYU4sbpdTjgBSH2nUCHjrWxy3gdK9bhplSdiezkm9U6X")) {
            Gson gson = new Gson();
            InspectionList result = gson.fromJson(response.toJsonString(), InspectionList.class);

            showRecords(result);
        }
    }

    private void showRecords(InspectionList result) {
        // A pull from the start replaces the list, while any other mode appends the new page to
        // the existing groups.
        if (listView.getCurrentMode() == Mode.PULL_FROM_START) {
            groups.clear();
        }
        ArrayList<SafetyCheckReport> records = result.getInspectionList();
        for (int i = 0; i < records.size(); i++) {
            SafetyCheckReport csrecord = records.get(i);
            // The month label of the record's time, such as 5月 for a time in May, is the group
            // key.
            String title = DateTimeUtils.convertDateFormat(csrecord.getTime(),
                    "yyyy-MM-dd HH:mm:ss", "M月");
            CheckGroupItem group = null;
            // Only the last group is compared, so records must arrive ordered by month: months 5,
            // 5, 4 give two groups, but 5, 4, 5 give three. The first record of an appended page
            // joins the last group if its month matches.
            if (groups.size() == 0 || !title.equals(groups.get(groups.size() - 1).title)) {
                group = new CheckGroupItem();
                group.title = title;
                groups.add(group);
            } else {
                group = groups.get(groups.size() - 1);
            }

            CheckRecordItem child = new CheckRecordItem();
            child.checkRecord = csrecord;

            // Each new record starts collapsed.
            child.expanded = false;
            group.children.add(child);
        }
        adapter.notifyDataSetChanged();
        listView.setRefreshComplete(true);

        // A page shorter than PAGE_STACK_LIMIT is taken as the last one, so pulling from the end
        // is turned off. A full page leaves it on, even if the next page then comes back empty.
        if (result.getInspectionList().size() < AppConfig.PAGE_STACK_LIMIT) {
            listView.setMode(Mode.PULL_FROM_START);
        } else {
            listView.setMode(Mode.BOTH);
        }

    }

    @Override
    public void onRequestFailure(CommandRequest request, ApiResponse response) {
        super.onRequestFailure(request, response);
        // Ends the refresh with false and shows the server's error message; the list content stays
        // as it was.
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
        // Counts the reports held across all month groups, to work out the next page.
        for (int i = 0; i < groups.size(); i++) {
            CheckGroupItem group = groups.get(i);
            childCount = childCount + group.children.size();
        }

        if (listView.getCurrentMode() == Mode.PULL_FROM_START) {
            long currentTime = new Date().getTime();
            // The query time is set 30 minutes after the current time; 30 * 60 * 1000 is that span
            // in milliseconds.
            currentTime += 30 * 60 * 1000;
            Date rqTime = new Date(currentTime);
            queryTime = DateTimeUtils.formatDate(rqTime, "yyyy-MM-dd HH:mm:ss");
        } else {
            // Next page from what is loaded: with a limit of 10 and 20 reports held, pageNo is 1 +
            // 20 / 10 = 3. Integer division would give a partial last page again, but such a page
            // has already set the mode to pull-from-start only.
            pageNo = pageNo + childCount / AppConfig.PAGE_STACK_LIMIT;
        }

        // Passes the stored query time, the computed page number and the page size.
        submitRange(queryTime, pageNo, AppConfig.PAGE_STACK_LIMIT);
    }

}
