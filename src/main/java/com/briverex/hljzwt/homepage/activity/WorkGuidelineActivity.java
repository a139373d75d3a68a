/*
 * Hosts three tabs on a ViewPager: personal, legal-person and department matters. Search and
 * QR-scan shortcuts sit in the header. onCreate sets the layout, runs xUtils injection for the two
 * shortcut views and resolves type, then initView builds the fragments and binds the tabs. Scan
 * results come back through onActivityResult. A numeric result opens WorkProgressActivity, and
 * anything else opens in WebviewActivity as a url.
 */
package com.briverex.hljzwt.homepage.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.briverex.hljzwt.R;
import com.briverex.hljzwt.homepage.adapter.TabPersonalAdapter;
import com.briverex.hljzwt.homepage.fragment.LegalPersonFragment;
import com.briverex.hljzwt.homepage.fragment.TabDepartmentServeFragment;
import com.briverex.hljzwt.homepage.fragment.TabThemeClassifyFragment;
import com.briverex.hljzwt.qrcode.CaptureActivity;
import com.briverex.hljzwt.search.SearchActivity;
import com.briverex.hljzwt.service.activity.WorkProgressActivity;
import com.briverex.hljzwt.util.RegularUtil;

import java.util.ArrayList;
import java.util.List;

/*
* 办事指南页面
* */
public class WorkGuidelineActivity extends AppCompatActivity implements View.OnClickListener {

    private TabLayout tab_personal_title;
    private ViewPager vp_personal_pager;
    private TabThemeClassifyFragment tabTCFragment;
    private TabDepartmentServeFragment tabDSFragment;
    private LegalPersonFragment legalPersonFragment;
    private FragmentPagerAdapter fAdapter;
    private List<String> list_title;
    private List<Fragment> list_fragment;
    private TextView tv_title;
    private TextView bt_back;

    // 文本内容
    @ViewInject(R.id.tv_scan)
    private TextView tv_scan;
    @ViewInject(R.id.tv_search)
    private TextView tv_search;

    private String type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_work_guideline);
        // Injection must follow setContentView and come before initView, which uses the injected
        // tv_scan and tv_search.
        ViewUtils.inject(this);

        // 查's 办事指南 sends no type: its 个人办事 and 部门办事 pages are the public's ("grbs")
        type = getIntent().hasExtra("type") ? getIntent().getStringExtra("type") : "grbs";
        initView();
    }

    private void initView() {
        tv_scan.setOnClickListener(this);
        tv_search.setOnClickListener(this);
        tab_personal_title = (TabLayout) findViewById(R.id.tab_personal_title);
        vp_personal_pager = (ViewPager) findViewById(R.id.vp_personal_pager);
        tv_title = (TextView) findViewById(R.id.tv_title);
        bt_back = (TextView) findViewById(R.id.bt_blue_back);
        bt_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tabTCFragment = new TabThemeClassifyFragment();
        tabDSFragment = new TabDepartmentServeFragment();
        legalPersonFragment = new LegalPersonFragment();
        // One Bundle is shared by the theme and department fragments, so both get fragmenttype,
        // sp_object and the resolved type. LegalPersonFragment receives no arguments.
        Bundle bundle = new Bundle();
        bundle.putString("fragmenttype", "ztfl");
        bundle.putString("sp_object", "公众");
        bundle.putString("type", type);
        tabTCFragment.setArguments(bundle);
        tabDSFragment.setArguments(bundle);

        // Both lists are handed to TabPersonalAdapter, so index i of each must describe the same
        // page.
        list_fragment = new ArrayList<>();
        list_fragment.add(tabTCFragment);
        list_fragment.add(legalPersonFragment);
        list_fragment.add(tabDSFragment);

        list_title = new ArrayList<>();
        list_title.add("个人办事");
        list_title.add("法人办事");
        list_title.add("部门办事");
        tab_personal_title.setTabMode(TabLayout.MODE_FIXED);
        // TabLayout.setupWithViewPager below clears these tabs and re-creates them from the pager
        // adapter's page titles.
        tab_personal_title.addTab(tab_personal_title.newTab().setText(list_title.get(0)));
        tab_personal_title.addTab(tab_personal_title.newTab().setText(list_title.get(1)));
        tab_personal_title.addTab(tab_personal_title.newTab().setText(list_title.get(2)));

        fAdapter = new TabPersonalAdapter(getSupportFragmentManager(), list_fragment, list_title);
        vp_personal_pager.setAdapter(fAdapter);
        tab_personal_title.setupWithViewPager(vp_personal_pager);

        tv_title.setText(R.string.work_guideline);
    }

    /**
     * 扫码结果接收
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled, so a cancelled scan does nothing. The request code is not
        // checked; the only activity started for a result here is the scanner, with code 0.
        if (resultCode == RESULT_OK) {
            String scanResult = data.getExtras().getString("result");
            // For example, a result of "12345" opens the progress lookup with that number. A
            // result that RegularUtil.isNumeric rejects, such as a web address, is loaded as a
            // url.
            if (RegularUtil.isNumeric(scanResult)) {
                Intent intent = new Intent(this, WorkProgressActivity.class);
                intent.putExtra("data", scanResult);
                startActivity(intent);
            } else {
                Intent intent = new Intent(this, WebviewActivity.class);
                intent.putExtra("url", scanResult);
                startActivity(intent);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_search:
                startActivity(new Intent(this, SearchActivity.class));
                break;
            case R.id.tv_scan:
                Intent openCameraIntent = new Intent(this, CaptureActivity.class);
                // Request code 0 is passed here, but onActivityResult does not check it.
                startActivityForResult(openCameraIntent, 0);
                break;
        }
    }
}
