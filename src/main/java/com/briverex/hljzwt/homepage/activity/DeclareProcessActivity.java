/*
 * Shows a fixed declare-process page: the layout comes from the ContentView annotation, and
 * initViews only sets the title.
 */
package com.briverex.hljzwt.homepage.activity;

import android.os.Bundle;

import com.lidroid.xutils.view.annotation.ContentView;
import com.briverex.hljzwt.R;
import com.briverex.hljzwt.base.BaseActivity;

/**
 * 功    能：申报流程页面
 */
@ContentView(R.layout.activity_declare_process)
public class DeclareProcessActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initViews() {
        setTitle("申报流程");
    }
}
