/*
 * Shows a refusal notice for one application. initViews reads the MyDeclareListModel passed under
 * the "data" extra and sets the title from its state, then calls getAndSetData. That method
 * fetches the item details and, only after they arrive, the reject reason. The second callback
 * combines both responses into the notice text, the applicant fields and a QR code of the run
 * number. A failure of the first request shows the error and closes the page.
 */
package com.briverex.hljzwt.mydeclare.activity;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lzy.okgo.model.HttpParams;
import com.briverex.hljzwt.R;
import com.briverex.hljzwt.base.BaseActivity;
import com.briverex.hljzwt.mydeclare.model.GetAlterReasonModel;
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
 * 不予受理或不予批准
 */
@ContentView(R.layout.activity_refuse_things_info)
public class RefuseThingsInfoActivity extends BaseActivity {

    @ViewInject(R.id.tv_title_hint)
    private TextView tv_head_hint;

    @ViewInject(R.id.tv_apply)
    private TextView tv_apply;

    @ViewInject(R.id.tv_department)
    private TextView tv_department;

    @ViewInject(R.id.tv_num)
    private TextView tv_num;

    @ViewInject(R.id.tv_request_time)
    private TextView tv_request_time;

    @ViewInject(R.id.tv_revert_time)
    private TextView tv_revert_time;

    @ViewInject(R.id.ll_revert)
    private LinearLayout ll_revert;

    @ViewInject(R.id.iv_code)
    private ImageView iv_code;

    /**
     * Set once in initViews from the "data" extra; its insId keys both requests and its state
     * picks the title and the wording of the notice.
     */
    private MyDeclareListModel model;

    String title="";

    @Override
    public void initViews() {
        if (getIntent() != null) {
            model= (MyDeclareListModel) getIntent().getExtras()
                    .getSerializable("data");
        }

        // The state text is prefixed to the notice title, e.g. a state of 不予受理 gives the title
        // 不予受理告知单.
        setTitle(model.getInsState()+"告知单");

        getAndSetData();
    }

    public void getAndSetData() {
        HttpParams params = new HttpParams();
        params.put("appkey", "YOUR_APP_KEY");
        params.put("access_token", U.access_token);
        if (model!=null) {
            params.put("insId", model.getInsId());
        }

        // The item info request runs first; the reject reason request is nested in its success
        // callback, so both results are at hand when the views are filled.
        HttpUtil.httpGet("/v2/approvals/item_info", params, new JsonCallback<BaseModel<ThingsInfoModel>>() {
            @Override
            public void onSuccess(final BaseModel<ThingsInfoModel> thingsInfoModelBaseModel, Call call, Response response) {
                // Reuses the same params object, so both requests carry the same token and insId.
                HttpUtil.httpGet("/v2/approvals/item_reject_reason", params, new JsonCallback<BaseModel<GetAlterReasonModel>>() {
                    @Override
                    public void onSuccess(BaseModel<GetAlterReasonModel> reasonBaseModel, Call call, Response response) {
                        String reason=reasonBaseModel.results.getReject_reason();
                        String hint="";
                        // Any state containing 受理 gets the not-accepted wording and every other
                        // state gets the not-approved wording; for example 不予批准 lacks 受理 and
                        // yields a hint ending in 现决定不予批准.
                        if (model.getInsState().contains("受理")){
                            hint="您（单位、个人）于"+thingsInfoModelBaseModel.results.getStartTime()+"提交的"+thingsInfoModelBaseModel.results.getProcessName()+"申请。因"+reason+"，现决定不予受理。";
                        }else{
                            hint="您（单位、个人）于"+thingsInfoModelBaseModel.results.getStartTime()+"提交的"+thingsInfoModelBaseModel.results.getProcessName()+"申请。因"+reason+"，现决定不予批准。";
                        }
                        tv_head_hint.setText(hint);
                        tv_apply.setText(thingsInfoModelBaseModel.results.getAppPersonName());
                        tv_department.setText(thingsInfoModelBaseModel.results.getDepartment_name());
                        tv_num.setText(thingsInfoModelBaseModel.results.getRunnumber());
                        // The commitment limit is shown with a working-days suffix, e.g. 20
                        // becomes 20工作日, and the reply row below is always hidden on this page.
                        tv_request_time.setText(thingsInfoModelBaseModel.results.getCommitment_limit()+"工作日");
                        ll_revert.setVisibility(View.GONE);
                        // The run number is encoded as a 500 by 500 pixel QR code bitmap.
                        Bitmap qrCodeBitmap = EncodingUtils.createQRCode(thingsInfoModelBaseModel.results.getRunnumber(), 500, 500, null);
                        iv_code.setImageBitmap(qrCodeBitmap);
                    }
                });
            }

            // A failed item info request shows the exception message in a dialog whose confirm
            // button closes the activity.
            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                new AlertDialog.Builder(RefuseThingsInfoActivity.this)
                        .setTitle("提示")
                        .setMessage(e.getMessage())
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                RefuseThingsInfoActivity.this.finish();
                            }
                        })
                        .show();
            }
        });
    }
}
