/*
 * Downloads one installer package and offers to install it. A tap on the button asks for
 * confirmation, then checks the network, then starts an OkGo GET whose FileCallback saves the body
 * as HLJTZXM.apk. The single progressDialog built in initViews is shared by all the callbacks:
 * onBefore shows it, downloadProgress moves its bar, and onSuccess or onError dismisses it. After
 * a successful download a second dialog asks whether to hand the saved file to installApk.
 */
package com.briverex.hljzwt.homepage.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.request.BaseRequest;
import com.briverex.hljzwt.R;
import com.briverex.hljzwt.base.BaseActivity;

import java.io.File;

import okhttp3.Call;
import okhttp3.Response;

@ContentView(R.layout.activity_investment_projects)
public class InvestmentProjectsActivity extends BaseActivity {
    /**
     * Created once in initViews and then used by the download callbacks, so initViews must have
     * run before any download starts.
     */
    private ProgressDialog progressDialog;//下载进度条

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initViews() {
        this.setTitle("投资项目");
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle("正在下载……");
        // A horizontal style is needed because setProgress values are only drawn as a bar in this
        // style.
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);//设置样式为水平进度样式
        // Outside touches cannot close the dialog, so the download callbacks are what take it
        // down.
        progressDialog.setCanceledOnTouchOutside(false);//屏幕触摸无效
    }


    /**
     * xUtils binds this handler to the button; nothing is fetched until the user picks the
     * positive button.
     */
    @OnClick(R.id.bt_download)
    public void downLoadFileClicked(View view) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setTitle("提示").setMessage("即将开始下载黑龙江省投资项目，是否开始下载？")
                .setNegativeButton("取消", null)
                .setPositiveButton("开始下载", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The download is started only when NetAvailable() returns true; otherwise
                        // the tap does nothing further here.
                        if (NetAvailable()) {
                            downLoadFile();
                        }
                    }
                });
        builder.show();
    }

    private void downLoadFile() {
        // FileCallback is given only a file name, so the folder the file is written to is left to
        // that callback.
        OkGo.get("https://download.example/hz_tzxm_root_hlj/file/HLJTZXM.apk")//
                .cacheMode(CacheMode.DEFAULT)//
                .execute(new FileCallback("HLJTZXM.apk") {

                    @Override
                    public void downloadProgress(long currentSize, long totalSize, float progress, long networkSpeed) {
                        // progress arrives as a fraction from 0 to 1, so it is scaled to percent
                        // of a max of 100; for example 0.375 becomes 37 after the int cast
                        // truncates.
                        progressDialog.setMax(100);
                        progressDialog.setProgress((int) (progress * 100));
                        super.downloadProgress(currentSize, totalSize, progress, networkSpeed);
                    }

                    @Override
                    public void onBefore(BaseRequest request) {
                        // onBefore runs before the request is sent, so the dialog is already
                        // visible when the first progress update arrives.
                        progressDialog.show();
                        super.onBefore(request);
                    }

                    @Override
                    public void onSuccess(final File file, Call call, Response response) {
                        // The dialog is dismissed first so the install prompt is not hidden behind
                        // it; file is final so the click listener can capture it.
                        progressDialog.dismiss();
                        new AlertDialog.Builder(InvestmentProjectsActivity.this).setMessage("是否现在安装？").setNegativeButton("否", null).setPositiveButton("是", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int which) {
                                installApk(file);
                            }
                        }).show();
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        // The dialog is dismissed on failure as well; without this the progress
                        // dialog would stay on screen after an error.
                        progressDialog.dismiss();
                    }
                });
    }

    /**
     * Builds an ACTION_VIEW intent with a file Uri and the APK MIME type, and starts whichever
     * activity handles that type.
     */
    private void installApk(File file) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        Uri uri=Uri.fromFile(file);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        startActivity(intent);
    }

}
