/*
 * Shows a paged, filterable list of items in one of two modes set by the "fragmenttype" argument:
 * "ztfl" filters by subject class and "qllx" by power class. When the view is first created it
 * fetches the category names and lays them out eight per page as grids in a ViewPager with dot
 * indicators. It also loads the first page of items into an expandable list. Tapping a category,
 * pulling to refresh or tapping the no-data text starts a refresh, and pulling up starts a
 * load-more. The fields page, type and the class-name filters are set before each request, read
 * when it is built and read again in its callback.
 */
package com.briverex.hljzwt.homepage.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpParams;
import com.briverex.hljzwt.ConstantUrl;
import com.briverex.hljzwt.R;
import com.briverex.hljzwt.homepage.activity.ThirdListActivity;
import com.briverex.hljzwt.homepage.adapter.GridViewAdapter;
import com.briverex.hljzwt.homepage.adapter.ThemeClassifyELAdapter;
import com.briverex.hljzwt.homepage.adapter.ViewPagerAdapter;
import com.briverex.hljzwt.homepage.model.SubjectBean;
import com.briverex.hljzwt.service.model.ChooseConsluteThingsModel;
import com.briverex.hljzwt.ui.PullToRefreshLayout;
import com.briverex.hljzwt.ui.PullableExpandableListView;
import com.briverex.hljzwt.util.GsonUtil;
import com.briverex.hljzwt.util.U;
import com.briverex.hljzwt.util.http_util.HttpUtil;
import com.briverex.hljzwt.util.http_util.callback.BaseModel;
import com.briverex.hljzwt.util.http_util.callback.JsonCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * The inflated view is cached in a field, so the loaded lists, filters and paging state are kept
 * when the fragment's view is created again.
 */
public class TabThemeClassifyFragment extends Fragment {

    private List<View> mPagerList;
    private LayoutInflater inflater;
    private ViewPager mPager;
    private LinearLayout mLlDot;
    private PullableExpandableListView expandableListView;
    private View view;
    private TextView tv_nodata;
    private PullToRefreshLayout pull;

    private ThemeClassifyELAdapter adapter;


    private SubjectBean subjectBean = new SubjectBean();
    private List<SubjectBean.Results> list = new ArrayList<>();
    /**
     * Number of category cells on each grid page; it sets the page count and turns a cell position
     * into an index in list.
     */
    private int pageSize = 8;
    /**
     * Index of the grid page now shown, kept by onPageSelected; it starts at 0, matching the first
     * dot, which is marked selected by default.
     */
    private int curIndex = 0;
    /**
     * Zero-based page number sent with each item request.
     */
    private int page = 0;
    private String subject_class_name = "";
    /**
     * Either "onRefresh" or "onLoadMore". The callback reads it when the response arrives, so it
     * sees whatever value was set last.
     */
    private String type = "onRefresh";
    private int pageCount;
    private String fragmenttype = "ztfl";
    int viewCreateCount = 0;
    private String subject_url = "";
    private String power_class_name = "";
    /**
     * Starts empty and is handed to the adapter at creation.
     */
    private List<ChooseConsluteThingsModel> listData = new ArrayList<>();

    private String sp_object = "";
    private String workType = "";
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {


        //获取Bundle数据
        Bundle bundle = getArguments();
        // Arguments are read on every call, but loading only happens on the first inflation, so
        // later argument changes do not start new requests.
        if (bundle != null){
            fragmenttype = bundle.getString("fragmenttype");
            sp_object = bundle.getString("sp_object");
            workType = bundle.getString("type");
        }

        Log.i("主题分类碎片","---->"+fragmenttype);
        // The layout is inflated and both requests are started only once per fragment instance;
        // later calls return the cached view.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_theme_classify, container, false);
            viewCreateCount++;

            initView();
            initDatas();
            // This is set after initDatas starts its request; the grid pages are inflated with it
            // only in that request's callback.
            this.inflater = LayoutInflater.from(getContext());
        }

        //缓存的view需要判断是否已经被加过parent
        // 需要从parent删除
        ViewGroup parent = (ViewGroup) view.getParent();
        // A cached view can still be attached to the old container, and Android refuses to add a
        // view that already has a parent.
        if (parent != null) {
            parent.removeView(view);
        }


