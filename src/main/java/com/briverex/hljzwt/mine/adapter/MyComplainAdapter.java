/*
 * Feeds a ListView with the user's complaints: each row uses the platform two-line item layout to
 * show the nested complaint's subject and time, and tapping a row opens ComplainDetailActivity
 * with that ComplainModel. The adapter reads from a single list reference that onRefreshDataSource
 * swaps and addDataSource extends, and both call notifyDataSetChanged so the list redraws.
 */
package com.briverex.hljzwt.mine.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.briverex.hljzwt.service.activity.ComplainDetailActivity;
import com.briverex.hljzwt.service.model.ComplainModel;

import java.util.List;

/**
 * 个人中心 -> 我的投诉：每行显示投诉主题和投诉时间，点击进入投诉详情
 */
public class MyComplainAdapter extends BaseAdapter {

    private Context context;
    /**
     * Shared with the caller, not copied: addDataSource appends into whichever list was last
     * passed in, so that list must be mutable.
     */
    private List<ComplainModel> listData;

    public MyComplainAdapter(Context context, List<ComplainModel> listData) {
        this.context = context;
        this.listData = listData;
    }

    /**
     * Replaces the list reference; later addDataSource calls append to it.
     */
    public void onRefreshDataSource(List<ComplainModel> list) {
        listData = list;
        notifyDataSetChanged();
    }

    public void addDataSource(List<ComplainModel> listNew) {
        listData.addAll(listNew);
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
        // Row ids are plain positions, so an id names a row slot rather than a complaint and
        // changes meaning after a refresh.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
            holder.tv_subject = (TextView) convertView.findViewById(android.R.id.text1);
            holder.tv_date = (TextView) convertView.findViewById(android.R.id.text2);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // getComplaint() must not return null here, because both texts come from that nested
        // object.
        ComplainModel.complaint complaint = listData.get(position).getComplaint();
        holder.tv_subject.setText(complaint.getSubject());
        holder.tv_date.setText(complaint.getComplaint_time());
        // The listener is set again on every bind because rows are recycled; the captured final
        // position makes a tap open the item the row currently shows.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // The whole ComplainModel goes in as a Serializable under "data", which the detail
                // screen has to read with that key.
                bundle.putSerializable("data", listData.get(position));
                Intent intent = new Intent(context, ComplainDetailActivity.class);
                intent.putExtras(bundle);
                context.startActivity(intent);
            }
        });
        return convertView;
    }

    class ViewHolder {
        //投诉主题
        TextView tv_subject;
        //投诉时间
        TextView tv_date;
    }
}
