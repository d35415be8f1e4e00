/*
 * Shows a fixed text page: the header gets the package title and back binding, the content view is
 * looked up in onCreate2, and onSaveState fills it with the package instructions string.
 */
package com.welravia.sem.module.personal.page;

import android.os.Bundle;
import android.widget.TextView;

import com.welravia.common.view.HeaderLayout;
import com.welravia.sem.common.base.BaseActivity;
import com.zq.iov.R;

/** 套餐说明页面 */
public class PagePersonalPackageHome3 extends BaseActivity {

    TextView introduceView;

    @Override
    public void initHeader(Bundle savedInstanceState, HeaderLayout header) {
        header.bindActivity(getPageActivity());
        header.setBackgroundResource(R.drawable.layer_list_under_line_white_10);
        header.setTitle(R.string.personal_package_title);
    }

    @Override
    public void onSaveState(Bundle savedInstanceState) {
        // Needs introduceView, which onCreate2 looks up, so onCreate2 has to run before this or
        // the call is made on null.
        introduceView.setText(R.string.personal_package_instructions);
    }

    @Override
    public void onCreate2(Bundle savedInstanceState) {
        introduceView = (TextView) findViewById(R.id.personal_settings_aboutAs_introduce_content);
    }

    @Override
    public int getLayoutId() {
        return R.layout.page_personal_settings_about_as_introduce;
    }
}
