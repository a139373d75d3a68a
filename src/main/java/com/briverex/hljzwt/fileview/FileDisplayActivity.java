/*
 * Downloads an attachment named by the "url" extra into the app cache and then shows it. Content
 * that starts with the PDF signature is rendered page by page into image views. Any other file, or
 * a PDF that fails to render or has no pages, reveals a button that hands the file to another app
 * through a FileProvider address. Retrofit callbacks are posted to the main looper, so the view
 * updates inside them run on the UI thread. Callers open the screen through show().
 */
package com.briverex.hljzwt.fileview;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.briverex.hljzwt.ConstantUrl;
import com.briverex.hljzwt.R;
import com.briverex.hljzwt.base.BaseActivity;
import com.briverex.hljzwt.util.ToastUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.Executor;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * 文档附件预览：用 LoadFileApi 下载文件，PDF 逐页显示，其他格式交给能打开它的应用
 */
@ContentView(R.layout.activity_file_display)
public class FileDisplayActivity extends BaseActivity {

    @ViewInject(R.id.tv_file_info)
    private TextView tv_file_info;
    @ViewInject(R.id.ll_pages)
    private LinearLayout ll_pages;
    @ViewInject(R.id.btn_open)
    private Button btn_open;
    /**
     * Cache file named after the URL's last path segment. initViews sets it before the download,
     * and showFile, isPdf, showPdf and openWithOtherApp all read it.
     */
    private File file;

    public static void show(Context context, String url) {
        Intent intent = new Intent(context, FileDisplayActivity.class);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    @Override
    public void initViews() {
        String url = getIntent().getStringExtra("url");
        // A null or empty address closes the screen at once, before any request is made.
        if (url == null || url.equals("")) {
            ToastUtil.showToast("文件地址为空");
            finish();
            return;
        }
        // For example, ".../upload/guide.pdf" gives "guide.pdf". A later file with the same name
        // overwrites the cached copy.
        String name = Uri.parse(url).getLastPathSegment();
        setTitle(name);
        file = new File(getCacheDir(), name);
        btn_open.setVisibility(View.GONE);
        tv_file_info.setText("正在加载文件……");
        // Retrofit rejects a base address whose path does not end in "/", so a slash is appended
        // when it is missing.
        String baseUrl = ConstantUrl.BASE_URL.endsWith("/") ? ConstantUrl.BASE_URL : ConstantUrl.BASE_URL + "/";
        // Every callback command is posted to this main-thread handler, which lets onResponse and
        // onFailure touch views directly.
        final Handler handler = new Handler(Looper.getMainLooper());
        LoadFileApi api = new Retrofit.Builder().baseUrl(baseUrl)
                .callbackExecutor(new Executor() {
                    @Override
                    public void execute(Runnable command) {
                        handler.post(command);
                    }
                })
                .build().create(LoadFileApi.class);
        api.loadFile(url).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // A non-2xx status or an empty body counts as a failed load, and the open button
                // stays hidden.
                if (!response.isSuccessful() || response.body() == null) {
                    tv_file_info.setText("文件加载失败");
                    return;
                }
                try {
                    FileOutputStream out = new FileOutputStream(file);
                    // bytes() reads the whole body into memory before it is written, so very large
                    // files are held in full.
                    out.write(response.body().bytes());
                    out.close();
                } catch (IOException e) {
                    tv_file_info.setText("文件加载失败");
                    return;
                }
                // The file is shown only after it has been written completely.
                showFile();
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                tv_file_info.setText("文件加载失败");
            }
        });
    }

    private void showFile() {
        // The size is in whole kilobytes by integer division: 2500 bytes shows as 2KB, and
        // anything under 1024 bytes shows as 0KB.
        tv_file_info.setText(file.getName() + "（" + file.length() / 1024 + "KB）");
        // Because of the short-circuit, showPdf runs only for PDF content. The open button appears
        // for every other file and for a PDF that showPdf reports as failed.
        if (isPdf() && showPdf()) {
            return;
        }
        btn_open.setVisibility(View.VISIBLE);
    }

    /**
     * 文件内容以 %PDF 开头
     */
    private boolean isPdf() {
        byte[] head = new byte[4];
        try (FileInputStream in = new FileInputStream(file)) {
            // The four signature bytes must arrive in one read, so a file shorter than four bytes
            // is never treated as a PDF.
            return in.read(head) == 4 && new String(head, "US-ASCII").equals("%PDF");
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * 把 PDF 的每一页画成图片显示，打不开时返回 false
     */
    private boolean showPdf() {
        try {
            PdfRenderer renderer = new PdfRenderer(ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY));
            int width = getResources().getDisplayMetrics().widthPixels;
            for (int i = 0; i < renderer.getPageCount(); i++) {
                PdfRenderer.Page page = renderer.openPage(i);
                // The page is scaled to the screen width while keeping its aspect ratio: a 612×792
                // page on a 1080-pixel-wide screen gives 1080×1397 (855360 / 612, rounded down).
                Bitmap bitmap = Bitmap.createBitmap(width, width * page.getHeight() / page.getWidth(), Bitmap.Config.ARGB_8888);
                // The page is drawn onto a white bitmap so that PDF pages without their own
                // background do not show through as transparent.
                bitmap.eraseColor(Color.WHITE);
                page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
                // PdfRenderer allows only one open page at a time, so each page must be closed
                // before the next openPage call.
                page.close();
                ImageView iv = new ImageView(this);
                iv.setAdjustViewBounds(true);
                iv.setImageBitmap(bitmap);
                ll_pages.addView(iv);
            }
            int count = renderer.getPageCount();
            renderer.close();
            // A document with zero pages counts as a failure, so the open button is offered
            // instead.
            return count > 0;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 用其他应用打开
     */
    @OnClick(R.id.btn_open)
    public void openWithOtherApp(View view) {
        String ext = MimeTypeMap.getFileExtensionFromUrl(file.getName());
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext.toLowerCase());
        // The authority must match a FileProvider registered for this app with the cache directory
        // among its paths, or getUriForFile throws.
        Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", file);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, type == null ? "*/*" : type);
        // The read grant lets the receiving app open the content URI without storage permission.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ToastUtil.showToast("没有可以打开此文件的应用");
        }
    }
}
