/*
 * Activity that shows the navigation SDK's guidance screen for a route node passed in its extras,
 * or an error text when none arrives. It adds itself to PageMapRoutePlan.activities on create and
 * removes itself on destroy. It finishes itself when the SDK reports that guidance has ended.
 */
package com.welravia.sem.module.map.page;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import com.baidu.navisdk.adapter.BNRouteGuideManager;
import com.baidu.navisdk.adapter.BNRoutePlanNode;

/**
 * 百度导航页面: 由 PageMapRoutePlan 算路成功后打开, 起点放在 ROUTE_PLAN_NODE 下
 */
public class PageMapNav extends Activity {

    public static final String ROUTE_PLAN_NODE = "routePlanNode";

    private BNRoutePlanNode node;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 登记到列表, PageMapRoutePlan 据此判断导航页是否已打开
        PageMapRoutePlan.activities.add(this);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // getSerializable returns null when the key is absent, which leads to the error screen
            // below.
            node = (BNRoutePlanNode) extras.getSerializable(ROUTE_PLAN_NODE);
        }
        if (node == null) {
            TextView textView = new TextView(this);
            textView.setGravity(Gravity.CENTER);
            textView.setText("导航起点无效");
            setContentView(textView);
            return;
        }
        // 导航诱导界面由导航 SDK 提供
        setContentView(BNRouteGuideManager.getInstance().onCreate(this, new BNRouteGuideManager.OnNavigationListener() {
            @Override
            public void onNaviGuideEnd() {
                finish();
            }
        }));
    }

    @Override
    protected void onDestroy() {
        if (node != null) {
            // Tears down the SDK guide only when onCreate actually created it, which happens only
            // when a node was present.
            BNRouteGuideManager.getInstance().onDestroy();
        }
        // Runs on every path, including the error screen, to match the unconditional add in
        // onCreate.
        PageMapRoutePlan.activities.remove(this);
        super.onDestroy();
    }
}
