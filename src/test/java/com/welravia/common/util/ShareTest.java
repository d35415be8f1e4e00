/*
 * Opens sharing pages as Robolectric activities, presses their share control, picks an entry on
 * the share board dialog and compares the text that ShareAction.lastShared reports, whose lines
 * are platform, title, content, image and link. setUp gives every test a server property, a stored
 * user, a system_param holding the download link and an installed WeChat package, so the WeChat
 * entry succeeds while the QQ entry does not. The last test checks that the WeChat callback
 * component resolves to WXEntryActivity and that this activity starts nothing.
 */
package com.welravia.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;

import com.umeng.socialize.ShareAction;
import com.welravia.common.view.HeaderLayout;
import com.welravia.common.wxapi.WXEntryActivity;
import com.welravia.sem.module.car.page.PageCarDrive;
import com.welravia.sem.module.common.page.PageCommonWeb;
import com.welravia.sem.module.personal.page.PagePersonalSettings;
import com.zq.iov.R;
import com.zq.iov.Screens;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Sharing from the pages that offer it: the share board, then the share stand-in with what the page
 * gives; and WeChat's entry activity.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {

    @Before
    public void setUp() {
        System.setProperty("iov.server", "http://127.0.0.1:9/");
        Screens.storeUser("0");
        // The settings page shares this download_url, and its test expects it as the last line of
        // the shared text.
        PreferenceUtils.putString("system_param", "{\"download_url\":\"http://download.example/app.apk\"}");
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        // Adding com.tencent.mm to the shadow package manager makes WeChat count as installed; no
        // QQ package is added, which the settings test relies on.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);
    }

    /** Clicks the header's right button, then WeChat on the share board; returns what was shared. */
    private String shareFromHeader(Activity page) throws Exception {
        // rightView is private in HeaderLayout, so reflection reads it from the view with id
        // commonHeader and clicks it, as a tap on the header's share button would.
        Field right = HeaderLayout.class.getDeclaredField("rightView");
        right.setAccessible(true);
        ((View) right.get(page.findViewById(app.main.R2.id.commonHeader))).performClick();
        return pickWeChat();
    }

    private String pickWeChat() throws Exception {
        // The latest AlertDialog is the share board that was just opened, and item 0 is its WeChat
        // entry.
        AlertDialog board = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(board).clickOnItem(0);
        Screens.waitForReplies(100);
        return ShareAction.lastShared();
    }

    @Test
    public void carDriveSharesTheDriveAppraisalLink() throws Exception {
        PageCarDrive page = Robolectric.buildActivity(PageCarDrive.class).setup().get();
        String shared = shareFromHeader(page);
        // The image line is res: followed by the launcher drawable id for a packaged image, and
        // the link is the drive-appraisal URL string with T0001 appended.
        assertEquals("WEIXIN\n" + page.getString(R.string.app_share_title) + "\n"
                + page.getString(R.string.my_drive_appraisal_content) + "\nres:" + app.main.R2.drawable.ic_launcher
                + "\n" + page.getString(R.string.my_drive_appraisal_url) + "T0001", shared);
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void settingsShareTheDownloadLinkAndAMissingClientSharesNothing() throws Exception {
        PagePersonalSettings page = Robolectric.buildActivity(PagePersonalSettings.class).setup().get();
        page.findViewById(R.id.personal_settings_share).performClick();
        String shared = pickWeChat();
        // The text after the last newline is the link line, which must equal the download_url from
        // system_param.
        assertEquals("http://download.example/app.apk", shared.substring(shared.lastIndexOf('\n') + 1));
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());

        // QQ is not installed: the page's own message, and nothing is shared
        page.findViewById(R.id.personal_settings_share).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        assertEquals("客户端未安装", ShadowToast.getTextOfLatestToast());
        // lastShared still equals the WeChat share, so the QQ click shared nothing.
        assertEquals(shared, ShareAction.lastShared());
    }

    @Test
    public void webPageSharesItsShareExtras() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PageCommonWeb.class)
                .putExtra("url", "http://news.example/1").putExtra("title", "新闻")
                .putExtra("shareUrl", "http://news.example/share/1").putExtra("shareTitle", "分享标题")
                .putExtra("shareContent", "分享内容").putExtra("imageUrl", "http://news.example/1.png");
        PageCommonWeb page = Robolectric.buildActivity(PageCommonWeb.class, intent).setup().get();
        // The shared lines come from the share extras, not from the url and title extras the page
        // loads.
        assertEquals("WEIXIN\n分享标题\n分享内容\nhttp://news.example/1.png\nhttp://news.example/share/1",
                shareFromHeader(page));
    }

    @Test
    public void weChatEntryOpensAndFinishes() {
        Intent intent = new Intent().setComponent(new ComponentName("com.zq.iov", "com.zq.iov.wxapi.WXEntryActivity"));
        // The component name under the com.zq.iov package resolves to an activity whose
        // targetActivity is WXEntryActivity, so the manifest must map that name onto this class.
        assertEquals(WXEntryActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(intent, 0).activityInfo.targetActivity);
        ActivityController<WXEntryActivity> controller = Robolectric.buildActivity(WXEntryActivity.class, intent).setup();
        controller.pause().stop().destroy();
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
    }
}
