/*
 * Shows a list of popular services fetched from the server, with a no-data text that retries the
 * request when tapped. Each onResume builds a fresh adapter and reloads; a non-empty result either
 * replaces or is appended to the adapter depending on type, and the host's listener learns whether
 * loading failed. setListener must be called before the first request completes, since both
 * callbacks call the listener directly.
 */
package com.briverex.hljzwt.homepage.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lzy.okgo.model.HttpParams;
import com.briverex.hljzwt.R;
import com.briverex.hljzwt.homepage.adapter.HotServiceAdapter;
import com.briverex.hljzwt.homepage.model.HotServiceModel;
import com.briverex.hljzwt.util.ToastUtil;
import com.briverex.hljzwt.util.http_util.HttpUtil;
import com.briverex.hljzwt.util.http_util.callback.BaseModel;
import com.briverex.hljzwt.util.http_util.callback.JsonCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 热门服务Fragment
 */
public class IndexFragment1 extends Fragment {

    private RelativeLayout ll_parent;
    private ListView lv_hot_service;
    private TextView tv_nodata;
    /**
     * "onRefresh" replaces the adapter contents and notifies the listener, "onLoadMore" appends,
     * and any other value only switches visibility.
     */
    private String type = "onRefresh";
    private HotServiceAdapter hotServiceAdapter;
    private List<HotServiceModel> hotServiceList = new ArrayList<>();
    /**
     * Told false after a refresh succeeds and true after a request error.
     */
    private IndexFragment1.onDataLoadSuccessListener listener;

    public static IndexFragment1 instance() {
        return new IndexFragment1();
    }

    public void setListener(onDataLoadSuccessListener listener) {
        this.listener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_index1, null, false);
        lv_hot_service = (ListView) view.findViewById(R.id.lv_hot_service);
        tv_nodata = (TextView) view.findViewById(R.id.tv_nodata);
        ll_parent = (RelativeLayout) view.findViewById(R.id.ll_parent);
        return view;
    }

    @Override
    public void onResume() {

        super.onResume();
        // Running on every resume means each return to this fragment replaces the adapter and
        // fetches again.
        initViews();
    }

    private void initViews() {
        tv_nodata.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                type = "onRefresh";
                initData();
            }
        });
        hotServiceAdapter = new HotServiceAdapter(getContext());
        lv_hot_service.setAdapter(hotServiceAdapter);
        initData();
        // This replaces the listener set above, so a tap on the no-data text reloads with whatever
        // type currently holds.
        tv_nodata.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initData();
            }
        });
    }

    private void initData() {

        HttpParams params = new HttpParams();
        params.put("appkey", "YOUR_APP_KEY");
        params.put("sp_object", "");
        HttpUtil.httpGet("/v2/projects/hot_items",
                params,
                new JsonCallback<BaseModel<List<HotServiceModel>>>() {
                    @Override
                    public void onSuccess(BaseModel<List<HotServiceModel>> listBaseModel, Call call, Response response) {
                        hotServiceList = listBaseModel.results;
                        // An empty result leaves the adapter and view visibility as they were and
                        // only shows a toast.
                        if (hotServiceList.size() > 0) {
                            if(type.equals("onRefresh")){
                                hotServiceAdapter.onRefreshDataSource(hotServiceList);
                                listener.onDataLoadSuccess(false);
                            }else if(type.equals("onLoadMore")){
                                hotServiceAdapter.addDataSource(hotServiceList);
                            }
                            tv_nodata.setVisibility(View.GONE);
                            lv_hot_service.setVisibility(View.VISIBLE);
                        }else {
                            ToastUtil.showToast("没有更多数据了");
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        // On failure the list is hidden and the no-data text is shown, which also
                        // acts as the retry button.
                        listener.onDataLoadSuccess(true);
                        tv_nodata.setVisibility(View.VISIBLE);
                        lv_hot_service.setVisibility(View.GONE);
                    }
                });
    }

    /**
     * Package-private callback, implemented by the host to react once a load finishes.
     */
    interface onDataLoadSuccessListener {
        void onDataLoadSuccess(Boolean isNoData);
    }
}
