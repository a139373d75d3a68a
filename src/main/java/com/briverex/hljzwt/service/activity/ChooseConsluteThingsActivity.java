/*
 * Lists the consultable items of the department passed in as the "data" ContactSortModel, fetched
 * from /v2/projects/items by department_id, in an expandable list that keeps only one group open.
 * Picking a child without a group id stores the department and item in the global
 * ConstantString.chooseCallBackModel, returns result code 666 and finishes. Picking a child with a
 * group id opens ConsluteThirdListActivity for a result instead. When that screen returns 666,
 * this one passes 666 on and finishes too, so a choice made deeper down closes each screen in the
 * chain. The adapter and child listener are set only when a response arrives.
 */
package com.briverex.hljzwt.service.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lzy.okgo.model.HttpParams;
import com.briverex.hljzwt.ConstantString;
import com.briverex.hljzwt.R;
import com.briverex.hljzwt.base.BaseActivity;
import com.briverex.hljzwt.service.adapter.ChooseConsluteThingsAdapter;
import com.briverex.hljzwt.service.model.ChooseConsluteThingsModel;
import com.briverex.hljzwt.service.model.DepartmentChooseCallBackModel;
import com.briverex.hljzwt.ui.ContactSortModel;
import com.briverex.hljzwt.util.ToastUtil;
import com.briverex.hljzwt.util.http_util.HttpUtil;
import com.briverex.hljzwt.util.http_util.callback.BaseModel;
import com.briverex.hljzwt.util.http_util.callback.JsonCallback;

import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * ExpandableListView:外层嵌套ListView的作用
 */
@ContentView(R.layout.activity_choose_conslut_things)
public class ChooseConsluteThingsActivity extends BaseActivity {
    @ViewInject(R.id.expandablelistview)
    private ExpandableListView expandableListView;//嵌套ListView控件

    private BaseModel<List<ChooseConsluteThingsModel>> listBaseModel;//请求事项JSon数据

    private ChooseConsluteThingsAdapter adapter;

    private ContactSortModel model;

    @Override
    public void initViews() {
        setTitle(R.string.title_activity_conslute_things);
        //点击一个组自动关闭上个组
        expandableListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
                // A group with zero children still expands, but a toast says there is nothing to
                // consult yet.
                if (expandableListView.getExpandableListAdapter().getChildrenCount(groupPosition) == 0) {
                    ToastUtil.showToast("暂时没有可咨询事项");
                }
                // Every other group is collapsed, so at most one stays open; for example, with 3
                // groups, expanding group 1 collapses groups 0 and 2.
                int count = expandableListView.getExpandableListAdapter().getGroupCount();//返回分组数量
                for (int i = 0; i < count; i++) {
                    if (groupPosition != i) {//不是自身
                        expandableListView.collapseGroup(i);
                    }
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent() != null) {
            model = (ContactSortModel) getIntent().getExtras().getSerializable("data");
            // The passed model is kept in a field because the child click later reads its
            // department name and id.
            getData(model.getDepartment_id());//请求数据
        }
    }

    public void getData(String departmentId) {
        // A null or empty id sends no request and shows a failure toast, so the list gets no
        // adapter.
        if (departmentId != null && !departmentId.equals("")) {
            HttpParams params = new HttpParams();
            params.put("appkey", "YOUR_APP_KEY");
            params.put("department_id", departmentId);
            HttpUtil.httpGet("/v2/projects/items", params, new JsonCallback<BaseModel<List<ChooseConsluteThingsModel>>>() {
                @Override
                public void onSuccess(BaseModel<List<ChooseConsluteThingsModel>> listBaseModel, Call call, Response response) {
                    // Each response builds a new adapter from its results, and the child listener
                    // below indexes that same results list by group and child position.
                    adapter = new ChooseConsluteThingsAdapter(ChooseConsluteThingsActivity.this, listBaseModel.results);
                    expandableListView.setAdapter(adapter);
                    expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
                        @Override
                        public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                            // A child with no group id is a final item that can be chosen; a child
                            // with a group id has a further level to open.
                            if (listBaseModel.results.get(groupPosition).getItems().get(childPosition).getGroup_id() == null) {
                                setResult(666);
                                //使用一个全局实体保存Bean
                                ConstantString.chooseCallBackModel = null;
                                if (listBaseModel != null) {
                                    ConstantString.chooseCallBackModel = new DepartmentChooseCallBackModel();
                                    ConstantString.chooseCallBackModel.setDepartment(model.getDepartment_name());
                                    ConstantString.chooseCallBackModel.setDepartment_id(model.getDepartment_id());
                                    ConstantString.chooseCallBackModel.setConslutThings(listBaseModel.results.get(groupPosition).getItems().get(childPosition).getProcessName());
                                    ConstantString.chooseCallBackModel.setProcessKey(listBaseModel.results.get(groupPosition).getItems().get(childPosition).getProcessKey());
                                }
                                finish();
                            } else {
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("data", listBaseModel.results.get(groupPosition).getItems().get(childPosition));
                                Intent intent = new Intent(ChooseConsluteThingsActivity.this, ConsluteThirdListActivity.class);
                                if (listBaseModel != null) {
                                    // The next level receives the department name and id as
                                    // separate extras, next to the chosen item under "data".
                                    intent.putExtra("departmentName", model.getDepartment_name());
                                    intent.putExtra("departmentId", model.getDepartment_id());
                                }
                                intent.putExtras(bundle);
                                // onActivityResult ignores request code 0 and checks only the
                                // result code.
                                startActivityForResult(intent, 0);
                            }
                            // Returning false leaves the click unconsumed after this listener has
                            // handled it.
                            return false;
                        }
                    });

                }
            });
        } else {
            ToastUtil.showToast(R.string.choose_conslut_list_fail);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result code, including the cancel from a back press, leaves this screen open
        // so the user can pick again.
        if (resultCode == 666) {
            setResult(666);
            finish();
        }
    }
}
