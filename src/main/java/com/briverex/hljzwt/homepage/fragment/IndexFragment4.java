/*
 * Offers a single download entry that fetches an APK file and offers to install it. A tap shows a
 * confirmation dialog, and confirming starts the download through OkGo only if the network check
 * passes. One shared progress dialog follows the download's callbacks: onBefore shows it,
 * downloadProgress updates it, and success or error dismisses it. On success a second dialog asks
 * whether to install now and hands the saved file to the system installer. initView also sizes an
 * empty spacer from the screen height.
 */
package com.briverex.hljzwt.homepage.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.request.BaseRequest;
import com.briverex.hljzwt.R;
import com.briverex.hljzwt.util.NetUtils;
import com.briverex.hljzwt.util.StrUtils;
import com.briverex.hljzwt.util.ToastUtil;

import java.io.File;

import okhttp3.Call;
import okhttp3.Response;

public class IndexFragment4 extends Fragment implements View.OnClickListener{

    private TextView tv_down_load;
    private LinearLayout ll_content,ll_empty;

    /**
     * Created once in initView and reused for every download, so initView must run before
     * downLoadFile's callbacks fire.
     */
    private ProgressDialog progressDialog;

    public static IndexFragment4 instance() {
        return new IndexFragment4();
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_index4, null, false);
        tv_down_load=(TextView) view.findViewById(R.id.tv_down_load);
        ll_content=(LinearLayout) view.findViewById(R.id.ll_content);
        ll_empty=(LinearLayout) view.findViewById(R.id.ll_empty);
        initView();
        return view;
    }

    private void initView(){
        tv_down_load.setOnClickListener(this);
        progressDialog = new ProgressDialog(getContext());
        progressDialog.setTitle("正在下载……");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setCanceledOnTouchOutside(false);
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        // The default display's height is in pixels, and the spacer height below is computed from
        // it.
        int height = wm.getDefaultDisplay().getHeight();
        //根据屏幕高度计算空白区域的高度
        ll_content.measure(0, 0);
        // measure(0, 0) passes unspecified specs, so the content reports its natural height before
        // layout. Example: a 1920 px screen with 400 px content gives 1920 − 3×400 − 60 = 660 px
        // for the spacer.
        int emptyHigh=height-3*ll_content.getMeasuredHeight()-60;
        LinearLayout.LayoutParams layoutParams=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,emptyHigh);
        ll_empty.setLayoutParams(layoutParams);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_down_load:
                //提示下载消息
                new AlertDialog.Builder(getContext()).setTitle("提示").setMessage("即将开始下载黑龙江省投资项目，是否开始下载？").setNegativeButton("取消",null)
                        .setPositiveButton("开始下载",new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The download starts only when NetAvailable returns true;
                                // otherwise NetAvailable has already shown a toast.
                                if (NetAvailable()) {
                                    downLoadFile();
                                }
                            }
                        }).show();

                break;
            default:
                break;
        }
    }

    private void downLoadFile(){
        // The FileCallback argument sets the saved file's name, and the File passed to onSuccess
        // is what installApk receives.
        OkGo.get("https://downloads.example/hz_tzxm_root_hlj/file/HLJTZXM.apk")
                .cacheMode(CacheMode.DEFAULT)
                .execute(new FileCallback("HLJTZXM.apk") {  //文件下载时，可以指定下载的文件目录和文件名
                    @Override
                    public void onSuccess(final File file, Call call, Response response) {
                        // The progress dialog is closed before the install prompt opens, so the
                        // two dialogs never overlap.
                        progressDialog.dismiss();
                        new AlertDialog.Builder(getContext()).setMessage("是否现在安装？")
                                .setNegativeButton("否",null)
                                .setPositiveButton("是",new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int which) {
                                        installApk(file);
                                    }
                                }).show();
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        progressDialog.dismiss();
                        ToastUtil.showToast("下载失败");
                    }

                    @Override
                    public void onBefore(BaseRequest request) {
                        // Showing the dialog here, before the request is sent, keeps it visible
                        // from the start of the transfer.
                        progressDialog.show();
                        super.onBefore(request);
                    }

                    @Override
                    public void downloadProgress(long currentSize, long totalSize, float progress, long networkSpeed) {
                        //这里回调下载进度
                        progressDialog.setMax(100);
                        // progress is a fraction from 0 to 1, so 0.425 becomes 42 on the 0–100
                        // bar; the int cast truncates.
                        progressDialog.setProgress((int) (progress*100));
                        super.downloadProgress(currentSize, totalSize, progress, networkSpeed);
                    }
                });
    }

    private void installApk(File file) {

        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The APK MIME type sends the view intent to the package installer.
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        startActivity(intent);
    }

    /**
     * 网络可用判断
     */
    private boolean NetAvailable(){
        // Starts at true and becomes false only when the connectivity check fails, after a toast
        // has told the user.
        boolean available = true;
        if(!NetUtils.isCheckNetAvailable(getContext())){
            StrUtils.showToast(getContext(), R.string.net_wrok_unconnetion_text);
            available = false;
        }
        return available;
    }
}
