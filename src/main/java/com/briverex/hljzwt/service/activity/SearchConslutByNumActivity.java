/*
 * Looks up a consultation by its number and password and opens the question together with its
 * reply. submit runs isChecked, which requires the number and then the password and shows a toast
 * about the first missing one. getData then queries /v2/serve/consult_query. On success it hands
 * the returned ConslutAndReplyModel to ConslutAndReplyDetailActivity under "data". reset empties
 * both fields.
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
import com.briverex.hljzwt.service.model.ConslutAndReplyModel;
import com.briverex.hljzwt.util.StrUtils;
import com.briverex.hljzwt.util.ToastUtil;
import com.briverex.hljzwt.util.http_util.HttpUtil;
import com.briverex.hljzwt.util.http_util.callback.BaseModel;
import com.briverex.hljzwt.util.http_util.callback.JsonCallback;

import okhttp3.Call;
import okhttp3.Response;

@ContentView(R.layout.activity_search_conslut_by_num)
public class SearchConslutByNumActivity extends BaseActivity {

    @ViewInject(R.id.et_num)
    private EditText et_num;
    @ViewInject(R.id.et_psw)
    private EditText et_psw;

    @Override
    public void initViews() {
        setTitle(R.string.want_to_conslut_search_by_num);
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
     * 查询咨询
     */
    public void getData() {
        HttpParams params = new HttpParams();
        params.put("appkey", "YOUR_APP_KEY");
        // consult_num and consult_pwd are the query keys the endpoint reads. The number field
        // feeds the first and the password field the second.
        params.put("consult_num", StrUtils.getEdtTxtContent(et_num));
        params.put("consult_pwd", StrUtils.getEdtTxtContent(et_psw));
        HttpUtil.httpGet("/v2/serve/consult_query", params, new JsonCallback<BaseModel<ConslutAndReplyModel>>() {
            @Override
            public void onSuccess(BaseModel<ConslutAndReplyModel> conslutAndReplyModelBaseModel, Call call, Response response) {
                Bundle bundle = new Bundle();
                // The results object is forwarded as it came back, so the detail screen must cope
                // with whatever the server sent.
                bundle.putSerializable("data", conslutAndReplyModelBaseModel.results);
                Intent intent = new Intent(SearchConslutByNumActivity.this, ConslutAndReplyDetailActivity.class);
                intent.putExtras(bundle);
                // This screen stays open underneath, so going back keeps the entered number and
                // password.
                startActivity(intent);
            }
        });
    }

    public Boolean isChecked() {
        // The flag starts true, and the checks form an if/else-if chain, so only one toast shows
        // per press. With both fields empty, the number message wins and the password is not
        // checked.
        Boolean isChecked = true;
        if (StrUtils.isEdtTxtEmpty(et_num)) {
            isChecked = false;
            ToastUtil.showToast(R.string.want_to_conslut_num_not_null);
        } else if (StrUtils.isEdtTxtEmpty(et_psw)) {
            isChecked = false;
            ToastUtil.showToast(R.string.want_to_conslut_psw_not_null);
        }
        return isChecked;
    }
}
