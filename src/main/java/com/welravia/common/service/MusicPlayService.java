/*
 * Runs a background music player: static methods that any code can call pack each command into an
 * Intent and start this Service, whose onStartCommand hands it to instance methods that manage
 * audio focus and drive one shared MusicPlayer wrapping an Android MediaPlayer. The playlist,
 * current song, play mode, listeners and store are static state shared by every caller, and
 * listener calls and some playlist edits hold the static lock. The current song, its progress and
 * the playlist id are saved in preferences under keys prefixed with the user id, and restoreState
 * reads them back. Completion goes back through skipAfterCompletion into skip, which picks the
 * next index by PlayMode.
 */
package com.welravia.common.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Nullable;

import app.base.AppConfig;
import app.base.BaseApplication;
import app.store.MusicStore;

import com.welravia.common.service.listener.MusicPlayListener;
import com.welravia.common.util.JsonUtils;
import com.welravia.common.util.PreferenceUtils;

import java.util.ArrayList;

/**
 * Define media player services.
 * Music List
 */
public class MusicPlayService extends Service {


    /**
     * Position in milliseconds to seek to once the next prepare finishes; onPrepared uses it and
     * sets it back to 0, and 0 means no seek.
     */
    public static int pendingProgress = 0;
    public static PlayMode playMode = PlayMode.getDefault();
    /**
     * Held while listeners are called and in removeMusic and clearPlaylist; enqueueMusics adds to
     * the playlist without holding it.
     */
    public static Object lock = new Object();

    /**
     * KEY_CMD carries one of the CMD_ codes below; KEY_PARAM carries that command's argument: a
     * Music for play, an int offset for skip, a list for add.
     */
    private static final String KEY_PARAM = "param";
    private static final String KEY_CMD = "cmd";
    private static final int CMD_ADD_MUSICS = 0;
    private static final int CMD_PLAY = 1;
    private static final int CMD_PAUSE = 2;
    private static final int CMD_SKIP = 3;
    private static final int CMD_REQUEST_FOCUS = 4;
    private static final int CMD_STOP = 5;

    /**
     * Created on first use by getPlayer and shared by all static methods; shutdown reads this
     * field directly, so it does not build one.
     */
    private static MusicPlayer player;
    /**
     * The song last handed to startPlayback; reset and onError clear MusicPlayer's own
     * currentMusic, but they leave this one set.
     */
    public static Music currentMusic;
    private AudioManager audioManager;
    private static ArrayList<Music> playlist;
    private static String playlistId;
    /**
     * True only after a request was granted, so repeated play commands don't ask again;
     * abandonFocus clears it.
     */
    private boolean focusRequested;
    //播放状态监听器
    private static ArrayList<MusicPlayListener> listeners;
    private static MusicStore musicDatabase;

    /**
     * Set when focus is lost while playing, so that the next AUDIOFOCUS_GAIN resumes; that gain
     * clears it.
     */
    private boolean resumeOnFocus;
    /**
     * Full gain restores volume and maybe resumes, permanent loss gives focus up and pauses,
     * transient loss pauses but keeps the request, and duck lowers volume to 30%.
     */
    private AudioManager.OnAudioFocusChangeListener focusListener = new AudioManager.OnAudioFocusChangeListener() {
        public void onAudioFocusChange(int focusChange) {
            switch (focusChange) {
                case AudioManager.AUDIOFOCUS_GAIN:
                    // Back to full volume in case an earlier duck set it to 0.3.
                    if (getMediaPlayer() != null)
                        getMediaPlayer().setVolume(1.0F, 1.0F);
                    if (resumeOnFocus) {
                        resumeOnFocus = false;
                        // resume replays currentMusic through playAt; while MusicPlayer still
                        // holds the same id, play only calls start, so playback continues from
                        // where it paused.
                        resume();
                    }
                    break;
                case AudioManager.AUDIOFOCUS_LOSS:
                    // Releasing focus clears focusRequested, so the next startPlayback asks for
                    // focus again.
                    abandonFocus();
                    if (MusicPlayService.isPlaying()) {
                        resumeOnFocus = true;
                    }
                    requestPause();
                    break;
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                    // Focus is kept here, so the system can return it with AUDIOFOCUS_GAIN and
                    // playback resumes.
                    if (MusicPlayService.isPlaying()) {
                        resumeOnFocus = true;
                    }
                    requestPause();
                    break;
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                    //Lower the volume
                    if (getMediaPlayer() != null)
                        getMediaPlayer().setVolume(0.3F, 0.3F);
                    break;
            }
        }
    };

