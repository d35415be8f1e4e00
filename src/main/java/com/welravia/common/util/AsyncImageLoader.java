/*
 * Loads images for views on a five-thread pool and hands results back through a Handler. display
 * and showImage show a placeholder, cached image or fallback at once. Otherwise they rely on
 * loadImage, which checks a soft-reference memory cache and, on a miss, decodes a local copy or
 * fetches the image through createDrawable. Each result is stored on its ImageRequest and posted
 * to the handler, which passes it to the shared callback; the default callback uses getImageView
 * to find the view to fill.
 */
package com.welravia.common.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;

import app.base.AppConfig;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AsyncImageLoader {

    protected ImageCallback callback;
    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the loader, so
     * callbacks run on that thread; worker threads reach views only through messages sent here.
     */
    final Handler handler = new Handler() {
        public void handleMessage(Message message) {
            if(callback != null) {
                callback.onImageLoaded((ImageRequest)message.obj);
            }
        }
    };
    /**
     * Locked because worker threads write it. Soft references let the VM reclaim bitmaps under
     * memory pressure, and since the key includes the size, one file at two sizes is cached twice.
     */
    private HashMap<String, SoftReference<Drawable>> drawableCache = new HashMap<String, SoftReference<Drawable>>();
    ExecutorService executor = Executors.newFixedThreadPool(5);

    public AsyncImageLoader() {
    }

    /**
     * Returns the drawable only on a usable cache hit, and then also posts it to the callback;
     * otherwise returns null at once and delivers the result later through the handler. A request
     * without fileName gets null and no callback.
     */
    public Drawable loadImage(final ImageRequest request) {
        if(request.fileName == null) {
            return null;
        }
        // Width 200, fileName "a.jpg" and height 100 give the key "200a.jpg100".
        final String key = request.width + request.fileName + request.height;
        final SoftReference<Drawable> cachedReference;
        synchronized(drawableCache) {
            cachedReference = drawableCache.get(key);
        }
        if(cachedReference != null) {
            SoftReference<Drawable> reference = cachedReference;
            if(reference != null) {
                Drawable drawable = reference.get();
                if(drawable != null) {
                    BitmapDrawable bd = (BitmapDrawable)drawable;
                    // A cleared reference or recycled bitmap falls through to a fresh load.
                    if(bd.getBitmap() != null && !bd.getBitmap().isRecycled()) {
                        request.drawable = drawable;
                        Message message = handler.obtainMessage(0, request);
                        handler.sendMessage(message);
                        return drawable;
                    }
                }
            }
        }
        final Runnable syncRunnable = new Runnable() {
            public void run() {
                Drawable drawable = null;
                String path = request.getLocalPath();
                boolean cached = path != null ? new File(path).exists() : false;
                if(cached) {
                    drawable = new BitmapDrawable(decodeSampledBitmap(path, request.width, request.height));
                    synchronized(drawableCache) {
                        drawableCache.put(key, new SoftReference<Drawable>(drawable));
                    }
                    request.drawable = drawable;
                    Message message = handler.obtainMessage(0, request);
                    handler.sendMessage(message);
                } else {
                    drawable = createDrawable(request.url, path, request.width, request.height);
                    synchronized(drawableCache) {
                        // A null result is stored as an empty reference, which later lookups treat
                        // as a miss, and is still posted; the default callbacks ignore a null
                        // drawable.
                        drawableCache.put(key, new SoftReference<Drawable>(drawable));
                    }
                    request.drawable = drawable;
                    Message message = handler.obtainMessage(0, request);
                    handler.sendMessage(message);
                }
            }
        };
        executor.execute(syncRunnable);
        return null;
    }

    /**
     * Reads the bounds first, then decodes with the smaller of the two ratios as sample size and
     * centre-crops. A 4000x3000 image with 1000x1000 requested has ratios 4 and 3, so it is
     * sampled by 3 to about 1333x1000 and cropped to 1000x1000.
     */
    private Bitmap decodeSampledBitmap(String path, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        Bitmap bmp = BitmapFactory.decodeFile(path, options);
        options.inJustDecodeBounds = false;
        int height = options.outHeight;
        int width = options.outWidth;
        if(width == 0 || height == 0) return bmp;
        int maxSS = width / reqWidth;
        int minSS = height / reqHeight;
        int ss = maxSS < minSS ? maxSS : minSS;
        ss = ss > 1 ? ss : 1;
        // Without downsampling, for example with the 9999 defaults whose ratios are 0, the crop
        // target becomes the image's own size, so nothing is cropped.
        reqWidth = ss > 1 ? reqWidth : width;
        reqHeight = ss > 1 ? reqHeight : height;
        options.inSampleSize = ss;
        bmp = BitmapFactory.decodeFile(path, options);
        try {
            // The sampled bitmap is recycled once a new thumbnail is made; if extraction throws,
            // the sampled bitmap is returned uncropped.
            return ThumbnailUtils.extractThumbnail(bmp, reqWidth, reqHeight, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
        } catch(Exception e) {
            return bmp;
        }
    }

    /**
     * With a placeholder resource set, only the placeholder is shown and no load starts. Otherwise
     * the cached drawable, the error resource or nothing is shown at once: as content on an
     * ImageView and as background on other views.
     */
    public void display(final ImageRequest request, final View view, final ViewGroup container) {
        request.view = view;
        request.container = container;
        if(request.placeholderRes != -1) {
            if(view instanceof ImageView) {
                ((ImageView)view).setImageResource(request.placeholderRes);
            } else {
                view.setBackgroundResource(request.placeholderRes);
            }
        } else {
            if(callback == null) {
                callback = new ImageCallback() {
                    @SuppressWarnings("deprecation")
                    public void onImageLoaded(ImageRequest request) {
                        if(request.drawable != null) {
                            View targetView = getImageView(request);
                            if(targetView != null) {
                                if(targetView instanceof ImageView) {
                                    ((ImageView)targetView).setImageDrawable(request.drawable);
                                } else {
                                    targetView.setBackgroundDrawable(request.drawable);
                                }
                            }
                        }
                    }
                };
            }
            // A cache hit is applied here and again when the posted message arrives; a miss leaves
            // the error image or an empty view until the callback fills it.
            Drawable drawable = loadImage(request);
            if(drawable != null) {
                if(view instanceof ImageView) {
                    ((ImageView)view).setImageDrawable(drawable);
                } else {
                    view.setBackgroundDrawable(drawable);
                }
            } else if(request.errorRes != -1) {
                if(view instanceof ImageView) {
                    ((ImageView)view).setImageResource(request.errorRes);
                } else {
                    view.setBackgroundResource(request.errorRes);
                }
            } else {
                if(view instanceof ImageView) {
                    ((ImageView)view).setImageDrawable(null);
                } else {
                    view.setBackgroundDrawable(null);
                }
            }
        }
    }

    /**
     * With no local path, reads the URL's content and decodes it as a stream. With one, downloads
     * to that file through FileDownloader and decodes at the requested size, returning null unless
     * downloadFile returns exactly the path it was given.
     */
    public Drawable createDrawable(String imageUrl, String localUrl, int reqWidth, int reqHeight) {
        Drawable drawable = null;
        if(localUrl == null) {
            URL url = null;
            Object content = null;
            try {
                url = new URL(imageUrl);
                content = url.getContent();
            } catch(MalformedURLException e) {
                e.printStackTrace();
            } catch(IOException e) {
                e.printStackTrace();
            }
            drawable = Drawable.createFromStream((InputStream)content, "src");
        } else {
            FileDownloader downloader = new FileDownloader();
            String path = downloader.downloadFile(imageUrl, new File(localUrl));
            if(path.equals(localUrl)) {
                Bitmap bmp = decodeSampledBitmap(path, reqWidth, reqHeight);
                drawable = new BitmapDrawable(bmp);
            }
        }
        return drawable;
    }

    @SuppressWarnings("deprecation")
    public void showImage(final ImageRequest request, final View view, final ViewGroup container) {
        request.view = view;
        request.container = container;
        if(request.placeholderRes != -1) {
            view.setBackgroundResource(request.placeholderRes);
        } else {
            if(callback == null) {
                callback = new ImageCallback() {
                    @Override
                    @SuppressWarnings("deprecation")
                    public void onImageLoaded(ImageRequest request) {
                        if(request.drawable != null) {
                            View targetView = getImageView(request);
                            if(targetView != null) {
                                targetView.setBackgroundDrawable(request.drawable);
                            }
                        }
                    }
                };
            }
            Drawable drawable = loadImage(request);
            if(drawable != null) {
                view.setBackgroundDrawable(drawable);
            } else if(request.errorRes != -1) {
                view.setBackgroundResource(request.errorRes);
            } else {
                view.setBackgroundDrawable(null);
            }
        }
    }

    public void setCallback(ImageCallback callback) {
        this.callback = callback;
    }

    public void clearCache() {
        synchronized(drawableCache) {
            drawableCache.clear();
        }
        System.gc();
    }

    public interface ImageCallback {
        void onImageLoaded(ImageRequest request);
    }

    /**
     * For a list, the request's position must still be on screen, and the row is searched for a
     * view with the original view's id. Returns null once the row has scrolled away, so late
     * results are not drawn into reused rows; the container must be an AdapterView.
     */
    public View getImageView(ImageRequest request) {
        ViewGroup container = request.container;
        if(container != null) {
            AdapterView<?> adapterView = (AdapterView<?>)container;
            int first = adapterView.getFirstVisiblePosition();
            int last = adapterView.getLastVisiblePosition();
            // A HeaderViewListAdapter shifts the child index by one and excludes the last visible
            // position: first 10, last 20 and position 12 give child 12 - 10 + 1 = 3.
            int delta = adapterView.getAdapter() instanceof HeaderViewListAdapter ? 1 : 0;
            int position = request.position;
            if(position >= first && position <= last - delta) {
                View view = adapterView.getChildAt(position - first + delta);
                return view.findViewById(request.view.getId());
            } else {
                return null;
            }
        } else {
            return request.view;
        }
    }

    public static class ImageRequest {
        public View view;
        public ViewGroup container;
        public String localDir;
        public String fileName;
        public String url;
        public Drawable drawable;
        public int placeholderRes = -1;
        public int errorRes = -1;
        public int width = 9999;
        public int height = 9999;
        public int position = -1;
        public Object tag;

        public ImageRequest() {
        }

        public ImageRequest(int placeholderRes) {
            this.placeholderRes = placeholderRes;
        }

        /**
         * The file name is whatever follows the last '/', so "a/b/c.png" gives "c.png"; a null URL
         * leaves url and fileName null, so loadImage returns null.
         */
        public ImageRequest(String url) {
            if(url != null) {
                this.url = url;
                this.fileName = url.substring(url.lastIndexOf("/") + 1);
            }
            this.localDir = AppConfig.getTempPicDir();
        }

        /**
         * The parts are joined with no separator added; a null result makes the worker skip the
         * local-file check and createDrawable load straight from the URL.
         */
        public String getLocalPath() {
            if(localDir != null && fileName != null && fileName.length() > 0) {
                return localDir + fileName;
            } else {
                return null;
            }
        }
    }

}
