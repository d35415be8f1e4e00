/*
 * Uses the swipeable music row built by MusicListAdapter and only relabels its download action
 * with the music_download string; every other part of the row keeps the state the parent class
 * binds.
 */
package app.car.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.welravia.sem.module.car.model.Music;
import com.zq.iov.R;

import java.util.ArrayList;

public class CachedMusicAdapter extends MusicListAdapter implements View.OnClickListener {

  public CachedMusicAdapter(Context context, ArrayList<Music> musics) {
    super(context, musics);
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    convertView = super.getView(position, convertView, parent);
    Music item = musics.get(position);
    // The row's tag is expected to be the ViewHolder that MusicListAdapter.createSwipeLayout
    // attaches when it inflates a row.
    ViewHolder holder = (ViewHolder) convertView.getTag();
    holder.downloadText.setText(R.string.music_download);

    return convertView;
  }
}
