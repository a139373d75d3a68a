/*
 * Shows a server-hosted form page in a WebView and handles the page's link requests itself instead
 * of letting the WebView follow them. The "webview" intent extra picks the page and its query
 * string, and the "flowkey" extra is put into every URL. The WebViewClient checks each requested
 * URL. A code=1 query sends the user to login. An errorjump URL that carries a flowinsid opens the
 * upload screen. A successjump URL with msg=true shows a "saved" dialog. JavaScript alert and
 * confirm calls are shown as native dialogs. In the "bszn" mode a header icon toggles a favourite
 * through three HTTP calls that share flowkey and the isFavourite flag.
 */
package com.briverex.hljzwt.homepage.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpParams;
import com.briverex.hljzwt.ConstantUrl;
import com.briverex.hljzwt.MyApplication;
import com.briverex.hljzwt.R;
import com.briverex.hljzwt.base.ActivityManager;
import com.briverex.hljzwt.base.BaseActivity;
import com.briverex.hljzwt.homepage.model.FavouriteModel;
import com.briverex.hljzwt.mine.activity.LoginActivity;
import com.briverex.hljzwt.mydeclare.activity.UploadFilesActivity;
import com.briverex.hljzwt.ui.ProgressWebView;
import com.briverex.hljzwt.util.StrUtils;
import com.briverex.hljzwt.util.ToastUtil;
import com.briverex.hljzwt.util.U;
import com.briverex.hljzwt.util.http_util.HttpUtil;

import okhttp3.Call;
import okhttp3.Response;

@ContentView(R.layout.activity_web_view)
public class DeclareWebViewActivity extends BaseActivity {
    /**
     * Filled in from the layout by xUtils view injection, like the image view below.
     */
    @ViewInject(R.id.webiew)
    private ProgressWebView webView;
    @ViewInject(R.id.head_right_iv)
    private ImageView iv_head_right;

