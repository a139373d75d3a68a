/*
 * Lists the attachment groups of one application and lets the user upload, rename and delete files
 * before moving on to final submission. initViews reads the insId extra and calls getData, which
 * fetches the groups, builds the expandable list adapter and wires its rename and delete
 * callbacks. Each successful upload, rename or delete calls getData again, so the list and
 * listData are reloaded from the server after every change. Picked or captured files come back
 * through onActivityResult and go to uploadFiles, and nextStep proceeds only when
 * checkUploadResult accepts the loaded list.
 */
package com.briverex.hljzwt.mydeclare.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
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
import com.lzy.okgo.request.BaseRequest;
import com.briverex.hljzwt.ConstantString;
import com.briverex.hljzwt.R;
import com.briverex.hljzwt.base.BaseActivity;
import com.briverex.hljzwt.mydeclare.adapter.UploadFilesListAdapter;
import com.briverex.hljzwt.mydeclare.helper.PopWindowHelper;
import com.briverex.hljzwt.mydeclare.model.FilesListModel;
import com.briverex.hljzwt.mydeclare.model.RenameSuccessModel;
import com.briverex.hljzwt.mydeclare.model.UploadSuccessModel;
import com.briverex.hljzwt.util.FileUtils;
import com.briverex.hljzwt.util.ToastUtil;
import com.briverex.hljzwt.util.U;
import com.briverex.hljzwt.util.http_util.HttpUtil;
import com.briverex.hljzwt.util.http_util.callback.BaseModel;
import com.briverex.hljzwt.util.http_util.callback.JsonCallback;

import java.io.File;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 上传附件页面
 */
@ContentView(R.layout.activity_upload_files)
public class UploadFilesActivity extends BaseActivity {
    @ViewInject(R.id.expandablelistview)
    private ExpandableListView expandableListView;
    @ViewInject(R.id.tv_content_1)
    private TextView tv_content_1;
    /**
     * Application id from the "insId" extra; it is sent with the list, upload and rename requests
     * and passed on to the final submit page.
     */
    private String insId = "";
    private String mFilePath;
    /**
     * Created anew for each upload in onBefore and dismissed on success or error.
     */
    private ProgressDialog progressDialog;
    private UploadFilesListAdapter adapter;
    public static final String TAG = UploadFilesActivity.class.getSimpleName();
    private List<FilesListModel> listData = null;

