/*
 * Lets the user pick a distributor from a loaded list, search it by address, and return the choice
 * to the caller as an activity result. initView binds the list and the search box; initData shows
 * a progress dialog, requests the data and prepares empty filter lists. onSuccess then fills both
 * the display list and the master list allDistributors. Typing refreshes address suggestions
 * through filterNames, submitting a search shows matching records through filterDistributors, and
 * clearing the query restores the full list.
 */
package com.welravia.sem.module.login.page;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import app.ui.adapter.DistributorAdapter;
import app.ui.adapter.SearchResultAdapter;
import user.business.BusinessInfo;
import user.login.IdentityBaseActivity;
import app.user.model.ItemList;
import app.common.http.ApiResponse;
import app.common.http.CommandRequest;

import com.welravia.common.util.AlertUtils;
import com.welravia.common.util.JsonUtils;
import com.welravia.common.view.HeaderLayout;
import com.welravia.common.view.SearchView;
import com.welravia.common.view.dialog.ProgressDialog;
import com.zq.iov.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择经销商
 * <p>
 * 该方法的处理流程 第一步：加载经销商数据，从基本信息获取，但返回的是所有信息，这些信息是每一条记录包含的所哟字段，
 * 为便于处理，第二步：将经销商地址即address获取，存入到List<String>地址的集合中和 第三步：将该集合中的地址集作为第一个参数，
 * 传入创建searchView时的setAutoCompleteAdapter(autoCompleteAdapter)方法中， 由此实现搜索信息的提示功能
 */

