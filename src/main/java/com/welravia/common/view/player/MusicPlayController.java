package com.welravia.common.view.player;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import app.main.R;

import com.welravia.common.service.MusicPlayService;
import com.welravia.common.service.MusicPlayService.Music;
import com.welravia.common.service.MusicPlayService.PlayMode;
import com.welravia.common.service.listener.MusicPlayListener;
import com.welravia.common.util.AsyncImageLoader;
import com.welravia.common.util.AsyncImageLoader.ImageCallback;
import com.welravia.common.util.AsyncImageLoader.ImageRequest;
import com.welravia.common.util.BitmapUtil;
import com.welravia.common.util.DateTimeUtils;
import com.welravia.common.util.JsonUtils;
import com.welravia.common.view.callbacks.PlayerActionListener;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Music play controller view
 * 
 */
public class MusicPlayController extends LinearLayout implements MusicPlayListener, OnClickListener, OnSeekBarChangeListener, ImageCallback {

	/**
	 * Listener notified when the controller has been filled with a music's data
	 */
	public interface OnInitListener {

		/**
		 * @param view
		 *            The controller view
		 * @param music
		 *            The music now shown
		 */
		void onInitialized(MusicPlayController view, Music music);

	}

	/** Previous button, display previous music record */
	private ImageView prevButton;

	/** Next button, display next music record */
	private ImageView nextButton;

	/** Play button, show media state icon */
	private ImageView playButton;

	/** Image button, show play mode icon */
	private ImageView modeButton;

	/** Album image, show current playing music album image */
	private ImageView albumImage;

	/** Favorite button */
	private ImageView favoriteButton;

	/** Display current playing music name */
	private TextView nameText;

	/** Music author */
	private TextView authorText;

	/** Current play time, update when progress has changed */
	private TextView currentTimeText;

	/** End play time */
	private TextView endTimeText;

	/** SeekBar, display current play progress */
	private SeekBar progressBar;

	/** Show lrc */
	private LyricView lyricView;

	/** Async image loader */
	private AsyncImageLoader imageLoader;

	/** Media player */
	MediaPlayer mediaPlayer;

	/** Click listener */
	private PlayerActionListener clickListener;

	/** Initialize listener */
	private OnInitListener initListener;

	/** Timer, used to update play progress state */
	private Timer progressTimer;

	/** Timer task, used to update play progress state */
	private TimerTask progressTask;

	/** Play image resource */
	private int playImageRes = R.drawable.music_play_controller_play_1;

	/** Pause image resource */
	private int pauseImageRes = R.drawable.music_play_controller_pause_1;

	/** Random mode image resource */
	private int randomModeImageRes = R.drawable.music_play_controller_play_mode_random;

	/** Repeat mode image resource */
	private int repeatModeImageRes = R.drawable.music_play_controller_play_mode_repeat;

	/** Loop mode image resource */
	private int loopModeImageRes = R.drawable.music_play_controller_play_mode_loop;

	/** Favorite image resource */
	private int favoriteImageRes = R.drawable.music_play_controller_favorite;

	/** NO Favorite image resource */
	private int favoriteNoImageRes = R.drawable.music_play_controller_favorite_no;

	/** Is favorite */
	private boolean favorite;

