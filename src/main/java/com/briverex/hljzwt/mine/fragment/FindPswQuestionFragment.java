/*
 * Recovers a password through a security question. onCreateView reads the account from the
 * arguments and immediately fetches that account's question, which setData writes into
 * et_question. Submitting sends the typed answer, and on success the result opens
 * SetNewPswActivity while this host activity stays open. onClick treats missing arguments as
 * meaning that no question was set.
 */
package com.briverex.hljzwt.mine.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.lzy.okgo.model.HttpParams;
import com.briverex.hljzwt.R;
import com.briverex.hljzwt.mine.activity.SetNewPswActivity;
import com.briverex.hljzwt.mine.model.FindPswQuestionModel;
import com.briverex.hljzwt.mine.model.VarifyQuestionOrPhoneSuccessModel;
import com.briverex.hljzwt.util.StrUtils;
import com.briverex.hljzwt.util.ToastUtil;
import com.briverex.hljzwt.util.U;
import com.briverex.hljzwt.util.http_util.HttpUtil;
import com.briverex.hljzwt.util.http_util.callback.BaseModel;
import com.briverex.hljzwt.util.http_util.callback.JsonCallback;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 根据密保问题找回密码界面
 */
public class FindPswQuestionFragment extends Fragment implements View.OnClickListener {
    private EditText et_answer, et_question;
    private Button btn_submit;
    /**
     * Account passed in under "data"; it is used by both requests and is null when no arguments
     * exist.
     */
    private String account;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_findpsw_question, null);
        btn_submit = (Button) view.findViewById(R.id.bt_blue);
        et_question = (EditText) view.findViewById(R.id.et_question);
        et_answer = (EditText) view.findViewById(R.id.et_answer);
        if (getArguments() != null) {
            account = (String) getArguments().getSerializable("data");
        }
        // The question is fetched each time the view is created, after account has been read, so a
        // missing argument sends a null account.
        getData();
        btn_submit.setText("提交");
        btn_submit.setOnClickListener(this);
        return view;
    }

    /**
     * 获取密保问题内容
     */
    private void getData() {
        U.showLoadingDialog(getContext());
        HttpParams params = new HttpParams();
        params.put("appkey", "YOUR_APP_KEY");
        params.put("account", account);
        HttpUtil.httpGet("/v2/account/password_question", params, new JsonCallback<BaseModel<FindPswQuestionModel>>() {
            @Override
            public void onSuccess(BaseModel<FindPswQuestionModel> findPswQuestionModelBaseModel, Call call, Response response) {
                U.closeLoadingDialog();
                setData(findPswQuestionModelBaseModel.results);
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                U.closeLoadingDialog();
                super.onError(call, response, e);
            }
        });
    }

    public static FindPswQuestionFragment instance() {
        return new FindPswQuestionFragment();
    }

    /**
     * question_type "1" to "3" map to fixed question texts and "userDefined" shows the server's
     * own text; any other type shows a toast saying that no question was set, and a null model
     * shows a load-failure toast.
     */
    private void setData(FindPswQuestionModel findPswQuestionModel) {
        if (findPswQuestionModel != null) {
            switch (findPswQuestionModel.getQuestion_type()) {
                case "1":
                    et_question.setText("我的出生地?");
                    break;
                case "2":
                    et_question.setText("我父亲的名字?");
                    break;
                case "3":
                    et_question.setText("我母亲的名字?");
                    break;
                case "userDefined":
                    et_question.setText(findPswQuestionModel.getQuestion());
                    break;
                default:
                    ToastUtil.showToast("您未设置密保问题");
                    break;
            }
        } else {
            ToastUtil.showToast("获取数据失败");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_blue:
                // Only the presence of arguments is checked here, not whether a question was
                // actually loaded.
                if (getArguments() != null) {
                    if (!StrUtils.isEdtTxtEmpty(et_answer)) {
                        doVarifyAnswer();
                    } else {
                        ToastUtil.showToast("请填写密保答案");
                    }
                } else {
                    new AlertDialog.Builder(getContext())
                            .setTitle("提示")
                            .setMessage("该用户未设置密保问题，无法使用此方法找回密码")
                            .setPositiveButton("确定", null)
                            .show();
                }
                break;
        }
    }

    /**
     * 校验密保问题
     */
    private void doVarifyAnswer() {
        U.showLoadingDialog(getContext());
        HttpParams params = new HttpParams();
        params.put("appkey", "YOUR_APP_KEY");
        params.put("account", account);
        params.put("answer", StrUtils.getEdtTxtContent(et_answer));
        HttpUtil.httpGet("/v2/account/forget_answer", params, new JsonCallback<BaseModel<VarifyQuestionOrPhoneSuccessModel>>() {
            @Override
            public void onSuccess(BaseModel<VarifyQuestionOrPhoneSuccessModel> verifyQuestionOrPhoneSuccessModelBaseModel, Call call, Response response) {
                U.closeLoadingDialog();
                Bundle bundle = new Bundle();
                bundle.putSerializable("data", verifyQuestionOrPhoneSuccessModelBaseModel.results);
                Intent intent = new Intent(getContext(), SetNewPswActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                U.closeLoadingDialog();
                super.onError(call, response, e);
            }
        });
    }
}
