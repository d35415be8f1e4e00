package com.welravia.sem.module.car.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import app.base.AppConfig;
import app.car.adapter.MusicListAdapter;
import app.car.music.store.LocalMusicStore;

import com.welravia.common.service.DownloadService;
import com.welravia.common.service.MusicPlayService;
import com.welravia.common.view.NavigationBar;
import com.welravia.common.view.player.LyricView;
import com.welravia.common.view.pulltorefresh.PullToRefreshListView;
import com.welravia.sem.module.car.model.Music;
import com.zq.iov.R;
import com.zq.iov.Screens;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import standin.server.StandInServer;

/**
 * Playing and downloading the server's songs from the music pages: the tests deliver the service
 * intents the pages send, as the system does, and Robolectric's MediaPlayer knows the songs' data.
 */
@RunWith(RobolectricTestRunner.class)
public class MusicPlayDownloadTest {
    /** One download service for the whole run: its worker thread waits on the service's static queue. */
    private static DownloadService downloads;
    private StandInServer server;
    private MusicPlayService player;
    private int startId;

    @Before
    public void setUp() {
        server = StandInServer.start();
        System.setProperty("iov.server", server.url());
        Screens.storeUser("0");
        // the service's song store and listeners are static: start from this test's own
        MusicPlayService.setMusicDatabase(null);
        MusicPlayService.getListeners().clear();
        player = Robolectric.buildService(MusicPlayService.class).create().get();
        if (downloads == null) {
            downloads = Robolectric.buildService(DownloadService.class).create().get();
        }
    }

    @After
    public void tearDown() {
        // pausing stops the controller's progress timer, whose ticks would reach the next tests
        if (MusicPlayService.isPlaying()) {
            MusicPlayService.requestPause();
            runServices();
        }
        server.stop();
    }

