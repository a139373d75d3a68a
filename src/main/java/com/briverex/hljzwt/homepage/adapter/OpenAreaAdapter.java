/*
 * Fills the grid of selectable areas. Each cell shows one area name, and a cell's position and id
 * are its index in the supplied list, so a click position maps straight back to the list entry.
 */
package com.briverex.hljzwt.homepage.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.briverex.hljzwt.R;
import com.briverex.hljzwt.homepage.model.OpenAreaModel;

import java.util.List;

/**
 * The grid of open areas in the area popup; a cell shows the area's name and its position is
 * the index in the list.
 */
public class OpenAreaAdapter extends BaseAdapter {

    private List<OpenAreaModel> list;
    private Context context;

    /**
     * The caller's list is kept as is, not copied, so changes to it show after
     * notifyDataSetChanged.
     */
    public OpenAreaAdapter(List<OpenAreaModel> list, Context context) {
        this.list = list;
        this.context = context;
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
    public View getView(int position, View convertView, ViewGroup parent) {
        MyHolder myHolder = null;
        // A cell view is inflated only when none is offered for recycling. Otherwise the stored
        // holder is reused, and only the name text is reset.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_open_area, parent, false);
            myHolder = new MyHolder();
            myHolder.tv_area_name = (TextView) convertView.findViewById(R.id.tv_area_name);
            convertView.setTag(myHolder);
        } else {
            myHolder = (MyHolder) convertView.getTag();
        }
        myHolder.tv_area_name.setText(list.get(position).getArea_name());
        return convertView;
    }

    class MyHolder {
        public TextView tv_area_name;
    }
}
