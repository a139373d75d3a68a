/*
 * Feeds a two-level expandable list. Each group row shows one ChooseConsluteThingsModel (name,
 * type and department) with an open or closed folder icon, and each child row shows one of its
 * Items. The constructor copies each model's item list into childList in the same order, so group
 * position i indexes both listData and childList. A child without a group_id stands for a single
 * process: it shows the process name and a detail button that opens ShowDetailWebViewActivity with
 * the process key. A child with a group_id shows the group name and hides the button.
 */
package com.briverex.hljzwt.service.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.briverex.hljzwt.R;
import com.briverex.hljzwt.service.activity.ShowDetailWebViewActivity;
import com.briverex.hljzwt.service.model.ChooseConsluteThingsModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择办事事项咨询的主要事项列表
 */

public class ChooseConsluteThingsAdapter extends BaseExpandableListAdapter {

    private List<ChooseConsluteThingsModel> listData;
    /**
     * Parallel to listData: childList.get(i) is the Items list of listData.get(i). getGroupCount
     * reads listData but getChildrenCount reads this list, so the two must stay the same length.
     */
    private List<List<ChooseConsluteThingsModel.Items>> childList;
    private Context context;

    /**
     * listData must be non-null, and each getItems() result is stored as is. For example, groups A
     * with 3 items and B with 0 items give childList of [A's 3 items, empty list], so
     * getChildrenCount(1) returns 0. A null items list would fail later in getChildrenCount.
     */
    public ChooseConsluteThingsAdapter(Context context, List<ChooseConsluteThingsModel> listData) {
        this.context = context;
        this.listData = listData;
        childList = new ArrayList<>();
        for (int i = 0; i < listData.size(); i++) {
            childList.add(listData.get(i).getItems());
        }
    }

    @Override
    public int getGroupCount() {
        return listData.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return childList.get(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return listData.get(groupPosition);
    }

    /**
     * The one Items entry at that position of the group.
     */
    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return childList.get(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions, so they stay tied to a row only while the data is not
        // reordered.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupHolder groupHolder;
        // A new row is inflated only when there is no recycled view to reuse. Its looked-up
        // TextViews are kept in the tag so that rebinding skips findViewById.
        if (convertView == null) {
            groupHolder = new GroupHolder();
            // Passing parent with false takes layout params from the list without attaching the
            // row; the ExpandableListView attaches it itself.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_choose_conslute_things_group, parent, false);
            groupHolder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            groupHolder.tv_acceptance_department = (TextView) convertView.findViewById(R.id.tv_acceptance_department);
            groupHolder.tv_project_type = (TextView) convertView.findViewById(R.id.tv_project_type);
            convertView.setTag(groupHolder);
        } else {
            groupHolder = (GroupHolder) convertView.getTag();
        }
        groupHolder.tv_title.setText(listData.get(groupPosition).getSp_name());
        groupHolder.tv_project_type.setText(listData.get(groupPosition).getSp_type());
        groupHolder.tv_acceptance_department.setText(listData.get(groupPosition).getDepartment_name());
        // The icon is set on every bind because a recycled row may come from a group in the other
        // state. Bounds are set first because setCompoundDrawables draws nothing without them.
        if (isExpanded) {
            Drawable drawable = context.getResources().getDrawable(R.mipmap.bs_folder_opened);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            groupHolder.tv_title.setCompoundDrawables(drawable, null, null, null);
        } else {
            Drawable drawable = context.getResources().getDrawable(R.mipmap.bs_folder_closed);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            groupHolder.tv_title.setCompoundDrawables(drawable, null, null, null);
        }
        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildHolder childHolder;
        if (convertView == null) {
            childHolder = new ChildHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_choose_conslute_things_child, parent, false);
            childHolder.tv_title = (TextView) convertView.findViewById(R.id.tv_content);
            childHolder.btn_show_detail = (Button) convertView.findViewById(R.id.btn_show_detail);
            convertView.setTag(childHolder);
        } else {
            childHolder = (ChildHolder) convertView.getTag();
        }
        // A null group_id marks a single process row (process name, single-term icon, detail
        // button); anything else is a grouped entry (group name, multi-term icon, no button).
        if (childList.get(groupPosition).get(childPosition).getGroup_id() == null) {
            childHolder.tv_title.setText(childList.get(groupPosition).get(childPosition).getProcessName());
            Drawable drawable = context.getResources().getDrawable(R.mipmap.bs_term);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            childHolder.tv_title.setCompoundDrawables(drawable, null, null, null);
            // Visibility is set in both branches because a recycled row may carry the other
            // branch's state.
            childHolder.btn_show_detail.setVisibility(View.VISIBLE);
        } else {
            childHolder.tv_title.setText(childList.get(groupPosition).get(childPosition).getGroup_name());
            Drawable drawable = context.getResources().getDrawable(R.mipmap.bs_terms);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            childHolder.tv_title.setCompoundDrawables(drawable, null, null, null);
            childHolder.btn_show_detail.setVisibility(View.GONE);
        }
        // The listener is replaced on every bind and captures this bind's positions, so a recycled
        // button opens the item it now shows. The key is read at click time, and context must be
        // an Activity for the cast.
        childHolder.btn_show_detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ShowDetailWebViewActivity.class);
                intent.putExtra("data", childList.get(groupPosition).get(childPosition).getProcessKey());
                ((Activity)context).startActivity(intent);
            }
        });
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Returning true lets child rows receive child-click events.
        return true;
    }

    class GroupHolder {
        TextView tv_title;
        TextView tv_acceptance_department;
        TextView tv_project_type;

    }

    class ChildHolder {
        TextView tv_title;
        Button btn_show_detail;
    }

}
