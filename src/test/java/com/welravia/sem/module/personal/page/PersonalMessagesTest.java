/*
 * Tests the message and service entries of the personal tab. Pushes are sent straight into the
 * app's receiver, so the message store is filled before any page opens. Each test opens the home
 * screen on pager position 3 and follows each entry with next and open. Checks compare intent
 * targets and extras, list contents, and the store's state after each action. The helpers open,
 * next and text are borrowed from PersonalDetailTest.
 */
package com.welravia.sem.module.personal.page;

import static com.welravia.sem.module.personal.page.PersonalDetailTest.next;
import static com.welravia.sem.module.personal.page.PersonalDetailTest.open;
import static com.welravia.sem.module.personal.page.PersonalDetailTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import app.common.core.push.message.Message2;

import com.welravia.common.view.jazzyviewpager.JazzyViewPager;
import com.welravia.sem.common.jpush.MyReceiver;
import com.welravia.sem.common.jpush.PushManager;
import com.welravia.sem.module.common.page.PageCommonWeb;
import com.welravia.sem.module.home.page.PageHome;
import com.zq.iov.R;
import com.zq.iov.Screens;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.StandInServer;

/**
 * The push messages stored on the phone, the customer service pages with the account's online
 * messages, and the service package text, from the personal tab.
 */
@RunWith(RobolectricTestRunner.class)
public class PersonalMessagesTest {
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        // Reset first, so the message store holds no pushes from earlier tests. Without it, the
        // exact list counts below would not hold.
        Screens.forgetPushManager();
        server = StandInServer.start();
        System.setProperty("iov.server", server.url());
        Screens.storeUser("0");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The fuel user's personal tab inside the home screen. */
    private PageHome personalTab() throws Exception {
        PageHome home = open(PageHome.class, new Intent(RuntimeEnvironment.getApplication(), PageHome.class));
        ((JazzyViewPager) home.findViewById(R.id.pager)).setCurrentItem(3);
        Screens.waitForReplies(200);
        return home;
    }

    /** A push message arriving as JPush hands it to the app's receiver. */
    private void push(String id, String category, String type, String title, String content) {
        // The JSON extra is built by joining strings, so the values passed in must not contain
        // quotes or backslashes.
        Intent intent = new Intent("cn.jpush.android.intent.MESSAGE_RECEIVED")
                .putExtra("cn.jpush.android.MSG_ID", id)
                .putExtra("cn.jpush.android.EXTRA", "{\"category\":\"" + category + "\",\"type\":\"" + type
                        + "\",\"title\":\"" + title + "\",\"content\":\"" + content + "\",\"msgType\":\"0\",\"date\":\"2026-12-15 10:00:00\"}");
        // Calling the receiver directly stores the message synchronously, with no broadcast queue
        // involved.
        new MyReceiver().onReceive(RuntimeEnvironment.getApplication(), intent);
    }

    /**
     * Searches the tree depth first and returns the first TextView whose text matches, or null if
     * none does.
     */
    private static View withText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        // Views that are not groups fail the loop condition at once, so leaves are never cast.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = withText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void pushMessagesAreListedNewestFirstOpenedAndCleared() throws Exception {
        // Three pushes have category "2" and one has category "1". The list shows 3 items, so it
        // holds category "2" only.
        push("m1", "2", "1", "保养提醒", "请按时保养");
        push("m2", "2", "2", "活动通知", "http://127.0.0.1:9/activity.html");
        push("m3", "2", "1", "年检提醒", "车辆即将年检");
        push("c1", "1", "1", "车窗未关", "请关闭车窗");
        PageHome home = personalTab();
        home.findViewById(R.id.personal_msginfo).performClick();
        PagePersonalMessageInfo page = open(PagePersonalMessageInfo.class, next(home));
        ListView list = (ListView) page.findViewById(R.id.listView);
        assertEquals(3, list.getAdapter().getCount());
        // The order is newest first: m3, m2, m1, the reverse of the order they arrived in.
        assertEquals("年检提醒", ((Message2) list.getAdapter().getItem(0)).getTitle());
        assertEquals("活动通知", ((Message2) list.getAdapter().getItem(1)).getTitle());
        assertEquals("保养提醒", ((Message2) list.getAdapter().getItem(2)).getTitle());

