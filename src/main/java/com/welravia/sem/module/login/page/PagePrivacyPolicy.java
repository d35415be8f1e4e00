/*
 * Shows the privacy policy and requires its checkbox before going on. With the box ticked, the
 * agree button opens PageLoginCaptcha with page code 0 and closes this page. Otherwise a toast
 * asks the user to agree and the text scrolls to its end.
 */
package com.welravia.sem.module.login.page;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ScrollView;
import android.widget.TextView;

import user.login.LoginBaseActivity;
import app.core.common.constant.Constants;
import com.welravia.common.util.AlertUtils;
import com.welravia.common.view.HeaderLayout;
import com.zq.iov.R;

public class PagePrivacyPolicy extends LoginBaseActivity implements
        android.view.View.OnClickListener {
    private CheckBox agreeCheckBox;
    private Button agreeButton;
    private ScrollView scrollView;
    private TextView contentText;

    @Override
    public void initHeader(Bundle savedInstanceState, HeaderLayout header) {
        header.setTitle(R.string.use_privacy_policy_agree_title);
        header.setBackgroundResource(R.drawable.layer_list_under_line_white_10);
        header.showLeftButton();
        header.setOnLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // The policy string is HTML; before parsing, every literal "32px" in it is replaced with
        // the pixel value of R.dimen.px_32 for this device.
        contentText.setText(
                Html.fromHtml(getResources().getString(R.string.use_privacy_policy_content)
                        .replaceAll("32px", "" + getResources().getDimensionPixelSize(R.dimen.px_32))));
    }

    @Override
    public void onClick(View v) {
        // The listener is only set on the agree button, so the view is not checked; only the
        // checkbox state decides the branch.
        if (agreeCheckBox.isChecked()) {
            Intent intent = new Intent(getPageActivity(), PageLoginCaptcha.class);
            intent.putExtra(Constants.KEY_PAGE_CODE, 0);
            startActivity(intent);
            // finish() takes this page off the stack, so going back from the captcha page does not
            // return here.
            finish();
        } else {
            String errorText = "请阅读并理解以上隐私政策声明后勾选同意";
            AlertUtils.showShortToast(getPageActivity(),errorText);
            scrollView.fullScroll(View.FOCUS_DOWN);
        }
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        agreeButton = (Button) findViewById(R.id.agree_btn);
        agreeCheckBox = (CheckBox) findViewById(R.id.checkBox);
        scrollView = (ScrollView) findViewById(R.id.scrollView);
        contentText = (TextView) findViewById(R.id.v_agreement_content);
        agreeButton.setOnClickListener(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.page_login_agreement;
    }
}
