/*
 * Callback for a ScrollView's scroll change, giving the new and previous x and y offsets.
 */
package com.briverex.hljzwt.ui;

import android.widget.ScrollView;

public interface ScrollViewListener {

    void onScrollChanged(ScrollView scrollView, int x, int y, int oldx, int oldy);

}
