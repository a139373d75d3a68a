/*
 * Opens the page named by the "url" extra in a WebView with JavaScript, DOM storage, zoom and a
 * wide viewport enabled. A loading dialog stays up until the page finishes, and then a script is
 * run against the loaded page. onCreate reads the url and the real screen size and calls initView,
 * which creates and configures the WebView. initViews sets an optional title from the "title"
 * extra. It also makes the header back icon step back through the WebView history before closing
 * the screen. The hardware back key behaves the same way.
 */
package com.briverex.hljzwt.homepage.activity;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.briverex.hljzwt.R;
import com.briverex.hljzwt.base.BaseActivity;
import com.briverex.hljzwt.util.U;

@ContentView(R.layout.activity_webview)
public class WebviewMapActivity extends BaseActivity {
    public static final String TAG = WebviewMapActivity.class.getSimpleName();
    @ViewInject(R.id.head_back_iv)
    private ImageView headIvBack;
    /**
     * Full display size in pixels, read in onCreate with getRealMetrics, which includes system
     * bars.
     */
    private int width;
    private int height;
    private String pageTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String url = getIntent().getStringExtra("url");
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        height = metrics.heightPixels;
        width = metrics.widthPixels;
        initView(url);
    }

    @Override
    public void initViews() {
        // The title is optional; without the extra the header keeps its default text.
        pageTitle = getIntent().getStringExtra("title");
        if (pageTitle != null) {
            setTitle(pageTitle);
        }
        headIvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The null check is needed because webview is only assigned inside initView.
                if (webview != null && webview.canGoBack()) {
                    webview.goBack();
                } else {
                    finish();
                }

            }
        });
    }

    private Button bt_blue_back;
    private WebView webview;
    private TextView tv_title;
    private String JsStr = "javascript:var meta=document.createElement('meta');" +
            "meta.name='viewport';" +
            "meta.content='width=device-width,initial-scale=0.3,user-scalable=yes';" +
            "document.getElementsByTagName('head')[0].appendChild(meta);";

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key is intercepted; every other key goes to the default handling.
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, event);
        }
        if (webview.canGoBack()) {
            webview.goBack();
        } else {
            finish();
        }
        // Returning true consumes the back key, whether the WebView went back or the screen
        // closed.
        return true;
    }

    /**
     * 页面加载完成后注入脚本，隐藏菜单中的第一项并设置工具栏右边距为15px
     */
    private void initView(String url) {
        Log.i("url---", url);
        webview = (WebView) findViewById(R.id.webview);
        U.showLoadingDialog(this);
        android.webkit.WebSettings webSettings = webview.getSettings();
        webSettings.setDomStorageEnabled(true);

        webSettings.setSupportZoom(true); // 设置是否支持变焦
        webSettings.setBuiltInZoomControls(true);
        // Pinch zoom stays available while the on-screen zoom buttons are hidden.
        webSettings.setDisplayZoomControls(false);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setAppCacheEnabled(true); // 设置支持应用缓存
        // Together with overview mode, this lets a page laid out for a wide viewport load zoomed
        // out to fit the screen width.
        webSettings.setUseWideViewPort(true); // 设置此属性，可任意比例缩放
        webSettings.setLoadWithOverviewMode(true);

        // 开启缓存机制
        webSettings.setCacheMode(android.webkit.WebSettings.LOAD_DEFAULT);// 设置缓存
        webSettings.setJavaScriptEnabled(true);// 让JavaScript可用
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

        // onPageFinished fires after every page load, including links followed inside the WebView,
        // so the script and the dialog close repeat each time.
        webview.setWebViewClient(new android.webkit.WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                String jsStr = "var element = document.getElementsByClassName('Menu')[0].getElementsByTagName('div')[0];";
                jsStr += "element.style.display='none';";
                jsStr += "document.getElementById('ToolbarRight').style.marginRight ='15px';";
                jsStr += "alert(\"加载完毕\")";
                webview.loadUrl("javascript:" + jsStr);
                Log.i(TAG, "javascript:" + jsStr);
                // Pairs with the showLoadingDialog call above; it closes the dialog once the first
                // page has finished loading.
                U.closeLoadingDialog();
            }
        });

        webview.loadUrl(url);
    }
}
