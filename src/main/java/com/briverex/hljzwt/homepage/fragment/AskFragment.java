/*
 * Routes taps on four help entries by view id. Business consultation and FAQ open their
 * activities, and the manual-service entry opens the Unicorn customer-service screen titled 在线客服.
 * The tv_weixin_service entry only shows a 敬请期待 toast.
 */
package com.briverex.hljzwt.homepage.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qiyukf.unicorn.api.ConsultSource;
import com.qiyukf.unicorn.api.Unicorn;
import com.briverex.hljzwt.R;
import com.briverex.hljzwt.homepage.activity.FAQActivity;
import com.briverex.hljzwt.service.activity.BusinessConsluteActivity;
import com.briverex.hljzwt.util.ToastUtil;

public class AskFragment extends Fragment implements View.OnClickListener {
    private View view;
    private TextView tv_business_consult;
    private TextView tv_FAQ;
    private TextView tv_manual_service;
    private TextView tv_weixin_service;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated fresh on every onCreateView, unlike the list fragments that cache their view,
        // so initView re-binds the four listeners each time.
        view = inflater.inflate(R.layout.fragment_ask, container, false);
        initView();
        return view;
    }

    private void initView() {
        tv_business_consult = view.findViewById(R.id.tv_business_consult);
        tv_FAQ = view.findViewById(R.id.tv_FAQ);
        tv_manual_service = view.findViewById(R.id.tv_manual_service);
        tv_weixin_service = view.findViewById(R.id.tv_weixin_service);

        tv_business_consult.setOnClickListener(this);
        tv_FAQ.setOnClickListener(this);
        tv_manual_service.setOnClickListener(this);
        tv_weixin_service.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        // The ids handled here are the four whose listeners initView sets. Any other id falls to
        // the default case and does nothing.
        switch (v.getId()) {
            case R.id.tv_business_consult:
                intent = new Intent(getContext(), BusinessConsluteActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_FAQ:
                intent = new Intent(getContext(), FAQActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_manual_service:
                String title = "在线客服";
                // The source is built from the host context's simple class name, the label "服务"
                // and a fixed string, and is then passed to openServiceActivity with the title.
                ConsultSource source = new ConsultSource(getContext().getClass().getSimpleName(),
                        "服务", "custom information string");
                Unicorn.openServiceActivity(getContext(), title, source);

                break;
            case R.id.tv_weixin_service:
                // This entry opens no screen and only shows a toast.
                ToastUtil.showToast("敬请期待");
                break;
            default:
                break;
        }
    }
}
