/*
 * Shows one of three statistics web pages in a WebView, chosen with a radio group. Each radio
 * change shows a loading dialog, stores the matching address in url and calls initView. initView
 * loads that address and installs a client that closes the dialog when the page finishes. The back
 * button simply finishes the activity.
 */
package com.briverex.hljzwt.homepage.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.briverex.hljzwt.R;
import com.briverex.hljzwt.ui.ProgressWebView;
import com.briverex.hljzwt.util.U;

/**
 * 功    能：数据服务展示页面
 */

public class DataServiceActivity extends AppCompatActivity implements RadioGroup.OnCheckedChangeListener {

    private RadioButton rb_bjqk, rb_pyqk, rb_bjqkzzt;
    private RadioGroup radiogroup;
    private Button bt_back;

    private ProgressWebView webView;

    /**
     * Address of the first tab's page; onCheckedChanged overwrites it, and initView loads whatever
     * it holds at that moment.
     */
    private String url = "http://www.hljzwzx.gov.cn//hz_root/tongji/banjianTongji?vmcityout=&flag=S";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_data_service);

        rb_bjqk = (RadioButton) findViewById(R.id.rb_bjqk);
        rb_pyqk = (RadioButton) findViewById(R.id.rb_pyqk);
        rb_bjqkzzt = (RadioButton) findViewById(R.id.rb_bjqkzzt);

        radiogroup = (RadioGroup) findViewById(R.id.radiogroup);
        radiogroup.setOnCheckedChangeListener(this);

        webView = (ProgressWebView) findViewById(R.id.webView);
        bt_back = (Button) findViewById(R.id.bt_back);

        // The listener is already registered, so checking this button can run onCheckedChanged if
        // it was not already checked. That shows the loading dialog and loads the first address
        // before the settings below are applied.
        rb_bjqk.setChecked(true);

        WebSettings webSettings = webView.getSettings();

        // 设置WebView属性，能够执行JavaScript脚本
        webSettings.setDomStorageEnabled(true);
        // A wide viewport together with overview mode lays the page out at its declared width and
        // scales it down to fit the screen.
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSupportZoom(true);
        // Pinch zoom stays available while the on-screen zoom buttons are hidden.
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

        bt_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Loads the current address with all the settings above in place.
        initView();
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {

        switch (checkedId) {
            case R.id.rb_bjqk:
                U.showLoadingDialog(this);
                url = "http://www.hljzwzx.gov.cn//hz_root/tongji/banjianTongji?vmcityout=&flag=S";
                initView();
                break;
            case R.id.rb_pyqk:
                U.showLoadingDialog(this);
                url = "http://www.hljzwzx.gov.cn/hz_root/tongji/questionTongji?vmcityout=&flag=S";
                initView();
                break;
            case R.id.rb_bjqkzzt:
                U.showLoadingDialog(this);
                url = "http://www.hljzwzx.gov.cn/hz_root/tongji/chartTongji?vmcityout=&flag=S";
                initView();
                break;
            // Ids other than the three buttons leave the page unchanged.
            default:
                break;
        }
    }

    private void initView() {

        webView.loadUrl(url);
        // A new client is set on every call; its onPageFinished closes the dialog opened in
        // onCheckedChanged.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                U.closeLoadingDialog();
            }
        });
    }
}
