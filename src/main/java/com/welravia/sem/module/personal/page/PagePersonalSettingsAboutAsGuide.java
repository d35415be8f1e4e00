/*
 * Guide page that pages through three fixed welcome images, with a dot indicator under them.
 * initView finds the pager and indicator and registers this class as the page listener. initData
 * builds the adapter and sets the indicator total from the image count. onPageSelected keeps the
 * highlighted dot in step with the pager, and the other two listener methods do nothing.
 */
package com.welravia.sem.module.personal.page;

import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.welravia.common.util.AsyncImageLoader;
import com.welravia.common.view.HeaderLayout;
import com.welravia.common.view.PageIndicatorView;
import com.welravia.common.view.adapter.ImagePagerAdapter;
import com.welravia.common.view.jazzyviewpager.JazzyViewPager;
import com.welravia.sem.common.base.BaseActivity;
import com.zq.iov.R;

import java.util.ArrayList;

/**
 * 使用导引
 */
public class PagePersonalSettingsAboutAsGuide extends BaseActivity implements ViewPager.OnPageChangeListener {

    private JazzyViewPager pager;
    private PageIndicatorView indicator;

    @Override
    public int getLayoutId() {
        return R.layout.page_personal_settings_about_as_guide;
    }

    @Override
    public void initHeader(Bundle savedInstanceState, HeaderLayout header) {
        header.initBackButton(getPageActivity());
        header.setBackgroundResource(R.drawable.layer_list_under_line_white_10);
        header.setTitle(R.string.personal_settings_aboutAs_guide_title);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Each request wraps a local mipmap resource id; adding or removing one here also changes
        // the dot count, since the total comes from the list size.
        ArrayList<AsyncImageLoader.ImageRequest> resourceIds = new ArrayList<AsyncImageLoader.ImageRequest>();
        resourceIds.add(new AsyncImageLoader.ImageRequest(R.mipmap.welcome_1));
        resourceIds.add(new AsyncImageLoader.ImageRequest(R.mipmap.welcome_2));
        resourceIds.add(new AsyncImageLoader.ImageRequest(R.mipmap.welcome_3));

        ImagePagerAdapter adapter = new ImagePagerAdapter(getPageContext(), resourceIds);
        pager.setAdapter(adapter);
        indicator.setTotalPage(resourceIds.size());
        // Starts on the first dot, matching the pager's first page.
        indicator.setCurrentPage(0);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        pager = (JazzyViewPager) this.findViewById(R.id.guide);
        indicator = (PageIndicatorView) this.findViewById(R.id.indicator);
        indicator.setDotImageResource(R.drawable.selector_pager_indicator_dot);
        // The gap between dots comes from the px_14 dimension.
        indicator.setDotSpace(getResources().getDimensionPixelSize(R.dimen.px_14));
        pager.setOnPageChangeListener(this);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // position is zero-based, so the third image highlights dot index 2.
        indicator.setCurrentPage(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
