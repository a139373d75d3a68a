/*
 * Lists the frequently asked questions by setting a NormalQuestionListAdapter on the injected list
 * view, under the title 常见问题.
 */
package com.briverex.hljzwt.homepage.activity;

import android.os.Bundle;
import android.widget.ListView;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.briverex.hljzwt.R;
import com.briverex.hljzwt.base.BaseActivity;
import com.briverex.hljzwt.service.adapter.NormalQuestionListAdapter;

/**
 * 常见问题：与服务页内的常见问题列表相同（ConstantString.STR_QUESTIONES / STR_ANSWERS）。
 */
@ContentView(R.layout.activity_faq)
public class FAQActivity extends BaseActivity {
    @ViewInject(R.id.lv_faq)
    private ListView lv_faq;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initViews() {
        setTitle("常见问题");
        // lv_faq is filled by xUtils injection in BaseActivity.onCreate before initViews runs, so
        // it is already set here.
        lv_faq.setAdapter(new NormalQuestionListAdapter(this));
    }
}
