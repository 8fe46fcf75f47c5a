/*
 * Shows a web page whose address comes from the intent extra "SNG_KEY_INVITEURL" in a WebView with
 * JavaScript on. Page progress goes through the chrome client and a handler to a progress bar. The
 * back button steps back through history unless the previous page's URL contains "login", in which
 * case the screen closes.
 */
package com.sina.mgp.sdk.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

public class WeibaUI extends BaseActivity {
    WebView webview;

    ProgressBar mProgressBar;

    String url;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Any setup failure is printed, and super.onCreate still runs below.
        try {
            // 初始化变量
            int layout = getLayout("sinasdk_sng_weiba");
            // 设置layout
            if (layout != 0) {
                setContentView(layout);
                setTitle("微吧");
                webview = (WebView) findViewById(getId("sinasdk_webView"));
                WebSettings settings = webview.getSettings();
                settings.setJavaScriptEnabled(true);
                settings.setSupportZoom(true);
                // Pinch zoom stays available without on-screen zoom buttons.
                settings.setBuiltInZoomControls(false);
                webview.setWebViewClient(new CustomWebViewClient(this));
                webview.setWebChromeClient(new CustomWebChromeClient());
                mProgressBar = (ProgressBar) findViewById(getId("sinasdk_progress"));
                url = getIntent().getStringExtra("SNG_KEY_INVITEURL");
                webview.loadUrl(url);
                setBackButtonListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // 上一页是登录页时直接关闭
                        if (webview.canGoBack()) {
                            WebBackForwardList list = webview
                                    .copyBackForwardList();
                            // Only called when canGoBack is true, so the entry before the current
                            // one exists.
                            if (!list
                                    .getItemAtIndex(list.getCurrentIndex() - 1)
                                    .getUrl().toLowerCase().contains("login")) {
                                webview.goBack();
                                return;
                            }
                        }
                        finish();
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int preContentView() {
        return 0;
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void reLoad() {
    }

    @Override
    protected void release() {
    }

    /**
     * A message's what holds the load percentage: below 100 it updates the bar and shows it, and
     * 100 or more hides it.
     */
    Handler mHandler = new Handler() {

        @Override
        public void dispatchMessage(Message msg) {

            if (msg.what < 100) {
                mProgressBar.setProgress(msg.what);
                mProgressBar.setVisibility(View.VISIBLE);
            } else {
                mProgressBar.setVisibility(View.GONE);
            }

        };

    };

    public class CustomWebChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            // The bar is set on this thread and also through the handler; at 100 it is hidden and
            // reset to 0 for the next load, e.g. 40 shows the bar at 40.
            if (newProgress > 0) {
                mProgressBar.setVisibility(View.VISIBLE);
            }
            Message message = Message.obtain();
            message.what = newProgress;
            mHandler.sendMessage(message);
            if (newProgress >= 100) {
                mProgressBar.setVisibility(View.GONE);
                mProgressBar.setProgress(0);
            }
        }

        @Override
        public void onReceivedTouchIconUrl(WebView view, String url,
                boolean precomposed) {
            super.onReceivedTouchIconUrl(view, url, precomposed);
        }
    }

}
