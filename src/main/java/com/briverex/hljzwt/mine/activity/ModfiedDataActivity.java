/*
 * Shows a screen for editing the signed-in user's personal or company profile and posting the
 * changes back to the server. initViews takes the PersonalInfoModel passed in under "data" and
 * hands it to setPersonalInfo, which fills the fields and starts the province request. The three
 * area spinners form a cascade through onItemSelected: a province choice loads its cities, and a
 * city choice loads its districts. myCityCode and myAreaCode hold the saved codes until the
 * matching list arrives. On submit, isChecked must pass before submitModifyData posts every field.
 * A successful post refills the form from the returned model.
 */
package com.briverex.hljzwt.mine.activity;

import android.content.DialogInterface;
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
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnRadioGroupCheckedChange;
import com.lzy.okgo.model.HttpParams;
import com.briverex.hljzwt.R;
import com.briverex.hljzwt.base.BaseActivity;
import com.briverex.hljzwt.mine.adapter.SpinnerAdapter;
import com.briverex.hljzwt.mine.model.AreaModel;
import com.briverex.hljzwt.mine.model.PersonalInfoModel;
import com.briverex.hljzwt.mydeclare.helper.MyInforHelper;
import com.briverex.hljzwt.util.RegularUtil;
import com.briverex.hljzwt.util.StrUtils;
import com.briverex.hljzwt.util.ToastUtil;
import com.briverex.hljzwt.util.U;
import com.briverex.hljzwt.util.http_util.HttpUtil;
import com.briverex.hljzwt.util.http_util.callback.BaseModel;
import com.briverex.hljzwt.util.http_util.callback.JsonCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 描述：修改个人信息或企业信息的Activity
 */
@ContentView(R.layout.activity_modify_personal_info)
public class ModfiedDataActivity extends BaseActivity implements AdapterView.OnItemSelectedListener {

    //标题栏相关
    @ViewInject(R.id.bt_blue)
    private Button bt_blue;
    //用户名相关
    @ViewInject(R.id.tv_name)
    private TextView tv_name;
    //绑定的手机号相关
    @ViewInject(R.id.tv_phoneNum)
    private TextView tv_phoneNum;
    //身份证号相关
    @ViewInject(R.id.et_id_num)
    private EditText et_id_num;
    //真实姓名相关
    @ViewInject(R.id.et_real_name)
    private EditText et_real_name;
    //地址级联相关
    @ViewInject(R.id.sp_provinces)
    private Spinner sp_provinces;
    @ViewInject(R.id.sp_city)
    private Spinner sp_city;
    @ViewInject(R.id.sp_area)
    private Spinner sp_area;
    //详细地址相关
    @ViewInject(R.id.et_addr)
    private EditText et_addr;
    //邮箱相关
    @ViewInject(R.id.et_email)
    private EditText et_email;
    //固定电话相关
    @ViewInject(R.id.et_phone_num2)
    private EditText et_phone_num2;
    //密保问题相关
    @ViewInject(R.id.sp_question)
    private Spinner sp_question;
    @ViewInject(R.id.et_custom_question)
    private EditText et_custom_question;
    @ViewInject(R.id.et_answer)
    private EditText et_answer;
    @ViewInject(R.id.ll_psw_answer)
    private LinearLayout ll_psw_answer;
    @ViewInject(R.id.ll_psw_custom)
    private LinearLayout ll_psw_custom;
    //企业注册地相关
    @ViewInject(R.id.sp_get_paper)
    private Spinner sp_get_paper;
    @ViewInject(R.id.ll_company_id)
    private LinearLayout ll_company_id;
    @ViewInject(R.id.ll_paper_id)
    private LinearLayout ll_paper_id;
    @ViewInject(R.id.ll_company_name)
    private LinearLayout ll_company_name;
    //个人企业相关
    @ViewInject(R.id.radioButton2)
    private RadioButton rb_personal;
    @ViewInject(R.id.radioButton3)
    private RadioButton rb_company;
    @ViewInject(R.id.ll_company)
    private LinearLayout ll_company;
    //企业信息相关
    @ViewInject(R.id.et_company_id_num)
    private EditText et_company_id_num;
    @ViewInject(R.id.et_company_name)
    private EditText et_company_name;
    @ViewInject(R.id.et_company_paper_id)
    private EditText et_company_paper_id;
    @ViewInject(R.id.et_company_fax)
    private EditText et_company_fax;
    //法定代表人信息相关
    @ViewInject(R.id.et_legal_person)
    private EditText et_legal_person;
    @ViewInject(R.id.et_legal_person_id)
    private EditText et_legal_person_id;
    //省市区级联相关集合定义
    private List<AreaModel> listProvince = new ArrayList<>();
    /**
     * Replaced by each city response. onItemSelected indexes it by spinner position, so it must be
     * the list behind the adapter currently on sp_city.
     */
    private List<AreaModel> listCity = new ArrayList<>();
    private List<AreaModel> listArea = new ArrayList<>();
    //后台返回的我的地域值
    private String myCityCode = null;
    /**
     * Holds the saved district code until the first district list arrives. getAreaData applies it
     * once and then sets it to null, so later city changes do not re-select it; myCityCode works
     * the same way for cities.
     */
    private String myAreaCode = null;
    //省市区数据值
    private String provinceCode = "";
    /**
     * Codes default to the empty string, which is what gets submitted when no item has been
     * selected at that level.
     */
    private String cityCode = "";
    private String areaCode = "";
    //注册类型值
    private String registerType = "1";
    //企业注册地值
    private String isGetPaper = "";
    //密保问题值
    private String questionType = "";
    //单位性质值
    private String radion_flag_two = "";
    //个人工商状态值
    private String radion_flag = "";
    //是否第一次加载省级数据为true，否则为false
    private Boolean isFirstLoad = true;
    //接收来自上一个Activity的PersonalInfoModel对象值：个人信息的请求结果类
    private PersonalInfoModel model;

