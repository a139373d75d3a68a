/*
 * RecyclerView adapter listing processes by name, run number and start time; each row's choose
 * button opens a centred popup holding one checkbox per attachment of that row. While the popup is
 * shown, the host activity's window is dimmed to half alpha, and the dismiss listener restores it.
 * On confirm, the ids of the checked attachments are joined with commas and sent with the
 * constructor's folderId to the import endpoint. A non-zero error_code leaves the popup open;
 * success or a network error closes it. The context must be an Activity whose layout contains
 * R.id.recycler.
 */
package com.briverex.hljzwt.mine.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lzy.okgo.model.HttpParams;
import com.briverex.hljzwt.R;
import com.briverex.hljzwt.mine.model.IntroducingAccessoriesModel;
import com.briverex.hljzwt.mine.model.IntroducingMaterialModel;
import com.briverex.hljzwt.util.ToastUtil;
import com.briverex.hljzwt.util.U;
import com.briverex.hljzwt.util.http_util.HttpUtil;
import com.briverex.hljzwt.util.http_util.callback.BaseModel;
import com.briverex.hljzwt.util.http_util.callback.JsonCallback;

import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class IntroducingAccessoriesAdapter extends RecyclerView.Adapter<IntroducingAccessoriesAdapter.MyHolder> {

    private List<IntroducingAccessoriesModel> listData;
    private Context context;
    /**
     * Fixed at construction and sent as folder_id with every import from this adapter.
     */
    private String folderId;
    public static final String TAG = IntroducingAccessoriesAdapter.class.getSimpleName();

    public IntroducingAccessoriesAdapter(List<IntroducingAccessoriesModel> listData, Context context, String folderId) {
        this.listData = listData;
        this.context = context;
        this.folderId = folderId;
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_introducing_accessories, parent, false);
        return new MyHolder(view);
    }

    @Override
    public void onBindViewHolder(MyHolder holder, final int position) {
        holder.tv_name.setText(listData.get(position).getProcessName());
        holder.tv_num.setText(listData.get(position).getRunnumber());
        holder.tv_date.setText(listData.get(position).getStartTime());

        holder.btn_choose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is captured when the row is bound, and the list is read at that index
                // only when the button is clicked.
                showAccessoriesPopup(context, listData.get(position).getItems());
            }
        });


    }

    @Override
    public int getItemCount() {
        return listData.size();
    }

    class MyHolder extends RecyclerView.ViewHolder {

        private TextView tv_name;
        private TextView tv_num;
        private TextView tv_date;
        private Button btn_choose;

        public MyHolder(View itemView) {
            super(itemView);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            tv_num = (TextView) itemView.findViewById(R.id.tv_num);
            tv_date = (TextView) itemView.findViewById(R.id.tv_date);
            btn_choose = (Button) itemView.findViewById(R.id.btn_choose);
        }
    }

    private void showAccessoriesPopup(final Context context, final List<IntroducingAccessoriesModel.Item> data) {

        //设置背景透明度
        WindowManager.LayoutParams lp = ((Activity) context).
                getWindow().getAttributes();
        // Halves the activity window's alpha to dim it behind the popup; onDismiss below sets it
        // back to 1.0.
        lp.alpha = Float.parseFloat("0.5");
        ((Activity) context).getWindow().setAttributes(lp);

        View contentView = LayoutInflater.from(context).inflate(R.layout.pop_introducing_accessories, null);
        final LinearLayout ll_container = (LinearLayout) contentView.findViewById(R.id.ll_container);
        ll_container.removeAllViews();
        Button btn_comfirm = (Button) contentView.findViewById(R.id.btn_comfirm);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(10, 5, 5, 0);
        // The checkboxes are the container's only children and are added in data order, so child
        // index j in the confirm handler matches data.get(j).
        for (int i = 0; i < data.size(); i++) {
            CheckBox checkBox = new CheckBox(context);
            checkBox.setLayoutParams(layoutParams);
            checkBox.setText(data.get(i).getReal_name());
            checkBox.setButtonDrawable(R.drawable.selector_radiobutton_orange);
            checkBox.setPadding(15, 0, 0, 0);
            ll_container.addView(checkBox);
        }

        final PopupWindow window = new PopupWindow(contentView, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
        window.setAnimationStyle(R.style.mypopwindow_anim_style);

        window.setFocusable(true);
        window.setOutsideTouchable(true);
        // R.id.recycler is looked up in the activity and used only as the anchor that places the
        // popup in the window's centre.
        window.showAtLocation((View) ((Activity) context).findViewById(R.id.recycler), Gravity.CENTER, 0, 0);
        window.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = ((Activity) context).
                        getWindow().getAttributes();
                lp.alpha = 1.0f;
                ((Activity) context).getWindow().setAttributes(lp);
            }
        });
        //当选择了多个附件的时候，点击确定之后执行的方法

        btn_comfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: with items 12 and 34 checked the loop builds "12,34,", leaving the
                // trailing comma for IntroducAccessories to strip.
                String attachs = "";
                for (int j = 0; j < ll_container.getChildCount(); j++) {
                    CheckBox checkBox = (CheckBox) ll_container.getChildAt(j);
                    if (checkBox.isChecked()) {
                        attachs += data.get(j).getAttach_id() + ",";
                    }
                }
                // With nothing checked the string is empty, so the request is skipped; any checked
                // id gives at least one character plus a comma.
                if (attachs.length() > 1) {
                    IntroducAccessories(folderId, attachs, window);
                } else {
                    ToastUtil.showToast("请选择要引入的附件");
                }

            }
        });

    }

    /**
     * 提交附件，引入资料柜之中的参数
     */
    private void IntroducAccessories(final String folder_id, String attachs, final PopupWindow window) {
        HttpParams params = new HttpParams();
        params.put("appkey", "YOUR_APP_KEY");
        params.put("access_token", U.access_token);
        params.put("folder_id", folder_id);
        Log.i(TAG, "attachs: " + attachs.substring(0, attachs.length() - 1));
        // Drops the trailing comma, turning "12,34," into "12,34"; the caller guarantees the
        // string is not empty, so the substring end is never negative.
        params.put("attachs", attachs.substring(0, attachs.length() - 1));

        // Closed again in both onError and onSuccess, so the loading dialog never outlives the
        // request.
        U.showLoadingDialog(context);
        HttpUtil.httpGet("/v2/attachs/import", params, new JsonCallback<BaseModel<List<IntroducingMaterialModel>>>() {
            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                U.closeLoadingDialog();
                // After a network error the popup is dismissed, which also restores the window
                // alpha.
                window.dismiss();
            }

            @Override
            public void onSuccess(BaseModel<List<IntroducingMaterialModel>> simpleResponseBaseModel, Call call, Response response) {
                U.closeLoadingDialog();
                // On a server-reported error the popup stays open with its checkboxes as they
                // were, so the selection can be changed and resent.
                if (simpleResponseBaseModel.error_code != 0) {
                    ToastUtil.showToast(simpleResponseBaseModel.error_msg);
                } else {
                    ToastUtil.showToast("引入成功！");
                    window.dismiss();
                }
            }
        });

    }
}
