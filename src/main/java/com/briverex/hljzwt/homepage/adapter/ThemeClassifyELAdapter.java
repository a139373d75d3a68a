/*
 * Drives an expandable list in which each group is a ChooseConsluteThingsModel and each child is
 * one of its Items. Group rows show the name, type and department. A child row is either a single
 * process, with a guide button and, when online handling is enabled, an online-application button,
 * or a grouped entry that shows only its group name. Both buttons open DeclareWebViewActivity with
 * the child's process key; the online button first checks login, then the saved user flag, and for
 * users whose flag is not "2" it also checks the workType given at construction. Counts and
 * children are read straight from listData, so addArray and onRefreshArray take effect on the next
 * notifyDataSetChanged.
 */
package com.briverex.hljzwt.homepage.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.briverex.hljzwt.R;
import com.briverex.hljzwt.homepage.activity.DeclareWebViewActivity;
import com.briverex.hljzwt.mine.activity.LoginActivity;
import com.briverex.hljzwt.service.model.ChooseConsluteThingsModel;
import com.briverex.hljzwt.util.ToastUtil;
import com.briverex.hljzwt.util.U;

import java.util.ArrayList;
import java.util.List;

public class ThemeClassifyELAdapter extends BaseExpandableListAdapter{
    private Context context;
    private List<ChooseConsluteThingsModel> listData = new ArrayList<>();
    private List<List<ChooseConsluteThingsModel.Items>> childList;
    /**
     * Defaults to an empty string so the equals check in the online click handler works when the
     * two-argument constructor is used. The value "frbs" blocks online application for users whose
     * saved flag is not "2".
     */
    private String workType="";

    /**
     * One holder field shared by getGroupView and getChildView; each call assigns it before
     * reading it, so it always refers to the row being bound at that moment.
     */
    ThemeClassifyELAdapter.ViewHolder viewHolder;
    public ThemeClassifyELAdapter(Context context, List<ChooseConsluteThingsModel> listData){
        this.context = context;
        this.listData = listData;
        childList = new ArrayList<>();
        for (int i=0;i<listData.size();i++){
            childList.add(listData.get(i).getItems());
        }

    }
    public ThemeClassifyELAdapter(Context context, List<ChooseConsluteThingsModel> listData,String workType){
        this.context = context;
        this.listData = listData;
        this.workType = workType;
        childList = new ArrayList<>();
        for (int i=0;i<listData.size();i++){
            childList.add(listData.get(i).getItems());
        }

    }

    /**
     * Appends the new groups to the list currently held, which is the caller's own list object if
     * it came from a constructor, then refreshes.
     */
    public void addArray(List<ChooseConsluteThingsModel> listData) {
        childList = new ArrayList<>();
        for (int i=0; i<listData.size(); i++) {
            this.listData.add(listData.get(i));
            childList.add(listData.get(i).getItems());
        }
        notifyDataSetChanged();
    }

    /**
     * Swaps in a different list. Groups and children follow it because getGroupCount and
     * getChildrenCount read listData directly.
     */
    public void onRefreshArray(List<ChooseConsluteThingsModel> listData) {
        this.listData = listData;
        notifyDataSetChanged();
    }

    @Override
    public Object getChild(final int parentPos, final int childPos) {
        return listData.get(parentPos).getItems().get(childPos);
    }

    @Override
    public int getGroupCount() {
        return listData.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Each group's child count is the size of its items list, read on every call, so changes
        // to a model's items appear after the next refresh.
        return listData.get(groupPosition).getItems().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return listData.get(groupPosition);
    }

    @Override
    public long getGroupId(int parentPos) {
        return parentPos;
    }

