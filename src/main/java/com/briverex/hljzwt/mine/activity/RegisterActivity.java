/*
 * Collects a personal or company registration form, checks it locally and posts it to the account
 * register endpoint. Setup loads provinces from the server. Picking a province fetches its cities,
 * and picking a city fetches its districts; each response replaces its list and spinner adapter,
 * and the three area codes follow that chain. Radio groups and the paper and question spinners set
 * string flags and show or hide form sections, which validation and the request later read back.
 * The send-code button asks for an SMS code and starts a countdown driven by a Timer and a
 * Handler. A successful register stores the returned token.
 */
package com.briverex.hljzwt.mine.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.IdRes;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnRadioGroupCheckedChange;
import com.lzy.okgo.model.HttpParams;
import com.briverex.hljzwt.R;
import com.briverex.hljzwt.base.ActivityManager;
import com.briverex.hljzwt.base.BaseActivity;
import com.briverex.hljzwt.mine.adapter.SpinnerAdapter;
import com.briverex.hljzwt.mine.model.AreaModel;
import com.briverex.hljzwt.mine.model.LoginBean;
import com.briverex.hljzwt.util.MD5;
import com.briverex.hljzwt.util.RegularUtil;
import com.briverex.hljzwt.util.StrUtils;
import com.briverex.hljzwt.util.ToastUtil;
import com.briverex.hljzwt.util.U;
import com.briverex.hljzwt.util.http_util.HttpUtil;
import com.briverex.hljzwt.util.http_util.callback.BaseModel;
import com.briverex.hljzwt.util.http_util.callback.JsonCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;
import okhttp3.Response;

@ContentView(R.layout.activity_register)
public class RegisterActivity extends BaseActivity implements AdapterView.OnItemSelectedListener {
    @ViewInject(R.id.et_user_name)
    private EditText et_user_name;

    @ViewInject(R.id.et_real_name)
    private EditText et_real_name;

    /**
     * radioButton4 sets radion_flag to "1". While it is checked, isChecked also requires the real
     * name to be Chinese.
     */
    @ViewInject(R.id.radioButton4)
    private RadioButton rb_register_type_china;
    @ViewInject(R.id.radioButton5)
    private RadioButton rb_register_type_other;

    @ViewInject(R.id.et_id_num)
    private EditText et_id_num;

    @ViewInject(R.id.et_phone_num)
    private EditText et_phone_num;

    @ViewInject(R.id.et_validate_code)
    private EditText et_validate_code;

    @ViewInject(R.id.et_psw_1)
    private EditText et_psw_1;

    @ViewInject(R.id.et_psw_2)
    private EditText et_psw_2;

    @ViewInject(R.id.sp_provinces)
    private Spinner sp_provinces;

    @ViewInject(R.id.sp_city)
    private Spinner sp_city;

    @ViewInject(R.id.sp_area)
    private Spinner sp_area;

    @ViewInject(R.id.et_email)
    private EditText et_email;

    @ViewInject(R.id.et_phone_num2)
    private EditText et_phone_num2;

    @ViewInject(R.id.et_addr)
    private EditText et_addr;

    @ViewInject(R.id.ll_psw_answer)
    private LinearLayout ll_psw_answer;

    @ViewInject(R.id.ll_psw_custom)
    private LinearLayout ll_psw_custom;

    @ViewInject(R.id.et_custom_question)
    private EditText et_custom_question;

    @ViewInject(R.id.et_answer)
    private EditText et_answer;

    @ViewInject(R.id.ll_paper_id)
    private LinearLayout ll_paper_id;

    @ViewInject(R.id.bt_blue)
    private Button bt_blue;

    @ViewInject(R.id.btn_sen_code)
    private Button btn_sen_code;

    /**
     * radioButton2 is the personal choice. While it is checked, isChecked skips every company
     * field check.
     */
    @ViewInject(R.id.radioButton2)
    private RadioButton rb_personal;

    @ViewInject(R.id.ll_company)
    private LinearLayout ll_company;

    @ViewInject(R.id.ll_company_name)
    private LinearLayout ll_company_name;

    @ViewInject(R.id.ll_company_id)
    private LinearLayout ll_company_id;

    @ViewInject(R.id.sp_get_paper)
    private Spinner sp_get_paper;

