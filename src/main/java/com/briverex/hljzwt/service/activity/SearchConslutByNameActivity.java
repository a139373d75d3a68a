/*
 * Collects a name and a subject for a consultation search and hands them to
 * SearchConslutResultListActivity, which shows the results. Unlike the search by number, either
 * field alone is enough, because isChecked rejects a press only when both are empty. The right
 * title action switches to the search by number.
 */
package com.briverex.hljzwt.service.activity;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.briverex.hljzwt.R;
import com.briverex.hljzwt.base.BaseActivity;
import com.briverex.hljzwt.util.StrUtils;
import com.briverex.hljzwt.util.ToastUtil;

@ContentView(R.layout.activity_search_conslut_by_name)
public class SearchConslutByNameActivity extends BaseActivity{

    /**
     * et_name is bound to R.id.et_num and et_subject to R.id.et_psw.
     */
    @ViewInject(R.id.et_num)
    private EditText et_name;
    @ViewInject(R.id.et_psw)
    private EditText et_subject;
    @ViewInject(R.id.head_right)
    private TextView tv_right;

    @Override
    public void initViews() {
        setTitle(R.string.want_to_conslut_search_by_name);
        tv_right.setVisibility(View.VISIBLE);
        setRight(R.string.want_to_conslut_search_by_num);
    }
    @OnClick(R.id.tv_right)
    public void searchByNum (View view){
        startActivity(new Intent(this, SearchConslutByNumActivity.class));
    }

    @OnClick(R.id.tv_submit)
    public void submit(View view) {
        if (isChecked()) {
            Intent intent = new Intent(this, SearchConslutResultListActivity.class);
            // Either extra may be empty, since only one of the two fields is required.
            intent.putExtra("name", StrUtils.getEdtTxtContent(et_name));
            intent.putExtra("subject", StrUtils.getEdtTxtContent(et_subject));
            startActivity(intent);
        }
    }

    @OnClick(R.id.tv_reset)
    public void reset(View view) {
        et_name.setText("");
        et_subject.setText("");
    }

    public Boolean isChecked(){
        Boolean isChecked =true;
        // For example, a filled name with an empty subject passes. Only the case where both fields
        // are empty is rejected.
        if (StrUtils.isEdtTxtEmpty(et_name)&&StrUtils.isEdtTxtEmpty(et_subject)){
            isChecked = false;
            ToastUtil.showToast("请至少填写一项搜索条件");
        }
        return  isChecked;
    }
}
