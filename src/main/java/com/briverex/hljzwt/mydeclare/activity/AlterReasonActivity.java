/*
 * Shows why a declaration was sent back for correction. initViews takes the MyDeclareListModel
 * from the "data" extra, and getData requests /v2/approvals/item_reject_reason with its insId. The
 * returned reject_reason goes into the single text view.
 */
package com.briverex.hljzwt.mydeclare.activity;

import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lzy.okgo.model.HttpParams;
import com.briverex.hljzwt.R;
import com.briverex.hljzwt.base.BaseActivity;
import com.briverex.hljzwt.mydeclare.model.GetAlterReasonModel;
import com.briverex.hljzwt.mydeclare.model.MyDeclareListModel;
import com.briverex.hljzwt.util.U;
import com.briverex.hljzwt.util.http_util.HttpUtil;
import com.briverex.hljzwt.util.http_util.callback.BaseModel;
import com.briverex.hljzwt.util.http_util.callback.JsonCallback;

import okhttp3.Call;
import okhttp3.Response;

@ContentView(R.layout.activity_alter_reason)
public class AlterReasonActivity extends BaseActivity {

    @ViewInject(R.id.tv_content)
    private TextView tv_content;
    private MyDeclareListModel myDeclareListModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets the title to "补正原因" (correction reason); initViews also sets a title from the
        // string extra under "data".
        setTitle("补正原因");
    }

    @Override
    public void initViews() {
        if (getIntent() != null) {
            setTitle(getIntent().getStringExtra("data"));
            myDeclareListModel = (MyDeclareListModel) getIntent().getExtras().getSerializable("data");
            // The insId is passed explicitly rather than read from the field inside getData.
            getData(myDeclareListModel.getInsId());
        }
    }

    private void getData(String insId) {
        HttpParams httpParams = new HttpParams();
        httpParams.put("insId", insId);
        httpParams.put("appkey", "YOUR_APP_KEY");
        httpParams.put("access_token", U.access_token);
        // Logs the resolved absolute URL and the insId under the tag "123".
        Log.i("123", "URL:" + HttpUtil.getAbsolteUrl("/v2/approvals/item_reject_reason"));
        Log.i("123", "insId:" + insId);
        // No onError override here, so a failed request gets only JsonCallback's default handling
        // and the text view keeps its layout content.
        HttpUtil.httpGet("/v2/approvals/item_reject_reason", httpParams, new JsonCallback<BaseModel<GetAlterReasonModel>>() {
            @Override
            public void onSuccess(BaseModel<GetAlterReasonModel> reasonBaseModel, Call call, Response
                    response) {
                tv_content.setText(reasonBaseModel.results.getReject_reason());
            }
        });
    }
}
