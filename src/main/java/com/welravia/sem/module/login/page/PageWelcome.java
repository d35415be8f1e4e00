/*
 * Launch screen that shows the installed version, asks for storage and phone-state permissions,
 * and starts a version check whose result arrives in onUpdateResult. Depending on that result and
 * on the stored version_name preference, it shows a three-page welcome pager, tries auto-login
 * with saved credentials, opens PageLoginHome, or shows an exit dialog. Exit dialogs are posted
 * with delays on handler and all share exitDialog, so onDestroy clears the handler and unregisters
 * the requester. The auto_login and version_name preferences carry state between launches: the
 * pager clears auto_login, and reaching its last page stores version_name.
 */
package com.welravia.sem.module.login.page;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.welravia.common.util.AlertUtils;
import com.welravia.common.util.AsyncImageLoader;
import com.welravia.common.util.CryptoUtil;
import com.welravia.common.util.DateTimeUtils;
import com.welravia.common.util.JsonUtils;
import com.welravia.common.util.PreferenceUtils;
import com.welravia.common.util.VerUpdateManager;
import com.welravia.common.view.HeaderLayout;
import com.welravia.common.view.PageIndicatorView;
import com.welravia.common.view.adapter.ImagePagerAdapter;
import com.welravia.common.view.dialog.MessageDialog;
import com.welravia.common.view.jazzyviewpager.JazzyViewPager;
import com.welravia.sem.module.home.page.PageHome;
import com.zq.iov.R;

import app.base.AppConfig;
import app.common.http.ApiResponse;
import app.common.http.AppInfo;
import app.common.http.CommandRequest;
import app.common.http.VersionInfo;
import user.login.LoginBaseActivity;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 欢迎页
 */
public class PageWelcome extends LoginBaseActivity implements VerUpdateManager.UpdateCallback, View.OnClickListener {

    private String tag = PageWelcome.class.getSimpleName();
    private static String[] PERMISSIONS =
            {
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_PHONE_STATE,
            }; // 要请求的权限
    private TextView loginButton;
    /**
     * The default is replaced by requestPermissionsCompat, which initHeader calls with 1, so
     * permission results are matched against 1.
     */
    private int permissionRequestCode = 0x99;
    /**
     * Every delayed exit dialog assigns itself here just before showing, and each OK handler
     * dismisses the one stored here.
     */
    private Dialog exitDialog;
    JazzyViewPager viewPager;
    PageIndicatorView pageIndicator;
    /**
     * Set only in initViewPager; the page listener uses its length to find the last page.
     */
    int[] welcomeImages;
    /**
     * Created in initData, and onDestroy calls unregister on it, so onDestroy depends on initData
     * having run.
     */
    VerUpdateManager requester;
    final Handler handler = new Handler();

    @Override
    public int getLayoutId() {
        return R.layout.page_welcome;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        loginButton = (TextView) findViewById(R.id.login);
        loginButton.setOnClickListener(this);
    }

    @Override
    public void initData(Bundle savedInstanceState) {

        // Any failure while reading package info leaves the version label unchanged, and the
        // version check below still starts.
        try {
            PackageInfo packageInfo = this.getApplication().getPackageManager().getPackageInfo(this.getApplication().getPackageName(), 0);
            // lastUpdateTime is in epoch milliseconds; the label becomes "V", then the version
            // name, then ".debug/", then this date.
            String dateString = DateTimeUtils.formatDate(new Date(packageInfo.lastUpdateTime), "yyyy-MM-dd");
            ((TextView) findViewById(R.id.version)).setText("V" + packageInfo.versionName + ".debug/" + dateString);
        } catch (Exception e) {

        }

        requester = new VerUpdateManager(this);
        AppInfo appInfo = new AppInfo();
        appInfo.setAppType("2");
        appInfo.setAppName("personalApp");
        // Passing this makes the outcome arrive in onUpdateResult.
        requester.startCheck("5jB1Ru+DGi3MAfac6icIHZRU3jAdFqnYptU5wW5YnaM=", appInfo, this);
    }

    @Override
    public void initHeader(Bundle savedInstanceState, HeaderLayout headerLayoutBar) {

        /**
         * 检查权限
         */
        requestPermissionsCompat(PERMISSIONS, 1);
    }

    public void onPermissionDenied(int requestCode) {//权限申请不通过
        Log.d(tag, "获取权限失败=" + requestCode);
    }

    public void onPermissionGranted(int requestCode) {//权限申请通过
        Log.d(tag, "获取权限成功=" + requestCode);
    }

