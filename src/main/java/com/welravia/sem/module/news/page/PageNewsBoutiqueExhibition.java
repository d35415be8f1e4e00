/*
 * Paged article list with pull-to-refresh: pulling from the top reloads page 1, and pulling from
 * the end loads the next page. initData builds the adapter over newsItems and starts a refresh,
 * which reaches requestPage through onRefresh. The response comes back through onRequestSuccess
 * and updateList, which either replaces the list or extends it. Requests are sent, and responses
 * applied, only when pageType is 1, which the news home sets before it adds this page.
 */
package com.welravia.sem.module.news.page;

import android.os.Bundle;
import android.widget.ListView;

import app.news.adapter.NewsBoutiqueAdapter;
import app.calmetec.request.ListBase;
import app.shop.response.ProductList;
import app.model.Article;
import app.base.BaseFragment;
import app.common.http.ApiResponse;
import app.common.http.CommandRequest;

import com.welravia.common.util.AlertUtils;
import com.welravia.common.util.JsonUtils;
import com.welravia.common.view.HeaderLayout;
import com.welravia.common.view.pulltorefresh.PullToRefreshBase;
import com.welravia.common.view.pulltorefresh.PullToRefreshListView;
import com.zq.iov.R;

import java.util.ArrayList;

public class PageNewsBoutiqueExhibition extends ListBase implements PullToRefreshBase.OnRefreshListener<ListView> {
    /**
     * Must be 1 for this page to request or show anything.
     */
    private int pageType;
    private PullToRefreshListView listView;
    private ArrayList<Article> newsItems;
    private NewsBoutiqueAdapter newsAdapter;

    @Override
    public void initHeader(Bundle savedInstanceState, HeaderLayout headerLayout) {

    }

    private void requestPage() {
        // The next page is worked out from how many items are already held: with a limit of 10 and
        // 20 items held, a pull from the end asks for page 3.
        int page = listView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START ? 1 : (newsItems.size() / BaseFragment.PAGE_LIMIT) + 1;
        if (pageType == 1) {
            requestPagedItem(page, BaseFragment.PAGE_LIMIT);
        }
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        listView = (PullToRefreshListView) findView(R.id.listView);
    }

    @Override
    public int getLayoutId() {
        return R.layout.page_news_boutique_exhibition_list;
    }

    @Override
    public void onRequestError(CommandRequest request, ApiResponse response) {
        super.onRequestError(request, response);
        AlertUtils.showShortToast(getActivity(), response.getErrorMessage());
        // Ends the refresh marked as failed and leaves the list as it was.
        listView.setRefreshComplete(false);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        newsItems = new ArrayList<Article>();
        newsAdapter = new NewsBoutiqueAdapter(getActivity(), newsItems);
        listView.setAdapter(newsAdapter);
        listView.setOnRefreshListener(this);
        // Starts the first load, which runs through onRefresh.
        listView.startRefresh();
    }

    public void setPageType(int type) {
        this.pageType = type;
    }

    public int getPageType() {
        return this.pageType;
    }

    @Override
    public void onRequestSuccess(CommandRequest request, ApiResponse response) {
        super.onRequestSuccess(request, response);
        if (request.getLocalCommand().equals("5jB1Ru+DGi3MAfac6icIHaj4SQYiHbF8stw7rXwxh+3kWvv8jt6GUw==") && pageType == 1) {
            ProductList result = JsonUtils.fromJsonOrNull(response.toJsonString(), ProductList.class);
            applyResponse(result);
        }
    }

    private void applyResponse(ProductList result) {
        updateList(result.getProducts());
    }

    private void updateList(ArrayList<Article> items) {
        // Counts only the new batch, because its size decides whether more pages may exist.
        int total = items.size();
        // A pull from the start is a reload, so the old items are dropped before the new ones are
        // added.
        if (listView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
            newsItems.clear();
        }
        newsItems.addAll(items);
        newsAdapter.notifyDataSetChanged();
        listView.setRefreshComplete(true);
        // A short batch means the end has been reached, so only pulling from the start stays
        // enabled; a full batch also enables pulling from the end.
        if (total < BaseFragment.PAGE_LIMIT) {
            listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        } else {
            listView.setMode(PullToRefreshBase.Mode.BOTH);
        }
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        requestPage();
    }
}
