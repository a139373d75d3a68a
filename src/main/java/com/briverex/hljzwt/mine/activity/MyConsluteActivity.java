/*
 * Presents the user's own consultations in a pull-to-refresh list backed by
 * ConslutAndReplyListAdapter. Data comes from GET /v2/personal/consults in pages of 15. initViews
 * kicks off page 0 and installs a listener whose refresh and load-more methods adjust page and
 * type before calling getData. When the response arrives, type decides whether the adapter's data
 * is reset or extended. The failure handler either reveals the empty view or reverts the page
 * counter.
 */
package com.briverex.hljzwt.mine.activity;

import android.view.View;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lzy.okgo.model.HttpParams;
import com.briverex.hljzwt.R;
import com.briverex.hljzwt.base.BaseActivity;
import com.briverex.hljzwt.service.adapter.ConslutAndReplyListAdapter;
import com.briverex.hljzwt.service.model.ConslutAndReplyModel;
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
 * 我的咨询
 */
@ContentView(R.layout.activity_my_evaluate)
public class MyConsluteActivity extends BaseActivity {
    @ViewInject(R.id.puallableListView)
    private PullableListView listView;
    @ViewInject(R.id.refresh_view)
    private PullToRefreshLayout pull;
    @ViewInject(R.id.emptyView)
    private View emptyView;
    /**
     * Zero-based page index: refresh resets it to 0, load-more increments it first, and a failed
     * load-more steps it back.
     */
    private int page = 0;
    /**
     * Marker string, "onRefresh" or "onLoadMore", that the response callbacks check to tell
     * replacement from appending.
     */
    private String type = "onRefresh";
    /**
     * Passed to the adapter when it is built; the activity does not read or modify it afterwards.
     */
    private List<ConslutAndReplyModel> listModel=new ArrayList<>();
    private String state = "";
    private ConslutAndReplyListAdapter adapter;

    @Override
    public void initViews() {
        setTitle("我的咨询");
        // First fetch of page 0; the injected pull layout stands in for the one a listener
        // callback would pass.
        getData(page,15,pull);
        adapter=new ConslutAndReplyListAdapter(this,listModel);
        listView.setAdapter(adapter);
        pull.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                // Resetting to 0 means a refresh always reloads from the first page.
                page = 0;
                type = "onRefresh";
                getData(page,15,pullToRefreshLayout);
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                // Worked example: with page at 0 after the first load, the first pull-up
                // increments it to 1 and requests items 16 to 30.
                page = page+1;
                type = "onLoadMore";
                getData(page,15,pullToRefreshLayout);
            }
        });
    }

    /**
     * Because this parameter is named page, the field can only be reached as
     * MyConsluteActivity.this.page inside the callback.
     */
    private void getData(int page, int page_size, final PullToRefreshLayout pullToRefreshLayout){
        HttpParams params = new HttpParams();
        // The app key and U.access_token accompany the page and page_size values on each request.
        params.put("appkey", "YOUR_APP_KEY");
        params.put("access_token", U.access_token);
        params.put("page", page);
        params.put("page_size", page_size);
        // A loading dialog appears for each request and is closed in both callback branches.
        U.showLoadingDialog(MyConsluteActivity.this);
        HttpUtil.httpGet("/v2/personal/consults", params, new JsonCallback<BaseModel<List<ConslutAndReplyModel>>>() {
            @Override
            public void onSuccess(BaseModel<List<ConslutAndReplyModel>> listBaseModel, Call call, Response response) {
                if (type.equals("onRefresh")){
                    // Visibility is only decided on refresh: zero results show the empty view,
                    // otherwise the list is shown.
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
                // Success finishes the layout with 0; the error branch uses 1.
                pullToRefreshLayout.loadmoreFinish(0);
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                U.closeLoadingDialog();
                pullToRefreshLayout.loadmoreFinish(1);
                // Any failure that is not a load-more shows the empty view. A failed load-more
                // decrements page, e.g. 1 back to 0, so the next pull-up asks for page 1 again.
                if (!type.equals("onLoadMore")){
                    emptyView.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                } else {
                    MyConsluteActivity.this.page--;
                }
            }
        });
    }
}