    /**
     * 移除歌单中的一首歌
     *
     * @param id 歌曲Id
     */
    public static void removeMusic(String id) {
        // The id must be in the playlist, because -1 would make ArrayList.remove throw
        // IndexOutOfBoundsException. Removing the playing song resets the player and plays the
        // song that moves into its slot: removing B from [A, B, C] while B plays leaves [A, C] and
        // playAt(1) plays C; removing the last song plays nothing, since playAt drops an index
        // equal to the size.
        synchronized (lock) {
            int i = indexOfId(id);
            if (i == MusicPlayService.currentIndex()) {
                getPlayer().reset();
                Music music = getPlaylist().remove(i);
                // Keeps the stored copy in step with the in-memory list, so restoreState does not
                // bring the song back.
                getMusicDatabase().delete(music);
                playAt(i);
            } else {
                Music music = getPlaylist().remove(i);
                getMusicDatabase().delete(music);
            }
        }
    }

    /**
     * 设置当前歌单的Id
     *
     * @param id 歌单Id
     */
    public static void setPlaylistId(String id) {
        playlistId = id;
        // Saved per user, and restoreState reads this same key back.
        PreferenceUtils.putString(AppConfig.getUserId() + "_music_list_id", id);
    }

    public static Music getCurrentMusic() {
        return currentMusic;
    }

    public static int getProgress() {
        // Milliseconds from MediaPlayer.getCurrentPosition.
        return MusicPlayService.getPlayer().getPosition();
    }

    public static MusicStore getMusicDatabase() {
        // Built on first use with the application context; setMusicDatabase can replace it.
        if (musicDatabase == null) {
            musicDatabase = new MusicStore(AppConfig.getApp());
        }
        return musicDatabase;
    }

    public static String getPlaylistId() {
        return playlistId;
    }

    public static MediaPlayer getMediaPlayer() {
        return MusicPlayService.getPlayer().getMediaPlayer();
    }

    public static MusicPlayer getPlayer() {
        // The first call builds the MusicPlayer, which builds its MediaPlayer and registers for
        // its callbacks; later calls get that same instance.
        if (player == null) {
            player = new MusicPlayer();
        }
        return player;
    }

    public static ArrayList<Music> getPlaylist() {
        if (playlist == null) {
            playlist = new ArrayList<>();
        }
        return playlist;
    }

    public static ArrayList<MusicPlayListener> getListeners() {
        if (listeners == null) {
            listeners = new ArrayList<>();
        }
        return listeners;
    }

    /**
     * 重新加载存储的状态
     */
    public static void restoreState() {
        // Stored songs first, so that indexOf finds the saved song; songs whose ids are already
        // loaded are skipped, so a second call adds no copies.
        enqueueMusics(getMusicDatabase().getAll());
        setPlaylistId(PreferenceUtils.getString(AppConfig.getUserId() + "_music_list_id", null));
        MusicPlayService.Music music = JsonUtils.fromJson(PreferenceUtils.getString(AppConfig.getUserId() + "_music_playing", null), MusicPlayService.Music.class);
        if (music != null) {
            // Saved progress goes into pendingProgress before play is queued, because
            // startPlayback writes 0 to the saved key. The pause queued next arrives while the
            // song prepares, so onPrepared seeks to the saved spot and does not start: the song
            // waits, paused, where it was left.
            pendingProgress = PreferenceUtils.getInt(AppConfig.getUserId() + "_music_playing_progress", 0);
            MusicPlayService.playMusic(music);
            requestPause();
        }
    }

    public static boolean isPlaying() {
        // getPlayer builds the player if there is none yet, then this asks the MediaPlayer.
        return getPlayer() != null && getPlayer().isPlaying();
    }

    /**
     * A positive offset moves forward in skip and makes listeners get onNext.
     */
    public static void next() {
        Intent intent = new Intent(BaseApplication.getInstance(), MusicPlayService.class);
        intent.putExtra(KEY_CMD, CMD_SKIP);
        intent.putExtra(KEY_PARAM, 1);
        BaseApplication.getInstance().startService(intent);
    }

