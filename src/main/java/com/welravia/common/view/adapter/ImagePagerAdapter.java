/*
 * Pager adapter that shows one full-page ImageView per ImageRequest in the list, loaded by its own
 * AsyncImageLoader. The list is stored as given, so later changes to it show in getCount and
 * getItem.
 */
package com.welravia.common.view.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.welravia.common.util.AsyncImageLoader;
import com.welravia.common.util.AsyncImageLoader.ImageRequest;

import c.c.a.pager.ViewBasedPagerAdapter;

import java.util.List;

public class ImagePagerAdapter extends ViewBasedPagerAdapter {

    private Context context;
    private List<ImageRequest> items;
    private AsyncImageLoader imageLoader;

    public ImagePagerAdapter(Context context, List<ImageRequest> items) {
        this.context = context;
        this.items = items;
        imageLoader = new AsyncImageLoader();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public View createView(int position, View view, ViewGroup container) {
        ImageView imageView;
        // New views fill the page, and FIT_XY stretches the image to it without keeping the aspect
        // ratio.
        if (view == null) {
            imageView = new ImageView(context);
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            imageView.setLayoutParams(lp);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            view = imageView;
        } else {
            imageView = (ImageView) view;
        }
        // A reused view is loaded again with the request for this position; no callback is passed.
        imageLoader.display(items.get(position), imageView, null);
        return view;
    }

    @Override
    public ImageRequest getItem(int position) {
        return items.get(position);
    }
}
