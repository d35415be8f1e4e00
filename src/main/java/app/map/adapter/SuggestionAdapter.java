/*
 * Binds search suggestions to list rows showing the suggestion key, an optional city and district
 * line, and a favorite check box. Each time a row is bound, the check box state is looked up in
 * PoiFavoriteStore by the suggestion's uid. Toggles go to the listener given by setCheckListener.
 * The list passed to the constructor is used directly, and addSuggestion and clearSuggestions
 * change it under a private lock.
 */
package app.map.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import app.base.ViewHolder;

import com.baidu.mapapi.search.sug.SuggestionResult.SuggestionInfo;
import com.zq.iov.R;

import map.storage.PoiFavoriteStore;

import java.util.ArrayList;

public class SuggestionAdapter extends BaseAdapter {
    private ArrayList<SuggestionInfo> suggestions;
    private LayoutInflater inflater;
    private PoiFavoriteStore favoriteStore;
    /**
     * Attached to a check box only when its row is first inflated, so it must be set before rows
     * are created; rows built earlier keep the old listener.
     */
    private CompoundButton.OnCheckedChangeListener checkListener;
    private final Object lock = new Object();

    public SuggestionAdapter(Context context, ArrayList<SuggestionInfo> suggestions) {
        this.suggestions = suggestions;
        this.inflater = LayoutInflater.from(context);
        // Each adapter opens its own favorites store on construction.
        this.favoriteStore = new PoiFavoriteStore(context);
    }

    @Override
    public int getCount() {
        return suggestions.size();
    }

    @Override
    public SuggestionInfo getItem(int position) {
        return suggestions.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SuggestionInfo suggestionInfo = getItem(position);
        SuggestionViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.map_home_list_item_suggestion, null);
            holder = new SuggestionViewHolder();
            holder.nameView = convertView.findViewById(R.id.name);
            holder.addressView = convertView.findViewById(R.id.address);
            holder.imageView = convertView.findViewById(R.id.image);
            holder.favoriteBox = convertView.findViewById(R.id.favorite);
            holder.favoriteBox.setOnCheckedChangeListener(checkListener);
            convertView.setTag(holder);
        } else {
            holder = (SuggestionViewHolder) convertView.getTag();
        }
        holder.nameView.setText(suggestionInfo.key);
        // A null or empty city hides the address line; otherwise city and district are joined with
        // no separator.
        if (suggestionInfo.city != null && suggestionInfo.city.length() != 0) {
            holder.addressView.setText(suggestionInfo.city + suggestionInfo.district);
            holder.addressView.setVisibility(View.VISIBLE);
        } else {
            holder.addressView.setVisibility(View.GONE);
        }
        // The tag is cleared before setChecked, so a check listener reading the tag sees null for
        // this programmatic change; the suggestion is attached only afterwards, for user toggles.
        holder.favoriteBox.setTag(null);
        // One database lookup per bind; the box is checked when the uid has a stored favorite.
        holder.favoriteBox.setChecked(favoriteStore.findById(suggestionInfo.uid) != null);
        holder.favoriteBox.setTag(suggestionInfo);
        holder.position = position;
        holder.data = suggestionInfo;
        return convertView;
    }

    /**
     * Neither this nor clearSuggestions notifies the adapter, so callers call notifyDataSetChanged
     * afterwards for the list to update.
     */
    public void addSuggestion(SuggestionInfo suggestionInfo) {
        synchronized (lock) {
            suggestions.add(suggestionInfo);
        }
    }

    public void clearSuggestions() {
        synchronized (lock) {
            suggestions.clear();
        }
    }

    public class SuggestionViewHolder extends ViewHolder<SuggestionInfo> {
        TextView nameView;
        TextView addressView;
        ImageView imageView;
        CheckBox favoriteBox;
    }

    public CompoundButton.OnCheckedChangeListener getCheckListener() {
        return checkListener;
    }

    public void setCheckListener(CompoundButton.OnCheckedChangeListener checkListener) {
        this.checkListener = checkListener;
    }
}
