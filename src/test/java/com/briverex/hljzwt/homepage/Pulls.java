package com.briverex.hljzwt.homepage;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;

import com.briverex.hljzwt.ui.PullToRefreshLayout;

/** Finger gestures on the home tab's pull lists. */
final class Pulls {

    private Pulls() {
    }

    /** Drags the layout down (refresh) or, with the list scrolled to its end, up (load more), and lets go. */
    static void pull(PullToRefreshLayout layout, boolean up) {
        // let a finished pull slide back first
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        if (up) {
            for (int i = 0; i < layout.getChildCount(); i++) {
                if (layout.getChildAt(i) instanceof ListView) {
                    ListView list = (ListView) layout.getChildAt(i);
                    list.setSelection(list.getCount() - 1);
                }
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
        long t = SystemClock.uptimeMillis();
        float y = up ? 600 : 100;
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, y, 0));
        for (int i = 1; i <= 10; i++) {
            y += up ? -60 : 60;
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 100, y, 0));
    }

    /** The pull-down tip ("刷新成功", "刷新失败" ...) or, with up, the pull-up tip. */
    static String tip(PullToRefreshLayout layout, boolean up) {
        return ((TextView) layout.getChildAt(up ? layout.getChildCount() - 1 : 0)).getText().toString();
    }
}
