/*
 * Shows the acceptance notice for one declaration item. initViews reads the MyDeclareListModel
 * passed under the "data" extra, then getAndSetData fetches the item details from
 * /v2/approvals/item_info and fills the layout with them. The insId is sent only when a model was
 * found, but the request goes out either way. On success the run number is shown as text and also
 * drawn as a 500×500 QR code. On failure a dialog shows the exception message, and confirming it
 * ends the activity.
 */
package com.briverex.hljzwt.mydeclare.activity;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.support.v7.app.AlertDialog;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lzy.okgo.model.HttpParams;
import com.briverex.hljzwt.R;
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

@ContentView(R.layout.activity_accecpt_things_info)
public class AccecptThingsInfoActivity extends BaseActivity {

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
    @ViewInject(R.id.tv_request_time)
    private TextView tv_request_time;
    @ViewInject(R.id.tv_accecpt_time)
    private TextView tv_accecpt_time;

    /**
     * Declaration row handed over by the calling screen; stays null when the intent carries none,
     * and then the request omits insId.
     */
    private MyDeclareListModel model;

    @Override
    public void initViews() {
        setTitle("受理告知单");
        if (getIntent() != null) {
            model = (MyDeclareListModel) getIntent().getExtras().getSerializable("data");
        }
        // Runs after the model is read so that its insId can be attached to the query.
        getAndSetData();
    }

    public void getAndSetData() {
        HttpParams httpParams = new HttpParams();
        httpParams.put("appkey", "YOUR_APP_KEY");
        // The token is read from the shared U field at the moment the request is built.
        httpParams.put("access_token", U.access_token);
        if (model != null) {
            httpParams.put("insId", model.getInsId());
        }
        HttpUtil.httpGet("/v2/approvals/item_info", httpParams, new JsonCallback<BaseModel<ThingsInfoModel>>() {
            @Override
            public void onSuccess(BaseModel<ThingsInfoModel> thingsInfoModelBaseModel, Call call, Response response) {
                // The header is built from the start time and process name, e.g.
                // "您（单位、个人）于<startTime>提交的<processName>申请…准予受理": the applicant's application
                // submitted at that time has been accepted.
                String hint = "您（单位、个人）于" + thingsInfoModelBaseModel.results.getStartTime() + "提交的"
                        + thingsInfoModelBaseModel.results.getProcessName() + "申请。经审查，根据有关规定，现决定准予受理。";
                tv_head_hint.setText(hint);
                tv_apply.setText(thingsInfoModelBaseModel.results.getAppPersonName());
                tv_department.setText(thingsInfoModelBaseModel.results.getDepartment_name());
                tv_num.setText(thingsInfoModelBaseModel.results.getRunnumber());
                // commitment_limit is a count of working days, so a value of 5 shows as "5工作日".
                tv_request_time.setText(thingsInfoModelBaseModel.results.getCommitment_limit() + "工作日");
                tv_accecpt_time.setText(thingsInfoModelBaseModel.results.getFetchedTime());
                // The QR payload is the same run number shown in tv_num.
                Bitmap qrCodeBitmap = EncodingUtils.createQRCode(thingsInfoModelBaseModel.results.getRunnumber(), 500, 500,
                        null);
                iv_code.setImageBitmap(qrCodeBitmap);
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                // The base callback's error handling runs first, and the dialog is shown after it.
                super.onError(call, response, e);
                new AlertDialog.Builder(AccecptThingsInfoActivity.this).setTitle("提示").setMessage(e.getMessage())
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Confirming leaves the screen, since no notice could be loaded.
                                finish();
                            }
                        }).show();

            }
        });
    }
}
