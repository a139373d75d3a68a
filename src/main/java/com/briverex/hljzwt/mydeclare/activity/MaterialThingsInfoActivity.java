/*
 * Shows the notice that submitted materials were received. It follows the same flow as the
 * acceptance notice: the model is read from the "data" extra, /v2/approvals/item_info is fetched,
 * and the result fills the views and a QR code of the run number. The difference is that the
 * header text is fixed, the start time is shown as the received time, and the process name fills
 * tv_things. The blue button, relabelled "确定" (OK), clears the activities held by ActivityManager.
 */
package com.briverex.hljzwt.mydeclare.activity;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lzy.okgo.model.HttpParams;
import com.briverex.hljzwt.R;
import com.briverex.hljzwt.base.ActivityManager;
import com.briverex.hljzwt.base.BaseActivity;
import com.briverex.hljzwt.mydeclare.model.MyDeclareListModel;
import com.briverex.hljzwt.mydeclare.model.ThingsInfoModel;
import com.briverex.hljzwt.qrcode.utils.EncodingUtils;
import com.briverex.hljzwt.util.U;
import com.briverex.hljzwt.util.http_util.HttpUtil;
import com.briverex.hljzwt.util.http_util.callback.BaseModel;
import com.briverex.hljzwt.util.http_util.callback.JsonCallback;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 提交材料告知单
 */
@ContentView(R.layout.activity_material_things_info)
public class MaterialThingsInfoActivity extends BaseActivity {

    @ViewInject(R.id.iv_code)
    private ImageView iv_code;
    @ViewInject(R.id.tv_apply)
    private TextView tv_apply;
    @ViewInject(R.id.tv_department)
    private TextView tv_department;
    @ViewInject(R.id.tv_title_hint)
    private TextView tv_head_hint;
    @ViewInject(R.id.tv_num)
    private TextView tv_num;
    @ViewInject(R.id.tv_things)
    private TextView tv_things;
    @ViewInject(R.id.tv_accecpt_time)
    private TextView tv_accecpt_time;
    @ViewInject(R.id.bt_blue)
    private Button button;
    /**
     * Null when the intent carries no "data" extra; the insId parameter is then left out of the
     * request.
     */
    private MyDeclareListModel model;

    @Override
    public void initViews() {
        setTitle("材料告知单");
        if (getIntent() != null) {
            model = (MyDeclareListModel) getIntent().getExtras().getSerializable("data");
        }
        // The shared blue button from the layout gets this screen's label before the data loads.
        button.setText("确定");
        getAndSetData();
    }

    /**
     * Confirming clears every activity held by ActivityManager, not just this one, so the user
     * leaves the whole submission flow at once.
     */
    @OnClick(R.id.bt_blue)
    public void confirm(View v) {
        ActivityManager.getActivityManagerInstance().clearAllActivity();
    }

    public void getAndSetData() {
        HttpParams httpParams = new HttpParams();
        httpParams.put("appkey", "YOUR_APP_KEY");
        httpParams.put("access_token", U.access_token);
        if (model != null) {
            httpParams.put("insId", model.getInsId());
        }
        HttpUtil.httpGet("/v2/approvals/item_info", httpParams, new JsonCallback<BaseModel<ThingsInfoModel>>() {
            @Override
            public void onSuccess(BaseModel<ThingsInfoModel> thingsInfoModelBaseModel, Call call, Response response) {
                // The fixed text says the materials were received, that a 《受理告知单》 (acceptance
                // notice) follows once staff accept them, and that the result can be queried with
                // the application number online.
                String hint = "您提交的材料已被系统接收，待审批人员受理后您将收到《受理告知单》，同时您可通过申请编号" +
                        "在网上政务服务中心进行查询办理结果。";
                tv_head_hint.setText(hint);
                tv_apply.setText(thingsInfoModelBaseModel.results.getAppPersonName());
                tv_department.setText(thingsInfoModelBaseModel.results.getDepartment_name());
                tv_num.setText(thingsInfoModelBaseModel.results.getRunnumber());
                // Here the received time is the submission start time, while the acceptance notice
                // shows the fetched time instead.
                tv_accecpt_time.setText(thingsInfoModelBaseModel.results.getStartTime());
                // The process name is shown as the matter that was applied for.
                tv_things.setText(thingsInfoModelBaseModel.results.getProcessName());
                // Encodes the run number, the same value shown in tv_num, at 500×500 pixels.
                Bitmap qrCodeBitmap = EncodingUtils.createQRCode(thingsInfoModelBaseModel.results.getRunnumber(), 500, 500,
                        null);
                iv_code.setImageBitmap(qrCodeBitmap);
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                // The base error handling runs before the dialog is shown.
                super.onError(call, response, e);
                new AlertDialog.Builder(MaterialThingsInfoActivity.this).setTitle("提示").setMessage(e.getMessage())
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Closes the notice after the error is acknowledged, since nothing
                                // was loaded.
                                finish();
                            }
                        }).show();

            }
        });
    }
}
