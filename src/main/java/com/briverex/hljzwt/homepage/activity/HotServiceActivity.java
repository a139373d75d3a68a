/*
 * Shows hot service items in a pull-to-refresh list and fetches them one page at a time from
 * "/v2/projects/hot_items". The page and type fields are shared by all triggers. Refresh and a tap
 * on the no-data label reset page to 0 and set "onRefresh", while load-more increments page and
 * sets "onLoadMore". The single callback in initData reads type to decide whether to replace or
 * append the adapter's rows.
 */
package com.briverex.hljzwt.homepage.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lzy.okgo.model.HttpParams;
import com.briverex.hljzwt.R;
import com.briverex.hljzwt.base.BaseActivity;
import com.briverex.hljzwt.homepage.adapter.HotServiceAdapter;
import com.briverex.hljzwt.homepage.model.HotServiceModel;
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

@ContentView(R.layout.activity_hot_service)
public class HotServiceActivity extends BaseActivity {
    @ViewInject(R.id.refresh_view)
    private PullToRefreshLayout refresh_view;
    @ViewInject(R.id.lv_hot_service)
    private PullableListView lv_hot_service;
    @ViewInject(R.id.tv_nodata)
    private TextView tv_nodata;
    private HotServiceAdapter hotServiceAdapter;
    /**
     * Items requested per call, sent as page_size.
     */
    private int pageSize = 15;
    /**
     * Zero-based page index. The first request sends page=0, and after two successful load-mores
     * the next request sends page=2.
     */
    private int page = 0;
    /**
     * Replaced by each response's results. It holds only the latest page, not every row shown.
     */
    private List<HotServiceModel> hotServiceList = new ArrayList<>();
    /**
     * Set before each initData call so the shared callback knows whether to replace or append. The
     * first load in initViews uses this default.
     */
    private String type = "onRefresh";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void initViews() {
        setTitle("热门服务");
        // Tapping the no-data label retries from the first page as a refresh.
        tv_nodata.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                page = 0;
                type = "onRefresh";
                initData();
            }
        });
        hotServiceAdapter = new HotServiceAdapter(this);
        lv_hot_service.setAdapter(hotServiceAdapter);
        refresh_view.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                page = 0;
                type = "onRefresh";
                initData();
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                // page is advanced before the request and stepped back in onError, so a failed
                // load-more asks for the same page next time.
                page++;
                type = "onLoadMore";
                initData();
            }
        });
        initData();
    }

    private void initData() {
        HttpParams params = new HttpParams();
        params.put("appkey", "YOUR_APP_KEY");
        params.put("page", page);
        params.put("page_size", pageSize);
        params.put("sp_object", "");
        HttpUtil.httpGet("/v2/projects/hot_items", params, new JsonCallback<BaseModel<List<HotServiceModel>>>() {

            @Override
            public void onSuccess(BaseModel<List<HotServiceModel>> listBaseModel, Call call, Response response) {
                // The results list must be non-null, since isEmpty is called on it before anything
                // else.
                if (!listBaseModel.results.isEmpty()) {
                    Log.i("HotServiceModel--->", listBaseModel.results.get(0).getDepartment_name());
                }
                U.closeDialog();
                hotServiceList = listBaseModel.results;
                // An empty page only shows a toast. The adapter, the no-data label and page are
                // left unchanged.
                if (hotServiceList.size() > 0) {
                    if (type.equals("onRefresh")) {
                        hotServiceAdapter.onRefreshDataSource(hotServiceList);
                    } else if (type.equals("onLoadMore")) {
                        hotServiceAdapter.addDataSource(hotServiceList);
                    }
                    tv_nodata.setVisibility(View.GONE);
                    refresh_view.setVisibility(View.VISIBLE);
                } else {
                    U.toast(HotServiceActivity.this, "没有更多数据了");
                }
                // Called after both refresh and load-more, with 0 on success and 1 in onError.
                refresh_view.loadmoreFinish(0);
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                // A failed refresh leaves page at 0. Only a failed load-more steps it back.
                if (type.equals("onLoadMore")) page--;
                super.onError(call, response, e);
                U.closeDialog();
                refresh_view.loadmoreFinish(1);
            }
        });

    }
}
