/*
 * Takes a process-name keyword from a text field and, when the button is pressed, opens
 * SearchResultActivity with that keyword as the "data" string extra. If the field is empty, it
 * shows a toast and opens nothing. initViews relabels the shared button as the query button, and
 * the OnClick annotation binds that button to doSearch.
 */
package com.briverex.hljzwt.search;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.briverex.hljzwt.R;
import com.briverex.hljzwt.base.BaseActivity;
import com.briverex.hljzwt.util.StrUtils;
import com.briverex.hljzwt.util.ToastUtil;

@ContentView(R.layout.activity_search_by_process_name)
public class SearchByProcessNameActivity extends BaseActivity {
    @ViewInject(R.id.bt_blue)
    private Button bt_blue;
    @ViewInject(R.id.editText2)
    private EditText et_key_words;

    @Override
    public void initViews() {
        setTitle("搜索");
        bt_blue.setText("查询");

    }

    @OnClick(R.id.bt_blue)
    public void doSearch(View view) {
        if (StrUtils.isEdtTxtEmpty(et_key_words)) {
            ToastUtil.showToast("搜索内容不能为空");
        } else {
            Intent intent = new Intent();
            intent.setClass(this, SearchResultActivity.class);
            // SearchResultActivity reads this same "data" key as its search keyword.
            intent.putExtra("data", StrUtils.getEdtTxtContent(et_key_words));
            startActivity(intent);
        }
    }
}
