/*
 * Supplies AreaModel names to a Spinner, binding both the closed view and the drop-down rows
 * through one bindView that differs only in the platform layout it inflates. Position, list index
 * and item id are the same number, so an index found in the list can be used directly as a Spinner
 * selection.
 */
package com.briverex.hljzwt.mine.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.briverex.hljzwt.mine.model.AreaModel;

import java.util.List;

/**
 * 省市区级联Spinner的适配器：每项显示地区名称，位置与列表下标一致
 */
public class SpinnerAdapter extends BaseAdapter {

    private Context context;
    private List<AreaModel> listData;

    public SpinnerAdapter(Context context, List<AreaModel> listData) {
        this.context = context;
        this.listData = listData;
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
    public View getView(int position, View convertView, ViewGroup parent) {
        return bindView(position, convertView, parent, android.R.layout.simple_spinner_item);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return bindView(position, convertView, parent, android.R.layout.simple_spinner_dropdown_item);
    }

    /**
     * Reuses convertView when one is given and otherwise inflates the layout; text1 is looked up
     * on every bind because no holder is kept.
     */
    private View bindView(int position, View convertView, ViewGroup parent, int layout) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(layout, parent, false);
        }
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(listData.get(position).getArea_name());
        return convertView;
    }
}
