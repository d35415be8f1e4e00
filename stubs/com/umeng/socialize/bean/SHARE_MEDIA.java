/* Stand-in for Umeng share's SHARE_MEDIA: only the platforms the app lists. */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    /**
     * Four values only; Umeng's enum lists many more platforms.
     */
    WEIXIN, WEIXIN_CIRCLE, QQ, QZONE
}