    /** Hands the services the intents the app started, as the system does. */
    private void runServices() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            Service service = intent.getComponent().getClassName().equals(DownloadService.class.getName()) ? downloads : player;
            service.onStartCommand(intent, 0, ++startId);
        }
    }

    /** Media the MediaPlayer can open: the song at this address, 2 s long. */
    private static void media(String address) {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(address), new ShadowMediaPlayer.MediaInfo(2000, 10));
    }

    private PageCarMusicCategoryDetails openCatalog(int row) throws Exception {
        PageCarMusic music = Robolectric.buildActivity(PageCarMusic.class).setup().visible().get();
        PullToRefreshListView catalogs = (PullToRefreshListView) music.findViewById(R.id.listView);
        assertTrue(Screens.waitUntil(() -> catalogs.getWrappedAdapter().getCount() == 3));
        shadowOf(catalogs.getRefreshableView()).performItemClick(row);
        PageCarMusicCategoryDetails details = PageCarMusicTest.next(music, PageCarMusicCategoryDetails.class);
        PullToRefreshListView list = (PullToRefreshListView) details.findViewById(R.id.listView);
        assertTrue(Screens.waitUntil(() -> list.getWrappedAdapter().getCount() > 0));
        return details;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The lines the lyric view draws. */
    private static List<String> lyricLines(LyricView view) {
        List<String> lines = new ArrayList<>();
        view.draw(new Canvas(Bitmap.createBitmap(Math.max(1, view.getWidth()), 400, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                lines.add(text);
            }
        });
        return lines;
    }

    @Test
    public void aTappedSongPlaysFromItsOnlineAddressAndTheControllerStepsThroughTheList() throws Exception {
        PageCarMusicCategoryDetails details = openCatalog(2);
        PullToRefreshListView list = (PullToRefreshListView) details.findViewById(R.id.listView);
        MusicListAdapter songs = (MusicListAdapter) list.getWrappedAdapter();
        for (int i = 0; i < songs.getCount(); i++) {
            media(songs.getItem(i).getOnlineUrl());
        }
        assertEquals(server.url() + "files/song.wav?music_id=m14", songs.getItem(1).getOnlineUrl());
        shadowOf(list.getRefreshableView()).performItemClick(2);
        runServices();
        assertTrue(Screens.waitUntil(MusicPlayService::isPlaying));
        assertEquals(DataSource.toDataSource(songs.getItem(1).getOnlineUrl()), shadowOf(MusicPlayService.getMediaPlayer()).getDataSource());

        View controller = details.findViewById(R.id.music_controller);
        assertEquals("路灯", text(controller, R.id.name));
        assertEquals("周夜", text(controller, R.id.author));
        controller.findViewById(R.id.container).performClick();
        LyricView lyric = (LyricView) controller.findViewById(R.id.lrc);
        assertTrue(Screens.waitUntil(() -> lyricLines(lyric).contains("夜路上的灯光")));

        controller.findViewById(R.id.play).performClick();
        runServices();
        assertFalse(MusicPlayService.isPlaying());
        controller.findViewById(R.id.next).performClick();
        runServices();
        assertTrue(Screens.waitUntil(MusicPlayService::isPlaying));
        assertEquals("月光", text(controller, R.id.name));
        // a song without a lyric of its own shows none, also once the lines would have scrolled in
        Screens.waitForReplies(1000);
        assertTrue(lyricLines(lyric).isEmpty());
        // the list loops: after the last song comes the first, before the first the last
        controller.findViewById(R.id.next).performClick();
        runServices();
        assertEquals("夜路", text(controller, R.id.name));
        controller.findViewById(R.id.prev).performClick();
        runServices();
        assertEquals("月光", text(controller, R.id.name));
        controller.findViewById(R.id.prev).performClick();
        runServices();
        assertTrue(Screens.waitUntil(MusicPlayService::isPlaying));
        assertEquals("路灯", text(controller, R.id.name));
        assertEquals(DataSource.toDataSource(songs.getItem(1).getOnlineUrl()), shadowOf(MusicPlayService.getMediaPlayer()).getDataSource());
        Screens.write(details, "music-playing");
    }

    @Test
    public void aDownloadedSongIsListedAsLocalAndPlaysFromItsFileAndAFailedOneStaysDownloadable() throws Exception {
        PageCarMusicCategoryDetails details = openCatalog(3);
        PullToRefreshListView list = (PullToRefreshListView) details.findViewById(R.id.listView);
        MusicListAdapter songs = (MusicListAdapter) list.getWrappedAdapter();
        assertEquals("晨光", songs.getItem(0).getName());
        PageCarMusicTest.row(list, 0).findViewById(R.id.download).performClick();
        runServices();
        File file = new File(AppConfig.getMusicDir() + "吴晨-晨光.wav");
        assertTrue(Screens.waitUntil(() -> new LocalMusicStore(details).find("m16") != null));
        assertTrue(Arrays.equals(Files.readAllBytes(Paths.get("stubs/standin/server/files/song.wav")), Files.readAllBytes(file.toPath())));
        assertEquals("下载完成", ((TextView) ((android.view.ViewGroup) details.findViewById(R.id.notification)).getChildAt(0)).getText().toString());
        assertTrue(Screens.waitUntil(() -> PageCarMusicTest.row(list, 0).findViewById(R.id.download_icon).getVisibility() == View.VISIBLE));

        PageCarMusic music = Robolectric.buildActivity(PageCarMusic.class).setup().visible().get();
        PageCarMusicTest.find(music.getWindow().getDecorView(), NavigationBar.class).getChildAt(2).performClick();
        PullToRefreshListView local = (PullToRefreshListView) music.findViewById(R.id.listView);
        assertTrue(Screens.waitUntil(() -> local.getWrappedAdapter().getCount() == 1));
        assertEquals("晨光", ((MusicListAdapter) local.getWrappedAdapter()).getItem(0).getName());
        music.findViewById(R.id.manage).performClick();
        PageCarMusicDownload manage = PageCarMusicTest.next(music, PageCarMusicDownload.class);
        assertEquals("晨光", ((Music) ((ListView) manage.findViewById(R.id.listView)).getAdapter().getItem(0)).getName());

        media(file.getPath());
        shadowOf(local.getRefreshableView()).performItemClick(1);
        runServices();
        assertTrue(Screens.waitUntil(MusicPlayService::isPlaying));
        assertEquals(DataSource.toDataSource(file.getPath()), shadowOf(MusicPlayService.getMediaPlayer()).getDataSource());

        // the server is gone: the next download fails and the song stays downloadable
        server.stop();
        PageCarMusicTest.row(list, 1).findViewById(R.id.download).performClick();
        runServices();
        File failed = new File(AppConfig.getMusicDir() + "吴晨-早安.wav.temp");
        assertTrue(Screens.waitUntil(() -> failed.exists() && DownloadService.pendingFiles.isEmpty()));
        Screens.waitForReplies(100);
        assertNull(new LocalMusicStore(details).find("m17"));
        View row = PageCarMusicTest.row(list, 1);
        assertEquals(View.GONE, row.findViewById(R.id.download_icon).getVisibility());
        assertTrue(row.findViewById(R.id.download).isEnabled());
    }
}
