/*
 * Shows the songs of one catalog in a pull-to-refresh list and lets the user play, download and
 * favourite them, keeping the rows in step with the play and download services. A refresh calls
 * requestMusicPage, which submits a page request; onRequestSuccess routes the response to
 * onMusicPageLoaded, which appends the songs to the adapter's music list and its parallel
 * favourites list. Tapping a row makes this catalog the service playlist if it is not already.
 * Favourite toggles go out through submitPlaylist and return to applyFavoriteStatus, which updates
 * the adapter, the favourite store and the current song. Batch downloads come back from
 * PageCarMusicDownload, and the download callbacks update the notification and save finished songs
 * to the local store.
 */
package com.welravia.sem.module.car.page;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.car.adapter.DownloadMusicAdapter;
import app.music.page.MusicBaseActivity;
import app.car.dto.MusicList;
import app.data.response.car.IdList;
import app.data.response.car.MusicPage;
import app.car.music.store.CloudMusicStore;
import app.car.music.store.LocalMusicStore;
import app.base.BaseActivity;
import app.common.http.ApiResponse;
import app.common.http.CommandRequest;
import com.welravia.common.service.DownloadService;
import com.welravia.common.service.MusicPlayService;
import com.welravia.common.service.listener.MusicPlayListener;
import com.welravia.common.util.AlertUtils;
import com.welravia.common.util.JsonUtils;
import com.welravia.common.view.HeaderLayout;
import com.welravia.common.view.NotificationView;
import com.welravia.common.view.SwipeLayout;
import com.welravia.common.view.callbacks.DragStateCallback;
import com.welravia.common.view.callbacks.PlayerActionListener;
import com.welravia.common.view.callbacks.SwipeStateListener;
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

