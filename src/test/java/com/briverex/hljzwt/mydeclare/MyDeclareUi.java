package com.briverex.hljzwt.mydeclare;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.briverex.hljzwt.MainActivity;
import com.briverex.hljzwt.R;

/** Drives the 我的申报 screens as a user would. */
final class MyDeclareUi {

    private MyDeclareUi() {
    }

    /** Taps the 我的申报 tab and returns its page. */
    static View openTab(MainActivity main) {
        ((ViewGroup) main.findViewById(R.id.tabs)).getChildAt(2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return main.getSupportFragmentManager().getFragments().get(2).getView();
    }

    // TEMP until the home page builds: the fragment alone in an activity, shown as the pager shows it
    static View openTabAlone() {
        android.support.v4.app.FragmentActivity a = org.robolectric.Robolectric.setupActivity(android.support.v4.app.FragmentActivity.class);
        com.briverex.hljzwt.mydeclare.fragment.MyDeclareFragment f = new com.briverex.hljzwt.mydeclare.fragment.MyDeclareFragment();
        f.setUserVisibleHint(false);
        a.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
        f.setUserVisibleHint(true);
        shadowOf(Looper.getMainLooper()).idle();
        return f.getView();
    }

    /** Drags the list of a page down (refresh) or up (load more) and lets go. */
    static void pull(View page, boolean down) {
        View layout = page.findViewById(R.id.refresh_view);
        ListView list = (ListView) layout.findViewById(R.id.puallableListView);
        // the end of the last gesture shows for a moment, then the list is at the top or bottom
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        list.setSelection(down ? 0 : list.getCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        float x = layout.getWidth() / 2f;
        float from = down ? layout.getHeight() * 0.2f : layout.getHeight() * 0.8f;
        float step = (down ? 1 : -1) * layout.getHeight() * 0.1f;
        long t = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, from, 0));
        for (int i = 1; i <= 6; i++) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, from + i * step, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 80, MotionEvent.ACTION_UP, x, from + 6 * step, 0));
    }

    /** The row view of a list position, laid out as the list shows it. */
    static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }
}