    @ViewInject(R.id.sp_question)
    private Spinner sp_question;

    @ViewInject(R.id.et_company_name)
    private EditText et_company_name;

    @ViewInject(R.id.et_company_id_num)
    private EditText et_company_id_num;

    @ViewInject(R.id.et_legal_person)
    private EditText et_legal_person;

    @ViewInject(R.id.et_legal_person_id)
    private EditText et_legal_person_id;

    @ViewInject(R.id.et_company_paper_id)
    private EditText et_company_paper_id;

    @ViewInject(R.id.et_company_fax)
    private EditText et_company_fax;


    /**
     * Each list is replaced as a whole by its fetch callback and wrapped by the new adapter.
     * onItemSelected indexes the list by spinner position, so list and adapter must come from the
     * same response.
     */
    private List<AreaModel> listProvince = new ArrayList<AreaModel>();
    private List<AreaModel> listCity = new ArrayList<AreaModel>();
    private List<AreaModel> listArea = new ArrayList<AreaModel>();

    /**
     * These codes stay empty until a spinner reports a selection, and register() sends them as
     * they are.
     */
    private String provinceCode = "";
    private String cityCode = "";
    private String areaCode = "";

    private String registerType = "1";

    /**
     * Set by the paper spinner to "2" for position 0 and "1" otherwise, then sent as
     * business_flag. It stays empty until that spinner fires.
     */
    private String isGetPaper = "";

    /**
     * Holds "" for no question, "1" to "3" for the preset questions and "userDefined" for a custom
     * question. setPswQuestion writes it and register() sends it as question_type.
     */
    private String questionType = "";

    @ViewInject(R.id.ll_radion_flag)
    private LinearLayout ll_radion_flag;

    /**
     * "1" for personal and "2" for company, sent as flag. It is written only by
     * onTypeCheckedChanged.
     */
    private String personalOrCompany = "";

    private String radion_flag = "";//用户类型

    /**
     * Acts as a gate against overlapping code requests. It is false while a request is in flight,
     * and the request's success or error callback sets it back to true.
     */
    private Boolean isSendValidateCode = true;
    private Timer timer;
    private MyTimerTask timerTask;
    /**
     * The countdown value shown on the send-code button. Handler ticks decrement it and stopTimer
     * resets it to 60.
     */
    private int secondsLeft = 60;

    @Override
    public void initViews() {
        setTitle(R.string.title_register);
        bt_blue.setText("注册");
        // Sets the default choices: personal, plus the type that turns on the Chinese-name check.
        rb_personal.setChecked(true);
        rb_register_type_china.setChecked(true);
        sp_get_paper.setOnItemSelectedListener(this);
        sp_question.setOnItemSelectedListener(this);

        // The province request is asynchronous, so the listeners below are in place before its
        // adapter arrives. Setting an adapter normally makes a spinner report its first item,
        // which starts the city request.
        getProvinceData();
        sp_provinces.setOnItemSelectedListener(this);
        sp_city.setOnItemSelectedListener(this);
        sp_area.setOnItemSelectedListener(this);
    }

    @OnClick(R.id.btn_sen_code)
    public void senCode(View view) {
        // Runs the same empty check and format check that isChecked applies to the phone number. A
        // code is requested only when both pass.
        if (StrUtils.isEdtTxtEmpty(et_phone_num)) {
            ToastUtil.showToast("手机号不能为空");
        } else {
            if (!RegularUtil.isPhoneNumCorrect(StrUtils.getEdtTxtContent(et_phone_num))) {
                ToastUtil.showToast("手机号格式不正确");
            } else {
                sendValidateCode(StrUtils.getEdtTxtContent(et_phone_num));
            }
        }
    }

    /**
     * One handler serves both radio groups. radioButton2 and radioButton3 choose personal or
     * company, and radioButton4 and radioButton5 choose radion_flag.
     */
    @OnRadioGroupCheckedChange({R.id.rg_pernal_status, R.id.rg_radion_flag})
    public void onTypeCheckedChanged(RadioGroup group, @IdRes int checkedId) {
        switch (checkedId) {
            // Personal mode hides the company section and the flag row. Because the flag row is
            // hidden, register() then leaves out the radion_flag parameter.
            case R.id.radioButton2:
                personalOrCompany = "1";
                ll_company.setVisibility(View.GONE);
                ll_radion_flag.setVisibility(View.GONE);
                break;
            case R.id.radioButton3:
                personalOrCompany = "2";
                ll_company.setVisibility(View.VISIBLE);
                ll_radion_flag.setVisibility(View.VISIBLE);
                break;
            case R.id.radioButton4:
                radion_flag = "1";
                break;
            case R.id.radioButton5:
                radion_flag = "2";
                break;
        }
    }

