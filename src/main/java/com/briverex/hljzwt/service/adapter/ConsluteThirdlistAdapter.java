/*
 * Backs a flat list of service-guide rows built from ConsluteThirdListModel. Each row shows the
 * process name with a term icon and a detail button that opens ShowDetailWebViewActivity with that
 * row's process key. Callers either swap the whole list with onRefreshDataSource or append a page
 * with addDataSource, and both redraw the list.
 */
package com.briverex.hljzwt.service.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.briverex.hljzwt.R;
import com.briverex.hljzwt.service.activity.ShowDetailWebViewActivity;
import com.briverex.hljzwt.service.model.ConsluteThirdListModel;

import java.util.List;

/**
 *  选择具体办事事项的办事指南列表
 */
public class ConsluteThirdlistAdapter extends BaseAdapter {

    private Context context;
    private List<ConsluteThirdListModel> listData;


    public ConsluteThirdlistAdapter(Context context, List<ConsluteThirdListModel> listData) {
        this.context = context;
        this.listData = listData;
    }

    public void onRefreshDataSource(List<ConsluteThirdListModel> list) {
        // Keeps the caller's list itself, so later appends through addDataSource go into that
        // list.
        listData = list;
        this.notifyDataSetChanged();
    }

    /**
     * Appends in place, so the current list must be mutable. An empty listNew still triggers a
     * redraw.
     */
    public void addDataSource(List<ConsluteThirdListModel> listNew) {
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
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_conslute_third_list, null);
            holder.tv_title = (TextView) convertView.findViewById(R.id.tv_content);
            holder.btn_show_detail = (Button) convertView.findViewById(R.id.btn_show_detail);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.tv_title.setText(listData.get(position).getProcessName());
        Drawable drawable = context.getResources().getDrawable(R.mipmap.bs_term);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        holder.tv_title.setCompoundDrawables(drawable, null, null, null);
        // Forced visible on every bind because the row may be recycled.
        holder.btn_show_detail.setVisibility(View.VISIBLE);
        // The listener is replaced per bind so it captures this row's position. The process key is
        // read when the button is clicked, and context must be an Activity for the cast.
        holder.btn_show_detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ShowDetailWebViewActivity.class);
                intent.putExtra("data", listData.get(position).getProcessKey());
                ((Activity) context).startActivity(intent);
            }
        });
        return convertView;
    }

    class ViewHolder {
        TextView tv_title;
        Button btn_show_detail;
    }
}
