/*
 * List adapter that shows articles as product-style rows: a picture plus usage, title and feature
 * text. Each row's views are inflated once and cached in a NewsBoutiqueViewHolder set as the row
 * tag. Every getView call rebinds the three text fields from the article at that position and asks
 * the shared AsyncImageLoader to load its thumbnail.
 */
package app.news.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.base.ViewHolder;
import app.model.Article;

import com.welravia.common.util.AsyncImageLoader;
import com.zq.iov.R;

import java.util.ArrayList;

public class NewsBoutiqueAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private ArrayList<Article> items;
    private AsyncImageLoader imageLoader = new AsyncImageLoader();

    public NewsBoutiqueAdapter(Context context, ArrayList<Article> items) {
        this.inflater = LayoutInflater.from(context);
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Article getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        NewsBoutiqueViewHolder holder;
        final Article item = getItem(position);

        // Only a null convertView triggers inflation. A recycled row is read through its holder
        // tag, and every row this adapter creates carries one.
        if (convertView == null) {
            holder = new NewsBoutiqueViewHolder();
            convertView = inflater.inflate(R.layout.news_home_common_list_boutique_exhibition_item, null);
            holder.imageView = convertView.findViewById(R.id.iv_picture);
            holder.applyTypeView = convertView.findViewById(R.id.tv_apply_type);
            holder.nameView = convertView.findViewById(R.id.tv_name);
            holder.featureView = convertView.findViewById(R.id.tv_feature);
            convertView.setTag(holder);
        } else {
            holder = (NewsBoutiqueViewHolder) convertView.getTag();
        }
        holder.applyTypeView.setText(item.getUsage());
        holder.nameView.setText(item.getTitle());
        holder.featureView.setText(item.getFeature());

        // The URL is a fixed host prefix followed by the article's thumb value, so thumb supplies
        // only the path part.
        imageLoader.display(new AsyncImageLoader.ImageRequest("http://www.vendor.example" + item.getThumb()), holder.imageView, null);

        return convertView;
    }

    public static class NewsBoutiqueViewHolder extends ViewHolder<Article> {

        public ImageView imageView;
        public TextView applyTypeView;
        public TextView nameView;
        public TextView featureView;
    }
}
