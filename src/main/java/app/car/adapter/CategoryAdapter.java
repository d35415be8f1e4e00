/*
 * Binds a list of music catalogs to rows showing a name, a cover image and an animated play
 * indicator. The indicator appears only on the row whose catalog id equals the playlist id held by
 * MusicPlayService, and it is paused whenever that service reports it is not playing. Other rows
 * hide the indicator but keep its space. setCatalogs only swaps the list reference and does not
 * refresh the view.
 */
package app.car.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.base.BaseListAdapter;
import com.welravia.common.service.MusicPlayService;
import com.welravia.common.util.AsyncImageLoader;
import com.welravia.common.view.GifView;
import com.welravia.sem.module.car.model.Catalog;
import com.zq.iov.R;

import java.util.ArrayList;

public class CategoryAdapter extends BaseListAdapter {

  public static class CategoryViewHolder {
    public TextView name;
    public ImageView image;
    public GifView play;
  }

  private ArrayList<Catalog> catalogs;
  private LayoutInflater inflater;
  /**
   * One loader is shared by all rows, so every cover request goes through the same instance.
   */
  private AsyncImageLoader imageLoader = new AsyncImageLoader();

  public CategoryAdapter(Context context, ArrayList<Catalog> catalogs) {
    inflater = LayoutInflater.from(context);
    this.catalogs = catalogs;
  }

  public void setCatalogs(ArrayList<Catalog> catalogs) {
    this.catalogs = catalogs;
  }

  public ArrayList<Catalog> getCatalogs() {
    return catalogs;
  }

  @Override
  public int getCount() {
    return catalogs.size();
  }

  @Override
  public Catalog getItem(int position) {
    return catalogs.get(position);
  }

  @Override
  public long getItemId(int position) {
    return 0;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    CategoryViewHolder holder = null;
    Catalog item = catalogs.get(position);
    if (convertView == null) {
      // Inflating against the parent without attaching gives the row the parent's layout
      // parameters, while the list stays in charge of adding it.
      convertView = inflater.inflate(R.layout.car_music_category_list_item, parent, false);
      holder = new CategoryViewHolder();
      holder.name = (TextView) convertView.findViewById(R.id.name);
      holder.image = (ImageView) convertView.findViewById(R.id.image);
      holder.play = (GifView) convertView.findViewById(R.id.play);
      convertView.setTag(holder);
    }
    else {
      holder = (CategoryViewHolder) convertView.getTag();
    }

    holder.name.setText(item.getName());
    // The cover is loaded asynchronously into the holder's ImageView, which may belong to a
    // recycled row.
    imageLoader.display(new AsyncImageLoader.ImageRequest(item.getImage()), holder.image, null);
    // Catalog ids must be non-null, because equals is called on the catalog's id rather than on
    // the playlist id.
    if (item.getId().equals(MusicPlayService.getPlaylistId())) {
      holder.play.setPaused(!MusicPlayService.isPlaying());
      holder.play.setVisibility(View.VISIBLE);
    }
    else {
      // INVISIBLE rather than GONE, so rows keep the same layout whether or not they are playing.
      holder.play.setVisibility(View.INVISIBLE);
    }

    return convertView;
  }

}
