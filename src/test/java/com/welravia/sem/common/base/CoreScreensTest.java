/*
 * Opens the core screens with Robolectric the way their callers do, with the same extras, and
 * checks that none finishes at once. It then checks the two ways BaseActivity sends a logged-in
 * user back to PageLoginHome: a failure reply carrying the expired-session status, and a return
 * after more than the limit since the pause time stored in PAUSE_TIME. Every test first sets the
 * server property and stores a user, and open waits for replies after setup so the checks see each
 * screen after its first requests.
 */
package com.welravia.sem.common.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import app.common.http.ApiResponse;
import app.common.http.CommandRequest;

import com.welravia.common.util.PreferenceUtils;
import com.welravia.sem.module.car.page.ElecPageCarAppointCharging;
import com.welravia.sem.module.car.page.ElecPageCarAppointHeat;
import com.welravia.sem.module.car.page.PageCarControlWindow;
import com.welravia.sem.module.common.page.PageCommonWeb;
import com.welravia.sem.module.login.page.PageLoginHome;
import com.welravia.sem.module.map.page.ElecPageMapHome;
import com.welravia.sem.module.map.page.ElecPageMapHome2;
import com.welravia.sem.module.map.page.PageMapHome;
import com.welravia.sem.module.personal.page.PagePersonalDetailEdit;
import com.welravia.sem.module.personal.page.PagePersonalDetailEditPhone;
import com.welravia.sem.module.personal.page.PagePersonalMessageInfo;
import com.welravia.sem.module.personal.page.PagePersonalSettings;
import com.welravia.sem.module.service.page.ElecFourSShopInfo;
import com.zq.iov.Screens;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Date;

/**
 * The screens of the page core open as their callers start them, and the base page's session
 * rules send the user back to login.
 */
@RunWith(RobolectricTestRunner.class)
public class CoreScreensTest {

    @Before
    public void loggedIn() {
        System.setProperty("iov.server", "http://127.0.0.1:9/");
        Screens.storeUser("1");
    }

    private Intent intent(Class<? extends Activity> page) {
        return new Intent(RuntimeEnvironment.getApplication(), page);
    }

    private Activity open(Intent intent) throws Exception {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> page = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(page, intent).setup().get();
        Screens.waitForReplies(200);
        return activity;
    }

    @Test
    public void eachCoreScreenOpensFromItsCaller() throws Exception {
        Intent web = intent(PageCommonWeb.class);
        web.putExtra("title", "资讯");
        web.putExtra("url", "http://127.0.0.1:9/news");
        Intent shopMap = intent(ElecPageMapHome.class);
        shopMap.putExtra("shop_info", "福州4S店");
        shopMap.putExtra("address", "福州市");
        shopMap.putExtra("lat", "26.07");
        shopMap.putExtra("lon", "119.29");
        Intent gasMap = intent(PageMapHome.class);
        // The map screen gets its page code and search word through the BaseActivity keys rather
        // than through plain extras.
        gasMap.putExtra(BaseActivity.KEY_PAGE_CODE, 8);
        gasMap.putExtra(BaseActivity.KEY_PARAM, "加油站");
        Intent edit = intent(PagePersonalDetailEdit.class);
        edit.putExtra("type", 1);
        Intent phone = intent(PagePersonalDetailEditPhone.class);
        phone.putExtra("type", 3);
        Intent[] intents = {intent(PageLoginHome.class), web, shopMap, intent(ElecPageMapHome2.class), gasMap,
                intent(PageCarControlWindow.class), intent(ElecPageCarAppointCharging.class),
                intent(ElecPageCarAppointHeat.class), intent(ElecFourSShopInfo.class), intent(PagePersonalSettings.class),
                edit, phone, intent(PagePersonalMessageInfo.class)};
        for (Intent intent : intents) {
            Activity activity = open(intent);
            // The class name serves as the assertion message, so a failure names the screen that
            // finished.
            assertFalse(intent.getComponent().getClassName(), activity.isFinishing());
        }
    }

    @Test
    public void expiredSessionReplyReturnsToLogin() throws Exception {
        PagePersonalSettings page = (PagePersonalSettings) open(intent(PagePersonalSettings.class));
        // Dropping whatever setup started means the next started activity can only come from the
        // failure reply.
        shadowOf(page).clearNextStartedActivities();
        // A reply whose status is 3002 must be enough on its own for onFailure to start
        // PageLoginHome; the empty CommandRequest carries nothing the page can use.
        page.onFailure(new CommandRequest(), new ApiResponse("{\"code\":1,\"status\":\"3002\"}"));
        assertEquals(PageLoginHome.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void morethanThirtyMinutesAwayReturnsToLogin() throws Exception {
        // 31 minutes is 1,860,000 ms before now, and with that stored pause time the freshly
        // opened page must start the login screen.
        PreferenceUtils.putLong("PAUSE_TIME", new Date().getTime() - 31 * 60 * 1000);
        PagePersonalSettings page = (PagePersonalSettings) open(intent(PagePersonalSettings.class));
        assertEquals(PageLoginHome.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());

        PreferenceUtils.putLong("PAUSE_TIME", new Date().getTime() - 29 * 60 * 1000);
        page = (PagePersonalSettings) open(intent(PagePersonalSettings.class));
        Intent next = shadowOf(page).getNextStartedActivity();
        // Passes when nothing was started or when something other than login was, so the 29-minute
        // case shows that the limit lies between 29 and 31 minutes.
        assertFalse(next != null && PageLoginHome.class.getName().equals(next.getComponent().getClassName()));
    }
}
