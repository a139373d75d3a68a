/*
 * Backs a ListView of consults. Each row shows the subject, number, time and whether the consult
 * has been answered, and clicking a row opens the detail screen with that row's model. The list
 * passed in is held by reference, not copied. onRefreshDataSource swaps it, addDataSource appends
 * to whichever list is currently held, and each then notifies the view so getCount and getView see
 * the new contents.
 */
package com.briverex.hljzwt.service.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.briverex.hljzwt.R;
import com.briverex.hljzwt.service.activity.ConslutAndReplyDetailActivity;
import com.briverex.hljzwt.service.model.ConslutAndReplyModel;

import java.util.List;

/**
 * 咨询与回复列表: one row per consult; a row click opens its detail with the reply.
 */
public class ConslutAndReplyListAdapter extends BaseAdapter {

    private Context context;
    private List<ConslutAndReplyModel> listData;

    public ConslutAndReplyListAdapter(Context context, List<ConslutAndReplyModel> listData) {
        this.context = context;
        this.listData = listData;
    }

    public void onRefreshDataSource(List<ConslutAndReplyModel> list) {
        // Replaces the reference without copying, so later changes the caller makes to this list
        // show up on the next redraw.
        listData = list;
        this.notifyDataSetChanged();
    }

    public void addDataSource(List<ConslutAndReplyModel> listNew) {
        // Appends into the held list itself, so that list must be mutable; an unmodifiable list
        // would throw here. The list the caller passed to the constructor or refresh changes too.
        for (int i = 0; i < listNew.size(); i++) {
            listData.add(listNew.get(i));
        }
        this.notifyDataSetChanged();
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
        // Ids are just positions, so they are not stable across refreshes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A fresh row is inflated only when there is no recycled view; otherwise the holder saved
        // in the tag gives its TextViews without another findViewById.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_conslut_and_reply_list, parent, false);
            holder.tv_subject = (TextView) convertView.findViewById(R.id.tv_subject);
            holder.tv_num = (TextView) convertView.findViewById(R.id.tv_num);
            holder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
            holder.tv_state = (TextView) convertView.findViewById(R.id.tv_state);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final ConslutAndReplyModel model = listData.get(position);
        // getConsult must be non-null for every row, or binding fails here.
        holder.tv_subject.setText(model.getConsult().getSubject());
        holder.tv_num.setText(model.getConsult().getConsult_num());
        holder.tv_date.setText(model.getConsult().getConsult_time());
        // A row counts as answered only when a reply object exists and is_reply parses as true,
        // ignoring case. A null reply, a null is_reply or any other text shows 未回复.
        boolean isReply = model.getReply() != null && Boolean.parseBoolean(model.getReply().getIs_reply());
        holder.tv_state.setText(isReply ? "已回复" : "未回复");
        // The listener is set on every bind because rows are recycled; otherwise a reused row
        // would still open the model it showed before.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // The detail activity reads the whole model back from the "data" extra, which
                // works because the model and its nested classes are Serializable.
                bundle.putSerializable("data", model);
                Intent intent = new Intent(context, ConslutAndReplyDetailActivity.class);
                intent.putExtras(bundle);
                context.startActivity(intent);
            }
        });
        return convertView;
    }

    class ViewHolder {
        TextView tv_subject;
        TextView tv_num;
        TextView tv_date;
        TextView tv_state;
    }
}
