package com.briverex.hljzwt.service.activity;

import android.webkit.WebSettings;
import android.webkit.WebViewClient;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.briverex.hljzwt.ConstantUrl;
import com.briverex.hljzwt.R;
import com.briverex.hljzwt.base.BaseActivity;
import com.briverex.hljzwt.ui.ProgressWebView;

/**
 * 办事指南: the guide page of one matter, whose processKey comes as the String "data" extra. It is
 * the same page DeclareWebViewActivity shows in its "bszn" mode, without the favourite button.
 */
@ContentView(R.layout.activity_web_view)
public class ShowDetailWebViewActivity extends BaseActivity {
    @ViewInject(R.id.webiew)
    private ProgressWebView webView;

    @Override
    public void initViews() {
        setTitle("办事指南");
        String processKey = getIntent().getStringExtra("data");
        WebSettings webSettings = webView.getSettings();
        // The wide viewport with overview mode lays the page out at its own viewport width and
        // zooms it out to fit the screen.
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        // Lets the page's scripts use localStorage and sessionStorage.
        webSettings.setDomStorageEnabled(true);
        webSettings.setJavaScriptEnabled(true);
        // Links of the guide open inside this view.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(ConstantUrl.BASE_URL_WEB_VIEW + "/basicform/formoneoff.html?flowkey=" + processKey + "&mpt=mpt");
    }
}
