/*
 * Declares the setup callbacks a page implements: its layout id, view and data initialization,
 * header setup, a second creation hook and state saving, each taking the saved-state Bundle where
 * it applies.
 */
package app.base;

import android.os.Bundle;

import com.welravia.common.view.HeaderLayout;

/**
 * 页面实现初始化的接口
 */
public interface PageInitializer {

    public void onCreate2(Bundle savedInstanceState);

    /**
     * 得到这个fragment的layout 的 id
     */
    public int getLayoutId();

    /**
     * 初始化views
     */
    public void initView(Bundle savedInstanceState);

    /**
     * 初始化数据
     */
    public void initData(Bundle savedInstanceState);

    /**
     * 保存状态
     */
    public void onSaveState(Bundle outState);

    /**
     * 初始化 header
     */
    public void initHeader(Bundle savedInstanceState,
                           HeaderLayout headerLayout);


}
