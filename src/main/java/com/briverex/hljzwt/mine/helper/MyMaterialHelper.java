/*
 * Runs folder and attachment operations for the user's materials. Each one is a GET to a
 * /v2/attachs endpoint carrying appkey and U.access_token. Every request shows U's loading dialog
 * first and closes it in both onError and onSuccess. On success the caller's listener runs, and
 * for create and rename the popup is dismissed, before a toast appears. Create and rename check
 * the name field first and show a toast without sending anything when it is empty.
 */
package com.briverex.hljzwt.mine.helper;

import android.content.Context;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpParams;
import com.briverex.hljzwt.util.StrUtils;
import com.briverex.hljzwt.util.ToastUtil;
import com.briverex.hljzwt.util.U;
import com.briverex.hljzwt.util.http_util.HttpUtil;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户资料辅助类
 */
public class MyMaterialHelper {
    /**
     * Called only from onSuccess, so the caller can refresh its list; a failed request never
     * triggers it.
     */
    public interface onOpreateDoneListener{
        void onOperateDone();
    }

    /**
     * window and listener must be non-null because onSuccess uses both without checking.
     */
    public static void createNewFolder(final Context context, EditText etFolderName, final PopupWindow window, final onOpreateDoneListener listener){
        if (!StrUtils.isEdtTxtEmpty(etFolderName)) {
            U.showLoadingDialog(context);
            HttpParams param = new HttpParams();
            param.put("appkey", "YOUR_APP_KEY");
            param.put("access_token", U.access_token);
            param.put("folder_name", StrUtils.getEdtTxtContent(etFolderName));

            HttpUtil.httpGet("/v2/attachs/create_folder", param, new StringCallback() {
                @Override
                public void onError(Call call, Response response, Exception e) {
                    // The error path only closes the dialog and leaves the popup open, so the user
                    // can edit the name and retry.
                    super.onError(call, response, e);
                    U.closeLoadingDialog();
                }

                @Override
                public void onSuccess(String s, Call call, Response response) {
                    U.closeLoadingDialog();
                    window.dismiss();
                    // The listener fires before the body is parsed, so it also runs when
                    // error_code reports a failure such as a duplicate name.
                    listener.onOperateDone();

                    try {
                        JSONObject jsonObject = new JSONObject(s);
                        // If error_code is missing, getString throws; the catch only prints the
                        // trace, so no toast is shown.
                        String error_code = jsonObject.getString("error_code");
                        // For example, {"error_code":"20413"} shows the duplicate-name toast, and
                        // any code other than "0" or "20413" shows the generic retry toast.
                        if (error_code.equals("0")) {
                            ToastUtil.showToast("新建成功");
                        } else if (error_code.equals("20413")) {
                            ToastUtil.showToast("文件夹/目录已存在或重名");
                        } else {
                            ToastUtil.showToast("新建失败，请重试");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        } else
            ToastUtil.showToast("请填写文件夹名称！");
    }

    /**
     * Unlike createNewFolder, the response body is never read here, so any response that reaches
     * onSuccess shows the success toast.
     */
    public static void renameFolder(final Context context, String folder_id, EditText etFolderName, final PopupWindow window, final onOpreateDoneListener listener){
        if (!StrUtils.isEdtTxtEmpty(etFolderName)) {
            U.showLoadingDialog(context);
            HttpParams param = new HttpParams();
            param.put("appkey", "YOUR_APP_KEY");
            param.put("access_token", U.access_token);
            param.put("folder_id", folder_id);
            param.put("new_name", StrUtils.getEdtTxtContent(etFolderName));

            HttpUtil.httpGet("/v2/attachs/rename_folder", param, new StringCallback() {
                @Override
                public void onError(Call call, Response response, Exception e) {
                    super.onError(call, response, e);
                    U.closeLoadingDialog();
                }

                @Override
                public void onSuccess(String s, Call call, Response response) {
                    U.closeLoadingDialog();
                    window.dismiss();
                    listener.onOperateDone();
                    ToastUtil.showToast("修改成功");
                }
            });
        } else
            ToastUtil.showToast("请填写文件夹名称！");
    }

    /**
     * There is no confirmation step and no empty-id check; the request goes out as soon as this is
     * called.
     */
    public static void deleteFolder(final Context context, String folderId, final onOpreateDoneListener listener){
        U.showLoadingDialog(context);
        HttpParams param = new HttpParams();
        param.put("appkey", "YOUR_APP_KEY");
        param.put("access_token", U.access_token);
        param.put("folder_id", folderId);

        HttpUtil.httpGet("/v2/attachs/remove_folder", param, new StringCallback() {
            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                U.closeLoadingDialog();
            }

            @Override
            public void onSuccess(String s, Call call, Response response) {
                U.closeLoadingDialog();
                // The listener runs for every response that reaches onSuccess, whatever the server
                // reports in the body.
                listener.onOperateDone();
                ToastUtil.showToast("文件夹删除成功");
            }
        });
    }

    /**
     * Follows the same flow as deleteFolder, but sends attach_id to remove_attach.
     */
    public static void deleteAttach(final Context context, String attachId, final onOpreateDoneListener listener){
        U.showLoadingDialog(context);
        HttpParams param = new HttpParams();
        param.put("appkey", "YOUR_APP_KEY");
        param.put("access_token", U.access_token);
        param.put("attach_id", attachId);

        HttpUtil.httpGet("/v2/attachs/remove_attach", param, new StringCallback() {
            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                U.closeLoadingDialog();
            }

            @Override
            public void onSuccess(String s, Call call, Response response) {
                U.closeLoadingDialog();
                listener.onOperateDone();
                ToastUtil.showToast("附件删除成功");
            }
        });
    }
}