    private void pause() {
        // Runs on the Service in answer to CMD_PAUSE; MusicPlayer.pause defers the pause if a
        // prepare is still running.
        getPlayer().pause();
    }

    public static void requestPause() {
        Intent intent = new Intent(BaseApplication.getInstance(), MusicPlayService.class);
        intent.putExtra(KEY_CMD, CMD_PAUSE);
        BaseApplication.getInstance().startService(intent);
    }

    public static void resume() {
        playAt(MusicPlayService.indexOf(currentMusic));
    }

    /**
     * Offset 0 tells skip that a song finished: REPEAT replays it, and the other modes treat it as
     * +1.
     */
    protected static void skipAfterCompletion() {
        Intent intent = new Intent(BaseApplication.getInstance(), MusicPlayService.class);
        intent.putExtra(KEY_CMD, CMD_SKIP);
        intent.putExtra(KEY_PARAM, 0);
        BaseApplication.getInstance().startService(intent);
    }

    /**
     * A negative offset moves backward and makes listeners get onPrevious.
     */
    public static void previous() {
        Intent intent = new Intent(BaseApplication.getInstance(), MusicPlayService.class);
        intent.putExtra(KEY_CMD, CMD_SKIP);
        intent.putExtra(KEY_PARAM, -1);
        BaseApplication.getInstance().startService(intent);
    }

    private void requestAudioFocus() {
        // A denied request leaves focusRequested false, so the next call asks again.
        if (!focusRequested) {
            focusRequested = audioManager.requestAudioFocus(focusListener,
                    AudioManager.STREAM_MUSIC,
                    AudioManager.AUDIOFOCUS_GAIN) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
        }
    }

    public static void shutdown() {
        // The pause notifies listeners before stopService ends the Service; the static player and
        // playlist live on in the process.
        MusicPlayer p = player;
        if (p != null) {
            p.pause();
        }
        Intent intent = new Intent(BaseApplication.getInstance(), MusicPlayService.class);
        BaseApplication.getInstance().stopService(intent);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null allows no binding; clients reach the Service only through startService
        // Intents.
        return null;
    }

    public void onCreate() {
        super.onCreate();
        // Set before any onStartCommand runs, because the focus commands need it.
        this.audioManager = (AudioManager) MusicPlayService.this.getSystemService(Context.AUDIO_SERVICE);
    }

