/*
 * Shows the sub-items of one consultation group and stores the user's pick in a shared static
 * holder. initViews reads the Serializable "data" extra as a ChooseConsluteThingsModel.Items and
 * passes its group id to getData. getData fetches /v2/projects/sub_items. The list is filled, and
 * the click listener attached, only after that request succeeds. A click writes the chosen process
 * name and key, plus a department name and id, into ConstantString.chooseCallBackModel, sets
 * result code 666 and closes the screen.
 */
package com.briverex.hljzwt.service.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lzy.okgo.model.HttpParams;
import com.briverex.hljzwt.ConstantString;
import com.briverex.hljzwt.R;
import com.briverex.hljzwt.base.BaseActivity;
import com.briverex.hljzwt.service.adapter.ConsluteThirdlistAdapter;
import com.briverex.hljzwt.service.model.ChooseConsluteThingsModel;
import com.briverex.hljzwt.service.model.ConsluteThirdListModel;
import com.briverex.hljzwt.service.model.DepartmentChooseCallBackModel;
import com.briverex.hljzwt.util.http_util.HttpUtil;
import com.briverex.hljzwt.util.http_util.callback.BaseModel;
import com.briverex.hljzwt.util.http_util.callback.JsonCallback;

import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

@ContentView(R.layout.activiy_third_list)
public class ConsluteThirdListActivity extends BaseActivity{

    @ViewInject(R.id.listView)
    private ListView listView;
    private ConsluteThirdlistAdapter adapter;
    private ChooseConsluteThingsModel.Items item;
    private String TAG = "0609";
    @Override
    public void initViews() {
        setTitle("详情");
        if(getIntent()!=null){
            // The extra is cast directly, so the caller must put an Items object under the "data"
            // key.
            item = (ChooseConsluteThingsModel.Items) getIntent().getExtras().getSerializable("data");
            getData(item.getGroup_id());
        }
    }


    private void getData(String group_id) {
        HttpParams params = new HttpParams();
        params.put("appkey","YOUR_APP_KEY");
        params.put("group_id", group_id);
        HttpUtil.httpGet("/v2/projects/sub_items", params, new JsonCallback<BaseModel<List<ConsluteThirdListModel>>>() {
            @Override
            public void onSuccess(final BaseModel<List<ConsluteThirdListModel>> listBaseModel, Call call, Response response) {
                // The adapter is built from this response's results, so the list stays empty until
                // the request succeeds.
                adapter = new ConsluteThirdlistAdapter(ConsluteThirdListActivity.this,listBaseModel.results);
                listView.setAdapter(adapter);

                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // 666 is the result code that DepartmentListActivity's onActivityResult
                        // checks before finishing itself.
                        setResult(666);
                        ConstantString.chooseCallBackModel = null;
                        // A new model replaces any earlier selection, so nothing from a previous
                        // pick carries over into this one.
                        ConstantString.chooseCallBackModel = new DepartmentChooseCallBackModel();
                        if (listBaseModel != null) {
                            // The adapter was built from this same results list, so row N maps to
                            // results element N.
                            ConstantString.chooseCallBackModel.setConslutThings(listBaseModel.results.get(position).getProcessName());
                            ConstantString.chooseCallBackModel.setProcessKey(listBaseModel.results.get(position).getProcessKey());
                            // The department name and id do not come from the response but from
                            // this activity's own intent extras "departmentName" and
                            // "departmentId". getStringExtra gives null when an extra is absent.
                            ConstantString.chooseCallBackModel.setDepartment(getIntent().getStringExtra("departmentName"));
                            ConstantString.chooseCallBackModel.setDepartment_id(getIntent().getStringExtra("departmentId"));
                        }
                        finish();
                    }
                });

            }
        });
    }
}
