package com.briverex.hljzwt.homepage.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

/** Look-ups shared by the home fragment tests. */
final class Gestures {

    private Gestures() {
    }

    /** The activity's fragment of that class (the pager pages are all kept). */
    static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
        // Only the activity's own manager is searched, not child managers. The first fragment of
        // the type wins.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
        }
        // If no fragment of the type is found, the test fails naming the type.
        throw new AssertionError("no " + type.getSimpleName());
    }
}
