/*
 * Binds DishonestBlacklistModel records to item_dishonest_blacklist rows and uses the sp_object
 * string to choose which set of fields each row shows. The list and sp_object are set together, at
 * construction or by onRefreshDataSource, so a caller that switches kinds replaces both at once.
 * addDataSource only appends records and keeps the current sp_object. getView recycles rows
 * through a MyHolder kept in the view tag, fills the name and ID fields for every row, then
 * branches on sp_object.
 */
package com.briverex.hljzwt.homepage.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.briverex.hljzwt.R;
import com.briverex.hljzwt.homepage.model.DishonestBlacklistModel;

import java.util.List;

public class DishonesBlacklistAdapter extends BaseAdapter{
    private Context context;
    private List<DishonestBlacklistModel> list;
    /**
     * Selects the row variant; getView compares it with two literal values, so it must be non-null
     * before the first row is drawn.
     */
    private String sp_object;
    public DishonesBlacklistAdapter(Context context,List<DishonestBlacklistModel> list,String sp_object){
        this.context = context;
        this.list = list;
        this.sp_object = sp_object;
    }
    /**
     * Replaces the list reference and the variant together, then redraws all visible rows with the
     * new variant.
     */
    public void onRefreshDataSource(List<DishonestBlacklistModel> list,String sp_object){
        this.list = list;
        this.sp_object = sp_object;
        notifyDataSetChanged();
    }

    /**
     * Appends into the list currently held, which is the caller's own list object, and redraws;
     * the new rows use the current sp_object.
     */
    public void addDataSource(List<DishonestBlacklistModel> listNew){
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
        // With no row offered for reuse, a fresh row is inflated and its nine text fields are
        // looked up once, then cached in the holder attached as the tag.
        if (convertView == null){
            convertView = LayoutInflater.from(context).inflate(R.layout.item_dishonest_blacklist,null);
            myHolder = new MyHolder();
            myHolder.tv_no = (TextView) convertView.findViewById(R.id.tv_no);
            myHolder.tv_real_name = (TextView) convertView.findViewById(R.id.tv_real_name);
            myHolder.tv_id_card = (TextView) convertView.findViewById(R.id.tv_id_card);
            myHolder.tv_business_name = (TextView) convertView.findViewById(R.id.tv_business_name);
            myHolder.tv_business_code = (TextView) convertView.findViewById(R.id.tv_business_code);
            myHolder.tv_business_zzcodenumber = (TextView) convertView.findViewById(R.id.tv_business_zzcodenumber);
            myHolder.tv_approval_blacklist_reason = (TextView) convertView.findViewById(R.id.tv_approval_blacklist_reason);
            myHolder.tv_completeTime = (TextView) convertView.findViewById(R.id.tv_completeTime);
            myHolder.tv_startTime = (TextView) convertView.findViewById(R.id.tv_startTime);
            convertView.setTag(myHolder);
        }else {
            myHolder = (MyHolder)   convertView.getTag();
        }

        // One-based label: position 4 shows "NO.5".
        myHolder.tv_no.setText("NO."+(position+1));
        myHolder.tv_real_name.setText(list.get(position).getReal_name());
        myHolder.tv_id_card.setText(list.get(position).getId_card());
        // The "企业" branch shows the three business fields and hides the reason and both time
        // fields. Rows are recycled, so each branch sets the visibility of all six fields; a row
        // reused from the other branch therefore does not keep that branch's fields.
        if (sp_object.equals("企业")){
            myHolder.tv_business_name.setVisibility(View.VISIBLE);
            myHolder.tv_business_code.setVisibility(View.VISIBLE);
            myHolder.tv_business_zzcodenumber.setVisibility(View.VISIBLE);
            myHolder.tv_approval_blacklist_reason.setVisibility(View.GONE);
            myHolder.tv_completeTime.setVisibility(View.GONE);
            myHolder.tv_startTime.setVisibility(View.GONE);
            myHolder.tv_business_name.setText(list.get(position).getBusiness_name());
            myHolder.tv_business_code.setText(list.get(position).getBusiness_code());
            myHolder.tv_business_zzcodenumber.setText(list.get(position).getBusiness_zzcodenumber());

        }else if (sp_object.equals("公众")){
            myHolder.tv_business_name.setVisibility(View.GONE);
            myHolder.tv_business_code.setVisibility(View.GONE);
            myHolder.tv_business_zzcodenumber.setVisibility(View.GONE);
            myHolder.tv_approval_blacklist_reason.setVisibility(View.VISIBLE);
            myHolder.tv_completeTime.setVisibility(View.VISIBLE);
            myHolder.tv_startTime.setVisibility(View.VISIBLE);
            myHolder.tv_approval_blacklist_reason.setText(list.get(position).getBlacklist_reason());
            myHolder.tv_completeTime.setText(list.get(position).getCompleteTime());
            myHolder.tv_startTime.setText(list.get(position).getStartTime());
        }

        return convertView;
    }
    /**
     * Caches the child views of one inflated row so getView can refill the row without repeating
     * findViewById calls.
     */
    class MyHolder{
        public TextView tv_no;
        private TextView tv_real_name;
        private TextView tv_id_card;
        private LinearLayout ll_business_name;
        private LinearLayout ll_business_code;
        private LinearLayout ll_business_zzcodenumber;
        private LinearLayout ll_blacklist_reason;
        private LinearLayout ll_completeTime;
        private LinearLayout ll_startTime;

        private TextView tv_business_name;
        private TextView tv_business_code;
        private TextView tv_business_zzcodenumber;
        private TextView tv_approval_blacklist_reason;
        private TextView tv_completeTime;
        private TextView tv_startTime;
    }
}
