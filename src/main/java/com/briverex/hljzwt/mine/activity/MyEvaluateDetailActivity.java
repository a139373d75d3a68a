/*
 * Displays one rating record that the launching screen passes in: initViews takes the
 * MyEvaluateModel stored as the serializable "data" extra and copies its name, date, scores and
 * free-text remarks into the text views.
 */
package com.briverex.hljzwt.mine.activity;

import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.briverex.hljzwt.R;
import com.briverex.hljzwt.base.BaseActivity;
import com.briverex.hljzwt.mine.model.MyEvaluateModel;

/**
 * 我的评价详情
 */
@ContentView(R.layout.activity_my_evalute_detail)
public class MyEvaluateDetailActivity extends BaseActivity {
    @ViewInject(R.id.tv_name)
    private TextView tv_name;
    @ViewInject(R.id.tv_date)
    private TextView tv_date;
    @ViewInject(R.id.tv_spxl)
    private TextView tv_spxl;
    @ViewInject(R.id.tv_fwtd)
    private TextView tv_fwtd;
    @ViewInject(R.id.tv_is_clear)
    private TextView tv_is_clear;
    @ViewInject(R.id.tv_alter_times)
    private TextView tv_alter_times;
    @ViewInject(R.id.tv_is_complex)
    private TextView tv_is_complex;
    @ViewInject(R.id.tv_is_lz)
    private TextView tv_is_lz;
    @ViewInject(R.id.tv_other)
    private TextView tv_other;
    private MyEvaluateModel model;
    @Override
    public void initViews() {
        setTitle("评价详细信息");
        if (getIntent()!=null){
            // The extra must be a MyEvaluateModel; the cast fails for any other type.
            model=(MyEvaluateModel)getIntent().getExtras().getSerializable("data");
            // Date, process name and the remarks at the end are set unconditionally, even when
            // empty.
            tv_date.setText(model.getPy_date());
            tv_name.setText(model.getProcessName());

            // Each score is shown with the 分 suffix only when non-empty. An empty value leaves the
            // view with its layout text, e.g. "4" becomes "4分" but "" is skipped. The same pattern
            // applies to all six score fields below.
            if (!model.getPy_spxl().equals("")){
                tv_spxl.setText(model.getPy_spxl()+"分");
            }

            if (!model.getPy_fwtd().equals("")){
                tv_fwtd.setText(model.getPy_fwtd()+"分");
            }
            if (!model.getPy_gzdwzx().equals("")){
                tv_is_clear.setText(model.getPy_gzdwzx()+"分");
            }
            if (!model.getPy_sbgczbzclcs().equals("")){
                tv_alter_times.setText(model.getPy_sbgczbzclcs()+"分");

            }
            if (!model.getPy_sbgcsffs().equals("")){
                tv_is_complex.setText(model.getPy_sbgcsffs()+"分");

            }
            if (!model.getPy_sfczlzwt().equals("")){
                tv_is_lz.setText(model.getPy_sfczlzwt()+"分");
            }
            tv_other.setText(model.getPy_other_describe());

        }
    }
}
