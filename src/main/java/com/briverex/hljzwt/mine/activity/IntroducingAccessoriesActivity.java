/*
 * Lists archive entries from the create_archive endpoint and lets the user filter them by run
 * number. getData loads the whole list with the shared U.access_token, stores it in listData and
 * shows either the list or the no-data view, and a tap on the no-data view reloads. Pressing Enter
 * in the search field hides the keyboard and filters listData locally into searchResults, while an
 * empty search reloads from the server. Each adapter built is given the folder id from the
 * intent's "data" extra.
 */
package com.briverex.hljzwt.mine.activity;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lzy.okgo.model.HttpParams;
import com.briverex.hljzwt.R;
import com.briverex.hljzwt.base.BaseActivity;
import com.briverex.hljzwt.mine.adapter.IntroducingAccessoriesAdapter;
import com.briverex.hljzwt.mine.model.IntroducingAccessoriesModel;
import com.briverex.hljzwt.util.StrUtils;
import com.briverex.hljzwt.util.ToastUtil;
import com.briverex.hljzwt.util.U;
import com.briverex.hljzwt.util.http_util.HttpUtil;
import com.briverex.hljzwt.util.http_util.callback.BaseModel;
import com.briverex.hljzwt.util.http_util.callback.JsonCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

@ContentView(R.layout.activity_introducing_accessories)
public class IntroducingAccessoriesActivity extends BaseActivity{
    @ViewInject(R.id.recycler)
    private RecyclerView recyclerView;
    @ViewInject(R.id.tv_nodata)
    private TextView tv_nodata;
    private IntroducingAccessoriesAdapter adapter;
    @ViewInject(R.id.et_runnumber)
    private EditText et_runnumber;
    /**
     * listData is replaced by each successful load and is the source every local search filters;
     * searchResults is reused and cleared at the start of each search.
     */
    private List<IntroducingAccessoriesModel>listData = new ArrayList<>();
    private List<IntroducingAccessoriesModel>searchResults = new ArrayList<>();
    private  String TAG = this.getClass().getSimpleName();//获取类名
    private String folderId;
    @Override
    public void initViews() {
        setTitle("引入附件");
        getData();
        if (getIntent()!=null){
            folderId = getIntent().getStringExtra("data");

        }
        et_runnumber.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only Enter on key-down triggers a search, so the matching key-up does not search
                // twice; returning false lets the field still handle the key normally.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    //隐藏软键盘
                    InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(IntroducingAccessoriesActivity.this.getCurrentFocus()
                            .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    refreshData();
                }
                return false;
            };
        });
    }


    /**
     * Filtering is a case-sensitive substring match on the run number: with keyword "012",
     * "2023012" matches but "2023120" does not. No match hides the list and shows the no-data view
     * with a toast, while an empty keyword calls getData to show the full list again.
     */
    private void refreshData() {
        searchResults.clear();
        String keyWord = StrUtils.getEdtTxtContent(et_runnumber);
        if (keyWord.length()!=0) {
            for (int i = 0; i < listData.size(); i++) {
                if (listData.get(i).getRunnumber().contains(keyWord)) {
                    searchResults.add(listData.get(i));
                }
            }
            if (searchResults.size()>0) {
                recyclerView.setVisibility(View.VISIBLE);
                tv_nodata.setVisibility(View.GONE);
                // A new adapter is built over searchResults each time, so the list shows only the
                // matches until the next load or search.
                adapter = new IntroducingAccessoriesAdapter(searchResults, IntroducingAccessoriesActivity.this, folderId);
                recyclerView.setAdapter(adapter);
            }else {
                recyclerView.setVisibility(View.GONE);
                tv_nodata.setVisibility(View.VISIBLE);
                ToastUtil.showToast("没有找到相关数据");
            }
        }else {
            getData();
        }
    }

    @OnClick(R.id.tv_nodata)
    public void noDataClicked(View view){
        getData();
    }

    private void getData(){
        U.showLoadingDialog(this);
        HttpParams params = new HttpParams();
        params.put("appkey", "YOUR_APP_KEY");
        params.put("access_token", U.access_token);
        HttpUtil.httpGet("/v2/attachs/create_archive", params, new JsonCallback<BaseModel<List<IntroducingAccessoriesModel>>>() {
            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                U.closeLoadingDialog();
                // On error the list is hidden and the no-data view shown, which the user can tap
                // to retry.
                recyclerView.setVisibility(View.GONE);
                tv_nodata.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSuccess(BaseModel<List<IntroducingAccessoriesModel>> listBaseModel, Call call, Response response) {
                U.closeLoadingDialog();
                listData = listBaseModel.results;
                adapter = new IntroducingAccessoriesAdapter(listBaseModel.results,IntroducingAccessoriesActivity.this, folderId);
                recyclerView.setAdapter(adapter);
                // The adapter is attached before the size check, so an empty result still replaces
                // the old list, which then sits hidden behind the no-data view.
                if (listBaseModel.results.size()>0){
                    recyclerView.setVisibility(View.VISIBLE);
                    tv_nodata.setVisibility(View.GONE);
                }else {
                    recyclerView.setVisibility(View.GONE);
                    tv_nodata.setVisibility(View.VISIBLE);
                }
            }
        });

    }
}
