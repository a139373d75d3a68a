/*
 * Complaint form tied to one declaration. initViews pre-fills the department and application
 * number from the passed MyDeclareListModel, and fills the personal fields once U.getPersonalInfo
 * calls back. The radio group sets complainType. A department picked in another activity and
 * returned through onActivityResult replaces the declaration's own department. submitData disables
 * the button, validates with isChecked and posts the form to /v2/serve/complaint. The button's
 * clickable flag guards against double submission: it is turned back on after a failed check, a
 * request error or any activity result. On success a popup shows the complaint number and query
 * password.
 */
package com.briverex.hljzwt.mydeclare.activity;

import android.content.Intent;
import android.support.annotation.IdRes;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnRadioGroupCheckedChange;
import com.lzy.okgo.model.HttpParams;
import com.briverex.hljzwt.R;
import com.briverex.hljzwt.base.BaseActivity;
import com.briverex.hljzwt.mine.model.PersonalInfoModel;
import com.briverex.hljzwt.mydeclare.model.MyDeclareListModel;
import com.briverex.hljzwt.service.model.SubmitComplainSuccessModel;
import com.briverex.hljzwt.ui.ContactSortModel;
import com.briverex.hljzwt.util.RegularUtil;
import com.briverex.hljzwt.util.SoftInputUtil;
import com.briverex.hljzwt.util.StrUtils;
import com.briverex.hljzwt.util.ToastUtil;
import com.briverex.hljzwt.util.U;
import com.briverex.hljzwt.util.http_util.HttpUtil;
import com.briverex.hljzwt.util.http_util.callback.BaseModel;
import com.briverex.hljzwt.util.http_util.callback.JsonCallback;

import okhttp3.Call;
import okhttp3.Response;

@ContentView(R.layout.activity_my_declare_complain)
public class MyDeclareComplainActivity extends BaseActivity {
    @ViewInject(R.id.et_name)
    private EditText et_name;
    @ViewInject(R.id.et_id_num)
    private EditText et_id_num;
    @ViewInject(R.id.et_phone_num)
    private EditText et_phone_num;
    @ViewInject(R.id.et_email)
    private EditText et_email;
    @ViewInject(R.id.et_addr)
    private EditText et_addr;
    @ViewInject(R.id.rb_discipline)
    private RadioButton rb_discipline;
    @ViewInject(R.id.et_subject)
    private EditText et_subject;
    @ViewInject(R.id.et_content)
    private EditText et_content;
    @ViewInject(R.id.et_apply_num)
    private EditText et_apply_num;
    @ViewInject(R.id.btn_submit)
    private Button btn_submit;
    @ViewInject(R.id.tv_department)
    private TextView tv_department;

    /**
     * Sent as apply_type. It starts as "rule" to match rb_discipline, which initViews checks;
     * rb_Illegal switches it to "legal".
     */
    private String complainType = "rule";
    /**
     * Department chosen through the result activity; while it is null, department_id falls back to
     * the declaration's own.
     */
    private ContactSortModel contactSortModel;
    private MyDeclareListModel myDeclareListModel;


    @Override
    public void initViews() {
        setTitle(R.string.title_submit_complain);
        // Checking the discipline button keeps the selected button consistent with the default
        // "rule" value.
        rb_discipline.setChecked(true);
        tv_department.setGravity(Gravity.LEFT);
        if (getIntent() != null) {
            myDeclareListModel = (MyDeclareListModel) getIntent().getExtras().getSerializable("data");
            tv_department.setText(myDeclareListModel.getDepartment_name());
            et_apply_num.setText(myDeclareListModel.getRunnumber());
        }
        // The profile arrives through a callback; each setText replaces whatever the user typed in
        // that field before the callback fired.
        U.getPersonalInfo(this, new U.onPersonalInfoLoadListener() {
            @Override
            public void onPersonalInfoLoad(PersonalInfoModel personalInfoModel) {
                et_name.setText(personalInfoModel.getReal_name());
                et_id_num.setText(personalInfoModel.getId_card());
                et_phone_num.setText(personalInfoModel.getPhone());
                et_addr.setText(personalInfoModel.getAddress());
                et_email.setText(personalInfoModel.getMail());

            }
        });
    }