    private void tryAutoLogin() {

        // Defaults to false, so a missing preference goes straight to the login home.
        boolean autoLogin = PreferenceUtils.getBoolean("auto_login", false);

        /**
         * 启用自动登录，判断用户名密码
         */
        if (autoLogin) {

            String username = PreferenceUtils.getString("user_id", "");
            String password = PreferenceUtils.getString("password", "");
            // The stored password is base64-encoded and is decoded before it is used to log in.
            password = CryptoUtil.base64Decode(password.getBytes());

            /**
             * 用户名密码不为空时自动登录
             */
            if (username.length() > 0 && password.length() > 0) {
                /**
                 * 自动登录
                 */
                login(username, password, null);
                // Returning here skips gotoLoginHome, so auto_login is not cleared while the login
                // is in flight.
                return;
            }
        }

        // Reached when auto-login is off or a saved credential is empty; gotoLoginHome also clears
        // auto_login.
        gotoLoginHome(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops delayed dialog runnables that are still pending, so none of them runs after this
        // page is destroyed.
        handler.removeCallbacksAndMessages(null);
        requester.unregister();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only results for the code stored by the last requestPermissionsCompat call are handled.
        if (requestCode == permissionRequestCode) {
            if (allGranted(grantResults)) {
                onPermissionGranted(permissionRequestCode);
            } else {
                onPermissionDenied(permissionRequestCode);
            }
        }
    }

    @Override
    public void onRequestFailed(CommandRequest request, ApiResponse response) {
        super.onRequestFailed(request, response);

        if (request.getLocalCommand().equals("5jB1Ru+DGi3MAfac6icIHUHNq88aPPYCZcGCGKUEcFQ=")) {

            // force is true only when the error message is exactly "10020", and in that case no
            // toast is shown.
            boolean force = (response.getErrorMessage().equals("10020"));
            if (!force) {
                /**
                 * 提示错误信息
                 */
                AlertUtils.showShortToast(getPageActivity(), response.getErrorMessage());
            }

            // Both the forced and the plain failure of this command go to the login home.
            gotoLoginHome(force);
        } else {

            /**
             * 提示错误信息
             */
            AlertUtils.showShortToast(getPageActivity(), response.getErrorMessage());

            // Any other failed request shows a toast and then, after 1000 ms, a non-cancelable
            // dialog whose OK closes all pages.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    MessageDialog.Builder builder = AlertUtils.createDialog(getPageActivity());
                    builder.setTitle(getResources().getString(R.string.alert_title));
                    builder.setMessage(getResources().getString(R.string.exit_app_by_system_param));
                    builder.setPositiveButton(getResources().getString(R.string.ok),
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    exitDialog.dismiss();
                                    finishAllPages();
                                }
                            });
                    builder.setCancelable(false);
                    exitDialog = builder.create();
                    exitDialog.show();
                }
            }, 1000);
        }
    }

    @Override
    public void onRequestSuccess(CommandRequest request, ApiResponse response) {
        super.onRequestSuccess(request, response);

        // For this command, PageHome opens; this page is not finished here.
        if (request.getLocalCommand().equals("5jB1Ru+DGi3MAfac6icIHWaonkHXKllA9BRhBhvMMxU=")) {

            Intent intent = new Intent(getPageActivity(), PageHome.class);
            startActivity(intent);

        }
    }

    @Override
    public void onClick(View view) {

        int id = view.getId();
        // Only the login button is handled; it becomes visible on the last pager page.
        if (id != R.id.login) {
        } else {

            /**
             * 自动登录
             */
            tryAutoLogin();
        }
    }

    /**
     * 判断是否所有的权限都获取了
     */
    private boolean allGranted(int[] grantResults) {
        // An empty results array returns true.
        for (int grantResult : grantResults) {
            if (grantResult != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }


    /**
     * 请求权限兼容低版本
     *
     * @param permissions        请求的权限
     * @param permissionRequestCode 请求权限请求的结果码
     */
    public void requestPermissionsCompat(String[] permissions, int permissionRequestCode) {
        //兼容6.0以下
        this.permissionRequestCode = permissionRequestCode;
        // Below Android M, hasPermissions always returns true, so the granted callback fires right
        // away with no prompt.
        if (hasPermissions(permissions)) {
            onPermissionGranted(this.permissionRequestCode);
        } else {
            List<String> deniedPermissions = getDeniedPermissions(permissions);
            // Only the permissions that getDeniedPermissions collects are requested, under the
            // stored request code.
            ActivityCompat.requestPermissions(this, deniedPermissions.toArray(new String[deniedPermissions.size()]), this.permissionRequestCode);
        }
    }

    /**
     * 判断权限集合
     *
     * @param permissions  权限数组
     * @return 全部授予返回true
     */
    private boolean hasPermissions(String[] permissions) {
        // Always return true for SDK < M, let the system deal with the permissions
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }

        for (String perm : permissions) {
            boolean hasPerm = (ContextCompat.checkSelfPermission(this, perm) ==
                    PackageManager.PERMISSION_GRANTED);
            if (!hasPerm) {
                return false;
            }
        }

        return true;
    }

    /**
     * 获取请求权限中需要授权的权限
     */
    private List<String> getDeniedPermissions(String[] permissions) {
        List<String> deniedPermissions = new ArrayList<>();
        for (String permission : permissions) {
            // A permission is listed when it is not granted, or when the rationale check returns
            // true for it.
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED ||
                    ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                deniedPermissions.add(permission);
            }
        }
        return deniedPermissions;
    }

    private void gotoLoginHome(boolean forceUpdate) {

        /**
         * 显示登陆页面
         */
        PreferenceUtils.putBoolean("auto_login", false);

        Intent intent = new Intent(getPageActivity(), PageLoginHome.class);
        startActivity(intent);

        // Finishing removes the welcome screen, so going back from the login home does not return
        // here.
        finish();
    }

    private void initViewPager() {
        viewPager = (JazzyViewPager) findViewById(R.id.logo);
        // The pager container stays hidden unless this method runs, which happens only when the
        // stored version name differs from the current one.
        findViewById(R.id.pager).setVisibility(View.VISIBLE);

        viewPager.setPagingEnabled(true);

        // Three pages give indexes 0 to 2, and index 2 is where the login button appears.
        welcomeImages = new int[]{R.mipmap.welcome_1, R.mipmap.welcome_2, R.mipmap.welcome_3};

        ArrayList<AsyncImageLoader.ImageRequest> imageRequests = new ArrayList<>();
        for (int i = 0; i < welcomeImages.length; i++) {

            imageRequests.add(new AsyncImageLoader.ImageRequest(welcomeImages[i]));
        }

        ImagePagerAdapter adapter = new ImagePagerAdapter(getPageContext(), imageRequests);
        viewPager.setAdapter(adapter);
        // A limit of 2 keeps both neighbours of the middle page loaded, so all three images stay
        // in memory.
        viewPager.setOffscreenPageLimit(2);

        pageIndicator = (PageIndicatorView)findViewById(R.id.logo_index);
        pageIndicator.setDotImageResource(R.drawable.selector_pager_indicator_dot);
        pageIndicator.setDotSpace(getResources().getDimensionPixelSize(R.dimen.px_14));
        pageIndicator.setTotalPage(imageRequests.size());
        pageIndicator.setCurrentPage(0);

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }
            @Override
            public void onPageSelected(int position) {

                pageIndicator.setCurrentPage(position);

                // With three images, selecting position 2 stores the current version name, so
                // later launches skip the pager, and it shows the login button. Selecting position
                // 0 or 1 hides the button again.
                if (position == welcomeImages.length-1) {

                    PreferenceUtils.putString("version_name", AppConfig.getVersionName());

                    loginButton.setVisibility(View.VISIBLE);

                } else {

                    loginButton.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // The pager container slides in from the right when it appears.
        findViewById(R.id.pager).startAnimation(
                AnimationUtils.loadAnimation(this, R.anim.anim_slide_in_from_right));
    }

    @Override
    public void onUpdateResult(int result, String response) {

        // Result values not listed here do nothing, so the screen stays as it is.
        switch (result) {
            case -1:
                // After 2000 ms, a dialog is shown whose OK closes all pages.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        MessageDialog.Builder builder = AlertUtils.createDialog(PageWelcome.this.getPageActivity());
                        builder.setTitle(getResources().getString(R.string.alert_title));
                        builder.setMessage(getResources().getString(R.string.exit_app_by_net));
                        builder.setPositiveButton(getResources().getString(R.string.ok),
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        exitDialog.dismiss();
                                        finishAllPages();
                                    }
                                });
                        exitDialog = builder.create();
                        exitDialog.show();
                    }
                }, 2000);
                break;
            case 0:
            case 2:

                // A result of 0 always continues. A result of 2 continues only when the parsed
                // isUpdate is not "1"; with "1", finish() closes this page.
                if (result == 0 || !"1".equals(JsonUtils.fromJson(response, VersionInfo.class).getIsUpdate())) {

                    /**
                     * 当版本号有变化，需要重新显示欢迎界面
                     */
                    String versionName = PreferenceUtils.getString("version_name", "");
                    // A changed or missing stored version name clears auto_login and shows the
                    // pager. A matching one goes straight to tryAutoLogin.
                    if (!versionName.equals(AppConfig.getVersionName())) {

                        PreferenceUtils.putBoolean("auto_login", false);

                        this.initViewPager();

                    } else {

                        /**
                         * 自动登录
                         */
                        tryAutoLogin();
                    }

                } else {

                    finish();
                }

                break;
            case 3:

                // When the parsed isUpdate is "1", an exit dialog is shown after 1000 ms. Both its
                // OK and its cancel close all pages, so the app cannot continue past it. Any other
                // value goes to the login home.
                if ("1".equals(JsonUtils.fromJson(response, VersionInfo.class).getIsUpdate())) {

                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            MessageDialog.Builder builder = AlertUtils.createDialog(PageWelcome.this.getPageActivity());
                            builder.setTitle(getResources().getString(R.string.alert_title));
                            builder.setMessage(getResources().getString(R.string.exit_app_by_install_cancel));
                            builder.setPositiveButton(getResources().getString(R.string.ok),
                                    new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            exitDialog.dismiss();
                                            finishAllPages();
                                        }
                                    });
                            builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                                @Override
                                public void onCancel(DialogInterface dialogInterface) {

                                    /**
                                     * 退出应用
                                     */
                                    finishAllPages();
                                }
                            });
                            exitDialog = builder.create();
                            exitDialog.show();
                        }
                    }, 1000);

                } else {

                    gotoLoginHome(false);
                }
                break;
        }
    }
}
