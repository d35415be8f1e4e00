/*
 * Stand-in for Umeng share's ShareAction: keeps what it is given. share() answers onResult,
 * open() picks nothing and answers onCancel of the first listed platform; both on the main looper.
 */
package com.umeng.socialize;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.utils.ShareBoardlistener;

public class ShareAction {
    private final Activity activity;
    private SHARE_MEDIA[] displayList;
    private UMShareListener callback;
    private ShareBoardlistener boardCallback;
    private SHARE_MEDIA platform;
    private String text;
    private String title;
    private String targetUrl;
    private UMImage image;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction setDisplayList(SHARE_MEDIA... list) {
        displayList = list;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        callback = listener;
        return this;
    }

    public ShareAction setShareboardclickCallback(ShareBoardlistener listener) {
        boardCallback = listener;
        return this;
    }

    public ShareAction withText(String text) {
        this.text = text;
        return this;
    }

    public ShareAction withTitle(String title) {
        this.title = title;
        return this;
    }

    public ShareAction withTargetUrl(String url) {
        targetUrl = url;
        return this;
    }

    public ShareAction withExtra(UMImage image) {
        this.image = image;
        return this;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public void open() {
        if (displayList != null && displayList.length > 0) {
            final SHARE_MEDIA first = displayList[0];
            post(new Runnable() {
                @Override
                public void run() {
                    callback.onCancel(first);
                }
            });
        }
    }

    public void share() {
        final SHARE_MEDIA target = platform;
        post(new Runnable() {
            @Override
            public void run() {
                callback.onResult(target);
            }
        });
    }

    private void post(Runnable answer) {
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(answer);
        }
    }
}
