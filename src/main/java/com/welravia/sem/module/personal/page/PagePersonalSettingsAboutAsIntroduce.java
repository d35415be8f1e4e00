/*
 * Shows the introduction text as HTML in the same way as the agreement page. initData replaces
 * every literal "32px" in the string resource with the px_32 dimension in pixels, then renders the
 * result with Html.fromHtml into the view found in initView.
 */
package com.welravia.sem.module.personal.page;

import android.os.Bundle;
import android.text.Html;
import android.widget.TextView;

import com.welravia.common.view.HeaderLayout;
import com.welravia.sem.common.base.BaseActivity;
import com.zq.iov.R;

/**
 * 介绍
 */
public class PagePersonalSettingsAboutAsIntroduce extends BaseActivity {

    TextView contentView;
    @Override
    public int getLayoutId() {
        return R.layout.page_personal_settings_about_as_introduce;
    }

    @Override
    public void initHeader(Bundle savedInstanceState, HeaderLayout header) {
        header.initBackButton(getPageActivity());
        header.setBackgroundResource(R.drawable.layer_list_under_line_white_10);
        header.setTitle(R.string.personal_settings_aboutAs_introduce_title);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // getDimensionPixelSize returns a whole number of pixels, so the text always receives an
        // integer, larger on denser screens.
        String content = getResources().getString(R.string.personal_settings_aboutAs_introduce_content).replaceAll("32px", getResources().getDimensionPixelSize(R.dimen.px_32) + "");
        contentView.setText(Html.fromHtml(content));
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        contentView = (TextView) this.findViewById(R.id.personal_settings_aboutAs_introduce_content);
    }
}
