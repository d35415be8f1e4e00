/*
 * Opens a grid of tool entries from four clickable views. Each click is dispatched on its view id.
 * Two entries open FragmentContainerActivity with page, pageCode and title extras. The other two
 * open cost pages, but only after a PermissionManager check. Request callbacks only forward to the
 * superclass.
 */
package com.welravia.sem.module.service.page;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import app.calmetec.request.ListBase;
import app.common.http.ApiResponse;
import app.common.http.CommandRequest;

import com.welravia.common.util.AlertUtils;
import com.welravia.common.view.HeaderLayout;
import com.welravia.sem.common.PermissionManager;
import com.welravia.sem.module.common.page.FragmentContainerActivity;
import com.zq.iov.R;

public class PageServiceConvenientTools extends ListBase implements View.OnClickListener {
    @Override
    public int getLayoutId() {
        return R.layout.elec_page_convenient_tools;
    }

    @Override
    public void initHeader(Bundle savedInstanceState, HeaderLayout headerLayout) {

    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // All four views share this fragment as their listener, so onClick must handle each of
        // these ids.
        e(R.id.cxhd).setOnClickListener(this);
        e(R.id.ychfjl).setOnClickListener(this);
        e(R.id.gcjs).setOnClickListener(this);
        e(R.id.jrfw).setOnClickListener(this);
    }

    @Override
    public void onRequestSuccess(CommandRequest appRequest, ApiResponse response) {
        super.onRequestSuccess(appRequest, response);
    }

    @Override
    public void onRequestFailure(CommandRequest appRequest, ApiResponse response) {
        super.onRequestFailure(appRequest, response);
    }

    @Override
    public void initData(Bundle savedInstanceState) {

    }


    @Override
    public void onClick(View view) {
        Intent intent = null;
        switch (view.getId()) {
            // The page and pageCode extras select what FragmentContainerActivity hosts; this entry
            // sends 2 and 1.
            case R.id.cxhd: {
                intent = new Intent(getActivity(), FragmentContainerActivity.class);
                intent.putExtra("page", 2);
                intent.putExtra("pageCode", 1);
                intent.putExtra("title", "促销活动");
            }
            break;
            case R.id.ychfjl: {
                // When checkPermission returns true for code "2007", the click ends here and no
                // page is started.
                if (PermissionManager.getInstance().checkPermission("2007")) {
                    return;
                }
                intent = new Intent(getActivity(), PageServiceCostCar.class);
            }
            break;
            case R.id.gcjs: {
                // Same gate as above, with code "2008", for the new-car cost page.
                if (PermissionManager.getInstance().checkPermission("2008")) {
                    return;
                }
                intent = new Intent(getActivity(), PageServiceCostBuyNew.class);
            }
            break;
            case R.id.jrfw: {
                // Same container as the first entry, but with page 1 and pageCode 3.
                intent = new Intent(getActivity(), FragmentContainerActivity.class);
                intent.putExtra("page", 1);
                intent.putExtra("pageCode", 3);
                intent.putExtra("title", "金融服务");
            }
            break;
            default: {
                // An id not matched above only shows the "undo" string resource as a toast.
                AlertUtils.showShortToast(getActivity(), getResources().getString(R.string.undo));
            }
            break;
        }
        startActivity(intent);
    }
}
