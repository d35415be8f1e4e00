/*
 * Wraps the Umeng share SDK for one Activity: it opens a share board limited to WeChat, WeChat
 * Moments, QQ and QZone, and shares an image, title, text and target URL. The ShareAction is
 * created once by getShareAction and reused by the board and by direct shares. When a platform is
 * tapped, onclick checks that its app is installed and then shares. Result callbacks go to an
 * optional external listener, or else show a Chinese toast.
 */
package com.welravia.common.util;

import android.app.Activity;
import android.content.Context;

import app.main.R2;

import com.umeng.socialize.Config;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

public class ShareUtils implements UMShareListener, ShareBoardlistener {
	private Activity activity;
	private UMShareListener listener;
	private SHARE_MEDIA[] displaylist = new SHARE_MEDIA[] {
			SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ,
			SHARE_MEDIA.QZONE };
	private ShareAction shareAction = null;

	public ShareUtils(final Activity activity) {
		this.activity = activity;
	}

	public static void initConfig(final Context context) {
		// Registers each platform's app credentials with Umeng; this must run before sharing to
		// those platforms.
		PlatformConfig.setWeixin("YOUR_WEIXIN_APP_ID",
				"YOUR_WEIXIN_APP_SECRET");

		PlatformConfig.setSinaWeibo("YOUR_SINA_APP_KEY",
				"YOUR_SINA_APP_SECRET");

		PlatformConfig.setQQZone("YOUR_QQ_APP_ID",
				"YOUR_QQ_APP_KEY");

		UMShareAPI umShareAPI = UMShareAPI.get(context);
		Config.REDIRECT_URL = "您新浪后台的回调地址";
	}

	public UMShareListener getListener() {
		return listener;
	}

	public void openShareBoard() {
		ShareAction action = getShareAction();
		// Opens the board with fixed text "hello" on the shared ShareAction.
		action.withText("hello").open();
	}

	@Override
	public void onCancel(final SHARE_MEDIA arg0) {
		// When a listener is set, the toast is not shown.
		if (listener != null) {
			listener.onCancel(arg0);
		} else {
			AlertUtils.showShortToast(activity, "分享取消");
		}
	}

	@Override
	public void onError(final SHARE_MEDIA arg0, final Throwable arg1) {
		if (listener != null) {
			listener.onError(arg0, arg1);
		} else {
			AlertUtils.showShortToast(activity, "分享失败");
		}
	}

	@Override
	public void onResult(final SHARE_MEDIA arg0) {
		if (listener != null) {
			listener.onResult(arg0);
		} else {
			AlertUtils.showShortToast(activity, "分享成功");
		}
	}

	public void setListener(final UMShareListener listener) {
		this.listener = listener;
	}

	public ShareAction getShareAction() {
		if (shareAction == null) {
			// Registers this object both as the share-result callback and as the board-click
			// callback, so onclick and onResult/onError/onCancel all arrive here.
			shareAction = new ShareAction(activity)
					.setDisplayList(displaylist).setCallback(this)
					.setShareboardclickCallback(this);
		}
		return shareAction;
	}

	public void shareDefaultIcon(final String title, final String content,
			final String targetUrl) {
		// Uses the app launcher icon, from R2, as the share image.
		UMImage image = new UMImage(activity, R2.drawable.ic_launcher);
		shareContent(image, title, content, targetUrl);
	}

	public void shareWithIconRes(final int resId, final String title,
			final String content, final String targetUrl) {
		UMImage image = new UMImage(activity, resId);
		shareContent(image, title, content, targetUrl);
	}

	public void shareWithImageUrl(final String imageUrl, final String title,
			final String content, final String targetUrl) {
		UMImage image = new UMImage(activity, imageUrl);
		shareContent(image, title, content, targetUrl);
	}

	public void shareContent(final UMImage image, final String title,
			final String content, final String targetUrl) {
		// These settings go onto the cached ShareAction and then the board opens; onclick later
		// picks the platform and sends.
		getShareAction().withExtra(image).withTitle(title).withText(content)
				.withTargetUrl(targetUrl).open();
	}

	@Override
	public void onclick(final SnsPlatform snsPlatform, final SHARE_MEDIA media) {
		UMShareAPI shareAPI = UMShareAPI.get(activity);
		boolean isInStall = shareAPI.isInstall(activity, media);
		// When the target platform's app is missing, a toast is shown and nothing is shared.
		if (!isInStall) {
			AlertUtils.showShortToast(activity, "客户端未安装");
			return;
		}
		ShareAction mShareAction = getShareAction().setPlatform(media);
		mShareAction.share();
	}
}