    @OnClick(R.id.bt_blue)
    public void register(View view) {
        // Validation stops at the first failing field, and the request is sent only when every
        // check passes.
        if (isChecked())
            register();
    }

    private void getProvinceData() {
        HttpParams params = new HttpParams();
        params.put("appkey", "YOUR_APP_KEY");
        HttpUtil.httpGet("/v2/reg_areas/provinces", params, new JsonCallback<BaseModel<List<AreaModel>>>() {
            @Override
            public void onSuccess(BaseModel<List<AreaModel>> listBaseModel, Call call, Response response) {
                // The response list becomes the backing list, so later positions index into it.
                listProvince = listBaseModel.results;
                SpinnerAdapter adapter = new SpinnerAdapter(RegisterActivity.this, listProvince);
                sp_provinces.setAdapter(adapter);
            }
        });
    }

    private void getCityData(String province_code) {
        HttpParams params = new HttpParams();
        params.put("appkey", "YOUR_APP_KEY");
        params.put("province_code", province_code);
        HttpUtil.httpGet("/v2/reg_areas/cities", params, new JsonCallback<BaseModel<List<AreaModel>>>() {
            @Override
            public void onSuccess(BaseModel<List<AreaModel>> listBaseModel, Call call, Response response) {
                listCity = listBaseModel.results;
                SpinnerAdapter adapter = new SpinnerAdapter(RegisterActivity.this, listCity);
                sp_city.setAdapter(adapter);
                // Shows the city spinner again, in case onNothingSelected hid it after an earlier
                // empty list.
                sp_city.setVisibility(View.VISIBLE);
            }
        });
    }

    private void getAreaData(String city_code) {
        HttpParams params = new HttpParams();
        params.put("appkey", "YOUR_APP_KEY");
        params.put("city_code", city_code);
        HttpUtil.httpGet("/v2/reg_areas/districts", params, new JsonCallback<BaseModel<List<AreaModel>>>() {
            @Override
            public void onSuccess(BaseModel<List<AreaModel>> listBaseModel, Call call, Response response) {
                listArea = listBaseModel.results;
                SpinnerAdapter adapter = new SpinnerAdapter(RegisterActivity.this, listArea);
                sp_area.setAdapter(adapter);
                sp_area.setVisibility(View.VISIBLE);
            }
        });
    }


