/*
 * Lets the user choose how the result of an application, identified by the insId in the intent's
 * "data" string extra, is obtained: self print, collection on site, or post. The radio group sets
 * getWayType and shows the postal section only for post. save sends gain_type, and for post also
 * the recipient fields and the ticked materials, to /v2/approvals/save_gain and confirms in a
 * dialog. submit sends insId to /v2/approvals/submit_item, then opens MaterialThingsInfoActivity
 * and calls ActivityManager's clearAllActivity. checked() validates only while post is selected,
 * and when it passes it rebuilds material, which save then reads.
 */
package com.briverex.hljzwt.mydeclare.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnCompoundButtonCheckedChange;
import com.lidroid.xutils.view.annotation.event.OnRadioGroupCheckedChange;
import com.lzy.okgo.model.HttpParams;
import com.briverex.hljzwt.R;
import com.briverex.hljzwt.base.ActivityManager;
import com.briverex.hljzwt.base.BaseActivity;
import com.briverex.hljzwt.mydeclare.model.MyDeclareListModel;
import com.briverex.hljzwt.mydeclare.model.ObtainWayModel;
import com.briverex.hljzwt.mydeclare.model.SubmitSuccessModel;
import com.briverex.hljzwt.util.RegularUtil;
import com.briverex.hljzwt.util.StrUtils;
import com.briverex.hljzwt.util.ToastUtil;
import com.briverex.hljzwt.util.U;
import com.briverex.hljzwt.util.http_util.HttpUtil;
import com.briverex.hljzwt.util.http_util.callback.BaseModel;
import com.briverex.hljzwt.util.http_util.callback.JsonCallback;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 获取方式
 */
@ContentView(R.layout.activity_my_declare_final_submit)
public class MyDeclareFinalSubmitActivity extends BaseActivity {

    @ViewInject(R.id.head_right)
    private TextView tv_head_right;
    @ViewInject(R.id.ll_post_info)
    private LinearLayout ll_post_info;

    @ViewInject(R.id.rb_post)
    private RadioButton rb_post;
    @ViewInject(R.id.rb_print_self)
    private RadioButton rb_print_self;

    @ViewInject(R.id.et_name)
    private EditText et_name;
    @ViewInject(R.id.et_post_num)
    private EditText et_post_num;
    @ViewInject(R.id.et_addr)
    private EditText et_addr;
    @ViewInject(R.id.et_phone_num)
    private EditText et_phone_num;
    @ViewInject(R.id.et_phone_num2)
    private EditText et_phone_num2;

    @ViewInject(R.id.chk_files)
    private CheckBox chk_files;
    @ViewInject(R.id.chk_real_file)
    private CheckBox chk_real_file;

    /**
     * Read from the "data" string extra and sent as insId by both submit and save.
     */
    private String insId = "";
    private String getWayType = ""; //获取结果方式 自取  print 邮寄发放 post 当场领取 get
    /**
     * Comma-prefixed list of ticked checkbox labels built by checked(), such as ",A,B"; it is
     * emptied whenever a box changes.
     */
    private String material = ""; //邮寄发放选中材料

    @Override
    public void initViews() {
        setTitle("申报结果获取方式");

        Intent intent = getIntent();
        if (intent != null) {
            insId = intent.getStringExtra("data");
        }
        tv_head_right.setText("关闭");
        tv_head_right.setVisibility(View.VISIBLE);

        rb_print_self.setChecked(true);
    }

