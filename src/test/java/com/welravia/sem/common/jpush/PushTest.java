/*
 * Sends JPush-style broadcasts to the application and checks what the receiver and PushManager do
 * with them. Received messages are stored and shown on the home panel or the message page, opened
 * notifications start a screen chosen from msgType and jumpFlag, and the store lists and deletes
 * messages. Each test gets a fresh StandInServer whose URL becomes the server property, and
 * forgets any PushManager held by Screens so the store counts start from that test's own pushes.
 * push delivers synchronously by idling the main looper, and opened drains earlier activity starts
 * so the returned intent is the one the notification caused.
 */
package com.welravia.sem.common.jpush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.ListView;

import app.base.BaseActivity;
import app.common.core.push.message.Message2;

import cn.jpush.android.api.JPushInterface;

import com.welravia.common.util.PreferenceUtils;
import com.welravia.common.view.SwitchView;
import com.welravia.sem.module.car.page.ElecPageCarAppointCharging;
import com.welravia.sem.module.car.page.ElecPageCarAppointHeat;
import com.welravia.sem.module.car.page.PageCarControlWindow;
import com.welravia.sem.module.home.page.PageHome;
import com.welravia.sem.module.map.page.PageMapHome;
import com.welravia.sem.module.personal.page.PagePersonalMessageInfo;
import com.welravia.sem.module.personal.page.PagePersonalSettings;
import com.zq.iov.R;
import com.zq.iov.Screens;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.StandInServer;