        return view;
    }

    private void initView() {
        mPager = view.findViewById(R.id.viewpager);
        mLlDot = view.findViewById(R.id.ll_dot);
        tv_nodata = view.findViewById(R.id.tv_nodata);

        expandableListView = view.findViewById(R.id.expandablelistview);
        // The adapter takes later data through onRefreshArray and addArray; reassigning listData
        // does not change what it shows.
        adapter = new ThemeClassifyELAdapter(getActivity(),listData,workType);
        expandableListView.setAdapter(adapter);
        initOnclick();
        pull = view.findViewById(R.id.refresh_view);
        tv_nodata.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Retrying from the no-data view reloads page 0 with the current filter.
                page = 0;
                type = "onRefresh";
                initData(pull);
            }
        });

        // The first load uses the field defaults, page 0 and "onRefresh", and pull must already be
        // assigned.
        initData(pull);

        pull.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                page = 0;
                type = "onRefresh";
                initData(pullToRefreshLayout);
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                // page is increased before the request is sent, so the request asks for the next
                // page. The refresh paths set it back to 0, and a failed load-more steps it back.
                page++;
                type = "onLoadMore";
                initData(pullToRefreshLayout);
            }
        });
    }
    private void initData(final PullToRefreshLayout pullToRefreshLayout){
        HttpParams params = new HttpParams();
        // Both modes send a fixed page size of 20 and differ only in the filter key. Any other
        // fragmenttype sends no parameters.
        if (fragmenttype.equals("ztfl")){
            params.put("appkey", "YOUR_APPKEY");
            params.put("page",page);
            params.put("page_size","20");
            params.put("sp_object",sp_object);
            params.put("subject_class_name",subject_class_name);
        }else if (fragmenttype.equals("qllx")){
            params.put("appkey", "YOUR_APPKEY");
            params.put("page",page);
            params.put("page_size","20");
            params.put("sp_object",sp_object);
            params.put("power_class_name",power_class_name);
        }

        // Both modes query the same item endpoint; only the parameters differ.
        HttpUtil.httpGet("/v2/projects/items", params, new JsonCallback<BaseModel<List<ChooseConsluteThingsModel>>>(){
            @Override
            public void onSuccess(BaseModel<List<ChooseConsluteThingsModel>> listBaseModel, Call call, Response response) {
                U.closeLoadingDialog();
                Log.i("个人办事","----->"+listBaseModel.results);
                // listData is replaced by the newest response only, even after a load-more that
                // appended to the adapter; child clicks therefore read the adapter.
                listData = listBaseModel.results;

                // An empty result leaves the adapter unchanged: on load-more the earlier pages
                // stay shown with the toast; an empty refresh or filter shows the no-data view.
                if (listData.size() > 0){

                    if (type.equals("onRefresh")) {
                        adapter.onRefreshArray(listBaseModel.results);
                    } else if (type.equals("onLoadMore")) {
                        adapter.addArray(listBaseModel.results);
                    }
                    tv_nodata.setVisibility(View.GONE);
                    pull.setVisibility(View.VISIBLE);
                }else {
                    if (type.equals("onRefresh")) {
                        tv_nodata.setVisibility(View.VISIBLE);
                        pull.setVisibility(View.GONE);
                    }
                    U.toast(getContext(), "没有更多数据了");
                }
                // 需要通知刷新完毕
                pullToRefreshLayout.loadmoreFinish(0);
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                U.closeLoadingDialog();
                // This undoes the increment made in onLoadMore. For example, if the request for
                // page 2 fails, page goes back to 1, so the next pull asks for page 2 again.
                if (type.equals("onLoadMore")) page--;
                // 需要通知刷新完毕
                pullToRefreshLayout.loadmoreFinish(1);
            }
        });

    }

    /**
     * 设置底部小圆点
     */
    private void setOvalLayout() {
        //初始化页和小圆点
        for (int i = 0; i < pageCount; i++) {
            // One dot is added for each grid page.
            mLlDot.addView(inflater.inflate(R.layout.dot, null));
        }
        // 默认显示第一页
        mLlDot.getChildAt(0).findViewById(R.id.v_dot)
                .setBackgroundResource(R.drawable.dot_selected);
        // Clearing the dot at curIndex before marking the new position keeps a single dot
        // selected.
        mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // 取消圆点选中
                mLlDot.getChildAt(curIndex)
                        .findViewById(R.id.v_dot)
                        .setBackgroundResource(R.drawable.dot_normal);
                // 圆点选中
                mLlDot.getChildAt(position)
                        .findViewById(R.id.v_dot)
                        .setBackgroundResource(R.drawable.dot_selected);
                curIndex = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }
    /**
     * Picks the category URL by mode: subject classes depend on sp_object, power classes do not.
     */
    private void initDatas() {
        if (fragmenttype.equals("ztfl")){
            subject_url = ConstantUrl.BASE_URL+"/v2/projects/subject_class?appkey=YOUR_APPKEY&sp_object="+sp_object;
        }else if (fragmenttype.equals("qllx")){
            subject_url = ConstantUrl.BASE_URL+"/v2/projects/power_class?appkey=YOUR_APPKEY";
        }
        Log.i("数据url","---->"+subject_url);

        // Both modes use the same cache key, and the request is tagged with this fragment.
        OkGo.get(subject_url)
                .tag(this)
                .cacheKey("cacheKey")
                .cacheMode(CacheMode.DEFAULT)
                .execute(new StringCallback() {

                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        U.closeLoadingDialog();
                        Log.i("数据源","---->"+s);
                        subjectBean = GsonUtil.parseJsonWithGson(s,SubjectBean.class);
                        // The grid is built only when error_code is 0; otherwise nothing is shown
                        // and the loading dialog is just closed.
                        if (subjectBean.getError_code() == 0){
                            SubjectBean sjbean = new SubjectBean();
                            // A "全部" entry with an empty icon goes first; picking it clears both
                            // filters.
                            SubjectBean.Results results = sjbean.new Results("全部","");
                            list.add(results);
                            for (int i = 0; i < subjectBean.getResults().size(); i++) {
                                list.add(sjbean.new Results(subjectBean.getResults().get(i).getClass_name(),subjectBean.getResults().get(i).getClass_ico()));
                            }
                            Log.i("数据list","---->"+list.toString());
                            //初始化页卡数量
                            pageCount = (int) Math.ceil(list.size() * 1.0 / pageSize);
                            //创建并初始化页卡集合
                            mPagerList = new ArrayList<View>();
                            //初始化页卡集合
                            for (int i = 0; i < pageCount; i++) {
                                GridView gridView = (GridView) inflater
                                        .inflate(R.layout.gridview, null);
                                // Each grid adapter gets the whole list together with its page
                                // index and page size.
                                gridView.setAdapter(new GridViewAdapter(getContext(), list, i, pageSize));
                                mPagerList.add(gridView);

                                // 监听事件
                                gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> adapterView, View view, int postion, long id) {
                                        // Maps the cell to its index in list using the page now
                                        // shown. For example, cell 3 on page 1 gives 3 + 1 * 8 =
                                        // 11.
                                        int pos = postion + curIndex * pageSize;
                                        if (list.get(pos).getClass_name().equals("全部")){
                                            subject_class_name = "";
                                            power_class_name = "";
                                        }else {
                                            // Both filters take the same name, but initData sends
                                            // only the one for the current mode.
                                            subject_class_name = list.get(pos).getClass_name();
                                            power_class_name = list.get(pos).getClass_name();
                                        }


                                        // A new filter always restarts at page 0 as a refresh, so
                                        // its results replace the current list.
                                        page = 0;
                                        type = "onRefresh";
                                        U.showLoadingDialog(getContext());
                                        initData(pull);

                                    }
                                });
                            }
                            ViewPagerAdapter mPagerAdapter = new ViewPagerAdapter(mPagerList);
                            mPager.setAdapter(mPagerAdapter);
                            // Dots are added after the pager adapter is set, and one is marked for
                            // page 0.
                            setOvalLayout();
                        }


                    }
                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        U.closeLoadingDialog();
                    }
                });
    }
    private void initOnclick() {
        //监听组点击
        expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView expandableListView, View view, int groupPosition, long id) {

                Log.i("点击了父级", "---->");

                TextView tv_group_logo = view.findViewById(R.id.tv_group_logo);
                // Expanding and collapsing are done here so the folder icon changes with the group
                // state.
                if (expandableListView.isGroupExpanded(groupPosition)) {
                    expandableListView.collapseGroup(groupPosition);
                    tv_group_logo.setBackgroundResource(R.mipmap.bs_folder_closed);
                } else {
                    expandableListView.expandGroup(groupPosition);
                    tv_group_logo.setBackgroundResource(R.mipmap.bs_folder_opened);
                }

                // Returning true marks the click as handled, so the list does not apply its own
                // toggle on top of the one above.
                return true;
            }
        });

        //监听子View点击
        expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView expandableListView, View view, int groupPosition, int childPosition, long id) {

                // The cast assumes every child the adapter returns is an Items object.
                ChooseConsluteThingsModel.Items child = (ChooseConsluteThingsModel.Items) adapter.getChild(groupPosition, childPosition);
                // A child without a group id opens nothing, but the click is still consumed.
                if (child.getGroup_id() != null) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("data", child);
                    Intent intent = new Intent(getContext(), ThirdListActivity.class);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }

                return true;
            }
        });

    }
}
