/*
 * Shows paged results for one of three publicity searches, chosen by the "publicity" extra:
 * "insState", "sp_object" or "depart_name". onCreate reads the filter extras that fit that kind,
 * and initViews creates the matching adapter. getData builds shared paging parameters, adds
 * kind-specific filters, and sends a GET to the "url" extra with a callback typed for that kind's
 * model. The refresh listener sets page and type before each getData call, and the callbacks read
 * type to replace or append rows. Any other publicity value gets no adapter and sends no request.
 */
package com.briverex.hljzwt.homepage.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lzy.okgo.model.HttpParams;
import com.briverex.hljzwt.R;
import com.briverex.hljzwt.homepage.adapter.ApprovalPublicityAdapter;
import com.briverex.hljzwt.homepage.adapter.DishonesBlacklistAdapter;
import com.briverex.hljzwt.homepage.adapter.PunishPublicityAdapter;
import com.briverex.hljzwt.homepage.model.ApprovalPublicityModel;
import com.briverex.hljzwt.homepage.model.DishonestBlacklistModel;
import com.briverex.hljzwt.homepage.model.PunishPublicityModel;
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

/*
 * 搜索结果
 */

public class SearchResultActivity extends AppCompatActivity {
    private PullableListView listView;
    private Button bt_back;
    private TextView tv_title;
    /**
     * Selects the result kind. It must be non-null, since onCreate calls equals on it directly.
     */
    private String publicity;
    /**
     * Sent under the key named by publicity. The blacklist adapter also receives it, both at
     * construction and on each refresh.
     */
    private String parameter;
    private String url;
    /**
     * The four penalty filters are filled from extras only when publicity is "depart_name";
     * otherwise they keep their empty defaults.
     */
    private String punish_code = "";
    private String punish_obj = "";
    private String start_date = "";
    private String end_date = "";

    /**
     * Sent as page_size, so each page holds at most 20 rows.
     */
    private int pageSize = 20;
    /**
     * Zero-based page index, reset on refresh, incremented before load-more and stepped back when
     * that load-more fails.
     */
    private int page = 0;
    /**
     * Filters for the two approval-style kinds, read from "processName", "appPersonName" and
     * "startTime" when publicity is not "depart_name".
     */
    private String process_name = "";
    private String appPersonName = "";
    private String start_time = "";
    /**
     * Either "onRefresh" or "onLoadMore". The success callbacks read it when the response arrives
     * to decide between replacing and appending rows.
     */
    private String type = "onRefresh";

    /**
     * Only one of the three list/adapter pairs is created per instance, chosen by publicity in
     * initViews. Each list is handed to its adapter's constructor as the initial data.
     */
    private List<ApprovalPublicityModel> approvalPublicityModelList = new ArrayList<ApprovalPublicityModel>();
    private ApprovalPublicityAdapter approvalPublicityAdapter;

