/*
 * Binds a list of declaration records into rows that show run number, process name, department,
 * state and start time, plus a panel of action buttons chosen by the record's state. getView
 * reuses rows through a holder kept in the view tag, then btnVisibilityControl picks the visible
 * panel and setButtonOnClick attaches a handler to each button by its view id. Handlers either
 * open a detail or web screen through fragment.startActivityForResult with request code 1, or call
 * static MyDeclareListHelper methods to submit, revert or delete a record. listData is shared
 * state, read both at bind time and at click time, and it is changed by refresh, append and the
 * delete callback.
 */
package com.briverex.hljzwt.mydeclare.adapter;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.briverex.hljzwt.R;
import com.briverex.hljzwt.homepage.activity.DeclareWebViewActivity;
import com.briverex.hljzwt.mydeclare.activity.AccecptThingsInfoActivity;
import com.briverex.hljzwt.mydeclare.activity.AlterReasonActivity;
import com.briverex.hljzwt.mydeclare.activity.MaterialThingsInfoActivity;
import com.briverex.hljzwt.mydeclare.activity.MyDeclareComplainActivity;
import com.briverex.hljzwt.mydeclare.activity.MyDeclareConsluteActivity;
import com.briverex.hljzwt.mydeclare.activity.RefuseThingsInfoActivity;
import com.briverex.hljzwt.mydeclare.helper.MyDeclareListHelper;
import com.briverex.hljzwt.mydeclare.model.MyDeclareListModel;
import com.briverex.hljzwt.service.activity.ServiceEvaluateActivity;

import java.util.List;

public class MyDeclareListAdapter extends BaseAdapter {
    /**
     * Supplies the context for inflating rows and building intents, and starts every screen, so
     * results come back to this fragment rather than to its activity.
     */
    private Fragment fragment;
    /**
     * Backing rows; getView and every click handler index straight into it by position, so it must
     * stay in step with what the list shows.
     */
    private List<MyDeclareListModel> listData;
    /**
     * Notified through the helper's submit-success callback built in setButtonOnClick; may stay
     * null, and every call site checks for that first.
     */
    public OnSuccessListener onSuccessListener;
    private String state;

    public static final String TAG = MyDeclareListAdapter.class.getSimpleName();

    public void setOnSuccessListener(OnSuccessListener onSuccessListener) {
        this.onSuccessListener = onSuccessListener;
    }

    /**
     * Called after a revert succeeds and before the list is redrawn; null means nothing extra
     * happens on revert.
     */
    public OnApplyRevertListener onApplyRevertListener;

    public void setOnApplyRevertListener(OnApplyRevertListener onApplyRevertListener) {
        this.onApplyRevertListener = onApplyRevertListener;
    }

    /**
     * Keeps the caller's list reference rather than a copy, so the list must allow add and remove,
     * which addDataSource and the delete callback use.
     */
    public MyDeclareListAdapter(Fragment fragment, List<MyDeclareListModel> data, String state) {
        this.fragment = fragment;
        this.listData = data;
        this.state = state;
    }

    /**
     * Empties the list currently held, then adopts the new reference and redraws; later appends
     * and deletes act on the new list object.
     */
    public void onRefreshDataSource(List<MyDeclareListModel> list) {
        listData.clear();
        listData = list;
        notifyDataSetChanged();
    }

