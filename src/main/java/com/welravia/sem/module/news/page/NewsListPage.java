/*
 * Shows a pull-to-refresh news list whose header is an auto-scrolling banner pager, and loads its
 * pages through one of two list requests chosen by pageType. initView builds the views, then
 * initData binds both adapters to two shared lists and starts the first refresh. onRefresh calls
 * loadCurrentPage, and the matching success callback hands the decoded articles to appendItems,
 * which fills the banner first and appends the rest to the list. Taps on banners and on list rows
 * both end in onItemClick, and a detail response is wrapped in an HTML page and opened in
 * PageCommonWeb.
 */
package com.welravia.sem.module.news.page;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import app.common.http.ApiResponse;
import app.common.http.CommandRequest;
import app.news.adapter.HeaderPagerAdapter;
import app.news.adapter.NewsListAdapter;
import app.model.Article;
import app.calmetec.request.ListBase;
import app.shop.response.NewsList;
import app.shop.response.ProductEntry;
import app.shop.response.PromotionList;

import com.welravia.common.util.JsonUtils;
import com.welravia.common.util.AlertUtils;
import com.welravia.common.view.HeaderLayout;
import com.welravia.common.view.PageIndicatorView;
import com.welravia.common.view.jazzyviewpager.LoopJazzyViewPager;
import com.welravia.common.view.pulltorefresh.PullRefresh;
import com.welravia.common.view.pulltorefresh.PullToRefreshListView;
import com.welravia.sem.module.common.page.PageCommonWeb;
import com.zq.iov.R;

import java.util.ArrayList;

/**
 * 新闻首页-公共页面
 *
 */
