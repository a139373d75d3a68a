/*
 * Screen bound to the activity_about layout through the ContentView annotation, whose only setup
 * is setting the title.
 */
package com.briverex.hljzwt.mine.activity;

import com.lidroid.xutils.view.annotation.ContentView;
import com.briverex.hljzwt.R;
import com.briverex.hljzwt.base.BaseActivity;

@ContentView(R.layout.activity_about)
public class AboutActivity extends BaseActivity{
    @Override
    public void initViews() {
        setTitle("关于");
    }
}
