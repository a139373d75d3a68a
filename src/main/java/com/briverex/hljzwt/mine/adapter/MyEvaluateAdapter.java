/*
 * Backs the list of the user's evaluations: each row shows the evaluated matter's processName and
 * its py_date in the platform two-line layout, and a tap starts MyEvaluateDetailActivity with the
 * row's MyEvaluateModel. Data lives in one list field; onRefreshDataSource replaces it and
 * addDataSource appends to it, and both call notifyDataSetChanged so the ListView asks for its
 * rows again.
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

import com.briverex.hljzwt.mine.activity.MyEvaluateDetailActivity;
import com.briverex.hljzwt.mine.model.MyEvaluateModel;

import java.util.List;

/**
 * 个人中心 -> 我的评价：每行显示所评价的事项和评价日期，点击进入评价详情
 */
public class MyEvaluateAdapter extends BaseAdapter {

    private Context context;
    /**
     * Held by reference, so appending writes into the caller's list, which therefore has to
     * support addAll.
     */
    private List<MyEvaluateModel> listData;

    public MyEvaluateAdapter(Context context, List<MyEvaluateModel> listData) {
        this.context = context;
        this.listData = listData;
    }

    /**
     * Replaces the list reference; later addDataSource calls append to it.
     */
    public void onRefreshDataSource(List<MyEvaluateModel> list) {
        listData = list;
        notifyDataSetChanged();
    }

    public void addDataSource(List<MyEvaluateModel> listNew) {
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
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflated only for a new row; text1 and text2 are the ids simple_list_item_2
            // provides, cached in the holder so recycled rows skip findViewById.
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
            holder.tv_name = (TextView) convertView.findViewById(android.R.id.text1);
            holder.tv_date = (TextView) convertView.findViewById(android.R.id.text2);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tv_name.setText(listData.get(position).getProcessName());
        holder.tv_date.setText(listData.get(position).getPy_date());
        // Reassigned on each bind so a recycled row never keeps the listener of the item it showed
        // before.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // Key "data" carries the Serializable model to the detail activity.
                bundle.putSerializable("data", listData.get(position));
                Intent intent = new Intent(context, MyEvaluateDetailActivity.class);
                intent.putExtras(bundle);
                context.startActivity(intent);
            }
        });
        return convertView;
    }

    class ViewHolder {
        //事项名称
        TextView tv_name;
        //评价日期
        TextView tv_date;
    }
}
