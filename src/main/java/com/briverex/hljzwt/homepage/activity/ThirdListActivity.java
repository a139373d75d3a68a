/*
 * Shows the sub-items of one group. initViews takes the group from the Serializable "data" extra
 * and sends its group id to /v2/projects/sub_items. The returned list is then bound to the
 * ListView through a new ThirdlistAdapter.
 */
package com.briverex.hljzwt.homepage.activity;

import android.widget.ListView;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lzy.okgo.model.HttpParams;
import com.briverex.hljzwt.R;
import com.briverex.hljzwt.base.BaseActivity;
import com.briverex.hljzwt.homepage.adapter.ThirdlistAdapter;
import com.briverex.hljzwt.homepage.model.ThirdListModel;
import com.briverex.hljzwt.service.model.ChooseConsluteThingsModel;
import com.briverex.hljzwt.util.http_util.HttpUtil;
import com.briverex.hljzwt.util.http_util.callback.BaseModel;
import com.briverex.hljzwt.util.http_util.callback.JsonCallback;

import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

@ContentView(R.layout.activiy_third_list)
public class ThirdListActivity extends BaseActivity {
    @ViewInject(R.id.listView)
    private ListView listView;
    private ChooseConsluteThingsModel.Items item;
    private ThirdlistAdapter adapter;

    @Override
    public void initViews() {
        setTitle("详情");
        // The starting Intent must carry the group under the "data" key, since the extras are read
        // without further checks.
        if (getIntent() != null) {
            item = (ChooseConsluteThingsModel.Items) getIntent().getExtras().getSerializable("data");
            getData(item.getGroup_id());
        }
    }

    private void getData(String group_id) {
        HttpParams params = new HttpParams();

        params.put("appkey", "YOUR_APP_KEY");
        params.put("group_id", group_id);
        // Only onSuccess is overridden, so a failed request is handled by JsonCallback's own
        // onError.
        HttpUtil.httpGet("/v2/projects/sub_items", params, new JsonCallback<BaseModel<List<ThirdListModel>>>() {
            @Override
            public void onSuccess(BaseModel<List<ThirdListModel>> listBaseModel, Call call, Response response) {
                // The adapter is created only when data arrives, so the list stays empty until
                // then.
                adapter = new ThirdlistAdapter(ThirdListActivity.this, listBaseModel.results);
                listView.setAdapter(adapter);
            }
        });
    }
}
