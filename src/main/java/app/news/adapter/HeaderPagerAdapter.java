/*
 * Pager adapter for a looping carousel of articles, each page showing an image, a title and a
 * date. getCount adds one padding page at each end, and createView maps each pager position back
 * to an article index. The mapped index and article are stored on the holder, which is also the
 * image view's tag, where the click listener can read them.
 */
package app.news.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.base.ViewHolder;
import app.model.Article;
import c.c.a.pager.ViewBasedPagerAdapter;

import com.welravia.common.util.AsyncImageLoader;
import com.welravia.common.util.DateTimeUtils;
import com.zq.iov.R;

import java.util.ArrayList;
import java.util.Date;

public class HeaderPagerAdapter extends ViewBasedPagerAdapter {

    private LayoutInflater inflater;
    private ArrayList<Article> items;
    private AsyncImageLoader imageLoader = new AsyncImageLoader();

    /**
     * This listener is attached only when a page view is first inflated, so it must be set before
     * pages are created.
     */
    private View.OnClickListener clickListener;

    public HeaderPagerAdapter(Context context, ArrayList<Article> items) {
        this.inflater = LayoutInflater.from(context);
        this.items = new ArrayList<>();
        this.items = items;
    }

    @Override
    public int getCount() {
        // An empty list gives no pages at all, rather than two padding pages with no article
        // behind them.
        if (items.size() == 0) {
            return 0;
        }
        // one extra page at each end for wrap-around paging
        return items.size() + 2;
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public View.OnClickListener getClickListener() {
        return clickListener;
    }

    @Override
    public Article getItem(int position) {
        return items.get(position);
    }

    @Override
    public View createView(int position, View convertView, ViewGroup parent) {

        HeaderViewHolder holder;

        // Example with 3 articles: getCount is 5, and pager positions 0, 1, 2, 3 and 4 map to
        // indices 2, 0, 1, 2 and 0.
        if (position == 0) {
            position = items.size();
            --position;//最前显示最后一个
        } else if (position == getCount() - 1) {
            position = 0;//最后一个显示第一个
        } else {//正常
            position--;
        }
        final Article item = getItem(position);

        if (convertView == null) {
            holder = new HeaderViewHolder();
            convertView = inflater.inflate(R.layout.news_home_common_list_header_pager_item, null);
            holder.imageView = convertView.findViewById(R.id.image);
            holder.titleView = convertView.findViewById(R.id.title);
            holder.dateView = convertView.findViewById(R.id.date);
            holder.imageView.setOnClickListener(clickListener);
            convertView.setTag(holder);
        } else {
            holder = (HeaderViewHolder) convertView.getTag();
        }

        holder.titleView.setText(item.getTitle());

        // createTime holds seconds as a decimal string. It is parsed and multiplied by 1000 to get
        // milliseconds for Date, so a non-numeric value throws NumberFormatException.
        long timestamp = Long.parseLong(item.getCreateTime());
        Date date = new Date(timestamp * 1000L);
        holder.dateView.setText(DateTimeUtils.formatDate(date, "yyyy-MM-dd"));

        // The thumb path is appended to a fixed host prefix to form the image URL.
        imageLoader.display(new AsyncImageLoader.ImageRequest("http://www.vendor.example" + item.getThumb()), holder.imageView, null);

        holder.position = position;
        holder.data = item;

        holder.imageView.setTag(holder);

        return convertView;
    }

    public static class HeaderViewHolder extends ViewHolder<Article> {

        public ImageView imageView;
        public TextView titleView;
        public TextView dateView;
    }
}
