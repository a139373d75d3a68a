/*
 * Second step of password recovery: a tabbed pager whose tab count comes from the "VIEW_SIZE"
 * string extra. Tab 0 is the phone fragment and tab 1 the security-question fragment, which
 * appears only when the count is 2. Both fragments are created lazily, cached in fields and given
 * this activity's intent extras, so they receive the account name under "data". The tab strip is
 * bound after the pager's adapter is set and forwards page changes here, where they are ignored.
 */
package com.briverex.hljzwt.mine.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;

import com.lhh.apst.library.AdvancedPagerSlidingTabStrip;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.briverex.hljzwt.R;
import com.briverex.hljzwt.base.BaseActivity;
import com.briverex.hljzwt.mine.fragment.FindPswPhoneFragment;
import com.briverex.hljzwt.mine.fragment.FindPswQuestionFragment;
import com.briverex.hljzwt.service.widget.APSTSViewPager;

@ContentView(R.layout.activity_find_psw_next)
public class FindPswNextActivity extends BaseActivity implements ViewPager.OnPageChangeListener{

    private static final int VIEW_FIRST = 0;
    private static final int VIEW_SECOND = 1;
    /**
     * Static, so the value is shared by every instance and reset by each initViews; getCount and
     * the bounds checks read it, so it must be assigned before the adapter is attached.
     */
    private static int VIEW_SIZE;

    @ViewInject(R.id.tabs)
    public AdvancedPagerSlidingTabStrip mAPSTS;
    @ViewInject(R.id.vp_main)
    public APSTSViewPager mVP;

    private FindPswPhoneFragment mFirstFragment = null;
    private FindPswQuestionFragment mSecondFragment = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void initViews() {
        setTitle("找回密码");

        // FindPswActivity sends "VIEW_SIZE" as a string: "2" adds the security-question tab.
        VIEW_SIZE = Integer.parseInt(getIntent().getStringExtra("VIEW_SIZE"));
        // An offscreen limit equal to the tab count keeps every page attached while another is
        // shown.
        mVP.setOffscreenPageLimit(VIEW_SIZE);
        FragmentAdapter adapter = new FragmentAdapter(getSupportFragmentManager());
        mVP.setAdapter(new FragmentAdapter(getSupportFragmentManager()));
        adapter.notifyDataSetChanged();
        mAPSTS.setViewPager(mVP);
        mAPSTS.setOnPageChangeListener(this);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    public class FragmentAdapter extends FragmentStatePagerAdapter {

        public FragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Returns the cached fragment when one exists, so the same instance is reused when the
         * state adapter asks again; positions outside 0 to VIEW_SIZE-1 return null.
         */
        @Override
        public Fragment getItem(int position) {
            if (position < 0 || position >= VIEW_SIZE) return null;
            switch (position) {
                case VIEW_FIRST:
                    if (mFirstFragment == null) {
                        mFirstFragment = FindPswPhoneFragment.instance();
                        mFirstFragment.setArguments(getIntent().getExtras());
                    }
                    return mFirstFragment;
                case VIEW_SECOND:
                    if (mSecondFragment == null) {
                        mSecondFragment = FindPswQuestionFragment.instance();
                        mSecondFragment.setArguments(getIntent().getExtras());
                    }
                    return mSecondFragment;
            }
            return null;
        }

        @Override
        public int getCount() {
            return VIEW_SIZE;
        }

        /**
         * Titles use the same positions as getItem: 0 is phone recovery, 1 security-question
         * recovery.
         */
        @Override
        public CharSequence getPageTitle(int position) {
            if (position < 0 || position >= VIEW_SIZE) return null;
            switch (position) {
                case VIEW_FIRST:
                    return "手机找回";
                case VIEW_SECOND:
                    return "密保找回";
            }
            return null;
        }
    }
}