public class PageCarMusicCategoryDetails extends MusicBaseActivity
        implements View.OnClickListener, AdapterView.OnItemClickListener, PullRefresh.OnRefreshListener,
        SwipeStateListener, DragStateCallback, MusicPlayListener, PlayerActionListener {
    private PullToRefreshListView musicListView;
    private MusicPlayControllerExpandable musicPlayerController;
    /**
     * Holds the song list and a Boolean favourites list of the same length, where index i in both
     * refers to the same song; every method that adds, clears or replaces entries must change both
     * lists together.
     */
    private DownloadMusicAdapter musicAdapter;
    NotificationView<TextView> notificationView;
    private LinearLayout listHeaderLayout;
    private TextView countTextView;
    private TextView manageTextView;

    /**
     * Read from the intent in onSaveState; its id is the adapter keyword, the page-request key and
     * the playlist id given to MusicPlayService.
     */
    private Catalog catalog;
    /**
     * Store of downloaded songs: onSwipeStart reads it to decide whether the download button is
     * enabled, and the download callbacks write to it.
     */
    private LocalMusicStore downloadDao;
    /**
     * Store of favourited songs together with their sequence; toggleFavorite, onMusicPageLoaded
     * and applyFavoriteStatus read it, and applyFavoriteStatus writes it.
     */
    private CloudMusicStore favoriteDao;

    @Override
    public int getLayoutId() {
        return R.layout.page_car_music;
    }

    /**
     * Binds the views, starts the count label at 0 and registers this page with the list, the
     * controller and MusicPlayService; onDestroy removes the service listener again.
     */
    @Override
    public void onCreate2(Bundle savedInstanceState) {
        musicListView = (PullToRefreshListView) findViewById(R.id.listView);
        musicPlayerController = (MusicPlayControllerExpandable) findViewById(R.id.music_controller);
        // BOTH allows a pull from the start, which reloads page 1, and a pull from the end, which
        // loads the next page; onMusicPageLoaded narrows this once a short page arrives.
        musicListView.setMode(PullRefresh.Mode.BOTH);
        listHeaderLayout = (LinearLayout) findViewById(R.id.list_header);
        countTextView = (TextView) listHeaderLayout.findViewById(R.id.count);
        manageTextView = (TextView) listHeaderLayout.findViewById(R.id.manage);
        notificationView = (NotificationView<TextView>) findViewById(R.id.notification);

        countTextView.setText(String.format(getResources().getString(R.string.music_count), 0));
        manageTextView.setText(R.string.download_batch);

        musicListView.setOnRefreshListener(this);
        musicListView.setOnItemClickListener(this);
        manageTextView.setOnClickListener(this);
        musicPlayerController.setOnMusicPlayControllerClickListener(this);
        MusicPlayService.addListener(this);
    }

    /**
     * Reads catalog, so it depends on onSaveState having already set it.
     */
    @Override
    public void initHeader(Bundle savedInstanceState, HeaderLayout headerLayout) {
        headerLayout.setTitle(catalog.getName());
        headerLayout.setBackgroundResource(R.drawable.layer_list_under_line_white_10);
        headerLayout.setDivider();
        headerLayout.setOnLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * Builds the stores and an empty adapter, then refresh() starts the first load through
     * onRefresh and requestMusicPage.
     */
    @Override
    public void onSaveState(Bundle savedInstanceState) {
        catalog = getIntent().getParcelableExtra(BaseActivity.KEY_PARAM);
        downloadDao = new LocalMusicStore(getPageActivity());
        favoriteDao = new CloudMusicStore(getPageActivity());
        musicAdapter = new DownloadMusicAdapter(getPageActivity(), new ArrayList<Music>());
        musicAdapter.setKeyword(catalog.getId());
        musicListView.setAdapter(musicAdapter);
        musicListView.refresh();
        musicAdapter.setItemClickListener(this);
        musicAdapter.setSwipeListener(this);
        musicAdapter.setParentListener(this);

        // The playing song's lyric field holds this page's Music as JSON, and a non-null sequence
        // marks it as favourited, which sets the controller's favourite state.
        if (MusicPlayService.getCurrentMusic() != null) {
            Music music = JsonUtils.fromJsonOrNull(MusicPlayService.getCurrentMusic().getLyric(), Music.class);
            musicPlayerController.setFavorite(music.getSequence() != null);
        }

    }

    @Override
    public void onPlayListChanged(ArrayList<MusicPlayService.Music> list, ArrayList<MusicPlayService.Music> list1) {

    }

    @Override
    public void onShuffleChanged(boolean isShuffleOn) {

    }

    /**
     * The manage button opens the batch page with the whole loaded list; the download and
     * favourite buttons carry their Music in the view tag.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.manage:
                Intent intent = new Intent(getPageActivity(), PageCarMusicDownload.class);
                intent.putExtra(BaseActivity.KEY_PARAM, musicAdapter.getMusics());
                startActivityForResult(intent, 0);
                break;
            case R.id.download:
                downloadMusicFromView(v);
                break;
            case R.id.favorite:
                toggleFavorite((Music) v.getTag());
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && data != null) {
            ArrayList<Music> musics = data.getParcelableArrayListExtra(BaseActivity.KEY_PARAM);
            for (int i = 0; i < musics.size(); i++) {
                downloadMusic(musics.get(i));
            }
        }
    }

    /**
     * Unregisters both listeners so that service and adapter callbacks stop reaching this page
     * after it is gone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        MusicPlayService.removeListener(this);
        if (musicAdapter != null) {
            musicAdapter.unregisterListener();
        }
    }

    @Override
    public void onRefresh(PullRefresh refreshView) {
        requestMusicPage();
    }

    /**
     * If the service holds another catalog's playlist, it is cleared, refilled with every loaded
     * song and tagged with this catalog's id, so later pages are appended to it by
     * onMusicPageLoaded. The song is then played at the index the service reports for its id, not
     * at the row position.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (!catalog.getId().equals(MusicPlayService.getPlaylistId())) {
            MusicPlayService.clearPlaylist(true);
            setPlayQueue(musicAdapter.getMusics());
            MusicPlayService.setPlaylistId(catalog.getId());
        }
        // The click position is one ahead of the adapter index, so the same shift is applied to
        // the song list and the favourites list.
        Music music = musicAdapter.getItem(position - 1);
        MusicPlayService.playAt(MusicPlayService.indexOfId(music.getMusicId()));
        musicPlayerController.setFavorite(musicAdapter.getFavorites().get(position - 1));
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer, MusicPlayService.Music Music) {

    }

    @Override
    public void onStart(MediaPlayer mediaPlayer, MusicPlayService.Music music) {

    }

    /**
     * Redraws the rows so they match the new playback state; onPause and onPlayError do the same.
     */
    @Override
    public void onPrepared(MediaPlayer mediaPlayer, MusicPlayService.Music music) {
        ((BaseAdapter) musicListView.getWrappedAdapter()).notifyDataSetChanged();
    }

    @Override
    public void onPause(MediaPlayer mediaPlayer, MusicPlayService.Music music) {
        ((BaseAdapter) musicListView.getWrappedAdapter()).notifyDataSetChanged();
    }

    @Override
    public void onStop(MediaPlayer mediaPlayer, MusicPlayService.Music music) {

    }

    @Override
    public void onPlayError(MediaPlayer mediaPlayer, int i, int i1, MusicPlayService.Music music) {
        ((BaseAdapter) musicListView.getWrappedAdapter()).notifyDataSetChanged();
    }

    @Override
    public void onMusicChanged(MusicPlayService.Music music) {
        musicAdapter.notifyDataSetChanged();
    }

    /**
     * Shows the row's more view again once the swipe ends, after onSwipeStart hid it.
     */
    @Override
    public void onSwipeEnd(SwipeLayout view) {
        View more = view.findViewById(R.id.more);
        more.setVisibility(View.VISIBLE);
    }

    /**
     * The download button is enabled only if the song in its tag is not yet in the local store.
     */
    @Override
    public void onSwipeStart(SwipeLayout view) {
        View more = view.findViewById(R.id.more);
        more.setVisibility(View.GONE);
        TextView download = (TextView) view.findViewById(R.id.download);
        if (downloadDao.find(((Music) download.getTag()).getMusicId()) != null) {
            download.setEnabled(false);
        } else {
            download.setEnabled(true);
        }
    }

    /**
     * Collapses the controller while the list scrolls, but only when stopProgressUpdates returns
     * true.
     */
    @Override
    public void onParentScroll(ViewParent parent, float deltaX, float deltaY) {
        if (musicPlayerController.stopProgressUpdates()) {
            musicPlayerController.setExpand(false);
        }
    }

    @Override
    public void onParentScrollEnd(ViewParent parent, float deltaX, float deltaY) {

    }

    /**
     * The notification shows how many files are still queued in DownloadService.pendingFiles, for
     * example the downloading text formatted with 3, and shows the finish text once that count
     * reaches 0.
     */
    @Override
    public void onProgress(DownloadService.DownloadFile downloadFile, int i) {
        super.onProgress(downloadFile, i);
        int pending = DownloadService.pendingFiles.size();
        if (pending > 0) {
            notificationView.getContentView()
                    .setText(String.format(getResources().getString(R.string.downloading_x), pending));
        } else {
            notificationView.getContentView().setText(R.string.download_finish);
        }
        notificationView.show();
        // DownloadService reports a finished download as onProgress(100). The download tag carries
        // the Music as JSON, which is written to the local store.
        if (i == 100) {
            downloadDao.save(JsonUtils.fromJsonOrNull(downloadFile.getTag(), Music.class));
        }
        musicAdapter.refreshDelayed(0);
    }

    @Override
    public void onStart(DownloadService.DownloadFile downloadFile, int i) {
        super.onStart(downloadFile, i);
        int pending = DownloadService.pendingFiles.size();
        notificationView.getContentView()
                .setText(String.format(getResources().getString(R.string.downloading_x), pending));
        notificationView.show();
    }

    /**
     * Shows the exists text, then saves the song from the tag JSON and refreshes the adapter, the
     * same as a progress report at 100.
     */
    @Override
    public void onComplete(DownloadService.DownloadFile downloadFile, int i) {
        super.onComplete(downloadFile, i);
        notificationView.getContentView().setText(R.string.download_exist);
        notificationView.show();
        downloadDao.save(JsonUtils.fromJsonOrNull(downloadFile.getTag(), Music.class));
        musicAdapter.refreshDelayed(0);
    }

    @Override
    public void onPlayModeChanged(MusicPlayController musicPlayController, View view, MusicPlayService.PlayMode playMode, MusicPlayService.PlayMode playMode1) {

    }

    @Override
    public void onPrevClick(MusicPlayController musicPlayController, View view) {

    }

    @Override
    public void onNextClick(MusicPlayController musicPlayController, View view) {

    }

    @Override
    public void onPlayStateChanged(boolean isPlaying) {

    }

    @Override
    public void onPlayClick(MusicPlayController musicPlayController, View view, boolean mode) {

    }

    /**
     * Rebuilds the page's Music from the service song's lyric JSON, which applyFavoriteStatus
     * keeps current, and toggles it.
     */
    @Override
    public void onFavoriteClick(MusicPlayController musicPlayController, View view) {
        MusicPlayService.Music serviceMusic = MusicPlayService.getCurrentMusic();
        if (serviceMusic != null) {
            Music music = JsonUtils.fromJsonOrNull(serviceMusic.getLyric(), Music.class);
            toggleFavorite(music);
        }
    }

    /**
     * A song missing from the favourite store is sent with its sequence cleared; a stored one is
     * replaced by the stored copy, sequence included. The response decides the outcome: returned
     * ids mean favourited, none mean removed.
     */
    private void toggleFavorite(Music music) {
        if (favoriteDao.find(music.getMusicId()) == null) {
            music.setSequence(null);
        } else {
            music = favoriteDao.find(music.getMusicId());
        }
        submitPlaylist(music);
    }

    private void downloadMusicFromView(View view) {
        downloadMusic((Music) view.getTag());
    }

    /**
     * Converts each song with toServiceMusic and appends them all in list order to the service
     * queue.
     */
    private void setPlayQueue(ArrayList<Music> musics) {
        ArrayList<MusicPlayService.Music> serviceMusics = new ArrayList<>();
        for (int i = 0; i < musics.size(); i++) {
            serviceMusics.add(toServiceMusic(musics.get(i)));
        }
        MusicPlayService.enqueueMusics(serviceMusics);
    }

    /**
     * Ends the refresh as unsuccessful and shows the server's error message as a toast.
     */
    @Override
    public void onRequestFailed(CommandRequest commandRequest, ApiResponse apiResponse) {
        super.onRequestFailed(commandRequest, apiResponse);
        musicListView.setRefreshComplete(false);
        AlertUtils.showShortToast(getPageActivity(), apiResponse.getErrorMessage());
    }

    /**
     * Routes by local command string: the first one is a song page, the second one is the
     * favourite result.
     */
    @Override
    public void onRequestSuccess(CommandRequest commandRequest, ApiResponse apiResponse) {
        super.onRequestSuccess(commandRequest, apiResponse);
        if (commandRequest.getLocalCommand().equals("5jB1Ru+DGi3MAfac6icIHauCIqpmI9wE2Yix2a1W25HZEpoW5wrbUg==")) {
            MusicPage response = new Gson().fromJson(apiResponse.toJsonString(), MusicPage.class);
            onMusicPageLoaded(response);
        } else if (commandRequest.getLocalCommand().equals("5jB1Ru+DGi3MAfac6icIHb3koV6auCXRWeAGjd37hOrcqs+LPEECqw==")) {
            // The favourite response carries only ids, so the songs are read back from the
            // request's own data.
            MusicList musicList = new Gson().fromJson(commandRequest.getData().toString(), MusicList.class);
            IdList idList = new Gson().fromJson(apiResponse.toJsonString(), IdList.class);
            applyFavoriteStatus(musicList, idList);
        }
    }

    /**
     * A response with no song list ends the refresh as unsuccessful and leaves the list untouched.
     * A pull from the start clears both adapter lists before appending, and clears the service
     * playlist as well if it belongs to this catalog. Each new song gets an index that continues
     * from the songs already loaded: with 20 loaded, the next 20 get "20" to "39".
     */
    private void onMusicPageLoaded(MusicPage response) {
        if (response.getMusics() == null) {
            musicListView.setRefreshComplete(false);
            return;
        }
        boolean isEqulsCurrentCat = catalog.getId().equals(MusicPlayService.getPlaylistId());
        ArrayList<Music> musics = musicAdapter.getMusics();
        if (musicListView.getCurrentMode() == PullRefresh.Mode.PULL_FROM_START) {
            musics.clear();
            musicAdapter.getFavorites().clear();
            if (isEqulsCurrentCat) {
                MusicPlayService.clearPlaylist(false);
            }
        }
        // When the service is playing this catalog, the new page is also queued, so playback can
        // continue into it.
        if (isEqulsCurrentCat) {
            setPlayQueue(response.getMusics());
        }
        int index = musics.size();
        ArrayList<Boolean> favorites = new ArrayList<>();
        for (int i = 0; i < response.getMusics().size(); i++) {
            response.getMusics().get(i).setIndex(String.valueOf(i + index));
            favorites.add(favoriteDao.contains(response.getMusics().get(i).getMusicId()));
        }
        musics.addAll(response.getMusics());
        musicAdapter.getFavorites().addAll(favorites);
        musicAdapter.notifyDataSetChanged();
        musicAdapter.setSelectable(false);
        musicListView.setRefreshComplete(true);
        // A page shorter than pageStackLimit means there are no more pages, so only
        // pull-from-start stays enabled; for example, with a limit of 20, a page of 12 songs
        // disables loading more.
        if (response.getMusics().size() < BaseActivity.pageStackLimit) {
            musicListView.setMode(PullRefresh.Mode.PULL_FROM_START);
        } else {
            musicListView.setMode(PullRefresh.Mode.BOTH);
        }
        countTextView.setText(String.format(getResources().getString(R.string.music_count), musics.size()));
    }

    /**
     * A non-empty id list means the songs were favourited: the i-th id is paired with the i-th
     * song in the request, and the loop runs over the number of ids. A null or empty id list means
     * every song in the request was removed. indexOfMusic returns a negative value for songs that
     * are not in the loaded list, and those songs only update the store and the current song.
     */
    private void applyFavoriteStatus(MusicList musicList, IdList idList) {
        ArrayList<SeqIndex> ids = idList.getIds();
        // 收藏成功
        if (ids != null && ids.size() > 0) {
            for (int i = 0; i < ids.size(); i++) {
                // 在文件列表中寻找本次收藏
                int index = indexOfMusic(musicList.getMusics().get(i).getMusicId(), musicAdapter);
                // 取列表中的或请求中的歌曲
                Music music = index >= 0 ? musicAdapter.getItem(index) : musicList.getMusics().get(i);
                if (index >= 0) {// 更新列表中的状态
                    musicAdapter.getFavorites().set(index, true);
                }
                // 更新收藏序号
                music.setSequence(ids.get(i).getSequence());
                if (index >= 0) {// 更新文件列表
                    musicAdapter.getMusics().set(index, music);
                }
                // 更新储存
                favoriteDao.save(music);
                // 更新当前播放的歌曲
                if (MusicPlayService.isCurrent(music.getMusicId())) {
                    musicPlayerController.setFavorite(true);
                    // Updating the lyric JSON keeps onFavoriteClick and onSaveState reading the
                    // new sequence for the playing song.
                    MusicPlayService.updateCurrentLyric(JsonUtils.toJson(music));
                }
                closeSwipedItem(musicListView.getRefreshableView(), music);
            }
        } else {
            // 取消收藏
            for (int i = 0; i < musicList.getMusics().size(); i++) {
                // 在文件列表中寻找本次取消的收藏
                int index = indexOfMusic(musicList.getMusics().get(i).getMusicId(), musicAdapter);
                // 取列表中的或请求中的歌曲
                Music music = index >= 0 ? musicAdapter.getItem(index) : musicList.getMusics().get(i);
                if (index >= 0) {// 更新列表中的状态
                    musicAdapter.getFavorites().set(index, false);
                }
                // 清除收藏序号
                music.setSequence(null);
                // 更新储存
                favoriteDao.delete(music);
                // 更新当前播放的歌曲
                if (MusicPlayService.isCurrent(music.getMusicId())) {
                    musicPlayerController.setFavorite(false);
                    MusicPlayService.updateCurrentLyric(JsonUtils.toJson(music));
                }
                closeSwipedItem(musicListView.getRefreshableView(), music);
            }
        }
        musicAdapter.notifyDataSetChanged();
    }

    /**
     * Pull from start asks for page 1; otherwise the page number is count / limit + 1, so with a
     * limit of 20 and 40 songs loaded it asks for page 3.
     */
    public void requestMusicPage() {
        if (musicListView.getCurrentMode() == PullRefresh.Mode.PULL_FROM_START) {
            submitComplaint(catalog.getId(), catalog.getSource(), 1, BaseActivity.pageStackLimit);
        } else {
            submitComplaint(catalog.getId(), catalog.getSource(),
                    musicAdapter.getCount() / BaseActivity.pageStackLimit + 1,
                    BaseActivity.pageStackLimit);
        }
    }
}
