/*
 * Collects a consultation request about an approval matter, checks each field and posts the form
 * to /v2/serve/consult, then passes the returned consult number and password with their labels to
 * U.showPopwindow. Department and matter come first from the MyDeclareListModel in the launching
 * intent and are replaced by the shared ConstantString.chooseCallBackModel when onActivityResult
 * finds one. The code button requests an SMS code by GET /v2/extra/authenticode; on success
 * startTimer schedules a one-second MyTimerTask whose messages reach the handler, which counts the
 * button label down from 60 until stopTimer resets it, and onStop also calls stopTimer. Submit is
 * made unclickable on tap and clickable again when validation fails, a picker returns or the post
 * fails.
 */
package com.briverex.hljzwt.mydeclare.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lzy.okgo.model.HttpParams;
import com.briverex.hljzwt.ConstantString;
import com.briverex.hljzwt.R;
import com.briverex.hljzwt.base.BaseActivity;
import com.briverex.hljzwt.mydeclare.model.MyDeclareListModel;
import com.briverex.hljzwt.service.model.ConsluteSubmitSuccessModel;
import com.briverex.hljzwt.service.model.DepartmentChooseCallBackModel;
import com.briverex.hljzwt.util.MD5;
import com.briverex.hljzwt.util.RegularUtil;
import com.briverex.hljzwt.util.SoftInputUtil;
import com.briverex.hljzwt.util.StrUtils;
import com.briverex.hljzwt.util.ToastUtil;
import com.briverex.hljzwt.util.U;
import com.briverex.hljzwt.util.http_util.HttpUtil;
import com.briverex.hljzwt.util.http_util.callback.BaseModel;
import com.briverex.hljzwt.util.http_util.callback.JsonCallback;

import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;
import okhttp3.Response;

/**
 *
 * @Description 审批事项咨询提交
 *
 */
@ContentView(R.layout.activity_my_declare_conslut)
public class MyDeclareConsluteActivity extends BaseActivity {
    @ViewInject(R.id.et_name)
    private EditText et_name;
    @ViewInject(R.id.et_id_num)
    private EditText et_id_num;
    @ViewInject(R.id.et_phone_num)
    private EditText et_phone_num;
    @ViewInject(R.id.et_validate_code)
    private EditText et_validate_code;
    @ViewInject(R.id.btn_submit)
    private Button btn_submit;
    @ViewInject(R.id.button4)
    private Button btn_sen_code;
    @ViewInject(R.id.et_email)
    private EditText et_email;
    @ViewInject(R.id.et_addr)
    private EditText et_addr;
    @ViewInject(R.id.tv_department)
    private TextView tv_department;
    @ViewInject(R.id.et_things)
    private EditText et_things;
    @ViewInject(R.id.et_subject)
    private EditText et_subject;
    @ViewInject(R.id.et_content)
    private EditText et_content;

