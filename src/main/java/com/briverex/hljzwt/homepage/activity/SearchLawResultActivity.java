/*
 * Shows a paged list of law records fetched from "/v2/laws/laws", filtered by the title and symbol
 * extras of the launching intent. onCreate reads those extras and calls initViews. initViews wires
 * the back button, the adapter, the pull-to-refresh listener and the no-data label, then makes the
 * first request. Each trigger sets page and type before calling initData. The response callback
 * reads type to decide whether the returned rows replace or extend what the adapter shows.
 */
package com.briverex.hljzwt.homepage.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lzy.okgo.model.HttpParams;
import com.briverex.hljzwt.R;
import com.briverex.hljzwt.homepage.adapter.LawsAdapter;
import com.briverex.hljzwt.homepage.model.LawsModel;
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

/*
 * 搜索法律法规结果
 */

public class SearchLawResultActivity extends AppCompatActivity {
    private TextView tv_nodata;
    private PullableListView pull_search_law_result;
    private PullToRefreshLayout refresh_view;
    private Button bt_back;
    private TextView tv_title;
    private LawsAdapter lawsAdapter;
    /**
     * Sent as page_size, so each request asks for at most 20 rows.
     */
    private int pageSize = 20;
    /**
     * Page index sent to the server: 0 on the first load and on every refresh, raised by one on
     * each load-more.
     */
    private int page = 0;
    private String title;
    private String symbol;
    /**
     * Holds only the latest page from the server and is overwritten on each success; the adapter
     * keeps the accumulated rows.
     */
    private List<LawsModel> lawsModelList = new ArrayList<LawsModel>();
    /**
     * Either "onRefresh" or "onLoadMore". The success callback reads it after the response
     * arrives, so it reflects whichever trigger ran last.
     */
    private String type = "onRefresh";
    private String url;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_law_result);
        title = getIntent().getStringExtra("title");
        symbol = getIntent().getStringExtra("symbol");
        url = getIntent().getStringExtra("url");
        initViews();
    }

    private void initViews() {
        tv_nodata = (TextView) findViewById(R.id.tv_nodata);
        pull_search_law_result = (PullableListView) findViewById(R.id.pull_search_law_result);
        refresh_view = (PullToRefreshLayout) findViewById(R.id.refresh_view);
        bt_back = (Button) findViewById(R.id.bt_blue_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("搜索结果");
        bt_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        lawsAdapter = new LawsAdapter(this);
        pull_search_law_result.setAdapter(lawsAdapter);
        refresh_view.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                // Refresh restarts from page 0 and sets the mode so the response replaces the
                // adapter's rows instead of appending.
                page = 0;
                type = "onRefresh";
                initData();
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                // Page advances before the request, so page 2 follows page 1; a failed load-more
                // steps it back in onError.
                page = page + 1;
                type = "onLoadMore";
                initData();
            }
        });
        tv_nodata.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label is shown only after a refresh returned no rows, so tapping it retries
                // as a fresh refresh from page 0.
                page = 0;
                type = "onRefresh";
                initData();
            }
        });
        // First load uses the field defaults, page 0 and mode "onRefresh".
        initData();

    }

    /**
     * 法律法规  网络请求
     */
    private void initData() {
        // The dialog is closed again in both onSuccess and onError.
        U.showLoadingDialog(this);
        HttpParams params = new HttpParams();
        params.put("appkey", "YOUR_APP_KEY");
        params.put("page", page);
        params.put("page_size", pageSize);
        params.put("title", title);
        params.put("symbol", symbol);
        HttpUtil.httpGet("/v2/laws/laws", params, new JsonCallback<BaseModel<List<LawsModel>>>() {
            @Override
            public void onSuccess(BaseModel<List<LawsModel>> baseModel, Call call, Response response) {
                U.closeDialog();
                lawsModelList = baseModel.results;
                // On an empty result, a refresh hides the list and shows the no-data label. An
                // empty load-more changes nothing, so the rows already loaded stay visible.
                if (lawsModelList.size() > 0) {
                    tv_nodata.setVisibility(View.GONE);
                    refresh_view.setVisibility(View.VISIBLE);
                    if (type.equals("onRefresh")) {
                        lawsAdapter.onRefreshDataSource(lawsModelList);
                    } else if (type.equals("onLoadMore")) {
                        lawsAdapter.addDataSource(lawsModelList);
                    }
                } else if (type.equals("onRefresh")) {
                    tv_nodata.setVisibility(View.VISIBLE);
                    refresh_view.setVisibility(View.GONE);
                }
                // Success passes 0 and onError passes 1, so the pull layout's loading state ends
                // whichever action started the request.
                refresh_view.loadmoreFinish(0);

            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                // If a load-more raised page from 2 to 3 and then failed, this returns it to 2,
                // and the next pull asks for page 3 again.
                if (type.equals("onLoadMore")) page--;
                super.onError(call, response, e);
                U.closeDialog();
                refresh_view.loadmoreFinish(1);
            }
        });
    }
}
