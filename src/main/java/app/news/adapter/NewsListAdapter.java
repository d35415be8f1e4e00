/*
 * List adapter for the main news list, showing each article's thumbnail, title and creation date
 * formatted as yyyy-MM-dd. Each row is inflated once and its views are cached in a
 * NewsListViewHolder tag. Every getView call then rebinds the title, date and image for the
 * article at that position.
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
import com.welravia.common.util.DateTimeUtils;
import com.zq.iov.R;

import java.util.ArrayList;
import java.util.Date;

public class NewsListAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private ArrayList<Article> items;
    private AsyncImageLoader imageLoader = new AsyncImageLoader();

    public NewsListAdapter(Context context, ArrayList<Article> items) {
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
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        NewsListViewHolder holder;
        final Article item = getItem(position);

        if (convertView == null) {
            holder = new NewsListViewHolder();
            convertView = inflater.inflate(R.layout.news_home_common_list_item, null);
            holder.imageView = convertView.findViewById(R.id.image);
            holder.titleView = convertView.findViewById(R.id.title);
            holder.contentView = convertView.findViewById(R.id.content);
            holder.dateView = convertView.findViewById(R.id.date);
            convertView.setTag(holder);
        } else {
            holder = (NewsListViewHolder) convertView.getTag();
        }

        holder.titleView.setText(item.getTitle());

        // createTime is read as seconds and multiplied by 1000 for the millisecond Date
        // constructor, so "1500000000" becomes 1500000000000 ms. A missing or non-numeric value
        // throws an exception here.
        long timestamp = Long.parseLong(item.getCreateTime());
        Date date = new Date(timestamp * 1000L);
        holder.dateView.setText(DateTimeUtils.formatDate(date, "yyyy-MM-dd"));

        // The thumbnail URL is a fixed host prefix plus the article's thumb path. One loader
        // serves every row of this adapter.
        imageLoader.display(new AsyncImageLoader.ImageRequest("http://www.vendor.example" + item.getThumb()), holder.imageView, null);

        return convertView;
    }

    public static class NewsListViewHolder extends ViewHolder<Article> {

        public ImageView imageView;
        public TextView titleView;
        public TextView contentView;
        public TextView dateView;
    }
}
