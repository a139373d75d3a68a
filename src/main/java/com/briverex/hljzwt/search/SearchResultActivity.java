/*
 * Shows a paged, expandable list of process groups that match the keyword passed in as the "data"
 * extra, fetched from /v2/projects/items with processName set to that keyword and 15 rows per
 * page. The pull-to-refresh listener sets the shared page and type fields before each getData
 * call. The response callbacks then read type to choose between replacing the rows (refresh) and
 * appending them (load more). Tapping a group toggles it and its folder icon; tapping a child that
 * has a group id opens ThirdListActivity.
 */
package com.briverex.hljzwt.search;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lzy.okgo.model.HttpParams;
import com.briverex.hljzwt.R;
import com.briverex.hljzwt.base.BaseActivity;
import com.briverex.hljzwt.homepage.activity.ThirdListActivity;
import com.briverex.hljzwt.homepage.adapter.ThemeClassifyELAdapter;
import com.briverex.hljzwt.service.model.ChooseConsluteThingsModel;
import com.briverex.hljzwt.ui.PullToRefreshLayout;
import com.briverex.hljzwt.ui.PullableExpandableListView;
import com.briverex.hljzwt.util.ToastUtil;
import com.briverex.hljzwt.util.U;
import com.briverex.hljzwt.util.http_util.HttpUtil;
import com.briverex.hljzwt.util.http_util.callback.BaseModel;
import com.briverex.hljzwt.util.http_util.callback.JsonCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

@ContentView(R.layout.activity_search_detail)
public class SearchResultActivity extends BaseActivity {

    @ViewInject(R.id.puallableExpandableListView)
    private PullableExpandableListView listView;//可下拉表格ExpandableListView控件

    @ViewInject(R.id.refresh_view)
    private PullToRefreshLayout pull;//刷新控件

    @ViewInject(R.id.emptyView)
    private View emptyView;

    private ThemeClassifyELAdapter adapter;

    /**
     * Zero-based index of the last requested page: refresh resets it to 0, load more adds 1, and a
     * failed load more takes that 1 back.
     */
    private int page = 0;//页数
    /**
     * Kind of request in flight, "onRefresh" or "onLoadMore"; the callbacks read it, so it must be
     * set before getData is called.
     */
    private String type = "onRefresh";

    private List<ChooseConsluteThingsModel> listModel = new ArrayList<>();

    private String keyWords = "";//搜索的关键字

    @Override
    public void initViews() {
        setTitle("搜索结果");
        if (getIntent() != null) {
            // Stays the empty string when there is no intent, and then getData sends no request.
            keyWords = getIntent().getStringExtra("data");
        }
        getData(page, 15, pull);//page=0,pageSize=15
        // The adapter starts with listModel, which is empty here; rows are passed in later through
        // onRefreshArray and addArray.
        adapter = new ThemeClassifyELAdapter(this, listModel);
        listView.setAdapter(adapter);

        initelOnclick();//列表点击

        pull.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                page = 0;
                type = "onRefresh";
                getData(page, 15, pullToRefreshLayout);//请求下拉刷新数据
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                // Example: after the first page (0), each pull-up asks for page 1, then 2, and so
                // on, each with page_size 15.
                page += 1;
                type = "onLoadMore";
                getData(page, 15, pullToRefreshLayout);//请求上拉加载数据
            }
        });

    }

    /**
     * 显示网络请求数据
     */
    private void getData(int page, int pageSize, final PullToRefreshLayout pullToRefreshLayout) {
        HttpParams params = new HttpParams();
        params.put("appkey", "YOUR_APP_KEY");
        params.put("access_token", U.access_token);
        params.put("processName", keyWords);
        params.put("page", page);
        params.put("page_size", pageSize);
        U.showLoadingDialog(this);

        // An empty keyword sends no request and only shows a toast.
        if (!keyWords.equals("")) {
            HttpUtil.httpGet("/v2/projects/items", params, new JsonCallback<BaseModel<List<ChooseConsluteThingsModel>>>() {
                @Override
                public void onError(Call call, Response response, Exception e) {
                    super.onError(call, response, e);
                    U.closeLoadingDialog();
                    // A failed load-more keeps the rows already shown and steps the page back, so
                    // the next pull asks for it again; any other failure swaps the list for the
                    // empty view.
                    if (!type.equals("onLoadMore")) {
                        emptyView.setVisibility(View.VISIBLE);
                        listView.setVisibility(View.GONE);
                    } else {
                        // The getData parameter named page hides the field, so the field is
                        // reached through SearchResultActivity.this.
                        SearchResultActivity.this.page--;
                    }
                    // The pull is reported finished with 1 on failure against 0 on success, for
                    // both refresh and load more.
                    pullToRefreshLayout.loadmoreFinish(1);
                }

                @Override
                public void onSuccess(BaseModel<List<ChooseConsluteThingsModel>> listBaseModel, Call call, Response response) {

                    // On refresh, zero groups puts the empty view in place of the list. Otherwise
                    // the list is shown again, which undoes an earlier empty or error state.
                    if (type.equals("onRefresh")) {
                        if (listBaseModel.results.size() == 0) {
                            emptyView.setVisibility(View.VISIBLE);
                            listView.setVisibility(View.GONE);
                        } else {
                            emptyView.setVisibility(View.GONE);
                            listView.setVisibility(View.VISIBLE);
                        }
                        // listModel is the list the adapter shows (load-more appends to it), read by
                        // the child click.
                        listModel = listBaseModel.results;
                        adapter.onRefreshArray(listModel);
                    } else if (type.equals("onLoadMore")) {
                        // Load more only appends; an empty page adds nothing and leaves the views
                        // as they are.
                        adapter.addArray(listBaseModel.results);
                    }
                    U.closeLoadingDialog();
                    pullToRefreshLayout.loadmoreFinish(0);
                }
            });
        } else {
            ToastUtil.showToast("搜索关键字不可为空");
        }
    }

    /**
     * 分类列表点击
     */
    private void initelOnclick() {
        //分组点击右侧箭头的切换图标和展开关闭功能
        listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // The folder icon is the background of a TextView in the group row, so it is
                // swapped by hand here, in step with the expand or collapse call.
                TextView tv_group_logo = (TextView) v.findViewById(R.id.tv_group_logo);
                if (parent.isGroupExpanded(groupPosition)) {
                    parent.collapseGroup(groupPosition);//收起组文件夹
                    tv_group_logo.setBackgroundResource(R.mipmap.bs_folder_closed);//改变文件夹的图标放在设置TextView的背景图
                } else {
                    parent.expandGroup(groupPosition);//展开组文件夹
                    tv_group_logo.setBackgroundResource(R.mipmap.bs_folder_opened);//改变文件夹的图标放在设置TextView的背景图
                }
                return true;//用来拦截item的默认点击事件
            }
        });

        //分组中子项点击：有子项内容跳转至ThirdListActivity界面；group_id为null表示没有子项内容
        listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                if (listModel.get(groupPosition).getItems().get(childPosition).getGroup_id() != null) {
                    Bundle bundle = new Bundle();
                    // The chosen child model is passed on whole, as a Serializable under "data".
                    bundle.putSerializable("data", listModel.get(groupPosition).getItems().get(childPosition));
                    Intent intent = new Intent(SearchResultActivity.this, ThirdListActivity.class);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
                // Returning true marks the click as handled whether or not a screen was opened.
                return true;
            }
        });
    }
}
