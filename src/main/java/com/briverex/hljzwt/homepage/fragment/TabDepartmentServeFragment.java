/*
 * Lists departments from the departments endpoint and opens an item list for the tapped one. The
 * list starts unsorted with the letter side bar hidden. The sort button switches once to a sorted
 * mode and fetches again, and from then on each reply is tagged with pinyin first letters, sorted
 * and indexed on the side bar. Each reply replaces SourceDateList and gets a new adapter through
 * setAdapter. The click handler and side bar read that list and adapter.
 */
package com.briverex.hljzwt.homepage.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.lzy.okgo.model.HttpParams;
import com.briverex.hljzwt.R;
import com.briverex.hljzwt.homepage.activity.ItemListActivity;
import com.briverex.hljzwt.ui.ContactSortModel;
import com.briverex.hljzwt.ui.PinyinComparator;
import com.briverex.hljzwt.ui.PinyinUtils;
import com.briverex.hljzwt.ui.SideBar;
import com.briverex.hljzwt.ui.SortAdapter;
import com.briverex.hljzwt.util.U;
import com.briverex.hljzwt.util.http_util.HttpUtil;
import com.briverex.hljzwt.util.http_util.callback.BaseModel;
import com.briverex.hljzwt.util.http_util.callback.JsonCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 部门服务
 */
public class TabDepartmentServeFragment extends Fragment {

    View view;
    private ListView sortListView;
    private SideBar sideBar;
    private TextView dialog, mTvTitle;
    private SortAdapter adapter;
    private List<ContactSortModel> SourceDateList = new ArrayList<>();
    private Button bt_paixu;
    /**
     * Mode passed to SortAdapter: "0" is unsorted, and "1" is sorted with a letter index. The sort
     * button handler is the only place it changes, and it only goes from "0" to "1".
     */
    private String zt = "0";
    private String type;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (view==null){
            view=inflater.inflate(R.layout.fragment_departmentserve,container,false);
            initViews();
        }
        return view;
    }
    private void initViews() {
        // The fragment must be given arguments with a type string: getArguments() is used directly
        // here, and type.equals runs on every item click.
        type = getArguments().getString("type");
        sideBar = (SideBar) view.findViewById(R.id.sidrbar);
        dialog = (TextView) view.findViewById(R.id.dialog);
        mTvTitle = (TextView) view.findViewById(R.id.tv_title);
        sortListView = (ListView) view.findViewById(R.id.lv_contact);
        initOnclick();
        bt_paixu = (Button) view.findViewById(R.id.bt_paixu);
        if (zt.equals("0")) {
            sideBar.setVisibility(View.GONE);
        }
        bt_paixu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the first press acts, since later presses find zt already at 1. The side
                // bar's dialog and touch listener are set up right away because getData returns
                // before the reply arrives.
                if (zt.equals("0")) {
                    zt = "1";
                    bt_paixu.setBackgroundResource(R.mipmap.sort_pre);
                    SourceDateList.clear();
                    sideBar.setVisibility(View.VISIBLE);
                    getData();
                    initDatas();
                    initEvents();
                }
            }
        });
        getData();
    }
    /**
     * A new adapter is built for every reply; in sorted mode the list is first rebuilt by
     * filledData and ordered by PinyinComparator.
     */
    private void setAdapter() {
        if (zt.equals("0")) {
            adapter = new SortAdapter(getActivity(), SourceDateList, zt);
            sortListView.setAdapter(adapter);
        } else {
            // filledData gives each model its sort letter and returns them in a new list.
            SourceDateList = filledData(SourceDateList);
            Collections.sort(SourceDateList, new PinyinComparator());
            adapter = new SortAdapter(getActivity(), SourceDateList, zt);
            sortListView.setAdapter(adapter);
        }
    }
    private void initEvents() {
        // 设置右侧触摸监听
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

            @Override
            public void onTouchingLetterChanged(String s) {
                // 该字母首次出现的位置
                int position = adapter.getPositionForSection(s.charAt(0));
                // A result of -1 means no row has that letter, so the list does not scroll.
                if (position != -1) {
                    sortListView.setSelection(position);
                }

            }
        });
    }
    private void initDatas() {
        // 设置右侧导航条 首字母
        sideBar.setTextView(dialog);
    }
    /**
     * Takes the upper-cased first pinyin letter of each model's simple name. Only A to Z letters
     * become the model's sort letter and are added once to the side bar index, which is sorted
     * before it is set; names starting with b, B and c give the index [B, C]. Other models keep
     * their sort letter but stay in the list.
     */
    private List<ContactSortModel> filledData(List<ContactSortModel> filledData) {
        List<ContactSortModel> mSortList = new ArrayList<>();
        ArrayList<String> indexString = new ArrayList<>();
        for (int i = 0; i < filledData.size(); i++) {
            ContactSortModel sortModel = filledData.get(i);
            // 给对象中的name赋值
            sortModel.setSimple_name(filledData.get(i).getSimple_name());
            String sortString = PinyinUtils.getPingYin(sortModel.getSimple_name())
                    .substring(0, 1).toUpperCase();
            // 正则表达式，判断首字母是否是英文字母
            if (sortString.matches("[A-Z]")) {
                sortModel.setSortLetters(sortString.toUpperCase());
                if (!indexString.contains(sortString)) {
                    indexString.add(sortString);
                }
            }
            // The log indexes SourceDateList by i, which matches the loop because setAdapter
            // passes SourceDateList in.
            Log.i("厅局列表","---->"+ SourceDateList.get(i).getDepartment_name());
            mSortList.add(sortModel);
        }
        Collections.sort(indexString);
        sideBar.setIndexText(indexString);
        return mSortList;
    }
    private void initOnclick() {
        sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle bundle = new Bundle();
                // The tapped model is passed whole under data. The position lines up with
                // SourceDateList because setAdapter builds the adapter from that same list.
                bundle.putSerializable("data", SourceDateList.get(position));
                Intent intent = new Intent(getContext(), ItemListActivity.class);
                Log.i("1233","type："+type);
                if (type.equals("grbs")) {
                    intent.putExtra("type", "公众");
                    Log.i("1233","公众 ");
                } else {
                    intent.putExtra("type", "企业");
                    Log.i("1233","企业 ");
                }
                intent.putExtras(bundle);
                // Started from the host activity, so the result for request code 0 goes to that
                // activity rather than this fragment.
                getActivity().startActivityForResult(intent, 0);
            }
        });
    }
    /**
     * 获取当前区域的厅局列表
     */
    private void getData() {
        HttpParams params = new HttpParams();
        params.put("appkey", "YOUR_APP_KEY");
        params.put("area_id", "");
        HttpUtil.httpGet("/v2/departments/departments", params, new JsonCallback<BaseModel<List<ContactSortModel>>>() {
            @Override
            public void onSuccess(BaseModel<List<ContactSortModel>> listBaseModel, Call call, Response response) {
                // The loading dialog is closed both on success and on error.
                U.closeLoadingDialog();
                if (listBaseModel.results != null && !listBaseModel.results.isEmpty()) {
                    Log.i("获取数据成功", "---->" + listBaseModel.results.get(0).getDepartment_name());
                }
                // The whole list is replaced with the server results; a reply without a list
                // leaves it empty.
                SourceDateList = listBaseModel.results != null ? listBaseModel.results : new ArrayList<ContactSortModel>();
                setAdapter();
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                // On failure SourceDateList and the adapter are not changed.
                U.closeLoadingDialog();
            }
        });
    }
}
