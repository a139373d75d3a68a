/*
 * A WebView that lays a 3 dp horizontal ProgressBar across its top and installs its own
 * WebChromeClient to drive it. setWebChromeClient is overridden to only store the caller's client.
 * The internal client forwards progress, title and the three JavaScript dialog callbacks to that
 * stored client. Any other WebChromeClient callbacks are not forwarded, so overrides of them in an
 * outer client never run.
 */
package com.briverex.hljzwt.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.AbsoluteLayout;
import android.widget.ProgressBar;

/**
 * 顶部带加载进度条的WebView。外面设置的WebChromeClient不会替换掉进度条：
 * 它收到的回调由这里转交。
 */
public class ProgressWebView extends WebView {

    private ProgressBar progressbar;
    private WebChromeClient outerClient;

    public ProgressWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        progressbar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3,
                context.getResources().getDisplayMetrics());
        // WebView is an AbsoluteLayout, so these params with x and y set to 0 pin the bar to the
        // top-left, spanning the full width.
        progressbar.setLayoutParams(new AbsoluteLayout.LayoutParams(
                AbsoluteLayout.LayoutParams.MATCH_PARENT, height, 0, 0));
        progressbar.setMax(100);
        addView(progressbar);
        // Calls super because the overridden setter below only stores the client and would never
        // install this one.
        super.setWebChromeClient(new ProgressChromeClient());
    }

    @Override
    public void setWebChromeClient(WebChromeClient client) {
        // Passing null just stops the forwarding; the progress client stays installed.
        outerClient = client;
    }

    private class ProgressChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // At 100 the bar hides. Any lower value shows it again, so each new page load brings
            // it back.
            if (newProgress == 100) {
                progressbar.setVisibility(GONE);
            } else {
                if (progressbar.getVisibility() == GONE) {
                    progressbar.setVisibility(VISIBLE);
                }
                progressbar.setProgress(newProgress);
            }
            // The outer client sees progress only after the bar has been updated.
            if (outerClient != null) {
                outerClient.onProgressChanged(view, newProgress);
            }
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            if (outerClient != null) {
                outerClient.onReceivedTitle(view, title);
            }
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            // The outer client's return value is passed through. Returning true means it has taken
            // over the dialog and must confirm or cancel the JsResult itself.
            if (outerClient != null) {
                return outerClient.onJsAlert(view, url, message, result);
            }
            return super.onJsAlert(view, url, message, result);
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
            if (outerClient != null) {
                return outerClient.onJsConfirm(view, url, message, result);
            }
            return super.onJsConfirm(view, url, message, result);
        }

        @Override
        public boolean onJsPrompt(WebView view, String url, String message, String defaultValue,
                                  JsPromptResult result) {
            if (outerClient != null) {
                return outerClient.onJsPrompt(view, url, message, defaultValue, result);
            }
            return super.onJsPrompt(view, url, message, defaultValue, result);
        }
    }
}