public class NewsListPage extends ListBase implements PullRefresh.OnRefreshListener<ListView>,
		ViewPager.OnPageChangeListener, AdapterView.OnItemClickListener, View.OnClickListener {

	private PullToRefreshListView listView;
	private LoopJazzyViewPager bannerPager;
	private PageIndicatorView indicator;

	private NewsListAdapter listAdapter;
	private HeaderPagerAdapter bannerAdapter;
	/**
	 * Selects the list request. Set it with setPageType before the first refresh: the default 0,
	 * and also 1, make loadCurrentPage send nothing, and onRequestSuccess checks it before
	 * accepting a list response.
	 */
	private int pageType;
	private ArrayList<Article> listItems;
	private ArrayList<Article> bannerItems;
	/**
	 * Most articles the banner holds; appendItems only moves items into the banner while it has
	 * fewer than this.
	 */
	private int bannerCount = 3;
	/**
	 * 新闻样式
	 */
	private String articleCss = ".news-article{ clear:both;overflow: hidden; padding: 15px 0;"
			+ "border:dotted #c8c8c8;border-width: 1px 0;color: #818181;font-size: 14px; line-height: 2;}\n"
			+ ".news-article img{max-width: 100%;}\n\n\n";

	/**
	 * 向服务器发出新闻页的列表请求，根据页面类型确定使用哪一个接口
	 */
	private void loadCurrentPage() {
		// The next page is counted from everything loaded so far, banners included, because
		// appendItems splits each response between the two lists. If PAGE_LIMIT is 10, then 3
		// banners plus 17 list items give 20 / 10 + 1 = 3.
		int page;
		// A pull from the top reloads from page 1, and appendItems then clears both lists.
		if (listView.getCurrentMode() == PullRefresh.Mode.PULL_FROM_START) {
			page = 1;
		} else {
			page = (bannerItems.size() + listItems.size()) / PAGE_LIMIT + 1;
		}
		switch (pageType) {
			case 0:
			case 1:
				break;
			case 2:
				requestDefaultPaged(page, PAGE_LIMIT);
				break;
			case 3:
				requestPaged(page, PAGE_LIMIT);
				break;
			default:
				break;
		}
	}

	@Override
	public int getLayoutId() {
		return R.layout.page_news_home_common_list;
	}

	/**
	 * Runs before initData, which uses listView and bannerPager created here.
	 */
	@Override
	public void initView(Bundle savedInstanceState) {
		listView = (PullToRefreshListView) findView(R.id.listView);
		// Inflated without a parent, then added as a list header so the banner scrolls with the
		// rows.
		View headerView = LayoutInflater.from(getActivity()).inflate(R.layout.news_home_common_list_header, null);
		bannerPager = (LoopJazzyViewPager) headerView.findViewById(R.id.pager);
		indicator = (PageIndicatorView) headerView.findViewById(R.id.indicator);
		indicator.setDotImageResource(R.drawable.selector_pager_indicator_line);
		indicator.setDotSpace(getResources().getDimensionPixelSize(R.dimen.px_8));

		bannerPager.setOnPageChangeListener(this);
		listView.getRefreshableView().addHeaderView(headerView);

		listView.getRefreshableView().setDivider(getResources().getDrawable(R.drawable.layer_list_divider_news));
		listView.getRefreshableView().setDividerHeight(getResources().getDimensionPixelSize(R.dimen.px_1));
		listView.setOnRefreshListener(this);
		listView.setOnItemClickListener(this);
	}

	/**
	 * Both adapters get the same ArrayList instances that appendItems changes later, so they show
	 * new data after refresh or notifyDataSetChanged.
	 */
	@Override
	public void initData(Bundle savedInstanceState) {
		listItems = new ArrayList<Article>();
		listAdapter = new NewsListAdapter(getActivity(), listItems);
		listView.setAdapter(listAdapter);
		bannerItems = new ArrayList<Article>();
		bannerAdapter = new HeaderPagerAdapter(getActivity(), bannerItems);
		bannerAdapter.setClickListener(this);
		bannerPager.setAdapter(bannerAdapter);
		bannerPager.setAuto(true);
		// Starts the first load; onRefresh is the refresh listener registered in initView.
		listView.startRefresh();
	}

	public void setPageType(int pageType) {
		this.pageType = pageType;
	}

	public int getPageType() {
		return pageType;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.image:
				// 轮播图，需要跳转到详情
				int position = ((HeaderPagerAdapter.HeaderViewHolder) v.getTag()).position;
				// A null parent tells onItemClick that the position is a banner index, not a list
				// row.
				onItemClick(null, v, position, 0);
				break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Article article = null;
		if (parent == null) {
			// 轮播图
			article = bannerAdapter.getItem(position);
		} else {
			// 由于有头，所以需要将偏移量减掉，否则会拿到错误的item对象
			int index = position - listView.getRefreshableView().getHeaderViewsCount();
			// Taps on header rows, or on rows past the data such as a footer, give an index out of
			// range and are ignored.
			if (index < 0 || index >= listItems.size()) {
				return;
			}
			article = listAdapter.getItem(index);
		}
		openArticle(article.getDetail());
	}

	@Override
	public void onPageScrollStateChanged(int position) {
	}

	@Override
	public void onPageSelected(int position) {
		// Keeps the dot indicator on the selected banner page.
		indicator.setCurrentPage(position);
	}

	@Override
	public void onPageScrolled(int position, float promotion, int marginPosition) {
	}

	@Override
	public void initHeader(Bundle savedInstanceState, HeaderLayout headerLayout) {
	}

	@Override
	public void onRefresh(PullRefresh<ListView> refreshView) {
		loadCurrentPage();
	}

	@Override
	public void onRequestSuccess(CommandRequest command, ApiResponse response) {
		super.onRequestSuccess(command, response);
		// The first two command strings are the list requests and are handled only when pageType
		// matches; otherwise the response is ignored here. The third carries one article's detail,
		// which is opened directly.
		if (command.getLocalCommand().equals("5jB1Ru+DGi3MAfac6icIHUEYOTz0Zsn2oY0s3uj71yWjjx0FL4yduQ==")
				&& pageType == 2) {
			handleListResponse(JsonUtils.fromJsonOrNull(response.toJsonString(), NewsList.class));
		} else if (command.getLocalCommand().equals("5jB1Ru+DGi3MAfac6icIHaj4SQYiHbF8VdfGqf6iCcrFo2OF1oNhlw==")
				&& pageType == 3) {
			handleListPageResponse(JsonUtils.fromJsonOrNull(response.toJsonString(), PromotionList.class));
		} else if (command.getLocalCommand().equals("5jB1Ru+DGi3MAfac6icIHUEYOTz0Zsn2Rx+Z2YGb01heerFcIiE0NA==")) {
			openArticle(JsonUtils.fromJsonOrNull(response.toJsonString(), ProductEntry.class));
		}
	}

	private void handleListResponse(NewsList news) {
		appendItems(news.getNews());
	}

	private void handleListPageResponse(PromotionList news) {
		appendItems(news.getPromotions());
	}

	private void appendItems(ArrayList<Article> newsDetailEntries) {
		// The size is read before banner items are removed, so the end-of-data check below sees
		// the full response. On a fresh pull with bannerCount 3 and 10 articles, 3 go to the
		// banner, 7 go to the list, and pageSize stays 10.
		int pageSize = newsDetailEntries.size();
		// A pull from the top replaces everything, so the banner is refilled from this response.
		if (listView.getCurrentMode() == PullRefresh.Mode.PULL_FROM_START) {
			listItems.clear();
			bannerItems.clear();
		}
		if (bannerItems.size() < bannerCount) {
			// 当size没有达到配置的count时，用service的返回来填充
			for (int i = bannerItems.size(); i < bannerCount && newsDetailEntries.size() > 0; i++) {
				bannerItems.add(newsDetailEntries.remove(0));
			}
			indicator.setTotalPage(bannerItems.size());
			bannerAdapter.refresh();
			// -1 means the indicator has no selected page yet, so the pager and indicator are
			// moved to the first banner.
			if (indicator.getCurrentPage() == -1) {
				bannerPager.setCurrentItem(0);
				indicator.setCurrentPage(0);
			}
		}
		listItems.addAll(newsDetailEntries);
		listAdapter.notifyDataSetChanged();
		listView.setRefreshComplete(true);
		// A short page means there is no more data, so pull-up loading is turned off; a full page
		// allows loading the next one.
		if (pageSize < PAGE_LIMIT) {
			listView.setMode(PullRefresh.Mode.PULL_FROM_START);
		} else {
			listView.setMode(PullRefresh.Mode.BOTH);
		}
	}

	@Override
	public void onRequestFailure(CommandRequest command, ApiResponse response) {
		// Shows the server's error message and ends the refresh with false, leaving both lists as
		// they were.
		super.onRequestFailure(command, response);
		AlertUtils.showShortToast(getActivity(), response.getErrorMessage());
		listView.setRefreshComplete(false);
	}

	/**
	 * Wraps the title and content in an HTML page styled by articleCss and passes it to
	 * PageCommonWeb with share data: the share link is the configured prefix plus the article id,
	 * and the image URL is a fixed host plus the image path.
	 */
	private void openArticle(ProductEntry article) {
		Intent intent = new Intent(getActivity(), PageCommonWeb.class);
		intent.putExtra("title", article.getTitle());
		intent.putExtra(
				"content",
				"<html><header><style type=\"text/css\">" + articleCss
						+ "</style></header><body>" + "<div style='font-size:16px;text-align:center;margin:30px'><b>" + article.getTitle()
						+ "</b></div>\n<div class='news-article'>" + article.getContent() + "</div></body></html>");
		intent.putExtra("shareUrl", getResources().getString(R.string.news_common_share_url) + article.getId());
		intent.putExtra("imageUrl", "http://www.carbrand.example" + article.getImagePath());
		intent.putExtra("shareContent", article.getTitle());
		startActivity(intent);
	}
}
