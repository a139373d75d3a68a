/*
 * Fetches the user's submitted ratings from /v2/personal/rates and shows them 15 at a time in a
 * refreshable list. initViews requests page 0, creates MyEvaluateAdapter and listens for pull
 * gestures that set page and type before calling getData. The response handler uses type to
 * replace the adapter's data on refresh or append it on load-more. A failed request shows the
 * empty view on refresh or undoes the page step on load-more.
 */
package com.briverex.hljzwt.mine.activity;

import android.view.View;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lzy.okgo.model.HttpParams;
import com.briverex.hljzwt.R;
import com.briverex.hljzwt.base.BaseActivity;
import com.briverex.hljzwt.mine.adapter.MyEvaluateAdapter;
import com.briverex.hljzwt.mine.model.MyEvaluateModel;
import com.briverex.hljzwt.ui.PullToRefreshLayout;
import com.briverex.hljzwt.ui.PullableListView;
import com.briverex.hljzwt.util.U;
import com.briverex.hljzwt.util.http_util.HttpUtil;
import com.briverex.hljzwt.util.http_util.callback.BaseModel;
import com.briverex.hljzwt.util.http_util.callback.JsonCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 我的评价
 */
@ContentView(R.layout.activity_my_evaluate)
public class MyEvaluateActivity extends BaseActivity {
    @ViewInject(R.id.puallableListView)
    private PullableListView listView;
    @ViewInject(R.id.refresh_view)
    private PullToRefreshLayout pull;
    @ViewInject(R.id.emptyView)
    private View emptyView;
    /**
     * Zero-based page index; refresh resets it to 0 and load-more adds 1 before sending, and takes
     * it back if that request fails.
     */
    private int page = 0;
    /**
     * Tells the callbacks whether the pending response belongs to a refresh or a load-more; only
     * the exact strings "onRefresh" and "onLoadMore" are matched.
     */
    private String type = "onRefresh";
    /**
     * Initial data source for the adapter; further pages arrive through the adapter's own methods.
     */
    private List<MyEvaluateModel> listModel=new ArrayList<>();
    private String state = "";
    private MyEvaluateAdapter adapter;
    @Override
    public void initViews() {
        setTitle("我的评价");
        // Loads page 0 at start-up, finishing the injected pull layout afterwards.
        getData(page,15,pull);
        adapter=new MyEvaluateAdapter(this,listModel);
        listView.setAdapter(adapter);
        pull.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                // A refresh drops back to page 0 so the list restarts from the first 15 ratings.
                page = 0;
                type = "onRefresh";
                getData(page,15,pullToRefreshLayout);
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                // Incremented before the request, so page 0 becomes 1 and items 16 to 30 are
                // requested.
                page = page+1;
                type = "onLoadMore";
                getData(page,15,pullToRefreshLayout);
            }
        });
    }

    /**
     * The parameter shadows the page field, which is why the rollback in onError uses
     * MyEvaluateActivity.this.page.
     */
    private void getData(int page, int page_size, final PullToRefreshLayout pullToRefreshLayout){
        HttpParams params = new HttpParams();
        // Each request sends the app key and the current U.access_token with the paging values.
        params.put("appkey", "YOUR_APP_KEY");
        params.put("access_token", U.access_token);
        params.put("page", page);
        params.put("page_size", page_size);
        // Paired with the closeLoadingDialog calls in both callbacks.
        U.showLoadingDialog(MyEvaluateActivity.this);
        HttpUtil.httpGet("/v2/personal/rates", params, new JsonCallback<BaseModel<List<MyEvaluateModel>>>() {
            @Override
            public void onSuccess(BaseModel<List<MyEvaluateModel>> listBaseModel, Call call, Response response) {
                if (type.equals("onRefresh")){
                    // Only a refresh switches between empty view and list; a load-more leaves both
                    // as they are.
                    if (listBaseModel.results.size()==0){
                        emptyView.setVisibility(View.VISIBLE);
                        listView.setVisibility(View.GONE);
                    }else {
                        emptyView.setVisibility(View.GONE);
                        listView.setVisibility(View.VISIBLE);
                    }
                    adapter.onRefreshDataSource(listBaseModel.results);
                }else if (type.equals("onLoadMore")){
                    adapter.addDataSource(listBaseModel.results);
                }
                U.closeLoadingDialog();
                // 0 signals a successful finish; onError passes 1.
                pullToRefreshLayout.loadmoreFinish(0);
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                U.closeLoadingDialog();
                // Refresh failures reveal the empty view. Load-more failures take page back, e.g.
                // 2 to 1, so the next pull-up retries page 2. Here loadmoreFinish runs after this
                // branch rather than before it.
                if (!type.equals("onLoadMore")){
                    emptyView.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                } else {
                    MyEvaluateActivity.this.page--;
                }
                pullToRefreshLayout.loadmoreFinish(1);
            }
        });
    }
}
