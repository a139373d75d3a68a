/*
 * ListView adapter for the user's saved items, showing each item's process name with a guide
 * button and an apply button. The guide button always appears, and the apply button only when the
 * item's online_handle is "1". Both start DeclareWebViewActivity with the item's processKey as
 * "flowkey", passing "bszn" for the guide and "zxsb" for apply as "webview". onRefreshDataSource
 * replaces the list and addDataSource appends to it, and both then refresh the list.
 */
package com.briverex.hljzwt.mine.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.briverex.hljzwt.R;
import com.briverex.hljzwt.homepage.activity.DeclareWebViewActivity;
import com.briverex.hljzwt.mine.model.MyCollectionModel;

import java.util.List;

/**
 * 个人中心 -> 我的收藏
 */
public class MyCollectionAdapter extends BaseAdapter {

    private Context context;
    private List<MyCollectionModel> listData;

    public MyCollectionAdapter(Context context, List<MyCollectionModel> listData) {
        this.context = context;
        this.listData = listData;
    }

    public void onRefreshDataSource(List<MyCollectionModel> list) {
        // Replaces the reference without copying, so a later addDataSource appends into this list,
        // which must support add.
        listData = list;
        notifyDataSetChanged();
    }

    public void addDataSource(List<MyCollectionModel> listNew) {
        // Appends in the given order; an empty listNew still triggers a refresh.
        for (int i = 0; i < listNew.size(); i++) {
            this.listData.add(listNew.get(i));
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
        // The row id is just its position, so ids change whenever items are inserted before a row.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Recycled rows reuse the ViewHolder stored in their tag instead of looking the views up
        // again.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_my_collection, null);
            holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
            holder.btn_zn = (Button) convertView.findViewById(R.id.btn_zn);
            holder.btn_apply = (Button) convertView.findViewById(R.id.btn_apply);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tv_content.setText(listData.get(position).getProcessName());

        // Visibility is set in both branches so a recycled row doesn't keep its previous row's
        // state; getOnline_handle must not be null here.
        if (!listData.get(position).getOnline_handle().equals("1")) {
            holder.btn_apply.setVisibility(View.GONE);
        } else {
            holder.btn_apply.setVisibility(View.VISIBLE);
            holder.btn_apply.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, DeclareWebViewActivity.class);
                    intent.putExtra("webview", "zxsb");
                    intent.putExtra("flowkey", listData.get(position).getProcessKey());
                    context.startActivity(intent);
                }
            });
        }

        // The listener is set on every bind, so a recycled row opens its current item rather than
        // the one it last showed.
        holder.btn_zn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, DeclareWebViewActivity.class);
                intent.putExtra("webview", "bszn");
                intent.putExtra("flowkey", listData.get(position).getProcessKey());
                context.startActivity(intent);
            }
        });

        return convertView;
    }

    class ViewHolder {
        //申报内容
        TextView tv_content;
        //办事指南
        Button btn_zn;
        //在线申报
        Button btn_apply;
    }

}
