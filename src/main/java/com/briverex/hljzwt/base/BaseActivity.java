/*
 * Base for the app's screens. onCreate registers the screen with ActivityManager, injects the
 * layout and annotated views through xUtils, wires a default back button, and only then calls the
 * subclass's initViews(), so injected fields are ready there. setTitle also writes the shared
 * title bar, and onDestroy unregisters the screen.
 */
package com.briverex.hljzwt.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.briverex.hljzwt.R;
import com.briverex.hljzwt.util.NetUtils;
import com.briverex.hljzwt.util.StrUtils;
import com.lidroid.xutils.ViewUtils;

/**
 * 页面基类：注入布局与控件，写公共标题栏
 */
public abstract class BaseActivity extends AppCompatActivity {

    protected Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        ActivityManager.getActivityManagerInstance().addActivity(this);
        // Injection must come before the back-icon lookup and before initViews, because both read
        // views from the injected layout.
        ViewUtils.inject(this);
        View back = findViewById(R.id.head_back_iv);
        // Only a back icon with no listener yet gets finish(). A listener set later in initViews,
        // as WebviewActivity does, replaces this one.
        if (back != null && !back.hasOnClickListeners()) {
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
        initViews();
    }

    public abstract void initViews();

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        // Screens without the shared title bar still get the window title, and the null check
        // skips the text view.
        TextView tv_title = (TextView) findViewById(R.id.comm_head_title);
        if (tv_title != null) {
            tv_title.setText(title);
        }
    }

    @Override
    public void setTitle(int titleId) {
        setTitle(getText(titleId));
    }

    /** 标题栏右侧文字 */
    public void setRight(int textId) {
        // The layout must contain tv_right, because this lookup is not null-checked.
        TextView tv_right = (TextView) findViewById(R.id.tv_right);
        tv_right.setText(textId);
        tv_right.setVisibility(View.VISIBLE);
    }

    /** 网络可用判断 */
    public boolean NetAvailable() {
        // When there is no network it shows the no-connection toast and returns false, so callers
        // can simply return.
        if (!NetUtils.isCheckNetAvailable(this)) {
            StrUtils.showToast(this, R.string.net_wrok_unconnetion_text);
            return false;
        }
        return true;
    }

    @Override
    protected void onDestroy() {
        ActivityManager.getActivityManagerInstance().removeActivity(this);
        super.onDestroy();
    }
}
