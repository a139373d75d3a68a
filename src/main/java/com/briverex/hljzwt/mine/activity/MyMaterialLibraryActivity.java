/*
 * Shows the user's material library as an expandable list of folders fetched from the server, and
 * lets the user create folders or refresh the list. getFolderList is the single loading path. It
 * runs at start, after a folder is created, on the refresh button and on every return from another
 * activity, and each successful load replaces the adapter. The adapter receives
 * onMenueShowListener so it can collapse a group, while the expand listener keeps at most one
 * group open at a time.
 */
package com.briverex.hljzwt.mine.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lzy.okgo.model.HttpParams;
import com.tbruyelle.rxpermissions.RxPermissions;
import com.briverex.hljzwt.R;
import com.briverex.hljzwt.base.BaseActivity;
import com.briverex.hljzwt.mine.adapter.MyMaterialListAdapter;
import com.briverex.hljzwt.mine.helper.MyMaterialHelper;
import com.briverex.hljzwt.mine.model.MyMaterialListModel;
import com.briverex.hljzwt.util.ToastUtil;
import com.briverex.hljzwt.util.U;
import com.briverex.hljzwt.util.http_util.HttpUtil;
import com.briverex.hljzwt.util.http_util.callback.BaseModel;
import com.briverex.hljzwt.util.http_util.callback.JsonCallback;

import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import rx.functions.Action1;

@ContentView(R.layout.activity_my_material_library)
public class MyMaterialLibraryActivity extends BaseActivity {

    /**
     * Rebuilt on every successful load in getFolderList, so it reflects the last server response
     * rather than accumulating groups.
     */
    private MyMaterialListAdapter adapter;
    @ViewInject(R.id.expandableListView)
    private ExpandableListView expandableListView;
    @ViewInject(R.id.iv_nodate)
    private TextView iv_nodate;

    /**
     * Handed to each new adapter; when the adapter reports a menu shown for a group, that group is
     * collapsed so its children and the menu do not appear together.
     */
    private OnMenueShowListener onMenueShowListener = new OnMenueShowListener() {
        @Override
        public void onMenueShow(int pos) {
            expandableListView.collapseGroup(pos);
        }
    };


    /**
     * Asks for external storage read and write permissions, loads the list, and installs the
     * listener that enforces single-group expansion. The permission result does not gate the load,
     * because getFolderList runs right after the request is made.
     */
    @Override
    public void initViews() {
        setTitle("我的材料库");
        new RxPermissions(this).request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE).subscribe(new Action1<Boolean>() {
            @Override
            public void call(Boolean granted) {
                if (granted) {
                }
            }
        });
        getFolderList();

        expandableListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
                if (expandableListView.getExpandableListAdapter().getChildrenCount(groupPosition) == 0) {

                    ToastUtil.showToast("暂时没有附件");
                }
                // Collapses every other group. For example, with four groups and group 2 expanded,
                // groups 0, 1 and 3 are collapsed, so only one stays open. The empty-group toast
                // above does not stop the group from expanding.
                int count = expandableListView.getExpandableListAdapter().getGroupCount();
                for (int i = 0; i < count; i++) {
                    if (groupPosition != i) {
                        expandableListView.collapseGroup(i);
                    }
                }
            }
        });
    }

    @OnClick(R.id.tv_add_new_folder)
    public void addNewFolder(View view) {
        createNewFolder();
    }

    /****
     * 主页面点击新建文件夹
     */
    public void createNewFolder() {
        // Dims the whole activity window to half opacity while the popup is up; the dismiss
        // listener restores alpha 1, so any way of closing the popup undims it.
        final WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = Float.parseFloat("0.5");
        getWindow().setAttributes(lp);

        View contentView = LayoutInflater.from(MyMaterialLibraryActivity.this).inflate(R.layout.pop_add_new_folder, null);

        final EditText et_new_folder_name = (EditText) contentView.findViewById(R.id.et_new_folder_name);
        Button btn_comfirm = (Button) contentView.findViewById(R.id.btn_comfirm);
        Button btn_cancel = (Button) contentView.findViewById(R.id.btn_cancel);

        // The final true makes the popup focusable at creation, which the EditText inside needs
        // for keyboard input.
        final PopupWindow window = new PopupWindow(contentView,
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        window.setAnimationStyle(R.style.mypopwindow_anim_style);
        // Centers the popup in the window that holds the ll_add_new_folder view.
        window.showAtLocation((View) ((Activity) context).findViewById(R.id.ll_add_new_folder), Gravity.CENTER, 0, 0);
        window.setFocusable(true);
        window.setOutsideTouchable(false);

        window.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f;
                getWindow().setAttributes(lp);
            }
        });

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                window.dismiss();
            }
        });

        btn_comfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Name validation, the request and dismissing the window are left to
                // MyMaterialHelper; the folder list is reloaded only from its completion callback.
                MyMaterialHelper.createNewFolder(MyMaterialLibraryActivity.this, et_new_folder_name, window, new MyMaterialHelper.onOpreateDoneListener() {
                    @Override
                    public void onOperateDone() {
                        getFolderList();
                    }
                });
            }
        });
    }

    /**
     * Reloads the folder list for any request code or result, so changes made on another screen
     * show up on return.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        getFolderList();
        // For request code 275 with result data, the returned URI is passed to a new
        // ACTION_GET_CONTENT intent with an any-type MIME filter and the openable category.
        if (requestCode == 275 && data != null) {
            Uri uri = data.getData();
            Log.i("123", "------->" + uri.getPath());

            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setDataAndType(uri, "*/*");
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            startActivity(intent);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    @OnClick(R.id.iv_refresh)
    public void refreshData(View view) {
        getFolderList();
    }


    /***
     * 获取文件夹列表
     */
    private void getFolderList() {
        // The loading dialog is closed in both onSuccess and onError so it does not stay on screen
        // after the request ends.
        U.showLoadingDialog(this);
        HttpParams params = new HttpParams();
        params.put("appkey", "YOUR_APP_KEY");
        params.put("access_token", U.access_token);
        HttpUtil.httpGet("/v2/personal/attachs", params, new JsonCallback<BaseModel<List<MyMaterialListModel>>>() {
            @Override
            public void onSuccess(BaseModel<List<MyMaterialListModel>> listBaseModel, Call call, Response response) {
                U.closeLoadingDialog();
                // An empty results list hides the list view and shows the no-data text instead;
                // the previous adapter stays attached but hidden.
                if (listBaseModel.results.size() > 0) {
                    iv_nodate.setVisibility(View.GONE);
                    expandableListView.setVisibility(View.VISIBLE);
                    adapter = new MyMaterialListAdapter(MyMaterialLibraryActivity.this, listBaseModel.results, onMenueShowListener);
                    expandableListView.setAdapter(adapter);
                } else {
                    expandableListView.setVisibility(View.GONE);
                    iv_nodate.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                U.closeLoadingDialog();
            }
        });
    }

    /**
     * Callback from the adapter carrying the position of the group whose menu was shown.
     */
    public interface OnMenueShowListener {
        void onMenueShow(int pos);
    }

}
