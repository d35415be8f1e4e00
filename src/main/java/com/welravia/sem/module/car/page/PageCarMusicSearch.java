/*
 * Runs a music search screen whose search box sits in the header. A single pull-to-refresh list
 * swaps between saved search history and paged search results. A refresh pulled from the top
 * starts a new search and moves the keyword to the front of a per-user history kept in
 * preferences; any other refresh mode requests the next page. Server replies arrive in
 * onCommandSuccess, which either fills the result adapter or applies favourite changes. Tapping a
 * result rebuilds the play service queue from the results unless that queue already came from the
 * same keyword, then plays the row, while download and playback callbacks redraw rows and the
 * banner.
 */
package com.welravia.sem.module.car.page;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.base.AppConfig;
import app.base.BaseActivity;
import app.common.http.ApiResponse;
import app.common.http.CommandRequest;
import app.car.adapter.CachedMusicAdapter;
import app.car.adapter.SearchHistoryAdapter;
import app.music.page.MusicBaseActivity;
import app.car.dto.MusicList;
import app.car.dto.SearchQuery;
import app.data.response.car.IdList;
import app.data.response.car.MusicPage;
import app.car.music.store.CloudMusicStore;
import app.car.music.store.LocalMusicStore;

import com.welravia.common.service.DownloadService;
import com.welravia.common.service.MusicPlayService;
import com.welravia.common.service.listener.MusicPlayListener;
import com.welravia.common.util.AlertUtils;
import com.welravia.common.util.JsonUtils;
import com.welravia.common.util.PreferenceUtils;
import com.welravia.common.view.DrawableRightEditText;
import com.welravia.common.view.DrawableRightEditText.OnDrawableRightClickListener;
import com.welravia.common.view.HeaderLayout;
import com.welravia.common.view.NotificationView;
import com.welravia.common.view.SwipeLayout;
import com.welravia.common.view.callbacks.DragStateCallback;
import com.welravia.common.view.callbacks.PlayerActionListener;
import com.welravia.common.view.callbacks.SwipeStateListener;
import com.welravia.common.view.player.MusicPlayController;
import com.welravia.common.view.player.MusicPlayControllerExpandable;
import com.welravia.common.view.pulltorefresh.PullRefresh;
import com.welravia.common.view.pulltorefresh.PullRefresh.Mode;
import com.welravia.common.view.pulltorefresh.PullRefresh.OnRefreshListener;
import com.welravia.common.view.pulltorefresh.PullToRefreshListView;
import com.welravia.sem.module.car.model.HistoryResponse;
import com.welravia.sem.module.car.model.Music;
import com.welravia.sem.module.car.model.SeqIndex;
import com.google.gson.Gson;
import com.zq.iov.R;

import java.util.ArrayList;

public class PageCarMusicSearch extends MusicBaseActivity implements OnClickListener, OnItemClickListener, OnRefreshListener, SwipeStateListener, DragStateCallback, MusicPlayListener, PlayerActionListener, TextWatcher, OnDrawableRightClickListener {

    /**
     * Music that finished downloading is saved here. onSwipeStart uses it to disable the download
     * button for music already stored.
     */
    private LocalMusicStore downloadStore;
    /**
     * Holds favourite music together with its sequence. Favourite flags for rows and for the
     * player are read from it.
     */
    private CloudMusicStore favoriteStore;
    private PullToRefreshListView listView;
    private CachedMusicAdapter musicAdapter;
    private LinearLayout headerLayout;
    private LinearLayout footerLayout;
    private TextView countText;
    private TextView manageText;
    private TextView clearHistoryText;
    private DrawableRightEditText searchEdit;
    /**
     * Newest entries come first. historyAdapter shares this list, so every change needs
     * notifyDataSetChanged on the adapter and saveHistory to persist it.
     */
    ArrayList<SearchHistoryAdapter.SearchHistoryItem> historyList;
    private SearchHistoryAdapter historyAdapter;