    /**
     * Appends the new records in their given order behind the existing ones and redraws once at
     * the end; an empty list still triggers a redraw.
     */
    public void addDataSource(List<MyDeclareListModel> listNew) {
        for (int i = 0; i < listNew.size(); i++) {
            listData.add(listNew.get(i));
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return listData.size();
    }

    @Override
    public Object getItem(int position) {
        return listData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they shift when a row is deleted and are not stable across
        // data changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        AlterHolder alterHolder;
        if (convertView == null) {
            alterHolder = new AlterHolder();
            convertView = LayoutInflater.from(fragment.getContext()).inflate(R.layout.item_my_declare_list, null);
            alterHolder.tv_num = (TextView) convertView.findViewById(R.id.tv_num);
            alterHolder.tv_state_head = (TextView) convertView.findViewById(R.id.tv_state_head);
            alterHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            alterHolder.tv_department = (TextView) convertView.findViewById(R.id.tv_department);
            alterHolder.tv_state = (TextView) convertView.findViewById(R.id.tv_state);
            alterHolder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
            //补正
            alterHolder.btn_alter_reason = (Button) convertView.findViewById(R.id.btn_alter_reason);
            alterHolder.btn_do_alter = (Button) convertView.findViewById(R.id.btn_do_alter);
            alterHolder.btn_alter_submit = (Button) convertView.findViewById(R.id.btn_alter_submit);
            alterHolder.btn_conslut = (Button) convertView.findViewById(R.id.btn_conslut);
            alterHolder.btn_complain = (Button) convertView.findViewById(R.id.btn_complain);
            //待审核
            alterHolder.btn_under_pass_ask = (Button) convertView.findViewById(R.id.btn_under_pass_ask);
            //批准
            alterHolder.btn_things_paper = (Button) convertView.findViewById(R.id.btn_things_paper);
            alterHolder.btn_judge = (Button) convertView.findViewById(R.id.btn_judge);
            //不予批准、不予受理
            alterHolder.btn_refuse = (Button) convertView.findViewById(R.id.btn_refuse);
            alterHolder.btn_accecpt_things_info = (Button) convertView.findViewById(R.id.btn_accecpt_things_info);
            alterHolder.btn_accecpt_form_info = (Button) convertView.findViewById(R.id.btn_accecpt_form_info);

            alterHolder.btn_refuse_complain = (Button) convertView.findViewById(R.id.btn_refuse_complain);
            alterHolder.btn_refuse_judge = (Button) convertView.findViewById(R.id.btn_refuse_judge);
            //正在办理
            alterHolder.btn_revert = (Button) convertView.findViewById(R.id.btn_revert);
            alterHolder.btn_ask = (Button) convertView.findViewById(R.id.btn_ask);
            //受理
            alterHolder.btn_accecpt_things_info = (Button) convertView.findViewById(R.id.btn_accecpt_things_info);
            // 补正反馈
            alterHolder.btn_alter_reply = (Button) convertView.findViewById(R.id.btn_alter_reply);
            //未提交
            alterHolder.btn_delete_reply = (Button) convertView.findViewById(R.id.btn_delete_reply);
            //其他以及收费列表
            alterHolder.btn_other = (Button) convertView.findViewById(R.id.btn_other);
            //暂停
            alterHolder.btn_pause = (Button) convertView.findViewById(R.id.btn_pause);


            //补正
            alterHolder.ll_alter = (RelativeLayout) convertView.findViewById(R.id.ll_alter);
            //补正反馈
            alterHolder.ll_alter_feedback = (LinearLayout) convertView.findViewById(R.id.ll_alter_feedback);
            //通过
            alterHolder.ll_pass = (LinearLayout) convertView.findViewById(R.id.ll_pass);
            //不予批准、不予受理
            alterHolder.ll_refuse = (LinearLayout) convertView.findViewById(R.id.ll_refuse);

            //正在办理
            alterHolder.ll_under_doing = (LinearLayout) convertView.findViewById(R.id.ll_under_doing);
            //待审核
            alterHolder.ll_under_pass = (LinearLayout) convertView.findViewById(R.id.ll_under_pass);
            //未提交
            alterHolder.ll_under_submit = (LinearLayout) convertView.findViewById(R.id.ll_under_submit);

            //暂停
            alterHolder.ll_pause = (LinearLayout) convertView.findViewById(R.id.ll_pause);

            //其他以及收费列表
            alterHolder.ll_other = (LinearLayout) convertView.findViewById(R.id.ll_other);

            // Storing the holder in the tag lets recycled rows skip all findViewById lookups.
            convertView.setTag(alterHolder);
        } else {
            // A recycled view still carries the previous row's texts, visibilities and listeners,
            // which is why everything below is reassigned on each call.
            alterHolder = (AlterHolder) convertView.getTag();
        }
        // Each of the five text fields is overwritten on every bind, so no old row data survives
        // recycling.
        alterHolder.tv_num.setText(listData.get(position).getRunnumber());
        alterHolder.tv_name.setText(listData.get(position).getProcessName());
        alterHolder.tv_department.setText(listData.get(position).getDepartment_name());
        alterHolder.tv_state.setText(listData.get(position).getInsState());
        alterHolder.tv_date.setText(listData.get(position).getStartTime());
        // The header counts from one; position 0 shows "NO.1", position 4 shows "NO.5".
        alterHolder.tv_state_head.setText("NO." + (position + 1));
        //按钮显示控制
        btnVisibilityControl(listData.get(position).getInsState(),
                alterHolder.ll_alter, alterHolder.ll_alter_feedback, alterHolder.ll_pass, alterHolder.ll_refuse,
                alterHolder.ll_under_doing, alterHolder.ll_under_pass, alterHolder.ll_under_submit, alterHolder.ll_pause, alterHolder.ll_other);
        //控制评价按钮是否显示
        if (Boolean.parseBoolean(listData.get(position).getIs_rated())) {
            //已评价则隐藏评价按钮
            alterHolder.btn_judge.setVisibility(View.GONE);
            // Reached only when getIs_rated parses as true; Boolean.parseBoolean accepts just
            // "true" ignoring case, so "TRUE" hides both rate buttons here.
            alterHolder.btn_refuse_judge.setVisibility(View.GONE);
        } else {
            // Any other value, including "false", "yes" or null, parses as false and shows both
            // rate buttons again, which also undoes a hide left on a recycled row.
            alterHolder.btn_judge.setVisibility(View.VISIBLE);
            alterHolder.btn_refuse_judge.setVisibility(View.VISIBLE);
        }
        //不予批准和不予受理状态下的告知单按钮文字
        if (listData.get(position).getInsState().contains("不予批准")) {
            // Chosen when the state text contains "不予批准" anywhere, so a longer state holding that
            // phrase also gets this label.
            alterHolder.btn_refuse.setText("不予批准告知单");
        } else {
            // Every other state, including "不予受理", gets this label, so the button text is always
            // reset on recycled rows.
            alterHolder.btn_refuse.setText("不予受理告知单");
        }
        //按钮控制
        Button[] btnArr = {
                alterHolder.btn_judge, alterHolder.btn_complain,
                alterHolder.btn_refuse, alterHolder.btn_alter_submit,
                alterHolder.btn_alter_reason, alterHolder.btn_conslut,
                alterHolder.btn_do_alter, alterHolder.btn_refuse_complain,
                alterHolder.btn_refuse_judge, alterHolder.btn_accecpt_things_info,
                alterHolder.btn_ask,alterHolder.btn_things_paper,
                alterHolder.btn_under_pass_ask,alterHolder.btn_revert,alterHolder.btn_accecpt_form_info,
                alterHolder.btn_alter_reply,alterHolder.btn_delete_reply,alterHolder.btn_other,alterHolder.btn_pause
        };
        // Rebinds all 19 buttons on every call; each id has a case in setButtonOnClick, so each
        // listener is replaced with one that refers to the current position.
        for (int i = 0; i < btnArr.length; i++) {
            setButtonOnClick(btnArr[i], position);
        }
        return convertView;
    }

    /**
     * Attaches one button's click behaviour, dispatched on its view id; the listener is set here
     * immediately, not on click, so calling this during binding is enough.
     */
    private void setButtonOnClick(Button button, final int pos) {
        //设置btn onClick
        MyDeclareListHelper myDeclareListHelper = new MyDeclareListHelper();
        // A fresh helper is made for each button bound; its success callback forwards to
        // onSuccessListener when one is registered.
        myDeclareListHelper.setOnSubmitSuccessListener(new MyDeclareListHelper.onSubmitSuccessListener() {
            @Override
            public void onSubmitSuccess() {
                if (onSuccessListener != null) {
                    onSuccessListener.OnSuccess();
                }
            }
        });
        // The switch matches on the layout id, so a button whose id is not listed keeps whatever
        // listener it already had.
        switch (button.getId()) {
            //补正原因、暂停原因
            case R.id.btn_alter_reason:
            case R.id.btn_pause:
                // Reason and pause buttons share one screen; the clicked button's current label is
                // passed along as the second argument.
                startActivityWithBundle(listData.get(pos), button.getText().toString(), AlterReasonActivity.class, button);
                break;
            //补正执行
            case R.id.btn_do_alter:
                // Opens the web view in the mode passed as the third argument, using the row's
                // process key and instance id read at click time.
                startWebViewActivity(button, pos, "bzxg");
                break;
            //补正提交
            case R.id.btn_alter_submit:
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Submits by instance id, looked up from listData when clicked, so it
                        // follows the current contents at that position.
                        MyDeclareListHelper.submitThings(fragment, listData.get(pos).getInsId());
                    }
                });
                break;
            //咨询执行
            case R.id.btn_conslut:
            case R.id.btn_ask:
            case R.id.btn_under_pass_ask:
                // All three ask buttons open the same consult screen with the same arguments.
                startActivityWithBundle(listData.get(pos), "123", MyDeclareConsluteActivity.class, button);
                break;
            //投诉
            case R.id.btn_complain:
            case R.id.btn_refuse_complain:
                // Both complain buttons, in the normal and refusal panels, open the same complaint
                // screen.
                startActivityWithBundle(listData.get(pos), "", MyDeclareComplainActivity.class, button);
                break;
            //评价
            case R.id.btn_judge:
            case R.id.btn_refuse_judge:
                // Both rate buttons open the evaluation screen; their visibility was already set
                // from getIs_rated in getView.
                startActivityWithBundle(listData.get(pos), "", ServiceEvaluateActivity.class, button);
                break;
            //不予受理/不予批准文书
            case R.id.btn_refuse:
                // Passes the row's state text so the refusal screen receives which of the two
                // refusal kinds applies.
                startActivityWithBundle(listData.get(pos), listData.get(pos).getInsState(), RefuseThingsInfoActivity.class, button);
                break;
            //批准事项信息
            case R.id.btn_accecpt_things_info:
                startActivityWithBundle(listData.get(pos), "", AccecptThingsInfoActivity.class, button);
                break;
            //受理表单信息
            case R.id.btn_accecpt_form_info:
                // Same web view launch as the alter-execute case, differing only in the mode
                // string.
                startWebViewActivity(button, pos, "ckbd");
                break;
            //批准文书，收费清单
            case R.id.btn_things_paper:
            case R.id.btn_other:
                // Paper and other buttons share a screen; the clicked button's label is passed as
                // the second argument.
                startActivityWithBundle(listData.get(pos), button.getText().toString(), MaterialThingsInfoActivity.class, button);
                break;
            //撤办
            case R.id.btn_revert:
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Revert needs the instance id, read from listData at click time; the
                        // callback runs only when the helper reports success.
                        MyDeclareListHelper.revertThings(fragment, listData.get(pos).getInsId(), new MyDeclareListHelper.OnDeleteSuccessListener() {
                            @Override
                            public void onDeleteSuccess() {
                                if (onApplyRevertListener != null){
                                    onApplyRevertListener.onApplyRevert();
                                }
                                // The list itself is not changed here, so any row change after a
                                // revert has to come from onApplyRevertListener, for example by
                                // refreshing the data.
                                notifyDataSetChanged();
                            }
                        });
                    }
                });
                break;
            //补正反馈
            case R.id.btn_alter_reply:
                startWebViewActivity(button, pos, "xg");
                break;

            //未提交删除
            case R.id.btn_delete_reply:
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Delete uses the position captured at the last bind; on success that row
                        // is taken out of the local list.
                        MyDeclareListHelper.deleteThings(fragment,listData.get(pos).getInsId(),new MyDeclareListHelper.OnDeleteSuccessListener(){
                            @Override
                            public void onDeleteSuccess() {
                                listData.remove(pos);
                                // Later rows shift up one; with five rows, deleting position 2
                                // leaves four, and the old position 3 redraws as "NO.3".
                                notifyDataSetChanged();
                            }
                        });
                    }
                });
                break;
        }
    }

    /**
     * Parameter order matches the call in getView; the first argument is the raw state text from
     * the record, not the adapter's state field.
     */
    private void btnVisibilityControl(String state,
                                      RelativeLayout ll_alter,
                                      LinearLayout ll_alter_feedback,
                                      LinearLayout ll_pass,
                                      LinearLayout ll_refuse,
                                      LinearLayout ll_under_doing,
                                      LinearLayout ll_under_pass,
                                      LinearLayout ll_under_submit,
                                      LinearLayout ll_pause,
                                      LinearLayout ll_other) {
        // Each known state shows exactly one button panel and hides the other eight. This matters
        // because getView reuses row views, so every panel must be set explicitly. Any unmatched
        // state, including "收费" and "补正反馈" variants with extra text, falls to default and shows
        // only ll_other. A null state would throw here, since switching on a String calls hashCode on
        // it.
        switch (state) {
            case "暂停":
                ll_alter.setVisibility(View.GONE);
                ll_alter_feedback.setVisibility(View.GONE);
                ll_pass.setVisibility(View.GONE);
                ll_refuse.setVisibility(View.GONE);
                ll_under_doing.setVisibility(View.GONE);
                ll_under_pass.setVisibility(View.GONE);
                ll_under_submit.setVisibility(View.GONE);
                ll_pause.setVisibility(View.VISIBLE);
                ll_other.setVisibility(View.GONE);
                break;
            case "补正反馈":
                ll_alter.setVisibility(View.GONE);
                ll_alter_feedback.setVisibility(View.VISIBLE);
                ll_pass.setVisibility(View.GONE);
                ll_refuse.setVisibility(View.GONE);
                ll_under_doing.setVisibility(View.GONE);
                ll_under_pass.setVisibility(View.GONE);
                ll_under_submit.setVisibility(View.GONE);
                ll_pause.setVisibility(View.GONE);
                ll_other.setVisibility(View.GONE);
                break;
            case "正在办理":
                ll_alter.setVisibility(View.GONE);
                ll_alter_feedback.setVisibility(View.GONE);
                ll_pass.setVisibility(View.GONE);
                ll_refuse.setVisibility(View.GONE);
                ll_under_doing.setVisibility(View.VISIBLE);
                ll_under_pass.setVisibility(View.GONE);
                ll_under_submit.setVisibility(View.GONE);
                ll_pause.setVisibility(View.GONE);
                ll_other.setVisibility(View.GONE);
                break;
            case "补正":
                ll_alter.setVisibility(View.VISIBLE);
                ll_alter_feedback.setVisibility(View.GONE);
                ll_pass.setVisibility(View.GONE);
                ll_refuse.setVisibility(View.GONE);
                ll_under_doing.setVisibility(View.GONE);
                ll_under_pass.setVisibility(View.GONE);
                ll_under_submit.setVisibility(View.GONE);
                ll_pause.setVisibility(View.GONE);
                ll_other.setVisibility(View.GONE);
                break;
            case "批准":
                ll_alter.setVisibility(View.GONE);
                ll_alter_feedback.setVisibility(View.GONE);
                ll_pass.setVisibility(View.VISIBLE);
                ll_refuse.setVisibility(View.GONE);
                ll_under_doing.setVisibility(View.GONE);
                ll_under_pass.setVisibility(View.GONE);
                ll_under_submit.setVisibility(View.GONE);
                ll_pause.setVisibility(View.GONE);
                ll_other.setVisibility(View.GONE);
                break;
            // Both refusal states share ll_refuse; getView tells them apart only by the refusal
            // button's label.
            case "不予批准":
                ll_alter.setVisibility(View.GONE);
                ll_alter_feedback.setVisibility(View.GONE);
                ll_pass.setVisibility(View.GONE);
                ll_refuse.setVisibility(View.VISIBLE);
                ll_under_doing.setVisibility(View.GONE);
                ll_under_pass.setVisibility(View.GONE);
                ll_under_submit.setVisibility(View.GONE);
                ll_pause.setVisibility(View.GONE);
                ll_other.setVisibility(View.GONE);
                break;
            // Same panel as "不予批准", kept as a separate case because the switch matches exact
            // strings only.
            case "不予受理":
                ll_alter.setVisibility(View.GONE);
                ll_alter_feedback.setVisibility(View.GONE);
                ll_pass.setVisibility(View.GONE);
                ll_refuse.setVisibility(View.VISIBLE);
                ll_under_doing.setVisibility(View.GONE);
                ll_under_pass.setVisibility(View.GONE);
                ll_under_submit.setVisibility(View.GONE);
                ll_pause.setVisibility(View.GONE);
                ll_other.setVisibility(View.GONE);
                break;
            case "待审核":
                ll_alter.setVisibility(View.GONE);
                ll_alter_feedback.setVisibility(View.GONE);
                ll_pass.setVisibility(View.GONE);
                ll_refuse.setVisibility(View.GONE);
                ll_under_doing.setVisibility(View.GONE);
                ll_under_pass.setVisibility(View.VISIBLE);
                ll_under_submit.setVisibility(View.GONE);
                ll_pause.setVisibility(View.GONE);
                ll_other.setVisibility(View.GONE);
                break;
            case "未提交":
                ll_alter.setVisibility(View.GONE);
                ll_alter_feedback.setVisibility(View.GONE);
                ll_pass.setVisibility(View.GONE);
                ll_refuse.setVisibility(View.GONE);
                ll_under_doing.setVisibility(View.GONE);
                ll_under_pass.setVisibility(View.GONE);
                ll_under_submit.setVisibility(View.VISIBLE);
                ll_pause.setVisibility(View.GONE);
                ll_other.setVisibility(View.GONE);
                break;
            default:
                ll_alter.setVisibility(View.GONE);
                ll_alter_feedback.setVisibility(View.GONE);
                ll_pass.setVisibility(View.GONE);
                ll_refuse.setVisibility(View.GONE);
                ll_under_doing.setVisibility(View.GONE);
                ll_under_pass.setVisibility(View.GONE);
                ll_under_submit.setVisibility(View.GONE);
                ll_pause.setVisibility(View.GONE);
                ll_other.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Sets a click handler that opens the given activity with the row's record; the record is
     * captured when the row is bound, not looked up again when clicked.
     */
    private void startActivityWithBundle(final MyDeclareListModel bundleModel, final String intentStr, final Class activityClassType, Button button) {
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // The whole record travels as a Serializable under the key "data".
                bundle.putSerializable("data", bundleModel);
                Intent intent = new Intent(fragment.getContext(), activityClassType);
                Log.i(TAG, "data: " + button.getText().toString());
                Log.i(TAG, "data1: " + bundleModel.getInsState());
                // The state string is put under the same key "data" first; putExtras below copies
                // the bundle over it, so the receiver ends up with the serialized record under
                // that key.
                intent.putExtra("data", bundleModel.getInsState());
                intent.putExtras(bundle);
                // Every launch uses request code 1, so the fragment cannot tell these screens
                // apart by request code when results return.
                fragment.startActivityForResult(intent,1);
            }
        });
    }

    /**
     * Sets a click handler that opens DeclareWebViewActivity; unlike startActivityWithBundle, it
     * reads the record from listData by position at click time.
     */
    private void startWebViewActivity(Button button, final int pos, final String mode) {
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(fragment.getContext(), DeclareWebViewActivity.class);
                // The mode string tells the web screen which page to show; the process key and
                // instance id identify the record.
                intent.putExtra("webview", mode);
                intent.putExtra("flowkey", listData.get(pos).getProcessKey());
                Log.i("123","flowkey："+listData.get(pos).getProcessKey());
                intent.putExtra("flowinsid", listData.get(pos).getInsId());
                Log.i("123","flowinsid:"+listData.get(pos).getInsId());
                // Shares request code 1 with the other launches, so results all arrive at the
                // fragment under that same code.
                fragment.startActivityForResult(intent,1);
            }
        });
    }

    /**
     * Caches every view of one row so recycled rows reuse lookups; each field is filled once when
     * the row is first inflated.
     */
    class AlterHolder {
        private TextView tv_num;
        private TextView tv_state_head;
        private TextView tv_name;
        private TextView tv_department;
        private TextView tv_state;
        private TextView tv_date;
        //补正
        private Button btn_alter_reason;
        private Button btn_do_alter;
        private Button btn_alter_submit;
        private Button btn_conslut;
        private Button btn_complain;
        //待审核
        private Button btn_under_pass_ask;
        //批准
        private Button btn_things_paper;
        private Button btn_judge;
        //不予批准、不予受理
        private Button btn_refuse;
        private Button btn_accecpt_things_info;
        private Button btn_accecpt_form_info;

        private Button btn_refuse_complain;
        private Button btn_refuse_judge;
        //正在办理
        private Button btn_revert;
        private Button btn_ask;
        // 补正反馈
        private Button btn_alter_reply;
        //未提交
        private Button btn_delete_reply;
        //其他以及收费列表
        private Button btn_other;
        //暂停
        private Button btn_pause;



        //补正
        private RelativeLayout ll_alter;
        //补正反馈
        private LinearLayout ll_alter_feedback;
        //通过
        private LinearLayout ll_pass;
        //不予批准、不予受理
        private LinearLayout ll_refuse;
        //正在办理
        private LinearLayout ll_under_doing;
        //未提交
        private LinearLayout ll_under_submit;
        //待审核
        private LinearLayout ll_under_pass;

        //暂停
        private LinearLayout ll_pause;
        //其他以及收费列表
        private LinearLayout ll_other;


        private TextView tv_video_approval_bg;
    }

    /**
     * Raised when a helper submit reports success, so the host can react, such as by reloading the
     * list.
     */
    public interface OnSuccessListener {
        void OnSuccess();
    }

    /**
     * Raised after a revert succeeds and before the adapter redraws.
     */
    public interface OnApplyRevertListener{
        void onApplyRevert();
    }
}
