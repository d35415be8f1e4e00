/*
 * Shows either a URL or an inline HTML string in a WebView, with a progress bar, an optional share
 * button and optional geolocation, all driven by the EXTRA_* keys of the starting intent. The back
 * key first walks the web history, and the activity closes only when there is none.
 * PageChromeClient feeds loading progress to the bar, grants geolocation only to the loaded page's
 * own origin through isPageOrigin, and copies page titles into the header. The closeOnBack flag
 * tracks whether the soft keyboard resizer is attached: a "SEM" page title attaches it, and most
 * other titles or leaving the page release it.
 */
package com.welravia.sem.module.common.page;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.welravia.common.util.ShareUtils;
import com.welravia.common.view.HeaderLayout;
import com.welravia.common.view.callbacks.SoftKeyboardResizer;
import com.welravia.sem.common.base.BaseActivity;
import com.zq.iov.R;

/**
 * Activity for common web page
 */
public class PageCommonWeb extends BaseActivity {

    /**
     * Read with a default of true in onReceivedTitle; false keeps the caller's title instead of
     * the page's.
     */
    public final static String EXTRA_TITLE_AUTO = "title_auto";
    public final static String EXTRA_TITLE = "title";
    public final static String EXTRA_URL = "url";
    public final static String EXTRA_CONTENT = "content";
    public final static String EXTRA_SHARE_URL = "shareUrl";
    public final static String EXTRA_SHARE_TITLE = "shareTitle";
    public final static String EXTRA_SHARE_CONTENT = "shareContent";
    public final static String EXTRA_IMAGE_URL = "imageUrl";
    public final static String EXTRA_HEADER_TYPE = "headerType";
    public final static int HEADER_TYPE_DEFAULT = 0;
    public final static int HEADER_TYPE_UNDERLINE = 1;
    public final static String EXTRA_SOFT_INPUT = "soft_input";
    public final static String EXTRA_CLOSE_ON_BACK = "close_on_back";
    public final static String EXTRA_LOCATION = "location";

    private ProgressBar progressBar;
    private WebView webView;
    private HeaderLayout header;
    private String url;
    private ShareUtils shareHelper;
    /**
     * True while SoftKeyboardResizer is attached, which guards against attaching twice or
     * releasing when nothing is attached.
     */
    private boolean closeOnBack;

