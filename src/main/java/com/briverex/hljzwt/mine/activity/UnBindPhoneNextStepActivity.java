/*
 * Second step of changing the account's phone number: the user enters a new number, requests an
 * SMS code for it, then submits the number, the MD5 of the code and the uuid carried over from the
 * previous screen to the bind endpoint. Both buttons run the same phone validation first, and
 * submitting also checks that a code was typed. A successful code request starts a Timer whose
 * task posts messages to a main-thread Handler, which counts the code button's label down and
 * calls stopTimer at zero. isSendValidateCode blocks a second code request while one is in flight.
 * After a successful bind, confirming the dialog calls clearAllActivity on the ActivityManager
 * instance.
 */
package com.briverex.hljzwt.mine.activity;

import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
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
import com.briverex.hljzwt.mine.model.UnBandPhoneModel;
import com.briverex.hljzwt.mydeclare.model.SuccessSimpleReslutModel;
import com.briverex.hljzwt.util.MD5;
import com.briverex.hljzwt.util.RegularUtil;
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

@ContentView(R.layout.activity_unband_phone_next_step)
public class UnBindPhoneNextStepActivity extends BaseActivity {

    @ViewInject(R.id.bt_blue)
    private Button bt_blue;
    @ViewInject(R.id.et_new_phone)
    private EditText et_new_phone;
    @ViewInject(R.id.btn_sen_code)
    private Button btn_sen_code;
    @ViewInject(R.id.et_code)
    private EditText et_code;

    /**
     * Read from the UnBandPhoneModel extra in initViews and sent unchanged as "uuid" with the bind
     * request; it stays "" only if getIntent() returns null.
     */
    private String uuid = "";//新手机手机验证uuid

    //定时用
    private Timer timer;
    /**
     * Both created in startTimer and cancelled and nulled together in stopTimer.
     */
    private MyTimerTask timerTask;
    //当前是否可以请求验证码
    private Boolean isSendValidateCode = true;
    //倒计时剩余秒数
    private int secondsLeft = 60;

