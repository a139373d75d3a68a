/*
 * Recovers a password by phone number. The user enters a phone number and requests a verification
 * code, then submits the phone number, the account from the arguments and an MD5 of the code; on
 * success the result goes to SetNewPswActivity and the host activity finishes. A successful code
 * request starts a one-second Timer whose task posts messages to a Handler, and the Handler counts
 * the button label down from 60 and then restores it through stopTimer. The Handler is built in
 * onStart and the views in onCreateView, so the countdown needs both to have run.
 */
package com.briverex.hljzwt.mine.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.lzy.okgo.model.HttpParams;
import com.briverex.hljzwt.R;
import com.briverex.hljzwt.mine.activity.SetNewPswActivity;
import com.briverex.hljzwt.mine.model.VarifyQuestionOrPhoneSuccessModel;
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

/**
 * 根据手机号码找回密码界面
 */
public class FindPswPhoneFragment extends Fragment implements View.OnClickListener {
    private EditText et_phone, et_code;
    private Button btn_get_code, btn_submit;
    /**
     * True while no code request is pending: sendValidateCode sets it false before sending and
     * both callbacks set it back, so taps during a request send nothing.
     */
    private Boolean isSendValidateCode = true;
    private MyTimerTask timerTask;
    private Timer timer;
    /**
     * Seconds shown on the code button: startTimer shows it, each tick decrements it and stopTimer
     * puts it back to 60.
     */
    private int secondsLeft = 60;
    /**
     * Account read from the arguments and sent with the verification request; stays null when no
     * arguments were set.
     */
    private String account;

    Handler handler;

