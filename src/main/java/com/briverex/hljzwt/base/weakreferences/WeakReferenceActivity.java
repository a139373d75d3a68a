/*
 * Holds an Activity only weakly, so keeping this wrapper does not keep the activity alive. Callers
 * get null once it is collected, and can check that it is both present and not finishing.
 */
package com.briverex.hljzwt.base.weakreferences;

import android.app.Activity;

import java.lang.ref.WeakReference;

public class WeakReferenceActivity {

    private WeakReference<Activity> mReference;

    public WeakReferenceActivity(Activity activity) {
        mReference = new WeakReference<>(activity);
    }

    public Activity getActivity() {
        Activity activity = null;

        if (mReference != null) {
            activity = mReference.get();
        }
        return activity;
    }

    /**
     * Usable means the reference still resolves and the activity is not finishing, so a finishing
     * but uncollected activity counts as unavailable.
     */
    public boolean checkActivityAvailable() {
        Activity activity = getActivity();
        return activity != null && !activity.isFinishing();
    }
}
