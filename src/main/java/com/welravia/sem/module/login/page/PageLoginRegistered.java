/*
 * Page shown after registration with two ways on: OK opens PagePersonalDetail with KEY_PARAM set
 * to true, and cancel opens PageHome. Both buttons share the one onClick listener set in initView,
 * and nothing is loaded in initData.
 */
package com.welravia.sem.module.login.page;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import user.login.LoginBaseActivity;
import app.core.common.constant.Constants;
import com.welravia.common.view.HeaderLayout;
import com.welravia.sem.module.home.page.PageHome;
import com.welravia.sem.module.personal.page.PagePersonalDetail;
import com.zq.iov.R;

public class PageLoginRegistered extends LoginBaseActivity implements
        View.OnClickListener {

    @Override
    public void initHeader(Bundle savedInstanceState, HeaderLayout header) {
        header.setTitle(R.string.register);
        header.setBackAction(getPageActivity());
    }

    @Override
    public void initData(Bundle savedInstanceState) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ok:
                Intent intent = new Intent(getPageActivity(), PagePersonalDetail.class);
                intent.putExtra(Constants.KEY_PARAM, true);
                startActivity(intent);
                break;
            case R.id.cancel:
                // Neither branch calls finish(), so this page stays on the back stack under the
                // page that opens.
                Intent i = new Intent(getPageActivity(), PageHome.class);
                startActivity(i);
                break;
            default:
                break;
        }
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        findViewById(R.id.ok).setOnClickListener(this);
        findViewById(R.id.cancel).setOnClickListener(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.page_login_registered;
    }
}
