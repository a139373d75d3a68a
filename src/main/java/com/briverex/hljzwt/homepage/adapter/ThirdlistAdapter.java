/*
 * Feeds a ListView with ThirdListModel rows, each showing the process name, a guide button and,
 * only when the row's online-handling flag is "1", an apply button. Both buttons open
 * DeclareWebViewActivity with the row's process key and a "webview" extra: "bszn" for the guide
 * and "zxsb" for the apply button. The rows can be replaced wholesale by onRefreshDataSource or
 * appended to by addDataSource. Each of these ends with notifyDataSetChanged so the list redraws
 * from the same listData that getCount, getItem and getView read.
 */
package com.briverex.hljzwt.homepage.adapter;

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
import com.briverex.hljzwt.homepage.model.ThirdListModel;

import java.util.List;

public class ThirdlistAdapter extends BaseAdapter {


    private Context context;
    /**
     * Backs every row, and getCount returns its size, so it must not be null by the time the list
     * view asks for rows.
     */
    private List<ThirdListModel> listData;

    public ThirdlistAdapter(Context context, List<ThirdListModel> lists) {
        this.context = context;
        this.listData = lists;
    }

    /**
     * 刷新数据
     */
    public void onRefreshDataSource(List<ThirdListModel> lists) {
        // Keeps the caller's list itself rather than a copy, so later addDataSource calls append
        // to that same list.
        this.listData = lists;
        // notifyDataSetChanged通知适配器数据已经改变
        notifyDataSetChanged();
    }

    /**
     * 加载更多数据
     */
    public void addDataSource(List<ThirdListModel> lists) {
        // Appends the new rows in order after the existing ones. An empty argument adds nothing
        // but still triggers a redraw.
        for (int i = 0; i < lists.size(); i++) {
            listData.add(lists.get(i));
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
        // Ids are plain positions, so the same record gets a different id after rows are inserted
        // ahead of it or the list is replaced.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A recycled row carries its ViewHolder as the tag, so inflating and findViewById run only
        // once per row view rather than on every bind.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_my_collection, null);

            holder.tv_content = convertView.findViewById(R.id.tv_content);
            holder.btn_zn = convertView.findViewById(R.id.btn_zn);
            holder.btn_apply = convertView.findViewById(R.id.btn_apply);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.tv_content.setText(listData.get(position).getProcessName());


        // The flag is compared as a string, so any value other than "1" hides the apply button.
        // Both branches set visibility because a recycled row may still hold the previous row's
        // state.
        if(!listData.get(position).getOnline_handle().equals("1")){
            holder.btn_apply.setVisibility(View.GONE);
        }else {
            holder.btn_apply.setVisibility(View.VISIBLE);
            //点击办理申报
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
        //点击指南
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
        TextView tv_content;
        Button btn_zn;
        Button btn_apply;
    }
}
