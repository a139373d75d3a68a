/*
 * Lists consultations and replies that match a name and subject from the starting intent, fetched
 * fifteen at a time from "/v2/serve/consults". The first page loads in initViews, a pull down
 * reloads page 0 and a pull up asks for the next page. The listener sets the shared page and type
 * fields before each getData call, and the response callback reads type to choose between
 * replacing the adapter's list and appending to it.
 */
package com.briverex.hljzwt.service.activity;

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
 * 搜索结果(咨询回复查询)
 */
@ContentView(R.layout.activity_search_conslut_result_list)
public class SearchConslutResultListActivity extends BaseActivity {
    @ViewInject(R.id.puallableListView)
    private PullableListView listView;
    @ViewInject(R.id.emptyView)
    private View emptyView;
    @ViewInject(R.id.refresh_view)
    private PullToRefreshLayout pull;
    private ConslutAndReplyListAdapter adapter;

    /**
     * Search criteria from the intent; an empty one is left out of the query.
     */
    private String name = "";
    private String subject = "";
    /**
     * Zero-based page index kept across requests: each refresh uses 0, each load-more adds 1 and a
     * failed load-more takes 1 back, so 0 → 1 → fail → 0.
     */
    private int page = 0;
    private List<ConslutAndReplyModel> listModel = new ArrayList<>();
    /**
     * Read when a response arrives, not when the request is sent, so the latest pull decides how
     * any response is applied; the initial value makes the first load act as a refresh.
     */
    private String type = "onRefresh";

    @Override
    public void initViews() {
        setTitle("搜索结果");
        if (getIntent() != null) {
            name = getIntent().getStringExtra("name");
            subject = getIntent().getStringExtra("subject");
        }
        adapter = new ConslutAndReplyListAdapter(SearchConslutResultListActivity.this, listModel);
        // No pull gesture has supplied a layout yet, so the injected one is passed; this first
        // request takes the "onRefresh" path, which fills the adapter and picks the empty view or
        // the list.
        getData(page, 15, pull);
        listView.setAdapter(adapter);
        pull.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                page = 0;
                type = "onRefresh";
                getData(page, 15, pullToRefreshLayout);
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                page = page + 1;
                type = "onLoadMore";
                getData(page, 15, pullToRefreshLayout);
            }
        });
    }

    private void getData(int page, int page_size, final PullToRefreshLayout pullToRefreshLayout) {
        HttpParams params = new HttpParams();
        params.put("appkey", "YOUR_APP_KEY", true);
        params.put("page", page, true);
        params.put("page_size", page_size, true);
        if (!name.equals("")) {
            params.put("real_name", name, true);
        }
        if (!subject.equals("")) {
            params.put("subject", subject, true);
        }
        // Both the success and error callbacks close this loading dialog.
        U.showLoadingDialog(SearchConslutResultListActivity.this);
        HttpUtil.httpGet("/v2/serve/consults", params, new JsonCallback<BaseModel<List<ConslutAndReplyModel>>>() {
            @Override
            public void onSuccess(BaseModel<List<ConslutAndReplyModel>> listBaseModel, Call call, Response response) {
                U.closeDialog();
                if (type.equals("onRefresh")) {
                    // Only a refresh chooses between the empty view and the list; a load-more page
                    // with no results just adds nothing.
                    if (listBaseModel.results.size() == 0) {
                        emptyView.setVisibility(View.VISIBLE);
                        listView.setVisibility(View.GONE);
                    } else {
                        emptyView.setVisibility(View.GONE);
                        listView.setVisibility(View.VISIBLE);
                    }
                    adapter.onRefreshDataSource(listBaseModel.results);
                } else if (type.equals("onLoadMore")) {
                    adapter.addDataSource(listBaseModel.results);
                }
                // Both pull directions finish through loadmoreFinish, with 0 on success and 1 on
                // error.
                pullToRefreshLayout.loadmoreFinish(0);
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                U.closeDialog();
                // A failed load-more keeps the items already listed and steps the page back, so the
                // next pull asks for it again. Only a failed first load or refresh shows the empty
                // view.
                if (!type.equals("onLoadMore")) {
                    emptyView.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                } else {
                    // The field is named through the class because the page parameter hides it;
                    // decrementing the parameter would not change the next load-more.
                    SearchConslutResultListActivity.this.page--;
                }
                pullToRefreshLayout.loadmoreFinish(1);
            }
        });
    }
}
