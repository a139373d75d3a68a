/*
 * A RelativeLayout that moves all its children together with translationY as the finger drags, so
 * a list can be pulled down to refresh or up to load more. dispatchTouchEvent turns half the
 * finger's travel into pullDownY (zero or positive) or pullUpY (zero or negative), and moveContent
 * applies their sum. While dragging, state moves from INIT to RELEASE_TO_REFRESH or
 * RELEASE_TO_LOAD; on release it becomes REFRESHING or LOADING, then DONE once finish is called,
 * and INIT again 500 ms later. The tip views are built in init but added only in onFinishInflate,
 * after the inflated children exist.
 */
package com.briverex.hljzwt.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * 下拉刷新、上拉加载更多的布局。布局文件里的子View（实现 {@link Pullable} 的列表）是内容，
 * 头部和尾部的提示在代码里加上。下拉超过头部高度松手后回调 onRefresh，上拉超过尾部高度松手后回调
 * onLoadMore；调用 refreshFinish 或 loadmoreFinish 结束正在进行的那一个。
 */
public class PullToRefreshLayout extends RelativeLayout {

    /**
     * Both callbacks run from touch dispatch when the finger is released. The listener must later
     * call refreshFinish or loadmoreFinish, or the layout stays in REFRESHING or LOADING and
     * ignores every drag.
     */
    public interface OnRefreshListener {
        void onRefresh(PullToRefreshLayout pullToRefreshLayout);

        void onLoadMore(PullToRefreshLayout pullToRefreshLayout);
    }

    /**
     * Only 0 counts as success; any other result shows the failure text.
     */
    private static final int SUCCEED = 0;

    private static final int INIT = 0;
    private static final int RELEASE_TO_REFRESH = 1;
    private static final int REFRESHING = 2;
    private static final int RELEASE_TO_LOAD = 3;
    private static final int LOADING = 4;
    private static final int DONE = 5;

