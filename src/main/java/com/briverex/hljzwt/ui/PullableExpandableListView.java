/*
 * An ExpandableListView for a PullToRefreshLayout that decides whether a pull may start by reusing
 * PullableListView's static top and bottom checks, so both list kinds follow one rule.
 */
package com.briverex.hljzwt.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

/**
 * 可以下拉刷新、上拉加载的ExpandableListView，放在 {@link PullToRefreshLayout} 里用
 */
public class PullableExpandableListView extends ExpandableListView implements Pullable {

    public PullableExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean canPullDown() {
        return PullableListView.atTop(this);
    }

    @Override
    public boolean canPullUp() {
        return PullableListView.atBottom(this);
    }
}
