/*
 * Runs a consultation form: the user fills in personal details, asks the server for a phone
 * verification code, picks a department in another activity, and posts the whole form. Every click
 * reaches onClick, which branches on the view id: the department row opens DepartmentListActivity;
 * the code button checks the phone, sends a GET and starts a countdown; submit validates and then
 * posts. The chosen department comes back through the static ConstantString.chooseCallBackModel,
 * which onActivityResult copies into the screen and submitData later reads again. The countdown
 * runs on a java.util.Timer whose MyTimerTask posts to handler, so the button text only changes on
 * the handler's thread.
 */
package com.briverex.hljzwt.service.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lzy.okgo.model.HttpParams;
import com.briverex.hljzwt.ConstantString;
import com.briverex.hljzwt.R;
import com.briverex.hljzwt.service.activity.DepartmentListActivity;
import com.briverex.hljzwt.service.model.ConsluteSubmitSuccessModel;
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
 * One onClick serves all three clickable views, so any new clickable view needs both a listener in
 * initListener and a case in onClick.
 */
public class WantToConsluteFragment extends Fragment implements View.OnClickListener{

    //申请人姓名
    private EditText et_name;
    //申请人身份证号
    private EditText et_id_num;
    //申请人手机号
    private EditText et_phone_num;
    //获取验证码
    private Button btn_sen_code;
    //申请人验证码
    private EditText et_validate_code;
    //申请人电子邮箱
    private EditText et_email;
    //部门
    private LinearLayout ll_department;
    /**
     * Also serves as the "department chosen" flag, because pageNullValueCheck compares its text
     * with the literal placeholder.
     */
    private TextView tv_department;
    //咨询事项
    private EditText et_things;
    //咨询主题
    private EditText et_subject;
    //咨询内容
    private EditText et_content;
    /**
     * Address field, required by pageNullValueCheck and sent as "address".
     */
    private EditText et_addr;

    //开启等待
    private Boolean isSendValidateCode=true;
    private Timer timer;
    private MyTimerTask timerTask;
    /**
     * Shared by startTimer, handler and stopTimer; the handler decrements it and stopTimer puts it
     * back to 60.
     */
    private int secondsLeft=60;

    private Button btn_submit;
    /**
     * Plain factory; no arguments Bundle is attached.
     */
    public static WantToConsluteFragment instance(){
        return new WantToConsluteFragment();
    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflating with a null parent means the root's layout_* attributes from the XML are not
        // applied.
        View view = inflater.inflate(R.layout.fragment_want_to_conslut,null);
        // initViews must run first, because initListener uses the fields it assigns.
        initViews(view);
        initListener();
        return view;
    }

