/*
 * Second step of the online-message flow, reached from PagePersonalOnlineMessageOne. It only
 * supplies its layout and a fixed header title, and both lifecycle hooks are empty, so the layout
 * alone decides what it shows.
 */
package com.welravia.sem.module.personal.page;

import android.os.Bundle;

import com.welravia.common.view.HeaderLayout;
import com.welravia.sem.common.base.BaseActivity;
import com.zq.iov.R;

public class PagePersonalOnlineMessageTwo extends BaseActivity {
    @Override
    public void onSaveState(Bundle bundle) {

    }

    @Override
    public void onCreate2(Bundle bundle) {

    }

    @Override
    public void initHeader(Bundle bundle, HeaderLayout header) {
        header.setActivity(getPageActivity());
        header.setTitle("填写信息");
        header.setBackgroundResource(R.drawable.layer_list_under_line_white_10);
    }

    @Override
    public int getLayoutId() {
        return R.layout.page_personal_online_message_two;
    }
}
