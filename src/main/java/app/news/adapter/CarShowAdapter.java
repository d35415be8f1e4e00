/*
 * List adapter for content items that shows a title, text and picture in each row. getView reuses
 * the views cached in a CarShowViewHolder tag. It puts the title into the brandView field and the
 * content into contentView, then asks the shared AsyncImageLoader to load the item's picture URL
 * into the image view.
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
import app.model.ContentItem;
import app.model.ProductInfo;

import com.welravia.common.util.AsyncImageLoader;
import com.zq.iov.R;

import java.util.ArrayList;

public class CarShowAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private ArrayList<ContentItem> items;
    /**
     * One loader per adapter instance serves every row, so all image requests from this list go
     * through it.
     */
    private AsyncImageLoader imageLoader = new AsyncImageLoader();

    public CarShowAdapter(Context context, ArrayList<ContentItem> items) {
        this.inflater = LayoutInflater.from(context);
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public ContentItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        CarShowViewHolder holder;
        final ContentItem item = getItem(position);

        if (convertView == null) {
            holder = new CarShowViewHolder();
            convertView = inflater.inflate(R.layout.page_news_car_show_detail_item, null);
            holder.brandView = convertView.findViewById(R.id.tv_brand);
            holder.contentView = convertView.findViewById(R.id.tv_content);
            holder.pictureView = convertView.findViewById(R.id.iv_picture);
            convertView.setTag(holder);
        } else {
            holder = (CarShowViewHolder) convertView.getTag();
        }

        holder.brandView.setText(item.getTitle());
        holder.contentView.setText(item.getContent());

        // The picture is requested on every bind, recycled rows included, so each row asks for the
        // URL of its current item. The third argument is passed as null.
        imageLoader.display(new AsyncImageLoader.ImageRequest(item.getPicUrl()), holder.pictureView, null);

        return convertView;
    }

    public static class CarShowViewHolder extends ViewHolder<ProductInfo> {

        public TextView brandView;
        public TextView contentView;
        public ImageView pictureView;
    }
}
