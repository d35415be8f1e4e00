/*
 * Pager adapter for a looping image carousel: it reports two more pages than images, with page 0
 * showing the last image and the last page showing the first. The same page-to-image mapping is
 * applied in createView and in the click listener the constructor installs on the base class,
 * which passes the image index on to whatever listener setListener stored.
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

public class LoopPagerAdapter extends ViewBasedPagerAdapter {

    private Context context;
    private List<ImageRequest> items;
    private AsyncImageLoader imageLoader;
    private OnItemClickListener pageChangeListener;

    public LoopPagerAdapter(Context context, List<ImageRequest> items) {
        this.context = context;
        this.items = items;
        this.imageLoader = new AsyncImageLoader();
        // super.setListener is used because setListener is overridden to store the caller's
        // listener instead.
        super.setListener(new OnItemClickListener() {
            @Override
            public void onItemClick2(int position) {
                if (LoopPagerAdapter.this.pageChangeListener != null) {
                    if (position == 0) {
                        position = items.size() - 1;
                    } else if (position == getCount() - 1) {
                        position = 0;
                    } else {
                        position = position - 1;
                    }
                    LoopPagerAdapter.this.pageChangeListener.onItemClick2(position);
                }

            }
        });
    }

    @Override
    public int getCount() {
        // With 3 images there are 5 pages, mapped 0→2, 1→0, 2→1, 3→2, 4→0; an empty list gives 0
        // pages, so no page maps to index -1.
        return items.size() == 0 ? 0 : items.size() + 2;
    }

    @Override
    public ImageRequest getItem(int position) {
        // Takes an image index, with none of the page mapping createView applies.
        return items.get(position);
    }

    @Override
    public View createView(int position, View view, ViewGroup container) {
        if (position == 0) {
            position = items.size() - 1;
        } else if (position == getCount() - 1) {
            position = 0;
        } else {
            position = position - 1;
        }
        ImageView imageView;
        if (view == null) {
            imageView = new ImageView(context);
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            imageView.setLayoutParams(lp);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            view = imageView;
        } else {
            imageView = (ImageView) view;
        }
        imageLoader.display(items.get(position), imageView, null);
        return view;
    }

    @Override
    public void setListener(OnItemClickListener pageChangeListener) {
        this.pageChangeListener = pageChangeListener;
    }
}
