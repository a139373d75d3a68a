/*
 * Shows a paged, expandable list of items for one department. The department id comes from a
 * serialized ContactSortModel in the "data" extra, and initData sends a GET with page, a page_size
 * of 20, department_id and an optional sp_object taken from the "type" extra. Pull-to-refresh
 * resets to page 0 and replaces the adapter contents, while load-more advances the page and
 * appends. The type field tells the shared response callback which of these two actions asked for
 * the data. Tapping a group header toggles it, and tapping a child that has a group_id opens
 * ThirdListActivity for that child.
 */
package com.briverex.hljzwt.homepage.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lzy.okgo.model.HttpParams;
import com.briverex.hljzwt.R;
import com.briverex.hljzwt.base.BaseActivity;
import com.briverex.hljzwt.homepage.adapter.ThemeClassifyELAdapter;
import com.briverex.hljzwt.service.model.ChooseConsluteThingsModel;
import com.briverex.hljzwt.ui.ContactSortModel;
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

@ContentView(R.layout.activity_item_list)
public class ItemListActivity extends BaseActivity {

    private ContactSortModel model;
    private PullableExpandableListView expandableListView;
    private ThemeClassifyELAdapter adapter;
    private PullToRefreshLayout pull;
    /**
     * Holds "onRefresh" for the first load and for refreshes, or "onLoadMore" for paging; the
     * callback reads it to choose between replace and append, and to decide whether to roll the
     * page back.
     */
    private String type = "onRefresh";
    private List<ChooseConsluteThingsModel> listData = new ArrayList<>();
    /**
     * Zero-based page index sent as "page"; it is reset on refresh, incremented before each
     * load-more, and decremented when a load-more fails.
     */
    private int page = 0;
    private String subject_class_name = "";
    /**
     * Taken once from the model and reused by every refresh and load-more request.
     */
    private String department_id = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initViews() {
        setTitle(R.string.title_item_list);
        if (getIntent() != null) {
            // Requires extras that hold a serializable ContactSortModel under "data";
            // department_id is read from it.
            model = (ContactSortModel) getIntent().getExtras().getSerializable("data");
            department_id = model.getDepartment_id();
            // The request is asynchronous, and its callback uses adapter and pull, which are both
            // assigned further down in this method.
            initData(department_id);
        }
        expandableListView = findViewById(R.id.el_department);
        adapter = new ThemeClassifyELAdapter(this, listData);
        expandableListView.setAdapter(adapter);
        initelOnclick();
        pull = findViewById(R.id.refresh_view);
        pull.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                // A refresh starts again from page 0, and the callback replaces the current list.
                page = 0;
                type = "onRefresh";
                initData(department_id);
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                // The page is advanced before the request; onError undoes this if the request
                // fails.
                page++;
                type = "onLoadMore";
                initData(department_id);
            }
        });
    }

    private void initData(String department_id) {
        // Maps the "type" extra to a filter: null or "department" sends no sp_object, "公众" sends
        // 公众, and any other value (for example "企业") sends 企业.
        String typeExtra = getIntent().getStringExtra("type");
        U.showLoadingDialog(ItemListActivity.this);
        HttpParams params = new HttpParams();
        params.put("appkey", "YOUR_APP_KEY");
        params.put("page", page);
        params.put("page_size", "20");
        Log.i("1233", "type****: " + typeExtra);
        if (typeExtra != null) {
            if (!typeExtra.equals("department")) {
                if (typeExtra.equals("公众")) {
                    params.put("sp_object", "公众");
                } else {
                    params.put("sp_object", "企业");
                }
            }
        }
        params.put("department_id", department_id);
        HttpUtil.httpGet("/v2/projects/items", params, new JsonCallback<BaseModel<List<ChooseConsluteThingsModel>>>() {
            @Override
            public void onSuccess(BaseModel<List<ChooseConsluteThingsModel>> listBaseModel, Call call, Response response) {
                U.closeLoadingDialog();
                Log.i("个人办事", "----->" + String.valueOf(listBaseModel.results));
                // A refresh hands the results to onRefreshArray, and a load-more hands them to
                // addArray; listData is pointed at the latest page in both cases.
                if (type.equals("onRefresh")) {
                    listData = listBaseModel.results;
                    adapter.onRefreshArray(listBaseModel.results);
                } else if (type.equals("onLoadMore")) {
                    listData = listBaseModel.results;
                    adapter.addArray(listBaseModel.results);
                }
                // The pull layout is finished with 0 on this success path and with 1 in onError.
                pull.loadmoreFinish(0);
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                // The page is rolled back so the next load-more asks for the same page again; for
                // example, if page 3 fails the index returns to 2 and the next pull requests 3.
                if (type.equals("onLoadMore")) page--;
                super.onError(call, response, e);
                U.closeLoadingDialog();
                ToastUtil.showToast(e.getMessage());
                pull.loadmoreFinish(1);
            }
        });
    }

    private void initelOnclick() {
        //分组项的点击事件
        expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                TextView tv_group_logo = v.findViewById(R.id.tv_group_logo);
                //判断groupPosition这个分组项是否打开
                if (parent.isGroupExpanded(groupPosition)) {
                    parent.collapseGroup(groupPosition);
                    tv_group_logo.setBackgroundResource(R.mipmap.bs_folder_closed);
                } else {
                    parent.expandGroup(groupPosition);
                    tv_group_logo.setBackgroundResource(R.mipmap.bs_folder_opened);
                }
                // Returning true consumes the click, so only the manual collapse or expand above,
                // with its matching folder icon, takes effect.
                return true;
            }
        });
        //分组里的事项（有group_id）打开其下的事项列表
        expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // Assumes that every child the adapter returns is a
                // ChooseConsluteThingsModel.Items.
                ChooseConsluteThingsModel.Items child = (ChooseConsluteThingsModel.Items) adapter.getChild(groupPosition, childPosition);
                // Children without a group_id are ignored; the others are passed whole as "data"
                // to ThirdListActivity.
                if (child.getGroup_id() != null) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("data", child);
                    Intent intent = new Intent(ItemListActivity.this, ThirdListActivity.class);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
                return true;
            }
        });
    }

}
