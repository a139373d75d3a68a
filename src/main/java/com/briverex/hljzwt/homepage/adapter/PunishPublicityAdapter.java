/*
 * Binds PunishPublicityModel records to item_punish_publicity rows, each showing a one-based row
 * number and the record's code, object and date. The caller supplies the list at construction.
 * onRefreshDataSource swaps in a new list and addDataSource appends to the current one, both
 * followed by notifyDataSetChanged. Rows are recycled through a MyHolder kept in the view tag.
 */
package com.briverex.hljzwt.homepage.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.briverex.hljzwt.R;
import com.briverex.hljzwt.homepage.model.PunishPublicityModel;

import java.util.List;

public class PunishPublicityAdapter extends BaseAdapter{

    private Context context;
    /**
     * The same object the caller passed in, so appends made in addDataSource are visible through
     * the caller's reference.
     */
    private List<PunishPublicityModel> list;
    public PunishPublicityAdapter(Context context,List<PunishPublicityModel> list) {
        this.context = context;
        this.list = list;
    }
    public void onRefreshDataSource(List<PunishPublicityModel> list){
        this.list = list;
        notifyDataSetChanged();
    }

    /**
     * Expects a non-null listNew. Items are added in order at the end, so existing positions and
     * their "NO." labels stay the same.
     */
    public void addDataSource(List<PunishPublicityModel> listNew){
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
    public View getView(int position, View convertView, ViewGroup parent) {
        MyHolder myHolder = null;
        // Inflation and field lookups happen only when no recycled row is offered; the tag lets
        // reused rows skip the lookups.
        if (convertView == null){
            convertView = LayoutInflater.from(context).inflate(R.layout.item_punish_publicity,null);
            myHolder = new MyHolder();
            myHolder.tv_no = (TextView) convertView.findViewById(R.id.tv_no);
            myHolder.tv_penalty_number = (TextView) convertView.findViewById(R.id.tv_penalty_number);
            myHolder.tv_penalty_object = (TextView) convertView.findViewById(R.id.tv_penalty_object);
            myHolder.tv_penalty_date = (TextView) convertView.findViewById(R.id.tv_penalty_date);
            convertView.setTag(myHolder);
        }else {
            myHolder = (MyHolder) convertView.getTag();
        }
        myHolder.tv_no.setText("NO."+(position+1));
        myHolder.tv_penalty_number.setText(list.get(position).getPunish_code());
        myHolder.tv_penalty_object.setText(list.get(position).getPunish_obj());
        myHolder.tv_penalty_date.setText(list.get(position).getPunish_date());
        return convertView;
    }
    class MyHolder{
        public TextView tv_no;
        public TextView tv_penalty_number;
        public TextView tv_penalty_object;
        public TextView tv_penalty_date;
    }
}
