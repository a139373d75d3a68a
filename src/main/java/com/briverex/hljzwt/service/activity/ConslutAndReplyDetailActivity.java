/*
 * Shows one consultation, passed in as a Serializable ConslutAndReplyModel under the "data" extra,
 * together with its reply if there is one. setDataPage fills the seven consultation fields in both
 * cases. It shows and fills the reply panel only when the reply's is_reply flag parses as true.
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
import com.briverex.hljzwt.service.model.ConslutAndReplyModel;
import com.briverex.hljzwt.util.ToastUtil;

@ContentView(R.layout.activity_conslut_and_reply_detail)
public class ConslutAndReplyDetailActivity extends BaseActivity {
    @ViewInject(R.id.tv_conslut_num)
    private TextView tv_conslut_num;//咨询编号
    @ViewInject(R.id.tv_conslut_date)
    private TextView tv_conslut_date;//咨询日期
    @ViewInject(R.id.tv_conslut_name)
    private TextView tv_conslut_name;//咨询人
    @ViewInject(R.id.tv_conslut_subject)
    private TextView tv_conslut_subject;//主题
    @ViewInject(R.id.tv_conslut_things)
    private TextView tv_conslut_things;//事项
    @ViewInject(R.id.tv_conslut_content)
    private TextView tv_conslut_content;//咨询内容
    @ViewInject(R.id.tv_conslut_department)
    private TextView tv_conslut_department;//咨询部门

    @ViewInject(R.id.ll_reply)
    private LinearLayout ll_reply;//咨询回复
    @ViewInject(R.id.tv_reply_name)
    private TextView tv_reply_name;//回复人
    @ViewInject(R.id.tv_reply_date)
    private TextView tv_reply_date;//回复日期
    @ViewInject(R.id.tv_reply_department)
    private TextView tv_reply_department;//回复部门
    @ViewInject(R.id.tv_reply_content)
    private TextView tv_reply_content;//回复内容

    private ConslutAndReplyModel model;

    @Override
    public void initViews() {
        setTitle(R.string.title_activity_conslute_reply_detail);
        // Without an intent, the views stay empty and a retry toast is shown.
        if (getIntent() != null) {
            model = (ConslutAndReplyModel) getIntent().getExtras().getSerializable("data");
            setDataPage(model);
        } else {
            ToastUtil.showToast("获取数据失败，请重试");
        }
    }

    /**
     * 设置详情页内嵌布局
     */
    private void setDataPage(ConslutAndReplyModel model) {
        // Boolean.parseBoolean returns true only for "true" in any letter case. Null, "1", "yes"
        // or any other text count as no reply, so the panel is hidden and its fields are left
        // unset.
        if (!Boolean.parseBoolean(model.getReply().getIs_reply())) {
            // GONE takes the reply panel out of the layout, so it leaves no blank space.
            ll_reply.setVisibility(View.GONE);
            tv_conslut_num.setText(model.getConsult().getConsult_num());
            tv_conslut_date.setText(model.getConsult().getConsult_time());
            tv_conslut_name.setText(model.getConsult().getReal_name());
            tv_conslut_subject.setText(model.getConsult().getSubject());
            tv_conslut_things.setText(model.getConsult().getProcessName());
            tv_conslut_content.setText(model.getConsult().getContent());
            tv_conslut_department.setText(model.getConsult().getDepartment_name());
        } else {
            // The panel is made visible here whatever its default in the layout is.
            ll_reply.setVisibility(View.VISIBLE);
            // The consultation fields are filled the same way in both branches, so a change to one
            // branch must be made in the other.
            tv_conslut_num.setText(model.getConsult().getConsult_num());
            tv_conslut_date.setText(model.getConsult().getConsult_time());
            tv_conslut_name.setText(model.getConsult().getReal_name());
            tv_conslut_subject.setText(model.getConsult().getSubject());
            tv_conslut_things.setText(model.getConsult().getProcessName());
            tv_conslut_content.setText(model.getConsult().getContent());
            tv_conslut_department.setText(model.getConsult().getDepartment_name());

            tv_reply_name.setText(model.getReply().getReplier());
            tv_reply_date.setText(model.getReply().getReply_time());
            tv_reply_department.setText(model.getReply().getDepartment_name());
            // Reply content is parsed as HTML, so its tags show as formatting rather than text;
            // every other field is set as plain text.
            tv_reply_content.setText(Html.fromHtml(model.getReply().getContent()));
        }
    }
}
