package com.briverex.hljzwt.service.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The ViewPager that sits under an AdvancedPagerSlidingTabStrip (layout id vp_main).
 */
public class APSTSViewPager extends ViewPager {

    public APSTSViewPager(Context context) {
        super(context);
    }

    /**
     * Inflation from XML uses this constructor.
     */
    public APSTSViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
