/*
 * Hosts a tabbed business screen whose content depends on the "type" extra. Two tabs always exist:
 * a TabThemeClassifyFragment with fragmenttype "ztfl" and a TabDepartmentServeFragment. When type
 * is "frbs" a third TabThemeClassifyFragment is added with fragmenttype "qllx". Each fragment gets
 * its settings through an arguments Bundle that carries type and, for the classify fragments,
 * fragmenttype and sp_object. The title bar opens search, opens the scanner for a result, or
 * closes the screen, and onActivityResult sends a scanned value either to the progress screen or
 * to the web view.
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

import com.briverex.hljzwt.R;
import com.briverex.hljzwt.homepage.adapter.TabPersonalAdapter;
import com.briverex.hljzwt.homepage.fragment.TabDepartmentServeFragment;
import com.briverex.hljzwt.homepage.fragment.TabThemeClassifyFragment;
import com.briverex.hljzwt.qrcode.CaptureActivity;
import com.briverex.hljzwt.search.SearchByProcessNameActivity;
import com.briverex.hljzwt.service.activity.WorkProgressActivity;
import com.briverex.hljzwt.util.RegularUtil;

import java.util.ArrayList;
import java.util.List;

public class PersonalBusinessActivity extends AppCompatActivity implements View.OnClickListener {

    private TabLayout tab_personal_title;
    private ViewPager vp_personal_pager;
    private TextView tv_title,tv_search,tv_scan;
    private TextView bt_back;
    private FragmentPagerAdapter fAdapter;
    private List<Fragment> list_fragment;
    private List<String> list_title;
    private TabThemeClassifyFragment tabTCFragment;
    private TabThemeClassifyFragment rightTypeFragment;
    private TabDepartmentServeFragment tabDSFragment;
    private String type;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_business);
        // The caller must supply the "type" extra, because initView calls equals on it without a
        // null check.
        type=getIntent().getStringExtra("type");
        initView();
    }

    private void initView() {
        tab_personal_title=findViewById(R.id.tab_personal_title);
        vp_personal_pager=findViewById(R.id.vp_personal_pager);
        tv_title=findViewById(R.id.tv_title);
        bt_back=findViewById(R.id.bt_blue_back);
        tv_search=findViewById(R.id.tv_search);
        tv_scan=findViewById(R.id.tv_scan);
        bt_back.setOnClickListener(this);
        tv_scan.setOnClickListener(this);
        tv_search.setOnClickListener(this);
        //init data
        tabTCFragment=new TabThemeClassifyFragment();
        tabDSFragment=new TabDepartmentServeFragment();
        rightTypeFragment=new TabThemeClassifyFragment();
        list_fragment=new ArrayList<>();
        list_fragment.add(tabTCFragment);
        list_fragment.add(tabDSFragment);
        //主题分类参数
        Bundle bundle=new Bundle();
        bundle.putString("fragmenttype","ztfl");
        // sp_object is 公众 only for "grbs"; every other type, "frbs" included, gets 企业.
        bundle.putString("sp_object",type.equals("grbs")?"公众":"企业");
        bundle.putString("type",type);
        //权力类型参数
        Bundle rightTypeBundle=new Bundle();
        rightTypeBundle.putString("fragmenttype","qllx");
        // The "qllx" fragment is given an empty sp_object, so it has no audience value to filter
        // on.
        rightTypeBundle.putString("sp_object","");
        rightTypeBundle.putString("type",type);
        //部门服务参数
        Bundle departmentBundle=new Bundle();
        departmentBundle.putString("type",type);
        // Arguments are set on each fragment here, before the pager adapter receives it.
        tabDSFragment.setArguments(departmentBundle);
        tabTCFragment.setArguments(bundle);
        rightTypeFragment.setArguments(rightTypeBundle);
        list_title=new ArrayList<>();
        list_title.add("主题分类");
        list_title.add("部门服务");
        tab_personal_title.setTabMode(TabLayout.MODE_FIXED);
        tab_personal_title.addTab(tab_personal_title.newTab().setText(list_title.get(0)));
        tab_personal_title.addTab(tab_personal_title.newTab().setText(list_title.get(1)));
        // Only "frbs" gets the third tab, so list_fragment and list_title have index 2 only in
        // that case and stay the same length.
        if(type.equals("frbs")) {
            rightTypeBundle.putString("fragmenttype", "qllx");
            rightTypeBundle.putString("sp_object", "");
            rightTypeFragment.setArguments(rightTypeBundle);
            list_fragment.add(rightTypeFragment);
            list_title.add("权力类型");
            tab_personal_title.addTab(tab_personal_title.newTab().setText(list_title.get(2)));
        }
        // The fragment list and title list are passed together, so their order must match.
        fAdapter=new TabPersonalAdapter(getSupportFragmentManager(),list_fragment,list_title);
        vp_personal_pager.setAdapter(fAdapter);
        tab_personal_title.setupWithViewPager(vp_personal_pager);
        // Only "grbs" and "frbs" set a title; any other type leaves the layout's own text.
        if (type.equals("grbs"))
            tv_title.setText(R.string.personal_work);
            else if (type.equals("frbs"))
            tv_title.setText(R.string.legal_person_work);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_search:
                startActivity(new Intent(this, SearchByProcessNameActivity.class));
                break;
            case R.id.tv_scan:
                Intent openCameraIntent = new Intent(this, CaptureActivity.class);
                // Request code 0 is sent, but onActivityResult checks only the result code.
                startActivityForResult(openCameraIntent, 0);
                break;
            case R.id.bt_blue_back:
                finish();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // On success the scanner is expected to return its text under the "result" extra.
            String scanResult = data.getExtras().getString("result");
            // Text that RegularUtil.isNumeric accepts is passed as "data" to WorkProgressActivity;
            // any other text is opened as "url" in WebviewActivity.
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
}
