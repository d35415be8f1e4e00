/*
 * Lets the user tick songs from a list passed in the intent, then either returns the ticked songs
 * for download or deletes them from the local store, depending on the KEY_PAGE_CODE mode, which
 * defaults to download. Every tick in the adapter updates the count label and syncs the select-all
 * box, and the select-all box ticks or unticks every song. The action button only finishes the
 * page when at least one song is ticked: download mode returns the songs as result data, and
 * delete mode returns OK with no data.
 */
package com.welravia.sem.module.car.page;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import app.car.adapter.MusicDownloadAdapter;
import app.music.page.MusicBaseActivity;
import app.car.music.store.LocalMusicStore;
import app.base.BaseActivity;
import com.welravia.common.service.MusicPlayService;
import com.welravia.common.view.HeaderLayout;
import com.welravia.sem.module.car.model.Music;
import com.zq.iov.R;

import java.util.ArrayList;

public class PageCarMusicDownload extends MusicBaseActivity implements CompoundButton.OnCheckedChangeListener, View.OnClickListener {
    /**
     * The values accepted for the KEY_PAGE_CODE extra.
     */
    public static final int MODE_DOWNLOAD = 0;
    public static final int MODE_DELETE = 1;

    private ListView musicListView;
    private CheckBox selectAllCheckBox;
    private TextView countTextView;
    private TextView actionTextView;
    private ArrayList<Music> musicList;
    private MusicDownloadAdapter selectAdapter;
    private int mode;
    /**
     * Created only in delete mode, and used only by deleteSelected.
     */
    private LocalMusicStore downloadDao;

    @Override
    public int getLayoutId() {
        return R.layout.page_car_music_download;
    }

    @Override
    public void onCreate2(Bundle savedInstanceState) {
        mode = getIntent().getIntExtra(BaseActivity.KEY_PAGE_CODE, MODE_DOWNLOAD);
        musicListView = (ListView) findViewById(R.id.listView);
        selectAllCheckBox = (CheckBox) findViewById(R.id.select);
        countTextView = (TextView) findViewById(R.id.count);
        actionTextView = (TextView) findViewById(R.id.download);

        selectAllCheckBox.setOnClickListener(this);
        actionTextView.setOnClickListener(this);
    }

    @Override
    public void initHeader(Bundle savedInstanceState, HeaderLayout headerLayout) {
        if (mode == MODE_DOWNLOAD) {
            headerLayout.setTitle(R.string.download_batch);
        } else {
            headerLayout.setTitle(R.string.manage_batch);
        }
        headerLayout.setRightText(R.string.cancel);
        headerLayout.setBackgroundResource(R.drawable.layer_list_under_line_white_10);
        headerLayout.setOnRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * The count is reset before musicList is read, so the null guard in updateSelectedCount skips
     * the select-all sync here.
     */
    @Override
    public void onSaveState(Bundle savedInstanceState) {
        updateSelectedCount(0);
        selectAllCheckBox.setChecked(false);
        musicList = getIntent().getParcelableArrayListExtra(BaseActivity.KEY_PARAM);
        selectAdapter = new MusicDownloadAdapter(getPageActivity(), musicList);
        selectAdapter.setOnCheckedChangeListener(this);
        if (mode == MODE_DOWNLOAD) {
            actionTextView.setText(R.string.download);
        } else {
            actionTextView.setText(R.string.delete);
            downloadDao = new LocalMusicStore(getPageActivity());
        }
        musicListView.setAdapter(selectAdapter);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCheckedChanged(CompoundButton view, boolean checked) {
        updateSelectedCount(selectAdapter.countChecked());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.download:
                if (mode == MODE_DOWNLOAD) {
                    confirmSelection();
                } else {
                    deleteSelected();
                }
                break;
            // The click has already toggled the box itself, so its state is set again from the
            // adapter, which keeps the box and the rows in agreement.
            case R.id.select:
                if ((selectAdapter.isAllChecked())) {
                    selectAdapter.setAllChecked(false);
                    selectAllCheckBox.setChecked(false);
                } else {
                    selectAdapter.setAllChecked(true);
                    selectAllCheckBox.setChecked(true);
                }
                break;
        }
    }

    /**
     * Each ticked song is deleted from the local store, and is also removed from the service queue
     * when the service playlist id is "2". With nothing ticked, nothing happens and the page stays
     * open.
     */
    private void deleteSelected() {
        boolean isCurrentMusic = "2".equals(MusicPlayService.getPlaylistId());
        ArrayList<Music> selectedMusics = new ArrayList<>();
        for (int i = 0; i < musicList.size(); i++) {
            if (selectAdapter.isChecked(i)) {
                selectedMusics.add(musicList.get(i));
                downloadDao.delete(musicList.get(i));
                if (isCurrentMusic) {
                    MusicPlayService.removeMusic(musicList.get(i).getMusicId());
                }
            }
        }
        if (selectedMusics.size() > 0) {
            musicList.removeAll(selectedMusics);
            selectAdapter.setAllChecked(false);
            selectAdapter.notifyDataSetChanged();
            updateSelectedCount(0);
            setResult(RESULT_OK);
            finish();
        }
    }

    /**
     * Collects the ticked songs in list order and returns them as the result, which the category
     * page then downloads one by one.
     */
    private void confirmSelection() {
        ArrayList<Music> selectedMusics = new ArrayList<>();
        for (int i = 0; i < musicList.size(); i++) {
            if (selectAdapter.isChecked(i)) {
                selectedMusics.add(musicList.get(i));
            }
        }
        if (selectedMusics.size() > 0) {
            Intent data = new Intent();
            data.putExtra(BaseActivity.KEY_PARAM, selectedMusics);
            setResult(RESULT_OK, data);
            finish();
        }
    }

    /**
     * The select-all box is ticked exactly when every song is ticked, so 5 of 5 ticks it and 4 of
     * 5 unticks it.
     */
    private void updateSelectedCount(int count) {
        countTextView.setText(String.format(getResources().getString(R.string.select_x), count));
        if (musicList != null) {
            selectAllCheckBox.setChecked((count == musicList.size()));
        }
    }
}
