package com.briverex.hljzwt.homepage.fragment;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.TextView;

import com.briverex.hljzwt.ui.PullToRefreshLayout;

/** Finger gestures and look-ups shared by the home fragment tests. */
final class Gestures {

    private Gestures() {
    }

    /** Drags the layout down (refresh) or, with its list scrolled to the end, up (load more), and lets go. */
    static void pull(PullToRefreshLayout layout, boolean up) {
        for (int i = 0; up && i < layout.getChildCount(); i++) {
            if (layout.getChildAt(i) instanceof AbsListView) {
                AbsListView list = (AbsListView) layout.getChildAt(i);
                list.setSelection(list.getCount() - 1);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        long t = SystemClock.uptimeMillis();
        float y = up ? 600 : 100;
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, y, 0));
        for (int i = 1; i <= 10; i++) {
            y += up ? -60 : 60;
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 100, y, 0));
    }

    /** The pull-down tip or, with up, the pull-up tip ("加载失败" ...). */
    static String tip(PullToRefreshLayout layout, boolean up) {
        return ((TextView) layout.getChildAt(up ? layout.getChildCount() - 1 : 0)).getText().toString();
    }

    /** The activity's fragment of that class (the pager pages are all kept). */
    static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
        }
        throw new AssertionError("no " + type.getSimpleName());
    }
}
