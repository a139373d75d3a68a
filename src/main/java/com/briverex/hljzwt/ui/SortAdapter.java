/*
 * Adapter that shows each model's short name and, when sortState is "1", a letter header above the
 * first row of each initial letter. A row's section is the char code of its first sort letter.
 * getPositionForSection scans from the top for the first row whose upper-cased first letter
 * matches that code. Each row therefore needs a linear scan, and the list must be grouped by
 * letter for one header to appear per group.
 */
package com.briverex.hljzwt.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.briverex.hljzwt.R;

import java.util.List;

/**
 * 部门列表。sortState 为 "1" 时列表已按拼音排好，每个首字母的第一行上面显示该字母；
 * 为 "0" 时不显示字母。
 */
public class SortAdapter extends BaseAdapter {

    private List<ContactSortModel> list;
    private Context mContext;
    private String sortState;

    public SortAdapter(Context mContext, List<ContactSortModel> list, String sortState) {
        this.mContext = mContext;
        this.list = list;
        this.sortState = sortState;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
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
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_sort_department, parent, false);
            holder.tvLetter = (TextView) convertView.findViewById(R.id.tv_letter);
            holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ContactSortModel model = list.get(position);
        // Rows B, B, C get headers only at positions 0 and 2, because only those positions equal
        // the first match for their section.
        int section = getSectionForPosition(position);
        // 该字母第一次出现的位置显示字母
        if ("1".equals(sortState) && section != -1 && position == getPositionForSection(section)) {
            holder.tvLetter.setVisibility(View.VISIBLE);
            holder.tvLetter.setText(model.getSortLetters());
        } else {
            // A recycled row may have shown a header before, so it must be hidden explicitly.
            holder.tvLetter.setVisibility(View.GONE);
        }
        holder.tvName.setText(model.getSimple_name());
        return convertView;
    }

    static class ViewHolder {
        TextView tvLetter;
        TextView tvName;
    }

    /**
     * 该位置的首字母的char值，没有首字母时为-1
     */
    private int getSectionForPosition(int position) {
        String letters = list.get(position).getSortLetters();
        if (letters == null || letters.length() == 0) {
            return -1;
        }
        // The char is returned as its numeric code, e.g. 'A' gives 65, which getPositionForSection
        // compares against.
        return letters.charAt(0);
    }

    /**
     * 首字母为该char值的第一行的位置，没有时为-1
     */
    public int getPositionForSection(int section) {
        // The first match from the top wins, and a letter no row starts with gives -1.
        for (int i = 0; i < getCount(); i++) {
            String letters = list.get(i).getSortLetters();
            if (letters != null && letters.length() > 0 && letters.toUpperCase().charAt(0) == section) {
                return i;
            }
        }
        return -1;
    }
}
