/*
 * Shows customer instructions for an order and moves on to PagePersonalPackagePayChoose only after
 * the agree box is ticked. The order arrives as the "order" extra and is passed on as that same
 * extra; without it the page closes. When the pay page returns on request code 0, RESULT_OK is
 * passed back to this page's caller, and this page closes whatever the result.
 */
package com.welravia.sem.module.personal.page;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import app.account.PackageOrderService;

import com.welravia.common.util.AlertUtils;
import com.welravia.common.view.HeaderLayout;
import com.welravia.sem.module.personal.model.Order;
import com.zq.iov.R;

/***
 * 个人中心-客户须知页面
 */
public class PagePersonalCustomerInstructions extends PackageOrderService implements
        CompoundButton.OnCheckedChangeListener, View.OnClickListener {

    private CheckBox agreeCheckBox;

    private Order order;

    @Override
    public void initHeader(Bundle headlessState, HeaderLayout mHeaderLayout) {
        mHeaderLayout.setTitle(R.string.personal_customer_instructions_title);
        mHeaderLayout.setBackgroundResource(R.drawable.layer_list_under_line_white_10);
        mHeaderLayout.showLeftButton();
        mHeaderLayout.setOnLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        order = getIntent().getParcelableExtra("order");
        // Without an order there is nothing to pass on, so the page closes.
        if (order == null) {
            this.finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 0 is the one used in onClick. Only OK is relayed, but the page finishes on any
        // result, so backing out of the pay page also leaves this page.
        switch (requestCode) {
            case 0:
                if (resultCode == RESULT_OK) {
                    setResult(RESULT_OK);
                }
                this.finish();
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        compoundButton.getId();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.agree_btn) {
            // Looks the box up again if it was not bound, and does nothing if the layout has no
            // such box.
            if (agreeCheckBox == null) {
                agreeCheckBox = findViewById(R.id.checkBox);
            }
            if (agreeCheckBox == null) {
                return;
            }
            if (agreeCheckBox.isChecked()) {
                Log.e("HEHE", "HEHE");
                Intent intent = new Intent(getPageActivity(), PagePersonalPackagePayChoose.class);
                intent.putExtra("order", order);
                startActivityForResult(intent, 0);
            } else {
                AlertUtils.showShortToast(getPageActivity(), "请阅读并理解以上内容后勾选同意");
            }
        }
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        agreeCheckBox = findViewById(R.id.checkBox);
        Button agreeBtn = findViewById(R.id.agree_btn);
        agreeCheckBox.setOnCheckedChangeListener(this);
        agreeBtn.setOnClickListener(this);
        // Starts unticked, so the user has to agree each time the page opens.
        agreeCheckBox.setChecked(false);
    }

    @Override
    public int getLayoutId() {
        return R.layout.page_personal_customer_instructions;
    }
}
