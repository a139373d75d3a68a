/*
 * Shows the user's declarations as a paged, pull-to-refresh list, filtered by one of eight status
 * tabs. A tab tap stores its status text in state, highlights that tab and reloads from page 0.
 * Pulling down refreshes, and pulling up loads the next page. Adapter callbacks and any returning
 * activity result also reload. Every load goes through getData, which sends the page, the page
 * size, the access token and any status to /v2/personal/items. Guided by the shared type field,
 * the response then replaces the adapter's rows or is appended to them.
 */
package com.briverex.hljzwt.mydeclare.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lzy.okgo.model.HttpParams;
import com.briverex.hljzwt.R;
import com.briverex.hljzwt.mydeclare.adapter.MyDeclareListAdapter;
import com.briverex.hljzwt.mydeclare.model.MyDeclareListModel;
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
 * 我的申报列表Fragment
 */
public class MyDeclareFragment extends Fragment implements View.OnClickListener {
    private MyDeclareListAdapter adapter;
    /**
     * Tells the shared callback in getData whether a response replaces the rows ("onRefresh") or
     * is appended ("onLoadMore"). It is set just before each request, and the callback reads it on
     * arrival, so a response is handled in the mode of the latest request started.
     */
    private String type = "onRefresh";
    private List<MyDeclareListModel> listModel = new ArrayList<>();
    /**
     * Status text sent as insState. The empty string stands for all statuses, and then the
     * parameter is left out.
     */
    private String state = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_declare, container, false);
        initView(view);
        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Loads only when the page becomes visible and the list is already shown. A page shown
        // before its view exists is loaded by onActivityCreated, which sees the hint set here, so
        // each path covers the other's case.
        if (isVisibleToUser && listView != null && listView.getVisibility() == View.VISIBLE) {
            initData();
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // listView is already set here, because onCreateView runs before onActivityCreated.
        if (getUserVisibleHint() && listView.getVisibility() == View.VISIBLE) {
            initData();
        }
        super.onActivityCreated(savedInstanceState);
    }

    private void initData() {
        // Clicking the first tab goes through onClick, so the first load also resets the filter,
        // clears the rows and sets the highlight.
        textViews.get(0).performClick();
    }

    private View emptyView;
    private TextView title;
    private ImageView iv_back;
    private PullableListView listView;
    private PullToRefreshLayout pull;
    private TextView tv_all, tv_alter, tv_unsubmit, tv_under_check, tv_under_pay, tv_doing, tv_refuse, tv_pass;

    public void initView(View view) {
        adapter = new MyDeclareListAdapter(MyDeclareFragment.this, listModel, state);
        emptyView = view.findViewById(R.id.emptyView);
        title = (TextView) view.findViewById(R.id.comm_head_title);
        iv_back = (ImageView) view.findViewById(R.id.head_back_iv);
        listView = (PullableListView) view.findViewById(R.id.puallableListView);
        pull = (PullToRefreshLayout) view.findViewById(R.id.refresh_view);
        tv_all = (TextView) view.findViewById(R.id.tv_all);
        tv_alter = (TextView) view.findViewById(R.id.tv_alter);
        tv_unsubmit = (TextView) view.findViewById(R.id.tv_unsubmit);
        tv_under_check = (TextView) view.findViewById(R.id.tv_under_check);
        tv_under_pay = (TextView) view.findViewById(R.id.tv_under_pay);
        tv_doing = (TextView) view.findViewById(R.id.tv_doing);
        tv_refuse = (TextView) view.findViewById(R.id.tv_refuse);
        tv_pass = (TextView) view.findViewById(R.id.tv_pass);

        iv_back.setVisibility(View.GONE);
        // The order of these additions fixes the indexes: index 0 must stay tv_all, because
        // initData clicks index 0.
        textViews.add(tv_all);
        textViews.add(tv_alter);
        textViews.add(tv_unsubmit);
        textViews.add(tv_under_check);
        textViews.add(tv_under_pay);
        textViews.add(tv_doing);
        textViews.add(tv_refuse);
        textViews.add(tv_pass);
        for (int j = 0; j < textViews.size(); j++) {
            textViews.get(j).setOnClickListener(this);
        }
        title.setText(R.string.my_declare_title);
        listView.setAdapter(adapter);
        pull.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                // A refresh always starts again from page 0, whatever was loaded before.
                page = 0;
                type = "onRefresh";
                getData(page, 15, pullToRefreshLayout);
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                // page is advanced before the request, so the next load asks for the following
                // page. A failed load-more steps it back in onError.
                page++;
                type = "onLoadMore";
                getData(page, 15, pullToRefreshLayout);
            }
        });
        adapter.setOnApplyRevertListener(new MyDeclareListAdapter.OnApplyRevertListener() {
            @Override
            public void onApplyRevert() {
                // Reloads from the first page, so the changed row shows once with its new state.
                refreshData();
            }
        });

        // 刷新申报列表
        adapter.setOnSuccessListener(new MyDeclareListAdapter.OnSuccessListener() {
            @Override
            public void OnSuccess() {
                refreshData();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        refreshData();
    }

    /**
     * Page index of the latest request. Refreshes and tab taps reset it to 0, load-more raises it,
     * and a failed load-more lowers it again.
     */
    private int page = 0;

    // 已申报中获取数据
    private void refreshData() {
        // Passes the pull field, so reloads that do not start from a gesture still get a layout
        // whose loadmoreFinish the callback can call.
        page = 0;
        type = "onRefresh";
        getData(page, 15, pull);
    }

    /**
     * page and pageSize are sent as given; every call here passes a page size of 15.
     */
    private void getData(int page, int pageSize, final PullToRefreshLayout pullToRefreshLayout) {
        HttpParams params = new HttpParams();

        params.put("appkey", "YOUR_APP_KEY");
        params.put("page", page);
        params.put("access_token", U.access_token);
        params.put("page_size", pageSize);

        // 指定状态查询数据
        if (!state.equals("")) {
            params.put("insState", state);
        }

        // Without a login nothing is sent, and a running pull is ended as failed.
        if (!U.isLogin()) {
            pullToRefreshLayout.loadmoreFinish(1);
            return;
        }
        HttpUtil.httpGet("/v2/personal/items", params, new JsonCallback<BaseModel<List<MyDeclareListModel>>>() {
            @Override
            public void onSuccess(BaseModel<List<MyDeclareListModel>> listBaseModel, Call call, Response response) {
                // A refresh with no results shows the empty view and leaves the adapter's old rows
                // untouched behind it. An empty load-more appends nothing and keeps the list as it
                // is.
                if (type.equals("onRefresh")) {
                    if (listBaseModel.results.size() == 0) {
                        emptyView.setVisibility(View.VISIBLE);
                        listView.setVisibility(View.GONE);
                    } else {
                        emptyView.setVisibility(View.GONE);
                        listView.setVisibility(View.VISIBLE);
                        adapter.onRefreshDataSource(listBaseModel.results);
                    }
                } else if (type.equals("onLoadMore")) {
                    adapter.addDataSource(listBaseModel.results);
                }
                // Code 0 ends the pull as succeeded in either mode; the login check and onError
                // pass 1.
                pullToRefreshLayout.loadmoreFinish(0);
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                pullToRefreshLayout.loadmoreFinish(1);
                // A failed refresh hides the list behind the empty view. A failed load-more keeps
                // what is already shown and steps the page back, so the next load asks for it again.
                if (!type.equals("onLoadMore")) {
                    emptyView.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                } else {
                    // The field is named in full because getData's parameter of the same name
                    // hides it here.
                    MyDeclareFragment.this.page--;
                }
            }
        });
    }

    /**
     * Tab views in display order. The list is created with the fragment, and initView fills it
     * before any click can reach onClick.
     */
    private List<TextView> textViews = new ArrayList<>();

    @Override
    public void onClick(View view) {
        // Each tab sets its status, clears listModel, highlights itself and reloads from page 0.
        // For example, tapping tv_refuse sends page=0, page_size=15 and insState=不予批准.
        switch (view.getId()) {
            case R.id.tv_all:
                state = "";
                listModel.clear();
                setTextColor(view.getId());
                refreshData();
                break;
            case R.id.tv_alter:
                state = "补正";
                listModel.clear();
                setTextColor(view.getId());
                refreshData();
                break;
            case R.id.tv_unsubmit:
                state = "未提交";
                listModel.clear();
                setTextColor(view.getId());
                refreshData();
                break;
            case R.id.tv_under_check:
                state = "待审核";
                listModel.clear();
                setTextColor(view.getId());
                refreshData();
                break;
            case R.id.tv_under_pay:
                state = "收费";
                listModel.clear();
                setTextColor(view.getId());
                refreshData();
                break;
            case R.id.tv_doing:
                state = "正在办理";
                listModel.clear();
                setTextColor(view.getId());
                refreshData();
                break;
            case R.id.tv_refuse:
                state = "不予批准";
                listModel.clear();
                setTextColor(view.getId());
                refreshData();
                break;
            case R.id.tv_pass:
                state = "批准";
                listModel.clear();
                setTextColor(view.getId());
                refreshData();
                break;
            default:
                break;
        }
    }

    /**
     * Gives the tab with a matching id colorPrimary and every other tab textcolor, so after a tap
     * only the tapped tab stands out.
     */
    public void setTextColor(int id) {
        for (int i = 0; i < textViews.size(); i++) {
            if (id == textViews.get(i).getId()) {
                textViews.get(i).setTextColor(getResources().getColor(R.color.colorPrimary));
            } else {
                textViews.get(i).setTextColor(getResources().getColor(R.color.textcolor));
            }
        }
    }
}
