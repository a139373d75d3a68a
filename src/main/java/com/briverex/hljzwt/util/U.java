/*
 * Static helpers shared across screens: session fields, one shared progress dialog and toast,
 * parsing of the server's error codes, profile loading and a popup shown after a submission. The
 * session fields must be filled before getPersonalInfo, which sends access_token and runs only
 * when login_state is nonzero. Each show*Dialog call stores its new dialog in one static field,
 * and the close methods act on whichever dialog was stored last.
 */
package com.briverex.hljzwt.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.lzy.okgo.model.HttpParams;
import com.briverex.hljzwt.R;
import com.briverex.hljzwt.mine.model.PersonalInfoModel;
import com.briverex.hljzwt.util.http_util.HttpUtil;
import com.briverex.hljzwt.util.http_util.callback.BaseModel;
import com.briverex.hljzwt.util.http_util.callback.JsonCallback;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class U {

    public static final String DEPARTMENTS = "/v2/departments/departments"; //获取所有部门
    public static final String LOGIN = "/v2/account/login"; //登陆
    public static final String PROJECT_ITEM = "/v2/projects/items";
    public static final String SUBJECT_CLASS = "/v2/projects/subject_class";

    /**
     * Any nonzero value counts as logged in, as isLogin tests only for 0.
     */
    public static int login_state = 0; //登陆状态  0未登陆
    public static String menu_id = "";

    public static String access_token;

    public static String expires_in;  //过期时长

    public static String uid;  //用户ID

    /**
     * A single shared Toast, so a new message replaces the showing text instead of queueing. It
     * holds the application Context, not the first caller's Activity.
     */
    private static Toast toast;

    /**
     * Each show method replaces this reference without closing the previous dialog, so an older
     * dialog still on screen can no longer be closed through closeDialog or closeLoadingDialog.
     */
    private static ProgressDialog progressDialog;


    /**
     * 获取个人信息
     */
    public static void getPersonalInfo(Context context, final onPersonalInfoLoadListener listener) {
        // When logged out no request is sent and the listener is never called.
        if (isLogin()) {
            HttpParams params = new HttpParams();
            params.put("appkey", "YOUR_APPKEY");
            params.put("access_token", access_token);
            HttpUtil.httpGet("/v2/personal/my_profile", params, new JsonCallback<BaseModel<PersonalInfoModel>>() {
                @Override
                public void onError(Call call, Response response, Exception e) {
                    // On failure only the loading dialog is cancelled; the listener is not told.
                    super.onError(call, response, e);
                    U.closeLoadingDialog();
                }

                @Override
                public void onSuccess(BaseModel<PersonalInfoModel> personalInfoModelBaseModel, Call call, Response response) {
                    listener.onPersonalInfoLoad(personalInfoModelBaseModel.results);
                }
            });
        }
    }

    public interface onPersonalInfoLoadListener {

        void onPersonalInfoLoad(PersonalInfoModel personalInfo);

    }

    /**
     * 显示加载dialog
     */
    public static void showLoadingDialog(Context context) {
        // Uses the given context for the new dialog; tapping outside will not close it, but the
        // back key still can.
        progressDialog = new ProgressDialog(context);
        if (!progressDialog.isShowing()) {
            progressDialog.setMessage("正在加载.....");
            progressDialog.show();
            progressDialog.setCanceledOnTouchOutside(false);
        }
    }

    /** 登录提示dialog */
    public static void showLoginDialog(Context context) {
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("正在登录.....");
        progressDialog.show();
    }

    /**
     * 显示删除Dialog
     */
    public static void showDeleteDialog(Context context) {
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("正在删除.....");
        progressDialog.show();
    }

    /** 显示 dialog */
    public static void showDialog(Context context) {
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("正在下载中.....");
        progressDialog.show();
    }

    /** 取消dialog */
    public static void closeDialog() {
        // dismiss() closes the dialog without the cancel path; closeLoadingDialog below uses
        // cancel(), which also runs any cancel listener.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }


    /** 显示dialog */
    public static void showUploadDialog(Context context) {
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("正在上传中.....");
        // Back-key cancelling is disabled, so the dialog stays up until closeDialog or
        // closeLoadingDialog is called.
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    /** 取消dialog */
    public static void closeLoadingDialog() {
        if (progressDialog != null) {
            progressDialog.cancel();
        }
    }

    public static void toast(Context context, String msg) {
        // After the first call the toast is reused and only its text changes, so the context
        // passed on later calls is ignored.
        if (toast == null) {
            toast = Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT);
        } else {
            toast.setText(msg);
        }
        toast.show();
    }


    /**
     * 错误码提示
     */
    public static String errorPrompt(String data, Context context) {
        // Stays "false" when the JSON cannot be parsed or the code's first character is neither
        // "1" nor "2", such as a negative code.
        String results = "false";
        try {
            JSONObject jsonObject = new JSONObject(data);
            int error_code = jsonObject.getInt("error_code");
            String error_msg = jsonObject.getString("error_msg");
            // The first character of the code picks the case, so 0 gives the results object, 1002
            // gives "1" and a generic system error toast, and 2001 gives "2" and a toast of the
            // server's message.
            String code = String.valueOf(error_code).substring(0, 1);
            if (error_code == 0) {
                // Success returns the results object as JSON text, so callers must tell it apart
                // from the literal "false".
                results = jsonObject.getJSONObject("results").toString();
            } else if (code.equals("1")) {
                toast(context, "系统错误");
                Log.i("系统错误", "----->" + error_msg);

                results = "false";
            } else if (code.equals("2")) {
                toast(context, error_msg);

                results = "false";
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return results;
    }

    /**
     * 是否登陆
     */
    public static Boolean isLogin() {
        return !(login_state == 0);
    }

    /**
     * The context must be an Activity, and id must name a view in it, because the popup is
     * anchored to that view and the button finishes that Activity.
     */
    public static void showPopwindow(final Context context, final int id, String tv_btn1, String tv_btn2, String num, String psw) {

        View contentView = LayoutInflater.from(context).inflate(R.layout.pop_submit_success, null);

        TextView tv_title_btn1 = (TextView) contentView.findViewById(R.id.tv_2);

        TextView tv_title_btn2 = (TextView) contentView.findViewById(R.id.tv_3);

        TextView tv_num = (TextView) contentView.findViewById(R.id.tv_num);

        TextView tv_psw = (TextView) contentView.findViewById(R.id.tv_psw);

        Button btn = (Button) contentView.findViewById(R.id.button);


        tv_title_btn1.setText(tv_btn1);
        tv_title_btn2.setText(tv_btn2);
        tv_num.setText(num);
        tv_psw.setText(psw);

        // 设置PopupWindow的View
        final PopupWindow window = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        window.setAnimationStyle(R.style.mypopwindow_anim_style);
        // Shown centred in the window holding the anchor view; the 0, 0 offsets keep it exactly
        // centred.
        window.showAtLocation((View) ((Activity) context).findViewById(id), Gravity.CENTER, 0, 0);

        window.setFocusable(true);

        window.setOutsideTouchable(false);

        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing the popup also ends the hosting Activity, so the user leaves the screen
                // that made the submission.
                window.dismiss();
                ((Activity) context).finish();
            }
        });
    }
}
