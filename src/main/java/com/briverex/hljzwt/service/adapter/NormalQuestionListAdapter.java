/*
 * Shows fixed question-and-answer pairs from ConstantString. The row count comes from STR_ANSWERS,
 * and each row pairs STR_ANSWERS[position] with STR_QUESTIONES[position], so STR_QUESTIONES needs
 * at least as many entries.
 */
package com.briverex.hljzwt.service.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.briverex.hljzwt.ConstantString;
import com.briverex.hljzwt.R;

public class NormalQuestionListAdapter extends BaseAdapter {

    private Context context;

    public NormalQuestionListAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return ConstantString.STR_ANSWERS.length;
    }

    @Override
    public Object getItem(int position) {
        return ConstantString.STR_ANSWERS[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        MyHolder holder;
        if (convertView == null) {
            // A view is inflated only when none is recycled, and the holder in the tag keeps the
            // two TextViews for rebinding.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_service_question, parent, false);
            holder = new MyHolder();
            // These two ids decide which view gets the answer and which gets the question;
            // swapping them swaps the texts.
            holder.tv_answer = (TextView) convertView.findViewById(R.id.textView146);
            holder.tv_question = (TextView) convertView.findViewById(R.id.textView16);
            convertView.setTag(holder);
        } else {
            holder = (MyHolder) convertView.getTag();
        }
        holder.tv_answer.setText(ConstantString.STR_ANSWERS[position]);
        holder.tv_question.setText(ConstantString.STR_QUESTIONES[position]);
        return convertView;
    }

    class MyHolder {
        TextView tv_question;
        TextView tv_answer;
    }

}