/**
 * Push messages as JPush delivers them to the manifest's MyReceiver, stored and dispatched by
 * PushManager.
 */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
    private StandInServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
        System.setProperty("iov.server", server.url());
        app = RuntimeEnvironment.getApplication();
        Screens.forgetPushManager();
        Screens.storeUser("0");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** What the push service broadcasts: the message id, the notification id and the extra JSON. */
    private void push(String action, String msgId, String extra) {
        // The category is the package name, so the broadcast targets this app as the push
        // service's would, and the extras use the JPush key names.
        Intent intent = new Intent(action).addCategory(app.getPackageName());
        intent.putExtra("cn.jpush.android.MSG_ID", msgId);
        // Every push carries notification id 7, which the storage test reads back from the saved
        // message.
        intent.putExtra("cn.jpush.android.NOTIFICATION_ID", 7);
        intent.putExtra("cn.jpush.android.EXTRA", extra);
        app.sendBroadcast(intent);
        // Idling the main looper runs the receiver before push returns, so callers can assert
        // straight away.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private Intent opened(String msgId, String msgType, String jumpFlag) {
        // Each call removes one started activity, and the loop ends when the queue is empty.
        while (shadowOf(app).getNextStartedActivity() != null) {
            // drop what earlier steps started
        }
        push("cn.jpush.android.intent.NOTIFICATION_OPENED", msgId,
                "{\"type\":\"1\",\"msgType\":\"" + msgType + "\",\"jumpFlag\":\"" + jumpFlag + "\"}");
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void arrivingMessagesAreStoredAndShownOnTheCarPanelAndTheMessagePage() throws Exception {
        PageHome home = Robolectric.buildActivity(PageHome.class).setup().visible().get();
        PagePersonalMessageInfo info = Robolectric.buildActivity(PagePersonalMessageInfo.class).setup().get();
        Screens.waitForReplies(300);
        ListView panel = (ListView) home.findViewById(R.id.panel).findViewById(R.id.listView);
        ListView messages = (ListView) info.findViewById(R.id.listView);
        // The home panel may already hold items, so its count is compared with the count taken
        // before the pushes.
        int panelBefore = panel.getAdapter().getCount();

        push("cn.jpush.android.intent.NOTIFICATION_RECEIVED", "m1",
                "{\"type\":\"1\",\"msgType\":\"9\",\"jumpFlag\":\"1\",\"title\":\"车窗未关\",\"content\":\"请关闭车窗\",\"date\":\"2026-12-15 08:00:00\"}");
        push("cn.jpush.android.intent.MESSAGE_RECEIVED", "m2",
                "{\"type\":\"2\",\"category\":\"2\",\"title\":\"保养提醒\",\"content\":\"http://news.example/1\",\"date\":\"2026-12-15 09:00:00\"}");

        Message2 stored = PushManager.getInstance(app).getMessageStore().findByMsgId("m1");
        assertEquals("车窗未关", stored.getTitle());
        assertEquals(7, stored.getNotificationId());
        // Of the two pushes, the panel gains one item and the message page shows exactly one,
        // titled by the second push, so the notification goes to the panel and the type 2 message
        // goes to the page.
        assertEquals(panelBefore + 1, panel.getAdapter().getCount());
        assertEquals(1, messages.getAdapter().getCount());
        assertEquals("保养提醒", ((Message2) messages.getAdapter().getItem(0)).getTitle());
    }

    @Test
    public void openingANotificationDispatchesByItsType() throws Exception {
        // Each case sends a new message id, and the assertions pin the mapping: msgType 2 and 3
        // open PageMapHome with page codes 7 and 8, types 9, 10 and 11 open window control and the
        // two appointment pages, and type 5 opens PageHome.
        Intent intent = opened("a", "2", "1");
        assertEquals(PageMapHome.class.getName(), intent.getComponent().getClassName());
        assertEquals(7, intent.getIntExtra(BaseActivity.KEY_PAGE_CODE, 0));
        assertEquals(8, opened("b", "3", "1").getIntExtra(BaseActivity.KEY_PAGE_CODE, 0));
        assertEquals(PageCarControlWindow.class.getName(), opened("c", "9", "1").getComponent().getClassName());
        assertEquals(ElecPageCarAppointCharging.class.getName(), opened("d", "10", "1").getComponent().getClassName());
        assertEquals(ElecPageCarAppointHeat.class.getName(), opened("e", "11", "1").getComponent().getClassName());
        assertEquals(PageHome.class.getName(), opened("f", "5", "1").getComponent().getClassName());
        // jumpFlag 0 overrides msgType: the same type 9 that opened window control now opens
        // PageHome.
        assertEquals(PageHome.class.getName(), opened("g", "9", "0").getComponent().getClassName());

        // 12 deletes the stored message and opens nothing
        push("cn.jpush.android.intent.NOTIFICATION_RECEIVED", "h", "{\"type\":\"1\",\"msgType\":\"12\",\"jumpFlag\":\"1\"}");
        assertNotNull(PushManager.getInstance(app).getMessageStore().findByMsgId("h"));
        // Opening a type 12 notification starts no activity, and afterwards the message it names
        // is gone from the store.
        assertNull(opened("h", "12", "1"));
        assertNull(PushManager.getInstance(app).getMessageStore().findByMsgId("h"));
    }

    @Test
    public void shopMessageOpensTheMapWithTheServersShopsOfTheCity() throws Exception {
        PreferenceUtils.putString("city", "厦门市");
        // home opens at once, the map when the server's shops arrive
        Intent first = opened("s", "4", "1");
        // The two starts arrive at different times, home at once and the map after the server's
        // shop list, so the test waits for the second and then sorts the two by class name.
        assertTrue(Screens.waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null));
        Intent second = shadowOf(app).getNextStartedActivity();
        Intent map = first.getComponent().getClassName().equals(PageHome.class.getName()) ? second : first;
        Intent home = map == first ? second : first;
        assertEquals(PageHome.class.getName(), home.getComponent().getClassName());
        assertEquals(PageMapHome.class.getName(), map.getComponent().getClassName());
        assertEquals(8, map.getIntExtra(BaseActivity.KEY_PAGE_CODE, 0));
        String pois = map.getStringExtra("poi_list");
        // The map's poi_list must contain the server's shop for the stored city and no shop from
        // the other city, which shows the list is filtered by that city.
        assertTrue(pois, pois.contains("厦门鹭岛汽车服务有限公司") && !pois.contains("福州"));
    }

    @Test
    public void storeListsNewestFirstAndDeletesByIdOrType() throws Exception {
        PushManager push = PushManager.getInstance(app);
        for (String id : new String[] {"x1", "x2", "x3"}) {
            push("cn.jpush.android.intent.MESSAGE_RECEIVED", id, "{\"type\":\"2\",\"category\":\"2\",\"title\":\"" + id + "\"}");
        }
        // queryByType returns the newest first: the last push, x3, sits at index 0 and the first,
        // x1, at index 2.
        ArrayList<Message2> list = push.getMessageStore().queryByType("2");
        assertEquals("x3", list.get(0).getMsgId());
        assertEquals("x1", list.get(2).getMsgId());
        push.getMessageStore().deleteByMsgId("x2");
        assertEquals(2, push.getMessageStore().queryByType("2").size());
        // clearByType removes every message of the type, whereas deleteByMsgId above removes only
        // the one id and leaves 2.
        push.getMessageStore().clearByType("2");
        assertEquals(0, push.getMessageStore().queryByType("2").size());
    }

    @Test
    public void loginRegistersAliasAndTagsAndTheSettingsSwitchFollowsIsPush() throws Exception {
        Robolectric.buildActivity(PageHome.class).setup().visible().get();
        // Registration happens asynchronously after home opens, so the test waits for an alias;
        // T0001 is the alias for the stored user, and the city stored in preferences is one of the
        // tags.
        assertTrue(Screens.waitUntil(() -> JPushInterface.getAlias() != null));
        assertEquals("T0001", JPushInterface.getAlias());
        assertTrue(JPushInterface.getTags().contains(PreferenceUtils.getString("city", null)));

        PagePersonalSettings on = Robolectric.buildActivity(PagePersonalSettings.class).setup().get();
        assertTrue(((SwitchView) on.findViewById(R.id.personal_settings_msg)).isChecked());
        // Rewrites the stored user_login JSON text so that is_push becomes 0. The replace matches
        // only that exact spelling, and a settings page built afterwards must read the new value
        // and show the switch off.
        PreferenceUtils.putString("user_login",
                PreferenceUtils.getString("user_login", "").replace("\"is_push\":\"1\"", "\"is_push\":\"0\""));
        PagePersonalSettings off = Robolectric.buildActivity(PagePersonalSettings.class).setup().get();
        assertFalse(((SwitchView) off.findViewById(R.id.personal_settings_msg)).isChecked());
    }
}
