/*
 * Article detail page: it reads an id from the launching intent, requests the article, and then
 * shows its header picture and its HTML body. The picture is loaded with AsyncImageLoader from a
 * fixed host prefix plus the entry's picture path. The body is parsed with Html.fromHtml on a
 * background thread, with imageGetter fetching the inline images, and the resulting text is posted
 * back to the content view.
 */
package com.welravia.sem.module.news.page;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.api.IdRequest;
import app.shop.response.ProductEntry;
import app.core.base.config.IntentKeys;
import app.common.http.ApiResponse;
import app.common.http.CommandRequest;

import com.welravia.common.util.AlertUtils;
import com.welravia.common.util.AsyncImageLoader;
import com.welravia.common.util.JsonUtils;
import com.welravia.common.view.HeaderLayout;
import com.zq.iov.R;

import java.io.InputStream;
import java.net.URL;

public class PageNewsDetails extends IdRequest {

    private TextView contentView;
    private ImageView imageView;
    private String contentHtml;
    private AsyncImageLoader imageLoader = new AsyncImageLoader();

    /**
     * Fetches each inline image synchronously from its source URL; any exception while opening or
     * decoding the stream returns null for that image.
     */
    Html.ImageGetter imageGetter = new Html.ImageGetter() {

        @Override
        public Drawable getDrawable(String source) {
            InputStream is = null;
            Drawable drawable = null;
            try {
                is = (InputStream) new URL(source).openStream();
                drawable = Drawable.createFromStream(is, null);
            } catch (Exception e) {
                return null;
            }
            // the stream could not be decoded as an image
            if (drawable == null) {
                return null;
            }

            // ImageSpan sizes itself from these bounds, so a drawable without bounds would take up
            // no space.
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            return drawable;
        }
    };

    @Override
    public void initHeader(Bundle savedInstanceState, HeaderLayout headerLayout) {
        headerLayout.setTitle(R.string.news_details);
        headerLayout.bindActivity(getPageActivity());
        headerLayout.setRightImage(R.mipmap.ic_launcher);
        headerLayout.setOnRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    @Override
    public void onRequestError(CommandRequest request, ApiResponse response) {
        super.onRequestError(request, response);
        // Shows the server's error message as a short toast; nothing else on the page changes.
        AlertUtils.showShortToast(getPageActivity(), response.getErrorMessage());
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // The value stored under KEY_PARAM is sent as the id of the article to fetch.
        String mUrl = getIntent().getStringExtra(IntentKeys.KEY_PARAM);
        requestById(mUrl);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        imageView = (ImageView) findViewById(R.id.image);
        contentView = (TextView) findViewById(R.id.content);
    }

    @Override
    public int getLayoutId() {
        return R.layout.page_news_details;
    }

    @Override
    public void onRequestSuccess(CommandRequest request, ApiResponse response) {
        super.onRequestSuccess(request, response);
        // Only the response to the by-id request is handled; it is parsed into a ProductEntry and
        // shown.
        if (request.getLocalCommand().equals("5jB1Ru+DGi3MAfac6icIHUEYOTz0Zsn2Rx+Z2YGb01heerFcIiE0NA==")) {
            ProductEntry productEntry = JsonUtils.fromJsonOrNull(response.toJsonString(), ProductEntry.class);
            showNews(productEntry);
        }
    }

    private void showNews(ProductEntry productEntry) {

        // The entry's picture path is appended to a fixed host prefix, and the picture loads into
        // imageView asynchronously.
        imageLoader.display(new AsyncImageLoader.ImageRequest("http://www.automaker.example" + productEntry.getPicUrl()), imageView, null);
        // Kept in a field, but the background thread reads the body from productEntry directly.
        contentHtml = productEntry.getContent();
        // fromHtml calls imageGetter on its own thread, off the UI thread, so every inline image
        // is fetched before the text is set.
        new Thread() {
            @Override
            public void run() {
                final Spanned text = Html.fromHtml(productEntry.getContent(), imageGetter, null);
                // Views may only be changed on the UI thread, so the parsed text is posted to
                // contentView instead of being set here.
                contentView.post(new Runnable() {
                    @Override
                    public void run() {
                        contentView.setText(text);
                    }
                });
            }
        }.start();
    }
}
