/*
 * Holds a View only weakly, so this wrapper does not keep it alive; getView returns null once it
 * is collected, which checkViewAvailable reports as false.
 */
package com.briverex.hljzwt.base.weakreferences;

import android.view.View;

import java.lang.ref.WeakReference;

public class WeakReferenceView {

    private WeakReference<View> mReference;

    public WeakReferenceView(View view) {
        mReference = new WeakReference<>(view);
    }

    public View getView() {
        View view = null;

        if (mReference != null) {
            view = mReference.get();
        }

        return view;
    }

    public boolean checkViewAvailable() {
        return getView() != null;
    }
}