    /**
     * Reports from the area spinners cascade: a province choice fetches cities, a new city adapter
     * reports its first city, and that fetches districts.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()) {
            case R.id.sp_provinces:
                // The size guard skips reports that arrive before any data, for example when a
                // list is still empty.
                if (listProvince.size() > 0) {
                    provinceCode = listProvince.get(position).getArea_code();
                    getCityData(provinceCode);
                }
                break;
            case R.id.sp_city:
                if (listCity.size() > 0) {
                    cityCode = listCity.get(position).getArea_code();
                    // Clears the district right away so the old one is not sent. If the new
                    // district fetch fails or returns nothing, county goes out empty instead of
                    // naming a district in another city.
                    areaCode = "";
                    getAreaData(cityCode);
                }
                break;
            case R.id.sp_area:
                if (listArea.size() > 0) {
                    areaCode = listArea.get(position).getArea_code();
                }
                break;
            case R.id.sp_question:
                setPswQuestion(position);
                break;
            case R.id.sp_get_paper:
                // Position 0 hides the company id, paper id and company name rows and sends "2".
                // Any other position shows them and sends "1". isChecked reads the company name
                // row's visibility to decide whether the name and id are required.
                if (position == 0) {
                    ll_company_id.setVisibility(View.GONE);
                    ll_paper_id.setVisibility(View.GONE);
                    isGetPaper = "2";
                    ll_company_name.setVisibility(View.GONE);

                } else {
                    ll_company_id.setVisibility(View.VISIBLE);
                    ll_paper_id.setVisibility(View.VISIBLE);
                    isGetPaper = "1";
                    ll_company_name.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        // Hides whichever spinner lost its selection, such as one whose new list is empty. The
        // city and district fetch callbacks make theirs visible again.
        parent.setVisibility(View.GONE);
    }

    /**
     * Maps the question spinner position to the visible fields and questionType. Positions above 4
     * change nothing.
     */
    private void setPswQuestion(int pos) {
        switch (pos) {
            case 0:
                ll_psw_answer.setVisibility(View.GONE);
                ll_psw_custom.setVisibility(View.GONE);
                // Clearing both fields matters because register() always sends question and
                // answer, even when they are hidden.
                et_answer.setText("");
                et_custom_question.setText("");
                questionType = "";
                break;
            case 1:
                ll_psw_answer.setVisibility(View.VISIBLE);
                ll_psw_custom.setVisibility(View.GONE);
                questionType = "1";
                break;
            case 2:
                ll_psw_answer.setVisibility(View.VISIBLE);
                ll_psw_custom.setVisibility(View.GONE);
                questionType = "2";
                break;
            case 3:
                ll_psw_answer.setVisibility(View.VISIBLE);
                ll_psw_custom.setVisibility(View.GONE);
                questionType = "3";
                break;
            case 4:
                ll_psw_answer.setVisibility(View.VISIBLE);
                ll_psw_custom.setVisibility(View.VISIBLE);
                questionType = "userDefined";
                break;
        }
    }

    /**
     * An else-if chain: the first failing check shows its message and returns false, and later
     * fields are not looked at. For the radioButton4 type the Chinese-name check comes before the
     * real-name empty check, so an empty name fails with the Chinese message.
     */
    private Boolean isChecked() {
        Boolean isChecked = true;
        if (StrUtils.isEdtTxtEmpty(et_user_name)) {
            isChecked = false;
            ToastUtil.showToast("用户名不能为空！");
        } else if (rb_register_type_china.isChecked() && !StrUtils.isChinese(StrUtils.getEdtTxtContent(et_real_name))) {
            isChecked = false;
            ToastUtil.showToast("真实姓名应为中文！");
        } else if (!RegularUtil.isUserNameCorrect(StrUtils.getEdtTxtContent(et_user_name)) || !(StrUtils.getEdtTxtContent(et_user_name).length() <= 18 && StrUtils.getEdtTxtContent(et_user_name).length() >= 6)) {
            isChecked = false;
            new AlertDialog.Builder(RegisterActivity.this).setTitle("提示").setMessage("用户名不合法，用户名只能包含中文字、英文字母、数字和下划线,长度为6-18个字符").setPositiveButton("确定", null).show();
        } else if (StrUtils.isEdtTxtEmpty(et_psw_1)) {
            isChecked = false;
            ToastUtil.showToast("密码不能为空！");
        } else if (StrUtils.isEdtTxtEmpty(et_psw_2)) {
            isChecked = false;
            ToastUtil.showToast("确认密码不能为空！");
        } else if (!StrUtils.getEdtTxtContent(et_psw_1).equals(StrUtils.getEdtTxtContent(et_psw_2))) {
            isChecked = false;
            ToastUtil.showToast("两次输入的密码不一致！");
        } else if (!(StrUtils.getEdtTxtContent(et_psw_1).length() >= 6 && StrUtils.getEdtTxtContent(et_psw_1).length() <= 16)) {
            isChecked = false;
            ToastUtil.showToast("密码长度应在6到16个字符之间");
        } else if (StrUtils.isEdtTxtEmpty(et_real_name)) {
            isChecked = false;
            ToastUtil.showToast("真实姓名不能为空！");
        } else if (StrUtils.isEdtTxtEmpty(et_id_num)) {
            isChecked = false;
            ToastUtil.showToast("身份证号不能为空！");
        } else if (!RegularUtil.isValidate18Idcard(StrUtils.getEdtTxtContent(et_id_num))) {
            isChecked = false;
            ToastUtil.showToast("身份证号格式不正确！");
        } else if (StrUtils.isEdtTxtEmpty(et_phone_num)) {
            isChecked = false;
            ToastUtil.showToast("手机号不能为空！");
        } else if (!RegularUtil.isPhoneNumCorrect(StrUtils.getEdtTxtContent(et_phone_num))) {
            isChecked = false;
            ToastUtil.showToast("手机号格式不正确！");
        } else if (StrUtils.isEdtTxtEmpty(et_validate_code)) {
            isChecked = false;
            ToastUtil.showToast("手机验证码不能为空！");
        } else if (StrUtils.isEdtTxtEmpty(et_addr)) {
            isChecked = false;
            ToastUtil.showToast("详细地址不能为空！");
        } else if (ll_psw_custom.getVisibility() == View.VISIBLE && StrUtils.isEdtTxtEmpty(et_custom_question)) {
            isChecked = false;
            ToastUtil.showToast("密保问题不能为空！");
        } else if (ll_psw_answer.getVisibility() == View.VISIBLE && StrUtils.isEdtTxtEmpty(et_answer)) {
            isChecked = false;
            ToastUtil.showToast("密保答案不能为空！");
        } else if (!rb_personal.isChecked()) {
            if (ll_company_name.getVisibility() == View.VISIBLE && StrUtils.isEdtTxtEmpty(et_company_name)) {
                isChecked = false;
                ToastUtil.showToast("企业名称不能为空！");
            } else if (ll_company_name.getVisibility() == View.VISIBLE && StrUtils.isEdtTxtEmpty(et_company_id_num)) {
                isChecked = false;
                ToastUtil.showToast("组织机构代码证不能为空！");
            } else if (StrUtils.isEdtTxtEmpty(et_legal_person)) {
                isChecked = false;
                ToastUtil.showToast("法定代表人不能为空！");
            } else if (StrUtils.isEdtTxtEmpty(et_legal_person_id)) {
                isChecked = false;
                ToastUtil.showToast("法定代表人身份证号不能为空！");
            } else if (!RegularUtil.isValidate18Idcard(StrUtils.getEdtTxtContent(et_legal_person_id))) {
                isChecked = false;
                ToastUtil.showToast("法定代表人身份证号格式不正确！");
            }
        }
        return isChecked;
    }


