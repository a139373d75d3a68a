/*
 * Lays out five feedback entries and sends each tap to its own destination. Service evaluation
 * requires a login and otherwise opens LoginActivity, and the complaint entry opens
 * SearchComplainActivity. The petition and governor-mailbox entries open WebviewActivity on fixed
 * pages, and the correction entry only shows a 敬请期待 toast.
 */
package com.briverex.hljzwt.homepage.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.briverex.hljzwt.R;
import com.briverex.hljzwt.homepage.activity.WebviewActivity;
import com.briverex.hljzwt.mine.activity.LoginActivity;
import com.briverex.hljzwt.mydeclare.model.MyDeclareListModel;
import com.briverex.hljzwt.service.activity.SearchComplainActivity;
import com.briverex.hljzwt.service.activity.ServiceEvaluateActivity;
import com.briverex.hljzwt.util.ToastUtil;
import com.briverex.hljzwt.util.U;

public class CommentFragment extends Fragment implements View.OnClickListener {
    private View view;
    private TextView tv_service_evaluation;
    private TextView tv_correction_sugges;
    private TextView tv_complain_report;
    private TextView tv_online_petition;
    private TextView tv_governor_mailbox;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Not cached, so each view recreation inflates the layout again and re-runs initView.
        view = inflater.inflate(R.layout.fragment_comment, container, false);
        initView();
        return view;
    }

    private void initView() {
        tv_service_evaluation = view.findViewById(R.id.tv_service_evaluation);
        tv_correction_sugges = view.findViewById(R.id.tv_correction_sugges);
        tv_complain_report = view.findViewById(R.id.tv_complain_report);
        tv_online_petition = view.findViewById(R.id.tv_online_petition);
        tv_governor_mailbox = view.findViewById(R.id.tv_governor_mailbox);

        tv_service_evaluation.setOnClickListener(this);
        tv_correction_sugges.setOnClickListener(this);
        tv_complain_report.setOnClickListener(this);
        tv_online_petition.setOnClickListener(this);
        tv_governor_mailbox.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.tv_service_evaluation:
                // A user who is not logged in is sent to LoginActivity instead of the evaluation
                // screen.
                if (U.isLogin()){
                    intent = new Intent(getContext(), ServiceEvaluateActivity.class);
                    // Opened from this menu, no declaration record is tied to the evaluation, so
                    // the "data" key is put into the bundle holding null.
                    MyDeclareListModel myDeclareList = null;
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("data", myDeclareList);
                    intent.putExtras(bundle);
                    // Started through the context rather than through the fragment's own
                    // startActivity, which the other branches use.
                    getContext().startActivity(intent);
                }else {
                    startActivity(new Intent(getContext(), LoginActivity.class));
                }
                break;
            case R.id.tv_correction_sugges:
                ToastUtil.showToast("敬请期待");
                break;
            case R.id.tv_complain_report:
                intent = new Intent(getContext(), SearchComplainActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_online_petition:
                intent = new Intent(getContext(), WebviewActivity.class);
                // The page address goes under the "url" extra for WebviewActivity. The
                // governor-mailbox branch below does the same with its own address.
                intent.putExtra("url", "http://www.hljxfj.gov.cn/PetitionWeb/bin/index.html");
                startActivity(intent);
                break;
            case R.id.tv_governor_mailbox:
                intent = new Intent(getContext(), WebviewActivity.class);
                intent.putExtra("url", "http://www.hljxf.gov.cn/mail/bin/index.html");
                startActivity(intent);
                break;
            default:
                break;
        }
    }
}
