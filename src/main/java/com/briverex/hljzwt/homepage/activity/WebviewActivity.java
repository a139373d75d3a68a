/*
 * Opens the "url" extra in an embedded WebView with JavaScript, DOM storage, wide viewport and
 * pinch zoom enabled. The title-bar back icon and the device Back key both step back through the
 * page history first, and close the screen only when there is no history left. When a "title"
 * extra is given it fixes the title; otherwise each loaded page's own title is shown as it
 * arrives.
 */
package com.briverex.hljzwt.homepage.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.briverex.hljzwt.R;
import com.briverex.hljzwt.base.BaseActivity;

/**
 * 通用网页页面：加载 "url"，标题取 "title"，没有传标题时显示网页自身的标题。
 */
@ContentView(R.layout.activity_webview)
public class WebviewActivity extends BaseActivity {
    @ViewInject(R.id.head_back_iv)
    private ImageView headIvBack;
    @ViewInject(R.id.webview)
    private WebView webview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initViews() {
        final String pageTitle = getIntent().getStringExtra("title");
        if (pageTitle != null) {
            setTitle(pageTitle);
        }
        // This replaces BaseActivity's default finish listener, because initViews runs after that
        // listener is wired.
        headIvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (webview.canGoBack()) {
                    webview.goBack();
                } else {
                    finish();
                }
            }
        });
        WebSettings webSettings = webview.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSupportZoom(true);
        // Pinch zoom stays available while the on-screen zoom buttons are hidden by the next line.
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
        // 页面内的链接仍在本页面打开
        webview.setWebViewClient(new WebViewClient());
        webview.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                // A page title is applied only when no title extra was passed, so a title given by
                // the caller is never overwritten.
                if (pageTitle == null && title != null) {
                    setTitle(title);
                }
            }
        });
        webview.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the Back key, so the screen stays open while there is page
        // history to go back through.
        if (keyCode == KeyEvent.KEYCODE_BACK && webview.canGoBack()) {
            webview.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