    @Override
    public void onStart() {
        super.onStart();
        // The handler is created in onStart, so a timer task that fires before the first onStart
        // would find it null. Each tick posts what == 1; secondsLeft counts down from 60 and the
        // label shows the value before the decrement.
        handler = new Handler() {
            @Override
            public void dispatchMessage(Message msg) {
                super.dispatchMessage(msg);
                // Once secondsLeft reaches 0, or on any other message, the countdown ends and the
                // button is restored.
                if (secondsLeft > 0 && msg.what == 1) {
                    // Worked run: startTimer shows 60, the first tick shows 60 again and leaves
                    // 59, and so on until the tick that shows 1 leaves 0; the next tick then calls
                    // stopTimer.
                    int time = secondsLeft--;
                    // Ticks can arrive after the fragment is detached, and getResources would then
                    // fail, so the label update is skipped (the count still goes down).
                    if (isAdded()) {
                        String countdownText = String.format(getResources().getString(R.string.btn_reRendValidate), time);
                        btn_get_code.setText(countdownText);
                    }
                } else {
                    stopTimer();
                }
            }
        };
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_findpsw_phone, null);
        et_phone = (EditText) view.findViewById(R.id.et_phone);
        et_code = (EditText) view.findViewById(R.id.et_code);
        btn_get_code = (Button) view.findViewById(R.id.btn_get_code);
        // The submit button uses the shared id bt_blue, so onClick dispatches on that id.
        btn_submit = (Button) view.findViewById(R.id.bt_blue);
        btn_submit.setText("提交");
        btn_submit.setOnClickListener(this);
        btn_get_code.setOnClickListener(this);
        if (getArguments() != null) {
            account = (String) getArguments().getSerializable("data");
        }
        return view;
    }

    /**
     * Returns an instance with no arguments; the caller must set a "data" argument or account
     * stays null.
     */
    public static FindPswPhoneFragment instance() {
        return new FindPswPhoneFragment();
    }


    /**
     * Sends the phone number, the account and the hashed code; on success it wraps the results
     * under "data" for SetNewPswActivity, and on error it closes the loading dialog and leaves the
     * rest to JsonCallback's default handling.
     */
    private void varifyData() {
        U.showLoadingDialog(getContext());
        HttpParams params = new HttpParams();
        params.put("appkey", "YOUR_APP_KEY");
        params.put("account", account);
        params.put("phone", StrUtils.getEdtTxtContent(et_phone));
        // Only the MD5 of the entered code is sent, not the code itself.
        params.put("authenticode", MD5.MD5(StrUtils.getEdtTxtContent(et_code)));
        HttpUtil.httpGet("/v2/account/password_phone", params, new JsonCallback<BaseModel<VarifyQuestionOrPhoneSuccessModel>>() {
            @Override
            public void onSuccess(BaseModel<VarifyQuestionOrPhoneSuccessModel> resultModelBaseModel, Call call, Response response) {
                Bundle bundle = new Bundle();
                U.closeLoadingDialog();
                bundle.putSerializable("data", resultModelBaseModel.results);
                Intent intent = new Intent(getContext(), SetNewPswActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);
                // Finishing the host activity means Back from the new-password screen does not
                // return to this form.
                getActivity().finish();
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                U.closeLoadingDialog();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Submit runs the full form check, while the code button checks only the phone number.
        switch (v.getId()) {
            case R.id.bt_blue:
                if (ischecked()) {
                    varifyData();
                }
                break;
            case R.id.btn_get_code:
                if (isPhoneChecked()) {
                    sendValidateCode(StrUtils.getEdtTxtContent(et_phone));
                }
                break;
        }
    }

    /**
     * This resets the button label, clickability and counter to 60 and cancels the task and the
     * Timer; startTimer makes a new Timer. It also runs when the fragment is destroyed.
     */
    private void stopTimer() {
        btn_get_code.setClickable(true);
        btn_get_code.setText("获取验证码");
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
    public void onDestroy() {
        super.onDestroy();
        stopTimer();
    }

    private void startTimer() {
        //开启倒计时，并重置button为不可点击状态。
        btn_get_code.setClickable(false);
        // Shows the full count at once, because the first tick only comes a second later.
        String countdownText = String.format(getResources().getString(R.string.btn_reRendValidate), secondsLeft);
        btn_get_code.setText(countdownText);

        // An existing Timer is reused; a new one runs on a daemon thread.
        if (timer == null) {
            timer = new Timer(true);
        }
        // Cancelling the old task keeps two tasks from posting ticks at once, which would make the
        // countdown run twice as fast.
        if (timerTask != null) {
            timerTask.cancel();
        }

        timerTask = new MyTimerTask();
        // The first tick comes after 1000 ms and the next ones every 1000 ms.
        timer.schedule(timerTask, 1000, 1000);
    }

    /**
     * 验证整个界面是否均填写正确
     */
    private Boolean ischecked() {
        Boolean isChecked = true;
        if (StrUtils.isEdtTxtEmpty(et_phone)) {
            isChecked = false;
            ToastUtil.showToast("手机号码不能为空");
        } else if (!RegularUtil.isPhoneNumCorrect(StrUtils.getEdtTxtContent(et_phone))) {
            isChecked = false;
            ToastUtil.showToast("手机号码格式不正确");
        } else if (StrUtils.isEdtTxtEmpty(et_code)) {
            isChecked = false;
            ToastUtil.showToast("手机验证码不能为空");
        }
        return isChecked;
    }

    /**
     * Same phone checks as ischecked, without the code field, because a code can only be requested
     * once the phone number is valid.
     */
    private Boolean isPhoneChecked() {
        Boolean isChecked = true;
        if (StrUtils.isEdtTxtEmpty(et_phone)) {
            isChecked = false;
            ToastUtil.showToast("手机号码不能为空");
        } else if (!RegularUtil.isPhoneNumCorrect(StrUtils.getEdtTxtContent(et_phone))) {
            isChecked = false;
            ToastUtil.showToast("手机号码格式不正确");
        }
        return isChecked;
    }

    /**
     * 获取验证码
     *
     * @param phoneNum
     */
    private void sendValidateCode(String phoneNum) {
        // When a request is already pending, the else branch leaves the flag false and sends
        // nothing.
        if (isSendValidateCode) {
            isSendValidateCode = false;
            U.showLoadingDialog(getContext());
            HttpParams params = new HttpParams();
            params.put("appkey", "YOUR_APP_KEY");
            params.put("type", "2");
            params.put("phone", phoneNum);
            HttpUtil.httpGet("/v2/extra/authenticode", params, new JsonCallback<BaseModel<Void>>() {
                @Override
                public void onSuccess(BaseModel<Void> voidBaseModel, Call call, Response response) {
                    // The countdown starts only after the server accepts the request, so after a
                    // failure the button stays clickable with its normal label.
                    startTimer();
                    U.closeLoadingDialog();
                    isSendValidateCode = true;
                    ToastUtil.showToast(R.string.want_to_validate_success);
                }

                @Override
                public void onError(Call call, Response response, Exception e) {
                    super.onError(call, response, e);
                    U.closeLoadingDialog();
                    isSendValidateCode = true;
                }
            });
        } else {
            isSendValidateCode = false;
        }
    }

    /**
     * 定时器实现类
     */
    class MyTimerTask extends TimerTask {
        @Override
        public void run() {
            Message message = new Message();
            message.what = 1;
            handler.sendMessage(message);
        }
    }
}
