/*
 * Shows the business consult screen as a two-page pager under a sliding tab strip, with a header
 * action that opens the search by name. initViews sets the header text and wires the pager in a
 * fixed order: first the page limit, then the adapter, then the tab strip. FragmentAdapter maps
 * the two page indices to their fragments and tab titles. The page count comes only from
 * VIEW_SIZE.
 */
package com.briverex.hljzwt.service.activity;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;

import com.lhh.apst.library.AdvancedPagerSlidingTabStrip;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.briverex.hljzwt.R;
import com.briverex.hljzwt.base.BaseActivity;
import com.briverex.hljzwt.service.fragment.ConslutAndReplyFragment;
import com.briverex.hljzwt.service.fragment.WantToConsluteFragment;
import com.briverex.hljzwt.service.widget.APSTSViewPager;

/**
 * 业务咨询: tabs 我要咨询 (the consult form) and 咨询与回复 (the public list). The header's right text
 * opens the search by name. Fragment results come back through the activity's own
 * onActivityResult, which is not overridden here.
 */
@ContentView(R.layout.activity_business_conslute)
public class BusinessConsluteActivity extends BaseActivity {

    /**
     * VIEW_FIRST and VIEW_SECOND are the positions switched on in getItem and getPageTitle.
     * VIEW_SIZE is the page count, so adding a page means raising it and adding a case to both
     * switches.
     */
    private static final int VIEW_FIRST = 0;
    private static final int VIEW_SECOND = 1;
    private static final int VIEW_SIZE = 2;

    @ViewInject(R.id.tabs)
    public AdvancedPagerSlidingTabStrip mAPSTS;
    @ViewInject(R.id.vp_main)
    public APSTSViewPager mVP;

    @Override
    public void initViews() {
        setTitle("业务咨询");
        setRight(R.string.want_to_conslut_search_by_name);
        // A limit of 2 with only two pages keeps both fragments alive, so switching tabs never
        // destroys the other page and its state survives.
        mVP.setOffscreenPageLimit(VIEW_SIZE);
        // FragmentPagerAdapter keeps its fragments in this manager by position, so getItem runs
        // only when a page's fragment does not exist there yet.
        mVP.setAdapter(new FragmentAdapter(getSupportFragmentManager()));
        mAPSTS.setViewPager(mVP);
    }

    /**
     * tv_right is the header's right-hand text, which setRight filled in initViews.
     */
    @OnClick(R.id.tv_right)
    public void searchByName(View view) {
        startActivity(new Intent(this, SearchConslutByNameActivity.class));
    }

    public class FragmentAdapter extends FragmentPagerAdapter {

        public FragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case VIEW_FIRST:
                    return WantToConsluteFragment.instance();
                case VIEW_SECOND:
                    return ConslutAndReplyFragment.instance();
            }
            // Positions other than 0 and 1 fall through to null; the pager only asks for positions
            // below getCount.
            return null;
        }

        @Override
        public int getCount() {
            return VIEW_SIZE;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            switch (position) {
                case VIEW_FIRST:
                    return "我要咨询";
                case VIEW_SECOND:
                    return "咨询与回复";
            }
            return null;
        }
    }
}
