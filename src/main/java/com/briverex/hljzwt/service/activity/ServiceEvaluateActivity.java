/*
 * Collects a service rating for an application, found by its apply number, and sends it to
 * "/v2/serve/rate". A record passed in as "data" prefills the number and shows its process name
 * and state; otherwise the user types the number. Each radio choice writes a score string into a
 * field in onCheckedChanged, and submitData checks the number and handles the all-default case
 * before submitDataForm sends the fields with the access token and any non-empty texts. A
 * confirmed success shows a dialog whose button closes the activity.
 */
package com.briverex.hljzwt.service.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnRadioGroupCheckedChange;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpParams;
import com.briverex.hljzwt.R;
import com.briverex.hljzwt.base.BaseActivity;
import com.briverex.hljzwt.mine.activity.LoginActivity;
import com.briverex.hljzwt.mydeclare.model.EvaluateSuccessModel;
import com.briverex.hljzwt.mydeclare.model.MyDeclareListModel;
import com.briverex.hljzwt.util.GsonUtil;
import com.briverex.hljzwt.util.StrUtils;
import com.briverex.hljzwt.util.ToastUtil;
import com.briverex.hljzwt.util.U;
import com.briverex.hljzwt.util.http_util.HttpUtil;

import okhttp3.Call;
import okhttp3.Response;

@ContentView(R.layout.activity_service_evaluate)
public class ServiceEvaluateActivity extends BaseActivity {
    @ViewInject(R.id.ll_process_name)
    private LinearLayout ll_process_name;
    @ViewInject(R.id.ll_state)
    private LinearLayout ll_state;
    @ViewInject(R.id.et_apply_num)
    private EditText et_apply_num;
    @ViewInject(R.id.et_apply_state)
    private EditText et_apply_state;
    @ViewInject(R.id.et_process_name)
    private EditText et_process_name;
    @ViewInject(R.id.et_other)
    private EditText et_other;
    @ViewInject(R.id.et_problem)
    private EditText et_problem;
    @ViewInject(R.id.et_problem_during_submit)
    private EditText et_problem_during_submit;
    @ViewInject(R.id.rg_is_clear)
    private RadioGroup rg_is_clear;
    @ViewInject(R.id.rg_alter_times)
    private RadioGroup rg_alter_times;
    @ViewInject(R.id.rb_efficiency_high)
    private RadioButton rb_efficiency_high;
    @ViewInject(R.id.rb_attitude_high)
    private RadioButton rb_attitude_high;
    @ViewInject(R.id.rb_is_clear_high)
    private RadioButton rb_is_clear_high;
    @ViewInject(R.id.rb_alter_times_high)
    private RadioButton rb_alter_times_high;
    @ViewInject(R.id.rb_is_complex_low)
    private RadioButton rb_is_complex_low;
    @ViewInject(R.id.rb_incorrupt_low)
    private RadioButton rb_incorrupt_low;
    @ViewInject(R.id.ll_grey1)
    private LinearLayout ll_grey1;
    @ViewInject(R.id.ll_grey2)
    private LinearLayout ll_grey2;
    @ViewInject(R.id.rg_is_clear2)
    private RadioGroup rg_is_clear2;
    @ViewInject(R.id.rg_alter_times2)
    private RadioGroup rg_alter_times2;

