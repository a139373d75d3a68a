/*
 * Feeds the home-page notice ticker. It reports an effectively endless item count and maps each
 * position back onto the real announcement list, so a scrolling list can keep advancing through
 * the titles in a loop.
 */
package com.briverex.hljzwt.homepage.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.briverex.hljzwt.R;
import com.briverex.hljzwt.homepage.model.AnnouncementModel;

import java.util.List;

/**
 * The home notice ticker: the titles repeat without end (position modulo the list size), so the
 * auto-scrolling list never runs out.
 */
public class NoticeAdapter extends RecyclerView.Adapter<NoticeAdapter.MyHolder> {
    private Context context;
    private List<AnnouncementModel> list;

    public NoticeAdapter(Context context, List<AnnouncementModel> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_notice, parent, false);
        return new MyHolder(view);
    }

    @Override
    public void onBindViewHolder(MyHolder holder, int position) {
        // The position wraps around the list: with 3 announcements, position 7 gives 7 % 3 = 1,
        // the second title. The list must not be empty when rows are bound, because the modulo
        // would then divide by zero.
        holder.tv_notice.setText(list.get(position % list.size()).getTitle());
    }

    @Override
    public int getItemCount() {
        // Integer.MAX_VALUE stands in for an endless count, so scrolling never reaches the end.
        return Integer.MAX_VALUE;
    }

    class MyHolder extends RecyclerView.ViewHolder {
        public TextView tv_notice;

        public MyHolder(View itemView) {
            super(itemView);
            tv_notice = (TextView) itemView.findViewById(R.id.tv_notice);
        }
    }
}