    @Override
    public void onBackPressed() {
        // onKeyDown has already consumed back while the WebView had history, so reaching here
        // means the page is being left. The resizer attached for a "SEM" page is released at that
        // point.
        super.onBackPressed();
        if (closeOnBack) {
            closeOnBack = false;
            SoftKeyboardResizer.assistActivity(getPageActivity()).release();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Clearing fullscreen and using adjustResize lets the window shrink when the keyboard
        // opens instead of covering page inputs. The keyboard starts hidden.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    @Override
    public int getLayoutId() {
        return R.layout.page_common_web;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        progressBar.setMax(100);
    }

    @Override
    public void initHeader(Bundle savedInstanceState, final HeaderLayout header) {
        this.header = header;
        // The title may come as a string resource id or as text. getIntExtra returns the -1
        // default when the extra holds a string, which sends it down the string branch.
        if (getIntent().getIntExtra(EXTRA_TITLE, -1) != -1) {
            header.setTitle(getIntent().getIntExtra(EXTRA_TITLE, -1));
        } else {
            header.setTitle(getIntent().getStringExtra(EXTRA_TITLE));
        }
        header.setBackActivity(getPageActivity());

        if (getIntent().getIntExtra(EXTRA_HEADER_TYPE, HEADER_TYPE_DEFAULT) == HEADER_TYPE_UNDERLINE) {
            header.setBackgroundResource(R.drawable.layer_list_under_line_white_10);
            getPageActivity().getWindow().setBackgroundDrawableResource( R.mipmap.common_bg );
        }

        // The share button appears only when a share URL is given. The other share extras are read
        // at click time.
        if (getIntent().getStringExtra(EXTRA_SHARE_URL) != null) {
            shareHelper = new ShareUtils(getPageActivity());
            header.setRightImage(R.mipmap.common_share);
            header.setOnRightClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String shareTitle = getIntent().getStringExtra(EXTRA_SHARE_TITLE);
                    // Falls back to the header title, which onReceivedTitle may already have
                    // replaced with the page title.
                    shareTitle = shareTitle == null ? header.getTitle() : shareTitle;
                    String shareContent = getIntent().getStringExtra(EXTRA_SHARE_CONTENT);
                    shareContent = shareContent == null ? "\u3000" : shareContent;

                    // With an image URL the share uses that image; otherwise it uses the app
                    // launcher icon.
                    if (getIntent().getStringExtra(EXTRA_IMAGE_URL) != null) {
                        shareHelper.shareWithImageUrl(
                                getIntent().getStringExtra(EXTRA_IMAGE_URL),
                                shareTitle,
                                shareContent,
                                getIntent().getStringExtra(EXTRA_SHARE_URL)
                        );
                    } else {
                        shareHelper.shareWithIconRes(
                                R.mipmap.ic_launcher,
                                shareTitle,
                                shareContent,
                                getIntent().getStringExtra(EXTRA_SHARE_URL)
                        );
                    }

                }
            });
        }
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        boolean softInput = getIntent().getBooleanExtra(EXTRA_SOFT_INPUT, false);
        progressBar = (ProgressBar) findViewById(R.id.progress);
        webView = (WebView) findViewById(R.id.webView);
        webView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return false;
            }
        });

        url = getIntent().getStringExtra(EXTRA_URL);
        // A URL takes precedence. Inline content is loaded with a null base URL.
        if (url != null) {
            webView.loadUrl(url);
        } else {
            String content = getIntent().getStringExtra(EXTRA_CONTENT);
            webView.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);
        }

        webView.requestFocusFromTouch();
        webView.setWebChromeClient(new PageChromeClient());
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
               // Returning false keeps every link loading inside this WebView.
               return false;
            }
        });
        WebSettings settings = webView.getSettings();
        if (url == null) {
            // Inline content gets 250 percent text size, while pages loaded from a URL keep the
            // default.
            settings.setTextZoom(250);
        }
        settings.setJavaScriptEnabled(true);  //如果使用到javasript 这里是必须设置的
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setUseWideViewPort(true);  //将图片调整到适合webview的大小
        settings.setLoadWithOverviewMode(true); // 缩放至屏幕的大小
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        settings.setBuiltInZoomControls(true);
        settings.setSupportZoom(true);
        // Geolocation needs a database path, which is placed under the app-private "database"
        // directory, with database and DOM storage switched on as well.
        if (getIntent().getBooleanExtra(EXTRA_LOCATION, false)) {
            settings.setDatabaseEnabled(true);
            settings.setGeolocationDatabasePath(getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath());
            settings.setGeolocationEnabled(true);
            settings.setDomStorageEnabled(true);
        }
    }

    /**
     * Same-origin test used for geolocation: scheme and host compare case-insensitively and ports
     * compare exactly. Uri.getPort gives -1 when no port is written, so a page URL without a port
     * does not match a requester that names the scheme's default port. A null URL or origin gives
     * false.
     */
    private boolean isPageOrigin(String origin) {
        if (url == null || origin == null) {
            return false;
        }
        Uri page = Uri.parse(url);
        Uri requester = Uri.parse(origin);
        return page.getScheme() != null && page.getScheme().equalsIgnoreCase(requester.getScheme())
                && page.getHost() != null && page.getHost().equalsIgnoreCase(requester.getHost())
                && page.getPort() == requester.getPort();
    }

    public class PageChromeClient extends WebChromeClient {

        @Override
        public void onGeolocationPermissionsShowPrompt(String origin, final GeolocationPermissions.Callback callback) {
            // Grants permission only to the page's own origin and passes false for retain, so the
            // decision is not remembered and each request is answered again.
            callback.invoke(origin, isPageOrigin(origin), false);
            super.onGeolocationPermissionsShowPrompt(origin, callback);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // At 100 the bar hides. Any lower value shows it again, so a later navigation shows
            // progress too.
            if (newProgress == 100) {
                progressBar.setVisibility(View.GONE);
            } else {
                if (progressBar.getVisibility() == View.GONE) {
                    progressBar.setVisibility(View.VISIBLE);
                }
                progressBar.setProgress(newProgress);
            }
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public void onReceivedIcon(WebView view, Bitmap icon) {
            super.onReceivedIcon(view, icon);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            // Only pages loaded from a URL update the header; inline content keeps the intent's
            // title, and "about:blank" is never shown.
            if (url != null && title != null && !title.equals("about:blank")
                    && getIntent().getBooleanExtra(EXTRA_TITLE_AUTO, true)) {
                header.setTitle(title);
                // A "SEM" title attaches the resizer once, an empty title or "RESPOND_TO_CHAT"
                // leaves the state as it is, and any other title releases it. For example, "SEM"
                // then "RESPOND_TO_CHAT" stays attached, while "SEM" followed by any other title
                // releases it.
                if (title.equals("SEM")) {
                    if (!closeOnBack) {
                        closeOnBack = true;
                        SoftKeyboardResizer.assistActivity(getPageActivity()).attach();
                    }
                } else if (!title.equals("") && !title.equals("RESPOND_TO_CHAT") && closeOnBack) {
                    closeOnBack = false;
                    SoftKeyboardResizer.assistActivity(getPageActivity()).release();
                }
            }
        }
    }
}
