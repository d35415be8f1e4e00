/* Stand-in for Umeng share's UMShareAPI: a platform counts as installed when its app is on the host. */
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class UMShareAPI {
    private static final UMShareAPI INSTANCE = new UMShareAPI();

    private UMShareAPI() {
    }

    public static UMShareAPI get(Context context) {
        return INSTANCE;
    }

    public boolean isInstall(Activity activity, SHARE_MEDIA platform) {
        String app = platform == SHARE_MEDIA.QQ || platform == SHARE_MEDIA.QZONE
                ? "com.tencent.mobileqq" : "com.tencent.mm";
        try {
            activity.getPackageManager().getPackageInfo(app, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Empty body, unlike Umeng, which hands the result to the pending share or login handler.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