    private List<DishonestBlacklistModel> blacklistModels = new ArrayList<DishonestBlacklistModel>();
    private DishonesBlacklistAdapter dishonesBlacklistAdapter;
    private PullToRefreshLayout pull;
    private List<PunishPublicityModel> punishPublicityModels = new ArrayList<PunishPublicityModel>();
    private PunishPublicityAdapter punishPublicityAdapter;
    private TextView tv_wushuju;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_result);
        publicity = getIntent().getStringExtra("publicity");
        parameter = getIntent().getStringExtra("parameter");
        // Only "depart_name" reads the penalty extras. Every other value, including ones getData
        // does not handle, reads the approval-style extras instead.
        if (publicity.equals("depart_name")) {
            punish_code = getIntent().getStringExtra("punish_code");
            punish_obj = getIntent().getStringExtra("punish_obj");
            start_date = getIntent().getStringExtra("start_date");
            end_date = getIntent().getStringExtra("end_date");
        } else {
            process_name = getIntent().getStringExtra("processName");
            appPersonName = getIntent().getStringExtra("appPersonName");
            start_time = getIntent().getStringExtra("startTime");
        }

        url = getIntent().getStringExtra("url");
        initViews();
    }

    private void initViews() {
        tv_wushuju = (TextView) findViewById(R.id.tv_wushuju);
        listView = (PullableListView) findViewById(R.id.pulllv_search_result);
        pull = (PullToRefreshLayout) findViewById(R.id.refresh_view);
        bt_back = (Button) findViewById(R.id.bt_blue_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("搜索结果");
        bt_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The adapter is set once here. Each getData callback writes to the adapter created for
        // the same publicity value, so both branch chains must stay in step.
        if (publicity.equals("insState")) {
            approvalPublicityAdapter = new ApprovalPublicityAdapter(SearchResultActivity.this, approvalPublicityModelList);
            listView.setAdapter(approvalPublicityAdapter);
        } else if (publicity.equals("sp_object")) {
            dishonesBlacklistAdapter = new DishonesBlacklistAdapter(SearchResultActivity.this, blacklistModels, parameter);
            listView.setAdapter(dishonesBlacklistAdapter);
        } else if (publicity.equals("depart_name")) {
            punishPublicityAdapter = new PunishPublicityAdapter(this, punishPublicityModels);
            listView.setAdapter(punishPublicityAdapter);
        }

        pull.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                page = 0;
                type = "onRefresh";
                getData();
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                page = page + 1;
                type = "onLoadMore";
                getData();

            }
        });
        // The first load uses page 0 and mode "onRefresh" from the field defaults.
        getData();
    }

    /**
     * 点击查询按钮 各种请求
     */
    private void getData() {
        HttpParams params = new HttpParams();
        // The paging parameters are common to all kinds; the branches below add only the filters.
        params.put("appkey", "YOUR_APP_KEY");
        params.put("page", page);
        params.put("page_size", pageSize);
        // Each kind sends the "parameter" extra under a key equal to the publicity value itself.
        if (publicity.equals("sp_object")) {
            params.put(publicity, parameter);
            params.put("processName", process_name);
            params.put("appPersonName", appPersonName);
            params.put("startTime", start_time);
        } else if (publicity.equals("insState")) {
            params.put(publicity, parameter);
            params.put("processName", process_name);
            params.put("appPersonName", appPersonName);
            params.put("startTime", start_time);
        } else if (publicity.equals("depart_name")) {
            params.put(publicity, parameter);
            params.put("appkey", "YOUR_APP_KEY");
            Log.i("debug::", "publicity:" + publicity);
            Log.i("debug::", "parameter:" + parameter);
            Log.i("debug::", "punish_code:" + punish_code);
            Log.i("debug::", "punish_obj:" + punish_obj);
            Log.i("debug::", "start_date:" + start_date);
            Log.i("debug::", "end_date:" + end_date);
            params.put("punish_code", punish_code);
            params.put("punish_obj", punish_obj);
            params.put("start_date", start_date);
            params.put("end_date", end_date);
        }
        // The dialog is shown before the request branch, and every handled branch closes it in
        // both onSuccess and onError.
        U.showLoadingDialog(this);
        if (publicity.equals("insState")) {
            HttpUtil.httpGet(url, params, new JsonCallback<BaseModel<List<ApprovalPublicityModel>>>() {
                @Override
                public void onSuccess(BaseModel<List<ApprovalPublicityModel>> listBaseModel, Call call, Response response) {
                    U.closeDialog();
                    // An empty page shows the "no more data" toast for refresh and load-more
                    // alike. The adapter is not cleared, so an empty refresh leaves the earlier
                    // rows in place.
                    if (listBaseModel.results.size() > 0) {
                        if (type.equals("onRefresh")) {
                            approvalPublicityAdapter.onRefreshDataSource(listBaseModel.results);
                        } else if (type.equals("onLoadMore")) {
                            approvalPublicityAdapter.addDataSource(listBaseModel.results);
                        }
                    } else {
                        U.toast(SearchResultActivity.this, "没有更多数据了");
                    }
                    pull.loadmoreFinish(0);

                }

                @Override
                public void onError(Call call, Response response, Exception e) {
                    // Undoes the load-more advance: a failed request for page 4 returns page to 3,
                    // so the next pull asks for 4 again.
                    if (type.equals("onLoadMore")) page--;
                    super.onError(call, response, e);
                    U.closeDialog();
                    // Only this branch shows the exception message as a toast when it fails.
                    ToastUtil.showToast(e.getMessage());
                    pull.loadmoreFinish(1);
                }
            });
        } else if (publicity.equals("sp_object")) {
            HttpUtil.httpGet(url, params, new JsonCallback<BaseModel<List<DishonestBlacklistModel>>>() {
                @Override
                public void onSuccess(BaseModel<List<DishonestBlacklistModel>> listBaseModel, Call call, Response response) {
                    U.closeDialog();
                    if (listBaseModel.results.size() > 0) {
                        // Only the "sp_object" and "depart_name" branches touch tv_wushuju, and
                        // this class only ever hides it. Its visible state can therefore come only
                        // from the layout.
                        tv_wushuju.setVisibility(View.GONE);
                        pull.setVisibility(View.VISIBLE);
                        if (type.equals("onRefresh")) {
                            // Refresh passes parameter to the blacklist adapter together with the
                            // rows; load-more passes the rows alone.
                            dishonesBlacklistAdapter.onRefreshDataSource(listBaseModel.results, parameter);
                        } else if (type.equals("onLoadMore")) {
                            dishonesBlacklistAdapter.addDataSource(listBaseModel.results);
                        }
                    } else {
                        U.toast(SearchResultActivity.this, "没有更多数据了");
                    }
                    // Success passes 0 to end the pull layout's loading state; onError passes 1.
                    pull.loadmoreFinish(0);

                }

                @Override
                public void onError(Call call, Response response, Exception e) {
                    // Steps page back so the failed page is requested again on the next load-more.
                    if (type.equals("onLoadMore")) page--;
                    super.onError(call, response, e);
                    U.closeDialog();
                    pull.loadmoreFinish(1);
                }
            });
        } else if (publicity.equals("depart_name")) {
            Log.i("debug::", "url:" + url);
            HttpUtil.httpGet(url, params, new JsonCallback<BaseModel<List<PunishPublicityModel>>>() {
                @Override
                public void onSuccess(BaseModel<List<PunishPublicityModel>> listBaseModel, Call call, Response response) {
                    U.closeDialog();
                    // Same handling as the blacklist branch: hide tv_wushuju, then replace or
                    // append by mode, with a toast when the page is empty.
                    if (listBaseModel.results.size() > 0) {
                        Log.i("debug::", "data:" + listBaseModel.results.size());
                        tv_wushuju.setVisibility(View.GONE);
                        pull.setVisibility(View.VISIBLE);
                        if (type.equals("onRefresh")) {
                            punishPublicityAdapter.onRefreshDataSource(listBaseModel.results);
                        } else if (type.equals("onLoadMore")) {
                            punishPublicityAdapter.addDataSource(listBaseModel.results);
                        }
                    } else {
                        U.toast(SearchResultActivity.this, "没有更多数据了");
                    }
                    pull.loadmoreFinish(0);
                }

                @Override
                public void onError(Call call, Response response, Exception e) {
                    // Steps page back after a failed load-more so no page is skipped.
                    if (type.equals("onLoadMore")) page--;
                    super.onError(call, response, e);
                    U.closeDialog();
                    pull.loadmoreFinish(1);
                }
            });
        }
    }
}