    /**
     * Banner used only by the download callbacks to show progress and completion text.
     */
    NotificationView<TextView> notificationView;

    private MusicPlayControllerExpandable playController;

    /**
     * The edit's tag holds the keyword of the last search started from the top, so paging and
     * queue matching keep using it even after the text is edited. With no tag, the trimmed current
     * text becomes the tag: typing " rain " returns "rain", and later calls return "rain" too.
     */
    private String getSearchKeyword() {
        SearchHistoryAdapter.SearchHistoryItem keyword1 = (SearchHistoryAdapter.SearchHistoryItem)searchEdit.getTag();
        String keyword2 = searchEdit.getText().toString().trim();
        if (keyword1 != null) {
            // A stored tag wins over whatever is currently typed.
            keyword2 = keyword1.name;
        } else {
            keyword1 = new SearchHistoryAdapter.SearchHistoryItem();
            keyword1.name = keyword2;
            searchEdit.setTag(keyword1);
        }

        return keyword2;
    }

    /**
     * The preference key is the user id plus a fixed suffix, so each user has separate history. A
     * missing or unparsable value gives an empty list rather than null.
     */
    private void loadHistory() {
        HistoryResponse response = JsonUtils.fromJsonOrNull(PreferenceUtils.getString(AppConfig.getUserId()+"_search_history_music", ""), HistoryResponse.class);
        if (response != null) {
            historyList = response.getHistoryItems();
        } else {
            historyList = new ArrayList<>();
        }
    }

    /**
     * Updates the clear button first so its text matches the list. It then writes the whole list
     * as JSON under the same key that loadHistory reads.
     */
    private void saveHistory() {
        updateHistoryClearButton();
        HistoryResponse response = new HistoryResponse();
        response.setHistoryItems(historyList);
        PreferenceUtils.putString(AppConfig.getUserId()+"_search_history_music", JsonUtils.toJson(response));
    }

    /**
     * Switches the list into results mode: the count header becomes visible and the clear-history
     * footer is removed.
     */
    private void showSearchResults() {
        listView.setAdapter(musicAdapter);
        headerLayout.setVisibility(View.VISIBLE);
        listView.getRefreshableView().setDivider(getResources().getDrawable(R.drawable.inset_list_divider_car_music));
        listView.getRefreshableView().setDividerHeight(getResources().getDimensionPixelSize(R.dimen.px_1));
        listView.getRefreshableView().removeFooterView(footerLayout);
    }

    /**
     * The list setup is rebuilt only when history is not already showing. The footer is removed
     * before it is added, so it is never attached twice. Pull refresh is disabled in history mode,
     * so a pull cannot start a search there.
     */
    private void showHistory() {
        if (!(listView.getWrappedAdapter() instanceof SearchHistoryAdapter)) {
            listView.setAdapter(historyAdapter);
            updateHistoryClearButton();
            listView.getRefreshableView().removeFooterView(footerLayout);
            listView.getRefreshableView().addFooterView(footerLayout, null, false);
            listView.getRefreshableView().setDivider(getResources().getDrawable(R.drawable.inset_list_divider));
            listView.getRefreshableView().setDividerHeight(getResources().getDimensionPixelSize(R.dimen.px_1));
            headerLayout.setVisibility(View.GONE);
            listView.setMode(PullRefresh.Mode.DISABLED);
        } else {
            historyAdapter.notifyDataSetChanged();
        }
    }

