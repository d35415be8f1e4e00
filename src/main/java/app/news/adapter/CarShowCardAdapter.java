/*
 * Adapter for a swipe-card view that shows products as cards with a picture, title and content.
 * The card layout comes from getLayoutId, and bindCard fills a card from the product at the given
 * position. getView returns null, so bindCard is where card views get their content in this class.
 * setItems swaps the backing list.
 */
package app.news.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.model.ProductInfo;

import com.welravia.common.util.AsyncImageLoader;
import com.welravia.common.view.swipecardsview.SwipeCardsAdapter;
import com.zq.iov.R;

import java.util.ArrayList;

public class CarShowCardAdapter extends SwipeCardsAdapter {

    private ArrayList<ProductInfo> items;
    private LayoutInflater inflater;
    private Context context;
    private AsyncImageLoader imageLoader = new AsyncImageLoader();

    public CarShowCardAdapter(ArrayList<ProductInfo> items, Context context) {
        this.inflater = LayoutInflater.from(context);
        this.items = items;
        this.context = context;
    }

    /**
     * Only swaps the list reference; no refresh call is made here.
     */
    public void setItems(ArrayList<ProductInfo> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public int getVisibleCardCount() {
        return super.getVisibleCardCount();
    }

    @Override
    public ProductInfo getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.news_car_show_image;
    }

    @Override
    public void bindCard(int position, View card) {
        // A null or empty list returns before the card is touched, so a card bound with no data
        // keeps whatever it showed last.
        if (items == null || items.size() == 0) {
            return;
        }

        // The views are looked up on every bind instead of being cached, because the cards carry
        // no holder tag.
        ImageView pictureView = card.findViewById(R.id.iv_car_show);
        TextView titleView = card.findViewById(R.id.tv_title);
        TextView contentView = card.findViewById(R.id.tv_content);

        ProductInfo product = items.get(position);

        imageLoader.display(new AsyncImageLoader.ImageRequest(product.getPicUrl()), pictureView, null);

        titleView.setText(product.getTitle());
        contentView.setText(product.getContent());
    }
}
