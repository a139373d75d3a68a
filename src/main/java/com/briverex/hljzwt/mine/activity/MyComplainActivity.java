/*
 * Lists the user's complaints from /v2/personal/complaints, 15 per page, with pull-down refresh
 * and pull-up paging. initViews fires the initial request before attaching the adapter and the
 * refresh listener. Both listener methods update the page and type fields and delegate to getData.
 * The asynchronous callback checks type to either reset the adapter's data or append to it, and
 * toggles an empty view on refresh. A failed page fetch undoes the page increment.
 */
package com.briverex.hljzwt.mine.activity;

import android.view.View;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lzy.okgo.model.HttpParams;
import com.briverex.hljzwt.R;
import com.briverex.hljzwt.base.BaseActivity;
import com.briverex.hljzwt.mine.adapter.MyComplainAdapter;
import com.briverex.hljzwt.service.model.ComplainModel;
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
 * 我的投诉
 */
@ContentView(R.layout.activity_my_evaluate)
public class MyComplainActivity extends BaseActivity {
    @ViewInject(R.id.puallableListView)
    private PullableListView listView;
    @ViewInject(R.id.refresh_view)
    private PullToRefreshLayout pull;
    @ViewInject(R.id.emptyView)
    private View emptyView;
    /**
     * Zero-based page index; refresh sets it to 0, load-more adds 1 before the request, and a
     * failed load-more takes it back.
     */
    private int page = 0;
    /**
     * Records which gesture triggered the latest request; onSuccess and onError branch on its
     * exact string value.
     */
    private String type = "onRefresh";
    /**
     * Empty list the adapter starts with; later pages reach the adapter through
     * onRefreshDataSource or addDataSource, not through this field.
     */
    private List<ComplainModel> listModel=new ArrayList<>();
    private MyComplainAdapter adapter;

    @Override
    public void initViews() {
        setTitle("我的投诉");
        // Initial request for page 0, reusing the refresh layout field as the one to finish
        // afterwards.
        getData(page,15,pull);
        adapter=new MyComplainAdapter(this,listModel);
        listView.setAdapter(adapter);
        pull.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                // Refresh restarts paging from page 0 regardless of how far the user had scrolled.
                page = 0;
                type = "onRefresh";
                getData(page,15,pullToRefreshLayout);
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                // Incremented before sending, so with page at 3 the request asks for page 4 of
                // size 15.
                page = page+1;
                type = "onLoadMore";
                getData(page,15,pullToRefreshLayout);
            }
        });
    }

    /**
     * The page argument hides the field of the same name; only MyComplainActivity.this.page
     * reaches the field.
     */
    private void getData(int page, int page_size, final PullToRefreshLayout pullToRefreshLayout){
        HttpParams params = new HttpParams();
        params.put("appkey", "YOUR_APP_KEY");
        params.put("access_token", U.access_token);
        params.put("page", page);
        params.put("page_size", page_size);
        // Shown for every request, including refreshes; each callback closes it.
        U.showLoadingDialog(MyComplainActivity.this);
        HttpUtil.httpGet("/v2/personal/complaints", params, new JsonCallback<BaseModel<List<ComplainModel>>>() {
            @Override
            public void onSuccess(BaseModel<List<ComplainModel>> listBaseModel, Call call, Response response) {
                if (type.equals("onRefresh")){
                    // The empty-or-list decision is made only for refreshes, based on whether the
                    // first page came back with zero items.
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
                // loadmoreFinish is called with 0 on success and 1 on error, whichever gesture
                // started the request.
                pullToRefreshLayout.loadmoreFinish(0);
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                U.closeLoadingDialog();
                pullToRefreshLayout.loadmoreFinish(1);
                // On a refresh error the list is hidden behind the empty view. On a load-more
                // error, page goes back by one, e.g. 4 to 3, so retrying fetches page 4 again.
                if (!type.equals("onLoadMore")){
                    emptyView.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                } else {
                    MyComplainActivity.this.page--;
                }
            }
        });
    }
}