	/** Progress handler, used to update play progress state on the UI thread */
	Handler progressHandler = new Handler() {

		// Created with the no-argument constructor, this Handler is bound to the thread that
		// builds the view. Ticks posted from the Timer thread are therefore handled on that
		// thread, which is the only one allowed to touch the views.
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			if (progressTimer != null && progressBar != null) {
				// A tick posted while stopProgressUpdates runs can still arrive here. The timer
				// check keeps such a late tick from moving the bar once updates are stopped.
				// Progress is in milliseconds, matching the max set from getDuration.
				progressBar.setProgress(mediaPlayer.getCurrentPosition());
			}

			// The lyrics scroll only while playing. Each tick moves the offset up by one scroll
			// step, so at the 100 ms period that is ten steps per second.
			if (mediaPlayer.isPlaying() && lyricView != null) {
				lyricView.setOffsetY(lyricView.getOffsetY() - lyricView.getScrollStep());
				lyricView.updateIndex(mediaPlayer.getCurrentPosition());
				lyricView.invalidate();
			}

			// With neither view in the layout there is nothing to refresh, so the timer stops
			// itself.
			if (progressBar == null && lyricView == null) {
				stopProgressUpdates();
			}
		}

	};

	/**
	 * @param context
	 *            The context
	 */
	public MusicPlayController(Context context) {
		this(context, null);
	}

	/**
	 * @see com.welravia.common.service.listener.MusicPlayListener#onPrepared(android.media.MediaPlayer,
	 *      com.welravia.common.service.MusicPlayService.Music)
	 */
	@Override
	public void onPrepared(MediaPlayer mp, Music music) {
		setCurrentTime(DateTimeUtils.formatMillisAsMinutesSeconds(mp.getCurrentPosition()));
		setEndTime(DateTimeUtils.formatMillisAsMinutesSeconds(mp.getDuration()));

		if (progressBar != null) {
			progressBar.setMax(mp.getDuration());
			progressBar.setProgress(mp.getCurrentPosition());
		}
	}

	/**
	 * @return Returns the favoriteImageRes.
	 */
	public int getImageResFavorite() {
		return favoriteImageRes;
	}

	/**
	 * @return Returns the favoriteNoImageRes.
	 */
	public int getImageResFavoriteNo() {
		return favoriteNoImageRes;
	}

	/**
	 * @return Returns the pauseImageRes.
	 */
	public int getImageResPause() {
		return pauseImageRes;
	}

	/**
	 * @return Returns the playImageRes.
	 */
	public int getImageResPlay() {
		return playImageRes;
	}

	/**
	 * @return Returns the loopModeImageRes.
	 */
	public int getImageResPlayModeLoop() {
		return loopModeImageRes;
	}

	/**
	 * @return Returns the randomModeImageRes.
	 */
	public int getImageResPlayModeRandom() {
		return randomModeImageRes;
	}

	/**
	 * @return Returns the repeatModeImageRes.
	 */
	public int getImageResPlayModeRepeat() {
		return repeatModeImageRes;
	}

	/**
	 * Get layout resource, can override this method to replace current using
	 * layout. <BR>
	 * The layout resource can minus some or extends some view, but can't
	 * replace the media player controller view, because the controller view
	 * separate from layout, the view create and bind event in controller.
	 * 
	 * @return Layout id, default is R.layout.view_music_play_controller
	 */
	public int getLayoutRes() {
		return R.layout.view_music_play_controller;
	}

	/**
	 * @return the click listener, default is null
	 * @see #setOnMusicPlayControllerClickListener(PlayerActionListener)
	 */
	public PlayerActionListener getOnMusicPlayControllerClickListener() {
		return clickListener;
	}

	/**
	 * @return the initListener, default is null
	 * @see #setOnMusicPlayControllerInitListener(OnInitListener)
	 */
	public OnInitListener getOnMusicPlayControllerInitListener() {
		return initListener;
	}

	/**
	 * @see android.view.View#onAttachedToWindow()
	 */
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Registering here and removing in onDetachedFromWindow limits callbacks to the time the
		// view is on screen. The player is fetched again on each attach.
		MusicPlayService.addListener(this);
		mediaPlayer = MusicPlayService.getMediaPlayer();
		// Must follow getMediaPlayer, since initPaint returns early while mediaPlayer is null.
		initPaint();
	}

	/**
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {

		if (v.getId() == R.id.prev) {
			if (clickListener != null) {
				clickListener.onPrevClick(this, v);
			}

			MusicPlayService.previous();

		} else if (v.getId() == R.id.next) {

			if (clickListener != null) {
				clickListener.onNextClick(this, v);
			}

			MusicPlayService.next();

		} else if (v.getId() == R.id.play) {
			if (clickListener != null) {
				// The listener receives the state before the toggle. isPlaying is read again
				// afterwards to choose between pause and resume.
				clickListener.onPlayClick(this, v, MusicPlayService.isPlaying());
			}
			if (MusicPlayService.isPlaying()) {
				MusicPlayService.requestPause();
			} else {
				MusicPlayService.resume();
			}
		} else if (v.getId() == R.id.mode) {
			// Cycles RANDOM to REPEAT to LOOP and back to RANDOM. Any other mode goes to RANDOM.
			// The icon changes before the service is told.
			PlayMode oldMode = MusicPlayService.getPlayMode();
			PlayMode newMode;

			if (oldMode == PlayMode.RANDOM) {
				newMode = PlayMode.REPEAT;
				modeButton.setImageResource(repeatModeImageRes);

			} else if (oldMode == PlayMode.REPEAT) {
				newMode = PlayMode.LOOP;
				modeButton.setImageResource(loopModeImageRes);

			} else {
				newMode = PlayMode.RANDOM;
				modeButton.setImageResource(randomModeImageRes);
			}

			if (clickListener != null) {
				clickListener.onPlayModeChanged(this, v, oldMode, newMode);
			}

			MusicPlayService.setPlayMode(newMode);

		} else if (v.getId() == R.id.favorite) {
			// Only notifies the listener. The favorite flag and icon change only through
			// setFavorite.
			if (clickListener != null) {
				clickListener.onFavoriteClick(this, v);
			}
		}
	}

	/**
	 * @see com.welravia.common.service.listener.MusicPlayListener#onCompletion(android.media.MediaPlayer,
	 *      com.welravia.common.service.MusicPlayService.Music)
	 */
	@Override
	public void onCompletion(MediaPlayer mp, Music music) {
		// Ticks stop, and the bar stays at its last position.
		stopProgressUpdates();
	}

	/**
	 * @see android.view.View#onDetachedFromWindow()
	 */
	@Override
	protected void onDetachedFromWindow() {
		MusicPlayService.removeListener(this);
		stopProgressUpdates();
		super.onDetachedFromWindow();
	}

	/**
	 * @see com.welravia.common.service.listener.MusicPlayListener#onMusicChanged(com.welravia.common.service.MusicPlayService.Music)
	 */
	@Override
	public void onMusicChanged(Music music) {
		setName(music.getTitle());
		setAuthor(music.getAlbumId());
		// The lyric field carries the list's song as JSON; its singlelyric is the song's lyric file.
		// A song without one shows no lyric.
		com.welravia.sem.module.car.model.Music song = JsonUtils.fromJsonOrNull(music.getLyric(), com.welravia.sem.module.car.model.Music.class);
		setLrc(song != null && song.getLyric() != null ? song.getLyric() : "");
		setImage(music.getCover());
		// This assumes the layout contains R.id.progress. Max stays 0 until onPrepared supplies the
		// duration.
		progressBar.setProgress(0);
		progressBar.setMax(0);

		if (initListener != null) {
			initListener.onInitialized(this, music);
		}
	}

	/**
	 * @see com.welravia.common.service.listener.MusicPlayListener#onStart(android.media.MediaPlayer,
	 *      com.welravia.common.service.MusicPlayService.Music)
	 */
	@Override
	public void onStart(MediaPlayer mp, Music music) {
		// While playing, the button shows the pause image. Ticks are (re)started from here,
		// including from initPaint.
		playButton.setImageResource(pauseImageRes);
		startProgressUpdates();
	}

	/**
	 * @see com.welravia.common.service.listener.MusicPlayListener#onPlayError(android.media.MediaPlayer,
	 *      int, int, com.welravia.common.service.MusicPlayService.Music)
	 */
	@Override
	public void onPlayError(MediaPlayer mp, int what, int extra, Music music) {
		playButton.setImageResource(playImageRes);
		stopProgressUpdates();
	}

	/**
	 * @see com.welravia.common.service.listener.MusicPlayListener#onPlayListChanged(java.util.ArrayList,
	 *      java.util.ArrayList)
	 */
	@Override
	public void onPlayListChanged(ArrayList<Music> oldList, ArrayList<Music> playList) {

	}

	/**
	 * @see com.welravia.common.service.listener.MusicPlayListener#onPlayStateChanged(boolean)
	 */
	@Override
	public void onPlayStateChanged(boolean isPlaying) {

	}

	/**
	 * @see com.welravia.common.service.listener.MusicPlayListener#onPause(android.media.MediaPlayer,
	 *      com.welravia.common.service.MusicPlayService.Music)
	 */
	@Override
	public void onPause(MediaPlayer mp, Music music) {
		// A paused track shows the play image with no ticks running.
		playButton.setImageResource(playImageRes);
		stopProgressUpdates();

	}

	/**
	 * @see com.welravia.common.service.listener.MusicPlayListener#onShuffleChanged(boolean)
	 */
	@Override
	public void onShuffleChanged(boolean shuffle) {

	}

	/**
	 * @see com.welravia.common.service.listener.MusicPlayListener#onSeekComplete(android.media.MediaPlayer,
	 *      com.welravia.common.service.MusicPlayService.Music)
	 */
	@Override
	public void onSeekComplete(MediaPlayer mp, Music music) {
		progressBar.setProgress(mp.getCurrentPosition());
	}

	/**
	 * @see android.widget.SeekBar.OnSeekBarChangeListener#onProgressChanged(android.widget.SeekBar,
	 *      int, boolean)
	 */
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// Fires for user drags and for setProgress from ticks alike, so the time label follows
		// both.
		setCurrentTime(DateTimeUtils.formatMillisAsMinutesSeconds(progress));
	}

	/**
	 * @see android.widget.SeekBar.OnSeekBarChangeListener#onStartTrackingTouch(android.widget.SeekBar)
	 */
	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {

	}

	/**
	 * @see android.widget.SeekBar.OnSeekBarChangeListener#onStopTrackingTouch(android.widget.SeekBar)
	 */
	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		// Seeking happens only on release, so a drag seeks once, in milliseconds.
		MusicPlayService.seekTo(seekBar.getProgress());
	}

	/**
	 * @param author
	 *            The author to show
	 * @see #setAuthor(CharSequence)
	 */
	public void setAuthor(CharSequence author) {
		if (authorText != null) {
			authorText.setText(author);
		}
	}

	/**
	 * @param currentTime
	 *            the currentTime to set
	 * @see #setCurrentTime(CharSequence)
	 */
	public void setCurrentTime(CharSequence currentTime) {
		if (currentTimeText != null) {
			currentTimeText.setText(currentTime);
		}
	}

	/**
	 * @param endTime
	 *            the endTime to set
	 * @see #setEndTime(CharSequence)
	 */
	public void setEndTime(CharSequence endTime) {
		if (endTimeText != null) {
			endTimeText.setText(endTime);
		}
	}

	/**
	 * @param favorite
	 *            The favorite to set
	 * @see #setFavorite(boolean)
	 */
	public void setFavorite(boolean favorite) {
		this.favorite = favorite;
		if (favoriteButton != null) {
			if (favorite) {
				favoriteButton.setImageResource(favoriteImageRes);
			} else {
				favoriteButton.setImageResource(favoriteNoImageRes);
			}
		}
	}

	/**
	 * @return Whether the current music is marked as favorite
	 */
	public boolean isFavorite() {
		return favorite;
	}

	/**
	 * @param imageRequest
	 * @see com.welravia.common.util.AsyncImageLoader.ImageCallback#onImageLoaded(com.welravia.common.util.AsyncImageLoader.ImageRequest)
	 */
	@Override
	public void onImageLoaded(ImageRequest imageRequest) {
		// Results that arrive asynchronously take the same path as an immediate result.
		setImage(imageRequest.drawable);
	}

	/**
	 * @param imagePath
	 *            The path of the image to load and show
	 */
	public void setImage(String imagePath) {
		// Whatever loadImage returns is shown now, and a later onImageLoaded callback replaces it.
		// A null result clears the image and the background.
		setImage(imageLoader.loadImage(new ImageRequest(imagePath)));
	}

	/**
	 * @param favoriteImageRes
	 *            The favoriteImageRes to set.
	 */
	public void setImageResFavorite(int favoriteImageRes) {
		this.favoriteImageRes = favoriteImageRes;
	}

	/**
	 * @param favoriteNoImageRes
	 *            The favoriteNoImageRes to set.
	 */
	public void setImageResFavoriteNo(int favoriteNoImageRes) {
		this.favoriteNoImageRes = favoriteNoImageRes;
	}

	/**
	 * @param pauseImageRes
	 *            The pauseImageRes to set.
	 */
	public void setImageResPause(int pauseImageRes) {
		this.pauseImageRes = pauseImageRes;
	}

	/**
	 * @param playImageRes
	 *            The playImageRes to set.
	 */
	public void setImageResPlay(int playImageRes) {
		this.playImageRes = playImageRes;
	}

	/**
	 * @param loopModeImageRes
	 *            The loopModeImageRes to set.
	 */
	public void setImageResPlayModeLoop(int loopModeImageRes) {
		this.loopModeImageRes = loopModeImageRes;
	}

	/**
	 * @param randomModeImageRes
	 *            The randomModeImageRes to set.
	 */
	public void setImageResPlayModeRandom(int randomModeImageRes) {
		this.randomModeImageRes = randomModeImageRes;
	}

	/**
	 * @param repeatModeImageRes
	 *            The repeatModeImageRes to set.
	 */
	public void setImageResPlayModeRepeat(int repeatModeImageRes) {
		this.repeatModeImageRes = repeatModeImageRes;
	}

	/**
	 * 同步读取LRC歌词
	 *
	 * @param lrcName
	 *            歌词文件名
	 */
	public void setLrc(CharSequence lrcName) {
		if (lyricView != null) {
			final String name = lrcName.toString();
			final LyricView view = lyricView;
			if (name.contains("://")) {
				// A lyric on the server is read off the UI thread, then the view redraws.
				new Thread() {
					@Override
					public void run() {
						try {
							LyricView.readLyric(new URL(name).openStream());
						} catch (IOException e) {
							e.printStackTrace();
						}
						view.postInvalidate();
					}
				}.start();
			} else try {
				// readLyric is static, so lyric data is not tied to this instance. An empty name
				// reads an empty lyric. A failed open is only logged, and the reset below still runs.
				LyricView.readLyric(name.isEmpty() ? new ByteArrayInputStream(new byte[0]) : getContext().getAssets().open(name));
			} catch (IOException e) {
				e.printStackTrace();
			}
			lyricView.resetLyric();
			// Lyrics start 150 below the top, and each 100 ms tick subtracts one scroll step from
			// this offset.
			lyricView.setOffsetY(150);
		}
	}

	/**
	 * @param name
	 *            The name to set
	 * @see #setName(CharSequence)
	 */
	public void setName(CharSequence name) {
		if (nameText != null) {
			nameText.setText(name);
		}
	}

	/**
	 * @param clickListener
	 *            the clickListener to set
	 * @see #getOnMusicPlayControllerClickListener()
	 */
	public void setOnMusicPlayControllerClickListener(PlayerActionListener clickListener) {
		this.clickListener = clickListener;
	}

	/**
	 * @param initListener
	 *            the initListener to set
	 * @see #getOnMusicPlayControllerInitListener()
	 */
	public void setOnMusicPlayControllerInitListener(OnInitListener initListener) {
		this.initListener = initListener;
	}

	/**
	 *
	 * @param context
	 *            The context
	 * @param attrs
	 *            The attribute set
	 */
	public MusicPlayController(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 *
	 * @param context
	 *            The context
	 * @param attrs
	 *            The attribute set
	 * @param defStyle
	 *            The default style to apply to this view.
	 */
	public MusicPlayController(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		init(context, attrs, defStyle);
	}

	/**
	 * Initialize view <BR>
	 *
	 * @param context
	 *            The context
	 * @param attrs
	 *            The attribute set
	 * @param defStyle
	 *            The default style to apply to this view.
	 */
	protected void init(Context context, AttributeSet attrs, int defStyle) {
		imageLoader = new AsyncImageLoader();
		imageLoader.setCallback(this);
		// getLayoutRes may be overridden and runs here from the constructor, so a subclass
		// override runs before the subclass's own fields are initialized.
		inflateLayout(getLayoutRes());
	}

	/**
	 * Initialize media paint to display <BR>
	 * This methods invoke in {@link #onAttachedToWindow()} <BR>
	 */
	protected void initPaint() {
		Music music = MusicPlayService.getCurrentMusic();
		// Without a player or a current music nothing is filled in, and the views keep their
		// layout defaults.
		if (mediaPlayer == null || music == null) {
			return;
		}

		// Order matters: onMusicChanged sets the bar's max to 0, and onPrepared then restores max and
		// position from the player. Swapped, the bar would be left with a max of 0.
		onMusicChanged(music);
		onPrepared(mediaPlayer, music);

		// Ticks start only if playback is already running when the view attaches.
		if (mediaPlayer.isPlaying()) {
			onStart(mediaPlayer, music);
		}
	}

	/**
	 * @param d
	 *            The image drawable
	 */
	private void setImage(Drawable d) {
		if (albumImage != null) {
			albumImage.setImageDrawable(d);
		}

		if (d != null) {
			// The cast requires a BitmapDrawable. Any other Drawable type throws
			// ClassCastException.
			Bitmap b = ((BitmapDrawable) d).getBitmap();
			BitmapUtil.setBackground(b, this);
		} else {
			// A null drawable also clears the background that was derived from the previous cover.
			setBackgroundDrawable(null);
		}
	}

	/**
	 * Inflate the given layout into this view, find the child views and bind
	 * their listeners
	 *
	 * @param layoutId
	 *            The layout resource id
	 */
	public void inflateLayout(int layoutId) {
		// Clearing first lets this be called again to swap layouts. Every view field is looked up
		// again, and an id missing from the layout leaves its field null, which the null-checking
		// setters skip.
		removeAllViews();
		LayoutInflater.from(getContext()).inflate(layoutId, this, true);

		prevButton = (ImageView) findViewById(R.id.prev);
		nextButton = (ImageView) findViewById(R.id.next);
		playButton = (ImageView) findViewById(R.id.play);
		modeButton = (ImageView) findViewById(R.id.mode);
		favoriteButton = (ImageView) findViewById(R.id.favorite);
		albumImage = (ImageView) findViewById(R.id.image);
		nameText = (TextView) findViewById(R.id.name);
		authorText = (TextView) findViewById(R.id.author);
		lyricView = (LyricView) findViewById(R.id.lrc);
		currentTimeText = (TextView) findViewById(R.id.current_time);
		endTimeText = (TextView) findViewById(R.id.end_time);
		progressBar = (SeekBar) findViewById(R.id.progress);

		if (prevButton != null) {
			prevButton.setOnClickListener(this);
		}

		if (nextButton != null) {
			nextButton.setOnClickListener(this);
		}

		if (playButton != null) {
			playButton.setOnClickListener(this);
		}

		if (modeButton != null) {
			modeButton.setOnClickListener(this);
		}

		if (progressBar != null) {
			progressBar.setOnSeekBarChangeListener(this);
		}

		if (favoriteButton != null) {
			favoriteButton.setOnClickListener(this);
		}
	}

	/**
	 * Start progress display update, stopping any running update first
	 */
	private void startProgressUpdates() {
		// Stopping first means at most one timer runs, even when playback is reported again while
		// ticks are active.
		stopProgressUpdates();

		// A cancelled Timer or TimerTask cannot be scheduled again, so each start builds fresh
		// ones.
		progressTimer = new Timer();
		progressTask = new TimerTask() {
			@Override
			public void run() {
				Message msg = new Message();
				msg.what = 1;
				progressHandler.sendMessage(msg);
			}
		};

		// 100 ms keeps lyric scrolling smooth, and those ticks also move the bar. A bar alone
		// needs only one tick per second.
		if (lyricView != null) {
			progressTimer.schedule(progressTask, 0, 100);
		} else if (progressBar != null) {
			progressTimer.schedule(progressTask, 0, 1000);
		} else {
			// Neither view exists, so the just-created timer, whose thread is already started, is
			// cancelled again.
			stopProgressUpdates();
		}
	}

	/**
	 * Stop progress update
	 * 
	 */
	private void stopProgressUpdates() {
		if (progressHandler != null) {
			// Drops ticks already queued. The 1 must match msg.what in the task.
			progressHandler.removeMessages(1);
		}

		if (progressTimer != null) {
			progressTimer.cancel();
			progressTimer = null;
		}

		if (progressTask != null) {
			progressTask.cancel();
			progressTask = null;
		}
	}

}
