/*
 * Builds swipeable track rows whose right-hand group holds favorite and download actions. Each row
 * shows name, singer and cover, plus a play indicator when the track is the one MusicPlayService
 * is playing from this adapter's keyword playlist. The adapter registers with DownloadService on
 * construction. Download events schedule a coalesced notifyDataSetChanged through the handler
 * until unregisterListener is called. Favorite flags are a list parallel to musics by index.
 * setKeyword must be called before any row is bound.
 */
package app.car.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.car.music.store.LocalMusicStore;
import app.user.model.UserInfo;
import com.welravia.common.service.DownloadService;
import com.welravia.common.service.MusicPlayService;
import com.welravia.common.service.listener.DownloadListener;
import com.welravia.common.util.AsyncImageLoader;
import com.welravia.common.util.JsonUtils;
import com.welravia.common.util.PreferenceUtils;
import com.welravia.common.view.GifView;
import com.welravia.common.view.SwipeLayout;
import com.welravia.common.view.adapter.SwipeAdapter;
import com.welravia.sem.module.car.model.Music;
import com.zq.iov.R;

import java.util.ArrayList;

public class MusicListAdapter extends SwipeAdapter implements View.OnClickListener, DownloadListener {

  public static class ViewHolder {
    public ImageView image;
    public TextView name;
    public TextView author;
    public GifView play;
    public ImageView more;
    public LinearLayout leftGroup;
    public LinearLayout rightGroup;
    public TextView favoriteText;
    public TextView downloadText;
    public ImageView favoriteIcon;
    public ImageView downloadIcon;
    public ProgressBar downloadProgress;
  }

  private LayoutInflater inflater;
  private AsyncImageLoader imageLoader = new AsyncImageLoader();
  private String keyword;
  protected ArrayList<Music> musics = new ArrayList<Music>();
  /**
   * Parallel to musics by position and filled with false by the constructor; any list passed to
   * setFavorites must have an entry for every row position.
   */
  private ArrayList<Boolean> favorites;
  /**
   * Stays true unless a stored user is found and that user's type is not "1"; it chooses between
   * the two sets of favorite labels.
   */
  private boolean favoriteEnabled = true;
  /**
   * A track with an entry here is shown as downloaded and its download action is disabled.
   */
  private LocalMusicStore downloadCache;
  private View.OnClickListener itemClickListener;
  /**
   * Used as keys for View.setTag(int, Object), which requires application resource ids as keys.
   */
  public static final int TAG_PARENT = R.id.tag_parent;
  public static final int TAG_POSITION = R.id.tag_position;

  /**
   * Every message, whatever its what value, ends in notifyDataSetChanged after normal dispatch.
   * The no-argument Handler binds to the constructing thread's looper, so the adapter must be
   * created on a looper thread such as the main thread.
   */
  Handler handler = new Handler() {
    @Override
    public void dispatchMessage(Message msg) {
      super.dispatchMessage(msg);

      notifyDataSetChanged();
    }
  };

  public MusicListAdapter(Context context, ArrayList<Music> musics) {
    inflater = LayoutInflater.from(context);
    this.musics = musics;

    favorites = new ArrayList<Boolean>();
    downloadCache = new LocalMusicStore(context);
    // Stays registered with the download service until unregisterListener is called.
    DownloadService.addListener(this);
    for (int i = 0; i < this.musics.size(); i++) {
      favorites.add(false);
    }

    // Favorite labels depend on the stored login; when nothing usable is stored and the parse
    // yields null, favoriteEnabled keeps its default of true.
    String userString = PreferenceUtils.getString("user_login", "");
    UserInfo user = JsonUtils.fromJsonOrNull(userString, UserInfo.class);
    if (user != null) {
      this.favoriteEnabled = "1".equals(user.getUserType());
    }
  }

  @Override
  public int getCount() {
    return musics.size();
  }

  @Override
  public Music getItem(int position) {
    return musics.get(position);
  }

  @Override
  public long getItemId(int position) {
    return 0;
  }

