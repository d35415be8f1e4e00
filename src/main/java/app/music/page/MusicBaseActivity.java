/*
 * Base for music screens. It builds paging, playlist, order, search and catalogue requests for the
 * inherited sender, turns list items into the play service's track form, downloads songs into the
 * music directory, and finds or closes rows in a list. It registers with DownloadService in
 * initPage and unregisters in onDestroy. Subclasses can override the empty DownloadListener
 * callbacks to react to download events. toServiceMusic and downloadMusic build the local file
 * name the same way, singer-name.fileType, so a finished download is the file that later plays
 * offline.
 */
package app.music.page;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import app.base.AppConfig;
import app.car.adapter.MusicListAdapter;
import app.car.dto.CatalogQuery;
import app.car.dto.CatalogRequest;
import app.car.dto.MusicList;
import app.car.dto.PageRange;
import app.car.dto.SearchQuery;

import com.welravia.common.service.DownloadService;
import com.welravia.common.service.MusicPlayService;
import com.welravia.common.service.listener.DownloadListener;
import com.welravia.common.util.FileLogger;
import com.welravia.common.util.JsonUtils;
import com.welravia.common.view.SwipeLayout;
import com.welravia.sem.common.base.BaseActivity;
import com.welravia.sem.module.car.model.Music;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public abstract class MusicBaseActivity extends BaseActivity implements DownloadListener {
    /**
     * Takes the runtime subclass's simple name, so log lines name the concrete screen rather than
     * this base class.
     */
    public final String tag = this.getClass().getSimpleName();

    public static final String URL_PAGE_INFO = "5jB1Ru+DGi3MAfac6icIHauCIqpmI9wE14scT1LuKg4=";
    public static final String URL_SUBMIT_TRACK = "5jB1Ru+DGi3MAfac6icIHauCIqpmI9wEBOD4j6lxlxFZlcj6DZawBQ==";
    public static final String URL_SUBMIT_PLAYLIST = "5jB1Ru+DGi3MAfac6icIHb3koV6auCXRWeAGjd37hOrcqs+LPEECqw==";
    public static final String URL_SUBMIT_ORDER = "5jB1Ru+DGi3MAfac6icIHauCIqpmI9wE3+yxMHnSUfUp+m2MQp2LdA==";
    public static final String URL_SUBMIT_COMPLAINT = "5jB1Ru+DGi3MAfac6icIHauCIqpmI9wE2Yix2a1W25HZEpoW5wrbUg==";

    /**
     * The page goes into the start field unchanged and both values become decimal strings, so page
     * 2 with limit 20 sends start "2" and limit "20".
     */
    public void submitPageInfo(int page, int limit) {
        PageRange r = new PageRange();
        r.setStart(String.valueOf(page));
        r.setLimit(String.valueOf(limit));
        requestSender.sendData(URL_PAGE_INFO, r);
    }

    public void submitPlaylist(Music song) {
        MusicList r = new MusicList();
        ArrayList<Music> list = new ArrayList<>();
        // Sets the index on the caller's own Music object, so the default "0" stays on it after
        // the call.
        if (song.getIndex() == null) song.setIndex("0");
        list.add(song);
        r.setMusics(list);
        requestSender.sendData(URL_SUBMIT_PLAYLIST, r);
    }

    public void submitOrder(String id) {
        CatalogRequest r = new CatalogRequest();
        r.setCatalogId(id);
        requestSender.sendData(URL_SUBMIT_ORDER, r);
    }

    @Override
    protected void initPage(Bundle savedInstanceState) {
        super.initPage(savedInstanceState);
        // Pairs with removeListener in onDestroy; without that removal the service would keep this
        // activity as a listener after it is destroyed.
        DownloadService.addListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        DownloadService.removeListener(this);
    }

    public MusicPlayService.Music toServiceMusic(Music item) {
        MusicPlayService.Music m = new MusicPlayService.Music();
        m.setId(item.getMusicId());
        m.setTitle(item.getName());
        m.setAlbumId(item.getSingerName());
        // a song downloaded whole (no ".temp" marker left) plays from its file
        File local = new File(AppConfig.getMusicDir() + item.getSingerName() + "-" + item.getName() + "." + item.getFileType());
        // The name is appended straight to getMusicDir(), so that value must end with a separator.
        // For example, singer A, name B and type mp3 give getMusicDir() + "A-B.mp3".
        m.setUrl(local.exists() && !new File(local.getPath() + ".temp").exists() ? local.getPath() : item.getOnlineUrl());
        m.setArtist(item.getDownloadUrl());
        m.setCover(item.getSmallImg());
        // The lyric field carries the whole item as JSON, not lyric text.
        m.setLyric(JsonUtils.toJson(item));
        return m;
    }

    /**
     * Sends the page as pageIndex, whereas submitPageInfo puts it in start.
     */
    public void submitTrack(String keyword, int page, int limit) {
        SearchQuery r = new SearchQuery();
        r.setPageIndex(String.valueOf(page));
        r.setLimit(String.valueOf(limit));
        r.setKey(keyword);
        requestSender.sendData(URL_SUBMIT_TRACK, r);
    }

    /**
     * type becomes the catalog id and keyword becomes the source field. Page and limit are sent as
     * decimal strings.
     */
    public void submitComplaint(String type, String keyword, int page, int limit) {
        CatalogQuery r = new CatalogQuery();
        r.setCatalogId(type);
        r.setSource(keyword);
        r.setPageIndex(String.valueOf(page));
        r.setLimit(String.valueOf(limit));
        requestSender.sendData(URL_SUBMIT_COMPLAINT, r);
    }

    /**
     * Every DownloadListener callback is empty here, so registering with DownloadService has no
     * visible effect unless a subclass overrides these.
     */
    @Override
    public void onProgress(DownloadService.DownloadFile f, int progress) {
    }

    @Override
    public void onStart(DownloadService.DownloadFile f, int progress) {
    }

    @Override
    public void onComplete(DownloadService.DownloadFile f, int progress) {
    }

    @Override
    public void onPause2(DownloadService.DownloadFile f, int progress) {
    }

    @Override
    public void onResume2(DownloadService.DownloadFile f, int progress) {
    }

    @Override
    public void onCancel(DownloadService.DownloadFile f, int progress) {
    }

    @Override
    public void onError(DownloadService.DownloadFile f, int progress, Throwable e) {

    }

    /**
     * Uses the same singer-name.fileType path as toServiceMusic. It starts a download only when
     * that path resolves inside the music directory; a name whose segments escape it makes the
     * method return without downloading or reporting anything.
     */
    public void downloadMusic(Music item) {
        String filename = item.getSingerName() + "-" + item.getName() + "." + item.getFileType();
        String musicDir = AppConfig.getMusicDir();
        String path = musicDir + filename;
        if (!isInsideDir(musicDir, path)) {
            return;
        }
        DownloadService.DownloadFile f = new DownloadService.DownloadFile();
        f.setPath(path);
        f.setUrl(item.getDownloadUrl());
        // Tags the download with the item serialised as JSON.
        f.setTag(JsonUtils.toJson(item));
        DownloadService.startDownload(f);
    }

    /**
     * Compares canonical paths, which resolve ".." segments and symbolic links, and requires the
     * target to start with the directory plus a separator. The separator keeps a sibling such as
     * /music2/x from matching /music. An IOException while resolving counts as outside.
     */
    private static boolean isInsideDir(String dir, String path) {
        try {
            String base = new File(dir).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return target.startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Linear scan that returns the first position whose music id equals catalogId, or -1. Every
     * item must have a non-null music id, or equals throws.
     */
    public int indexOfMusic(String catalogId, MusicListAdapter adapter) {
        int size = adapter.getCount();
        for (int i = 0; i < size; i++) {
            Music v = adapter.getItem(i);
            if (v.getMusicId().equals(catalogId)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Walks only the rows currently laid out as ListView children, not the whole adapter. It
     * closes a SwipeLayout row that is fully open and holds the same music id.
     */
    public void closeSwipedItem(ListView lv, Music item) {
        int count = lv.getChildCount();
        for (int i = 0; i < count; ++i) {
            try {
                View v = lv.getChildAt(i);
                MusicListAdapter.ViewHolder h = (MusicListAdapter.ViewHolder) v.getTag();
                // Reads the song back from the tag on the holder's favoriteText view, so rows must
                // have been bound with both tags.
                Music v2 = (Music) h.favoriteText.getTag();
                if (!v2.getMusicId().equals(item.getMusicId())) continue;
                if (v != null && v instanceof SwipeLayout && ((SwipeLayout) v).isFullyOpen()) {
                    ((SwipeLayout) v).close();
                }
            } catch (Exception e) {
                // A failure in one row, such as a missing holder or tag, is logged and the loop
                // moves on to the next row.
                FileLogger.warn(tag, "closeItem", e);
            }
        }
    }

}
