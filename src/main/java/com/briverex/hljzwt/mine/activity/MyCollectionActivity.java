/*
 * Shows the signed-in user's favorites as a paged list with pull-to-refresh and pull-up loading.
 * initViews sends the first request and registers the refresh listener. Each listener path sets
 * page and type, then calls getData, which sends a GET to /v2/personal/favorites. The callback
 * reads the shared type field to decide whether the returned page replaces the list or is
 * appended. On failure the callback rolls page back, so the next pull-up asks for the same page
 * again.
 */
package com.briverex.hljzwt.mine.activity;

import android.view.View;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lzy.okgo.model.HttpParams;
import com.briverex.hljzwt.R;
import com.briverex.hljzwt.base.BaseActivity;
import com.briverex.hljzwt.mine.adapter.MyCollectionAdapter;
import com.briverex.hljzwt.mine.model.MyCollectionModel;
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
 * 我的收藏
 */
@ContentView(R.layout.activity_my_evaluate)
public class MyCollectionActivity extends BaseActivity {
    @ViewInject(R.id.puallableListView)
    private PullableListView listView;
    @ViewInject(R.id.refresh_view)
    private PullToRefreshLayout pull;
    @ViewInject(R.id.emptyView)
    private View emptyView;
    /**
     * Zero-based page index; refresh resets it to 0 and each load-more adds 1; a failed load-more
     * takes it back.
     */
    private int page = 0;
    /**
     * Holds "onRefresh" or "onLoadMore" and is set before each request; the callbacks compare
     * against these exact strings to choose between replacing and appending.
     */
    private String type = "onRefresh";
    /**
     * Backing list handed to the adapter at construction; the activity does not touch it again
     * after that.
     */
    private List<MyCollectionModel> listModel=new ArrayList<>();
    private String state = "";
    private MyCollectionAdapter adapter;
    @Override
    public void initViews() {
        setTitle("我的收藏");
        // The first load asks for page 0 with 15 items; no listener has supplied a layout yet, so
        // the injected pull field is passed in.
        getData(page,15,pull);
        adapter=new MyCollectionAdapter(this,listModel);
        listView.setAdapter(adapter);
        pull.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                page = 0;
                type = "onRefresh";
                getData(page,15,pullToRefreshLayout);
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                // Example: after the first load page is 0, so the first pull-up requests page 1
                // and the next one page 2.
                page = page+1;
                type = "onLoadMore";
                getData(page,15,pullToRefreshLayout);
            }
        });
    }

    /**
     * The page parameter shadows the page field, so the error path must go through
     * MyCollectionActivity.this to change the field.
     */
    private void getData(int page, int page_size, final PullToRefreshLayout pullToRefreshLayout){
        HttpParams params = new HttpParams();
        // Every request carries the app key and the current U.access_token alongside the paging
        // values.
        params.put("appkey", "YOUR_APP_KEY");
        params.put("access_token", U.access_token);
        params.put("page", page);
        params.put("page_size", page_size);
        // The loading dialog opened here is closed in both onSuccess and onError.
        U.showLoadingDialog(MyCollectionActivity.this);
        HttpUtil.httpGet("/v2/personal/favorites", params, new JsonCallback<BaseModel<List<MyCollectionModel>>>() {
            @Override
            public void onSuccess(BaseModel<List<MyCollectionModel>> listBaseModel, Call call, Response response) {
                if (type.equals("onRefresh")){
                    // Only a refresh chooses between the empty view and the list; an empty
                    // load-more page leaves visibility as it was.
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
                // Finish code 0 follows a success and 1 follows a failure, for refresh and
                // load-more alike.
                pullToRefreshLayout.loadmoreFinish(0);
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                U.closeLoadingDialog();
                pullToRefreshLayout.loadmoreFinish(1);
                // A failed refresh shows the empty view. A failed load-more steps page back
                // instead, e.g. from 2 to 1, so the next pull-up requests page 2 again.
                if (!type.equals("onLoadMore")){
                    emptyView.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                } else {
                    MyCollectionActivity.this.page--;
                }
            }
        });
    }
}