    /**
     * With empty history the footer shows the "none" string and ignores clicks. Otherwise a click
     * reaches onClick through the footer's text2 id.
     */
    private void updateHistoryClearButton() {
        if (historyList.size() > 0) {
            Drawable cleanDrawable = getResources().getDrawable(R.mipmap.common_clear);
            cleanDrawable.setBounds(0, 0, getResources().getDimensionPixelSize(R.dimen.px_30), getResources().getDimensionPixelSize(R.dimen.px_30));
            clearHistoryText.setCompoundDrawables(cleanDrawable, null, null, null);
            clearHistoryText.setCompoundDrawablePadding(getResources().getDimensionPixelSize(R.dimen.px_14));
            clearHistoryText.setText(R.string.music_history_clear);
            clearHistoryText.setOnClickListener(this);
        } else {
            clearHistoryText.setCompoundDrawables(null, null, null, null);
            clearHistoryText.setText(R.string.music_history_none);
            clearHistoryText.setOnClickListener(null);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.page_car_music;
    }

    /**
     * Looks up the list and header views, then builds the search edit and the history footer in
     * code. The footer's text view gets id text2 so onClick can route the clear click to it.
     * searchEdit is created here because initHeader places it into the header.
     */
    @Override
    public void onCreate2(Bundle savedInstanceState) {
        listView = (PullToRefreshListView) findViewById(R.id.listView);
        playController = (MusicPlayControllerExpandable) findViewById(R.id.music_controller);
        listView.setMode(Mode.BOTH);
        listView.getRefreshableView().setFooterDividersEnabled(false);
        headerLayout = (LinearLayout) findViewById(R.id.list_header);
        countText = (TextView) headerLayout.findViewById(R.id.count);
        manageText = (TextView) headerLayout.findViewById(R.id.manage);
        manageText.setVisibility(View.GONE);
        notificationView = (NotificationView) findViewById(R.id.notification);
        // The count header starts at zero results until the first page arrives.
        countText.setText(String.format(getResources().getString(R.string.music_search_x), 0));
        manageText.setText(R.string.download_batch);

        listView.setOnRefreshListener(this);
        listView.setOnItemClickListener(this);
        manageText.setOnClickListener(this);
        playController.setOnMusicPlayControllerClickListener(this);
        // This listener is registered with the service here and removed again in onDestroy.
        MusicPlayService.addListener(this);

        searchEdit = new DrawableRightEditText(getPageActivity());
        searchEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.px_28));
        searchEdit.setTextColor(getResources().getColor(R.color.white_80));
        searchEdit.setDrawableRight(getResources().getDrawable(R.mipmap.common_edit_delete));
        searchEdit.setCompoundDrawablePadding(getResources().getDimensionPixelSize(R.dimen.px_24));
        searchEdit.setPadding(getResources().getDimensionPixelSize(R.dimen.px_30), 0, getResources().getDimensionPixelSize(R.dimen.px_24), 0);
        searchEdit.setBackgroundResource(R.drawable.car_music_search_edit_bg);
        searchEdit.setSingleLine();
        searchEdit.addTextChangedListener(this);
        searchEdit.setOnDrawableRightClickListener(this);
        footerLayout = new LinearLayout(getPageActivity());
        footerLayout.setOrientation(LinearLayout.VERTICAL);
        footerLayout.setGravity(Gravity.CENTER);
        View line = new View(getPageActivity());
        line.setBackgroundResource(R.drawable.inset_list_divider);
        footerLayout.addView(line, LinearLayout.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.px_1));
        clearHistoryText = new TextView(getPageActivity());
        clearHistoryText.setGravity(Gravity.CENTER);
        clearHistoryText.setId(R.id.text2);
        clearHistoryText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.sp_24));
        clearHistoryText.setTextColor(getResources().getColor(R.color.white_40));
        clearHistoryText.setPadding(0, getResources().getDimensionPixelSize(R.dimen.px_26), 0, 0);
        footerLayout.addView(clearHistoryText, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Places searchEdit as the header's centre view with side margins, and turns the right header
     * button into the search trigger.
     */
    @Override
    public void initHeader(Bundle savedInstanceState, HeaderLayout headerLayout) {
        headerLayout.setCustomCenterGravity(Gravity.BOTTOM | Gravity.LEFT);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.px_60));
        params.leftMargin = getResources().getDimensionPixelSize(R.dimen.px_112);
        params.rightMargin = getResources().getDimensionPixelSize(R.dimen.px_112);
        params.bottomMargin = getResources().getDimensionPixelSize(R.dimen.px_14);
        headerLayout.setCustomCenterView(searchEdit, params);
        headerLayout.setBackgroundResource(R.drawable.layer_list_under_line_white_10);
        headerLayout.setRightText(R.string.cancel);
        headerLayout.bindActivity(getPageActivity());
        headerLayout.setRightImage(R.mipmap.common_search);
        // A search starts only when the text is not blank. Mode BOTH is set before refreshing
        // because history mode leaves the list DISABLED, which would block the refresh.
        headerLayout.setOnRightClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (searchEdit.getText().toString().trim().length() == 0) {
                    AlertUtils.showShortToast(getPageActivity(), "请输入搜索关键字");
                } else {
                    hideKeyboard();
                    listView.setMode(Mode.BOTH);
                    listView.setRefreshing(true);
                }
            }
        });
    }

    /**
     * Creates the stores and adapters. loadHistory must run before the history adapter is built,
     * because both the adapter and showHistory use historyList.
     */
    @Override
    public void initData(Bundle savedInstanceState) {
        downloadStore = new LocalMusicStore(getPageActivity());
        favoriteStore = new CloudMusicStore(getPageActivity());

        musicAdapter = new CachedMusicAdapter(getPageActivity(), new ArrayList<Music>());

        loadHistory();
        historyAdapter = new SearchHistoryAdapter(getPageActivity(), historyList);
        historyAdapter.setClickListener(this);
        showHistory();
        musicAdapter.setItemClickListener(this);
        musicAdapter.setSwipeListener(this);
        musicAdapter.setParentListener(this);

        // The current track's lyric field carries a Music as JSON. A non-null sequence in it marks
        // that track as a favourite.
        if (MusicPlayService.getCurrentMusic() != null) {
            Music music = JsonUtils.fromJsonOrNull(MusicPlayService.getCurrentMusic().getLyric(), Music.class);
            playController.setFavorite(music.getSequence() != null);
        }
    }

    /**
     * One handler serves the manage button, the history footer, the delete button on each history
     * row, and the download and favourite buttons on each result row. Row buttons carry their
     * position or their Music in the view tag.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.manage:
                Intent intent = new Intent(getPageActivity(), PageCarMusicDownload.class);
                // Passes all current results to the download page. Its selection comes back
                // through onActivityResult.
                intent.putExtra(BaseActivity.KEY_PARAM, musicAdapter.getMusics());
                startActivityForResult(intent, 0);
                break;
            case R.id.text2:
                historyList.clear();
                historyAdapter.notifyDataSetChanged();
                saveHistory();
                break;
            case R.id.delete:
                // The tag is a boxed position. intValue forces remove(int) rather than
                // remove(Object), which would try to find the Integer itself in the list.
                historyList.remove(((Integer) view.getTag()).intValue());
                historyAdapter.notifyDataSetChanged();
                saveHistory();
                break;
            case R.id.download:
                onDownloadClicked(view);
                break;
            case R.id.favorite:
                toggleFavorite((Music) view.getTag());
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MusicPlayService.removeListener(this);
        if (musicAdapter != null) {
            musicAdapter.unregisterListener();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // positions from a list with header views include the header
        if (parent.getAdapter() instanceof HeaderViewListAdapter) {
            position--;
        }
        // In history mode a tap copies the entry into the edit, moves the cursor to its end and
        // starts a fresh search.
        if (listView.getWrappedAdapter() instanceof SearchHistoryAdapter) {
            SearchHistoryAdapter.SearchHistoryItem item = historyAdapter.getItem(position);
            searchEdit.setText(item.name);
            searchEdit.setSelection(item.name.length());
            listView.setMode(Mode.BOTH);
            listView.setRefreshing(true);
        } else {
            // The play queue is rebuilt only when it came from another keyword. For example, after
            // searching "rain" and tapping two rows, the second tap only jumps within the existing
            // queue.
            if (!getSearchKeyword().equals(MusicPlayService.getPlaylistId())) {
                MusicPlayService.clearPlaylist(true);
                playMusicList(musicAdapter.getMusics());
                MusicPlayService.setPlaylistId(getSearchKeyword());
            }
            // Finds the row's music id in the queue to get the play index, instead of relying on
            // the row position.
            MusicPlayService.playAt(MusicPlayService.indexOfId(musicAdapter.getItem(position).getMusicId()));
            // The favourites list runs parallel to the music rows, index for index.
            playController.setFavorite(musicAdapter.getFavorites().get(position));
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onRefresh(PullRefresh refreshView) {
        searchOrLoadMore();
    }

    /**
     * A pull from the start requests page 1 using the raw edit text and, when that text is
     * non-empty, stores it as the tag and at the top of history. Any other mode loads the next
     * page. With a page size of 20 and 40 rows loaded, page 40/20+1 = 3 is requested.
     */
    public void searchOrLoadMore() {
        if (listView.getCurrentMode() == Mode.PULL_FROM_START) {
            SearchHistoryAdapter.SearchHistoryItem item = new SearchHistoryAdapter.SearchHistoryItem();
            item.name = searchEdit.getText().toString();
            if (item.name.length() > 0) {
                searchEdit.setTag(item);
                saveUser(item);
                saveHistory();
            }
            String keyword = item.name;
            submitTrack(keyword, 1, BaseActivity.pageStackLimit);
        } else {
            String keyword = getSearchKeyword();
            int pageNum = musicAdapter.getCount()/ BaseActivity.pageStackLimit+1;
            submitTrack(keyword, pageNum, BaseActivity.pageStackLimit);
        }
    }

    /**
     * Collapses the expanded player only when stopProgressUpdates returns true during a scroll.
     */
    @Override
    public void onParentScroll(ViewParent which, float offsetX, float offsetY) {
        if (playController.stopProgressUpdates()) {
            playController.setExpand(false);
        }
    }

    @Override
    public void onParentScrollEnd(ViewParent which, float offsetX, float offsetY) {

    }

    @Override
    public void onSwipeEnd(SwipeLayout view) {
        view.findViewById(R.id.more).setVisibility(View.VISIBLE);
    }

    /**
     * While a row is swiped open its more icon is hidden. Its download button is disabled if the
     * tagged music already exists in the local store.
     */
    @Override
    public void onSwipeStart(SwipeLayout view) {
        view.findViewById(R.id.more).setVisibility(View.GONE);
        TextView downloadView = (TextView) view.findViewById(R.id.download);
        if (downloadStore.find(((Music)downloadView.getTag()).getMusicId()) != null) {
            downloadView.setEnabled(false);
        } else {
            downloadView.setEnabled(true);
        }
    }

    /**
     * Redraws whichever adapter the list currently wraps, history or results.
     */
    @Override
    public void onPrepared(MediaPlayer mp, MusicPlayService.Music music) {
        ((BaseAdapter) listView.getWrappedAdapter()).notifyDataSetChanged();
    }

    @Override
    public void onStart(MediaPlayer mp, MusicPlayService.Music music) {

    }

    @Override
    public void onPause(MediaPlayer mp, MusicPlayService.Music music) {

    }

    /**
     * Redraws the list when playback stops.
     */
    @Override
    public void onStop(MediaPlayer mp, MusicPlayService.Music music) {
        ((BaseAdapter) listView.getWrappedAdapter()).notifyDataSetChanged();
    }

    @Override
    public void onCompletion(MediaPlayer mp, MusicPlayService.Music music) {

    }

    @Override
    public void onPlayStateChanged(boolean playing) {

    }

    @Override
    public void onShuffleChanged(boolean playing) {

    }

    @Override
    public void onPlayListChanged(ArrayList<MusicPlayService.Music> oldList, ArrayList<MusicPlayService.Music> newList) {

    }

    /**
     * Redraws the result rows whenever the service moves to another track.
     */
    @Override
    public void onMusicChanged(MusicPlayService.Music newMusic) {
        musicAdapter.notifyDataSetChanged();
    }

    /**
     * The banner shows the pending count while files remain and the finish text once none are
     * left. Each call saves the tagged Music to the local store, refreshes rows and sets RESULT_OK
     * for the activity that started this one.
     */
    @Override
    public void onProgress(DownloadService.DownloadFile downloadFile, int progress) {
        super.onProgress(downloadFile, progress);
        int size = DownloadService.pendingFiles.size();
        if (size > 0) {
            notificationView.getContentView().setText(String.format(getResources().getString(R.string.downloading_x), size));
        } else {
            notificationView.getContentView().setText(R.string.download_finish);
        }
        notificationView.show();
        downloadStore.save(JsonUtils.fromJsonOrNull(downloadFile.getTag(), Music.class));
        musicAdapter.refreshDelayed(0);
        setResult(Activity.RESULT_OK);
    }

    /**
     * Shows the pending download count as soon as a download starts.
     */
    @Override
    public void onStart(DownloadService.DownloadFile downloadFile, int progress) {
        super.onStart(downloadFile, progress);
        int size = DownloadService.pendingFiles.size();
        notificationView.getContentView().setText(String.format(getResources().getString(R.string.downloading_x), size));
        notificationView.show();
    }

    /**
     * Shows the download_exist string, saves the tagged Music locally and sets RESULT_OK, the same
     * as the progress path.
     */
    @Override
    public void onComplete(DownloadService.DownloadFile downloadFile, int progress) {
        super.onComplete(downloadFile, progress);
        notificationView.getContentView().setText(R.string.download_exist);
        notificationView.show();
        downloadStore.save(JsonUtils.fromJsonOrNull(downloadFile.getTag(), Music.class));
        musicAdapter.refreshDelayed(0);
        setResult(Activity.RESULT_OK);
    }

    /**
     * Redraws the list when playback reports an error.
     */
    @Override
    public void onPlayError(MediaPlayer mp, int what, int extra, MusicPlayService.Music music) {
        ((BaseAdapter) listView.getWrappedAdapter()).notifyDataSetChanged();
    }

    @Override
    public void onPlayModeChanged(MusicPlayController musicPlayController, View view, MusicPlayService.PlayMode oldMode, MusicPlayService.PlayMode newMode) {

    }

    /**
     * Does nothing while no track is playing. Otherwise it toggles the favourite state of the
     * Music parsed from the current lyric JSON.
     */
    @Override
    public void onFavoriteClick(MusicPlayController musicPlayController, View view) {
        MusicPlayService.Music music = MusicPlayService.getCurrentMusic();
        if (music != null) {
            toggleFavorite(JsonUtils.fromJsonOrNull(music.getLyric(), Music.class));
        }
    }

    @Override
    public void onPlayClick(MusicPlayController musicPlayController, View view, boolean expand) {

    }

    @Override
    public void onPrevClick(MusicPlayController musicPlayController, View view) {

    }

    @Override
    public void onNextClick(MusicPlayController musicPlayController, View view) {

    }

    /**
     * If the music is not a stored favourite, its sequence is cleared before sending. Otherwise
     * the stored copy, which carries its sequence, is sent to submitPlaylist instead.
     */
    private void toggleFavorite(Music music) {
        if (favoriteStore.find(music.getMusicId()) == null) {
            music.setSequence(null);
        } else {
            music = favoriteStore.find(music.getMusicId());
        }
        submitPlaylist(music);
    }

    private void onDownloadClicked(View view) {
        downloadMusic((Music) view.getTag());
    }

    /**
     * Picks the handler by comparing the request's local command with two fixed strings. One
     * branch parses the request as SearchQuery and the reply as MusicPage for showSearchResult.
     * The other parses a MusicList and an IdList for updateFavoriteStates and sets RESULT_OK.
     */
    @Override
    public void onCommandSuccess(CommandRequest commandRequest, ApiResponse apiResponse) {
        super.onCommandSuccess(commandRequest, apiResponse);
        if (commandRequest.getLocalCommand().equals("5jB1Ru+DGi3MAfac6icIHauCIqpmI9wEBOD4j6lxlxFZlcj6DZawBQ==")) {
            showSearchResult(new Gson().fromJson(commandRequest.getData().toString(), SearchQuery.class), new Gson().fromJson(apiResponse.toJsonString(), MusicPage.class));
        } else if (commandRequest.getLocalCommand().equals("5jB1Ru+DGi3MAfac6icIHb3koV6auCXRWeAGjd37hOrcqs+LPEECqw==")) {
            updateFavoriteStates(new Gson().fromJson(commandRequest.getData().toString(), MusicList.class), new Gson().fromJson(apiResponse.toJsonString(), IdList.class));
            setResult(Activity.RESULT_OK);
        }
    }

    /**
     * Any failed command ends the refresh as failed and shows the server's error message in a
     * toast.
     */
    @Override
    public void onCommandFailed(CommandRequest commandRequest, ApiResponse apiResponse) {
        super.onCommandFailed(commandRequest, apiResponse);
        listView.setRefreshComplete(false);
        AlertUtils.showShortToast(getPageActivity(), apiResponse.getErrorMessage());
    }

    /**
     * Converts each Music with toServiceMusic and appends it to the service queue in list order.
     */
    private void playMusicList(ArrayList<Music> musicList) {
        ArrayList<MusicPlayService.Music> playlist = new ArrayList<>();
        for (int i=0;i<musicList.size();i++) {
            playlist.add(toServiceMusic(musicList.get(i)));
        }
        MusicPlayService.enqueueMusics(playlist);
    }

    /**
     * A null list ends the refresh as failed and keeps the current rows. Rows are added to the
     * service queue on every page only when the queue was built from this keyword.
     */
    private void showSearchResult(SearchQuery commandRequest, MusicPage apiResponse) {
        if (apiResponse.getMusics() == null) {
            listView.setRefreshComplete(false);
            return;
        }
        musicAdapter.setKeyword(commandRequest.getKey());
        // The keyword is compared with the queue id before any rows change.
        boolean isSameList = getSearchKeyword().equals(MusicPlayService.getPlaylistId());
        ArrayList<Music> musicList = musicAdapter.getMusics();
        // A new search clears the rows and their favourite flags together, so the two lists keep
        // the same length.
        if (listView.getCurrentMode() == Mode.PULL_FROM_START) {
            musicList.clear();
            musicAdapter.getFavorites().clear();
            if (isSameList) {
                MusicPlayService.clearPlaylist(false);
            }
        }
        if (isSameList) {
            playMusicList(apiResponse.getMusics());
        }
        int size = musicList.size();
        ArrayList<Boolean> favorites = new ArrayList<>();
        for (int i = 0; i < apiResponse.getMusics().size(); i++) {
            // Indexes continue from the rows already loaded: with 20 rows present, the first new
            // row gets "20".
            apiResponse.getMusics().get(i).setIndex(String.valueOf(i+size));
            favorites.add(favoriteStore.contains(apiResponse.getMusics().get(i).getMusicId()));
        }

        musicList.addAll(apiResponse.getMusics());
        musicAdapter.getFavorites().addAll(favorites);
        musicAdapter.setSelectable(false);

        // The first result page switches the list out of history mode. Later pages only redraw.
        if (listView.getWrappedAdapter() instanceof SearchHistoryAdapter) {
            showSearchResults();
        } else {
            musicAdapter.notifyDataSetChanged();
        }
        listView.setRefreshComplete(true);
        // A short page means no further results, so only pull from the start stays enabled. For
        // example, 7 rows on a page of 20 turns off load-more.
        if (apiResponse.getMusics().size() < BaseActivity.pageStackLimit) {
            listView.setMode(Mode.PULL_FROM_START);
        } else {
            listView.setMode(Mode.BOTH);
        }
        countText.setText(String.format(getResources().getString(R.string.music_search_x), musicList.size()));
    }

    /**
     * A non-empty id list means the musics were added: the i-th music gets the i-th returned
     * sequence, is saved to the favourite store and is flagged if shown. A null or empty list
     * means removal: sequences are cleared and entries deleted. In both cases the player follows
     * the current track, and the swiped row is closed.
     */
    private void updateFavoriteStates(MusicList commandRequest, IdList apiResponse) {
        Music updateMusic;
        int index;
        ArrayList<SeqIndex> indexes = apiResponse.getIds();
        if (indexes != null && indexes.size() > 0) {
            for (int i = 0; i < indexes.size(); i++) {
                // The loop walks the id list, so the request must hold at least as many musics as
                // there are returned ids.
                index = indexOfMusic(commandRequest.getMusics().get(i).getMusicId(), musicAdapter);
                if (index >= 0) {
                    // The adapter's own object is updated, so the shown row and the saved copy
                    // agree.
                    updateMusic = musicAdapter.getItem(index);
                    musicAdapter.getFavorites().set(index, true);
                    updateMusic.setSequence(indexes.get(i).getSequence());
                    musicAdapter.getMusics().set(index, updateMusic);
                } else {
                    updateMusic = commandRequest.getMusics().get(i);
                    updateMusic.setSequence(indexes.get(i).getSequence());
                }
                favoriteStore.save(updateMusic);
                if (MusicPlayService.isCurrent(updateMusic.getMusicId())) {
                    playController.setFavorite(true);
                    MusicPlayService.updateCurrentLyric(JsonUtils.toJson(updateMusic));
                }
                closeSwipedItem(listView.getRefreshableView(), updateMusic);
            }
        } else {
            for (int i = 0; i < commandRequest.getMusics().size(); i++) {
                index = indexOfMusic(commandRequest.getMusics().get(i).getMusicId(), musicAdapter);
                if (index >= 0) {
                    updateMusic = musicAdapter.getItem(index);
                    musicAdapter.getFavorites().set(index, false);
                } else {
                    updateMusic = commandRequest.getMusics().get(i);
                }
                updateMusic.setSequence(null);
                favoriteStore.delete(updateMusic);
                if (MusicPlayService.isCurrent(updateMusic.getMusicId())) {
                    playController.setFavorite(false);
                    MusicPlayService.updateCurrentLyric(JsonUtils.toJson(updateMusic));
                }
                closeSwipedItem(listView.getRefreshableView(), updateMusic);
            }
        }
        // Redraws once, after every entry has been applied.
        musicAdapter.notifyDataSetChanged();
    }

    /**
     * Downloads each music that the download page returned with RESULT_OK.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && data != null) {
            ArrayList<Music> musics = data.getParcelableArrayListExtra(BaseActivity.KEY_PARAM);
            for (int i = 0; i < musics.size(); i++) {
                downloadMusic(musics.get(i));
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * Clearing the edit, by typing or through the right drawable, returns to the history list.
     * Non-empty text leaves the current list in place.
     */
    @Override
    public void afterTextChanged(Editable s) {
        if (s.length() <= 0) {
            showHistory();
        }
    }

    @Override
    public void onDrawableRightClick(DrawableRightEditText text) {
        // Setting empty text fires afterTextChanged, which then shows history.
        text.setText("");
    }

    /**
     * Moves the keyword to the front of history. An existing entry with the same trimmed name is
     * removed first, so "rain " and "rain" count as one. The list has no size cap.
     */
    private void saveUser(SearchHistoryAdapter.SearchHistoryItem item) {
        int index = -1;
        for (int i = 0; i < historyList.size(); i++) {
            if (item.name.trim().equals(historyList.get(i).name.trim())) {
                index = i;
                break;
            }
        }

        if (index >= 0) {
            historyList.remove(index);
        }
        historyList.add(0, item);
        historyAdapter.notifyDataSetChanged();
    }
}