public class PageDistributor extends IdentityBaseActivity
		implements AdapterView.OnItemClickListener, SearchView.SearchViewListener {

	/**
	 * Static, so a value set through setColumns applies to every instance created afterwards.
	 */
	private static int defaultColumns = 4;
	private static int columns = defaultColumns;

	/**
	 * 设置每行显示的个数, 不设置默认为4个
	 *
	 * @param columns 个数
	 */
	public static void setColumns(int columns) {
		PageDistributor.columns = columns;
	}

	/**
	 * 搜索布局
	 **/
	private SearchView searchView;

	/**
	 * 搜索结果
	 **/
	private ListView listView;
	private DistributorAdapter distributorArrayAdapter;

	/**
	 * The unfiltered list shown before any search; onSuccess fills it together with
	 * allDistributors.
	 */
	private ArrayList<BusinessInfo> distributorList;// 数据源 搜索显示列表的数据

	/**
	 * ArrayAdapter
	 **/
	private ArrayAdapter<String> nameAdapter;
	private List<String> nameList;
	private ArrayAdapter<String> spareNameAdapter;

	private ProgressDialog progressDialog;// 转圈圈
	private SearchResultAdapter distributorAdapter;// 数据处理器
	// 自定义 保存款车经销商的集合
	private ArrayList<BusinessInfo> allDistributors;// 所有经销商的数据表的集合
	private ArrayList<BusinessInfo> filteredDistributors;// 过滤后的数据表的集合

	@Override
	public void initHeader(Bundle savedInstanceState, HeaderLayout headerLayout) {
		headerLayout.setTitle(R.string.distributor);
		headerLayout.setBackgroundResource(R.drawable.layer_list_under_line_white_10);
		headerLayout.showLeftButton();
		headerLayout.setOnLeftClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}

	@Override
	public int getLayoutId() {
		return R.layout.page_login_distributor;
	}

	/**
	 * Matches on the address, not the name: a record is kept when its address contains the trimmed
	 * keyword, so " Main " keeps any address containing "Main". The first call only creates the
	 * empty list and its adapter, which is how initData uses it before data arrives. Later calls
	 * refill that same list in place and notify the adapter holding it.
	 */
	private void filterDistributors(String keyword) {

		if (filteredDistributors == null) {
			filteredDistributors = new ArrayList<BusinessInfo>();
		} else {
			filteredDistributors.clear();
			for (int i = 0; i < allDistributors.size(); i++) {
				if (allDistributors.get(i).getAddress().contains(keyword.trim())) {
					filteredDistributors.add(allDistributors.get(i));
				}
			}
		}
		if (distributorAdapter == null) {
			distributorAdapter = new SearchResultAdapter(this, filteredDistributors);
		} else {
			distributorAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Uses the same address match as filterDistributors, but collects the matching address strings
	 * as autocomplete suggestions and hands the adapter to the search view on every call.
	 */
	private void filterNames(String keyword) {
		if (nameList == null) {
			nameList = new ArrayList<String>();
		} else {
			nameList.clear();
			for (int i = 0; i < allDistributors.size(); i++) {
				if (allDistributors.get(i).getAddress().contains(keyword.trim())) {
					nameList.add(allDistributors.get(i).getAddress());
				}
			}
		}
		if (nameAdapter == null) {
			nameAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, nameList);
		} else {
			nameAdapter.notifyDataSetChanged();
		}
		searchView.setAutoCompleteAdapter(nameAdapter);
	}

	@Override
	public void onFailure(CommandRequest request, ApiResponse response) {
		super.onFailure(request, response);
		AlertUtils.showShortToast(getPageActivity(), response.getErrorMessage());
		AlertUtils.dismissDialog(progressDialog);
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		distributorList = new ArrayList<BusinessInfo>();

		distributorArrayAdapter = new DistributorAdapter(getPageActivity(), distributorList);
		allDistributors = new ArrayList<BusinessInfo>();
		listView.setAdapter(distributorArrayAdapter);
		listView.setOnItemClickListener(this);
		progressDialog = AlertUtils.showDialog(getPageActivity());

		// The data arrives asynchronously in onSuccess, which also dismisses the progress dialog.
		requestDistributors();

		filterNames(null);
		filterDistributors(null);
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

		// Reads from whichever adapter the list currently shows, so after a search position i
		// refers to the filtered results.
		BusinessInfo distributor = distributorArrayAdapter.getItem(i);
		Intent intent = new Intent();
		intent.setClass(PageDistributor.this, PageUserRegister4Clw.class);
		Bundle bundle = new Bundle();

		// The distributor name goes under key "1" and its address under key "3" in the result
		// extras.
		bundle.putString("1", distributor.getBusinessName());
		bundle.putString("3", distributor.getAddress());
		intent.putExtras(bundle);

		setResult(Activity.RESULT_OK, intent);
		finish();
	}

	@Override
	public void onSuccess(CommandRequest request, ApiResponse response) {
		super.onSuccess(request, response);
		// Only this command's reply is parsed; its items go into both the display list and the
		// master list used for filtering. The progress dialog is dismissed whatever the command.
		if (request.getLocalCommand().equals("5jB1Ru+DGi3MAfac6icIHUgV5V6XiSJ+iTkgNqLf0lUyS8jUuKahGw==")) {
			ItemList itemList = JsonUtils.fromJsonOrNull(response.toJsonString(), ItemList.class);

			ArrayList<BusinessInfo> items = itemList.getItems();
			distributorList.addAll(items);
			allDistributors.addAll(items);
			distributorArrayAdapter.notifyDataSetChanged();
		}
		AlertUtils.dismissDialog(progressDialog);
	}

	@Override
	public void initView(Bundle savedInstanceState) {
		listView = (ListView) findViewById(R.id.lv_distributor);
		searchView = (SearchView) findViewById(R.id.sv_distributor);
		searchView.setSearchViewListener(this);
		searchView.setAutoCompleteAdapter(nameAdapter);
	}

	@Override
	public void onQueryCleared() {
		// Rebuilds the adapter over the unfiltered list, so clearing the query shows every
		// distributor again.
		distributorArrayAdapter = new DistributorAdapter(getPageActivity(), distributorList);
		listView.setAdapter(distributorArrayAdapter);
	}

	@Override
	public void onQueryChanged(String s) {
		filterNames(s);
	}

	@Override
	public void onSearch(String s) {
		filterDistributors(s);
		// A new adapter over the filtered list replaces the displayed one, and onItemClick reads
		// from it.
		distributorArrayAdapter = new DistributorAdapter(getPageActivity(), filteredDistributors);
		listView.setAdapter(distributorArrayAdapter);
	}
}