    /**
     * The paper and question spinners get their listeners before setPersonalInfo runs, so the
     * selections it makes update row visibility, isGetPaper and questionType.
     */
    @Override
    public void initViews() {
        setTitle(R.string.modified_data);
        bt_blue.setText("提交");
        rb_personal.setChecked(true);
        sp_get_paper.setOnItemSelectedListener(this);
        sp_question.setOnItemSelectedListener(this);

        if (getIntent() != null) {
            // If no model arrives, setPersonalInfo leaves the form as laid out and no area data is
            // requested.
            model = (PersonalInfoModel) getIntent().getExtras().getSerializable("data");
        }

        setPersonalInfo(model);
    }

    /**
     * 方法的功能：按钮的点击监听事件，用来提交所编辑的个人信息或企业信息
     *
     * @param view
     */
    @OnClick(R.id.bt_blue)
    public void submitData(View view) {
        // isChecked stops at the first invalid field and shows one toast for it; nothing is posted
        // unless every check passes.
        if (isChecked()) {
            submitModifyData();
        }
    }

    /**
     * 方法的功能：根据选中的注册类型切换企业信息的显示
     *
     */
    @OnRadioGroupCheckedChange(R.id.rg_pernal_status)
    public void onTypeCheckedChanged(RadioGroup group, @IdRes int checkedId) {
        //获取RadioGroup上点击后被选中的RadioButton的ID值
        switch (checkedId) {
            //个人
            case R.id.radioButton2:
                // registerType is posted as "flag": "1" for personal, "2" for company. Hiding
                // ll_company only hides the rows; submitModifyData still posts the company fields.
                registerType = "1";
                ll_company.setVisibility(View.GONE);
                break;
            //企业
            case R.id.radioButton3:
                registerType = "2";
                ll_company.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * 方法的功能：获取省级数据
     *
     * @param provinceCode
     */
    private void getProvinceData(final String provinceCode) {
        HttpParams params = new HttpParams();
        params.put("appkey", "YOUR_APPKEY");
        // The provinceCode argument is used only on the first load, to pick the saved province.
        // Later calls just rebuild the adapter.
        HttpUtil.httpGet("/v2/reg_areas/provinces", params, new JsonCallback<BaseModel<List<AreaModel>>>() {
            @Override
            public void onSuccess(BaseModel<List<AreaModel>> listBaseModel, Call call, Response response) {
                listProvince = listBaseModel.results;
                SpinnerAdapter adapter = new SpinnerAdapter(ModfiedDataActivity.this, listProvince);
                sp_provinces.setAdapter(adapter);
                //只在首次加载时设置级联监听，并将省级Spinner设置为我的省级位置
                if (isFirstLoad) {
                    isFirstLoad = false;
                    // The cascade listeners are attached only once the first province list exists.
                    // The setSelection that follows then starts the cascade from the saved
                    // province.
                    sp_provinces.setOnItemSelectedListener(ModfiedDataActivity.this);
                    sp_city.setOnItemSelectedListener(ModfiedDataActivity.this);
                    sp_area.setOnItemSelectedListener(ModfiedDataActivity.this);
                    // For example, if the saved province sits at index 3, setSelection(3) makes
                    // onItemSelected read listProvince.get(3) and request that province's cities.
                    sp_provinces.setSelection(MyInforHelper.getPosition(listProvince,provinceCode));
                }
            }
        });
    }

    /**
     * 方法的功能：获取市级数据
     *
     * @param province_code
     */
    private void getCityData(final String province_code) {
        HttpParams params = new HttpParams();
        params.put("appkey", "YOUR_APPKEY");
        params.put("province_code", province_code);
        HttpUtil.httpGet("/v2/reg_areas/cities", params, new JsonCallback<BaseModel<List<AreaModel>>>() {
            @Override
            public void onSuccess(BaseModel<List<AreaModel>> listBaseModel, Call call, Response response) {
                listCity = listBaseModel.results;
                SpinnerAdapter adapter = new SpinnerAdapter(ModfiedDataActivity.this, listCity);
                // The adapter is rebuilt for every response.
                sp_city.setAdapter(adapter);
                // The spinner is made visible again because onNothingSelected may have hidden it
                // earlier.
                sp_city.setVisibility(View.VISIBLE);
                // 数据加载完成后将市级Spinner设置为我的市级位置
                if (myCityCode != null){
                    sp_city.setSelection(MyInforHelper.getPosition(listCity,myCityCode));
                    myCityCode = null;
                }
            }
        });
    }

    /**
     * 方法的功能：获取区级数据
     *
     * @param city_code
     */
    private void getAreaData(String city_code) {
        HttpParams params = new HttpParams();
        params.put("appkey", "YOUR_APPKEY");
        params.put("city_code", city_code);
        HttpUtil.httpGet("/v2/reg_areas/districts", params, new JsonCallback<BaseModel<List<AreaModel>>>() {
            @Override
            public void onSuccess(BaseModel<List<AreaModel>> listBaseModel, Call call, Response response) {
                listArea = listBaseModel.results;
                SpinnerAdapter adapter = new SpinnerAdapter(ModfiedDataActivity.this, listArea);
                sp_area.setAdapter(adapter);
                sp_area.setVisibility(View.VISIBLE);
                // 数据加载完成后将区级Spinner设置为我的区级位置
                if (myAreaCode != null){
                    // Logs the saved code, the list size and the chosen index at info level before
                    // and after the selection.
                    Log.i("0526","地域代码："+myAreaCode);
                    Log.i("0526","地域数据项长度："+listArea.size());
                    sp_area.setSelection(MyInforHelper.getPosition(listArea,myAreaCode));
                    Log.i("0526","地域索引："+MyInforHelper.getPosition(listArea,myAreaCode));
                    myAreaCode = null;
                }
            }
        });
    }

    /**
     * 当Spinner选项改变时调用这个方法
     *
     * @param parent  组件
     * @param view
     * @param position 当前选中的索引
     * @param id
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Dispatches on the id of the spinner that fired, since one listener serves all five
        // spinners.
        switch (parent.getId()) {
            case R.id.sp_provinces:
                // Each area list is indexed by the spinner position, so an empty list is skipped
                // rather than read.
                if (listProvince.size() > 0) {
                    provinceCode = listProvince.get(position).getArea_code();
                    getCityData(provinceCode);
                }
                break;
            case R.id.sp_city:
                if (listCity.size() > 0) {
                    cityCode = listCity.get(position).getArea_code();
                    // Clearing areaCode keeps a district from the previous city from being posted
                    // while the new district list is empty or still loading.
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
                // Position 0 hides the company id, paper id and company name rows and posts
                // business_flag "2". Any other position shows them and posts "1". setPersonalInfo
                // maps "2" back to position 0.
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

    /**
     * 当Spinner选项没有被选择时，调用这个方法
     *
     * @param parent
     */
    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        // A spinner with no selection, for example after its adapter is replaced by an empty list,
        // is hidden. The city and district spinners are shown again when their next list loads.
        parent.setVisibility(View.GONE);
    }

    /**
     * 方法的功能：按下密保问题的Spinner后，设置密保问题的选择项值
     *
     * @param pos
     */
    private void setPswQuestion(int pos) {
        // Maps the question spinner position to questionType. Position 0 clears both texts and
        // posts "". Positions 1 to 3 post the same digit. Position 4 posts "userDefined" and shows
        // the custom question row.
        switch (pos) {
            case 0:
                ll_psw_answer.setVisibility(View.GONE);
                ll_psw_custom.setVisibility(View.GONE);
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
     * 方法的功能：对所有的EditText进行相关操作的判断
     *
     * @return
     */
    private Boolean isChecked() {
        // Checks run top to bottom and only the first failure is reported. The question and answer
        // are required only while their rows are visible.
        Boolean isChecked = true;
        if (StrUtils.isEdtTxtEmpty(et_real_name)) {
            isChecked = false;
            ToastUtil.showToast("真实姓名不能为空！");
        } else if (StrUtils.isEdtTxtEmpty(et_id_num)) {
            isChecked = false;
            ToastUtil.showToast("身份证号不能为空！");
        } else if (!RegularUtil.isValidate18Idcard(StrUtils.getEdtTxtContent(et_id_num))) {
            isChecked = false;
            ToastUtil.showToast("身份证号格式不正确！");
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
            // Company checks run only when the personal button is unchecked. The company name and
            // organisation code are required only while ll_company_name is visible, that is, when
            // sp_get_paper is not at position 0.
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

    /**
     * 方法的功能：提交修改过的注册数据
     *
     */
    private void submitModifyData() {
        HttpParams params = new HttpParams();
        params.put("appkey", "YOUR_APPKEY");
        // Every field is posted whatever the registration type, so a personal account also sends
        // the company fields as they stand.
        params.put("access_token", U.access_token);
        params.put("radion_flag_two", radion_flag_two);
        params.put("real_name", StrUtils.getEdtTxtContent(et_real_name));
        params.put("id_card", StrUtils.getEdtTxtContent(et_id_num));
        params.put("province", provinceCode);
        params.put("city", cityCode);
        params.put("county", areaCode);
        params.put("address", StrUtils.getEdtTxtContent(et_addr));
        params.put("mail", StrUtils.getEdtTxtContent(et_email));
        params.put("tel", StrUtils.getEdtTxtContent(et_phone_num2));
        params.put("question_type", questionType);
        // The custom question text is sent only for a user-defined question; preset questions send
        // just their number.
        if (questionType.equals("userDefined")) {
            params.put("question", StrUtils.getEdtTxtContent(et_custom_question));
        }
        params.put("answer", StrUtils.getEdtTxtContent(et_answer));
        params.put("flag", registerType);
        params.put("business_flag", isGetPaper);
        params.put("business_name", StrUtils.getEdtTxtContent(et_company_name));
        params.put("business_code", StrUtils.getEdtTxtContent(et_company_id_num));
        // radion_flag is sent only for company registrations. It keeps the value loaded in
        // setPersonalInfo.
        if (rb_company.isChecked()) {
            params.put("radion_flag",radion_flag);
        }
        params.put("business_person", StrUtils.getEdtTxtContent(et_legal_person));
        params.put("business_id_card", StrUtils.getEdtTxtContent(et_legal_person_id));
        params.put("business_zzcodenumber", StrUtils.getEdtTxtContent(et_company_paper_id));
        params.put("business_fax", StrUtils.getEdtTxtContent(et_company_fax));

        HttpUtil.httpPost("/v2/personal/modify_profile", params, new JsonCallback<BaseModel<PersonalInfoModel>>() {
            @Override
            public void onSuccess(final BaseModel<PersonalInfoModel> personalInfoModelBaseModel, Call call, Response response) {
                model = personalInfoModelBaseModel.results;
                // Resetting isFirstLoad lets the next getProvinceData call re-select the saved
                // province and attach the cascade listeners again.
                isFirstLoad = true;
                new AlertDialog.Builder(ModfiedDataActivity.this).setTitle("提示").setMessage("修改成功！")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The form is refilled only when the dialog's button is pressed,
                                // from the model returned by the server.
                                setPersonalInfo(personalInfoModelBaseModel.results);

                            }
                        }).show();
            }
        });
    }

    /**
     * 方法的功能：根据我的个人信息或企业信息设置相关联的值
     *
     * @param model
     */
    private void setPersonalInfo(PersonalInfoModel model) {
        if (model != null) {
            // Flag "1" shows the personal option. Any other flag selects company and hides the
            // personal button, so a company account cannot switch to personal here.
            if (model.getFlag().equals("1")) {
                rb_personal.setChecked(true);
                rb_personal.setVisibility(View.VISIBLE);
                rb_company.setTextColor(getResources().getColor(R.color.textcolor));
            } else {
                rb_company.setChecked(true);
                rb_personal.setVisibility(View.GONE);
                rb_company.setTextColor(getResources().getColor(R.color.grey));
            }
            tv_name.setText(model.getUser_name());
            tv_phoneNum.setText(model.getPhone());
            et_id_num.setText(model.getId_card());
            et_real_name.setText(model.getReal_name());
            radion_flag_two = model.getRadion_flag_two();
            // An empty radion_flag from the server defaults to "1".
            if (!model.getRadion_flag().equals("")) {
                radion_flag = model.getRadion_flag();
            } else {
                radion_flag = "1";
            }

            // 市级和区级需要加载数据完成后进行设置
            myCityCode = model.getCity();
            myAreaCode = model.getCounty();

            getProvinceData(model.getProvince());

            et_addr.setText(model.getAddress());
            et_email.setText(model.getMail());
            et_phone_num2.setText(model.getTel());

            // An empty type selects position 0 and "userDefined" selects 4. Anything else is
            // parsed as the position itself, e.g. "2" selects 2. A non-numeric value makes
            // Integer.parseInt throw NumberFormatException.
            if (model.getQuestion_type().equals("")) {
                sp_question.setSelection(0);
            }else if (model.getQuestion_type().equals("userDefined")){
                sp_question.setSelection(4);
            }else {
                sp_question.setSelection(Integer.parseInt(model.getQuestion_type()));
            }

            et_custom_question.setText(model.getQuestion());
            et_answer.setText(model.getAnswer());

            // Business flag "2" selects position 0, which hides the company rows. Any other value
            // selects position 1.
            if (model.getBusiness_flag().equals("2")) {
                sp_get_paper.setSelection(0);
            } else {
                sp_get_paper.setSelection(1);
            }

            et_company_name.setText(model.getBusiness_name());
            et_company_id_num.setText(model.getBusiness_code());
            et_legal_person.setText(model.getBusiness_person());
            et_legal_person_id.setText(model.getBusiness_id_card());
            et_company_paper_id.setText(model.getBusiness_zzcodenumber());
            et_company_fax.setText(model.getBusiness_fax());
        }
    }
}
