/*
 * Backs a paged announcement list. onRefreshDataSource replaces the rows with a copy of the first
 * page, and addDataSource appends each later page; both then call notifyDataSetChanged so the list
 * redraws.
 */
package com.briverex.hljzwt.homepage.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.briverex.hljzwt.R;
import com.briverex.hljzwt.homepage.model.AnnouncementModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The announcement list: a row shows the title and the publish time. It keeps its own copy of
 * every page loaded, so getItem(position) is the row shown.
 */
public class AnnouncementAdapter extends BaseAdapter {
    private Context context;
    private List<AnnouncementModel> list = new ArrayList<>();

    public AnnouncementAdapter(Context context) {
        this.context = context;
    }

    public void onRefreshDataSource(List<AnnouncementModel> list) {
        // The rows are copied so that later changes to the caller's list do not alter them, and
        // appends never write into the caller's list.
        this.list = new ArrayList<>(list);
        notifyDataSetChanged();
    }

    public void addDataSource(List<AnnouncementModel> listNew) {
        // Nothing is deduplicated, so appending the same page twice shows its rows twice.
        list.addAll(listNew);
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
        // The id is only the row position, so it changes whenever rows before it change.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MyHolder myHolder = null;
        // A new row is inflated only when there is no view to recycle. A recycled row reuses the
        // text views stored in its tag, and only the texts are reset.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_announcement, parent, false);
            myHolder = new MyHolder();
            myHolder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            myHolder.tv_publish_time = (TextView) convertView.findViewById(R.id.tv_publish_time);
            convertView.setTag(myHolder);
        } else {
            myHolder = (MyHolder) convertView.getTag();
        }
        myHolder.tv_title.setText(list.get(position).getTitle());
        myHolder.tv_publish_time.setText(list.get(position).getPublishTime());
        return convertView;
    }

    class MyHolder {
        public TextView tv_title;
        public TextView tv_publish_time;
    }
}
