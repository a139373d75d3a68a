package com.briverex.hljzwt.homepage.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.briverex.hljzwt.R;
import com.briverex.hljzwt.homepage.model.SubjectBean;

import java.util.List;

/**
 * One page of the class grid: shows the entries pageIndex*pageSize up to pageSize of them, so
 * a grid position plus pageIndex*pageSize is the index in the whole list.
 */
public class GridViewAdapter extends BaseAdapter {

    private Context context;
    private List<SubjectBean.Results> list;
    private int curIndex;
    private int pageSize;

    public GridViewAdapter(Context context, List<SubjectBean.Results> list, int curIndex, int pageSize) {
        this.context = context;
        // The list is kept by reference, and every page's adapter reads the same list. Changing it
        // changes what all pages show.
        this.list = list;
        this.curIndex = curIndex;
        this.pageSize = pageSize;
    }

    /**
     * With 10 items and pageSize 8, page 0 shows 8 items and page 1 shows 10 - 8 = 2.
     */
    @Override
    public int getCount() {
        // The last page holds what is left over.
        return list.size() > (curIndex + 1) * pageSize ? pageSize : (list.size() - curIndex * pageSize);
    }

    @Override
    public Object getItem(int position) {
        return list.get(position + curIndex * pageSize);
    }

    @Override
    public long getItemId(int position) {
        // The id is the index in the whole list. With pageSize 8, position 1 on page 1 has id 9.
        return position + curIndex * pageSize;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MyHolder myHolder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_gridview, parent, false);
            myHolder = new MyHolder();
            myHolder.tv_class_name = (TextView) convertView.findViewById(R.id.tv_class_name);
            myHolder.img_class_ico = (ImageView) convertView.findViewById(R.id.img_class_ico);
            convertView.setTag(myHolder);
        } else {
            myHolder = (MyHolder) convertView.getTag();
        }
        SubjectBean.Results results = list.get(position + curIndex * pageSize);
        myHolder.tv_class_name.setText(results.getClass_name());
        // class_ico is the icon's address; "全部" has none and keeps the placeholder.
        Glide.with(context).load(results.getClass_ico())
                .placeholder(R.drawable.placeholder_image)
                .error(R.drawable.placeholder_image)
                .into(myHolder.img_class_ico);
        return convertView;
    }

    class MyHolder {
        public TextView tv_class_name;
        public ImageView img_class_ico;
    }
}
