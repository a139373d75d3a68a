/*
 * Drives the dialogs of the attachment upload screen: a bottom popup that dims the host window and
 * offers camera capture or a file picker, a confirmation dialog before deleting, and a blank-name
 * check before renaming. Picker and camera results come back through the host Activity's
 * onActivityResult under three request codes, and the photo path is published in the static
 * ConstantString.PIC_LOCATE, which the next capture overwrites. Delete and rename send GET
 * requests carrying U.access_token and hand the reply to the caller's JsonCallback.
 */
package com.briverex.hljzwt.mydeclare.helper;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.lzy.okgo.model.HttpParams;
import com.briverex.hljzwt.ConstantString;
import com.briverex.hljzwt.R;
import com.briverex.hljzwt.mydeclare.model.RenameSuccessModel;
import com.briverex.hljzwt.util.PermissionUtil;
import com.briverex.hljzwt.util.ToastUtil;
import com.briverex.hljzwt.util.U;
import com.briverex.hljzwt.util.http_util.HttpUtil;
import com.briverex.hljzwt.util.http_util.callback.BaseModel;
import com.briverex.hljzwt.util.http_util.callback.JsonCallback;

import java.io.File;

/**
 * 上传附件页面的弹窗：选择拍照或文件上传，以及附件的重命名和删除
 */
public class PopWindowHelper {

    /**
     * 拍照，照片路径在 ConstantString.PIC_LOCATE
     */
    public static final int REQUEST_CAMERA = 101;
    /**
     * 4.4以下选择文件
     */
    public static final int REQUEST_FILE = 102;
    /**
     * 4.4及以上选择文件
     */
    public static final int REQUEST_FILE_KITKAT = 103;

    /**
     * Used only to inflate the popup layout; window and activity calls go through the Activity
     * passed to showUploadPop.
     */
    private Context context;

    public PopWindowHelper(Context context) {
        this.context = context;
    }

    /**
     * 底部弹出拍照/选择文件的菜单，结果回到宿主Activity的onActivityResult
     */
    public void showUploadPop(Context activity) {
        // The argument must really be an Activity, or this cast throws ClassCastException; its
        // window is needed for dimming and for starting activities for a result.
        final Activity host = (Activity) activity;
        final WindowManager.LayoutParams lp = host.getWindow().getAttributes();
        // Dims the host to half opacity while the popup is open; the dismiss listener restores
        // alpha 1, and every button dismisses the popup, so each way of closing undoes the
        // dimming.
        lp.alpha = 0.5f;
        host.getWindow().setAttributes(lp);
        View view = LayoutInflater.from(context).inflate(R.layout.pop_upload_files, null);
        // The last argument makes the popup focusable, so together with setOutsideTouchable a tap
        // outside it or the back key dismisses it.
        final PopupWindow window = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        window.setAnimationStyle(R.style.mypopwindow_anim_style);
        window.setOutsideTouchable(true);
        window.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = host.getWindow().getAttributes();
                lp.alpha = 1f;
                host.getWindow().setAttributes(lp);
            }
        });
        view.findViewById(R.id.btn_take_photo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                window.dismiss();
                takePhoto(host);
            }
        });
        view.findViewById(R.id.btn_choose_file).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                window.dismiss();
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("*/*");
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                // KitKat (API 19) and above report REQUEST_FILE_KITKAT and older systems
                // REQUEST_FILE, so the host has to handle both codes.
                host.startActivityForResult(intent,
                        Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ? REQUEST_FILE_KITKAT : REQUEST_FILE);
            }
        });
        view.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                window.dismiss();
            }
        });
        window.showAtLocation(host.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    private void takePhoto(Activity host) {
        // When the check below fails the method only shows a toast and returns, so the photo is
        // taken on a later tap.
        PermissionUtil.getCamaroPermission(host);
        if (ContextCompat.checkSelfPermission(host, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ToastUtil.showToast("请允许使用相机后重试");
            return;
        }
        // Naming the file by the current millisecond gives each capture its own file in the
        // external cache directory.
        File file = new File(host.getExternalCacheDir(), "temp_" + System.currentTimeMillis() + ".jpg");
        ConstantString.PIC_LOCATE = file.getPath();
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(host, host.getPackageName() + ".fileprovider", file);
        } else {
            uri = Uri.fromFile(file);
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        // Grants the camera app write access to the content Uri it saves into.
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        host.startActivityForResult(intent, REQUEST_CAMERA);
    }

    /**
     * 确认后删除申报的一个附件
     */
    public static void deleteFile(Context context, final String attach_id, final String insId,
                                  final JsonCallback<BaseModel<RenameSuccessModel>> callback) {
        // Nothing is sent unless the user confirms; the cancel button only closes the dialog and
        // the callback never runs.
        new AlertDialog.Builder(context)
                .setTitle("提示")
                .setMessage("您确定删除该附件吗？")
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        HttpParams params = new HttpParams();
                        params.put("appkey", "YOUR_APP_KEY");
                        params.put("access_token", U.access_token);
                        params.put("insId", insId);
                        params.put("attach_id", attach_id);
                        HttpUtil.httpGet("/v2/approvals/remove_attach", params, callback);
                    }
                })
                .show();
    }

    /**
     * 重命名申报的一个附件，名称为空时只提示
     */
    public static void renameFile(String insId, String attach_id, String newName,
                                  JsonCallback<BaseModel<RenameSuccessModel>> callback) {
        // A null or blank name returns after the toast with no request and no callback; otherwise
        // the trimmed name is sent.
        if (newName == null || newName.trim().equals("")) {
            ToastUtil.showToast("请输入新的文件名");
            return;
        }
        HttpParams params = new HttpParams();
        params.put("appkey", "YOUR_APP_KEY");
        params.put("access_token", U.access_token);
        params.put("insId", insId);
        params.put("attach_id", attach_id);
        params.put("new_name", newName.trim());
        HttpUtil.httpGet("/v2/approvals/rename_attach", params, callback);
    }
}
