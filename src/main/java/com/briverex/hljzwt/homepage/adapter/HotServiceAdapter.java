/*
 * Lists HotServiceModel entries as item_hot_service rows, and a tap on a row launches
 * DeclareWebViewActivity for that entry's process key. The list starts empty so the widget can
 * query it before any data arrives. onRefreshDataSource replaces the list and addDataSource
 * appends to it, each followed by notifyDataSetChanged. getView fills three text fields per row
 * and attaches a fresh click listener on every bind.
 */
package com.briverex.hljzwt.homepage.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.briverex.hljzwt.R;
import com.briverex.hljzwt.homepage.activity.DeclareWebViewActivity;
import com.briverex.hljzwt.homepage.model.HotServiceModel;

import java.util.ArrayList;
import java.util.List;

public class HotServiceAdapter extends BaseAdapter{
    private Context context;
    /**
     * Starts as an empty list so getCount returns 0 before the first refresh; after
     * onRefreshDataSource it is the caller's list object.
     */
    private List<HotServiceModel> list = new ArrayList<>();

    public HotServiceAdapter(Context context){
        this.context = context;

    }
    public void onRefreshDataSource(List<HotServiceModel> list){
        this.list = list;
        notifyDataSetChanged();
    }

    public void addDataSource(List<HotServiceModel> listNew){
        for (int i=0;i<listNew.size();i++){
            list.add(listNew.get(i));
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        MyHolder myHolder = null;
        if (convertView == null){
            convertView = LayoutInflater.from(context).inflate(R.layout.item_hot_service,null);
            myHolder = new MyHolder();
            myHolder.tv_department_name = (TextView) convertView.findViewById(R.id.tv_department_name);
            myHolder.tv_num = (TextView) convertView.findViewById(R.id.tv_num);
            myHolder.tv_processName = (TextView) convertView.findViewById(R.id.tv_processName);
            convertView.setTag(myHolder);
        }else {
            myHolder = (MyHolder) convertView.getTag();
        }
        // Prefixes a one-based index: position 2 with department D shows "3.D".
        myHolder.tv_department_name.setText((position+1)+"."+list.get(position).getDepartment_name());
        myHolder.tv_processName.setText(list.get(position).getProcessName());
        // The applicant count is concatenated with a fixed suffix string.
        myHolder.tv_num.setText(list.get(position).getNum()+"位申请人申请");
        // Set on every bind rather than once at inflation, because a recycled row must open the
        // entry now at its position, which the listener captures through the final parameter.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context,DeclareWebViewActivity.class);
                intent.putExtra("webview","bszn");
                // The process key of the tapped entry is passed as the "flowkey" extra, alongside
                // "webview" set to "bszn".
                intent.putExtra("flowkey",list.get(position).getProcessKey());
                context.startActivity(intent);
            }
        });
        return convertView;
    }
    class MyHolder{
        public TextView tv_department_name;
        public TextView tv_processName;
        public TextView tv_num;
    }
}
