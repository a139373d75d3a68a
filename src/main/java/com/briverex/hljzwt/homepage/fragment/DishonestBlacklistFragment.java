/*
 * Shows a paged, pull-to-refresh blacklist publicity list for one of two audiences, chosen by an
 * enterprise/public radio group that sets sp_object. getData sends page, page_size and sp_object
 * to /v2/projects/blacklist_publicity. On success, the shared type field decides whether the
 * adapter's rows are replaced, together with the current sp_object, or appended. Tab changes and
 * pull-down restart at page 0, pull-up moves to the next page, and a failed pull-up moves back.
 * The search button passes the current audience to SearchPublicityActivity.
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
import com.briverex.hljzwt.homepage.adapter.DishonesBlacklistAdapter;
import com.briverex.hljzwt.homepage.model.DishonestBlacklistModel;
import com.briverex.hljzwt.ui.PullToRefreshLayout;
import com.briverex.hljzwt.ui.PullableListView;
import com.briverex.hljzwt.util.http_util.HttpUtil;
import com.briverex.hljzwt.util.http_util.callback.BaseModel;
import com.briverex.hljzwt.util.http_util.callback.JsonCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class DishonestBlacklistFragment extends Fragment implements RadioGroup.OnCheckedChangeListener {
    /**
     * Kept after the first inflation, so later onCreateView calls return the same hierarchy
     * without reloading data.
     */
    View view;
    private RadioGroup radiogroup;
    private RadioButton rb_enterprise;
    private RadioButton rb_public;
    private ImageButton imgbt_search;
    private PullableListView listView;
    private PullToRefreshLayout pull;
    private DishonesBlacklistAdapter adapter;

    /**
     * Each request asks for up to 15 rows, and pages are counted from 0.
     */
    private int pageSize = 15;
    private int page = 0;
    private List<DishonestBlacklistModel> listModel = new ArrayList<>();
    /**
     * Set just before each getData call, and read inside the callback when the response arrives.
     */
    private String type = "onRefresh";
    /**
     * "企业" or "公众", as the tabs set it; the first load asks for businesses.
     */
    private String sp_object = "企业";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_dishonest_blacklist, container, false);
            initViews();
        }
        return view;
    }

    private void initViews() {
        radiogroup = view.findViewById(R.id.radiogroup);
        rb_enterprise = view.findViewById(R.id.rb_enterprise);
        // Checked before the listener is attached, so no tab callback fires here. The explicit
        // getData below performs the first load.
        rb_enterprise.setChecked(true);
        rb_public = view.findViewById(R.id.rb_public);
        imgbt_search = view.findViewById(R.id.imgbt_search);
        // The adapter also receives the audience, and each refresh hands it the current value
        // again along with the new rows.
        adapter = new DishonesBlacklistAdapter(getContext(), listModel,sp_object);
        listView = view.findViewById(R.id.puallableListView);
        pull = view.findViewById(R.id.refresh_view);

        radiogroup.setOnCheckedChangeListener(this);

        // First load: requests page 0 for 企业 and finishes on the pull layout found above.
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
                // Tells the search screen that "parameter" holds the audience value rather than an
                // approval status.
                intent.putExtra("publicity","sp_object");
                intent.putExtra("parameter",sp_object);
                startActivity(intent);
            }
        });

    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Both tabs restart at page 0 in refresh mode, so rows from the other audience are
        // replaced rather than kept.
        switch (checkedId) {
            case R.id.rb_enterprise:
                sp_object = "企业";
                page = 0;
                type = "onRefresh";
                getData(page, pageSize, pull);
                break;
            case R.id.rb_public:
                sp_object = "公众";
                page = 0;
                type = "onRefresh";
                getData(page, pageSize, pull);
                break;
            default:
                break;
        }
    }

    /**
     * Unlike the approval list, no loading dialog is shown; a failed request ends the pull as
     * failed.
     */
    private void getData(int page, int pageSize, final PullToRefreshLayout pullToRefreshLayout) {
        final HttpParams params = new HttpParams();
        params.put("appkey", "YOUR_APP_KEY");
        params.put("page", page);
        params.put("page_size", pageSize);
        // The page arguments shadow the fields, but sp_object comes from the field, so the tab
        // selected when the request is sent filters the query.
        params.put("sp_object", sp_object);

        HttpUtil.httpGet("/v2/projects/blacklist_publicity", params, new JsonCallback<BaseModel<List<DishonestBlacklistModel>>>() {
            @Override
            public void onSuccess(BaseModel<List<DishonestBlacklistModel>> listBaseModel, Call call, Response response) {
                if (type.equals("onRefresh")) {
                    // Passes sp_object as it stands when the response arrives, together with the
                    // replacement rows.
                    adapter.onRefreshDataSource(listBaseModel.results,sp_object);
                } else if (type.equals("onLoadMore")) {
                    // Appending passes no audience, only the new rows.
                    adapter.addDataSource(listBaseModel.results);
                }
                // Passes 0 after success, while onError passes 1.
                pullToRefreshLayout.loadmoreFinish(0);
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                // Restores the page advanced in onLoadMore. For example, a failed request for page
                // 2 returns page to 1, so the next pull-up asks for page 2 again.
                if (type.equals("onLoadMore")) DishonestBlacklistFragment.this.page--;
                pullToRefreshLayout.loadmoreFinish(1);
            }
        });
    }
}
