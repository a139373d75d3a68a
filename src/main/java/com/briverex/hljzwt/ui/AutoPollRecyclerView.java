/*
 * A RecyclerView that, after start(), scrolls itself up by 2 px every 16 ms and jumps back to the
 * first item when it cannot scroll further. A single Runnable re-posts itself on the view while
 * running and canRun are both true. A finger going down stops it, lifting or cancelling restarts
 * it, and detaching from the window drops the pending post.
 */
package com.briverex.hljzwt.ui;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 自动向上滚动的RecyclerView（公告滚动），滚到底后从头开始；手指按住时暂停。
 */
public class AutoPollRecyclerView extends RecyclerView {

    /**
     * About one frame at 60 Hz; 2 px per tick works out to 2 * 1000 / 16 = 125 px per second.
     */
    private static final long TIME_AUTO_POLL = 16;
    private boolean running;
    /**
     * canRun is set by start() and never cleared, so lifting a finger restarts scrolling only on
     * views that were started at least once.
     */
    private boolean canRun;

    private final Runnable autoPollTask = new Runnable() {
        @Override
        public void run() {
            if (running && canRun) {
                if (canScrollVertically(1)) {
                    scrollBy(0, 2);
                } else {
                    // Scrolling to position 0 restarts the loop from the top instead of stopping
                    // at the end.
                    scrollToPosition(0);
                }
                postDelayed(this, TIME_AUTO_POLL);
            }
        }
    };

    public AutoPollRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        if (getLayoutManager() == null) {
            setLayoutManager(new LinearLayoutManager(context));
        }
    }

    /**
     * 开始自动滚动
     */
    public void start() {
        // Stopping first ensures two copies of the task are never queued at once, which would
        // double the speed.
        if (running) {
            stop();
        }
        canRun = true;
        running = true;
        postDelayed(autoPollTask, TIME_AUTO_POLL);
    }

    private void stop() {
        running = false;
        removeCallbacks(autoPollTask);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (running) {
                    stop();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_OUTSIDE:
                if (canRun) {
                    start();
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(e);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Without this the task would keep re-posting itself after the view is gone. running stays
        // true, so a later start() or touch release posts it again.
        removeCallbacks(autoPollTask);
    }
}
