/*
 * Reuses the inherited music row from super.getView and only turns its download label into a
 * delete label, relying on the row's tag being a ViewHolder.
 */
package app.car.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.welravia.sem.module.car.model.Music;
import com.zq.iov.R;

import java.util.ArrayList;

public class MusicDeleteAdapter extends MusicListAdapter implements View.OnClickListener {
    public MusicDeleteAdapter(Context context, ArrayList<Music> musicList) {
        super(context, musicList);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        convertView = super.getView(position, convertView, parent);
        Music item = musics.get(position);
        ViewHolder holder = (ViewHolder) convertView.getTag();

        //设为删除样式
        holder.downloadText.setText(R.string.music_delete);
        // The label is enabled whatever state the inherited row left it in.
        holder.downloadText.setEnabled(true);
        return convertView;
    }
}