    @OnRadioGroupCheckedChange(R.id.rg_type)
    public void onRgCheckedChanged(RadioGroup group, @IdRes int id) {
        // Any other id leaves the previous type unchanged.
        switch (id) {
            case R.id.rb_discipline:
                complainType = "rule";
                break;
            case R.id.rb_Illegal:
                complainType = "legal";
                break;
            default:
                break;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Re-enabled on every return, whatever the result code, so cancelling a picker also
        // restores the button.
        btn_submit.setClickable(true);

        // Only an OK result is read, expecting a ContactSortModel under "data"; its name then
        // replaces the department label.
        if (resultCode == RESULT_OK) {
            contactSortModel = (ContactSortModel) data.getExtras().getSerializable("data");
            tv_department.setText(contactSortModel.getDepartment_name());
            tv_department.setGravity(Gravity.LEFT);
        }

    }

    @OnClick(R.id.btn_submit)
    public void submitData(View view) {
        // Disabled before validation so repeated taps cannot start a second request while one is
        // pending.
        btn_submit.setClickable(false);
        SoftInputUtil.hideSoftInput(this);
        if (isChecked()) {
            HttpParams httpParams = new HttpParams();
            httpParams.put("appkey", "YOUR_APP_KEY");
            httpParams.put("access_token", U.access_token);
            httpParams.put("real_name", StrUtils.getEdtTxtContent(et_name));
            httpParams.put("id_card", StrUtils.getEdtTxtContent(et_id_num));
            httpParams.put("phone", StrUtils.getEdtTxtContent(et_phone_num));
            httpParams.put("address", StrUtils.getEdtTxtContent(et_addr));
            httpParams.put("mail", StrUtils.getEdtTxtContent(et_email));
            httpParams.put("subject", StrUtils.getEdtTxtContent(et_subject));
            httpParams.put("content", StrUtils.getEdtTxtContent(et_content));
            httpParams.put("runnumber", StrUtils.getEdtTxtContent(et_apply_num));
            httpParams.put("apply_type", complainType);
            // A picked department takes priority; otherwise the declaration's department id is
            // sent.
            if (contactSortModel != null) {
                httpParams.put("department_id", contactSortModel.getDepartment_id());
            } else {
                httpParams.put("department_id", myDeclareListModel.getDepartment_id());
            }
            // The complaint is sent as a form POST, so no field travels in the query string.
            HttpUtil.httpPost("/v2/serve/complaint", httpParams, new JsonCallback<BaseModel<SubmitComplainSuccessModel>>
                    () {
                @Override
                public void onError(Call call, Response response, Exception e) {
                    super.onError(call, response, e);
                    // An error re-enables the button so the user can retry.
                    btn_submit.setClickable(true);
                }

                @Override
                public void onSuccess(BaseModel<SubmitComplainSuccessModel> submitComplainBaseModel, Call call,
                                      Response response) {
                    // After success the button stays unclickable. The popup receives the labels
                    // "投诉编号" (complaint number) and "查询密码" (query password) with the returned
                    // values.
                    U.showPopwindow(MyDeclareComplainActivity.this, R.id.et_phone_num, "投诉编号", "查询密码",
                            submitComplainBaseModel.results.getComplaint_num(),
                            submitComplainBaseModel.results.getComplaint_pwd());
                }
            });
        }
    }

    /**
     * Checks fields in a fixed order and stops at the first failure, showing one toast only. For
     * example, an empty name reports just the name even if the phone number is also wrong. The
     * order is: name present and Chinese, ID present and valid as 18 digits, phone, email,
     * address, application number, department, subject, content. Returning false also re-enables
     * the button.
     */
    private Boolean isChecked() {
        Boolean isChecked = true;
        if (StrUtils.isEdtTxtEmpty(et_name)) {
            isChecked = false;
            ToastUtil.showToast(R.string.complain_name_not_null);
        } else if (!RegularUtil.isChinese(StrUtils.getEdtTxtContent(et_name))) {
            isChecked = false;
            ToastUtil.showToast(R.string.want_to_conslut_name_chinese);
        } else if (StrUtils.isEdtTxtEmpty(et_id_num)) {
            isChecked = false;
            ToastUtil.showToast(R.string.complain_id_card_not_null);
        } else if (!RegularUtil.isValidate18Idcard(StrUtils.getEdtTxtContent(et_id_num))) {
            isChecked = false;
            ToastUtil.showToast(R.string.complain_id_card_not_coorect);
        } else if (StrUtils.isEdtTxtEmpty(et_phone_num)) {
            isChecked = false;
            ToastUtil.showToast(R.string.complain_phone_not_null);
        } else if (!RegularUtil.isPhoneNumCorrect(StrUtils.getEdtTxtContent(et_phone_num))) {
            isChecked = false;
            ToastUtil.showToast(R.string.complain_phone_not_correct);
        } else if (StrUtils.isEdtTxtEmpty(et_email)) {
            isChecked = false;
            ToastUtil.showToast(R.string.complain_email_not_null);
        } else if (!RegularUtil.isEmailCorrect(StrUtils.getEdtTxtContent(et_email))) {
            isChecked = false;
            ToastUtil.showToast(R.string.complain_email_not_correct);
        } else if (StrUtils.isEdtTxtEmpty(et_addr)) {
            isChecked = false;
            ToastUtil.showToast(R.string.complain_addr_not_null);
        } else if (StrUtils.isEdtTxtEmpty(et_apply_num)) {
            isChecked = false;
            ToastUtil.showToast(R.string.complain_apply_num_not_null);
        } else if (StrUtils.isEdtTxtEmpty(et_addr)) {
            isChecked = false;
            ToastUtil.showToast(R.string.complain_addr_not_null);
        } else if (tv_department.getText().equals("选择部门")) {
            isChecked = false;
            ToastUtil.showToast(R.string.complain_department_not_null);
        } else if (StrUtils.isEdtTxtEmpty(et_subject)) {
            isChecked = false;
            ToastUtil.showToast(R.string.complain_subject_not_null);
        } else if (StrUtils.isEdtTxtEmpty(et_content)) {
            isChecked = false;
            ToastUtil.showToast(R.string.complain_content);
        }
        // Re-enabled here because submitData disabled the button before calling this check.
        if (!isChecked) {
            btn_submit.setClickable(true);
        }

        return isChecked;
    }

}
