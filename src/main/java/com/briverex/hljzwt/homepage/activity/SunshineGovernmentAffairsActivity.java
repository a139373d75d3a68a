/*
 * Shows a paged list of laws fetched from the server, above a row of shortcuts that open fixed web
 * pages or other screens. initViews wires the shortcuts, the list adapter and the pull-to-refresh
 * listener, then starts the first fetch. The fields page and type are shared by the refresh
 * listener and the request callback. The listener sets them before calling initData, and the
 * callback reads type to decide whether to replace or append the adapter's rows. A failed
 * load-more rolls page back. Tapping a row opens that law's url in WebviewActivity.
 */
package com.briverex.hljzwt.homepage.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lzy.okgo.model.HttpParams;
import com.briverex.hljzwt.R;
import com.briverex.hljzwt.base.BaseActivity;
import com.briverex.hljzwt.homepage.adapter.LawsAdapter;
import com.briverex.hljzwt.homepage.model.LawsModel;
import com.briverex.hljzwt.service.activity.DepartmentListActivity;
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

@ContentView(R.layout.activity_sunshine_government_affairs)
public class SunshineGovernmentAffairsActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.tv_management_platform)
    private TextView tv_management_platform;//管理平台
    @ViewInject(R.id.tv_public_service)
    private TextView tv_public_service;//公共服务
    @ViewInject(R.id.tv_intermediary_services)
    private TextView tv_intermediary_services;//中介服务
    @ViewInject(R.id.tv_rights_administration)
    private TextView tv_rights_administration;//权力行使
    @ViewInject(R.id.tv_departmental_responsibility)
    private TextView tv_departmental_responsibility;//部门责任
    @ViewInject(R.id.tv_right_process)
    private TextView tv_right_process;//权力流程
    @ViewInject(R.id.search_laws_regulations)
    private Button search_laws_regulations;//搜索法律法规
    @ViewInject(R.id.lv_laws_regulations)
    private PullableListView lv_laws_regulations;
    @ViewInject(R.id.refresh_view)
    private PullToRefreshLayout refresh_view;
    private LawsAdapter lawsAdapter;
    /**
     * Rows asked for in each request, sent as page_size.
     */
    private int pageSize = 20;
    /**
     * Zero-based page index sent with each request. Refresh resets it to 0 and load-more raises it
     * by one. For example, after the first load page is 0, so pulling up requests page 1; if that
     * call fails, page drops back to 0 and the next pull asks for page 1 again.
     */
    private int page = 0;
    /**
     * Holds only the latest response's results; the adapter keeps the accumulated rows that are
     * shown.
     */
    private List<LawsModel> lawsModelList = new ArrayList<>();
    /**
     * Mode of the request in flight. The success callback compares it with exactly "onRefresh" and
     * "onLoadMore", so any other value would leave the adapter untouched.
     */
    private String type = "onRefresh";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initViews() {
        setTitle("阳光政务");
        tv_management_platform.setOnClickListener(this);
        tv_public_service.setOnClickListener(this);
        tv_intermediary_services.setOnClickListener(this);
        tv_rights_administration.setOnClickListener(this);
        tv_departmental_responsibility.setOnClickListener(this);
        tv_right_process.setOnClickListener(this);
        search_laws_regulations.setOnClickListener(this);

        lawsAdapter = new LawsAdapter(this);
        lv_laws_regulations.setAdapter(lawsAdapter);
        lv_laws_regulations.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(SunshineGovernmentAffairsActivity.this, WebviewActivity.class);
                // The adapter item at the tapped position is cast to LawsModel, and its url is
                // handed to the web view screen.
                intent.putExtra("url", ((LawsModel) lawsAdapter.getItem(position)).getUrl());
                startActivity(intent);
            }
        });
        refresh_view.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                // Restarting at page 0 in refresh mode makes the result replace the whole list,
                // not extend it.
                page = 0;
                type = "onRefresh";
                initData();
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                // Asks for the next page; the callback appends these rows to the ones already
                // shown.
                page = page + 1;
                type = "onLoadMore";
                initData();
            }
        });
        // The first load uses the field defaults, page 0 in refresh mode.
        initData();
    }

    /**
     * Builds the GET parameters from the current page and pageSize, so callers must set page and
     * type before calling it.
     */
    private void initData() {
        HttpParams params = new HttpParams();
        params.put("appkey", "YOUR_APP_KEY");
        params.put("page", page);
        params.put("page_size", pageSize);
        HttpUtil.httpGet("/v2/laws/laws", params, new JsonCallback<BaseModel<List<LawsModel>>>() {
            @Override
            public void onSuccess(BaseModel<List<LawsModel>> listBaseModel, Call call, Response response) {
                U.closeDialog();
                lawsModelList = listBaseModel.results;
                // An empty result leaves the adapter as it is and shows a no-more-data toast in
                // either mode; page keeps its incremented value in that case.
                if (lawsModelList.size() > 0) {
                    if (type.equals("onRefresh")) {
                        lawsAdapter.onRefreshDataSource(lawsModelList);
                    } else if (type.equals("onLoadMore")) {
                        lawsAdapter.addDataSource(lawsModelList);
                    }
                } else {
                    U.toast(SunshineGovernmentAffairsActivity.this, "没有更多数据了");
                }
                // Ends the pull indicator with code 0 after every successful response, in refresh
                // mode as well as load-more mode.
                refresh_view.loadmoreFinish(0);
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                // Only a failed load-more undoes the increment, so the same page is asked for
                // again; refresh failures leave page at 0.
                if (type.equals("onLoadMore")) page--;
                super.onError(call, response, e);
                U.closeDialog();
                ToastUtil.showToast(e.getMessage());
                // Code 1 ends the pull indicator as a failure.
                refresh_view.loadmoreFinish(1);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Most shortcuts open a fixed page in WebviewActivity through the "url" extra.
        // Intermediary services and rights administration send the same address. Departmental
        // responsibility opens DepartmentListActivity instead, and search opens SearchLawActivity.
        switch (v.getId()) {
            case R.id.tv_management_platform://管理平台
                Intent intent = new Intent(SunshineGovernmentAffairsActivity.this, WebviewActivity.class);
                intent.putExtra("url", "http://203.0.113.20:8888/hz_ggfw_ml/login.jsp");
                startActivity(intent);
                break;
            case R.id.tv_public_service://公共服务
                intent = new Intent(SunshineGovernmentAffairsActivity.this, WebviewActivity.class);
                intent.putExtra("url", "http://203.0.113.20:8888/hz_ggfw_ml/pubser/pubserindex");
                startActivity(intent);
                break;
            case R.id.tv_intermediary_services://中介服务
                intent = new Intent(SunshineGovernmentAffairsActivity.this, WebviewActivity.class);
                intent.putExtra("url", "http://power.example/NewPowerHome.aspx");
                startActivity(intent);
                break;
            case R.id.tv_rights_administration://权力行使
                intent = new Intent(SunshineGovernmentAffairsActivity.this, WebviewActivity.class);
                intent.putExtra("url", "http://power.example/NewPowerHome.aspx");
                startActivity(intent);
                break;
            case R.id.tv_departmental_responsibility://部门责任
                intent = new Intent(SunshineGovernmentAffairsActivity.this, DepartmentListActivity.class);
                intent.putExtra("JUMP_TO_DEPARTMENT_LIST_KEY", "department_work");
                startActivity(intent);
                break;
            case R.id.tv_right_process://权力流程
                intent = new Intent(SunshineGovernmentAffairsActivity.this, WebviewActivity.class);
                intent.putExtra("url", "http://203.0.113.10:8080/hz_qlqd_root/gs/getCityIndexDate");
                startActivity(intent);
                break;
            case R.id.search_laws_regulations://搜索法律法规
                intent = new Intent(SunshineGovernmentAffairsActivity.this, SearchLawActivity.class);
                startActivity(intent);
                break;
        }
    }
}