    /**
     * Page URL built in initViews for the chosen mode. It stays empty, and nothing is loaded, when
     * the mode matches no branch.
     */
    private String weburl = "";
    /**
     * Last URL passed to shouldOverrideUrlLoading. It is overwritten on every link request.
     */
    private String webviewurl = "";
    /**
     * Latest page title from onReceivedTitle. Both confirm dialogs use it as their title.
     */
    String webTitle = "";
    /**
     * Instance id read from an errorjump URL and passed to UploadFilesActivity as "insId".
     */
    String flowinsid = "";
    String flowkey = "";
    /**
     * Value of the "code" query parameter of the last non-errorjump URL. It is null when the
     * parameter is absent.
     */
    String code = "";
    private Uri uri;
    private Gson gson;
    /**
     * Whether the current flowkey is favourited. Only server replies set it, and rightFavourite
     * reads it to choose between create and destroy.
     */
    private Boolean isFavourite = false;
    private String urlmessage = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initViews() {
        // Modes: "bszn" loads the guide page. "zxsb" starts a declaration. "bzxg", "ckbd" and "xg"
        // reopen an existing instance from the "flowinsid" extra with operate=decwrit, readpage or
        // writable. The value is compared with equals, so callers must pass it.
        String webviewtype = getIntent().getStringExtra("webview");
        flowkey = getIntent().getStringExtra("flowkey");
        webView.clearCache(true);
        webView.clearHistory();
        gson = new Gson();
        final WebSettings webSettings = webView.getSettings();
        // The guide mode is the only one that shows the favourite icon. It asks the server for the
        // favourite state only when logged in, so logged-out users keep the outline icon.
        if (webviewtype.equals("bszn")) {
            iv_head_right.setImageDrawable(getResources().getDrawable(R.mipmap.like));
            iv_head_right.setVisibility(View.VISIBLE);
            setTitle("办事指南");
            // For flowkey "abc" this gives BASE_URL_WEB_VIEW +
            // "/basicform/formoneoff.html?flowkey=abc&mpt=mpt".
            weburl = ConstantUrl.BASE_URL_WEB_VIEW + "/basicform/formoneoff.html?flowkey=" + flowkey + "&mpt=mpt";
            Log.i("123", "接到的URL: " + weburl);

            webSettings.setUseWideViewPort(true);
            webSettings.setLoadWithOverviewMode(true);
            if (U.isLogin()) {
                showFavourite();
            }
            webView.loadUrl(weburl);
        } else if (webviewtype.equals("zxsb")) {
            iv_head_right.setVisibility(View.GONE);
            setTitle("在线申办");
            // For flowkey "abc" and token "t":
            // .../basicform/phonebasic_declaration.html?flowkey=abc&mpt=mpt&access_token=t&isphone=true.
            weburl = ConstantUrl.BASE_URL_WEB_VIEW + "/basicform/phonebasic_declaration.html?flowkey=" + flowkey + "&mpt=mpt&access_token=" + U.access_token + "&isphone=true";
            // 日志中不输出access_token
            Log.i("123", "在线申办打开的URL：" + ConstantUrl.BASE_URL_WEB_VIEW + "/basicform/phonebasic_declaration.html?flowkey=" + flowkey);
            webView.loadUrl(weburl);
        } else if (webviewtype.equals("bzxg")) {
            // Same page and parameters as "zxsb" plus operate and flowinsid. These three branches
            // change neither the header icon nor the title.
            weburl = ConstantUrl.BASE_URL_WEB_VIEW + "/basicform/phonebasic_declaration.html?flowkey=" + flowkey + "&mpt=mpt&access_token=" + U.access_token + "&isphone=true&operate=decwrit&flowinsid=" + getIntent().getStringExtra("flowinsid");
            webView.loadUrl(weburl);
        } else if (webviewtype.equals("ckbd")) {
            weburl = ConstantUrl.BASE_URL_WEB_VIEW + "/basicform/phonebasic_declaration.html?flowkey=" + flowkey + "&mpt=mpt&access_token=" + U.access_token + "&isphone=true&operate=readpage&flowinsid=" + getIntent().getStringExtra("flowinsid");
            webView.loadUrl(weburl);
        } else if (webviewtype.equals("xg")) {
            weburl = ConstantUrl.BASE_URL_WEB_VIEW + "/basicform/phonebasic_declaration.html?flowkey=" + flowkey + "&mpt=mpt&access_token=" + U.access_token + "&isphone=true&operate=writable&flowinsid=" + getIntent().getStringExtra("flowinsid");
            webView.loadUrl(weburl);
        }

        // The dialog opened here is closed in onPageFinished, which runs after every finished
        // load, reloads included.
        U.showLoadingDialog(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {//WebView加载https图片
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        //开启DOM存储
        webSettings.setDomStorageEnabled(true);
        //隐藏原声缩放控件
        webSettings.setDisplayZoomControls(false);
        webSettings.setLoadWithOverviewMode(true);
        //开启缓存
        webSettings.setAppCacheEnabled(true);
        //设置缓存模式(默认使用缓存)
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        // JavaScript must be on for the form page to run and for its alert and confirm calls to
        // reach the WebChromeClient set below.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, final String url) {
                webviewurl = url;
                Log.e("webviewurl", "---------" + webviewurl);
                uri = Uri.parse(webviewurl);
                // URLs without "errorjump.html": only code=1 acts. It clears the whole "userInfo"
                // preferences file, sets login_state to 0, opens LoginActivity and finishes this
                // screen. For example, ".../page.html?code=1" logs out, while "?code=0" does
                // nothing.
                if (!StrUtils.isStr1ContainStr2(webviewurl, "errorjump.html")) {
                    code = uri.getQueryParameter("code");
                    if ("1".equals(code)) {
                        ToastUtil.showToast("登录过期，请重新登录");
                        //1.删除本地保存的SharedPrefences中的token数据access_token
                        SharedPreferences sp = getSharedPreferences("userInfo", MODE_PRIVATE);
                        SharedPreferences.Editor ed = sp.edit();
                        ed.clear();
                        ed.commit();
                        U.login_state = 0;
                        //2.跳转到登录界面
                        Intent loginIntent = new Intent();
                        loginIntent.setClass(DeclareWebViewActivity.this, LoginActivity.class);
                        startActivity(loginIntent);
                        finish();
                    }
                } else {
                    // An "errorjump.html" URL without "successjump.html" hands its flowinsid to
                    // the upload screen. A URL such as ".../errorjump.html?flowinsid=42" opens it
                    // with insId "42".
                    if (!StrUtils.isStr1ContainStr2(webviewurl, "successjump.html")) {
                        // A missing or empty flowinsid parameter reloads the page instead.
                        flowinsid = uri.getQueryParameter("flowinsid");
                        if (flowinsid != null && !flowinsid.equals("")) {
                            Intent intent = new Intent(DeclareWebViewActivity.this, UploadFilesActivity.class);
                            intent.putExtra("insId", flowinsid);
                            startActivity(intent);
                            finish();
                        } else {
                            webView.reload();
                            ToastUtil.showToast("事项信息获取中，请重试。");
                        }
                    } else {
                        // This branch is reached only when the URL contains both "errorjump.html"
                        // and "successjump.html". The "saved" dialog appears only if the URL also
                        // lacks "phonebasic_declaration.html" and has msg=true. Every other
                        // combination is ignored.
                        if (!StrUtils.isStr1ContainStr2(webviewurl, "phonebasic_declaration.html")) {
                            if ("true".equals(uri.getQueryParameter("msg"))) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(DeclareWebViewActivity.this)
                                        .setTitle("提示")
                                        .setMessage("保存成功")
                                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                // The OK button reloads the page so it shows the
                                                // saved state.
                                                webView.reload();
                                            }
                                        });
                                builder.create().setCanceledOnTouchOutside(false);
                                builder.setCancelable(false);
                                builder.show();
                            }
                        }

                    }
                }

                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Also closes the loading dialog opened in initViews, so it does not stay on after
                // the first load.
                U.closeLoadingDialog();
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                webTitle = title;
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                AlertDialog.Builder builder = new AlertDialog.Builder(DeclareWebViewActivity.this)
                        .setTitle("提示")
                        .setMessage(message)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                result.confirm();
                                if (!webviewtype.equals("bszn")) {
                                    webView.reload();
                                }
                            }
                        });
                builder.create().setCanceledOnTouchOutside(false);
                builder.setCancelable(false);
                builder.show();
                return true;
            }

            @Override
            public boolean onJsConfirm(WebView view, String url, final String message, final JsResult result) {
                // A confirm whose text contains the save question gets a dialog where Cancel also
                // reloads the page. Any other confirm only passes OK or Cancel back to the page.
                boolean contain = StrUtils.isStr1ContainStr2(message, "您确定保存此申请信息吗");
                if (contain) {
                    AlertDialog.Builder saveDialog = new AlertDialog.Builder(DeclareWebViewActivity.this);
                    saveDialog
                            .setTitle(webTitle)
                            .setMessage(message)
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The page's JavaScript stays blocked until confirm or cancel
                                    // is called on the JsResult, so each button must call exactly
                                    // one of them.
                                    result.confirm();
                                }
                            }).setNegativeButton("取消",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    result.cancel();
                                    webView.reload();
                                }
                            });
                    saveDialog.create().setCanceledOnTouchOutside(false);
                    saveDialog.setCancelable(false);
                    saveDialog.show();
                } else {
                    urlmessage = message;
                    AlertDialog.Builder confirmDialog = new AlertDialog.Builder(DeclareWebViewActivity.this);
                    confirmDialog
                            .setTitle(webTitle)
                            .setMessage(message)
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    result.confirm();
                                }
                            }).setNegativeButton("取消",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    result.cancel();
                                }
                            });
                    //避免按手机默认后退按钮页面消失，onJsConfirm失效,加如下代码
                    confirmDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            result.cancel();
                        }
                    });
                    //避免按手机菜单键页面消失，onJsConfirm失效,加如下代码
                    confirmDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                        // Consumes every key while the dialog is open, back included, and only
                        // logs it. The dialog can therefore be closed only with its two buttons.
                        @Override
                        public boolean onKey(DialogInterface dialog, int keyCode,
                                             KeyEvent event) {
                            Log.v("onJsConfirm", "keyCode==" + keyCode + "event="
                                    + event);
                            return true;
                        }
                    });
                    confirmDialog.create().setCanceledOnTouchOutside(false);
                    confirmDialog.setCancelable(false);
                    confirmDialog.show();

                }

                // Both branches return true, so the WebView never shows its own confirm dialog.
                return true;
            }
        });

    }

    @OnClick(R.id.head_right_iv)
    public void rightFavourite(View view) {
        if (U.isLogin()) {
            if (isFavourite) {
                cancelFavourite();
            } else {
                doFavourite();
            }
        } else {
            ToastUtil.showToast("请先登录");
            startActivity(new Intent(this, LoginActivity.class));
        }

    }

    /**
     * Asks the server whether flowkey is favourited and sets the icon and isFavourite from the
     * reply. Only the success callback is overridden here. When error_code is non-zero or results
     * is missing, only error_msg is shown.
     */
    private void showFavourite() {
        HttpParams params = new HttpParams();
        params.put("appkey", "YOUR_APP_KEY");
        params.put("access_token", U.access_token);
        params.put("processKey", flowkey);
        HttpUtil.httpGet("/v2/personal/favorited", params, new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                FavouriteModel model = gson.fromJson(s, FavouriteModel.class);
                if (model.getError_code() == 0 && model.getResults() != null) {
                    // parseBoolean returns true only for "true" (any case). Any other results
                    // string counts as not favourited.
                    if (Boolean.parseBoolean(model.getResults())) {
                        iv_head_right.setImageDrawable(getResources().getDrawable(R.mipmap.like_pre));
                        isFavourite = true;
                    } else {
                        iv_head_right.setImageDrawable(getResources().getDrawable(R.mipmap.like));
                        isFavourite = false;
                    }
                } else {
                    ToastUtil.showToast(model.getError_msg());
                }

            }
        });
    }

    /**
     * Creates the favourite. The loading dialog is closed in both onSuccess and onError. When
     * results is "true", the icon is filled and a toast confirms. Any other results value marks
     * the item as not favourited.
     */
    private void doFavourite() {
        HttpParams paramas = new HttpParams();
        paramas.put("appkey", "YOUR_APP_KEY");
        paramas.put("access_token", U.access_token);
        paramas.put("processKey", flowkey);
        U.showLoadingDialog(this);
        HttpUtil.httpGet("/v2/personal/create_favorite", paramas, new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                U.closeLoadingDialog();
                FavouriteModel model = gson.fromJson(s, FavouriteModel.class);
                if (model.getError_code() == 0 && model.getResults() != null) {
                    if (Boolean.parseBoolean(model.getResults())) {
                        iv_head_right.setImageDrawable(getResources().getDrawable(R.mipmap.like_pre));
                        isFavourite = true;
                        ToastUtil.showToast("收藏成功");
                    } else {
                        iv_head_right.setImageDrawable(getResources().getDrawable(R.mipmap.like));
                        isFavourite = false;
                    }
                } else if (model.getError_code() == 20011 || model.getError_code() == 20012 || model.getError_code() == 20013) {
                    ActivityManager.getActivityManagerInstance().clearAllActivity();
                    Intent intent = new Intent(MyApplication.getInstance(), LoginActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    U.login_state = 0;
                    MyApplication.getInstance().startActivity(intent);
                } else {
                    ToastUtil.showToast(model.getError_msg());
                }

            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                U.closeLoadingDialog();
            }
        });
    }

    /**
     * Mirrors doFavourite for removal. Here results "true" means the favourite was removed, so the
     * icon goes back to the outline. Any other value leaves the item marked as favourited.
     */
    private void cancelFavourite() {
        HttpParams paramas = new HttpParams();
        paramas.put("appkey", "YOUR_APP_KEY");
        paramas.put("access_token", U.access_token);
        paramas.put("processKey", flowkey);
        U.showLoadingDialog(this);
        HttpUtil.httpGet("/v2/personal/destroy_favorite", paramas, new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                U.closeLoadingDialog();
                FavouriteModel model = gson.fromJson(s, FavouriteModel.class);
                if (model.getError_code() == 0 && model.getResults() != null) {
                    if (Boolean.parseBoolean(model.getResults())) {
                        iv_head_right.setImageDrawable(getResources().getDrawable(R.mipmap.like));
                        isFavourite = false;
                        ToastUtil.showToast("取消收藏成功");
                    } else {
                        iv_head_right.setImageDrawable(getResources().getDrawable(R.mipmap.like_pre));
                        isFavourite = true;
                    }
                } else if (model.getError_code() == 20011 || model.getError_code() == 20012 || model.getError_code() == 20013) {
                    ActivityManager.getActivityManagerInstance().clearAllActivity();
                    Intent intent = new Intent(MyApplication.getInstance(), LoginActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    U.login_state = 0;
                    MyApplication.getInstance().startActivity(intent);
                } else {
                    ToastUtil.showToast(model.getError_msg());
                }

            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                U.closeLoadingDialog();
            }
        });
    }

    /**
     * Plain substring test. A null str1 throws NullPointerException.
     */
    public static boolean isContain(String str1, String str2) {
        return str1.contains(str2);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();//goBack()表示返回WebView的上一页面
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


}
