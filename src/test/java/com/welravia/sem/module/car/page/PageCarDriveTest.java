/*
 * Checks the three drive pages against the server's drive data. PageCarDrive loads the score, rank
 * and radar chart from the server and shares through its shareHelper. PageCarDriveHistory lists
 * the server's drives. PageCarDriveScore is built only from its intent extras. Private fields such
 * as the chart's radarChart and the share action's text and url are read by reflection, since the
 * pages do not expose them.
 */
package com.welravia.sem.module.car.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import app.base.BaseActivity;
import app.car.adapter.DriveHistoryAdapter;

import com.umeng.socialize.ShareAction;
import com.welravia.common.util.ShareUtils;
import com.welravia.common.view.pulltorefresh.PullRefresh.Mode;
import com.welravia.common.view.pulltorefresh.PullToRefreshListView;
import com.zq.iov.R;
import com.zq.iov.Screens;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.xclcharts.chart.RadarChart;

import standin.server.StandInServer;

/**
 * The drive score from the car tab, and the drive history and judgement pages by their intents,
 * against the stand-in server (the car's sub-scores 82, 76, 90, 64, 88 among ten other drivers).
 */
@RunWith(RobolectricTestRunner.class)
public class PageCarDriveTest {
    private StandInServer server;

    @Before
    public void setUp() {
        server = StandInServer.start();
        System.setProperty("iov.server", server.url());
        Screens.storeUser("0");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String text(android.app.Activity page, int id) {
        return text(page.getWindow().getDecorView(), id);
    }

    @Test
    public void driveCommentShowsScoreRankChartAndSuggestionAndShares() throws Exception {
        PageCarDrive page = Robolectric.buildActivity(PageCarDrive.class).setup().visible().get();
        // The score is shown once the server replies; rank, defeat scale and the sub-score below
        // come from the same reply, so one wait covers them all.
        assertTrue(Screens.waitUntil(() -> "80".equals(text(page, R.id.score))));
        assertEquals("5", text(page, R.id.rank));
        assertEquals("60%", text(page, R.id.defeatScale));
        assertEquals("64", text(page, R.id.jkjsScore));
        // The chart view keeps its RadarChart in a private radarChart field.
        RadarChart radar = ReflectionHelpers.getField(page.findViewById(R.id.chart), "radarChart");
        // The radar lists the five sub-scores in a different order from the server's (82, 76, 90,
        // 64, 88), so the page places them on the axes in its own order.
        assertEquals(Arrays.asList(82d, 90d, 88d, 64d, 76d), radar.dataSource.get(0).values);
        Screens.write(page, "car-drive");

        page.findViewById(R.id.driveSuggest).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The suggestion button opens a dialog whose content view holds the server's suggestion
        // text.
        assertEquals("急刹车较多，建议保持车距、提前减速", text(dialog.getWindow().getDecorView(), R.id.content));
        dialog.dismiss();

        ((ViewGroup) page.findViewById(R.id.commonHeader)).getChildAt(2).performClick();
        ShareAction action = page.shareHelper.getShareAction();
        assertEquals(page.getString(R.string.my_drive_appraisal_url) + "T0001",
                ReflectionHelpers.getField(action, "targetUrl"));
        assertEquals(page.getString(R.string.my_drive_appraisal_content), ReflectionHelpers.getField(action, "text"));
        // the share board closed without a pick: the page's own message
        org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().cancel();
        // The cancel message comes through the main looper, so pending work runs before the toast
        // is read.
        Screens.waitForReplies(50);
        assertEquals("分享取消", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void driveHistoryShowsTheServersDrivesWithTheirAverages() throws Exception {
        PageCarDriveHistory page = Robolectric.buildActivity(PageCarDriveHistory.class).setup().visible().get();
        PullToRefreshListView list = (PullToRefreshListView) page.findViewById(R.id.listView);
        assertTrue(Screens.waitUntil(() -> !list.isRefreshing()));
        DriveHistoryAdapter adapter = (DriveHistoryAdapter) list.getWrappedAdapter();
        // The server holds three drives; each row shows the date, total time, mileage and average
        // fuel use.
        assertEquals(3, adapter.getCount());
        View row = adapter.getView(0, null, (ListView) list.getRefreshableView());
        assertEquals("2025-12-10", text(row, R.id.date));
        assertEquals("0:42", text(row, R.id.time_total));
        assertEquals("31.5", text(row, R.id.mileage));
        assertEquals("9.2", text(row, R.id.fuel_consumption_average));
        // fewer than a page: nothing more to load
        assertEquals(Mode.PULL_FROM_START, list.getMode());
    }

    @Test
    public void driveScoreShowsTheJudgementItIsGivenAndSharesIt() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PageCarDriveScore.class)
                .putExtra(BaseActivity.KEY_PARAM, "{\"score\":\"3\",\"suggestion\":\"保持平稳驾驶\","
                        + "\"judgement_title\":\"驾驶良好\"}")
                .putExtra(PageCarDriveScore.EXTRA_DATA, "9.2")
                .putExtra(PageCarDriveScore.EXTRA_TIME, "2025-12-10");
        PageCarDriveScore page = Robolectric.buildActivity(PageCarDriveScore.class, intent).setup().visible().get();
        assertEquals("驾驶良好", text(page, R.id.message));
        assertEquals("保持平稳驾驶", text(page, R.id.text2));
        assertEquals("9.2", text(page, R.id.fuel_consumption_average));
        ViewGroup points = (ViewGroup) page.findViewById(R.id.point);
        // A score of 3 enables point children 0 to 2 only, so child 2 is enabled and child 3 is
        // not.
        assertTrue(points.getChildAt(2).isEnabled());
        assertFalse(points.getChildAt(3).isEnabled());

        ((ViewGroup) page.findViewById(R.id.commonHeader)).getChildAt(2).performClick();
        // The page's shareHelper is private here, unlike PageCarDrive's, so it is read by
        // reflection.
        ShareAction action = ((ShareUtils) ReflectionHelpers.getField(page, "shareHelper")).getShareAction();
        assertEquals("驾驶良好", ReflectionHelpers.getField(action, "text"));
        // The share url ends with the tid and time query built from T0001 and the time extra.
        assertTrue(((String) ReflectionHelpers.getField(action, "targetUrl")).endsWith("tid=T0001&time=2025-12-10"));
    }
}
