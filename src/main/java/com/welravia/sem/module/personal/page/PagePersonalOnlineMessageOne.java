/*
 * First step of the online-message flow: a page whose only action is the next button, which opens
 * PagePersonalOnlineMessageTwo. onCreate2 wires the button to onClick, initHeader sets a fixed
 * title, and onSaveState does nothing.
 */
package com.welravia.sem.module.personal.page;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.welravia.common.view.HeaderLayout;
import com.welravia.sem.common.base.BaseActivity;
import com.zq.iov.R;

public class PagePersonalOnlineMessageOne extends BaseActivity implements View.OnClickListener {
    private TextView nextView;

    @Override
    public void onSaveState(Bundle bundle) {

    }

    @Override
    public void onCreate2(Bundle bundle) {
        nextView = (TextView) findViewById(R.id.tv_next);
        nextView.setOnClickListener(this);
    }

    @Override
    public void initHeader(Bundle bundle, HeaderLayout header) {
        header.setActivity(getPageActivity());
        header.setTitle("在线留言");
        header.setBackgroundResource(R.drawable.layer_list_under_line_white_10);
    }

    @Override
    public int getLayoutId() {
        return R.layout.page_personal_online_message_one;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_next:
                //填写信息
                Intent intent = new Intent(getPageActivity(), PagePersonalOnlineMessageTwo.class);
                startActivity(intent);
                break;
        }
    }
}