    @Override
    public void initViews() {
        setTitle("上传附件");
        // mFilePath points to temp.png on external storage. The uploaded file is the path resolved
        // from the returned URI, when one can be resolved.
        mFilePath = Environment.getExternalStorageDirectory().getPath();
        mFilePath = mFilePath + "/temp.png";

        if (getIntent() != null) {
            // getData is called only when an intent is present; without one, listData stays null
            // and nextStep never proceeds.
            insId = getIntent().getStringExtra("insId");
            getData(insId);
        }

        expandableListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
                // An empty group still expands, but the user gets a toast saying there are no
                // attachments yet.
                if (expandableListView.getExpandableListAdapter().getChildrenCount(groupPosition) == 0) {
                    ToastUtil.showToast("暂时没有附件");
                }
                // Collapses every other group, so at most one group stays open at a time.
                int groupCount = expandableListView.getExpandableListAdapter().getGroupCount();
                for (int i = 0; i < groupCount; i++) {
                    if (groupPosition != i) {
                        expandableListView.collapseGroup(i);
                    }
                }
            }
        });
        tv_content_1.setText("本栏目受理企业和个人在网上审批方面的有关问题，如咨询网上审批技术方面的有关问题，您可以拨打客服电话:0000-00000000进行咨询。");
    }

    /**
     * 获取上传的附件列表的信息
     *
     * @param insId
     */
    private void getData(String insId) {
        // The loading dialog opened here is closed in both onSuccess and onError.
        U.showLoadingDialog(this);
        HttpParams params = new HttpParams();
        params.put("appkey", "YOUR_APP_KEY");
        params.put("access_token", U.access_token);
        params.put("insId", insId);
        HttpUtil.httpGet("/v2/approvals/attachs", params, new JsonCallback<BaseModel<List<FilesListModel>>>() {
            @Override
            public void onSuccess(BaseModel<List<FilesListModel>> listBaseModel, Call call, Response response) {
                // A new adapter replaces the old one on every reload, so the rename and delete
                // listeners below are attached again each time.
                adapter = new UploadFilesListAdapter(UploadFilesActivity.this, listBaseModel.results);
                // listData stays null until the first list load succeeds; until then
                // checkUploadResult reports the materials as incomplete.
                listData = listBaseModel.results;
                expandableListView.setAdapter(adapter);
                adapter.setRenameListener(new UploadFilesListAdapter.RenameListener() {
                    @Override
                    public void onRename(String attach_id) {
                        renameFile(attach_id);
                    }
                });
                adapter.setDeleteFileListener(new UploadFilesListAdapter.DeleteFileListener() {
                    @Override
                    public void deleteFile(String attach_id) {
                        // Deletion is delegated to PopWindowHelper with this page's insId; its
                        // success callback reloads the list, so listData no longer holds the
                        // deleted file.
                        PopWindowHelper.deleteFile(UploadFilesActivity.this, attach_id, UploadFilesActivity.this.insId,
                                new JsonCallback<BaseModel<RenameSuccessModel>>() {
                                    @Override
                                    public void onSuccess(BaseModel<RenameSuccessModel> result, Call call, Response response) {
                                        getData(UploadFilesActivity.this.insId);
                                    }
                                });
                    }
                });
                U.closeLoadingDialog();
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                U.closeLoadingDialog();
            }
        });
    }

    /**
     * 下一步
     *
     * @param view
     */
    @OnClick(R.id.btn_next)
    public void nextStep(View view) {
        if (checkUploadResult()) {
            Intent intent = new Intent();
            intent.setClass(this, MyDeclareFinalSubmitActivity.class);
            // The final submit page receives the application id under the "data" key, not "insId".
            intent.putExtra("data", insId);
            startActivity(intent);
        } else {
            ToastUtil.showToast("请完善必选附件材料,如果没有必传的材料请至少上传一个材料");
        }
    }

    /**
     * 通过必选列表中是否存在上传的文件
     * 判断材料是否上传完整
     *
     * @return
     */
    public Boolean checkUploadResult() {
        // Rule: if any group is required, every required group must hold at least one item and
        // none of its items may be flagged as an example. An empty required group or a required
        // group with an example item gives false. If no group is required, the result is true when
        // any group holds at least one non-example item. An empty or not yet loaded list gives false.
        if (listData == null) {
            return false;
        }
        // requiredCount only decides which of the two rules below applies; its exact value is not
        // used otherwise.
        int requiredCount = 0;
        Boolean isComplete = false;
        //判断是否存在必选不上传
        for (int i = 0; i < listData.size(); i++) {
            if (listData.get(i).getRequired()) {
                requiredCount++;
            }
        }
        if (requiredCount > 0) {
            // Example: group A is required with one item whose is_example is "false", and group B
            // is required with no items. A sets isComplete true, then B takes the empty branch,
            // sets false and breaks, so the result is false.
            for (int i = 0; i < listData.size(); i++) {
                if (listData.get(i).getRequired()) {
                    if (listData.get(i).getItems().size() > 0) {
                        for (int j = 0; j < listData.get(i).getItems().size(); j++) {
                            // is_example is a string; Boolean.parseBoolean gives true only for
                            // "true" in any letter case, so null or any other text counts as a
                            // real upload.
                            if (Boolean.parseBoolean(listData.get(i).getItems().get(j).getIs_example())) {
                                isComplete = false;
                                break;
                            } else {
                                // The first example item ends the scan of this group with false;
                                // only when every item of the group is a real upload does the
                                // group leave isComplete true.
                                isComplete = true;
                            }
                        }
                        if (!isComplete) {
                            break;
                        }
                    } else {
                        isComplete = false;
                        break;
                    }
                }
                // Stops at the first required group that fails, so later groups cannot turn the
                // result back to true.
                if (listData.get(i).getRequired() && !isComplete) {
                    break;
                }
            }
        } else {
            // With no required group, one optional group holding a single non-example item is
            // enough to set true; groups with only example items or no items leave it false.
            for (int i = 0; i < listData.size(); i++) {
                for (int j = 0; j < listData.get(i).getItems().size(); j++) {
                    if (!Boolean.parseBoolean(listData.get(i).getItems().get(j).getIs_example())) {
                        isComplete = true;
                    }
                }
            }
        }
        return isComplete;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes: 101 uploads the photo at ConstantString.PIC_LOCATE once taken. 103 and 102
        // resolve the picked URI with the KitKat and pre-KitKat path helpers respectively. 275
        // reopens a picker for the URI. Any other code just reloads the list.
        switch (requestCode) {
            case PopWindowHelper.REQUEST_CAMERA:
                Log.i("123", "data*******************mFilePath:" + data);
                // The photo path comes from ConstantString.PIC_LOCATE, not from data, and an empty
                // path uploads nothing.
                if (resultCode == RESULT_OK && !ConstantString.PIC_LOCATE.equals("")) {
                    Log.i(TAG, "onActivityResult: in&*********************************");
                    uploadFiles(ConstantString.PIC_LOCATE);
                }
                break;
            case PopWindowHelper.REQUEST_FILE_KITKAT:
                // A cancelled pick returns no data and uploads nothing.
                if (resultCode == RESULT_OK && data != null) {
                    Uri uri = data.getData();
                    String fileName_4kitkat = FileUtils.getPathByUri4kitkat(this, uri);
                    // A URI that cannot be turned into a non-empty path is dropped without
                    // uploading or telling the user.
                    if (fileName_4kitkat != null && !fileName_4kitkat.equals("")) {
                        uploadFiles(fileName_4kitkat);
                    }
                }
                break;
            case PopWindowHelper.REQUEST_FILE:
                if (resultCode == RESULT_OK && data != null) {
                    Uri uri = data.getData();
                    String filename_bf_kitkat = FileUtils.getPath(this, uri);
                    if (filename_bf_kitkat != null && !filename_bf_kitkat.equals("")) {
                        uploadFiles(filename_bf_kitkat);
                    }
                }
                break;
            // Unlike the other cases, this ignores resultCode and starts the content picker with
            // startActivity, so the picker's choice does not come back to this method.
            case 275:
                if (data != null) {
                    Uri uri = data.getData();
                    Log.i("123", "------->" + uri.getPath());

                    Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                    intent.setDataAndType(uri, "*/*");//无类型限制
                    intent.addCategory(Intent.CATEGORY_OPENABLE);
                    startActivity(intent);
                }
                break;
            default:
                // Any request code not listed above refreshes the list when insId is set.
                if (this.insId != null) {
                    getData(insId);
                }
                break;
        }
    }

    /**
     * 上传附件
     *
     * @param filePath
     */
    private void uploadFiles(String filePath) {
        HttpParams params = new HttpParams();
        params.put("appkey", "YOUR_APP_KEY");
        params.put("access_token", U.access_token);
        params.put("insId", insId);
        // Besides the id and token, the upload carries U.menu_id, and the file itself goes under
        // the "file" key.
        params.put("menu_id", U.menu_id);
        File file = new File(filePath);
        params.put("file", file);
        HttpUtil.uploadFiles("/v2/approvals/upload_attach", params, new JsonCallback<BaseModel<UploadSuccessModel>>() {
            @Override
            public void onBefore(BaseRequest request) {
                super.onBefore(request);
                // The dialog cannot be cancelled by the back key or an outside touch, so it stays
                // up until success or error dismisses it.
                progressDialog = new ProgressDialog(UploadFilesActivity.this);
                progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                progressDialog.setCancelable(false);
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.setTitle("正在上传……");
                progressDialog.show();
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            }

            @Override
            public void upProgress(long currentSize, long totalSize, float progress, long networkSpeed) {
                super.upProgress(currentSize, totalSize, progress, networkSpeed);
                // progress is scaled from a fraction to a percentage of a fixed maximum of 100,
                // e.g. 0.37 shows as 37.
                progressDialog.setMax(100);
                progressDialog.setProgress((int) (progress * 100));
            }

            @Override
            public void onSuccess(BaseModel<UploadSuccessModel> uploadSuccessModelBaseModel, Call call, Response response) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }

                // Reloading after success puts the new file into listData, so checkUploadResult
                // can count it.
                getData(insId);

            }
        });
    }

    /**
     * 重命名
     *
     * @param attach_id
     */
    public void renameFile(final String attach_id) {
        //设置下落样式背景的颜色
        final WindowManager.LayoutParams lp = getWindow().getAttributes();
        //设置透明度
        lp.alpha = Float.parseFloat("0.5");
        //所有的透明度取值范围为0.0f-1.0f
        //0.0f表示完全透明，1.0f表示完全不透明；
        getWindow().setAttributes(lp);
        // The lines above dim the activity window to half opacity while the popup is open; the
        // dismiss listener below restores full opacity.
        View view = LayoutInflater.from(this).inflate(R.layout.pop_add_new_folder, null);
        final EditText et_new_folder_name = (EditText) view.findViewById(R.id.et_new_folder_name);
        et_new_folder_name.setHint("请输入新的文件名");
        Button btn_comfirm = (Button) view.findViewById(R.id.btn_comfirm);
        Button btn_cancel = (Button) view.findViewById(R.id.btn_cancel);
        // The popup is focusable, so the EditText can take keyboard input, and it is shown centred
        // over the expandable list.
        final PopupWindow window = new PopupWindow(view, ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.WRAP_CONTENT, true);
        window.setAnimationStyle(R.style.mypopwindow_anim_style);
        window.showAtLocation((View) ((Activity) context).findViewById(R.id.expandablelistview), Gravity.CENTER, 0, 0);
        window.setFocusable(true);
        window.setOutsideTouchable(false);
        // Runs on every dismissal, whether by cancel or after a successful rename, so the dimming
        // is undone either way.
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
            public void onClick(View view) {
                window.dismiss();
            }
        });

        btn_comfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The typed name is passed unchanged together with insId and attach_id; only a
                // successful reply closes the popup and reloads the list.
                PopWindowHelper.renameFile(insId, attach_id, et_new_folder_name
                                .getText()
                                .toString(),
                        new JsonCallback<BaseModel<RenameSuccessModel>>() {
                            @Override
                            public void onSuccess(BaseModel<RenameSuccessModel> result, Call call, Response response) {
                                window.dismiss();
                                getData(insId);
                            }
                        });
            }
        });
    }
}
