/*
 * About page that shows the app name and version and links to the introduction, guide and
 * agreement pages. initView finds the five text views and attaches the three link handlers, and
 * initData fills in the name and version from AppConfig. Each link opens its page with
 * startActivityForResult and request code 0, and no result handling is done here.
 */
package com.welravia.sem.module.personal.page;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import app.base.AppConfig;

import com.welravia.common.view.HeaderLayout;
import com.welravia.sem.common.base.BaseActivity;
import com.zq.iov.R;

/**
 * 关于
 */
public class PagePersonalSettingsAboutAsHome extends BaseActivity {

    /**
     * The name and number views are only filled in; the last three views serve as links.
     */
    private TextView versionNameView;
    private TextView versionNumberView;
    private TextView introduceView;
    private TextView guideView;
    private TextView agreementView;

    @Override
    public int getLayoutId() {
        return R.layout.page_personal_settings_about_as_home;
    }

    @Override
    public void initHeader(Bundle savedInstanceState, HeaderLayout header) {
        header.initBackButton(getPageActivity());
        header.setBackgroundResource(R.drawable.layer_list_under_line_white_10);
        header.setTitle(R.string.personal_settings_aboutAs_title);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // The name comes from a static AppConfig field and the version from getVersionName.
        versionNameView.setText(AppConfig.appName);
        versionNumberView.setText(AppConfig.getVersionName());
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        versionNameView = (TextView) this.findViewById(R.id.personal_settings_aboutAs_version_name);
        versionNumberView = (TextView) this.findViewById(R.id.personal_settings_aboutAs_version_number);
        introduceView = (TextView) this.findViewById(R.id.personal_settings_aboutAs_introduce);
        guideView = (TextView) this.findViewById(R.id.personal_settings_aboutAs_guide);
        agreementView = (TextView) this.findViewById(R.id.personal_settings_aboutAs_agreement);
        introduceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getPageActivity(), PagePersonalSettingsAboutAsIntroduce.class);
                startActivityForResult(intent, 0);
            }
        });
        guideView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getPageActivity(), PagePersonalSettingsAboutAsGuide.class);
                startActivityForResult(intent, 0);
            }
        });
        agreementView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getPageActivity(), PagePersonalSettingsAboutAsAgreement.class);
                startActivityForResult(intent, 0);
            }
        });
    }
}
