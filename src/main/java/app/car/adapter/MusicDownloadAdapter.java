/*
 * Lists songs with a cover, name, singer and checkbox, and keeps each position's checked state in
 * a list parallel to the songs so the state outlives row recycling. Checkbox changes write into
 * that list and are passed on to an optional outside listener. setChecked and setAllChecked change
 * the list and then ask the list view to rebind, while countChecked and isAllChecked read the same
 * list.
 */
package app.car.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.TextView;

import app.base.ViewHolder;
import com.welravia.common.util.AsyncImageLoader;
import com.welravia.sem.module.car.model.Music;
import com.zq.iov.R;

import java.util.ArrayList;

public class MusicDownloadAdapter extends BaseAdapter implements OnCheckedChangeListener {
    private LayoutInflater inflater;

    private AsyncImageLoader imageLoader = new AsyncImageLoader();
    protected ArrayList<Music> musics = new ArrayList<>();
    /**
     * One flag per song, all false after construction; a position indexes both this list and
     * musics.
     */
    private ArrayList<Boolean> checkeds;
    private OnCheckedChangeListener onCheckedChangeListener;

    public MusicDownloadAdapter(Context context, ArrayList<Music> dataList) {
        inflater = LayoutInflater.from(context);

        musics = dataList;
        checkeds = new ArrayList<>();
        for (int i = 0; i < dataList.size(); i++) {
            checkeds.add(false);
        }
    }

    public boolean isChecked(int position) {
        return checkeds.get(position);
    }

    /**
     * 被选中的数量
     */
    public int countChecked() {
        // Example: flags false, true, true give a count of 2.
        int count = 0;
        for (int i = 0; i < checkeds.size(); i++) {
            if (isChecked(i)) {
                count++;
            }
        }

        return count;
    }

    /**
     * 是否全选
     */
    public boolean isAllChecked() {
        // With no entries the loop never runs, so an empty list counts as all checked.
        for (int i = 0; i < checkeds.size(); i++) {
            if (!isChecked(i)) {
                return false;
            }
        }

        return true;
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
    public View getView(int position, View convertView, ViewGroup parent) {
        MusicDownloadHolder holder;

        Music item = musics.get(position);
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.car_music_download_list_item, null);

            holder = new MusicDownloadHolder();
            holder.nameView = (TextView) convertView.findViewById(R.id.name);
            holder.authorView = (TextView) convertView.findViewById(R.id.author);
            holder.coverView = (ImageView) convertView.findViewById(R.id.image);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.select);
            holder.checkBox.setOnCheckedChangeListener(this);
            convertView.setTag(holder);
        } else {
            holder = (MusicDownloadHolder) convertView.getTag();
        }
        holder.nameView.setText(item.getName());
        holder.authorView.setText(item.getSingerName());

        // A new image request is issued on every bind, recycled rows included.
        AsyncImageLoader.ImageRequest imageRequest = new AsyncImageLoader.ImageRequest(item.getSmallImg());
        imageLoader.display(imageRequest, holder.coverView, null);

        // Position and tag must be set before setChecked below, because on a recycled row a state
        // change fires the listener, which reads holder.position; a stale position would write
        // into another song's flag.
        holder.data = item;
        holder.position = position;
        holder.checkBox.setTag(holder);
        holder.checkBox.setChecked(checkeds.get(position));

        return convertView;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The holder comes from the checkbox tag set in getView, and its position picks the flag
        // to update. When this fires during binding, it writes back the value just read from
        // checkeds.
        MusicDownloadHolder holder = (MusicDownloadHolder) buttonView.getTag();
        checkeds.set(holder.position, isChecked);

        if (onCheckedChangeListener != null) {
            onCheckedChangeListener.onCheckedChanged(buttonView, isChecked);
        }
    }

    public void setChecked(int position, boolean checked) {
        checkeds.set(position, checked);
        // Rebinding lets the visible checkboxes pick up the changed flags.
        notifyDataSetChanged();
    }

    /**
     * 全选
     */
    public void setAllChecked(boolean isChecked) {
        for (int i = 0; i < checkeds.size(); i++) {
            checkeds.set(i, isChecked);
        }

        notifyDataSetChanged();
    }

    public OnCheckedChangeListener getOnCheckedChangeListener() {
        return onCheckedChangeListener;
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener onCheckedChangeListener) {
        this.onCheckedChangeListener = onCheckedChangeListener;
    }

    public static class MusicDownloadHolder extends ViewHolder<Music> {
        public TextView nameView;
        public TextView authorView;
        public ImageView coverView;
        public CheckBox checkBox;
    }
}