    /**
     * Each message with what == 1 shows secondsLeft and then decrements it, so the label counts 60,
     * 59, ... 1; the next tick finds 0 and calls stopTimer, which resets to 60.
     */
    private Handler handler = new Handler() {

        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            // A message whose what is not 1 also falls to stopTimer, as does a tick that finds
            // secondsLeft at 0.
            if (secondsLeft > 0 && msg.what == 1) {
                String countdownText = String.format(getResources().getString(R.string.btn_reRendValidate), secondsLeft--);
                btn_sen_code.setText(countdownText);
            } else {
                stopTimer();
            }
        }
    };

    @Override
    public void initViews() {
        setTitle("绑定新手机号");
        bt_blue.setText("完成");

        if (getIntent() != null) {
            // Requires the launching intent's extras to hold an UnBandPhoneModel under "data".
            uuid = ((UnBandPhoneModel) getIntent().getExtras().getSerializable("data")).getUuid();

        }
    }

    @OnClick(R.id.bt_blue)
    public void next(View view) {
        // isCheck stops at the first failing field and shows a toast for it, so at most one
        // message appears per tap.
        if (isCheck()) {
            nextStep();
        }
    }

    @OnClick(R.id.btn_sen_code)
    public void getValidateCode(View view) {
        if (isPhoneCorrect()) {
            if (isSendValidateCode) {
                // Cleared before the request is sent, so further taps are ignored until a callback
                // sets it back.
                isSendValidateCode = false;
                HttpParams params = new HttpParams();
                params.put("appkey", "YOUR_APP_KEY");
                params.put("type", "4");
                params.put("phone", StrUtils.getEdtTxtContent(et_new_phone));
                HttpUtil.httpGet("/v2/extra/authenticode", params, new JsonCallback<BaseModel<Void>>() {

                    @Override
                    public void onSuccess(BaseModel<Void> simpleResponseBaseModel, Call call, Response response) {
                        // The countdown starts only after the server accepts the request;
                        // startTimer makes the button non-clickable, so restoring the flag here
                        // does not allow an immediate second request.
                        startTimer();
                        isSendValidateCode = true;
                        ToastUtil.showToast(R.string.want_to_validate_success);
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        // On failure no countdown runs, and restoring the flag lets the user tap
                        // again.
                        isSendValidateCode = true;
                    }
                });
            } else {
                isSendValidateCode = false;
            }
        }
    }


    private void nextStep() {
        HttpParams params = new HttpParams();
        params.put("appkey", "YOUR_APP_KEY");
        params.put("access_token", U.access_token);
        params.put("new_phone", StrUtils.getEdtTxtContent(et_new_phone));
        // The code is sent as its MD5 hash, while the phone number is sent as typed.
        params.put("authenticode", MD5.MD5(StrUtils.getEdtTxtContent(et_code)));
        params.put("uuid", uuid);
        HttpUtil.httpGet("/v2/account/bind_phone", params, new JsonCallback<BaseModel<SuccessSimpleReslutModel>>() {

            @Override
            public void onSuccess(BaseModel<SuccessSimpleReslutModel> basemodel, Call call, Response response) {
                String result;
                // Only a result string that parses to true counts as success; any other value,
                // including null, shows the server's error_msg instead.
                if (Boolean.parseBoolean(basemodel.results.getResult())) {
                    result = "绑定成功！";
                } else {
                    result = basemodel.error_msg;
                }
                final String finalResult = result;
                new AlertDialog.Builder(UnBindPhoneNextStepActivity.this).setTitle("提示").setMessage(result).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Success is detected by comparing the shown text with the success
                        // literal; after a failure the dialog just closes and leaves the form for
                        // another attempt.
                        if (finalResult.equals("绑定成功！")) {
                            ActivityManager.getActivityManagerInstance().clearAllActivity();
                        }
                    }
                }).show();

            }
        });
    }

    /*
    * 验证数据
    * */
    private Boolean isCheck() {
        Boolean isCheck = true;
        if (!isPhoneCorrect()) {
            isCheck = false;
        } else if (StrUtils.isEdtTxtEmpty(et_code)) {
            isCheck = false;
            ToastUtil.showToast("验证码不能为空");
        }
        return isCheck;
    }

    private Boolean isPhoneCorrect() {
        Boolean isCorrect = true;
        // The empty check runs first, so the format check only sees non-empty input; each branch
        // shows its own toast.
        if (StrUtils.isEdtTxtEmpty(et_new_phone)) {
            isCorrect = false;
            ToastUtil.showToast("新手机号不能为空");
        } else if (!RegularUtil.isPhoneNumCorrect(et_new_phone)) {
            isCorrect = false;
            ToastUtil.showToast("新手机号格式不正确");
        }
        return isCorrect;
    }

    // 任务执行的内容
    class MyTimerTask extends TimerTask {
        @Override
        public void run() {
            // Runs on the Timer's background thread and only posts a message, so the label is
            // updated by the Handler on the main thread.
            Message message = new Message();
            message.what = 1;
            handler.sendMessage(message);
        }
    }

    //停止定时器
    private void stopTimer() {
        // Resets secondsLeft to 60 so the next countdown starts from the full value.
        btn_sen_code.setClickable(true);
        btn_sen_code.setText("获取验证码");
        secondsLeft = 60;
        // Task and timer are nulled after cancelling, so the next startTimer creates a fresh Timer
        // instead of scheduling on a cancelled one.
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the ticks when the activity is destroyed, so the Handler no longer updates the
        // button.
        stopTimer();
    }

    //启动定时器
    private void startTimer() {
        btn_sen_code.setClickable(false);
        // Shows the full count at once, because the first tick only arrives after one second.
        String countdownText = String.format(getResources().getString(R.string.btn_reRendValidate), secondsLeft);
        btn_sen_code.setText(countdownText);
        if (timer == null) {
            // Daemon timer for this countdown; stopTimer cancels it.
            timer = new Timer(true);
        }
        // Cancelling a leftover task keeps two tasks from ticking together and decrementing
        // secondsLeft twice per second.
        if (timerTask != null) {
            timerTask.cancel();
        }
        timerTask = new MyTimerTask();
        // The first tick comes 1000 ms after scheduling, then every 1000 ms until stopTimer
        // cancels it.
        timer.schedule(timerTask, 1000, 1000);
    }
}
