/*
 * Shows the details of one service progress record passed in by the caller. initViews reads the
 * Serializable "data" extra as a ServiceProgressModel. It copies the model's run number, state,
 * department name, start time and process name into the injected text views, and the state fills
 * both the header and the state field. If no model is found, a toast is shown and the views keep
 * whatever the layout gives them.
 */
package com.briverex.hljzwt.service.activity;

import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.briverex.hljzwt.R;
import com.briverex.hljzwt.base.BaseActivity;
import com.briverex.hljzwt.service.model.ServiceProgressModel;
import com.briverex.hljzwt.util.ToastUtil;

@ContentView(R.layout.activity_progress_detail)
public class ProgressDetailActivity extends BaseActivity{

    @ViewInject(R.id.tv_num)
    private TextView tv_num;
    @ViewInject(R.id.tv_state_head)
    private TextView tv_state_head;
    @ViewInject(R.id.tv_state)
    private TextView tv_state;
    @ViewInject(R.id.tv_department)
    private TextView tv_department;
    @ViewInject(R.id.tv_date)
    private TextView tv_date;
    @ViewInject(R.id.tv_name)
    private TextView tv_name;

    private ServiceProgressModel model;

    @Override
    public void initViews() {
        setTitle(R.string.title_activity_work_progress);
        if (getIntent() != null) {
            model = (ServiceProgressModel) getIntent().getExtras().getSerializable("data");
        }
        if (model != null) {
            tv_num.setText(model.getRunnumber());
            tv_state_head.setText(model.getInsState());
            tv_state.setText(model.getInsState());
            tv_department.setText(model.getDepartment_name());
            tv_date.setText(model.getStartTime());
            tv_name.setText(model.getProcessName());
        }else {
            ToastUtil.showToast(R.string.service_et_hint3);
        }
    }
}