  @Override
  public SwipeLayout createSwipeLayout(int position, SwipeLayout view, ViewGroup parent) {
    ViewHolder holder = null;
    Music item = musics.get(position);
    if (view == null) {
      view = (SwipeLayout) inflater.inflate(R.layout.car_music_play_list_item, parent, false);
      holder = new ViewHolder();
      holder.leftGroup = (LinearLayout) view.findViewById(R.id.group_left);
      holder.rightGroup = (LinearLayout) view.findViewById(R.id.group_right);
      holder.name = (TextView) view.findViewById(R.id.name);
      holder.author = (TextView) view.findViewById(R.id.author);
      holder.image = (ImageView) view.findViewById(R.id.image);
      holder.play = (GifView) view.findViewById(R.id.play);
      holder.more = (ImageView) view.findViewById(R.id.more);
      holder.favoriteText = (TextView) view.findViewById(R.id.favorite);
      holder.downloadText = (TextView) view.findViewById(R.id.download);
      holder.favoriteIcon = (ImageView) view.findViewById(R.id.favorite_icon);
      holder.downloadIcon = (ImageView) view.findViewById(R.id.download_icon);
      holder.downloadProgress = (ProgressBar) view.findViewById(R.id.downloading);
      view.setTag(holder);

      // On first inflation the left group is sized to the parent's measured width, so the main
      // content fills the row and the right action group lies beyond it until the row is swiped.
      holder.leftGroup.getLayoutParams().width = parent.getMeasuredWidth();
      holder.author.setVisibility(View.VISIBLE);
      holder.more.setVisibility(View.VISIBLE);
      holder.rightGroup.setVisibility(View.VISIBLE);

      holder.more.setOnClickListener(this);
      holder.favoriteText.setOnClickListener(this);
      holder.downloadText.setOnClickListener(this);
    }
    else {
      holder = (ViewHolder) view.getTag();
    }

    holder.name.setText(item.getName());
    holder.author.setText(item.getSingerName());
    imageLoader.display(new AsyncImageLoader.ImageRequest(item.getSmallImg()), holder.image, null);
    // keyword must be non-null here. The indicator shows only when the playing playlist is this
    // list and the current track's id equals this row's music id.
    if (keyword.equals(MusicPlayService.getPlaylistId()) &&
        MusicPlayService.getCurrentMusic() != null &&
        item.getMusicId().equals(MusicPlayService.getCurrentMusic().getId())) {
      holder.play.setPaused(!MusicPlayService.isPlaying());
      holder.play.setVisibility(View.VISIBLE);
    }
    else {
      holder.play.setVisibility(View.INVISIBLE);
    }

    // When favoriteEnabled is true the no_car variants of the labels are used. Either way the icon
    // is shown only for favorited rows.
    if (favorites.get(position)) {
      holder.favoriteIcon.setVisibility(View.VISIBLE);
      if (favoriteEnabled) {
        holder.favoriteText.setText(R.string.favorite_cancel_no_car);
      }
      else {
        holder.favoriteText.setText(R.string.favorite_cancel);
      }
    }
    else {
      holder.favoriteIcon.setVisibility(View.GONE);
      if (favoriteEnabled) {
        holder.favoriteText.setText(R.string.music_favorite_no_car);
      }
      else {
        holder.favoriteText.setText(R.string.music_favorite);
      }
    }

    // There are three download states. A track in the local store shows its icon with the action
    // disabled. A track whose URL matches DownloadService.currentFile shows progress and is
    // disabled. Any other track has an enabled action.
    if (downloadCache.find(item.getMusicId()) != null) {
      holder.downloadProgress.setVisibility(View.GONE);
      holder.downloadIcon.setVisibility(View.VISIBLE);
      holder.downloadText.setEnabled(false);
    }
    else {
      DownloadService.DownloadFile df = DownloadService.currentFile;
      if (df != null && df.getUrl().equals(item.getDownloadUrl())) {
        holder.downloadProgress.setVisibility(View.VISIBLE);
        holder.downloadText.setEnabled(false);
      }
      else {
        holder.downloadProgress.setVisibility(View.GONE);
        holder.downloadText.setEnabled(true);
      }
      holder.downloadIcon.setVisibility(View.GONE);
    }

    // Each action view carries a 1-based position, the row's SwipeLayout and the Music item, which
    // onClick and itemClickListener read back. Row 0 is stored as 1.
    holder.more.setTag(TAG_POSITION, position + 1);
    holder.more.setTag(TAG_PARENT, view);
    holder.more.setTag(item);
    holder.favoriteText.setTag(TAG_POSITION, position + 1);
    holder.favoriteText.setTag(TAG_PARENT, view);
    holder.favoriteText.setTag(item);
    holder.downloadText.setTag(TAG_POSITION, position + 1);
    holder.downloadText.setTag(TAG_PARENT, view);
    holder.downloadText.setTag(item);

    return view;
  }