    private void register() {
        HttpParams params = new HttpParams();
        params.put("appkey", "YOUR_APP_KEY");

        Log.i("0527","userName:"+ StrUtils.getEdtTxtContent(et_user_name) );

        params.put("user_name", StrUtils.getEdtTxtContent(et_user_name));
        // The password is sent as an MD5 hash of the first field, and the SMS code at 441 is
        // hashed the same way.
        params.put("password", MD5.MD5(StrUtils.getEdtTxtContent(et_psw_1)));
        // radion_flag is always sent under this key, and it is sent as radion_flag at 455 only in
        // company mode.
        params.put("radion_flag_two", radion_flag);
        params.put("real_name", StrUtils.getEdtTxtContent(et_real_name));
        params.put("id_card", StrUtils.getEdtTxtContent(et_id_num));
        params.put("phone", StrUtils.getEdtTxtContent(et_phone_num));
        params.put("authenticode", MD5.MD5(StrUtils.getEdtTxtContent(et_validate_code)));//验证码
        params.put("province", provinceCode);
        params.put("city", cityCode);
        params.put("county", areaCode);
        params.put("address", StrUtils.getEdtTxtContent(et_addr));
        params.put("mail", StrUtils.getEdtTxtContent(et_email));
        params.put("tel", StrUtils.getEdtTxtContent(et_phone_num2));
        params.put("question_type", questionType);
        params.put("question", StrUtils.getEdtTxtContent(et_custom_question));
        params.put("answer", StrUtils.getEdtTxtContent(et_answer));
        params.put("flag", personalOrCompany);
        params.put("business_flag", isGetPaper);
        // Company fields are sent in both modes. In personal mode they carry whatever text the
        // hidden fields hold.
        params.put("business_name", StrUtils.getEdtTxtContent(et_company_name));
        params.put("business_code", StrUtils.getEdtTxtContent(et_company_id_num));
        if (ll_radion_flag.getVisibility() == View.VISIBLE) {
            params.put("radion_flag", radion_flag);
        }

        params.put("business_person", StrUtils.getEdtTxtContent(et_legal_person));
        params.put("business_id_card", StrUtils.getEdtTxtContent(et_legal_person_id));
        params.put("business_zzcodenumber", StrUtils.getEdtTxtContent(et_company_paper_id));
        params.put("business_fax", StrUtils.getEdtTxtContent(et_company_fax));
        HttpUtil.httpPost("/v2/account/register", params, new JsonCallback<BaseModel<LoginBean>>() {
            @Override
            public void onSuccess(BaseModel<LoginBean> loginBeanBaseModel, Call call, Response response) {
                // Marks the user as logged in for this process. The same uid, token and expiry are
                // then saved in the "userInfo" preferences, and commit writes them synchronously.
                U.access_token=loginBeanBaseModel.results.getAccess_token();
                U.uid=loginBeanBaseModel.results.getUid();
                U.login_state=1;
                SharedPreferences sp = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sp.edit();
                editor.putString("uid", loginBeanBaseModel.results.getUid());
                editor.putString("access_token", loginBeanBaseModel.results.getAccess_token());
                editor.putString("expires_in", loginBeanBaseModel.results.getExpires_in());
                editor.commit();
                new AlertDialog.Builder(RegisterActivity.this).setTitle("提示").setMessage("注册成功！").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Reached only from the success dialog, so the activity stack is cleared
                        // only after the account was created and saved.
                        ActivityManager.getActivityManagerInstance().clearAllActivity();
                    }
                }).show();
            }
        });
    }


    /**
     * 获取验证码
     */
    private void sendValidateCode(String phoneNum) {
        // The gate blocks a second request while one is pending. The else branch only keeps the
        // flag false, so extra taps do nothing.
        if (isSendValidateCode) {
            isSendValidateCode = false;
            HttpParams params = new HttpParams();
            params.put("appkey", "YOUR_APP_KEY");
            params.put("type", "1");
            params.put("phone", phoneNum);
            HttpUtil.httpGet("/v2/extra/authenticode", params, new JsonCallback<BaseModel<Void>>() {
                @Override
                public void onSuccess(BaseModel<Void> o, Call call, Response response) {
                    // The countdown starts only after the server accepted the request, and the
                    // button stays unclickable until it ends. On error no timer starts and the
                    // user can try again at once.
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
        // Stopping the timer here means no ticks update the button after the activity is stopped.
        // The button comes back enabled and the next countdown starts again from 60.
        super.onStop();
        stopTimer();
    }

    /**
     * 开启计时器
     */
    private void startTimer() {
        // Disables the button and shows the current seconds right away, before the first tick one
        // second later.
        btn_sen_code.setClickable(false);
        String reRend_validate_code = String.format(getResources().getString(
                R.string.btn_reRendValidate), secondsLeft);
        btn_sen_code.setText(reRend_validate_code);
        // A cancelled java.util.Timer cannot schedule again, which is why stopTimer sets the timer
        // to null so a new one is created here. Timer(true) runs it on a daemon thread.
        if (timer == null) {
            timer = new Timer(true);
        }
        // Cancels any earlier task so only one task posts ticks.
        if (timerTask != null) {
            timerTask.cancel();
        }
        timerTask = new MyTimerTask();
        timer.schedule(timerTask, 1000, 1000);
    }


    /**
     * 关闭计时器
     */
    private void stopTimer() {
        // Resets the label, clickability and counter, then cancels and drops both the task and the
        // timer. It can run more than once, and the null checks make a repeat call harmless.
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


    /**
     * Runs on the timer thread and does not touch views. It only posts what=1 to the handler,
     * which updates the button on the thread that created the handler.
     */
    class MyTimerTask extends TimerTask {
        @Override
        public void run() {
            Message message = new Message();
            message.what = 1;
            handler.sendMessage(message);
        }
    }

    private Handler handler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            // The label shows the value before the decrement. Start shows 60, the first tick shows
            // 60 again and leaves 59, and the sixtieth tick shows 1 and leaves 0. The next tick
            // calls stopTimer, so the button comes back about 61 seconds after the code was sent.
            if (secondsLeft > 0 && msg.what == 1) {
                String validate_code_text = String.format(getResources()
                        .getString(R.string.btn_reRendValidate), secondsLeft--);
                btn_sen_code.setText(validate_code_text);
            } else {
                stopTimer();
            }
        }
    };

}
