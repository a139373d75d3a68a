/*
 * Asks the user to confirm, then sends one of three requests about an application identified by
 * insId: submit, revoke or remove. Each public method only shows an AlertDialog built from the
 * fragment's context. The matching private method runs when the positive button is pressed: it
 * puts insId, appkey and the shared U.access_token into the query parameters and issues a GET
 * through HttpUtil. Submit results go to a static listener that must be set beforehand, while
 * revoke and remove results go to the listener passed with each call.
 */
package com.briverex.hljzwt.mydeclare.helper;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;

import com.lzy.okgo.model.HttpParams;
import com.briverex.hljzwt.mydeclare.model.SubmitSuccessModel;
import com.briverex.hljzwt.mydeclare.model.SuccessSimpleReslutModel;
import com.briverex.hljzwt.util.ToastUtil;
import com.briverex.hljzwt.util.U;
import com.briverex.hljzwt.util.http_util.HttpUtil;
import com.briverex.hljzwt.util.http_util.callback.BaseModel;
import com.briverex.hljzwt.util.http_util.callback.JsonCallback;

import okhttp3.Call;
import okhttp3.Response;

public class MyDeclareListHelper {

    /**
     * Static, so one listener is shared by every caller of submitThings; while it is null, a
     * successful submit only shows a toast.
     */
    private static onSubmitSuccessListener onSubmitSuccessListener;

    /**
     * Although this is an instance method, it writes the static field, so whichever listener was
     * set most recently, by any instance, is the one notified.
     */
    public void setOnSubmitSuccessListener(onSubmitSuccessListener onSubmitSuccessListener) {
        MyDeclareListHelper.onSubmitSuccessListener = onSubmitSuccessListener;
    }

    /**
     * Nothing is sent until the user presses the positive button; the negative button just
     * dismisses the dialog. The fragment supplies the dialog's context, so it should be attached
     * when this is called.
     */
    public static void submitThings(Fragment fragment, final String insId) {
        new AlertDialog.Builder(fragment.getContext())
                .setTitle("提示")
                .setMessage("您确定进行提交操作吗？")
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        submitApply(insId);
                    }
                })
                .show();
    }

    /**
     * Follows the same confirm-then-send flow as submitThings, but the result goes to the listener
     * passed here rather than to the static one.
     */
    public static void revertThings(Fragment fragment, final String insId, final OnDeleteSuccessListener listener) {
        new AlertDialog.Builder(fragment.getContext())
                .setTitle("提示")
                .setMessage("您确定撤销该申请吗？")
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        revertApply(insId, listener);
                    }
                })
                .show();
    }

    /**
     * Confirms, then calls deleteApply. The listener is captured by the click handler and is
     * invoked only after a confirmed, successful removal.
     */
    public static void deleteThings(Fragment fragment, final String insId, final OnDeleteSuccessListener listener) {
        new AlertDialog.Builder(fragment.getContext())
                .setTitle("提示")
                .setMessage("您确定删除该申请吗？")
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        deleteApply(insId, listener);
                    }
                })
                .show();
    }


    /**
     * Sends the submit request. The reply body is never inspected, so any call that reaches
     * onSuccess counts as submitted and fires the static listener.
     */
    private static void submitApply(String insId) {
        HttpParams httpParams = new HttpParams();
        httpParams.put("insId", insId);
        httpParams.put("appkey", "YOUR_APP_KEY");
        httpParams.put("access_token", U.access_token);
        HttpUtil.httpGet("/v2/approvals/submit_item", httpParams, new JsonCallback<BaseModel<SubmitSuccessModel>>() {
            @Override
            public void onSuccess(BaseModel<SubmitSuccessModel> submitSuccessModelBaseModel, Call call, Response response) {
                ToastUtil.showToast("提交成功");
                if (onSubmitSuccessListener != null) {
                    onSubmitSuccessListener.onSubmitSuccess();
                }
            }
        });
    }


    private static void revertApply(String insId, final OnDeleteSuccessListener listener) {
        HttpParams httpParams = new HttpParams();
        httpParams.put("insId", insId);
        httpParams.put("appkey", "YOUR_APP_KEY");
        httpParams.put("access_token", U.access_token);
        HttpUtil.httpGet("/v2/approvals/revoke_item", httpParams, new JsonCallback<BaseModel<SuccessSimpleReslutModel>>() {
            @Override
            public void onSuccess(BaseModel<SuccessSimpleReslutModel> resultBaseModel, Call call, Response response) {
                String isSuccess = resultBaseModel.results.getResult();
                // Success needs error_code 0 and a result that Boolean.parseBoolean reads as true.
                // For example, error_code 0 with result "true" or "TRUE" calls the listener, while
                // error_code 0 with "1" or "yes", or any non-zero code, shows error_msg instead.
                if (resultBaseModel.error_code == 0 && isSuccess != null && !isSuccess.equals("") && Boolean.parseBoolean(isSuccess)) {
                    ToastUtil.showToast("操作成功");
                    listener.onDeleteSuccess();
                } else {
                    ToastUtil.showToast(resultBaseModel.error_msg);
                }
            }
        });
    }

    /**
     * Uses the same request and result check as revertApply, only against the remove endpoint;
     * both report through OnDeleteSuccessListener.
     */
    private static void deleteApply(String insId, final OnDeleteSuccessListener listener) {
        HttpParams httpParams = new HttpParams();
        httpParams.put("insId", insId);
        httpParams.put("appkey", "YOUR_APP_KEY");
        httpParams.put("access_token", U.access_token);
        HttpUtil.httpGet("/v2/approvals/remove_item", httpParams, new JsonCallback<BaseModel<SuccessSimpleReslutModel>>() {
            @Override
            public void onSuccess(BaseModel<SuccessSimpleReslutModel> resultBaseModel, Call call, Response response) {
                String isSuccess = resultBaseModel.results.getResult();
                if (resultBaseModel.error_code == 0 && isSuccess != null && !isSuccess.equals("")&& Boolean.parseBoolean(isSuccess)) {
                    ToastUtil.showToast("操作成功");
                    listener.onDeleteSuccess();
                } else {
                    ToastUtil.showToast(resultBaseModel.error_msg);
                }
            }
        });
    }

    public interface onSubmitSuccessListener {
        void onSubmitSuccess();
    }

    public interface OnDeleteSuccessListener {
        void onDeleteSuccess();
    }

}
