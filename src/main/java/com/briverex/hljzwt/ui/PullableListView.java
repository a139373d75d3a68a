/*
 * A ListView for PullToRefreshLayout whose pull checks are static helpers on AbsListView, so the
 * expandable list can share them. Pulling down needs the first row fully in view, pulling up needs
 * the last row fully in view, and an empty list allows both.
 */
package com.briverex.hljzwt.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * 可以下拉刷新、上拉加载的ListView，放在 {@link PullToRefreshLayout} 里用
 */
public class PullableListView extends ListView implements Pullable {

    public PullableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean canPullDown() {
        return atTop(this);
    }

    @Override
    public boolean canPullUp() {
        return atBottom(this);
    }

    /** 没有数据或已滑到顶部时可以下拉（{@link PullableExpandableListView} 也用） */
    static boolean atTop(AbsListView list) {
        if (list.getCount() == 0) {
            return true;
        }
        // The first child must be position 0, and its top must not sit above the top padding; a
        // row scrolled partly off has a top smaller than the padding.
        return list.getFirstVisiblePosition() == 0 && list.getChildAt(0) != null
                && list.getChildAt(0).getTop() >= list.getPaddingTop();
    }

    /** 没有数据或已滑到底部时可以上拉 */
    static boolean atBottom(AbsListView list) {
        if (list.getCount() == 0) {
            return true;
        }
        if (list.getLastVisiblePosition() == list.getCount() - 1) {
            // Child indices count from the first visible row, so positions 5 to 9 on screen make
            // the last row child 4.
            View last = list.getChildAt(list.getLastVisiblePosition() - list.getFirstVisiblePosition());
            return last != null && last.getBottom() <= list.getMeasuredHeight() - list.getPaddingBottom();
        }
        return false;
    }
}