    private Timer timer;
    private MyTimerTask timerTask;
    /**
     * Guards against a second code request while one is in flight: cleared just before the GET and
     * set back to true in both onSuccess and onError.
     */
    private Boolean isSendValidateCode = true;
    /**
     * Read from the intent extra "data"; it gives the starting department name and process name,
     * and it gives department_id and processKey to submitData whenever chosen is null.
     */
    private MyDeclareListModel myDeclareListModel;
    /** The department and matter picked on another screen, sent instead of the intent's once shown. */
    private DepartmentChooseCallBackModel chosen;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null) {
            // The launching screen must put a MyDeclareListModel under the key "data", as the cast
            // and the calls on the next lines depend on it.
            myDeclareListModel = (MyDeclareListModel) intent.getExtras().getSerializable("data");
            tv_department.setText(myDeclareListModel.getDepartment_name());
            tv_department.setGravity(Gravity.LEFT);
            et_things.setText(myDeclareListModel.getProcessName());
        }
    }

    @Override
    public void initViews() {
        setTitle("咨询");
    }

    @OnClick(R.id.button4)
    public void getCode(View view) {
        // Hides the keyboard first, so a toast from isPhoneNumChecked is not covered by it.
        SoftInputUtil.hideSoftInput(this, et_phone_num);
        if (isPhoneNumChecked()) {
            sendValidateCode(StrUtils.getEdtTxtContent(et_phone_num));
        }
    }

    @OnClick(R.id.btn_submit)
    public void submit(View v) {
        // Unclickable first, so a second tap cannot post twice; pageNullValueCheck restores it on
        // a failed check and submitData's onError restores it after a failed request.
        btn_submit.setClickable(false);
        if (pageNullValueCheck()) {
            submitData();
        }
    }

    //设置timerTask任务
    class MyTimerTask extends TimerTask {
        @Override
        public void run() {
            Message message = new Message();
            message.what = 1;
            handler.sendMessage(message);
        }
    }

    /**
     * Seconds shown on the code button; handler post-decrements it once per tick and stopTimer
     * sets it back to 60.
     */
    private int secondsLeft = 60;
    private Handler handler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            // Trace: startTimer shows 60; the first tick shows 60 again and leaves 59, the 60th
            // tick shows 1 and leaves 0, so the 61st tick falls through to stopTimer. A message
            // with any other what also stops the timer.
            if (secondsLeft > 0 && msg.what == 1) {
                String value = String.format(getResources().getString(R.string.btn_reRendValidate), secondsLeft--);
                btn_sen_code.setText(value);

            } else {
                stopTimer();
            }
        }
    };

    /**
     * This restores the button and the 60-second count and cancels the current task and the Timer;
     * startTimer makes a new Timer.
     */
    private void stopTimer() {
        btn_sen_code.setClickable(true);
        btn_sen_code.setText("获取验证码");
        secondsLeft = 60;
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }

        // A cancelled Timer throws IllegalStateException if anything is scheduled on it again, so
        // the field is set to null and startTimer's null check then builds a new one.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    private void startTimer() {
        // Unclickable for the whole countdown, so no second code can be requested; only stopTimer
        // makes it clickable again.
        btn_sen_code.setClickable(false);
        String value = String.format(getResources().getString(R.string.btn_reRendValidate), secondsLeft);
        btn_sen_code.setText(value);

        //定时器
        if (timer == null) {
            // A daemon Timer, so it does not keep the process alive on its own; stopTimer cancels
            // it.
            timer = new Timer(true);
        }

        // 定时器开始执行
        if (timerTask != null) {
            // A TimerTask cannot be scheduled twice, so a fresh one is made each time, and the old
            // one is cancelled so two tasks never decrement secondsLeft together.
            timerTask.cancel();
        }
        timerTask = new MyTimerTask();
        // First tick after 1000 ms, then one every 1000 ms until cancelled.
        timer.schedule(timerTask, 1000, 1000);
    }

    /**
     * 手机校验
     *
     * @return
     */
    private Boolean isPhoneNumChecked() {
        // Empty is checked before format, so each call shows at most one toast, and true is
        // returned only when both checks pass.
        Boolean isChecked = false;
        if (StrUtils.isEdtTxtEmpty(et_phone_num)) {
            isChecked = false;
            ToastUtil.showToast(R.string.want_to_conslut_phone_not_null);
        } else if (!RegularUtil.isPhoneNumCorrect(StrUtils.getEdtTxtContent(et_phone_num))) {
            isChecked = false;
            ToastUtil.showToast(R.string.want_to_conslut_phone_not_correct);
        } else {
            isChecked = true;
        }
        return isChecked;
    }

    /**
     * 发送验证码
     *
     * @param phoneNum
     */
    private void sendValidateCode(String phoneNum) {
        if (isSendValidateCode) {
            isSendValidateCode = false;
            HttpParams params = new HttpParams();
            params.put("appkey", "YOUR_APP_KEY");
            params.put("type", "6");
            params.put("phone", phoneNum);
            // onSuccess starts the countdown and releases the guard; onError keeps JsonCallback's
            // default handling and only releases the guard, so the button stays clickable for a
            // retry.
            HttpUtil.httpGet("/v2/extra/authenticode", params, new JsonCallback<BaseModel<Void>>() {
                @Override
                public void onSuccess(BaseModel<Void> baseModel, Call call, Response response) {
                    startTimer();
                    isSendValidateCode = true;
                    ToastUtil.showToast(R.string.want_to_validate_success);
                }

                @Override
                public void onError(Call call, Response response, Exception e) {
                    super.onError(call, response, e);
                    isSendValidateCode = true;
                }
            });
        } else {
            isSendValidateCode = false;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Leaving the screen ends the countdown, so on return the button is clickable again and
        // shows its default label with 60 seconds restored.
        stopTimer();
    }

    /**
     * A department and matter picked on another screen are read back from the shared
     * ConstantString.chooseCallBackModel and replace the values taken from the intent, on screen
     * and in the submitted request.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Submit is made clickable here whatever came back from the other screen.
        btn_submit.setClickable(true);
        // The choice is read from the static field, not from data; requestCode and resultCode are
        // not checked, and a null field keeps the values taken from the intent.
        if (ConstantString.chooseCallBackModel != null) {
            chosen = ConstantString.chooseCallBackModel;
            tv_department.setText(ConstantString.chooseCallBackModel.getDepartment());
            et_things.setText(ConstantString.chooseCallBackModel.getConslutThings());
            tv_department.setGravity(Gravity.LEFT);
        }
    }

    /**
     * 数据校验
     *
     * @return
     */
    public Boolean pageNullValueCheck() {
        // The checks run in order and stop at the first failing field, so only that field gets a
        // toast; for example an empty name together with a bad email reports only the name.
        Boolean isChecked = true;

        if (StrUtils.isEdtTxtEmpty(et_name)) {
            isChecked = false;
            ToastUtil.showToast(R.string.want_to_conslut_name_not_null);
        } else if (!RegularUtil.isChinese(StrUtils.getEdtTxtContent(et_name))) {
            isChecked = false;
            ToastUtil.showToast(R.string.want_to_conslut_name_chinese);
        } else if (StrUtils.isEdtTxtEmpty(et_id_num)) {
            isChecked = false;
            ToastUtil.showToast(R.string.want_to_conslut_id_not_null);
        } else if (!RegularUtil.isValidate18Idcard(StrUtils.getEdtTxtContent(et_id_num))) {
            isChecked = false;
            ToastUtil.showToast(R.string.complain_id_card_not_coorect);
        } else if (StrUtils.isEdtTxtEmpty(et_phone_num)) {
            isChecked = false;
            ToastUtil.showToast(R.string.want_to_conslut_phone_not_null);
        } else if (StrUtils.isEdtTxtEmpty(et_validate_code)) {
            isChecked = false;
            ToastUtil.showToast(R.string.want_to_conslut_validate_not_null);
        } else if (StrUtils.isEdtTxtEmpty(et_email)) {
            isChecked = false;
            ToastUtil.showToast(R.string.want_to_conslut_email_not_null);
        } else if (!StrUtils.isEmail(et_email.getText().toString().trim())) {
            isChecked = false;
            ToastUtil.showToast("邮箱格式不正确");
        } else if (StrUtils.isEdtTxtEmpty(et_addr)) {
            isChecked = false;
            ToastUtil.showToast(R.string.want_to_conslut_address_not_null);
        } else if (tv_department.getText().equals("选择部门")) {
            isChecked = false;
            ToastUtil.showToast(R.string.want_to_conslut_department_not_null);

        } else if (StrUtils.isEdtTxtEmpty(et_things)) {
            isChecked = false;
            ToastUtil.showToast(R.string.want_to_conslut_things_not_null);
        } else if (StrUtils.isEdtTxtEmpty(et_subject)) {
            isChecked = false;
            ToastUtil.showToast(R.string.want_to_conslut_subject_not_null);
        } else if (StrUtils.isEdtTxtEmpty(et_content)) {
            isChecked = false;
            ToastUtil.showToast(R.string.want_to_conslut_content_not_null);
        }

        // Only a failed check makes submit clickable again here; on success it stays unclickable
        // until the request's onError.
        if (!isChecked) {
            btn_submit.setClickable(true);
        }

        return isChecked;
    }

    /**
     * 提交数据
     */
    private void submitData() {
        // Every value is read from the form after pageNullValueCheck has passed; the SMS code is
        // sent as the result of MD5.MD5, not as typed.
        HttpParams paramas = new HttpParams();
        paramas.put("appkey", "YOUR_APP_KEY");
        paramas.put("real_name", StrUtils.getEdtTxtContent(et_name));
        paramas.put("id_card", StrUtils.getEdtTxtContent(et_id_num));
        paramas.put("phone", StrUtils.getEdtTxtContent(et_phone_num));
        paramas.put("authenticode", MD5.MD5(StrUtils.getEdtTxtContent(et_validate_code)));
        paramas.put("address", StrUtils.getEdtTxtContent(et_addr));
        paramas.put("mail", StrUtils.getEdtTxtContent(et_email));
        paramas.put("mail", StrUtils.getEdtTxtContent(et_email));
        paramas.put("subject", StrUtils.getEdtTxtContent(et_subject));
        paramas.put("content", StrUtils.getEdtTxtContent(et_content));
        // Department and processKey come from the model in the intent, unless onActivityResult
        // has shown a department picked on another screen.
        paramas.put("department_id", chosen != null ? chosen.getDepartment_id() : myDeclareListModel.getDepartment_id());
        paramas.put("processKey", chosen != null ? chosen.getProcessKey() : myDeclareListModel.getProcessKey());

        // onError makes submit clickable again; onSuccess reads consult_num and consult_pwd from
        // results and passes them to U.showPopwindow together with R.id.et_email.
        HttpUtil.httpPost("/v2/serve/consult", paramas, new JsonCallback<BaseModel<ConsluteSubmitSuccessModel>>() {
            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                btn_submit.setClickable(true);
            }

            @Override
            public void onSuccess(BaseModel<ConsluteSubmitSuccessModel> consluteSubmitBaseModel, Call call, Response response) {
                U.showPopwindow(MyDeclareConsluteActivity.this, R.id.et_email, "咨询编号", "咨询密码",
                        consluteSubmitBaseModel.results.getConsult_num(), consluteSubmitBaseModel.results.getConsult_pwd());
            }
        });
    }
}
