/*
 * Shows a fixed three-tab screen with a ViewPager. The three pages are approval publicity,
 * punishment publicity and the dishonesty blacklist, each held by its own fragment. initView
 * builds the fragment list and the title list in the same order and gives both to
 * TabPersonalAdapter, then links the TabLayout to the pager. The back button simply finishes the
 * activity.
 */
package com.briverex.hljzwt.homepage.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.briverex.hljzwt.R;
import com.briverex.hljzwt.homepage.adapter.TabPersonalAdapter;
import com.briverex.hljzwt.homepage.fragment.ApprovalPublicityFragment;
import com.briverex.hljzwt.homepage.fragment.DishonestBlacklistFragment;
import com.briverex.hljzwt.homepage.fragment.PunishPublicityFragment;

import java.util.ArrayList;
import java.util.List;

public class PublicityActivity extends AppCompatActivity {
    private TabLayout tab_publicty_title;
    private ViewPager vp_publicty_pager;
    private TextView tv_title;
    private Button bt_back;
    private FragmentPagerAdapter fAdapter;
    private List<Fragment> list_fragment;
    private List<String> list_title;
    private ApprovalPublicityFragment approvalPublicityFragment;
    private PunishPublicityFragment punishPublicityFragment;
    private DishonestBlacklistFragment dishonestBlacklistFragment;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publicity);
        initView();
    }

    private void initView() {
        tab_publicty_title=findViewById(R.id.tab_publicty_title);
        vp_publicty_pager=findViewById(R.id.vp_publicty_pager);
        tv_title=findViewById(R.id.tv_title);
        bt_back=findViewById(R.id.bt_blue_back);
        // The back button only finishes this activity; it sends no result to the caller.
        bt_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The title is fixed text and does not depend on intent extras.
        tv_title.setText("办件公示");
        //init data
        approvalPublicityFragment=new ApprovalPublicityFragment();
        punishPublicityFragment=new PunishPublicityFragment();
        dishonestBlacklistFragment=new DishonestBlacklistFragment();
        list_fragment=new ArrayList<>();
        // Fragments are added in the same order as the titles in list_title, because both lists
        // are given together to TabPersonalAdapter.
        list_fragment.add(approvalPublicityFragment);
        list_fragment.add(punishPublicityFragment);
        list_fragment.add(dishonestBlacklistFragment);
        list_title=new ArrayList<>();
        list_title.add("审批公示");
        list_title.add("处罚公示");
        list_title.add("不诚信黑名单公示");
        // MODE_FIXED lays all three tabs across the width with no scrolling.
        tab_publicty_title.setTabMode(TabLayout.MODE_FIXED);
        tab_publicty_title.addTab(tab_publicty_title.newTab().setText(list_title.get(0)));
        tab_publicty_title.addTab(tab_publicty_title.newTab().setText(list_title.get(1)));
        tab_publicty_title.addTab(tab_publicty_title.newTab().setText(list_title.get(2)));
        fAdapter=new TabPersonalAdapter(getSupportFragmentManager(),list_fragment,list_title);
        vp_publicty_pager.setAdapter(fAdapter);
        // Runs after the adapter is set, so the TabLayout follows the pager the adapter has
        // already filled.
        tab_publicty_title.setupWithViewPager(vp_publicty_pager);
    }
}
