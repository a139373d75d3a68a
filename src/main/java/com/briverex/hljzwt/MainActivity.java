package com.briverex.hljzwt;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v7.app.AppCompatActivity;

import com.lhh.apst.library.AdvancedPagerSlidingTabStrip;
import com.briverex.hljzwt.homepage.fragment.HomePageFragment;
import com.briverex.hljzwt.mine.fragment.PersonalCenterFragment;
import com.briverex.hljzwt.mydeclare.fragment.MyDeclareFragment;
import com.briverex.hljzwt.service.fragment.ServiceFragment;
import com.briverex.hljzwt.service.widget.APSTSViewPager;

/**
 * The start screen: four tabs (首页, 服务, 我的申报, 我的) over a pager. It is not a BaseActivity, so
 * ActivityManager.clearAllActivity() never closes it.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * These are the tab indexes. getItem and getPageTitle must handle every one of them, and
     * VIEW_SIZE is the tab count.
     */
    private static final int VIEW_HOME = 0;
    private static final int VIEW_SERVICE = 1;
    private static final int VIEW_DECLARE = 2;
    private static final int VIEW_MINE = 3;
    private static final int VIEW_SIZE = 4;

    public AdvancedPagerSlidingTabStrip mAPSTS;
    public APSTSViewPager mVP;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        mAPSTS = (AdvancedPagerSlidingTabStrip) findViewById(R.id.tabs);
        mVP = (APSTSViewPager) findViewById(R.id.vp_main);
        // Every page stays alive: MyDeclareFragment reads its list view when its page is shown,
        // and the home page looks up its views activity-wide.
        mVP.setOffscreenPageLimit(VIEW_SIZE);
        mVP.setAdapter(new FragmentAdapter(getSupportFragmentManager()));
        // The tab strip takes its tabs and titles from the pager's adapter, so the adapter is set
        // first.
        mAPSTS.setViewPager(mVP);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // super hands the result on to the fragment that asked for it (scanner, declarations).
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * FragmentPagerAdapter calls getItem only when no fragment is held yet for a position. After
     * that the fragment manager keeps and reuses the instance, so state passed to a new fragment
     * here is not applied again.
     */
    public class FragmentAdapter extends FragmentPagerAdapter {

        public FragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case VIEW_HOME:
                    return new HomePageFragment();
                case VIEW_SERVICE:
                    return new ServiceFragment();
                case VIEW_DECLARE:
                    return new MyDeclareFragment();
                case VIEW_MINE:
                    return new PersonalCenterFragment();
            }
            // Unreachable while getCount returns VIEW_SIZE. A new tab index needs a case here and
            // in getPageTitle.
            return null;
        }

        @Override
        public int getCount() {
            return VIEW_SIZE;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            switch (position) {
                case VIEW_HOME:
                    return "首页";
                case VIEW_SERVICE:
                    return "服务";
                case VIEW_DECLARE:
                    return "我的申报";
                case VIEW_MINE:
                    return "我的";
            }
            // Only reached for a position outside 0 to 3, and no such page exists while getCount
            // is VIEW_SIZE.
            return null;
        }
    }
}
