/*
 * Static screen that shows the common-resource layout under the title 公共资源. Its content comes
 * entirely from that layout.
 */
package com.briverex.hljzwt.homepage.activity;

import android.os.Bundle;

import com.lidroid.xutils.view.annotation.ContentView;
import com.briverex.hljzwt.R;
import com.briverex.hljzwt.base.BaseActivity;

/**
 * 功    能：公共资源页面
 */
@ContentView(R.layout.activity_common_resource)
public class CommonResourceActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initViews() {
        setTitle("公共资源");
    }
}
