/*
 * Shows one complaint, passed in as a Serializable ComplainModel under the "data" extra, together
 * with its reply if there is one. setDataPage fills the seven complaint fields in both cases. It
 * shows and fills the reply panel only when the reply's is_reply flag parses as true.
 */
package com.briverex.hljzwt.service.activity;

import android.text.Html;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.briverex.hljzwt.R;
import com.briverex.hljzwt.base.BaseActivity;
import com.briverex.hljzwt.service.model.ComplainModel;
import com.briverex.hljzwt.util.ToastUtil;

@ContentView(R.layout.activity_complain_detail)
public class ComplainDetailActivity extends BaseActivity {
    @ViewInject(R.id.tv_complain_num)
    private TextView tv_complain_num;//投诉编号
    @ViewInject(R.id.tv_complain_date)
    private TextView tv_complain_date;//投诉日期
    @ViewInject(R.id.tv_complain_name)
    private TextView tv_complain_name;//投诉人
    @ViewInject(R.id.tv_complain_subject)
    private TextView tv_complain_subject;//主题
    @ViewInject(R.id.tv_complain_things)
    private TextView tv_complain_things;//事项
    @ViewInject(R.id.tv_complain_content)
    private TextView tv_complain_content;//投诉内容
    @ViewInject(R.id.tv_complain_department)
    private TextView tv_complain_department;//投诉部门

    @ViewInject(R.id.ll_reply)
    private LinearLayout ll_reply;//投诉回复
    @ViewInject(R.id.tv_reply_name)
    private TextView tv_reply_name;//投诉回复人
    @ViewInject(R.id.tv_reply_date)
    private TextView tv_reply_date;//回复日期
    @ViewInject(R.id.tv_reply_department)
    private TextView tv_reply_department;//回复部门
    @ViewInject(R.id.tv_reply_content)
    private TextView tv_reply_content;//回复内容

    private ComplainModel model;

    @Override
    public void initViews() {
        setTitle(R.string.title_activity_conslute_complain_detail);
        // Without an intent, the views stay empty and a retry toast is shown.
        if (getIntent() != null) {
            model = (ComplainModel) getIntent().getExtras().getSerializable("data");
            setDataPage(model);
        } else {
            ToastUtil.showToast("获取数据失败，请重试");
        }
    }

    /**
     * 设置详情页内嵌布局
     */
    private void setDataPage(ComplainModel model) {
        // Boolean.parseBoolean returns true only for "true" in any letter case. Null, "1", "yes"
        // or any other text count as no reply, so the panel is hidden and its fields are left
        // unset.
        if (!Boolean.parseBoolean(model.getReply().getIs_reply())) {
            // GONE takes the reply panel out of the layout, so it leaves no blank space.
            ll_reply.setVisibility(View.GONE);
            tv_complain_num.setText(model.getComplaint().getComplaint_num());
            tv_complain_date.setText(model.getComplaint().getComplaint_time());
            tv_complain_name.setText(model.getComplaint().getReal_name());
            tv_complain_subject.setText(model.getComplaint().getSubject());
            tv_complain_things.setText(model.getComplaint().getProcessName());
            tv_complain_content.setText(model.getComplaint().getContent());
            tv_complain_department.setText(model.getComplaint().getDepartment_name());
        } else {
            // The panel is made visible here whatever its default in the layout is.
            ll_reply.setVisibility(View.VISIBLE);
            // The complaint fields are filled the same way in both branches, so a change to one
            // branch must be made in the other.
            tv_complain_num.setText(model.getComplaint().getComplaint_num());
            tv_complain_date.setText(model.getComplaint().getComplaint_time());
            tv_complain_name.setText(model.getComplaint().getReal_name());
            tv_complain_subject.setText(model.getComplaint().getSubject());
            tv_complain_things.setText(model.getComplaint().getProcessName());
            tv_complain_content.setText(model.getComplaint().getContent());
            tv_complain_department.setText(model.getComplaint().getDepartment_name());

            tv_reply_name.setText(model.getReply().getReplier());
            tv_reply_date.setText(model.getReply().getReply_time());
            tv_reply_department.setText(model.getReply().getDepartment_name());
            // Reply content is parsed as HTML, so its tags show as formatting rather than text;
            // every other field is set as plain text.
            tv_reply_content.setText(Html.fromHtml(model.getReply().getContent()));
        }
    }
}
