/*
 * Shows one image attachment. The title bar takes the "title" extra, and Glide loads the "url"
 * extra into the image view, showing the bs_term picture while loading and again if loading fails.
 */
package com.briverex.hljzwt.fileview;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.briverex.hljzwt.R;
import com.briverex.hljzwt.base.BaseActivity;

/**
 * 图片附件预览，extras："title" 文件名，"url" 图片地址
 */
@ContentView(R.layout.activity_previw_pic)
public class PreviwPicActivity extends BaseActivity {

    @ViewInject(R.id.iv_pic)
    private ImageView iv_pic;

    @Override
    public void initViews() {
        setTitle(getIntent().getStringExtra("title"));
        Glide.with(this).load(getIntent().getStringExtra("url"))
                .placeholder(R.mipmap.bs_term)
                .error(R.mipmap.bs_term)
                .into(iv_pic);
    }
}
