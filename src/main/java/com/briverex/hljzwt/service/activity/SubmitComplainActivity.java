/*
 * Runs the complaint form: it pre-fills the user's details, lets them pick a department on another
 * screen, checks every field, and posts the complaint to the server. The chosen complaint type and
 * department are kept in two fields that the radio group and the department result update.
 * submitData reads them, together with the text fields, only after isChecked passes. On success, a
 * popup shows the complaint number and query password from the server's reply.
 */
package com.briverex.hljzwt.service.activity;

import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.View;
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

/**
 * 提交投诉Activity
 */
@ContentView(R.layout.activity_submit_complain)
public class SubmitComplainActivity extends BaseActivity {

    /**
     * Sent as apply_type. It stays "rule" until the radio group reports another button, and
     * initViews checks rb_discipline so the screen matches this default.
     */
    private String complainType = "rule";//投诉类别默认为违规
    /**
     * Stays null until a department screen returns RESULT_OK, so submitData adds department_id
     * only after a department has been picked.
     */
    private ContactSortModel contactSortModel;//选择部门后返回的部门模型

    @OnRadioGroupCheckedChange(R.id.rg_complain_type)
    public void onRgCheckedChanged(RadioGroup group, int checkedId) {
        // Any checked id not listed leaves complainType as it was.
        switch (checkedId) {
            case R.id.rb_discipline:
                complainType = "rule";
                break;
            case R.id.rb_Illegal:
                complainType = "legal";
                break;
        }
    }

    @OnClick(R.id.tv_department)
    public void chooseDepartment(View view) {
        Intent intent = new Intent(this, DepartmentListActivity.class);
        // The extra tells DepartmentListActivity which screen opened it. Request code 0 is passed,
        // but onActivityResult never compares requestCode.
        intent.putExtra("JUMP_TO_DEPARTMENT_LIST_KEY", "SubmitComplainActivity");
        startActivityForResult(intent, 0);
    }

    /**
     * 选择部门跳转完之后的回调函数
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled, so backing out keeps any earlier department and label. The
        // result must carry a Serializable ContactSortModel under "data".
        if (resultCode == RESULT_OK) {
            contactSortModel = (ContactSortModel) data.getExtras().getSerializable("data");
            // Replacing the label text is also what lets isChecked pass its department check,
            // since that check compares the label with the placeholder "选择部门".
            tv_department.setText(contactSortModel.getDepartment_name());
            // The chosen name is left-aligned, while initViews right-aligns the placeholder.
            tv_department.setGravity(Gravity.LEFT);
        }
    }

    @Override
    public void initViews() {
        setTitle(R.string.title_submit_complain);
        rb_discipline.setChecked(true);
        tv_department.setGravity(Gravity.RIGHT);
        // Whatever the five fields hold when the listener runs is replaced by the stored profile
        // values.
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
    @ViewInject(R.id.et_apply_num)
    private EditText et_apply_num;
    @ViewInject(R.id.tv_department)
    private TextView tv_department;
    @ViewInject(R.id.et_subject)
    private EditText et_subject;
    @ViewInject(R.id.et_content)
    private EditText et_content;
    @ViewInject(R.id.rb_discipline)
    private RadioButton rb_discipline;

    @OnClick(R.id.btn_submit)
    public void submitData(View v) {
        // The keyboard is hidden before validation, whether or not the checks pass, so toasts are
        // not covered.
        SoftInputUtil.hideSoftInput(this);
        // On failure, isChecked has already shown a toast and nothing is sent.
        if (isChecked()) {
            HttpParams params = new HttpParams();
            params.put("appkey", "YOUR_APP_KEY");
            // Every value below is read from the fields at the moment of the tap, not from the
            // pre-filled profile.
            params.put("access_token", U.access_token);
            params.put("real_name", StrUtils.getEdtTxtContent(et_name));
            params.put("id_card", StrUtils.getEdtTxtContent(et_id_num));
            params.put("phone", StrUtils.getEdtTxtContent(et_phone_num));
            params.put("address", StrUtils.getEdtTxtContent(et_addr));
            params.put("mail", StrUtils.getEdtTxtContent(et_email));
            params.put("subject", StrUtils.getEdtTxtContent(et_subject));
            params.put("content", StrUtils.getEdtTxtContent(et_content));
            params.put("runnumber", StrUtils.getEdtTxtContent(et_apply_num));
            params.put("apply_type", complainType);
            if (contactSortModel != null) {
                params.put("department_id", contactSortModel.getDepartment_id());
            }
            // The loading dialog is closed in both onSuccess and onError, so each request path
            // ends it.
            U.showLoadingDialog(this);
            HttpUtil.httpPost("/v2/serve/complaint", params, new JsonCallback<BaseModel<SubmitComplainSuccessModel>>() {
                @Override
                public void onSuccess(BaseModel<SubmitComplainSuccessModel> submitComplainBaseModel, Call call, Response response) {
                    U.closeLoadingDialog();
                    // The popup is anchored to the phone field and pairs the labels "投诉编号" and
                    // "查询密码" with the complaint number and password from results.
                    U.showPopwindow(SubmitComplainActivity.this, R.id.et_phone_num, "投诉编号", "查询密码", submitComplainBaseModel.results.getComplaint_num(), submitComplainBaseModel.results.getComplaint_pwd());
                }

                @Override
                public void onError(Call call, Response response, Exception e) {
                    super.onError(call, response, e);
                    U.closeLoadingDialog();
                    // The explanatory dialog appears only when the message contains the
                    // server-error text and not the connection-failure text. Other errors get only
                    // the base callback's handling.
                    if (!e.getMessage().contains("连接服务器失败") && e.getMessage().contains("服务器错误")) {
                        new AlertDialog.Builder(SubmitComplainActivity.this).setTitle("提示").setMessage("只可以对状态为：不予受理、不予批准、批准状态的申报事项进行投诉，请重试！").setPositiveButton("确定", null).show();
                    }
                }
            });
        }
    }

    /**
     * 校验各个输入项是否为空及格式是否正确
     */
    private Boolean isChecked() {
        // Checks run in a fixed order and stop at the first failure, so one toast names one field.
        // For example, an empty name plus a bad phone shows only the name toast.
        Boolean isChecked = true;
        if (StrUtils.isEdtTxtEmpty(et_name)) {
            isChecked = false;
            ToastUtil.showToast(R.string.complain_name_not_null);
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
        // True only when no branch above matched.
        return isChecked;
    }
}
