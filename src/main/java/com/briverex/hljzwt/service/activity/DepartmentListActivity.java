/*
 * Lists the departments of the current area and sends a tapped department to one of three places,
 * chosen by the "JUMP_TO_DEPARTMENT_LIST_KEY" extra. showData fetches /v2/departments/departments
 * for ConstantString.area_id behind a loading dialog. It replaces SourceDateList with the results
 * and calls setAdapter, which rebinds the list and its click handler. sortState starts at "0",
 * meaning server order with the side bar hidden. The sort button switches it to "1", after which
 * setAdapter rebuilds the rows with pinyin first letters, sorts them and feeds the letter index to
 * the side bar.
 */
package com.briverex.hljzwt.service.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lzy.okgo.model.HttpParams;
import com.briverex.hljzwt.ConstantString;
import com.briverex.hljzwt.R;
import com.briverex.hljzwt.base.BaseActivity;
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

@ContentView(R.layout.activity_department_list)
public class DepartmentListActivity extends BaseActivity {

    /**
     * Item clicks read positions from this list, which setAdapter also hands to the adapter. Each
     * response replaces it, and in sorted mode the copy built by filledData replaces it again.
     */
    private List<ContactSortModel> SourceDateList = new ArrayList<>();
    private SortAdapter adapter;
    private ListView sortListView;
    private Button bt_paixu;
    private SideBar sideBar;
    private TextView dialog;
    private TextView mTvTitle;
    /**
     * "0" means server order and "1" means sorted by pinyin letter. The button only ever moves it
     * from "0" to "1".
     */
    private String sortState = "0";//排序状态
    /**
     * Names the screen that opened this list. initOnclick compares it against three fixed values.
     */
    private String mark;


