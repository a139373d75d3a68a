/*
 * Shows a paged list of administrative penalty notices for one of two departments, picked with a
 * radio group. Every load goes through getData, which sends the page number, the page size and the
 * current department name to the punish_publicity endpoint. The reply either replaces the
 * adapter's rows or is added after them, depending on the type field. Refresh, load-more and a
 * department switch share the page, type and depart_name fields, so each sets them before calling
 * getData.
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
import com.briverex.hljzwt.homepage.activity.SearchPunishPublicityActivity;
import com.briverex.hljzwt.homepage.adapter.PunishPublicityAdapter;
import com.briverex.hljzwt.homepage.model.PunishPublicityModel;
import com.briverex.hljzwt.ui.PullToRefreshLayout;
import com.briverex.hljzwt.ui.PullableListView;
import com.briverex.hljzwt.util.http_util.HttpUtil;
import com.briverex.hljzwt.util.http_util.callback.BaseModel;
import com.briverex.hljzwt.util.http_util.callback.JsonCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 行政处罚公示
 */

public class PunishPublicityFragment extends Fragment implements RadioGroup.OnCheckedChangeListener {
    View view;
    private RadioGroup radiogroup;
    private RadioButton rb_trade_and_industry_bureau, rb_food_and_drug_administration;
    private PullableListView listView;
    private PunishPublicityAdapter adapter;
    private PullToRefreshLayout pull;
    private ImageButton imgbt_search;
    private int pageSize = 15;
    /**
     * Zero-based page index sent to the server; refresh and department switches reset it to 0.
     */
    private int page = 0;
    private List<PunishPublicityModel> listModel = new ArrayList<>();
    /**
     * Chooses between replacing and appending rows, and is read when the reply arrives, not when
     * the request was sent.
     */
    private String type = "onRefresh";
    private String depart_name = "工商局";//食药监局  或者工商局

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The view is inflated and wired only on the first call; later calls return the kept view,
        // so the first request runs once per fragment instance.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_punish_publicity, container, false);
            initViews();
        }
        return view;
    }

    private void initViews() {
        radiogroup = (RadioGroup) view.findViewById(R.id.radiogroup);
        rb_trade_and_industry_bureau = (RadioButton) view.findViewById(R.id.rb_trade_and_industry_bureau);
        // The button is checked before the listener is attached, so no onCheckedChanged fires here
        // and the first load comes only from the getData call below.
        rb_trade_and_industry_bureau.setChecked(true);
        rb_food_and_drug_administration = (RadioButton) view.findViewById(R.id.rb_food_and_drug_administration);
        imgbt_search = (ImageButton) view.findViewById(R.id.imgbt_search);
        adapter = new PunishPublicityAdapter(getContext(), listModel);
        listView = (PullableListView) view.findViewById(R.id.puallableListView);
        pull = (PullToRefreshLayout) view.findViewById(R.id.refresh_view);
        radiogroup.setOnCheckedChangeListener(this);
        // Field defaults give page 0 and type onRefresh, so this first reply replaces the empty
        // list.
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
                // The page number advances before the request is sent. Page 0 is the first page,
                // so the second load-more asks for page 2. A failed load-more steps it back.
                page = page + 1;
                type = "onLoadMore";
                getData(page, pageSize, pullToRefreshLayout);
            }
        });
        imgbt_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), SearchPunishPublicityActivity.class);
                // The search screen gets the field name under publicity and its value under
                // parameter, so it can filter by the department picked here.
                intent.putExtra("publicity", "depart_name");
                intent.putExtra("parameter", depart_name);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Both cases restart paging for the new department and refresh through the fragment's own
        // pull layout.
        switch (checkedId) {
            case R.id.rb_trade_and_industry_bureau:
                depart_name = "工商局";
                page = 0;
                type = "onRefresh";
                getData(page, pageSize, pull);
                break;
            case R.id.rb_food_and_drug_administration:
                depart_name = "食药监局";
                page = 0;
                type = "onRefresh";
                getData(page, pageSize, pull);
                break;
        }
    }

    /**
     * 普通的get请求
     */
    private void getData(int page, int pageSize, final PullToRefreshLayout pullToRefreshLayout) {
        // The page argument hides the field, which is why the error handler reaches the field
        // through PunishPublicityFragment.this.
        HttpParams params = new HttpParams();
        params.put("appkey", "YOUR_APP_KEY");
        params.put("page", page);
        params.put("page_size", pageSize);
        params.put("depart_name", depart_name);
        HttpUtil.httpGet("/v2/projects/punish_publicity", params, new JsonCallback<BaseModel<List<PunishPublicityModel>>>() {
            @Override
            public void onSuccess(BaseModel<List<PunishPublicityModel>> listBaseModel, Call call, Response response) {
                if (type.equals("onRefresh")) {
                    adapter.onRefreshDataSource(listBaseModel.results);
                } else if (type.equals("onLoadMore")) {
                    adapter.addDataSource(listBaseModel.results);
                }
                // Status 0 reports success and is sent for refresh and load-more alike, so this
                // one call ends either indicator.
                pullToRefreshLayout.loadmoreFinish(0);
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                // Undoing the increment makes the next load-more retry the page that failed: a
                // failure on page 3 sets page back to 2, and the next load-more asks for 3 again.
                // Status 1 reports the failure to the layout.
                if (type.equals("onLoadMore")) PunishPublicityFragment.this.page--;
                pullToRefreshLayout.loadmoreFinish(1);
            }
        });
    }
}