  public String getKeyword() {
    return keyword;
  }

  public View.OnClickListener getItemClickListener() {
    return itemClickListener;
  }

  public void unregisterListener() {
    DownloadService.removeListener(this);
  }

  /**
   * "more" opens the row's swipe panel, and "download" closes it if fully open. Every click,
   * including favorite, is then forwarded to itemClickListener when one is set.
   */
  @Override
  public void onClick(View v) {
    switch (v.getId()) {
    case R.id.more:
      SwipeLayout swipe2 = (SwipeLayout) v.getTag(TAG_PARENT);
      swipe2.open();
      break;
    case R.id.download:
      SwipeLayout swipe = (SwipeLayout) v.getTag(TAG_PARENT);
      if (swipe.isFullyOpen()) {
        swipe.close();
      }
      break;
    default:
      break;
    }

    if (itemClickListener != null) {
      itemClickListener.onClick(v);
    }
  }

  /**
   * Drops any pending refresh and posts a new one. A stream of onProgress calls keeps pushing the
   * refresh a second further out. Resume, complete, cancel and error refresh on the next loop.
   */
  public void refreshDelayed(int delay) {
    handler.removeMessages(0);
    handler.sendEmptyMessageDelayed(0, delay);
  }

  /**
   * Only replaces the reference; callers must refresh the list, and the new list must cover every
   * row position.
   */
  public void setFavorites(ArrayList<Boolean> favorites) {
    this.favorites = favorites;
  }

  public void setItemClickListener(View.OnClickListener itemClickListener) {
    this.itemClickListener = itemClickListener;
  }

  /**
   * The playlist id this list represents, compared with MusicPlayService's playlist id when
   * binding the play indicator.
   */
  public void setKeyword(String keyword) {
    this.keyword = keyword;
  }

  /**
   * Starting a download triggers no refresh here; the progress and completion callbacks redraw the
   * rows.
   */
  @Override
  public void onStart(DownloadService.DownloadFile file, int progress) {
  }

  @Override
  public void onResume2(DownloadService.DownloadFile file, int progress) {
    refreshDelayed(0);
  }

  @Override
  public void onProgress(DownloadService.DownloadFile file, int progress) {
    refreshDelayed(1000);
  }

  @Override
  public void onComplete(DownloadService.DownloadFile file, int progress) {
    refreshDelayed(0);
  }

  /**
   * Pausing triggers no refresh, so rows keep their last drawn download state until another event
   * arrives.
   */
  @Override
  public void onPause2(DownloadService.DownloadFile file, int progress) {
  }

  @Override
  public void onCancel(DownloadService.DownloadFile file, int progress) {
    refreshDelayed(0);
  }

  @Override
  public void onError(DownloadService.DownloadFile file, int progress, Throwable e) {
    refreshDelayed(0);
  }

  public ArrayList<Music> getMusics() {
    return musics;
  }

  /**
   * Replaces the tracks without resizing favorites, so a matching favorites list must also be set
   * before rows are bound.
   */
  public void setMusics(ArrayList<Music> musics) {
    this.musics = musics;
  }

  public ArrayList<Boolean> getFavorites() {
    return favorites;
  }
}
