/*
 * Shows a paged list of announcements fetched from the server, with pull-down refresh and pull-up
 * load-more. The page and type fields are shared state: each trigger (pull down, pull up, or a tap
 * on the no-data text) sets them and then calls initData. When the response arrives, initData's
 * success callback reads type to decide whether the returned page replaces the adapter's rows or
 * is appended to them. On failure the list is hidden and the no-data text is shown so the user can
 * tap to retry, and a registered listener is told when a refresh brings back rows.
 */
package com.briverex.hljzwt.homepage.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lzy.okgo.model.HttpParams;
import com.briverex.hljzwt.R;
import com.briverex.hljzwt.homepage.adapter.AnnouncementAdapter;
import com.briverex.hljzwt.homepage.model.AnnouncementModel;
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

public class IndexFragment3 extends Fragment {

    private PullableListView lv_announcement;
    private TextView tv_nodata;
    //下拉刷新
    private PullToRefreshLayout refresh_view;

    /**
     * Called only after a refresh returns at least one row; it is invoked without a null check, so
     * setListener must be called before such a result can arrive.
     */
    private onDataLoadSuccessListener listener;

    //每页显示的条数
    private int pageSize = 20;
    //页数
    private int page = 0;
    private AnnouncementAdapter announcementAdapter;
    /**
     * Holds only the most recent page received and is overwritten on each success; the adapter
     * keeps the accumulated rows.
     */
    private List<AnnouncementModel> announcementList = new ArrayList<>();
    /**
     * Either "onRefresh" or "onLoadMore"; it is set before every initData call and read when that
     * call's response arrives.
     */
    private String type = "onRefresh";

    private String TAG=this.getClass().getSimpleName();

    public static IndexFragment3 instance() {
        return new IndexFragment3();
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_index3, null, false);
        refresh_view=(PullToRefreshLayout) view.findViewById(R.id.refresh_view);
        lv_announcement = (PullableListView) view.findViewById(R.id.lv_announcement);
        tv_nodata = (TextView) view.findViewById(R.id.tv_nodata);
        // initViews must run before initData so the adapter and listeners exist when the first
        // response is handled.
        initViews();
        initData();
        return view;
    }

    private void initViews() {
        announcementAdapter = new AnnouncementAdapter(getContext());
        tv_nodata.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on the no-data text retries from the first page as a refresh.
                page = 0;
                type = "onRefresh";
                initData();
            }
        });
        lv_announcement.setAdapter(announcementAdapter);
        refresh_view.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                //下拉刷新
                page = 0;
                type = "onRefresh";
                initData();
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                // Pages are zero-based: a refresh asks for page 0, and two load-mores after it ask
                // for page 2, each with up to 20 rows.
                page++;
                type = "onLoadMore";
                initData();
            }
        });
    }

    private void initData(){

        // The page and page_size values are read at call time, so callers must update page before
        // calling.
        HttpParams params = new HttpParams();
        params.put("appkey", "YOUR_APP_KEY");
        params.put("page",page);
        params.put("page_size",pageSize);

        // The loading dialog is shown only while the fragment has a context; both callbacks
        // dismiss it through closeDialog.
        if (getContext()!=null)U.showLoadingDialog(getContext());
        HttpUtil.httpGet("/v2/extra/announcements", params, new JsonCallback<BaseModel<List<AnnouncementModel>>>() {
            @Override
            public void onSuccess(BaseModel<List<AnnouncementModel>> listBaseModel, Call call, Response response) {
                U.closeDialog();
                announcementList = listBaseModel.results;
                Log.i(TAG, "onSuccess: size:"+announcementList.size());
                // An empty page leaves the list unchanged and only shows a toast, whether the
                // request was a refresh or a load-more.
                if (announcementList.size()>0){
                    if (type.equals("onRefresh")){
                        announcementAdapter.onRefreshDataSource(announcementList);
                        listener.onDataLoadSuccess();
                    }else if (type.equals("onLoadMore")){
                        announcementAdapter.addDataSource(announcementList);
                    }
                    tv_nodata.setVisibility(View.GONE);
                    refresh_view.setVisibility(View.VISIBLE);
                }else {
                    U.toast(getContext(),"没有更多数据了");
                }

                // Ends the layout's load-more state with result 0 whether or not rows came back;
                // the error path passes 1 instead.
                refresh_view.loadmoreFinish(0);
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                U.closeDialog();
                // Swapping the visibility leaves the no-data text as the visible retry target.
                tv_nodata.setVisibility(View.VISIBLE);
                refresh_view.setVisibility(View.GONE);
                refresh_view.loadmoreFinish(1);
            }
        });
    }

    interface onDataLoadSuccessListener{
        void onDataLoadSuccess();
    }

    public void setListener(onDataLoadSuccessListener listener) {
        this.listener = listener;
    }
}