    /**
     * Score strings sent as given; they are set only in onCheckedChanged and stay null until a
     * choice in their question is checked.
     */
    private String efficiency;
    private String attitude;
    private String is_clear;
    private String alter_times;
    private String is_complex;
    private String incorrupt_problem;
    /**
     * Record passed as "data"; when present it prefills the form in onCreate.
     */
    private MyDeclareListModel myDeclareListModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent() != null) {
            myDeclareListModel = (MyDeclareListModel) getIntent().getSerializableExtra("data");
            // With a record, the number is shown in grey beside its process name and state;
            // without one, the number uses the normal text colour and those rows, with the grey
            // ones, are hidden. Without an intent neither branch runs and the layout's own
            // visibility stays.
            if (myDeclareListModel != null) {
                et_apply_num.setText(myDeclareListModel.getRunnumber());
                ll_process_name.setVisibility(View.VISIBLE);
                ll_state.setVisibility(View.VISIBLE);
                ll_grey1.setVisibility(View.VISIBLE);
                ll_grey2.setVisibility(View.VISIBLE);
                et_apply_num.setTextColor(getResources().getColor(R.color.grey));
                et_apply_state.setText(myDeclareListModel.getInsState());
                et_process_name.setText(myDeclareListModel.getProcessName());
            } else {
                et_apply_num.setTextColor(getResources().getColor(R.color.textcolor));
                ll_process_name.setVisibility(View.GONE);
                ll_state.setVisibility(View.GONE);
                ll_grey1.setVisibility(View.GONE);
                ll_grey2.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void initViews() {
        setTitle(R.string.title_service_evaluate);
        // A user who is not logged in is sent to LoginActivity, but this activity is not finished,
        // so the form is still set up behind the login screen.
        if (!U.isLogin()) {
            Intent intent = new Intent(ServiceEvaluateActivity.this, LoginActivity.class);
            startActivity(intent);
        }
        // Default choices: the top option for efficiency, attitude, clarity and alteration times,
        // and the "low" option for complexity and integrity, which for those two is the one
        // carrying points. If each passes through onCheckedChanged, the fields read 10, 10, 10,
        // 20, 30 and 10.
        RadioButton[] rbs = {rb_efficiency_high, rb_attitude_high, rb_is_clear_high, rb_alter_times_high, rb_is_complex_low, rb_incorrupt_low};
        for (int i = 0; i < rbs.length; i++) {
            if (rbs[i] != null) {
                rbs[i].setChecked(true);
            }
        }
    }

    @OnRadioGroupCheckedChange({R.id.rg_efficiency, R.id.rg_attitude, R.id.rg_is_clear, R.id.rg_is_clear2,
            R.id.rg_alter_times, R.id.rg_alter_times2, R.id.rg_is_complex, R.id.rg_incorrupt})
    public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
        // Each case maps a button to its score string; for complexity and integrity the "high"
        // button gives 0 and the "low" button gives 30 or 10.
        switch (checkedId) {
            case R.id.rb_efficiency_high:
                efficiency = "10";
                break;
            case R.id.rb_efficiency_mid:
                efficiency = "5";
                break;
            case R.id.rb_efficiency_low:
                efficiency = "0";
                break;
            case R.id.rb_attitude_high:
                attitude = "10";
                break;
            case R.id.rb_attitude_mid:
                attitude = "5";
                break;
            case R.id.rb_attitude_low:
                attitude = "0";
                break;
            // Clarity is split over rg_is_clear (high, mid) and rg_is_clear2 (low), so choosing in
            // one group clears the other to keep a single answer across both. Clearing calls this
            // handler again with -1, which matches no case and leaves the field as set.
            case R.id.rb_is_clear_high:
                is_clear = "10";
                rg_is_clear2.clearCheck();
                rg_is_clear.check(R.id.rb_is_clear_high);
                break;
            case R.id.rb_is_clear_mid:
                is_clear = "5";
                rg_is_clear2.clearCheck();
                rg_is_clear.check(R.id.rb_is_clear_mid);
                break;
            case R.id.rb_is_clear_low:
                is_clear = "0";
                rg_is_clear.clearCheck();
                rg_is_clear2.check(R.id.rb_is_clear_low);
                break;
            // Alteration times is split the same way: high (20) and mid1 (10) in rg_alter_times,
            // mid2 (5) and low (0) in rg_alter_times2.
            case R.id.rb_alter_times_high:
                alter_times = "20";
                rg_alter_times2.clearCheck();
                rg_alter_times.check(R.id.rb_alter_times_high);
                break;
            case R.id.rb_alter_times_mid1:
                alter_times = "10";
                rg_alter_times2.clearCheck();
                rg_alter_times.check(R.id.rb_alter_times_mid1);
                break;
            case R.id.rb_alter_times_mid2:
                alter_times = "5";
                rg_alter_times.clearCheck();
                rg_alter_times2.check(R.id.rb_alter_times_mid2);
                break;
            case R.id.rb_alter_times_low:
                alter_times = "0";
                rg_alter_times.clearCheck();
                rg_alter_times2.check(R.id.rb_alter_times_low);
                break;
            case R.id.rb_is_complex_high:
                is_complex = "0";
                break;
            case R.id.rb_is_complex_low:
                is_complex = "30";
                break;
            case R.id.rb_incorrupt_high:
                incorrupt_problem = "0";
                break;
            case R.id.rb_incorrupt_low:
                incorrupt_problem = "10";
                break;
        }
    }

    @OnClick(R.id.tv_submit)
    public void submitData(View view) {
        RadioButton[] rbs = {rb_efficiency_high, rb_attitude_high, rb_is_clear_high, rb_alter_times_high, rb_is_complex_low, rb_incorrupt_low};
        // Submission stops only when the apply number is empty; isChecked has already shown the
        // toast in that case.
        if (isChecked()) {
            // If every default choice is still checked, text in the problem box is dropped with a
            // hint before sending, so py_content is left out of that request; any other choice
            // keeps the text.
            if (isFullScore(rbs)) {
                if (!StrUtils.isEdtTxtEmpty(et_problem_during_submit)) {
                    ToastUtil.showToast(R.string.service_full_score_hint);
                    et_problem_during_submit.setText("");
                }
            }
            submitDataForm();
        }
    }

    /**
     * Sends the apply number, access token and six score fields; the three free-text boxes are
     * added only when non-empty, and each value is logged as it is added.
     */
    private void submitDataForm() {
        HttpParams params = new HttpParams();
        params.put("appkey", "YOUR_APP_KEY", true);
        params.put("access_token", U.access_token, true);
        params.put("runnumber", StrUtils.getEdtTxtContent(et_apply_num), true);
        Log.i("0531", "runnumber:" + StrUtils.getEdtTxtContent(et_apply_num));
        params.put("py_spxl", efficiency, true);
        Log.i("0531", "py_spxl:" + efficiency);
        params.put("py_fwtd", attitude, true);
        Log.i("0531", "py_fwtd:" + attitude);
        params.put("py_gzdwzx", is_clear, true);
        Log.i("0531", "py_gzdwzx:" + is_clear);
        params.put("py_sbgczbzclcs", alter_times, true);
        Log.i("0531", "py_sbgczbzclcs:" + alter_times);
        params.put("py_sbgcsffs", is_complex, true);
        Log.i("0531", "py_sbgcsffs:" + is_complex);
        params.put("py_sfczlzwt", incorrupt_problem, true);
        Log.i("0531", "py_sfczlzwt:" + incorrupt_problem);
        if (!StrUtils.isEdtTxtEmpty(et_problem_during_submit)) {
            params.put("py_content", StrUtils.getEdtTxtContent(et_problem_during_submit), true);
            Log.i("0531", "py_content:" + StrUtils.getEdtTxtContent(et_problem_during_submit));
        }
        if (!StrUtils.isEdtTxtEmpty(et_problem)) {
            params.put("py_bwzsm", StrUtils.getEdtTxtContent(et_problem), true);
            Log.i("0531", "py_bwzsm:" + StrUtils.getEdtTxtContent(et_problem));
        }
        if (!StrUtils.isEdtTxtEmpty(et_other)) {
            params.put("py_other_describe", StrUtils.getEdtTxtContent(et_other), true);
            Log.i("0531", "py_other_describe:" + StrUtils.getEdtTxtContent(et_other));
        }
        HttpUtil.httpGet("/v2/serve/rate", params, new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                Log.i("123", "SonSuccess: " + s);
                EvaluateSuccessModel model = GsonUtil.parseJsonWithGson(s, EvaluateSuccessModel.class);
                // Success needs error_code 0 and results equal to "true" ignoring case, as
                // Boolean.parseBoolean reads it; error_code 0 with any other results falls to the
                // last branch and shows the server's message. Code 10014 gets a hint to check the
                // apply number.
                if (model.getError_code() == 0 && Boolean.parseBoolean(model.getResults())) {
                    new AlertDialog.Builder(ServiceEvaluateActivity.this).setTitle("提示")//设置对话框标题
                            .setMessage("提交成功！")//设置显示的内容
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {//添加确定按钮
                                @Override
                                public void onClick(DialogInterface dialog, int which) {//确定按钮的响应事件
                                    // Pressing the dialog's button ends the activity.
                                    finish();
                                }
                            }).show();
                } else if (model.getError_code() == 10014) {
                    ToastUtil.showToast("提交失败，请检查申请编号");
                } else {
                    ToastUtil.showToast(model.getError_msg() );
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                // The form keeps its entries, so submitting again resends them.
                ToastUtil.showToast("连接服务器失败");
            }
        });
    }

    /**
     * Checks only that the apply number is filled in; the score fields are not checked here.
     */
    public Boolean isChecked() {
        Boolean isChecked = true;
        if (StrUtils.isEdtTxtEmpty(et_apply_num)) {
            isChecked = false;
            ToastUtil.showToast(R.string.complain_apply_num_not_null);
        }
        return isChecked;
    }

    /**
     * 判断给定的满分选项是否全部选中
     */
    private Boolean isFullScore(RadioButton[] rbs) {
        // Stops at the first unchecked button; an empty array counts as full score.
        Boolean isFull = true;
        for (int i = 0; i < rbs.length; i++) {
            if (!rbs[i].isChecked()) {
                isFull = false;
                break;
            }
        }
        return isFull;
    }
}
