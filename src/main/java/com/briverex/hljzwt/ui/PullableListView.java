package com.briverex.hljzwt.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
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
        // 没有数据或已滑到顶部时可以下拉
        if (getCount() == 0) {
            return true;
        }
        return getFirstVisiblePosition() == 0 && getChildAt(0) != null
                && getChildAt(0).getTop() >= getPaddingTop();
    }

    @Override
    public boolean canPullUp() {
        // 已滑到底部时可以上拉
        if (getCount() == 0) {
            return true;
        }
        if (getLastVisiblePosition() == getCount() - 1) {
            View last = getChildAt(getLastVisiblePosition() - getFirstVisiblePosition());
            return last != null && last.getBottom() <= getMeasuredHeight() - getPaddingBottom();
        }
        return false;
    }
}
