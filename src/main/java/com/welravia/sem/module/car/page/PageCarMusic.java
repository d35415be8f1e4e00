/*
 * Shows three tabs of music in one shared pull-to-refresh list: a catalog list, a paged song list
 * that is mirrored into favoriteStore, and a list of downloaded songs read from downloadStore on a
 * background task. switchTab swaps the adapter and refresh mode of that list, and navIndex then
 * decides what refreshes, item clicks, activity results and swipes do. Request responses reach
 * onRequestSuccess, which routes them by local command string to showMusicPage, showCatalogs or
 * showMusicDetails. Download callbacks update a notification banner and store finished songs, and
 * player callbacks redraw the rows. A playlist id of "1" or "2" records which tab built the player
 * queue, so reloading that tab also rebuilds the queue.
 */
package com.welravia.sem.module.car.page;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.base.AppConfig;
import app.base.BaseActivity;
import app.base.BaseListAdapter;
import app.common.http.ApiResponse;
import app.common.http.CommandRequest;
import app.car.adapter.CachedMusicAdapter;
import app.car.adapter.CategoryAdapter;
import app.car.adapter.MusicDeleteAdapter;
import app.car.adapter.MusicListAdapter;
import app.music.page.MusicBaseActivity;
import app.car.dto.MusicList;
import app.data.response.car.CatalogList;
import app.data.response.car.IdList;
import app.data.response.car.MusicPage;
import app.car.music.store.CloudMusicStore;
import app.car.music.store.LocalMusicStore;

import com.welravia.common.service.DownloadService;
import com.welravia.common.service.MusicPlayService;
import com.welravia.common.service.listener.MusicPlayListener;
import com.welravia.common.util.AlertUtils;
import com.welravia.common.util.FileUtils;
import com.welravia.common.util.JsonUtils;
import com.welravia.common.view.HeaderLayout;
import com.welravia.common.view.NavigationBar;
import com.welravia.common.view.NotificationView;
import com.welravia.common.view.SwipeLayout;
import com.welravia.common.view.callbacks.DragStateCallback;
import com.welravia.common.view.callbacks.PlayerActionListener;
import com.welravia.common.view.callbacks.SwipeStateListener;
import com.welravia.common.view.callbacks.ViewDragCallback;
import com.welravia.common.view.player.MusicPlayController;
import com.welravia.common.view.player.MusicPlayControllerExpandable;
import com.welravia.common.view.pulltorefresh.PullRefresh;
import com.welravia.common.view.pulltorefresh.PullToRefreshListView;
import com.welravia.sem.module.car.model.Catalog;
import com.welravia.sem.module.car.model.Music;
import com.welravia.sem.module.car.model.SeqIndex;
import com.google.gson.Gson;
import com.zq.iov.R;

import java.util.ArrayList;