    @Override
    public long getChildId(int parentPos, int childPos) {
        // Child ids are unique only within a group; hasStableIds returning false tells the widget
        // not to rely on them across data changes.
        return childPos;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null){
            viewHolder = new ThemeClassifyELAdapter.ViewHolder();
            convertView = LayoutInflater.from(context).inflate
                    (R.layout.item_theneclassify_group, parent, false);
            viewHolder.tv_group_logo = (TextView) convertView.findViewById(R.id.tv_group_logo);
            viewHolder.tv_group = (TextView) convertView.findViewById(R.id.tv_group);
            viewHolder.tv_project_type = (TextView) convertView.findViewById(R.id.tv_project_type);
            viewHolder.tv_acceptance_department = (TextView) convertView.findViewById(R.id.tv_acceptance_department);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder)convertView.getTag();
        }
        viewHolder.tv_group.setText(listData.get(groupPosition).getSp_name());
        viewHolder.tv_project_type.setText(listData.get(groupPosition).getSp_type());
        viewHolder.tv_acceptance_department.setText(listData.get(groupPosition).getDepartment_name());
        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null){
            viewHolder = new ThemeClassifyELAdapter.ViewHolder();
            convertView = LayoutInflater.from(context).inflate
                    (R.layout.item_themeclassify_child2, parent, false);
            viewHolder.tv_child_logo = (TextView) convertView.findViewById(R.id.tv_child_logo);
            viewHolder.tv_child = (TextView) convertView.findViewById(R.id.tv_child);
            viewHolder.tv_online = (Button) convertView.findViewById(R.id.tv_online);
            viewHolder.tv_guidance = (Button) convertView.findViewById(R.id.tv_guidance);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder)convertView.getTag();
        }

        // The child position is stored as the button's tag and read back in onClick, while the
        // listener captures groupPosition. The listener is reattached on every bind so a recycled
        // row acts on its current item.
        viewHolder.tv_guidance.setTag(childPosition);
        viewHolder.tv_guidance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int childPosition = (int) v.getTag();
                Intent intent = new Intent(context,DeclareWebViewActivity.class);
                intent.putExtra("webview","bszn");
                intent.putExtra("flowkey",listData.get(groupPosition).getItems().get(childPosition).getProcessKey());
                context.startActivity(intent);
            }
        });
        viewHolder.tv_online.setTag(childPosition);
        viewHolder.tv_online.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences sp = context.getSharedPreferences("userInfo", Context.MODE_PRIVATE);

                // Users who are not logged in get a toast and are sent to LoginActivity instead of
                // the form.
                if (!U.isLogin()){
                    ToastUtil.showToast("请先登录");
                    context.startActivity(new Intent(context,LoginActivity.class));
                }else{
                    // A saved flag of "2" in the userInfo preferences allows online application
                    // for any workType. A missing flag reads as an empty string and falls through
                    // to the workType check.
                    if (sp.getString("flag","").equals("2")){
                        int childPosition = (int) v.getTag();
                        Intent intent = new Intent(context,DeclareWebViewActivity.class);
                        intent.putExtra("webview","zxsb");
                        intent.putExtra("flowkey",listData.get(groupPosition).getItems().get(childPosition).getProcessKey());
                        context.startActivity(intent);
                    }else{
                        // For other users, a workType of "frbs" shows a dialog instead of opening
                        // the form; any other workType opens the form, as for flag "2".
                        if (workType.equals("frbs")){
                            AlertDialog.Builder builder = new AlertDialog.Builder(context)
                                    .setTitle("提示")
                                    .setMessage("公众类型用户无法在线申办法人事项！")
                                    .setPositiveButton("确定",null);
                            builder.show();
                        }else{
                            int childPosition = (int) v.getTag();
                            Intent intent = new Intent(context,DeclareWebViewActivity.class);
                            intent.putExtra("webview","zxsb");
                            intent.putExtra("flowkey",listData.get(groupPosition).getItems().get(childPosition).getProcessKey());
                            context.startActivity(intent);
                        }

                    }
                }
            }
        });

        // A null group id marks a single process item: the guide button is always shown, and the
        // online button only when online handle is "1". A non-null group id marks a grouped entry,
        // which shows its group name with a different icon and hides both buttons. Every path sets
        // both buttons' visibility, so a recycled row never carries over the other kind's state.
        if (listData.get(groupPosition).getItems().get(childPosition).getGroup_id()==null){
            if (listData.get(groupPosition).getItems().get(childPosition).getOnline_handle().equals("1")){
                viewHolder.tv_online.setVisibility(View.VISIBLE);
                viewHolder.tv_online.setText("在线申办");
            }else{
                viewHolder.tv_online.setVisibility(View.GONE);
            }
            viewHolder.tv_guidance.setVisibility(View.VISIBLE);
            viewHolder.tv_child_logo.setBackgroundResource(R.mipmap.bs_term);
            viewHolder.tv_guidance.setText("办事指南");
            viewHolder.tv_child.setText(listData.get(groupPosition).getItems().get(childPosition).getProcessName());

        }else{
            viewHolder.tv_child_logo.setBackgroundResource(R.mipmap.bs_terms);
            viewHolder.tv_online.setVisibility(View.GONE);
            viewHolder.tv_guidance.setVisibility(View.GONE);
            viewHolder.tv_child.setText(listData.get(groupPosition).getItems().get(childPosition).getGroup_name());

        }
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    class ViewHolder{
        private TextView tv_group_logo;
        private TextView tv_group;
        private TextView tv_project_type;
        private TextView tv_acceptance_department;

        private TextView tv_child_logo;
        private TextView tv_child;
        private Button tv_online;
        private Button tv_guidance;
    }
}