    public int onStartCommand(Intent intent, int flags, int startId) {
        // The system may pass a null Intent on restart; a missing cmd reads as -1, which matches
        // no case, so the Intent is ignored.
        if (intent != null) {
            int cmd = intent.getIntExtra(KEY_CMD, -1);
            switch (cmd) {
                case CMD_PLAY:
                    // A null Music here makes startPlayback replay the current song.
                    startPlayback(intent.getParcelableExtra(KEY_PARAM));
                    break;
                case CMD_PAUSE:
                    pause();
                    break;
                case CMD_SKIP:
                    skip(intent.getIntExtra(KEY_PARAM, 0));
                    break;
                case CMD_REQUEST_FOCUS:
                    requestAudioFocus();
                    break;
                case CMD_STOP:
                    abandonFocus();
                    break;
                case CMD_ADD_MUSICS:
                    ArrayList arrayList = intent.getParcelableArrayListExtra(KEY_PARAM);
                    // The service-side version of enqueueMusics, run in answer to CMD_ADD_MUSICS.
                    enqueueMusicsInternal(arrayList);
                    break;
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    public static void updateCurrentLyric(String lyric) {
        // A current song must exist; the whole song is saved again as JSON so that restoreState
        // gets the new lyric.
        MusicPlayService.getCurrentMusic().setLyric(lyric);
        PreferenceUtils.putString(AppConfig.getUserId() + "_music_playing", JsonUtils.toJson(currentMusic));
    }

    /**
     * Wraps one MediaPlayer, takes all four of its callbacks, tracks the async prepare and passes
     * each event to the listeners.
     */
    private static class MusicPlayer implements MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener, MediaPlayer.OnSeekCompleteListener, MediaPlayer.OnCompletionListener {

        private MediaPlayer mediaPlayer;
        /**
         * While playing, each message saves the position and posts the next one a second later;
         * start sends the first message, and pause and completion remove the pending one.
         */
        private Handler progressHandler = new Handler() {
            @Override
            public void dispatchMessage(Message msg) {
                super.dispatchMessage(msg);
                // Reads the static player field, which holds this instance once getPlayer has
                // stored it.
                PreferenceUtils.putInt(AppConfig.getUserId() + "_music_playing_progress", MusicPlayService.player.getPosition());
                // Removing before posting keeps at most one tick pending.
                progressHandler.removeMessages(0);
                progressHandler.sendEmptyMessageDelayed(0, 1000);
            }
        };
        /**
         * The song loaded in the MediaPlayer; play compares ids with it to choose between a new
         * prepare and a plain start.
         */
        private Music currentMusic;
        /**
         * preparing is true from prepareAsync until onPrepared, the span in which
         * MediaPlayer.pause is not allowed; pauseOnPrepared records a pause asked for in that
         * span.
         */
        private boolean preparing;
        private boolean pauseOnPrepared;

        public MediaPlayer getMediaPlayer() {
            return mediaPlayer;
        }

        public MusicPlayer() {
            if (mediaPlayer == null) {
                // The new MediaPlayer reports prepare, error, seek and completion events to this
                // object.
                mediaPlayer = new MediaPlayer();
                mediaPlayer.setOnPreparedListener(this);
                mediaPlayer.setOnErrorListener(this);
                mediaPlayer.setOnSeekCompleteListener(this);
                mediaPlayer.setOnCompletionListener(this);
            }
        }

        public boolean isPlaying() {
            return this.mediaPlayer.isPlaying();
        }

        public void pause() {
            // During a prepare the pause is only recorded, and onPrepared then skips start;
            // listeners hear onPause either way.
            if (preparing) {
                pauseOnPrepared = true;
            } else {
                this.mediaPlayer.pause();
            }
            progressHandler.removeMessages(0);
            synchronized (lock) {
                for (int i = 0; i < getListeners().size(); i++) {
                    getListeners().get(i).onPause(mediaPlayer, currentMusic);
                }
            }
        }

        public void reset() {
            // Returns the MediaPlayer to idle and forgets the song, so the next play of any song
            // prepares again.
            if (mediaPlayer != null)
                this.mediaPlayer.reset();
            currentMusic = null;
        }

        public void start() {
            this.mediaPlayer.start();
            progressHandler.removeMessages(0);
            // The first progress tick is sent at once, so progress is saved from the start of
            // playback.
            progressHandler.sendEmptyMessage(0);
            synchronized (lock) {
                for (int i = 0; i < getListeners().size(); i++) {
                    getListeners().get(i).onStart(mediaPlayer, currentMusic);
                }
            }
        }

        public void onCompletion(MediaPlayer mp) {
            progressHandler.removeMessages(0);
            synchronized (lock) {
                for (int i = 0; i < getListeners().size(); i++) {
                    getListeners().get(i).onCompletion(mp, currentMusic);
                }
            }
            // After listeners hear of the completion, the Service picks the next song with offset
            // 0.
            MusicPlayService.skipAfterCompletion();
        }

        public boolean onError(MediaPlayer mp, int what, int extra) {
            // Saves the position at the error, so a later restoreState seeks back to it.
            PreferenceUtils.putInt(AppConfig.getUserId() + "_music_playing_progress", getPosition());
            synchronized (lock) {
                for (int i = 0; i < getListeners().size(); i++) {
                    getListeners().get(i).onPlayError(mp, what, extra, currentMusic);
                }
            }
            // Clearing the song makes the next play of it prepare again.
            this.currentMusic = null;
            // Returning true tells MediaPlayer the error is handled, so it does not go on to call
            // onCompletion.
            return true;
        }

        public void onPrepared(MediaPlayer mp) {
            synchronized (lock) {
                for (int i = 0; i < getListeners().size(); i++) {
                    getListeners().get(i).onPrepared(mp, currentMusic);
                }
            }
            preparing = false;
            // A pending seek wins over start: the song is seeked and stays unstarted, and
            // onSeekComplete starts it only if it is already playing. pauseOnPrepared is cleared
            // whichever branch runs.
            if (pendingProgress > 0) {
                seekTo(pendingProgress);
                pendingProgress = 0;
            } else if (!pauseOnPrepared) {
                start();
            }
            pauseOnPrepared = false;
        }

        public void onSeekComplete(MediaPlayer mp) {
            // Saves the reached position at once, without waiting for the next progress tick.
            PreferenceUtils.putInt(AppConfig.getUserId() + "_music_playing_progress", getPosition());
            synchronized (lock) {
                for (int i = 0; i < getListeners().size(); i++) {
                    getListeners().get(i).onSeekComplete(mp, currentMusic);
                }
            }
            // Calling start again restarts the progress ticks and sends onStart again.
            if (mediaPlayer.isPlaying()) {
                start();
            }
        }

        public void play(Music music) {
            // A null song or a null url does nothing.
            if (music != null && music.url != null) {
                // A new id is announced, loaded and prepared asynchronously, and onPrepared starts
                // it. The same id only calls start, so it resumes from the current position, not
                // from 0.
                if (this.currentMusic == null || !music.getId().equals(this.currentMusic.getId())) {
                    synchronized (lock) {
                        for (int i = 0; i < getListeners().size(); i++) {
                            getListeners().get(i).onMusicChanged(music);
                        }
                    }
                    try {
                        this.mediaPlayer.reset();
                        this.mediaPlayer.setDataSource(music.url);
                        this.mediaPlayer.prepareAsync();
                        // If setDataSource or prepareAsync throws, the exception is only printed;
                        // the reset has already run, and the flags and currentMusic keep their old
                        // values.
                        this.preparing = true;
                        this.pauseOnPrepared = false;
                        this.currentMusic = music;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    this.start();
                }
            }
        }

        public void seekTo(int duration) {
            // The position in milliseconds is saved before the seek completes, and onSeekComplete
            // saves it again.
            this.mediaPlayer.seekTo(duration);
            PreferenceUtils.putInt(AppConfig.getUserId() + "_music_playing_progress", duration);
        }

        public int getPosition() {
            return mediaPlayer.getCurrentPosition();
        }
    }


    /**
     * 获取当前播放歌曲的Index
     */

    public static int currentIndex() {
        // -1 when no song is current or the current song is not in the playlist.
        return indexOf(MusicPlayService.currentMusic);
    }

    /**
     * skip reads the mode: LOOP wraps at both ends, RANDOM picks any index, REPEAT replays a
     * finished song, and ORDER steps without wrapping.
     */
    public static enum PlayMode {
        LOOP(0),
        RANDOM(1),
        REPEAT(2),
        ORDER(3);

        private int code;

        PlayMode(int c) {
            this.code = c;
        }

        static PlayMode getDefault() {
            return LOOP;
        }
    }

    /**
     * Song data that travels in Intents as a Parcelable and is saved to preferences as JSON.
     */
    public static class Music implements Parcelable {

        private String id;
        private String title;
        private String artist;
        private String albumId;
        private String url;
        private String lyric;
        private String album;
        private String cover;
        private String duration;

        public Music() {
        }

        public String getLyric() {
            return lyric;
        }

        public String getArtist() {
            return artist;
        }

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getUrl() {
            return url;
        }

        public String getAlbum() {
            return album;
        }

        public String getCover() {
            return cover;
        }


        public String getDuration() {
            return duration;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The order must match the reading constructor field by field; swapping two writes
            // would put values into the wrong fields.
            dest.writeString(id);
            dest.writeString(title);
            dest.writeString(albumId);
            dest.writeString(url);
            dest.writeString(artist);
            dest.writeString(album);
            dest.writeString(duration);
            dest.writeString(cover);
            dest.writeString(lyric);
        }

        protected Music(Parcel in) {
            id = in.readString();
            title = in.readString();
            albumId = in.readString();
            url = in.readString();
            artist = in.readString();
            album = in.readString();
            duration = in.readString();
            cover = in.readString();
            lyric = in.readString();

        }

        /**
         * Parcel needs this static CREATOR to rebuild Music from Intent extras.
         */
        public static final Creator<Music> CREATOR = new Creator<Music>() {
            @Override
            public Music createFromParcel(Parcel in) {
                return new Music(in);
            }

            @Override
            public Music[] newArray(int size) {
                return new Music[size];
            }
        };

        public String getAlbumId() {
            return albumId;
        }



        public void setLyric(String lyric) {
            this.lyric = lyric;
        }

        public void setArtist(String artist) {
            this.artist = artist;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setAlbum(String album) {
            this.album = album;
        }

        public void setCover(String cover) {
            this.cover = cover;
        }

        public void setDuration(String duration) {
            this.duration = duration;
        }

        public void setAlbumId(String albumId) {
            this.albumId = albumId;
        }
    }


    private void abandonFocus() {
        // The flag is cleared so the next startPlayback asks for focus again.
        focusRequested = false;
        audioManager.abandonAudioFocus(focusListener);
    }

    public static void addListener(MusicPlayListener listener) {
        synchronized (lock) {
            // A listener already in the list, by equals, is not added twice.
            if (!getListeners().contains(listener)) {
                getListeners().add(listener);
            }
        }
    }

    /**
     * 获取播放模式
     */
    public static PlayMode getPlayMode() {
        return playMode;
    }

    /**
     * 设置播放模式
     *
     * @param mode 播放模式
     */
    public static void setPlayMode(PlayMode mode) {
        MusicPlayService.playMode = mode;
    }

    public static int indexOfId(String id) {
        // Linear scan that returns the first match; a null id gives -1.
        if (id != null) {
            for (int i = 0; i < getPlaylist().size(); i++) {
                if (id.equals(getPlaylist().get(i).getId())) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * index of music in play list
     *
     * @param music
     * @return index, or -1 if absent
     */
    public static int indexOf(Music music) {
        if (music == null) {
            return -1;
        }
        return indexOfId(music.getId());
    }

    /**
     * 根据播放模式按偏移量切换歌曲
     *
     * @param frames 偏移的歌曲数，0 表示当前歌曲播放完成
     */
    private void skip(int frames) {
        // An empty playlist does nothing, and listeners are not told.
        if (getPlaylist().size() == 0) {
            return;
        }
        int index;
        // REPEAT only holds the index when a song finishes (0); next and previous in REPEAT fall
        // through to the LOOP branch.
        if (MusicPlayService.playMode == PlayMode.REPEAT && frames == 0) {
            index = MusicPlayService.indexOf(currentMusic);
        } else if (MusicPlayService.playMode == PlayMode.RANDOM) {
            // Ignores the direction: with 5 songs, Math.random() in [0, 1) times 5, cut to an int,
            // gives 0 to 4, and the current song may be picked again.
            index = (int) ((double) getPlaylist().size() * Math.random());
        } else if (MusicPlayService.playMode == PlayMode.ORDER) {
            // No wrap: from the last of 5 songs (index 4), +1 gives 5, and from index 0, -1 gives
            // -1; both are out of range, so nothing plays.
            index = MusicPlayService.indexOf(currentMusic) + (frames == 0 ? 1 : frames);
        } else {
            int frameSkip = frames;
            if (frames == 0) {
                frameSkip = 1;
            }
            // Adding the size keeps the sum non-negative before %: with 5 songs at index 0, -1
            // gives (0 - 1 + 5) % 5 = 4; a current song absent from the list gives (-1 + 1 + 5) %
            // 5 = 0.
            index = (MusicPlayService.indexOf(currentMusic) + frameSkip + getPlaylist().size()) % getPlaylist().size();
        }
        // When this is false, listeners are still told, but nothing starts.
        boolean play = index >= 0 && index < getPlaylist().size();
        synchronized (lock) {
            for (int i = 0; i < getListeners().size(); i++) {
                // Offset 0 counts as forward.
                if (frames >= 0) {
                    getListeners().get(i).onNext(play);
                } else {
                    getListeners().get(i).onPrevious(play);
                }
            }
        }
        if (play) {
            // Called directly because skip already runs on the Service.
            startPlayback(getPlaylist().get(index));
        }
    }


    /**
     * @param music 要播放的歌曲
     */
    public static void playMusic(Music music) {
        Intent intent = new Intent(BaseApplication.getInstance(), MusicPlayService.class);
        intent.putExtra(KEY_CMD, CMD_PLAY);
        // Music is Parcelable, so it travels in the Intent; onStartCommand takes it under
        // CMD_PLAY.
        intent.putExtra(KEY_PARAM, music);
        BaseApplication.getInstance().startService(intent);
    }

    private void startPlayback(Music param) {
        // Focus is asked for first, and playback goes on even if it is denied.
        requestAudioFocus();
        if (param != null)
            MusicPlayService.currentMusic = param;
        getPlayer().play(MusicPlayService.currentMusic);
        // The song is saved as the one playing and its saved progress reset to 0; restoreState has
        // already put the progress it needs into pendingProgress.
        PreferenceUtils.putString(AppConfig.getUserId() + "_music_playing", JsonUtils.toJson(MusicPlayService.currentMusic));
        PreferenceUtils.putInt(AppConfig.getUserId() + "_music_playing_progress", 0);
    }

    /**
     * 拖动到当前进度
     *
     * @param progress 播放位置
     */
    public static void seekTo(int progress) {
        MusicPlayService.getPlayer().seekTo(progress);
    }

    /**
     * 根据索引播放
     *
     * @param index 歌单中的索引
     */
    public static void playAt(int index) {
        // Negative becomes 0 and above the size becomes size - 1, but an index equal to the size
        // is kept and then dropped by the check below: with 3 songs, -1 plays 0, 5 plays 2, 3
        // plays nothing, and an empty list plays nothing.
        index = index < 0 ? 0 : index > MusicPlayService.getPlaylist().size() ? MusicPlayService.getPlaylist().size() - 1 : index;
        if (index < MusicPlayService.getPlaylist().size()) {
            MusicPlayService.playMusic(MusicPlayService.getPlaylist().get(index));
        }
    }

    public static void removeListener(MusicPlayListener obj) {
        synchronized (lock) {
            getListeners().remove(obj);
        }
    }


    public static void clearPlaylist(boolean stopPlayer) {
        synchronized (lock) {
            if (stopPlayer) {
                // The reset makes MusicPlayer forget its song; the static currentMusic stays set.
                getPlayer().reset();
            }
            getPlaylist().clear();
            getMusicDatabase().clear();
        }
    }

    public static boolean isCurrent(String id) {
        // false when nothing is current; otherwise id must be non-null.
        return MusicPlayService.getCurrentMusic() == null ? false : id.equals(MusicPlayService.getCurrentMusic().getId());
    }

    public static void enqueueMusics(ArrayList<Music> musics) {
        // Songs whose ids are already in the playlist are removed from the caller's list and put
        // into duplicates; i-- checks again the element that moved into the freed slot. With
        // playlist [A] and input [A, A, B], both As go to duplicates and only B is added, because
        // the check is against the playlist, not within the batch.
        ArrayList<Music> duplicates = new ArrayList<>();
        for (int i = 0; i < musics.size(); i++) {
            if (indexOf(musics.get(i)) != -1) {
                Music duplicate = musics.remove(i);
                duplicates.add(duplicate);
                i--;
            }
        }
        getPlaylist().addAll(musics);
        getMusicDatabase().saveAll(musics);
        synchronized (lock) {
            // Listeners get the added songs and the skipped ones.
            for (int j = 0; j < getListeners().size(); j++) {
                getListeners().get(j).onPlayListChanged(musics, duplicates);
            }
        }
    }

    private void enqueueMusicsInternal(ArrayList<Music> musics) {
        ArrayList<Music> duplicates = new ArrayList<>();
        for (int i = 0; i < musics.size(); i++) {
            if (indexOf(musics.get(i)) != -1) {
                Music duplicate = musics.remove(i);
                duplicates.add(duplicate);
                i--;
            }
        }
        getPlaylist().addAll(musics);
        getMusicDatabase().saveAll(musics);
        synchronized (lock) {
            for (int j = 0; j < getListeners().size(); j++) {
                getListeners().get(j).onPlayListChanged(musics, duplicates);
            }
        }
    }

    public static void requestFocus(Context context) {
        Intent intent = new Intent(context, MusicPlayService.class);
        intent.putExtra(KEY_CMD, CMD_REQUEST_FOCUS);
        // The focus request runs on the Service, which holds the AudioManager.
        context.startService(intent);
    }

    public static void setMusicDatabase(MusicStore musicDatabase) {
        // Later calls to getMusicDatabase return this store.
        MusicPlayService.musicDatabase = musicDatabase;
    }

    public static void stopPlayback(Context context) {
        Intent intent = new Intent(context, MusicPlayService.class);
        intent.putExtra(KEY_CMD, CMD_STOP);
        // CMD_STOP only gives up audio focus; the player keeps its state.
        context.startService(intent);
    }
}
