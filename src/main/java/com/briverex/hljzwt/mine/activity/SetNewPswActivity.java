/*
 * Last step of password recovery: takes the verification result passed in the intent extras under
 * "data", checks the new password's length and posts its MD5 hash with the result's uuid to the
 * reset endpoint. On a true result the user confirms a dialog, after which the tracked activities
 * are cleared and the login screen opens.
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
import com.briverex.hljzwt.mine.model.VarifyQuestionOrPhoneSuccessModel;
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

@ContentView(R.layout.activity_set_new_psw)
public class SetNewPswActivity extends BaseActivity {

    @ViewInject(R.id.et_new_psw)
    private EditText et_new_psw;
    @ViewInject(R.id.bt_blue)
    private Button bt_submit;
    /**
     * Set in initViews from the "data" extra; setNewPsw reads its uuid, so it must be present
     * before submission.
     */
    private VarifyQuestionOrPhoneSuccessModel model;

    @Override
    public void initViews() {
        setTitle("设置新密码");
        bt_submit.setText("提交");
        if (getIntent() != null) {
            model = (VarifyQuestionOrPhoneSuccessModel) getIntent().getExtras().getSerializable("data");
        }
    }

    @OnClick(R.id.bt_blue)
    public void setNewPsw(View view) {
        // Length is checked from 6 to 16 inclusive. "12345" (5 characters) is rejected, "123456"
        // and any 16-character password pass, and 17 characters are rejected.
        if (!StrUtils.isEdtTxtEmpty(et_new_psw)) {
            if (StrUtils.getEdtTxtContent(et_new_psw).length() >= 6 && StrUtils.getEdtTxtContent(et_new_psw).length() <= 16) {
                setNewPsw();
            } else {
                ToastUtil.showToast("密码长度应在6到16个字符之间");
            }
        } else {
            ToastUtil.showToast("新密码不能为空");
        }
    }

    private void setNewPsw() {
        U.showLoadingDialog(this);
        HttpParams params = new HttpParams();
        params.put("appkey", "YOUR_APP_KEY");
        params.put("uuid", model.getUuid());
        // Only the MD5 hash of the typed password is sent, not the plain text.
        params.put("new_password", MD5.MD5(StrUtils.getEdtTxtContent(et_new_psw)));
        HttpUtil.httpPost("/v2/account/reset_password", params, new JsonCallback<BaseModel<SuccessSimpleReslutModel>>() {
            @Override
            public void onSuccess(BaseModel<SuccessSimpleReslutModel> successModel, Call call, Response response) {
                U.closeLoadingDialog();
                // Boolean.parseBoolean yields true only for "true" in any letter case. Any other
                // result string, including null, shows no dialog and leaves the user on this
                // screen with the loading dialog closed.
                if (Boolean.parseBoolean(successModel.results.getResult())) {
                    new AlertDialog.Builder(SetNewPswActivity.this)
                            .setTitle("提示")
                            .setMessage("密码找回成功，请牢记新密码，并用新密码重新登录")
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Clears the activities tracked by ActivityManager, then
                                    // starts LoginActivity from this activity's context.
                                    ActivityManager.getActivityManagerInstance().clearAllActivity();
                                    startActivity(new Intent(SetNewPswActivity.this, LoginActivity.class));
                                }
                            }).show();
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                U.closeLoadingDialog();
                super.onError(call, response, e);
            }
        });

    }
}