        // A type "1" message opens the detail page, and opening it marks that message as read in
        // the store.
        list.performItemClick(null, 0, 0);
        Intent detail = next(page);
        assertEquals(PagePersonalMessageDetail.class.getName(), detail.getComponent().getClassName());
        Activity shown = open(PagePersonalMessageDetail.class, detail);
        assertEquals("年检提醒", text(shown, R.id.title));
        // The date shows only its day part, without the time.
        assertEquals("2026-12-15", text(shown, R.id.date));
        assertTrue(PushManager.getInstance(page).getMessageStore().findByMsgId("m3").isRead());

        // A type "2" message opens the web page, with the message content passed as the url.
        list.performItemClick(null, 1, 0);
        Intent web = next(page);
        assertEquals(PageCommonWeb.class.getName(), web.getComponent().getClassName());
        assertEquals("http://127.0.0.1:9/activity.html", web.getStringExtra("url"));

        // The header's clear control has no id used here, so it is found by its text.
        withText(page.findViewById(R.id.commonHeader), page.getString(R.string.clear)).performClick();
        assertEquals(0, list.getAdapter().getCount());
        assertNull(PushManager.getInstance(page).getMessageStore().findByMsgId("m1"));
        // Clearing removes the listed category only, and the category "1" push c1 stays in the
        // store.
        assertNotNull(PushManager.getInstance(page).getMessageStore().findByMsgId("c1"));
    }

    @Test
    public void customerServiceOpensItsWebPagesAndTheOnlineMessages() throws Exception {
        PageHome home = personalTab();
        home.findViewById(R.id.personal_customer_service).performClick();
        Activity service = open(PagePersonalSettingsOnlineServiceHome.class, next(home));
        service.findViewById(R.id.personal_settings_online_service_type2).performClick();
        Intent web = next(service);
        assertEquals(PageCommonWeb.class.getName(), web.getComponent().getClassName());
        // The url joins the service url, the source and the account's phone number, and adds the
        // chosen type's name url-encoded.
        assertTrue(web.getStringExtra("url").startsWith(service.getString(R.string.online_service_url) + "source=app&appid=13800000001"));
        assertTrue(web.getStringExtra("url").contains("&ttype=" + Uri.encode(service.getString(R.string.personal_settings_online_service_type2))));

        PagePersonalSettings settings = open(PagePersonalSettings.class, new Intent());
        settings.findViewById(R.id.personal_settings_consult).performClick();
        Activity messages = open(PagePersonalOnlineMessage.class, next(settings));
        // The two online messages come from the server asynchronously, so the test waits for the
        // adapter count.
        assertTrue(Screens.waitUntil(() -> ((ListView) messages.findViewById(R.id.listView)).getAdapter().getCount() == 2));
        assertEquals("共2条留言", text(messages, R.id.count));
        messages.findViewById(R.id.message).performClick();
        web = next(messages);
        assertEquals(PageCommonWeb.class.getName(), web.getComponent().getClassName());
        // The message url ends with the tid, followed by a trailing comma.
        assertEquals(messages.getString(R.string.online_message_url) + "T0001,", web.getStringExtra("url"));

        Activity one = open(PagePersonalOnlineMessageOne.class, new Intent());
        one.findViewById(R.id.tv_next).performClick();
        Intent two = next(one);
        assertEquals(PagePersonalOnlineMessageTwo.class.getName(), two.getComponent().getClassName());
        // This only checks that the second page can be created from the started intent.
        open(PagePersonalOnlineMessageTwo.class, two);
    }

    @Test
    public void thePackageEntryShowsItsText() throws Exception {
        PageHome home = personalTab();
        home.findViewById(R.id.personal_package).performClick();
        Activity page = open(PagePersonalPackageHome3.class, next(home));
        assertEquals(page.getString(R.string.personal_package_instructions),
                text(page, R.id.personal_settings_aboutAs_introduce_content));
    }
}
