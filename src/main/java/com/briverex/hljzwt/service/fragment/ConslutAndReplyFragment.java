/*
 * Shows the user's consultations and replies in a pull-to-refresh list, fetched 15 per page from
 * /v2/serve/consults. The type field records whether the latest request was a refresh or a load
 * more, and the callback in getData reads it to decide between replacing the adapter's data and
 * appending to it. If the user is not logged in, the login screen is opened for a result, and the
 * first load waits until it returns RESULT_OK. Each request shows a loading dialog, and both
 * outcomes close it.
 */
package com.briverex.hljzwt.service.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lzy.okgo.model.HttpParams;
import com.briverex.hljzwt.R;
import com.briverex.hljzwt.mine.activity.LoginActivity;
import com.briverex.hljzwt.service.adapter.ConslutAndReplyListAdapter;
import com.briverex.hljzwt.service.model.ConslutAndReplyModel;
import com.briverex.hljzwt.ui.PullToRefreshLayout;
import com.briverex.hljzwt.ui.PullableListView;
import com.briverex.hljzwt.util.ToastUtil;
import com.briverex.hljzwt.util.U;
import com.briverex.hljzwt.util.http_util.HttpUtil;
import com.briverex.hljzwt.util.http_util.callback.BaseModel;
import com.briverex.hljzwt.util.http_util.callback.JsonCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * service --> 咨询与回复
 */
public class ConslutAndReplyFragment extends Fragment {

    private View emptyView;
    private PullableListView listView;
    private ConslutAndReplyListAdapter adapter;
    private PullToRefreshLayout pull;
    /**
     * Holds either "onRefresh" or "onLoadMore". It is set before each getData call and read in the
     * response callback.
     */
    private String type;
    private int pageCount;
    private int pageSize = 15;
    private int curIndex = 0;
    /**
     * Zero-based page index sent to the server; reset on refresh, increased on load more and
     * stepped back when that fails.
     */
    private int page = 0;


    /**
     * The adapter starts over this empty list. The first successful refresh replaces it with the
     * server's result list, and later pages are appended there.
     */
    private List<ConslutAndReplyModel> listModel = new ArrayList<>();

    public ConslutAndReplyFragment() {
        // Starting as "onRefresh" makes the first load, and the load after login, replace the list
        // instead of appending.
        type = "onRefresh";
    }

    public static ConslutAndReplyFragment instance() {
        return new ConslutAndReplyFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_conslut_and_reply, null);
        initViews(view);
        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a login that returns RESULT_OK triggers a load. On first entry page is still 0 and
        // type is still "onRefresh". A cancelled login sends no request and leaves the list empty.
        if (resultCode == Activity.RESULT_OK) {
            getData(page, 15, pull);
        }
    }

    private void initViews(View view) {

        adapter = new ConslutAndReplyListAdapter(getContext(), listModel);
        listView = (PullableListView) view.findViewById(R.id.puallableListView);
        pull = (PullToRefreshLayout) view.findViewById(R.id.refresh_view);
        emptyView = view.findViewById(R.id.emptyView);
        // With no login, a hint toast is shown and LoginActivity is started with request code 0;
        // onActivityResult picks up the answer.
        if (U.isLogin()) {
            getData(page, 15, pull);
        } else {
            ToastUtil.showToast(R.string.service_et_hint4);
            startActivityForResult(new Intent(getContext(), LoginActivity.class), 0);
        }
        // The request above completes asynchronously, so the adapter is attached before any
        // results reach it.
        listView.setAdapter(adapter);
        pull.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                // A pull-down starts again from page 0 and replaces all rows.
                page = 0;
                type = "onRefresh";
                getData(page, 15, pullToRefreshLayout);
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                // Load more advances the page before the request. For example, after a refresh,
                // two load mores ask for page 1 and then page 2, each with page_size 15.
                page += 1;
                type = "onLoadMore";
                getData(page, 15, pullToRefreshLayout);
            }
        });

    }

    /**
     * The page and pageSize parameters shadow the fields. The error path therefore changes the
     * field through ConslutAndReplyFragment.this.page.
     */
    private void getData(int page, int pageSize, final PullToRefreshLayout pullToRefreshLayout) {
        HttpParams params = new HttpParams();
        params.put("appkey", "YOUR_APP_KEY");
        params.put("page", page);
        params.put("page_size", pageSize);
        U.showLoadingDialog(getContext());
        HttpUtil.httpGet("/v2/serve/consults", params, new JsonCallback<BaseModel<List<ConslutAndReplyModel>>>() {
            @Override
            public void onSuccess(BaseModel<List<ConslutAndReplyModel>> listBaseModel, Call call, Response response) {
                U.closeDialog();
                if (type.equals("onRefresh")) {
                    // On a refresh, an empty result swaps in the empty view and a non-empty one
                    // shows the list. results must be non-null here.
                    if (listBaseModel.results.size() == 0) {
                        emptyView.setVisibility(View.VISIBLE);
                        listView.setVisibility(View.GONE);
                    } else {
                        emptyView.setVisibility(View.GONE);
                        listView.setVisibility(View.VISIBLE);
                    }
                    adapter.onRefreshDataSource(listBaseModel.results);
                } else if (type.equals("onLoadMore")) {
                    // Appending leaves the empty-view state as the last refresh set it.
                    adapter.addDataSource(listBaseModel.results);
                }
                // This ends the pull indicator for both refresh and load more; success passes 0
                // and the error path passes 1.
                pullToRefreshLayout.loadmoreFinish(0);
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                U.closeDialog();
                // A failed load more keeps the rows already shown and steps the page back, so the
                // next pull asks for it again; any other failure swaps in the empty view.
                if (!type.equals("onLoadMore")) {
                    emptyView.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                } else {
                    ConslutAndReplyFragment.this.page--;
                }
                pullToRefreshLayout.loadmoreFinish(1);
            }
        });
    }

}
