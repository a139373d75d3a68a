/*
 * First step of changing the bound phone: verifies the old number with an SMS code before moving
 * on. The send button requests a code of type 3 for the entered number; on success a Timer-driven
 * countdown disables the button. Each Timer tick posts a message to the Handler, which updates the
 * label or stops the countdown. The next button sends the number and the code's MD5 hash with the
 * access token, then passes the server's result to UnBindPhoneNextStepActivity under "data".
 */
package com.briverex.hljzwt.mine.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lzy.okgo.model.HttpParams;
import com.briverex.hljzwt.R;
import com.briverex.hljzwt.base.BaseActivity;
import com.briverex.hljzwt.mine.model.UnBandPhoneModel;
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

//修改手机号第一步验证旧手机
@ContentView(R.layout.activity_unband_phone)
public class UnBindPhoneActivity extends BaseActivity {

    @ViewInject(R.id.bt_blue)
    private Button bt_blue;
    @ViewInject(R.id.et_old_phone)
    private EditText et_old_phone;
    @ViewInject(R.id.btn_sen_code)
    private Button btn_sen_code;
    @ViewInject(R.id.et_code)
    private EditText et_code;

    /**
     * Countdown value shown on the send button; stopTimer resets it to 60, so each new countdown
     * starts from 60.
     */
    private int secondsLeft = 60;// 60秒
    private Timer timer;
    /**
     * Blocks a second code request while one is in flight; it is set false before the request and
     * back to true in both onSuccess and onError.
     */
    private Boolean isSendValidateCode = true;// 当前是否允许发起获取验证码请求
    private MyTimerTask timerTask;

    @Override
    public void initViews() {
        setTitle("验证旧手机号");
        bt_blue.setText("下一步");

    }

    @OnClick(R.id.bt_blue)
    public void next(View view){
        if(isCheck()){
            nextStep();
        }
    }

    @OnClick(R.id.btn_sen_code)
    public void getValidateCode(View view){
        // Phone validation runs first and shows its own toast, so an empty or malformed number
        // never triggers a request.
        if(isPhoneCorrect()){
            if (isSendValidateCode) {
                isSendValidateCode = false;//一开始是true，这里置为false
                HttpParams params = new HttpParams();
                params.put("appkey","YOUR_APP_KEY");
                params.put("type","3");
                params.put("phone", StrUtils.getEdtTxtContent(et_old_phone));
                HttpUtil.httpGet("/v2/extra/authenticode", params, new JsonCallback<BaseModel<Void>>() {
                    @Override
                    public void onSuccess(BaseModel<Void> o, Call call, Response response) {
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
            } else {// 点击太快设为false
                isSendValidateCode = false;

            }
        }
    }


    private void nextStep(){
        HttpParams params = new HttpParams();
        params.put("appkey", "YOUR_APP_KEY");
        params.put("access_token", U.access_token);
        params.put("old_phone",StrUtils.getEdtTxtContent(et_old_phone));
        // The code is sent as its MD5 hash, not as typed.
        params.put("authenticode", MD5.MD5(StrUtils.getEdtTxtContent(et_code)));
        HttpUtil.httpGet("/v2/account/untie_phone",params,new JsonCallback<BaseModel<UnBandPhoneModel>>() {
            @Override
            public void onSuccess(BaseModel<UnBandPhoneModel> model, Call call, Response response) {

                // The server's result object goes into the next activity's extras under "data",
                // and this screen stays on the back stack.
                Bundle bundle = new Bundle();
                bundle.putSerializable("data",model.results);
                Intent intent = new Intent(UnBindPhoneActivity.this, UnBindPhoneNextStepActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);

            }
        });
    }

    /**
     * Returns false when the phone check fails (after that check's toast) or when the code field
     * is empty; both fields must pass before nextStep runs.
     */
    private Boolean isCheck(){
        Boolean isCheck = true;

        if(isPhoneCorrect()){
            if(StrUtils.isEdtTxtEmpty(et_code)){
                isCheck = false;
                ToastUtil.showToast("验证码不能为空");
            }
        }else{
            isCheck = false;
        }

        return isCheck;
    }

    private Boolean isPhoneCorrect(){
        Boolean isCorrect = true;
        if(StrUtils.isEdtTxtEmpty(et_old_phone)){
            isCorrect = false;
            ToastUtil.showToast("原手机号不能为空");
        }else{
            if(!RegularUtil.isPhoneNumCorrect(et_old_phone)){
                isCorrect = false;
                ToastUtil.showToast("原手机号格式不正确");
            }
        }

        return isCorrect;
    }

    /**
     * Runs on the Timer's background thread, so it only posts message 1 to the handler and touches
     * no views itself.
     */
    class MyTimerTask extends TimerTask {
        @Override
        public void run() {
            Message message = new Message();
            message.what = 1;
            handler.sendMessage(message);
        }
    }

    // 倒计时，每秒更新按钮文字
    private Handler handler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            // The label uses secondsLeft and then decrements it. After startTimer shows 60, the
            // first tick also shows 60 and leaves 59. The tick showing 1 leaves 0, and the next
            // tick calls stopTimer. Any message other than 1 also stops the countdown.
            if (secondsLeft > 0 && msg.what == 1) {
                String value = String
                        .format(getResources().getString(R.string.btn_reRendValidate), secondsLeft--);
                btn_sen_code.setText(value);
            } else {
                stopTimer();
            }
        }

    };

    // 停止计时器
    private void stopTimer() {

        // Re-enables the button, restores its label and resets the counter, then cancels the task
        // and the timer. Nulling both lets startTimer create a fresh Timer, since a cancelled
        // Timer cannot schedule again.
        btn_sen_code.setClickable(true);
        btn_sen_code.setText("获取验证码");
        secondsLeft = 60;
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
        // Stops the countdown with the screen, so no further ticks are scheduled after
        // destruction.
        stopTimer();
    }

    // 开启计时器
    private void startTimer() {
        btn_sen_code.setClickable(false);
        String value = String.format(getResources().getString(
                R.string.btn_reRendValidate), secondsLeft);
        btn_sen_code.setText(value);
        // Timer(true) runs on a daemon thread, so it does not keep the process alive.
        if (timer == null) {
            timer = new Timer(true);
        }

        // Cancels any earlier task so two tasks never decrement the same counter; the new task
        // first fires after 1 s and then every 1 s.
        if (timerTask != null) {
            timerTask.cancel();
        }

        timerTask = new MyTimerTask();
        timer.schedule(timerTask, 1000, 1000);
    }


}
