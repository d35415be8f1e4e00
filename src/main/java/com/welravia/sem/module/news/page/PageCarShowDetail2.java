/*
 * Car detail page with two buttons that each open another screen: one opens a web page whose URL
 * and title come from resources, and the other opens the map home page with fixed parameters.
 */
package com.welravia.sem.module.news.page;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import app.api.TypeRequest;
import app.core.base.config.IntentKeys;

import com.welravia.common.view.HeaderLayout;
import com.welravia.sem.module.common.page.PageCommonWeb;
import com.welravia.sem.module.map.page.PageMapHome;
import com.zq.iov.R;

public class PageCarShowDetail2 extends TypeRequest implements View.OnClickListener {


    @Override
    public void initHeader(Bundle savedInstanceState, HeaderLayout headerLayout) {
        // The header gets a fixed title, is bound to the host activity, and draws an underline
        // background.
        headerLayout.setTitle(R.string.news_car_details);
        headerLayout.bindActivity(getPageActivity());
        headerLayout.setBackgroundResource(R.drawable.layer_list_under_line_white_10);
    }

    @Override
    public void initData(Bundle savedInstanceState) {

    }

    @Override
    public int getLayoutId() {
        return R.layout.page_news_car_show_detail2;
    }


    @Override
    public void initView(Bundle savedInstanceState) {
        // Both buttons share onClick, which tells them apart by view id.
        findViewById(R.id.ll_men_dian).setOnClickListener((View.OnClickListener) this);
        findViewById(R.id.ll_yu_yue).setOnClickListener((View.OnClickListener) this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_yu_yue://试乘试驾
                Intent intent = new Intent(getPageActivity(), PageCommonWeb.class);
                intent.putExtra("url", getResources().getString(R.string.news_try_car_url));
                intent.putExtra("headerType", 1);
                // The title is passed as a string resource id, which is an int, not as resolved
                // text.
                intent.putExtra("title", R.string.news_try_car);
                intent.putExtra("location", true);
                startActivity(intent);
                break;
            case R.id.ll_men_dian://门店详情
                Intent poiIntent = new Intent(getPageActivity(), PageMapHome.class);
                // The map home page gets a page code, a title string and a param string, all of
                // them fixed here.
                poiIntent.putExtra(IntentKeys.KEY_PAGE_CODE, 8);
                poiIntent.putExtra("poi_title", getResources().getString(R.string.shop_4s_info));
                poiIntent.putExtra(IntentKeys.KEY_PARAM, getResources().getString(R.string.sem));
                startActivity(poiIntent);
                break;
        }
    }
}