    @OnClick(R.id.head_right)
    public void headRight(View view) {
        // The negative button has no listener and only closes the dialog; only 关闭 calls
        // clearAllActivity.
        new AlertDialog.Builder(this)
                .setTitle("提示")
                .setMessage("您确定关闭吗？")
                .setNegativeButton("取消", null)
                .setPositiveButton("关闭", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        ActivityManager.getActivityManagerInstance().clearAllActivity();
                    }
                })
                .show();
    }

    @OnClick(R.id.btn_submit)
    public void submit(View view) {
        // checked() validates nothing unless post is selected, so for the other two choices the
        // request goes out at once; gain_type is not part of this request.
        if (checked()) {
            HttpParams params = new HttpParams();
            params.put("appkey", "YOUR_APP_KEY");
            params.put("access_token", U.access_token);
            params.put("insId", insId);
            HttpUtil.httpGet("/v2/approvals/submit_item", params, new JsonCallback<BaseModel<SubmitSuccessModel>>() {
                @Override
                public void onSuccess(BaseModel<SubmitSuccessModel> baseModel, Call call, Response response) {
                    // The next screen receives a new model that carries only insId, under the key
                    // "data".
                    MyDeclareListModel model = new MyDeclareListModel();
                    model.setInsId(insId);

                    Bundle bundle = new Bundle();
                    bundle.putSerializable("data", model);

                    Intent intent = new Intent(MyDeclareFinalSubmitActivity.this, MaterialThingsInfoActivity.class);
                    intent.putExtras(bundle);
                    startActivity(intent);
                    ActivityManager.getActivityManagerInstance().clearAllActivity();
                }
            });
        }
    }

    @OnClick(R.id.button5)
    public void save(View view) {
        HttpParams params = new HttpParams();
        params.put("appkey", "YOUR_APP_KEY");
        params.put("access_token", U.access_token);
        params.put("insId", insId);
        // gain_type is whatever the radio listener last stored: print, get or post.
        params.put("gain_type", getWayType);
        // The other two choices save at once with the common parameters; post saves only after
        // checked() passes, which also rebuilds material.
        if (!rb_post.isChecked()) {
            saveData(params);
        }
        else {
            if (checked()) {
                params.put("post_person", StrUtils.getEdtTxtContent(et_name));
                params.put("post_phone", StrUtils.getEdtTxtContent(et_phone_num));
                params.put("post_fix_phone", StrUtils.getEdtTxtContent(et_phone_num2));
                params.put("post_postcode", StrUtils.getEdtTxtContent(et_post_num));
                params.put("post_address", StrUtils.getEdtTxtContent(et_addr));
                // 去掉开头的逗号，未选材料时为空
                params.put("post_apply_content", material.isEmpty() ? "" : material.substring(1).trim());

                saveData(params);
            }
        }
    }

    private void saveData(HttpParams params) {
        // Every choice uses this one endpoint; only success is handled here, while failures go to
        // JsonCallback's default onError.
        HttpUtil.httpGet("/v2/approvals/save_gain", params, new JsonCallback<BaseModel<ObtainWayModel>>() {
            @Override
            public void onSuccess(BaseModel<ObtainWayModel> baseModel, Call call, Response response) {
                new AlertDialog.Builder(MyDeclareFinalSubmitActivity.this)
                        .setTitle("提示")
                        .setMessage("保存成功！")
                        .setPositiveButton("确定", null)
                        .show();
            }
        });
    }

    @OnCompoundButtonCheckedChange({R.id.chk_real_file, R.id.chk_files})
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        // Any tick change empties material, so only the rebuild in the next checked() call, from
        // the boxes' current state, decides what is sent.
        material = "";
    }

    @OnRadioGroupCheckedChange(R.id.radiogroup)
    public void onGetTypeCheckedChanged(RadioGroup radioGroup, @IdRes int id) {
        // Each radio id sets one gain value and the postal section's visibility; any other id
        // changes neither.
        switch (id) {
            case R.id.rb_print_self: //自打
                ll_post_info.setVisibility(View.GONE);
                getWayType = "print";
                break;
            case R.id.rb_get_scene: //当场领取
                ll_post_info.setVisibility(View.GONE);
                getWayType = "get";
                break;
            case R.id.rb_post:   //邮寄
                ll_post_info.setVisibility(View.VISIBLE);
                getWayType = "post";
                break;
        }
    }

    private Boolean checked() {
        Boolean isChecked = true;
        // Fields are checked in screen order and the first empty or malformed one gets the only
        // toast; both phone format checks pass the EditText itself to
        // RegularUtil.isPhoneNumCorrect.
        if (rb_post.isChecked()) {
            if (StrUtils.isEdtTxtEmpty(et_name)) {
                isChecked = false;
                ToastUtil.showToast("收件人姓名不能为空");
            } else if (StrUtils.isEdtTxtEmpty(et_post_num)) {
                isChecked = false;
                ToastUtil.showToast("邮政编码不能为空");
            } else if (StrUtils.isEdtTxtEmpty(et_phone_num)) {
                isChecked = false;
                ToastUtil.showToast("手机号码不能为空");
            } else if (!RegularUtil.isPhoneNumCorrect(et_phone_num)) {
                isChecked = false;
                ToastUtil.showToast("手机号码格式不正确");
            } else if (StrUtils.isEdtTxtEmpty(et_phone_num2)) {
                isChecked = false;
                ToastUtil.showToast("备用手机不能为空");
            } else if (!RegularUtil.isPhoneNumCorrect(et_phone_num2)) {
                isChecked = false;
                ToastUtil.showToast("备用手机格式不正确");
            } else if (StrUtils.isEdtTxtEmpty(et_addr)) {
                isChecked = false;
                ToastUtil.showToast("详细地址不能为空");
            }
            else {
                // Reset before appending, so repeated saves never pile up labels; each ticked
                // label is trimmed and added after a comma.
                material = "";
                if (chk_files.isChecked()) {
                    material = material + "," + chk_files.getText().toString().trim();
                }

                if (chk_real_file.isChecked()) {
                    material = material + "," + chk_real_file.getText().toString().trim();
                }
            }
        }
        return isChecked;
    }


}
