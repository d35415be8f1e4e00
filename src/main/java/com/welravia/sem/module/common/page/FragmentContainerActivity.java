/*
 * Hosts one news list fragment inside a titled page. The fragment class is picked from the integer
 * "page" extra, and the "pageCode" extra is passed to it as the page type. The header title comes
 * from the "title" extra.
 */
package com.welravia.sem.module.common.page;

import android.app.FragmentTransaction;
import android.os.Bundle;

import app.calmetec.request.ListBase;

import com.welravia.common.view.HeaderLayout;
import com.welravia.sem.common.base.BaseActivity;
import com.welravia.sem.module.news.page.NewsListPage;
import com.welravia.sem.module.news.page.PageNewsBoutiqueExhibition;
import com.zq.iov.R;

/**
 * Activity hosting a news list fragment chosen by the "page" extra
 */
public class FragmentContainerActivity extends BaseActivity {

	@Override
	public int getLayoutId() {
		return R.layout.fragment_container;
	}

	@Override
	public void initHeader(Bundle savedInstanceState, HeaderLayout header) {
		header.setTitle(getIntent().getStringExtra("title"));
		header.setBackActivity(getPageActivity());
		header.setBackgroundResource(R.drawable.layer_list_under_line_white_10);
	}

	@Override
	public void initData(Bundle savedInstanceState) {
	}

	@Override
	public void initView(Bundle savedInstanceState) {
        // Both extras default to -1 when absent, and that default is passed on unchanged as the
        // page type.
        int page = getIntent().getIntExtra("page", -1);
        int pageCode = getIntent().getIntExtra("pageCode", -1);
        ListBase listActivity;
        // Only 1 and 2 are handled. Any other value, including a missing extra, returns early and
        // leaves the container empty.
        if(page == 1){
            listActivity = new NewsListPage();
            ((NewsListPage)listActivity).setPageType(pageCode);
        }else if(page == 2){
            listActivity = new PageNewsBoutiqueExhibition();
            ((PageNewsBoutiqueExhibition)listActivity).setPageType(pageCode);
        }else{
            return;
        }
        FragmentTransaction fragmentTransaction =
                getFragmentManager().beginTransaction();
        // replace rather than add, so a fragment already in the container is removed first.
        fragmentTransaction.replace(R.id.fragment_container, listActivity);
        fragmentTransaction.commit();
    }
}
