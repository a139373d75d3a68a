/*
 * First step of password recovery: the user enters an account name and the password_protect
 * endpoint returns which recovery methods that account has. The reply is a comma-separated string;
 * two entries open FindPswNextActivity with two tabs, anything else with one, and the account name
 * travels in the extras under "data". This screen then finishes, so back from the next screen
 * skips it, and a loading dialog covers the request.
 */
package com.briverex.hljzwt.mine.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lzy.okgo.model.HttpParams;
import com.briverex.hljzwt.R;
import com.briverex.hljzwt.base.BaseActivity;
import com.briverex.hljzwt.util.StrUtils;
import com.briverex.hljzwt.util.ToastUtil;
import com.briverex.hljzwt.util.U;
import com.briverex.hljzwt.util.http_util.HttpUtil;
import com.briverex.hljzwt.util.http_util.callback.BaseModel;
import com.briverex.hljzwt.util.http_util.callback.JsonCallback;

import okhttp3.Call;
import okhttp3.Response;

@ContentView(R.layout.activity_find_psw)
public class FindPswActivity extends BaseActivity {

    @ViewInject(R.id.bt_blue)
    private Button btn_submit;
    @ViewInject(R.id.et_id)
    private EditText et_id;

    @Override
    public void initViews() {
        setTitle("找回密码");
        btn_submit.setText("提交");
    }

    /**
     * An empty account field shows a toast and sends no request.
     */
    @OnClick(R.id.bt_blue)
    public void findPswNext(View v) {
        if (!StrUtils.isEdtTxtEmpty(et_id)) {
            getFindPswQuestion();
        } else {
            ToastUtil.showToast("用户名不能为空");
        }
    }

    private void getFindPswQuestion() {
        U.showLoadingDialog(this);
        HttpParams params = new HttpParams();
        params.put("appkey", "YOUR_APP_KEY");
        params.put("account", StrUtils.getEdtTxtContent(et_id));
        HttpUtil.httpGet("/v2/account/password_protect", params, new JsonCallback<BaseModel<String>>() {
            @Override
            public void onSuccess(BaseModel<String> stringBaseModel, Call call, Response response) {
                // Example: "a,b" splits into 2 entries and gives two tabs; "a" (1 entry) or
                // "a,b,c" (3 entries) both fall to the one-tab branch.
                String[] recoveryWays = stringBaseModel.results.split(",");
                U.closeLoadingDialog();
                if (recoveryWays.length==2) {
                    Bundle bundle = new Bundle();
                    // A String is Serializable, so it fits putSerializable; the next screen hands
                    // these extras to its fragments as arguments.
                    bundle.putSerializable("data", StrUtils.getEdtTxtContent(et_id));
                    Intent intent = new Intent(FindPswActivity.this, FindPswNextActivity.class);
                    // The next screen reads this string as its tab count.
                    intent.putExtra("VIEW_SIZE", "2");
                    intent.putExtras(bundle);
                    startActivity(intent);
                    finish();
                }else {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("data", StrUtils.getEdtTxtContent(et_id));
                    Intent intent = new Intent(FindPswActivity.this, FindPswNextActivity.class);
                    intent.putExtra("VIEW_SIZE", "1");
                    intent.putExtras(bundle);
                    startActivity(intent);
                    finish();
                }
            }
            @Override
            public void onError(Call call, Response response, Exception e) {
                // The parent's error handling runs first, then the loading dialog is closed so it
                // does not stay on screen.
                super.onError(call, response, e);
                U.closeLoadingDialog();
            }
        });
    }
}
