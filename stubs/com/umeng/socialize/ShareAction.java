/*
 * Stand-in for Umeng share's ShareAction: keeps what it is given. open() shows the share board, a
 * dialog listing the platforms; a pick goes to the board callback (or shares), cancelling answers
 * onCancel. share() keeps what was shared (lastShared) and answers onResult on the main looper.
 */
package com.umeng.socialize;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

public class ShareAction {
    private static String lastShared;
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
        if (displayList == null || displayList.length == 0) {
            return;
        }
        String[] names = new String[displayList.length];
        for (int i = 0; i < names.length; i++) {
            names[i] = displayList[i].name();
        }
        // Umeng shows its own board of platform icons. This stub lists the bare enum names in a
        // plain dialog and passes a blank SnsPlatform to the board callback.
        new AlertDialog.Builder(activity).setItems(names, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (boardCallback != null) {
                    boardCallback.onclick(new SnsPlatform(), displayList[which]);
                } else {
                    setPlatform(displayList[which]).share();
                }
            }
        }).setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                final SHARE_MEDIA first = displayList[0];
                post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onCancel(first);
                    }
                });
            }
        }).show();
    }

    /** What the last share sent: platform, title, text, image and URL, one per line. */
    public static String lastShared() {
        return lastShared;
    }

    public void share() {
        final SHARE_MEDIA target = platform;
        // No platform is contacted here: the share is only recorded and always answered with
        // onResult, whereas a Umeng share may end in onError or onCancel.
        lastShared = platform + "\n" + title + "\n" + text + "\n" + image + "\n" + targetUrl;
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
