/*
 * Lets a signed-in user change the password: submit validates the three input fields locally, then
 * posts the old and new passwords, each passed through MD5.MD5, together with the shared
 * U.access_token. The server reply is shown in a dialog, and confirming a success message clears
 * the activities via ActivityManager and opens LoginActivity so the user signs in again.
 */
package com.briverex.hljzwt.mine.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lzy.okgo.model.HttpParams;
import com.briverex.hljzwt.R;
import com.briverex.hljzwt.base.ActivityManager;
import com.briverex.hljzwt.base.BaseActivity;
import com.briverex.hljzwt.mydeclare.model.SuccessSimpleReslutModel;
import com.briverex.hljzwt.util.MD5;
import com.briverex.hljzwt.util.StrUtils;
import com.briverex.hljzwt.util.ToastUtil;
import com.briverex.hljzwt.util.U;
import com.briverex.hljzwt.util.http_util.HttpUtil;
import com.briverex.hljzwt.util.http_util.callback.BaseModel;
import com.briverex.hljzwt.util.http_util.callback.JsonCallback;

import okhttp3.Call;
import okhttp3.Response;

@ContentView(R.layout.activity_alter_psw)
public class AlterPswActivity extends BaseActivity {

    @ViewInject(R.id.bt_blue)
    private Button bt_blue;
    @ViewInject(R.id.et_old_psw)
    private EditText et_old_psw;
    @ViewInject(R.id.et_new_psw)
    private EditText et_new_psw;
    @ViewInject(R.id.et_new_psw2)
    private EditText et_new_psw2;

    @Override
    public void initViews() {
        setTitle("修改密码");
        bt_blue.setText("提交");
    }

    /**
     * Nothing is sent when validation fails, because isChecked has already shown the toast for the
     * first failing rule.
     */
    @OnClick(R.id.bt_blue)
    public void submit(View view) {
        if (isChecked()) {
            HttpParams params = new HttpParams();
            params.put("appkey", "YOUR_APP_KEY");
            params.put("access_token", U.access_token);
            // Only the old and new passwords are sent; the confirmation field is compared locally
            // and never leaves the device.
            params.put("old_password", MD5.MD5(StrUtils.getEdtTxtContent(et_old_psw)));
            params.put("new_password", MD5.MD5(StrUtils.getEdtTxtContent(et_new_psw)));
            HttpUtil.httpPost("/v2/account/change_password", params, new JsonCallback<BaseModel<SuccessSimpleReslutModel>>() {
                @Override
                public void onSuccess(BaseModel<SuccessSimpleReslutModel> model, Call call, Response response) {
                    String result;
                    // Boolean.parseBoolean returns true only for the text "true", ignoring case,
                    // so any other result, including null, counts as failure and the server's
                    // error_msg is shown instead.
                    if (Boolean.parseBoolean(model.results.getResult())) {
                        result = "修改成功！";
                    } else {
                        result = model.error_msg;
                    }
                    // The anonymous listener can only capture an effectively final variable, hence
                    // this copy of result.
                    final String finalResult = result;
                    new AlertDialog.Builder(AlterPswActivity.this)
                            .setTitle("提示")
                            .setMessage(result)
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    // Success is recognised by comparing the shown text with the
                                    // success literal, so both strings must stay identical if
                                    // either is edited; any other message just closes the dialog
                                    // on OK.
                                    if (finalResult.equals("修改成功！")){
                                        ActivityManager.getActivityManagerInstance().clearAllActivity();
                                        startActivity(new Intent(AlterPswActivity.this,LoginActivity.class));
                                    }
                                }
                            })
                            .show();
                }
            });
        }
    }

    /**
     * Checks run in a fixed order and stop at the first failure, so only one toast appears. The
     * length rule runs last, after both new fields are known to match, and accepts 6 to 16
     * characters inclusive: "abc12" (5) fails, "abc123" (6) passes.
     */
    private Boolean isChecked() {
        Boolean isChecked = true;
        if (StrUtils.isEdtTxtEmpty(et_old_psw)){
            isChecked = false;
            ToastUtil.showToast("原密码不能为空");
        }else  if (StrUtils.isEdtTxtEmpty(et_new_psw)){
            isChecked = false;
            ToastUtil.showToast("新密码不能为空");
        }else if (StrUtils.isEdtTxtEmpty(et_new_psw2)){
            isChecked = false;
            ToastUtil.showToast("确认密码不能为空");
        }else if (!StrUtils.getEdtTxtContent(et_new_psw).equals(StrUtils.getEdtTxtContent(et_new_psw2))){
            isChecked = false;
            ToastUtil.showToast("新密码和确认密码不一致");
        }else if (StrUtils.getEdtTxtContent(et_new_psw).length()<6||StrUtils.getEdtTxtContent(et_new_psw).length()>16){
            isChecked = false;
            ToastUtil.showToast("密码长度应在6到16个字符之间");
        }
        return isChecked;
    }
}
