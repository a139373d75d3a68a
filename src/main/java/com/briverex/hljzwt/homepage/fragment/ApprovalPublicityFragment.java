/*
 * Shows a paged, pull-to-refresh list of approval publicity records, filtered by the status chosen
 * in a four-button radio group. Every load goes through getData, which sends page, page_size and
 * insState to /v2/projects/publicity. Its callback then replaces or extends the adapter's rows,
 * depending on the shared type field. Switching tabs or pulling down resets page to 0 with type
 * "onRefresh", and pulling up advances the page with type "onLoadMore". The search button hands
 * the current status to SearchPublicityActivity.
 */
package com.briverex.hljzwt.homepage.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.lzy.okgo.model.HttpParams;
import com.briverex.hljzwt.R;
import com.briverex.hljzwt.homepage.activity.SearchPublicityActivity;
import com.briverex.hljzwt.homepage.adapter.ApprovalPublicityAdapter;
import com.briverex.hljzwt.homepage.model.ApprovalPublicityModel;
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

public class ApprovalPublicityFragment extends Fragment implements RadioGroup.OnCheckedChangeListener {
    /**
     * Cached across onCreateView calls, so a recreated fragment view reuses the same hierarchy and
     * rows without inflating or loading again.
     */
    View view;
    private RadioGroup radiogroup;
    private RadioButton rb_ratify;
    private RadioButton rb_not_ratify;
    private RadioButton rb_publicity;
    private RadioButton rb_undone;
    private ImageButton imgbt_search;
    private PullToRefreshLayout pull;
    private PullableListView listView;
    private ApprovalPublicityAdapter adapter;

    /**
     * Each request asks for up to 15 rows, and pages are counted from 0.
     */
    private int pageSize = 15;
    private int page = 0;
    private List<ApprovalPublicityModel> listModel = new ArrayList<>();
    /**
     * Set before each getData call. The callback reads it when the response arrives to decide
     * whether to replace or append.
     */
    private String type = "onRefresh";
    /**
     * Sent as insState and set by the tabs to one of four status strings. The first load uses 批准,
     * matching the tab checked in initViews.
     */
    private String insState = "批准";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_approval_publicity, container, false);
            initViews();
        }
        return view;
    }

    private void initViews() {
        radiogroup = view.findViewById(R.id.radiogroup);
        rb_ratify = view.findViewById(R.id.rb_ratify);
        // Checked before the check-change listener is attached, so no onCheckedChanged fires here.
        // The explicit getData below makes the first load instead.
        rb_ratify.setChecked(true);
        rb_not_ratify = view.findViewById(R.id.rb_not_ratify);
        rb_publicity = view.findViewById(R.id.rb_publicity);
        rb_undone = view.findViewById(R.id.rb_undone);
        imgbt_search = view.findViewById(R.id.imgbt_search);
        // Built over the still-empty listModel, which the first successful response fills through
        // onRefreshDataSource.
        adapter = new ApprovalPublicityAdapter(getContext(), listModel);
        listView = view.findViewById(R.id.puallableListView);
        pull = view.findViewById(R.id.refresh_view);

        radiogroup.setOnCheckedChangeListener(this);

        // Requests page 0 of the default status and reports the finish to the pull layout.
        getData(page, pageSize, pull);
        listView.setAdapter(adapter);

        pull.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                page = 0;
                type = "onRefresh";
                getData(page, pageSize, pullToRefreshLayout);
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                // The page advances before the response arrives; a failed load-more steps it back.
                page = page + 1;
                type = "onLoadMore";
                getData(page, pageSize, pullToRefreshLayout);
            }
        });

        imgbt_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), SearchPublicityActivity.class);
                // The "publicity" extra names the kind of filter, and "parameter" carries its
                // current value, here the selected status string.
                intent.putExtra("publicity","insState");
                intent.putExtra("parameter",insState);
                startActivity(intent);
            }
        });

    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Every tab sets its status, then restarts at page 0 in refresh mode, so the callback
        // replaces the rows instead of appending to those of the previous status.
        switch (checkedId) {
            case R.id.rb_ratify:
                insState = "批准";
                page = 0;
                type = "onRefresh";
                getData(page, pageSize, pull);
                break;
            case R.id.rb_not_ratify:
                insState = "不予批准";
                page = 0;
                type = "onRefresh";
                getData(page, pageSize, pull);
                break;
            case R.id.rb_publicity:
                insState = "公示中";
                page = 0;
                type = "onRefresh";
                getData(page, pageSize, pull);
                break;
            case R.id.rb_undone:
                insState = "已撤销";
                page = 0;
                type = "onRefresh";
                getData(page, pageSize, pull);
                break;
            default:
                break;
        }
    }

    /**
     * The page and pageSize parameters shadow the fields. insState is read from the field when the
     * request is built, while type is read only later, inside the callbacks.
     */
    private void getData(int page, int pageSize, final PullToRefreshLayout pullToRefreshLayout) {
        final HttpParams params = new HttpParams();
        params.put("appkey", "YOUR_APP_KEY");
        params.put("page", page);
        params.put("page_size", pageSize);
        params.put("insState", insState);

        // Called before every request. Both callbacks call U.closeDialog, so success and error
        // each pair with it.
        U.showLoadingDialog(getContext());
        HttpUtil.httpGet("/v2/projects/publicity", params, new JsonCallback<BaseModel<List<ApprovalPublicityModel>>>() {
            @Override
            public void onSuccess(BaseModel<List<ApprovalPublicityModel>> listBaseModel, Call call, Response response) {
                U.closeDialog();
                // A type other than the two known values updates no rows but still finishes the
                // pull.
                if (type.equals("onRefresh")) {
                    adapter.onRefreshDataSource(listBaseModel.results);
                } else if (type.equals("onLoadMore")) {
                    adapter.addDataSource(listBaseModel.results);
                }
                // Passes 0 after success, while onError passes 1.
                pullToRefreshLayout.loadmoreFinish(0);
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                U.closeDialog();
                // Undoes the page advance made in onLoadMore, so the next pull-up retries the same
                // page. For example, a pull-up from page 2 requests page 3, and a failure sets
                // page back to 2.
                if (type.equals("onLoadMore")) ApprovalPublicityFragment.this.page--;
                pullToRefreshLayout.loadmoreFinish(1);
            }
        });
    }
}
