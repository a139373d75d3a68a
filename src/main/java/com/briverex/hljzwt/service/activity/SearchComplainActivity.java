/*
 * Looks up a complaint by its number and password and opens its details. submit runs isChecked,
 * which checks the number first and then the password, and shows a toast naming the first empty
 * field. Only when both are filled does getData send them to /v2/serve/complaint_query. On success
 * it passes the returned ComplainModel under "data" to ComplainDetailActivity. The right title
 * action opens SubmitComplainActivity to file a new complaint, and reset clears both fields.
 */
package com.briverex.hljzwt.service.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lzy.okgo.model.HttpParams;
import com.briverex.hljzwt.R;
import com.briverex.hljzwt.base.BaseActivity;
import com.briverex.hljzwt.service.model.ComplainModel;
import com.briverex.hljzwt.util.StrUtils;
import com.briverex.hljzwt.util.ToastUtil;
import com.briverex.hljzwt.util.http_util.HttpUtil;
import com.briverex.hljzwt.util.http_util.callback.BaseModel;
import com.briverex.hljzwt.util.http_util.callback.JsonCallback;

import okhttp3.Call;
import okhttp3.Response;

@ContentView(R.layout.activity_search_complain)
public class SearchComplainActivity extends BaseActivity {

    @ViewInject(R.id.et_num)
    private EditText et_num;
    @ViewInject(R.id.et_psw)
    private EditText et_psw;

    @Override
    public void initViews() {
        setTitle(R.string.title_search_complain);
        setRight(R.string.title_want_to_complain);
    }

    @OnClick(R.id.tv_right)
    public void wantToComplain(View view) {
        startActivity(new Intent(this, SubmitComplainActivity.class));
    }

    @OnClick(R.id.tv_submit)
    public void submit(View view) {
        if (isChecked()) {
            getData();
        }
    }

    @OnClick(R.id.tv_reset)
    public void reset(View view) {
        et_num.setText("");
        et_psw.setText("");
    }

    /**
     * 查询投诉
     */
    public void getData() {
        HttpParams params = new HttpParams();
        params.put("appkey", "YOUR_APP_KEY");
        params.put("complaint_num", StrUtils.getEdtTxtContent(et_num));
        params.put("complaint_pwd", StrUtils.getEdtTxtContent(et_psw));
        HttpUtil.httpGet("/v2/serve/complaint_query", params, new JsonCallback<BaseModel<ComplainModel>>() {
            @Override
            public void onSuccess(BaseModel<ComplainModel> complainModelBase, Call call, Response response) {
                Bundle bundle = new Bundle();
                // results is passed on as it came back, so the detail screen gets whatever the
                // server returned.
                bundle.putSerializable("data", complainModelBase.results);
                Intent intent = new Intent(SearchComplainActivity.this, ComplainDetailActivity.class);
                intent.putExtras(bundle);
                // This search screen stays in the back stack, so going back returns to the
                // filled-in fields.
                startActivity(intent);
            }
        });
    }

    public Boolean isChecked() {
        // The flag starts true, and only the first empty field sets it to false, so at most one
        // toast appears per press. With both fields empty, the user sees only the number message.
        Boolean isChecked = true;
        if (StrUtils.isEdtTxtEmpty(et_num)) {
            isChecked = false;
            ToastUtil.showToast(R.string.search_complain_num_not_null);
        } else if (StrUtils.isEdtTxtEmpty(et_psw)) {
            isChecked = false;
            ToastUtil.showToast(R.string.search_complain_psw_not_null);
        }
        return isChecked;
    }
}
