/*
 * Shows a paged, pull-to-refresh list of announcements fetched over HTTP, and opens a tapped
 * item's URL in WebviewActivity. Pull-down, pull-up and tapping the empty-state text each set the
 * shared page index and type string and then call initData. When the response arrives, the
 * callback reads type to decide whether to replace the rows or append to them, and whether to show
 * the empty-state text. Requests ask for pages of twenty, counting from zero.
 */
package com.briverex.hljzwt.homepage.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lzy.okgo.model.HttpParams;
import com.briverex.hljzwt.R;
import com.briverex.hljzwt.base.BaseActivity;
import com.briverex.hljzwt.homepage.adapter.AnnouncementAdapter;
import com.briverex.hljzwt.homepage.model.AnnouncementModel;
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
 * 功    能：公告信息页面
 */

@ContentView(R.layout.activity_announcement_information)
public class AnnouncementInformationActivity extends BaseActivity {

    @ViewInject(R.id.lv_announcement)
    private PullableListView lv_announcement;

    @ViewInject(R.id.tv_nodata)
    private TextView tv_nodata;

    /**
     * Rows asked for per request, sent as page_size.
     */
    private int pageSize = 20;

    /**
     * Zero-based page index that is reset on refresh and raised by one on each load-more, so a
     * refresh followed by two load-mores requests pages 0, 1 and 2.
     */
    private int page = 0;

    /**
     * Replaced by each response's results rather than grown; the rows on screen are whatever has
     * been handed to the adapter.
     */
    private List<AnnouncementModel> announcementList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private AnnouncementAdapter announcementAdapter;

    @ViewInject(R.id.refresh_view)
    private PullToRefreshLayout refresh_view;

    //刷新模式
    private String type = "onRefresh";

    @Override
    public void initViews() {
        announcementAdapter = new AnnouncementAdapter(this);
        setTitle("公告信息");

        // Tapping the empty-state text retries from the first page, exactly like a pull-down
        // refresh.
        tv_nodata.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                page = 0;
                type = "onRefresh";
                initData();
            }
        });

        lv_announcement.setAdapter(announcementAdapter);
        // Passes the tapped row's URL to WebviewActivity under the key url; the cast expects the
        // adapter to hold AnnouncementModel items.
        lv_announcement.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(AnnouncementInformationActivity.this, WebviewActivity.class);
                intent.putExtra("url", ((AnnouncementModel) announcementAdapter.getItem(position)).getUrl());
                startActivity(intent);
            }
        });

        refresh_view.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                page = 0;
                type = "onRefresh";
                initData();
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                // Moves to the next page and marks the request as an append, so after page 0 this
                // fetches page 1.
                page = page + 1;
                type = "onLoadMore";
                initData();
            }
        });

        // Loads the first page when the screen is built, in refresh mode because type starts as
        // onRefresh.
        initData();

    }

    /**
     * Sends the current page and page size; page and type are read again inside the callback, so
     * the response is handled by the mode set most recently.
     */
    private void initData() {

        HttpParams httpParams = new HttpParams();
        httpParams.put("appkey", "YOUR_APP_KEY");
        httpParams.put("page", page);
        httpParams.put("page_size", pageSize);

        HttpUtil.httpGet("/v2/extra/announcements", httpParams,
                new JsonCallback<BaseModel<List<AnnouncementModel>>>() {

                    @Override
                    public void onSuccess(BaseModel<List<AnnouncementModel>> listBaseModel, Call call, Response response) {
                        // Closes any loading dialog before the list is updated.
                        U.closeDialog();
                        announcementList = listBaseModel.results;

                        // A non-empty page either replaces the rows on refresh or is appended on
                        // load-more, and the list is shown in place of the empty-state text.
                        if (announcementList.size() > 0) {
                            if (type.equals("onRefresh")) {
                                announcementAdapter.onRefreshDataSource(announcementList);
                            } else if (type.equals("onLoadMore")) {
                                announcementAdapter.addDataSource(announcementList);
                            }

                            tv_nodata.setVisibility(View.GONE);
                            refresh_view.setVisibility(View.VISIBLE);

                        } else {
                            // only an empty first page hides the rows; an empty load-more keeps them
                            if (type.equals("onRefresh")) {
                                tv_nodata.setVisibility(View.VISIBLE);
                                refresh_view.setVisibility(View.GONE);
                            }
                            // Every empty response, first page or later, shows the no-more-data
                            // toast.
                            U.toast(AnnouncementInformationActivity.this, "没有更多数据了");
                        }
                        // Ends the pull layout's loading state on every success, whether or not
                        // rows came back.
                        refresh_view.loadmoreFinish(0);
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        // A failed load-more steps the page index back, so the next pull asks for
                        // the same page again.
                        if (type.equals("onLoadMore")) page--;
                        super.onError(call, response, e);
                        U.closeDialog();
                        // Ends the pull layout's loading state, passing 1 where the success path
                        // passes 0.
                        refresh_view.loadmoreFinish(1);
                    }
                });


    }
}
