/*
 * Binds a list of ApprovalPublicityModel records to rows of item_approval_publicity for a
 * ListView-style widget. The caller hands in the backing list at construction. onRefreshDataSource
 * swaps in another list, while addDataSource appends to whichever list is current, and both then
 * call notifyDataSetChanged so the widget re-queries getCount and getView. getView recycles rows
 * through a MyHolder stored as the view tag, so each row's fields are looked up only once, when it
 * is inflated.
 */
package com.briverex.hljzwt.homepage.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.briverex.hljzwt.R;
import com.briverex.hljzwt.homepage.model.ApprovalPublicityModel;

import java.util.List;

public class ApprovalPublicityAdapter extends BaseAdapter{

    private Context context;
    /**
     * Held by reference, not copied, so addDataSource appends into this same object and the
     * caller's list grows as well.
     */
    private List<ApprovalPublicityModel> list;
    public ApprovalPublicityAdapter(Context context,List<ApprovalPublicityModel> list) {
        this.context = context;
        this.list = list;
    }
    public void onRefreshDataSource(List<ApprovalPublicityModel> list){
        this.list = list;
        notifyDataSetChanged();
    }

    /**
     * Appends items one at a time, in order, to the end of the current list; listNew must not be
     * null. An empty listNew leaves the count unchanged but still triggers a redraw.
     */
    public void addDataSource(List<ApprovalPublicityModel> listNew){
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
        // The position doubles as the id, so an item's id shifts when items are inserted ahead of
        // it.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MyHolder myHolder = null;
        // A null convertView means no row is offered for reuse, so a new row is inflated and its
        // holder is stored in the tag. Otherwise the holder saved when that row was first inflated
        // is read back.
        if (convertView == null){
            convertView = LayoutInflater.from(context).inflate(R.layout.item_approval_publicity,null);
            myHolder = new MyHolder();
            myHolder.tv_no = (TextView) convertView.findViewById(R.id.tv_no);
            myHolder.tv_declarant = (TextView) convertView.findViewById(R.id.tv_declarant);
            myHolder.tv_application_number = (TextView) convertView.findViewById(R.id.tv_application_number);
            myHolder.tv_accept_department = (TextView) convertView.findViewById(R.id.tv_accept_department);
            myHolder.tv_approval_matters = (TextView) convertView.findViewById(R.id.tv_approval_matters);
            myHolder.tv_declaration_time = (TextView) convertView.findViewById(R.id.tv_declaration_time);
            myHolder.tv_approval_time = (TextView) convertView.findViewById(R.id.tv_approval_time);
            convertView.setTag(myHolder);
        }else {
            myHolder = (MyHolder) convertView.getTag();
        }
        // Numbering is one-based, so position 0 shows "NO.1".
        myHolder.tv_no.setText("NO."+(position+1));
        myHolder.tv_declarant.setText(list.get(position).getAppPersonName());
        myHolder.tv_application_number.setText(list.get(position).getRunnumber());
        myHolder.tv_accept_department.setText(list.get(position).getDepartment_name());
        myHolder.tv_approval_matters.setText(list.get(position).getProcessName());
        myHolder.tv_declaration_time.setText(list.get(position).getStartTime());
        myHolder.tv_approval_time.setText(list.get(position).getFetchedTime());
        return convertView;
    }
    class MyHolder{
        public TextView tv_no;
        public TextView tv_declarant;
        public TextView tv_application_number;
        public TextView tv_accept_department;
        public TextView tv_approval_matters;
        public TextView tv_declaration_time;
        public TextView tv_approval_time;
    }
}
