/*
 * Lists service entries as four clickable views and dispatches on the clicked id. One entry opens
 * a shop info page. Two are gated by PermissionManager codes before opening the Calmetec page or a
 * web page. Any other id, including vip_taxi, only shows a toast.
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
import com.welravia.sem.module.common.page.PageCommonWeb;
import com.zq.iov.R;

public class PageServiceFriendly extends ListBase implements View.OnClickListener {
    @Override
    public int getLayoutId() {
        return R.layout.elec_page_friendly_service;
    }

    @Override
    public void initHeader(Bundle savedInstanceState, HeaderLayout headerLayout) {

    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // vip_taxi is bound here but has no case of its own, so its clicks reach the default
        // branch.
        e(R.id.jxsxx).setOnClickListener(this);
        e(R.id.wzcx).setOnClickListener(this);
        e(R.id.dddj).setOnClickListener(this);
        e(R.id.vip_taxi).setOnClickListener(this);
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
            case R.id.jxsxx: {
                intent = new Intent(getActivity(), ElecFourSShopInfo.class);
            }
            break;
            case R.id.wzcx: {
                // When checkPermission returns true for code "2006", the click ends without
                // opening a page.
                if (PermissionManager.getInstance().checkPermission("2006")) {
                    return;
                }
                intent = new Intent(getActivity(), PageServiceCalmetec.class);
            }
            break;
            case R.id.dddj: {
                if (PermissionManager.getInstance().checkPermission("2005")) {
                    return;
                }
                intent = new Intent(getActivity(), PageCommonWeb.class);
                // The web page receives a URL from a string resource, headerType 1 and location
                // true. The title is sent as the resource id int, not as the resolved text.
                intent.putExtra("url", getResources().getString(R.string.dd_url));
                intent.putExtra("headerType", 1);
                intent.putExtra("title", R.string.dd);
                intent.putExtra("location", true);
            }
            break;
            default: {
                AlertUtils.showShortToast(getActivity(), getResources().getString(R.string.undo));
                // Returns right after the toast, so startActivity below only runs with an intent
                // built by one of the cases.
                return;
            }
        }
        startActivity(intent);
    }
}
