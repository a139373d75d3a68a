/*
 * Search entry screen: its layout comes from the ContentView annotation, and initViews only sets
 * the title.
 */
package com.briverex.hljzwt.search;

import com.lidroid.xutils.view.annotation.ContentView;
import com.briverex.hljzwt.R;
import com.briverex.hljzwt.base.BaseActivity;

@ContentView(R.layout.activity_search)
public class SearchActivity extends BaseActivity{
    @Override
    public void initViews() {
        setTitle("搜索");

    }
}