    private int state = INIT;
    private OnRefreshListener mListener;
    private TextView headView;
    private TextView loadmoreView;
    /**
     * 60 dp in pixels. It is the height of both tip views and the pull distance needed to trigger
     * refresh or load.
     */
    private int headHeight;
    private float lastY;
    private float pullDownY = 0;
    private float pullUpY = 0;
    private boolean multiTouch;

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        headHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60,
                context.getResources().getDisplayMetrics());
        headView = newTipView(context, ALIGN_PARENT_TOP);
        loadmoreView = newTipView(context, ALIGN_PARENT_BOTTOM);
    }

    private TextView newTipView(Context context, int align) {
        TextView tv = new TextView(context);
        tv.setGravity(Gravity.CENTER);
        tv.setTextColor(Color.DKGRAY);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, headHeight);
        lp.addRule(align);
        tv.setLayoutParams(lp);
        return tv;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The head goes in at index 0 and the footer last, so getContent, which takes the first
        // visible non-tip child, finds the layout's own child.
        addView(headView, 0);
        addView(loadmoreView);
        changeState(INIT);
        // With zero offsets, the head is moved up by its height and the footer down by its height,
        // both outside the layout's bounds.
        moveContent();
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mListener = listener;
    }

    /**
     * 结束刷新或加载，result 为 0（成功）或 1（失败）
     */
    public void refreshFinish(int result) {
        finish(result);
    }

    /**
     * 结束加载或刷新（哪一个在进行就结束哪一个），result 为 0（成功）或 1（失败）
     */
    public void loadmoreFinish(int result) {
        finish(result);
    }

    /**
     * Both public finish methods land here and end whichever operation is in progress. Calls in
     * any other state do nothing. DONE blocks dragging during the 500 ms the result text is shown.
     */
    private void finish(int result) {
        if (state == REFRESHING) {
            headView.setText(result == SUCCEED ? "刷新成功" : "刷新失败");
        } else if (state == LOADING) {
            loadmoreView.setText(result == SUCCEED ? "加载成功" : "加载失败");
        } else {
            return;
        }
        state = DONE;
        postDelayed(new Runnable() {
            @Override
            public void run() {
                // Offsets reset at once with no animation, so the content jumps back to rest.
                pullDownY = 0;
                pullUpY = 0;
                changeState(INIT);
                moveContent();
            }
        }, 500);
    }

    private void changeState(int to) {
        state = to;
        switch (state) {
            case INIT:
                headView.setText("下拉刷新");
                loadmoreView.setText("上拉加载更多");
                break;
            case RELEASE_TO_REFRESH:
                headView.setText("释放立即刷新");
                break;
            case REFRESHING:
                headView.setText("正在刷新...");
                break;
            case RELEASE_TO_LOAD:
                loadmoreView.setText("释放立即加载");
                break;
            case LOADING:
                loadmoreView.setText("正在加载...");
                break;
            default:
                break;
        }
    }

    /**
     * 内容是第一个可见的、不是头部尾部的子View
     */
    private View getContent() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != headView && child != loadmoreView && child.getVisibility() == VISIBLE) {
                return child;
            }
        }
        return null;
    }

    private boolean contentCanPullDown() {
        View content = getContent();
        if (content == null) {
            // With no visible content, a pull down is still allowed, so the head can show, but a
            // pull up is not.
            return true;
        }
        if (content instanceof Pullable) {
            return ((Pullable) content).canPullDown();
        }
        // For views that are not Pullable, a pull down starts only when the view cannot scroll
        // further up, that is, when it is at its top.
        return !content.canScrollVertically(-1);
    }

    private boolean contentCanPullUp() {
        View content = getContent();
        if (content == null) {
            return false;
        }
        if (content instanceof Pullable) {
            return ((Pullable) content).canPullUp();
        }
        return !content.canScrollVertically(1);
    }

    private void moveContent() {
        // At most one of the two offsets is non-zero, because each branch in dispatchTouchEvent
        // starts only when the other offset is zero. For example, with headHeight 180 px and
        // pullDownY 90, the head sits at 90 - 180 = -90, half visible.
        float offset = pullDownY + pullUpY;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child == headView) {
                child.setTranslationY(offset - headHeight);
            } else if (child == loadmoreView) {
                child.setTranslationY(offset + headHeight);
            } else {
                child.setTranslationY(offset);
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getY();
                multiTouch = false;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_POINTER_UP:
                multiTouch = true;
                break;
            case MotionEvent.ACTION_MOVE:
                // 拉得越远越难拉
                float dy = (ev.getY() - lastY) / 2;
                lastY = ev.getY();
                // The first move after a finger is added or lifted is skipped, because lastY may
                // belong to another pointer and would cause a jump.
                if (multiTouch) {
                    multiTouch = false;
                    break;
                }
                // Drags are ignored while a refresh or load is running or showing its result, but
                // the event still reaches the children below.
                if (state == REFRESHING || state == LOADING || state == DONE) {
                    break;
                }
                // Once a pull has started, it continues in that direction even if dy reverses. The
                // clamp at 0 means dragging back only closes the pull and cannot flip it into a
                // pull up. A new pull down needs a downward move with the content at its top.
                if (pullDownY > 0 || (pullUpY == 0 && dy > 0 && contentCanPullDown())) {
                    pullDownY = Math.max(0, pullDownY + dy);
                    changeState(pullDownY >= headHeight ? RELEASE_TO_REFRESH : INIT);
                } else if (pullUpY < 0 || (dy < 0 && contentCanPullUp())) {
                    pullUpY = Math.min(0, pullUpY + dy);
                    changeState(-pullUpY >= headHeight ? RELEASE_TO_LOAD : INIT);
                } else {
                    break;
                }
                moveContent();
                // Beyond 8 px of pull, children get ACTION_CANCEL instead of the move, which drops
                // their pressed state and any pending click or long press.
                if (pullDownY + Math.abs(pullUpY) > 8) {
                    // 已经在拉动，不让子View响应点击和长按
                    ev.setAction(MotionEvent.ACTION_CANCEL);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Holding pullDownY at headHeight keeps the head fully visible while the refresh
                // runs.
                if (state == RELEASE_TO_REFRESH) {
                    changeState(REFRESHING);
                    pullDownY = headHeight;
                    moveContent();
                    if (mListener != null) {
                        mListener.onRefresh(this);
                    }
                } else if (state == RELEASE_TO_LOAD) {
                    changeState(LOADING);
                    pullUpY = -headHeight;
                    moveContent();
                    if (mListener != null) {
                        mListener.onLoadMore(this);
                    }
                } else if (state == INIT) {
                    pullDownY = 0;
                    pullUpY = 0;
                    moveContent();
                }
                break;
            default:
                break;
        }
        super.dispatchTouchEvent(ev);
        // Returning true regardless of the children claims the whole gesture, so this layout keeps
        // receiving every following event.
        return true;
    }
}