    @Override
    public void initViews() {
        setTitle(R.string.title_activity_department_list);
        if(getIntent()!=null){
            mark = getIntent().getStringExtra("JUMP_TO_DEPARTMENT_LIST_KEY");
        }
        sideBar = (SideBar) findViewById(R.id.sidrbar);
        dialog = (TextView) findViewById(R.id.dialog);
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        sortListView = (ListView) findViewById(R.id.lv_contact);
        bt_paixu = (Button) findViewById(R.id.bt_paixu);
        //未按字母排序时,不显示侧边栏
        if(sortState.equals("0")){
            sideBar.setVisibility(View.GONE);
        }
        bt_paixu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the first press has an effect. Once sortState is "1" the button does
                // nothing, so there is no way back to server order.
                if (sortState.equals("0")){
                    sortState = "1";
                    bt_paixu.setBackgroundResource(R.mipmap.sort_pre);
                    // The data is fetched again. Because sortState is already "1" when the
                    // response arrives, setAdapter takes the sorting branch.
                    SourceDateList.clear();
                    sideBar.setVisibility(View.VISIBLE);
                    showData();
                    // These run right after the request is sent, not after the response. The touch
                    // listener reads the adapter field at touch time, so it uses whichever adapter
                    // is current then.
                    initDatas();
                    initEvents();
                }
            }
        });
        // The first load always runs in unsorted mode, since sortState is still "0" here.
        showData();
    }


    private void showData() {
        // U.closeDialog in the success callback dismisses this dialog.
        U.showLoadingDialog(DepartmentListActivity.this);
        HttpParams params = new HttpParams();
        params.put("appkey","YOUR_APP_KEY");
        params.put("area_id",ConstantString.area_id);
        HttpUtil.httpGet("/v2/departments/departments", params, new JsonCallback<BaseModel<List<ContactSortModel>>>() {
            @Override
            public void onSuccess(BaseModel<List<ContactSortModel>> allDepartmentModelBaseModel, Call call, Response response) {
                U.closeDialog();
                // The field is repointed at the response's list, so the earlier list is no longer
                // the one item clicks read.
                SourceDateList = allDepartmentModelBaseModel.results;
                setAdapter();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code is ignored. Any child screen that returns 666 closes this list as well.
        if(resultCode == 666){
            finish();
        }
    }

    /**
     * 设置适配器
     */
    private void setAdapter() {
        if (sortState.equals("0")) {
            adapter = new SortAdapter(DepartmentListActivity.this,SourceDateList,sortState);
            sortListView.setAdapter(adapter);
        }else {
            // filledData returns new model objects, so the sorted list no longer shares its
            // elements with the response.
            SourceDateList = filledData(SourceDateList);
            Collections.sort(SourceDateList, new PinyinComparator());
            adapter = new SortAdapter(DepartmentListActivity.this,SourceDateList,sortState);
            sortListView.setAdapter(adapter);
        }
        // The click listener is attached again after every rebind. It looks up SourceDateList when
        // a click happens, not when it is attached.
        initOnclick();
    }

    /**
     * 设置右侧触摸监听
     */
    private void initEvents() {

        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

            @Override
            public void onTouchingLetterChanged(String s) {
                //该字母首次出现的位置
                int position = adapter.getPositionForSection(s.charAt(0));
                // The adapter gives -1 when no row starts with the touched letter; the list then
                // keeps its current scroll position.
                if (position != -1) {
                    sortListView.setSelection(position);
                }

            }
        });

    }

    private void initOnclick() {
        sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // If mark matches none of the three values, a click does nothing.
                if(mark.equals("WantToConsluteFragment")){
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("data",SourceDateList.get(position));
                    // This is started for result with request code 0, so a 666 result coming back
                    // through onActivityResult can close this list too.
                    Intent intent = new Intent(context,ChooseConsluteThingsActivity.class);
                    intent.putExtras(bundle);
                    ((Activity) context).startActivityForResult(intent,0);
                }else if(mark.equals("SubmitComplainActivity")){
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("data",SourceDateList.get(position));
                    Intent intent = new Intent();
                    intent.putExtras(bundle);
                    // The caller receives the whole ContactSortModel under "data" with RESULT_OK,
                    // and this list closes.
                    setResult(RESULT_OK, intent);
                    finish();
                }else if (mark.equals("department_work")){
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("data", SourceDateList.get(position));
                    // This is started without a result, so the list stays open underneath.
                    Intent intent = new Intent(context, ItemListActivity.class);
                    intent.putExtra("data","department");
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                }

            }
        });
    }

    /**
     * 为ListView填充数据
     */
    private List<ContactSortModel> filledData(List<ContactSortModel> date) {
        // Copies the name, simple name, id and icon into new models, then gives each one the first
        // letter of its simple name's pinyin.
        List<ContactSortModel> mSortList = new ArrayList<ContactSortModel>();
        ArrayList<String> indexString = new ArrayList<String>();

        for (int i = 0; i < date.size(); i++) {
            ContactSortModel sortModel = new ContactSortModel();
            sortModel.setSimple_name(date.get(i).getSimple_name());
            sortModel.setDepartment_name(date.get(i).getDepartment_name());
            sortModel.setDepartment_id(date.get(i).getDepartment_id());
            sortModel.setDepartment_ico(date.get(i).getDepartment_ico());
            String pinyin = PinyinUtils.getPingYin(sortModel.getSimple_name());
            // For example, a pinyin that starts with "s" gives "S". A first character that is not
            // A–Z gets no sort letter and is left out of the index.
            String sortString = pinyin.substring(0, 1).toUpperCase();
            // 正则表达式，判断首字母是否是英文字母
            if (sortString.matches("[A-Z]")) {
                sortModel.setSortLetters(sortString.toUpperCase());
                // Duplicates are skipped, so each letter appears in the index only once, however
                // many departments share it.
                if (!indexString.contains(sortString)) {
                    indexString.add(sortString);
                }
            }
            mSortList.add(sortModel);
        }
        // Sorted into A–Z order so the side bar shows only the letters that actually occur, in
        // alphabetical order.
        Collections.sort(indexString);
        sideBar.setIndexText(indexString);
        return mSortList;
    }

    private void initDatas() {
        sideBar.setTextView(dialog);
    }
}