    private void initListener() {
        btn_sen_code.setOnClickListener(this);
        ll_department.setOnClickListener(this);
        btn_submit.setOnClickListener(this);
    }
    private void initViews(View view) {
        // The send-code button's id is button4, which is also the case label onClick matches.
        btn_sen_code=(Button)view.findViewById(R.id.button4);
        et_phone_num=(EditText)view.findViewById(R.id.et_phone_num);
        et_name=(EditText)view.findViewById(R.id.et_name);
        et_id_num=(EditText)view.findViewById(R.id.et_id_num);
        et_phone_num=(EditText)view.findViewById(R.id.et_phone_num);
        et_validate_code=(EditText)view.findViewById(R.id.et_validate_code);
        et_email=(EditText)view.findViewById(R.id.et_email);
        et_things=(EditText)view.findViewById(R.id.et_things);
        et_subject=(EditText)view.findViewById(R.id.et_subject);
        et_content=(EditText)view.findViewById(R.id.et_content);
        et_addr=(EditText)view.findViewById(R.id.et_addr);
        tv_department=(TextView)view.findViewById(R.id.tv_department);
        btn_submit=(Button)view.findViewById(R.id.btn_submit);
        ll_department=(LinearLayout)view.findViewById(R.id.ll_department);
        // Right-aligned while the placeholder shows; onActivityResult switches it to left once a
        // department is filled in.
        tv_department.setGravity(Gravity.RIGHT);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ll_department:{
                Intent intent =new Intent(getContext(), DepartmentListActivity.class);
                // Tags the request with this fragment's name; request code 0 is not checked later,
                // since onActivityResult ignores requestCode and resultCode.
                intent.putExtra("JUMP_TO_DEPARTMENT_LIST_KEY","WantToConsluteFragment");
                startActivityForResult(intent,0);
            }break;
            case R.id.btn_submit:{
                if (pageNullValueCheck()){
                    // Disabled before the POST so repeated taps do not post twice;
                    // pageNullValueCheck re-enables it when validation fails, and submitData's
                    // onError re-enables it when the request fails.
                    btn_submit.setClickable(false);
                    submitData();
                }

            }break;
            case R.id.button4:{
                // The keyboard is hidden before validation, so it is hidden even when the phone
                // check fails.
                SoftInputUtil.hideSoftInput(getContext(),et_phone_num);
                if(isPhoneNumChecked()){
                    sendValidateCode(StrUtils.getEdtTxtContent(et_phone_num));
                }

            }break;
        }
    }

    /**
     * Restores the code button and resets the count to 60 so the next countdown starts full, and
     * cancels the task and the Timer; startTimer makes a new Timer.
     */
    private void stopTimer(){
        btn_sen_code.setClickable(true);
        btn_sen_code.setText("获取验证码");
        secondsLeft=60;
        if (timerTask!=null){
            timerTask.cancel();
            timerTask=null;
        }
        if (timer!=null){
            timer.cancel();
            timer=null;
        }
    }
    /**
     * Shows the current secondsLeft straight away; the first tick comes one second later, then one
     * each second.
     */
    private void startTimer(){
        btn_sen_code.setClickable(false);
        String value=String.format(getResources().getString(R.string.btn_reRendValidate),secondsLeft);
        btn_sen_code.setText(value);
        // A daemon Timer, kept until stopTimer cancels it; only the task is replaced on each start.
        if (timer==null){
            timer=new Timer(true);
        }
        // Cancels any running task so two countdowns never tick at once and decrement secondsLeft
        // twice per second.
        if (timerTask!=null){
            timerTask.cancel();
        }
        timerTask=new MyTimerTask();
        timer.schedule(timerTask,1000,1000);
    }
    /**
     * Empty input and a value RegularUtil.isPhoneNumCorrect rejects each show their own toast and
     * return false; only a present, accepted number returns true.
     */
    private Boolean isPhoneNumChecked(){
        Boolean isChecked=false;
        if(StrUtils.isEdtTxtEmpty(et_phone_num)){
            isChecked=false;
            ToastUtil.showToast(R.string.want_to_conslut_phone_not_null);
        }else {
            if (RegularUtil.isPhoneNumCorrect(StrUtils.getEdtTxtContent(et_phone_num))){
                isChecked=true;
            }else {
                isChecked=false;
                ToastUtil.showToast(R.string.want_to_conslut_phone_not_correct);
            }
        }
        return isChecked;
    }
    /**
     * Fixed appkey and type parameters go with the phone number; a failed or pending request
     * leaves the countdown untouched.
     */
    private void sendValidateCode(String phoneNum){
        if(isSendValidateCode) {
            isSendValidateCode=false;
            HttpParams params = new HttpParams();
            params.put("appkey", "YOUR_APP_KEY");
            params.put("type", "6");
            params.put("phone", phoneNum);
            HttpUtil.httpGet("/v2/extra/authenticode", params, new JsonCallback<BaseModel<Void>>() {
                @Override
                public void onSuccess(BaseModel<Void> voidBaseModel, Call call, Response response) {
                    // The countdown starts only after the server answers with success, so a failed
                    // request leaves the button usable at once.
                    startTimer();
                    isSendValidateCode=true;
                    ToastUtil.showToast(R.string.want_to_validate_success);
                }
                @Override
                public void onError(Call call, Response response, Exception e) {
                    // The flag is reset but no timer starts, so the user can tap again right away.
                    super.onError(call, response, e);
                    isSendValidateCode=true;
                }
            });
        }else {
            isSendValidateCode=false;
        }
    }
    /**
     * Timer ticks arrive here on the thread that created this handler, so the button text is
     * changed off the timer thread. secondsLeft is shown and then decremented: startTimer shows 60,
     * the first tick shows 60 again and leaves 59, and after 60 ticks secondsLeft is 0, so the next
     * tick calls stopTimer.
     */
    private Handler handler=new Handler(){
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            // MyTimerTask always posts what 1; any other message, or a count of 0, ends the
            // countdown.
            if(secondsLeft>0&&msg.what==1){
                String value=String.format(getResources().getString(R.string.btn_reRendValidate),secondsLeft--);
                btn_sen_code.setText(value);
            }else {
                stopTimer();
            }
        }
    };
    @Override
    public void onStop() {
        super.onStop();
        // Leaving the screen cancels the countdown, so on return the button reads its default text
        // with a full 60 seconds.
        stopTimer();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Submit is re-enabled on any return from the department list, even when nothing was
        // chosen.
        btn_submit.setClickable(true);
        // Null means no department was ever chosen; the placeholder then stays, and
        // pageNullValueCheck keeps rejecting the form.
        if (ConstantString.chooseCallBackModel!=null){
            tv_department.setText(ConstantString.chooseCallBackModel.getDepartment());
            et_things.setText(ConstantString.chooseCallBackModel.getConslutThings());
            tv_department.setGravity(Gravity.LEFT);
        }

    }
    /**
     * Fields are checked top to bottom, and only the first failure shows a toast. Name must
     * satisfy RegularUtil.isChinese, the ID number RegularUtil.isValidate18Idcard, and the email
     * RegularUtil.isEmailCorrect. Phone and code are checked only for being non-empty here; the
     * phone format is checked only in the send-code path.
     */
    public Boolean pageNullValueCheck(){
        Boolean isChecked=true;
        if (StrUtils.isEdtTxtEmpty(et_name)){
            isChecked=false;
            ToastUtil.showToast(R.string.want_to_conslut_name_not_null);
        }else {
            if(!RegularUtil.isChinese(StrUtils.getEdtTxtContent(et_name))){
                isChecked=false;
                ToastUtil.showToast(R.string.want_to_conslut_name_chinese);
            }else {
                if (StrUtils.isEdtTxtEmpty(et_id_num)){
                    isChecked=false;
                    ToastUtil.showToast(R.string.want_to_conslut_id_not_null);
                }else {
                    if(!RegularUtil.isValidate18Idcard(StrUtils.getEdtTxtContent(et_id_num))){
                        isChecked=false;
                        ToastUtil.showToast(R.string.complain_id_card_not_coorect);
                    }else {
                        if (StrUtils.isEdtTxtEmpty(et_phone_num)){
                            isChecked=false;
                            ToastUtil.showToast(R.string.want_to_conslut_phone_not_null);
                        }else {
                            if (StrUtils.isEdtTxtEmpty(et_validate_code)){
                                isChecked=false;
                                ToastUtil.showToast(R.string.want_to_conslut_validate_not_null);
                            }else {
                                if (StrUtils.isEdtTxtEmpty(et_email)){
                                    isChecked=false;
                                    ToastUtil.showToast(R.string.want_to_conslut_email_not_null);
                                }else {
                                    if (!RegularUtil.isEmailCorrect(StrUtils.getEdtTxtContent(et_email))){
                                        isChecked=false;
                                        ToastUtil.showToast(R.string.complain_email_not_correct);
                                    }else {
                                        if (StrUtils.isEdtTxtEmpty(et_addr)){
                                            isChecked=false;
                                            ToastUtil.showToast(R.string.want_to_conslut_address_not_null);
                                        }else {
                                            // Works only while the layout's initial text for
                                            // tv_department is exactly this literal.
                                            if (tv_department.getText().equals("选择部门")){
                                                isChecked=false;
                                                ToastUtil.showToast(R.string.want_to_conslut_department_not_null);
                                            }else {
                                                if(StrUtils.isEdtTxtEmpty(et_things)){
                                                    isChecked=false;
                                                    ToastUtil.showToast(R.string.want_to_conslut_things_not_null);
                                                }else {
                                                    if(StrUtils.isEdtTxtEmpty(et_subject)){
                                                        isChecked=false;
                                                        ToastUtil.showToast(R.string.want_to_conslut_subject_not_null);
                                                    }else {
                                                        if (StrUtils.isEdtTxtEmpty(et_content)){
                                                            isChecked=false;
                                                            ToastUtil.showToast(R.string.want_to_conslut_content_not_null);
                                                        }else {
                                                            isChecked=true;
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Gives back the clickability onClick removed, so a corrected form can be submitted again.
        if (!isChecked){
            btn_submit.setClickable(true);
        }
        return isChecked;
    }
    /**
     * Called only after pageNullValueCheck passes; all values are read from the fields at the
     * moment of the call.
     */
    private void submitData(){
        HttpParams paramas =new HttpParams();
        paramas.put("appkey", "YOUR_APP_KEY");
        paramas.put("real_name",StrUtils.getEdtTxtContent(et_name));
        paramas.put("id_card",StrUtils.getEdtTxtContent(et_id_num));
        paramas.put("phone",StrUtils.getEdtTxtContent(et_phone_num));
        // The authenticode parameter carries MD5.MD5 of the entered code, not the field text
        // itself.
        paramas.put("authenticode", MD5.MD5(StrUtils.getEdtTxtContent(et_validate_code)));
        paramas.put("address",StrUtils.getEdtTxtContent(et_addr));
        paramas.put("mail",StrUtils.getEdtTxtContent(et_email));
        paramas.put("subject",StrUtils.getEdtTxtContent(et_subject));
        paramas.put("content",StrUtils.getEdtTxtContent(et_content));
        // Needs ConstantString.chooseCallBackModel to be set, as onActivityResult does when a
        // department is picked; a null value throws NullPointerException here.
        paramas.put("department_id",ConstantString.chooseCallBackModel.getDepartment_id());
        paramas.put("processKey",ConstantString.chooseCallBackModel.getProcessKey());
        HttpUtil.httpPost("/v2/serve/consult", paramas, new JsonCallback<BaseModel<ConsluteSubmitSuccessModel>>() {
            @Override
            public void onSuccess(BaseModel<ConsluteSubmitSuccessModel> consluteSubmitBaseModel, Call call, Response response) {
                // Passes the returned consult number and password, with their two labels, to
                // U.showPopwindow; submit stays disabled after success.
                U.showPopwindow(getActivity(),R.id.et_email,"咨询编号","咨询密码",consluteSubmitBaseModel.results.getConsult_num(),consluteSubmitBaseModel.results.getConsult_pwd());
            }
            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                // Only a failed request re-enables submit, so the user can retry the same form.
                btn_submit.setClickable(true);
            }
        });
    }
    /**
     * Runs on the Timer's background thread and touches no views; it only posts a message to
     * handler.
     */
    class MyTimerTask extends java.util.TimerTask{
        @Override
        public void run() {
            Message message =new Message();
            // The value 1 is what handler tests before it updates the countdown text.
            message.what=1;
            handler.sendMessage(message);
        }
    }
}