public class PageCarMusic extends MusicBaseActivity implements ViewDragCallback, View.OnClickListener, AdapterView.OnItemClickListener,
        PullRefresh.OnRefreshListener, SwipeStateListener, DragStateCallback, MusicPlayListener, PlayerActionListener,
        MusicPlayController.OnInitListener {

    private CategoryAdapter catalogAdapter;

    private CachedMusicAdapter musicAdapter;

    private MusicDeleteAdapter cloudAdapter;

    /**
     * Refresh mode kept per tab and indexed by navIndex. switchTab saves the outgoing tab's mode
     * here and applies the incoming one. Tabs 1 and 2 are reset to PULL_FROM_START on each switch,
     * so only tab 0 keeps a remembered mode.
     */
    PullRefresh.Mode[] pageModes = {PullRefresh.Mode.BOTH, PullRefresh.Mode.PULL_FROM_START, PullRefresh.Mode.PULL_FROM_START};

    private PullToRefreshListView listView;

    private MusicPlayControllerExpandable playController;

    private NavigationBar navBar;

    private TextView countText, manageText;

    /**
     * Holds songs whose download finished. Tab 2 lists them, and onSwipeStart checks them to
     * disable the download button.
     */
    private LocalMusicStore downloadStore;

    /**
     * Mirrors the tab 1 list and the songs marked by showMusicDetails. The favorite flags in both
     * music adapters and on the player controller are read from it.
     */
    private CloudMusicStore favoriteStore;

    private final String navIndexKey = "navIndex";

    /**
     * 0 is the catalog tab, 1 the paged song tab and 2 the downloaded tab. It is written to the
     * bundle under navIndexKey and read back in onSaveState.
     */
    private int navIndex = 0;

    /**
     * Row holding the song count and the manage button. It is hidden on tab 0.
     */
    private LinearLayout listHeader;

    NotificationView<TextView> notificationView;

    /**
     * Each player callback that changes the current song or its state redraws whichever adapter
     * the list wraps at that moment, so the rows' play state follows the service.
     */
    @Override
    public void onPause(MediaPlayer mp, MusicPlayService.Music music) {
        ((BaseAdapter) listView.getWrappedAdapter()).notifyDataSetChanged();
    }

    @Override
    public void onMusicChanged(MusicPlayService.Music music) {
        ((BaseAdapter) listView.getWrappedAdapter()).notifyDataSetChanged();
    }

    @Override
    public void onPlayClick(MusicPlayController controller, View controllerView, boolean expand) {
    }

    @Override
    public void onPlayStateChanged(boolean isPlaying) {
    }

    @Override
    public void onCompletion(MediaPlayer mp, MusicPlayService.Music music) {
    }

    @Override
    public void onPlayError(MediaPlayer mp, int what, int extra, MusicPlayService.Music music) {
        ((BaseAdapter) listView.getWrappedAdapter()).notifyDataSetChanged();
    }

    @Override
    public void onPrepared(MediaPlayer mp, MusicPlayService.Music music) {
        ((BaseAdapter) listView.getWrappedAdapter()).notifyDataSetChanged();
    }

    @Override
    public void onStart(MediaPlayer mp, MusicPlayService.Music music) {
    }

    @Override
    public void onStop(MediaPlayer mp, MusicPlayService.Music music) {
    }

    @Override
    public void onPlayListChanged(ArrayList<MusicPlayService.Music> dsPlaylist, ArrayList<MusicPlayService.Music> dsPlaylistDisorder) {
    }

    @Override
    public void onShuffleChanged(boolean shuffle) {
    }

    private void refreshCurrentTab() {
        // Tab 0 submits an order with an empty string. Tab 1 reloads from offset 0 when pulling
        // from the start and otherwise asks for the next page at the current row count. For
        // example, with 40 rows loaded it calls submitPageInfo(40, pageStackLimit). Tab 2 reads
        // the download store off the UI thread.
        switch (navIndex) {
            case 0:
                submitOrder("");
                break;
            case 1:
                if (listView.getCurrentMode() == PullRefresh.Mode.PULL_FROM_START) {
                    submitPageInfo(0, BaseActivity.pageStackLimit);
                } else {
                    submitPageInfo(musicAdapter.getCount(), BaseActivity.pageStackLimit);
                }
                break;
            case 2: {
                new MusicLoadTask().execute();
                break;
            }
        }
    }

    @Override
    public void onRequestFailed(CommandRequest request, ApiResponse res) {
        super.onRequestFailed(request, res);
        // Ends the spinner in its failed state and shows the server's error text, whichever tab
        // made the request.
        listView.setRefreshComplete(false);
        AlertUtils.showShortToast(getPageActivity(), res.getErrorMessage());
    }

    @Override
    public void onProgress(DownloadService.DownloadFile downloadFile, int progress) {
        super.onProgress(downloadFile, progress);
        // The number of queued files fills the "downloading" text. When none remain, the finished
        // text is shown instead.
        int pendingDownloadFileNum = DownloadService.pendingFiles.size();
        if (pendingDownloadFileNum > 0) {
            notificationView.getContentView().setText(String.format(getResources().getString(R.string.downloading_x), pendingDownloadFileNum));
        } else {
            notificationView.getContentView().setText(R.string.download_finish);
        }
        notificationView.show();
        // A finished download comes as onProgress(100). The download tag holds a Music as JSON,
        // which is stored so tab 2 can list the file.
        if (progress == 100) {
            downloadStore.save(JsonUtils.fromJson(downloadFile.getTag(), Music.class));
            // A click index above 0 means tab 1 or 2 is showing, and only those tabs wrap a
            // MusicListAdapter, so the cast is made only then.
            if (navBar.getClickIndex() > 0) {
                ((MusicListAdapter) listView.getWrappedAdapter()).refreshDelayed(0);
            }
        }

    }

    @Override
    public void onStart(DownloadService.DownloadFile downloadFile, int progress) {
        super.onStart(downloadFile, progress);
        int pendingDownloadFileNum = DownloadService.pendingFiles.size();
        notificationView.getContentView().setText(String.format(getResources().getString(R.string.downloading_x), pendingDownloadFileNum));
        notificationView.show();
    }

    @Override
    public void onComplete(DownloadService.DownloadFile downloadFile, int progress) {
        super.onComplete(downloadFile, progress);
        // Uses a different banner text but stores the song in the same way as a progress event of
        // 100.
        notificationView.getContentView().setText(R.string.download_exist);
        notificationView.show();
        downloadStore.save(JsonUtils.fromJson(downloadFile.getTag(), Music.class));
        if (navBar.getClickIndex() > 0) {
            ((MusicListAdapter) listView.getWrappedAdapter()).refreshDelayed(0);
        }
    }

    public void switchTab(int position) {
        // The outgoing tab's mode must be saved before navIndex changes, or it would be stored in
        // the new tab's slot.
        pageModes[navIndex] = listView.getMode();
        BaseListAdapter listAdapter = musicAdapter;
        navIndex = position;
        switch (navIndex) {
            case 0:
                listHeader.setVisibility(View.GONE);
                listAdapter = catalogAdapter;
                break;
            case 1:
                listHeader.setVisibility(View.VISIBLE);
                manageText.setText(R.string.download_batch);
                listAdapter = musicAdapter;
                // Tab 1 is rebuilt from favoriteStore with a true flag for every song. This keeps
                // getMusics and getFavorites the same length, and onItemClick and handleItemAction
                // rely on that index alignment.
                musicAdapter.getMusics().clear();
                musicAdapter.getFavorites().clear();
                musicAdapter.getMusics().addAll(favoriteStore.loadAll());
                for (int i = 0; i < musicAdapter.getMusics().size(); i++) {
                    musicAdapter.getFavorites().add(true);
                }
                countText.setText(String.format(getResources().getString(R.string.music_count), listAdapter.getCount()));
                pageModes[1] = PullRefresh.Mode.PULL_FROM_START;
                break;
            default:
                listHeader.setVisibility(View.VISIBLE);
                listAdapter = cloudAdapter;
                manageText.setText(R.string.manage_batch);

                countText.setText(String.format(getResources().getString(R.string.music_count), listAdapter.getCount()));
                pageModes[2] = PullRefresh.Mode.PULL_FROM_START;
                break;
        }

        listView.setAdapter(listAdapter);
        listView.setMode(pageModes[navIndex]);
        // onRefresh sets selectable to true when pulling from the start, and the show methods set
        // it back to false. A true value therefore marks a load that has not finished, so a
        // refresh is started unless one is already running.
        if (listAdapter.isSelectable()) {
            if (!listView.isRefreshing()) {
                this.onRefresh(listView);
            }
        } else {
            // Tabs 1 and 2 reload at once. Tab 0 only hides the refresh header and keeps the
            // catalogs it already has.
            if (position == 2 || position == 1) {
                refreshCurrentTab();
            }
            if (listView.isHeaderShowing()) {
                listView.hideHeader();
            }
        }
    }

    /**
     * The tapped view's tag holds its Music. On tab 1 the song is downloaded. On tab 2 it is
     * removed from the store, the adapter, the player queue (if tab 2 built it) and the disk.
     */
    private void handleItemAction(View itemView) {
        if (navIndex == 1) {
            downloadMusic((Music) itemView.getTag());
        } else if (navIndex == 2) {
            Music music = (Music) itemView.getTag();
            downloadStore.delete(music);
            int index = cloudAdapter.getMusics().indexOf(music);
            // Removes from both lists at the same index so the songs and their favorite flags stay
            // aligned.
            if (index >= 0) {
                cloudAdapter.getMusics().remove(index);
                cloudAdapter.getFavorites().remove(index);
            }
            // The file name is singer-name.type. For example, singer "A", name "B" and type "mp3"
            // give "A-B.mp3" under the music directory.
            String fileName = music.getSingerName() + "-" + music.getName() + "." + music.getFileType();
            if ("2".equals(MusicPlayService.getPlaylistId())) {
                MusicPlayService.removeMusic(((Music) itemView.getTag()).getMusicId());
            }

            FileUtils.deleteFile(AppConfig.getMusicDir() + fileName);
            countText.setText(String.format(getResources().getString(R.string.music_count), cloudAdapter.getMusics().size()));
            cloudAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onParentScrollEnd(ViewParent parent, float downX, float downY) {

    }

    @Override
    public void onParentScroll(ViewParent parent, float downX, float downY) {
        // Collapses the expandable player while the list's parent scrolls, but only when
        // stopProgressUpdates returns true.
        if (playController.stopProgressUpdates()) {
            playController.setExpand(false);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The current song's lyric field carries a Music as JSON. It is parsed so the favorite
        // mark can be refreshed after any returned page.
        if (MusicPlayService.getCurrentMusic() != null) {
            Music music = JsonUtils.fromJson(MusicPlayService.getCurrentMusic().getLyric(), Music.class);
            playController.setFavorite(favoriteStore.contains(music.getMusicId()));
        }

        // Request codes: 0 is the category details page (started from tab 0), 1 and 2 are the
        // manage pages for tabs 1 and 2, and 3 is search. Each code is acted on only while the
        // matching tab is still current, and search results are acted on only on tab 2.
        if (navIndex == 0 && requestCode == 0) {
            catalogAdapter.notifyDataSetChanged();
        } else if (navIndex == 1 && requestCode == 1) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                ArrayList<Music> musicItems = data.getParcelableArrayListExtra(BaseActivity.KEY_PARAM);
                for (int j = 0; j < musicItems.size(); j++) {
                    downloadMusic(musicItems.get(j));
                }
            }
        } else if (navIndex == 2 && requestCode == 2) {
            if (resultCode == Activity.RESULT_OK) {
                // A successful return rebuilds tab 2 from the download store.
                switchTab(2);
            }
        } else if (navIndex == 2 && requestCode == 3) {
            if (resultCode == Activity.RESULT_OK) {
                switchTab(2);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The favorite button carries its song as its tag.
            case R.id.favorite:
                openMusic((Music) v.getTag());
                break;
            case R.id.manage:
                if (navBar.getClickIndex() == 1) {
                    Intent intent = new Intent(getPageActivity(), PageCarMusicDownload.class);
                    // Request code 1 is paired with tab 1; onActivityResult forwards each returned
                    // song to downloadMusic.
                    intent.putExtra(BaseActivity.KEY_PARAM, musicAdapter.getMusics());
                    startActivityForResult(intent, 1);
                } else if (navBar.getClickIndex() == 2) {
                    // The tab 2 manage page also gets page code 1 and is answered under request
                    // code 2, which reloads tab 2 on success.
                    Intent intent = new Intent(getPageActivity(), PageCarMusicDownload.class);
                    intent.putExtra(BaseActivity.KEY_PARAM, cloudAdapter.getMusics());
                    intent.putExtra(BaseActivity.KEY_PAGE_CODE, 1);
                    startActivityForResult(intent, 2);
                }
                break;
            case R.id.download:
                handleItemAction(v);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Unregisters the player and adapter listeners that were registered in onCreate2 and
        // onSaveState.
        MusicPlayService.removeListener(this);
        MusicPlayService.removeListener(this);
        if (musicAdapter != null) {
            musicAdapter.unregisterListener();
        }
        if (cloudAdapter != null) {
            cloudAdapter.unregisterListener();
        }
    }

    private void showMusicPage(MusicPage musicPage) {
        // A response without songs marks the refresh as failed, but only when tab 1 is on screen.
        if (musicPage.getMusics() == null) {
            if (navBar.getClickIndex() == 1) {
                listView.setRefreshComplete(false);
            }
            return;
        }

        boolean updateQueue = "1".equals(MusicPlayService.getPlaylistId());
        ArrayList<Music> musics = musicAdapter.getMusics();
        // A load from the start replaces the list, its flags and all of favoriteStore. If the
        // player queue was built from tab 1 (id "1"), the queue is cleared too and then refilled
        // with the new page.
        if (listView.getCurrentMode() == PullRefresh.Mode.PULL_FROM_START) {
            musics.clear();
            musicAdapter.getFavorites().clear();
            favoriteStore.clear();
            if (updateQueue) {
                MusicPlayService.clearPlaylist(false);
            }
        }
        if (updateQueue) {
            addToPlayQueue(musicPage.getMusics());
        }

        musics.addAll(musicPage.getMusics());
        ArrayList<Boolean> favorites = new ArrayList<>();
        for (int j = 0; j < musicPage.getMusics().size(); j++) {
            favorites.add(true);
            // Every song on this page counts as a favorite.
            favoriteStore.saveAll(musicPage.getMusics());
        }
        musicAdapter.getFavorites().addAll(favorites);
        musicAdapter.setSelectable(false);

        musicAdapter.notifyDataSetChanged();

        // The list widgets are touched only while tab 1 is shown, because the first page is also
        // requested from onSaveState whatever tab is open.
        if (navBar.getClickIndex() == 1) {
            listView.setRefreshComplete(true);
            // Enables pulling from the end only while more songs remain. For example, a total of
            // 45 with 40 loaded gives BOTH, and the next pull from the end asks for offset 40.
            if (musics.size() >= musicPage.getTotal()) {
                listView.setMode(PullRefresh.Mode.PULL_FROM_START);
            } else {
                listView.setMode(PullRefresh.Mode.BOTH);
            }

            countText.setText(String.format(getResources().getString(R.string.music_count), musics.size()));
        }
    }

    private void addToPlayQueue(ArrayList<Music> medias) {
        // Converts each song in order and adds them all to the service queue in one call.
        ArrayList<MusicPlayService.Music> playMedia = new ArrayList<MusicPlayService.Music>();
        for (int j = 0; j < medias.size(); j++) {
            playMedia.add(toServiceMusic(medias.get(j)));
        }
        MusicPlayService.enqueueMusics(playMedia);
    }


    /**
     * Only called while tab 0 is current. A load always leaves the list in PULL_FROM_START, so
     * catalogs are never paged further.
     */
    private void showCatalogs(CatalogList catalogList) {
        if (catalogList.getCatalogs() == null) {
            listView.setRefreshComplete(false);
            return;
        }

        ArrayList<Catalog> catalogs = catalogAdapter.getCatalogs();
        if (listView.getCurrentMode() == PullRefresh.Mode.PULL_FROM_START) {
            catalogs.clear();
        }
        catalogs.addAll(catalogList.getCatalogs());
        catalogAdapter.setSelectable(false);
        catalogAdapter.notifyDataSetChanged();

        listView.setRefreshComplete(true);
        listView.setMode(PullRefresh.Mode.PULL_FROM_START);
    }

    private void showMusicList(ArrayList<Music> musics) {
        ArrayList<Music> medias = cloudAdapter.getMusics();
        // A queue built from tab 2 (id "2") is rebuilt along with the list on a full load.
        boolean updateQueue = "2".equals(MusicPlayService.getPlaylistId());
        if (listView.getCurrentMode() == PullRefresh.Mode.PULL_FROM_START) {
            medias.clear();
            cloudAdapter.getFavorites().clear();
            if (updateQueue) {
                MusicPlayService.clearPlaylist(false);
            }
        }
        if (updateQueue) {
            addToPlayQueue(musics);
        }
        medias.addAll(musics);
        ArrayList<Boolean> favorites = new ArrayList<>();
        for (int j = 0; j < musics.size(); j++) {
            // Each flag comes from favoriteStore, one per song in the same order, which keeps the
            // flags aligned with the rows.
            favorites.add(favoriteStore.contains(musics.get(j).getMusicId()));
        }
        cloudAdapter.getFavorites().addAll(favorites);
        cloudAdapter.setSelectable(false);
        cloudAdapter.notifyDataSetChanged();

        listView.setRefreshComplete(true);
        listView.setMode(PullRefresh.Mode.PULL_FROM_START);

        countText.setText(String.format(getResources().getString(R.string.music_count), medias.size()));

    }


    /**
     * Runs off the UI thread, and onPostExecute hands the songs to showMusicList on the UI thread.
     */
    public class MusicLoadTask extends AsyncTask<Void, Void, ArrayList<Music>> {
        @Override
        protected void onPostExecute(ArrayList<Music> medias) {
            super.onPostExecute(medias);
            showMusicList(medias);
        }

        @Override
        protected ArrayList<Music> doInBackground(Void... params) {
            // Waits up to 500 ms on the task's own monitor before reading every stored download.
            synchronized (this) {
                try {
                    this.wait(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            return downloadStore.loadAll();
        }
    }

    /**
     * musicList is parsed from the request's own data, and idList from the response. A non-empty
     * id list marks each song as a favorite with the sequence at the same position. An empty or
     * missing list unmarks every requested song.
     */
    private void showMusicDetails(MusicList musicList, IdList idList) {
        ArrayList<SeqIndex> itemIdList = idList.getIds();
        MusicListAdapter adapter;
        // On tab 0 the tab 1 adapter is updated even though it is not shown. Otherwise the adapter
        // on screen is updated.
        if (navBar.getClickIndex() == 0) {
            adapter = musicAdapter;
        } else {
            adapter = (MusicListAdapter) listView.getWrappedAdapter();
        }
        Music existedItem = null;
        if (itemIdList != null && itemIdList.size() > 0) {
            for (int j = 0; j < itemIdList.size(); j++) {
                // The j-th id is paired with the j-th requested song, so ids are expected in
                // request order and no more ids than songs.
                int index = indexOfMusic(musicList.getMusics().get(j).getMusicId(), adapter);
                if (index >= 0) {
                    existedItem = adapter.getItem(index);
                    adapter.getFavorites().set(index, true);
                } else {
                    // A song that is not in the adapter is still saved, using the request's copy.
                    existedItem = musicList.getMusics().get(j);
                }
                existedItem.setSequence(itemIdList.get(j).getSequence());
                favoriteStore.save(existedItem);

                // If it is the song now playing, the controller and the service's lyric JSON are
                // updated so later reads see the new sequence.
                if (MusicPlayService.isCurrent(existedItem.getMusicId())) {
                    playController.setFavorite(true);
                    MusicPlayService.updateCurrentLyric(JsonUtils.toJson(existedItem));
                }
                closeSwipedItem(listView.getRefreshableView(), existedItem);
            }
        } else {
            for (int j = 0; j < musicList.getMusics().size(); j++) {
                int index = indexOfMusic(musicList.getMusics().get(j).getMusicId(), adapter);
                if (index >= 0) {
                    existedItem = adapter.getItem(index);
                    adapter.getFavorites().set(index, false);
                } else {
                    existedItem = musicList.getMusics().get(j);
                }
                existedItem.setSequence(null);
                favoriteStore.delete(existedItem);

                if (MusicPlayService.isCurrent(existedItem.getMusicId())) {
                    playController.setFavorite(false);
                    MusicPlayService.updateCurrentLyric(JsonUtils.toJson(existedItem));
                }
                closeSwipedItem(listView.getRefreshableView(), existedItem);
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onRequestSuccess(CommandRequest request, ApiResponse res) {
        super.onRequestSuccess(request, res);
        // Responses are routed by exact match on the request's local command. A catalog response
        // is ignored unless tab 0 is current.
        if (request.getLocalCommand().equals("5jB1Ru+DGi3MAfac6icIHauCIqpmI9wE14scT1LuKg4=")) {
            MusicPage musicPage = new Gson().fromJson(res.toJsonString(), MusicPage.class);
            showMusicPage(musicPage);
        } else if (request.getLocalCommand().equals("5jB1Ru+DGi3MAfac6icIHauCIqpmI9wE3+yxMHnSUfUp+m2MQp2LdA==") && navIndex == 0) {
            CatalogList catalogList = new Gson().fromJson(res.toJsonString(), CatalogList.class);
            showCatalogs(catalogList);
        } else if (request.getLocalCommand().equals("5jB1Ru+DGi3MAfac6icIHb3koV6auCXRWeAGjd37hOrcqs+LPEECqw==")) {
            MusicList musicList = new Gson().fromJson(request.getData().toString(), MusicList.class);
            IdList idList = new Gson().fromJson(res.toJsonString(), IdList.class);
            showMusicDetails(musicList, idList);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Tab 0 opens category details under request code 0. Positions start one past the
        // adapter's first row, hence position - 1.
        if (navIndex == 0) {
            Intent intent = new Intent(getPageActivity(), PageCarMusicCategoryDetails.class);
            intent.putExtra(BaseActivity.KEY_PARAM, catalogAdapter.getItem(position - 1));
            startActivityForResult(intent, navIndex);
        } else {
            // If the queue was not built from this tab, it is replaced with all of this tab's rows
            // and tagged with the tab number. For example, a tap on tab 2 while the id is "1"
            // rebuilds the queue and sets it to "2".
            if (!("" + navIndex).equals(MusicPlayService.getPlaylistId())) {
                MusicPlayService.clearPlaylist(true);
                addToPlayQueue(((MusicListAdapter) listView.getWrappedAdapter()).getMusics());
                MusicPlayService.setPlaylistId("" + navIndex);
            }
            // Looks up the tapped song's place in the queue by id and plays it there, then copies
            // its row's favorite flag to the controller.
            MusicPlayService.playAt(MusicPlayService.indexOfId(((MusicListAdapter) listView.getWrappedAdapter()).getItem(position - 1).getMusicId()));
            playController.setFavorite(((MusicListAdapter) listView.getWrappedAdapter()).getFavorites().get(position - 1));
        }
    }

    /**
     * Depends on navBar, which is built in onCreate2, so it must run after onCreate2. It restores
     * the tab, creates the stores and adapters, and requests the first tab 1 page whatever tab is
     * shown.
     */
    @Override
    public void onSaveState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            navIndex = savedInstanceState.getInt(navIndexKey, 0);
        }
        downloadStore = new LocalMusicStore(getPageActivity());
        favoriteStore = new CloudMusicStore(getPageActivity());
        catalogAdapter = new CategoryAdapter(getPageActivity(), new ArrayList<Catalog>());
        musicAdapter = new CachedMusicAdapter(getPageActivity(), new ArrayList<Music>());
        cloudAdapter = new MusicDeleteAdapter(getPageActivity(), new ArrayList<Music>());
        navBar.selectChild(navIndex);
        // These keywords match the playlist ids "1" and "2" used for the two song tabs.
        musicAdapter.setKeyword("1");
        cloudAdapter.setKeyword("2");
        submitPageInfo(0, BaseActivity.pageStackLimit);
        musicAdapter.setItemClickListener(this);
        musicAdapter.setSwipeListener(this);
        musicAdapter.setParentListener(this);
        cloudAdapter.setItemClickListener(this);
        cloudAdapter.setSwipeListener(this);
        cloudAdapter.setParentListener(this);
        // Asks the service to restore its saved state only when no playlist id is set yet.
        if (MusicPlayService.getPlaylistId() == null) {
            MusicPlayService.restoreState();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putInt(navIndexKey, navIndex);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void initHeader(Bundle savedInstanceState, HeaderLayout headerLayout) {
        // Puts navBar, which is built in onCreate2, into the center of the header. The right
        // button opens search under request code 3.
        headerLayout.addCenterView(navBar, getResources().getDimensionPixelSize(R.dimen.px_555), ViewGroup.LayoutParams.MATCH_PARENT);
        headerLayout.setBackgroundResource(R.drawable.layer_list_under_line_white_10);
        headerLayout.showTitleOnly();
        headerLayout.setRightImage(R.mipmap.common_search);
        headerLayout.setOnLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        headerLayout.setOnRightClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getPageActivity(), PageCarMusicSearch.class);
                startActivityForResult(intent, 3);
            }
        });
    }

    @Override
    public void onCreate2(Bundle savedInstanceState) {
        // Looks up the list and player views, starting the list in BOTH mode.
        listView = (PullToRefreshListView) findViewById(R.id.listView);
        playController = (MusicPlayControllerExpandable) findViewById(R.id.music_controller);
        listView.setMode(PullRefresh.Mode.BOTH);
        listView.setOnRefreshListener(this);
        listView.setOnItemClickListener(this);

        navBar = new NavigationBar(getPageActivity());
        // The three items are added in tab order, so a click index of 0, 1 or 2 matches navIndex.
        navBar.addItem(R.string.car_music_xiami, null);
        navBar.addItem(R.string.car_music_cloud, null);
        navBar.addItem(R.string.car_music_local, null);
        for (int i = 0; i < navBar.getChildCount(); i++) {
            TextView tv = navBar.getChildTextView(i);
            tv.getLayoutParams().width = getResources().getDimensionPixelSize(R.dimen.px_150);
            tv.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
            tv.setTextColor(getResources().getColorStateList(R.color.selector_enable_white_white_40));
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.sp_36));
            tv.setBackgroundResource(R.drawable.selector_car_music_nav_under);
        }
        navBar.setOnChildClickListener(this);
        // Registers with the player service. onDestroy removes this listener.
        MusicPlayService.addListener(this);

        listHeader = (LinearLayout) findViewById(R.id.list_header);
        countText = (TextView) listHeader.findViewById(R.id.count);
        manageText = (TextView) listHeader.findViewById(R.id.manage);
        manageText.setOnClickListener(this);
        countText.setText(String.format(getResources().getString(R.string.music_count), 0));
        manageText.setText(R.string.download_batch);

        playController.setOnMusicPlayControllerInitListener(this);
        playController.setOnMusicPlayControllerClickListener(this);
        notificationView = (NotificationView<TextView>) findViewById(R.id.notification);
    }

    @Override
    public boolean onChildClick(int position, View parent, View itemView) {
        // Every tab click goes through switchTab, which reloads the tab it shows.
        switchTab(position);
        return false;
    }

    @Override
    public void onRefresh(PullRefresh page) {
        // Marks the adapter as loading before a pull from the start. The show methods clear that
        // mark when data arrives.
        if (listView.getCurrentMode() == PullRefresh.Mode.PULL_FROM_START) {
            ((BaseListAdapter) listView.getWrappedAdapter()).setSelectable(true);
        }
        refreshCurrentTab();
    }

    @Override
    public int getLayoutId() {
        return R.layout.page_car_music;
    }

    private void openMusic(Music musicItem) {
        // A song found in favoriteStore is replaced by the stored copy, which keeps its sequence.
        // Otherwise its sequence is cleared before the song is submitted.
        if (favoriteStore.find(musicItem.getMusicId()) == null) {
            musicItem.setSequence(null);
        } else {
            musicItem = favoriteStore.find(musicItem.getMusicId());
        }
        submitPlaylist(musicItem);
    }

    @Override
    public void onSwipeEnd(SwipeLayout swipeLayout) {
        // Shows the "more" view again when a row's swipe ends, undoing onSwipeStart.
        swipeLayout.findViewById(R.id.more).setVisibility(View.VISIBLE);

    }

    @Override
    public void onSwipeStart(SwipeLayout swipeLayout) {
        swipeLayout.findViewById(R.id.more).setVisibility(View.GONE);
        TextView tv = (TextView) swipeLayout.findViewById(R.id.download);
        // On tab 1, disables the download button for a song that is already in downloadStore.
        if (navIndex == 1) {
            if (downloadStore.find(((Music) tv.getTag()).getMusicId()) != null) {
                tv.setEnabled(false);
            } else {
                tv.setEnabled(true);
            }
        }

    }

    @Override
    public void onPrevClick(MusicPlayController controller, View controllerView) {

    }

    @Override
    public void onNextClick(MusicPlayController controller, View controllerView) {

    }

    /**
     * 收藏点击
     */
    @Override
    public void onFavoriteClick(MusicPlayController controller, View view) {
        MusicPlayService.Music music = MusicPlayService.getCurrentMusic();
        // Does nothing when the service has no current song. Otherwise the lyric JSON is read back
        // as a Music.
        if (music != null) {
            openMusic(JsonUtils.fromJson(music.getLyric(), Music.class));
        }
    }

    /**
     * 模式转换
     */
    @Override
    public void onPlayModeChanged(MusicPlayController controller, View controllerView, MusicPlayService.PlayMode oldMode, MusicPlayService.PlayMode newMode) {

    }

    /**
     * 初始化
     */
    @Override
    public void onInitialized(MusicPlayController controller, MusicPlayService.Music lastPlayedMusic) {
        // Sets the initial favorite mark from favoriteStore using the last played song's id.
        playController.setFavorite(favoriteStore.contains(lastPlayedMusic.getId()));
    }
}
