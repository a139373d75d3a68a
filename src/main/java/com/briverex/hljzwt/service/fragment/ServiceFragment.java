/*
 * Builds the service tab: a header titled 服务 with its back arrow hidden, a list of fixed common
 * questions from NormalQuestionListAdapter, and six text entries that all use this fragment as
 * their click listener. onClick dispatches on the clicked view's id to the progress, business
 * consultation, complaint search, service evaluation or online customer service screens. Only the
 * evaluation entry checks login first, and sends the user to LoginActivity otherwise. newInstance
 * stores two string arguments, which onCreate reads back into fields.
 */
package com.briverex.hljzwt.service.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.qiyukf.unicorn.api.ConsultSource;
import com.qiyukf.unicorn.api.Unicorn;
import com.briverex.hljzwt.R;
import com.briverex.hljzwt.mine.activity.LoginActivity;
import com.briverex.hljzwt.service.activity.BusinessConsluteActivity;
import com.briverex.hljzwt.service.activity.SearchComplainActivity;
import com.briverex.hljzwt.service.activity.ServiceEvaluateActivity;
import com.briverex.hljzwt.service.activity.WorkProgressActivity;
import com.briverex.hljzwt.service.adapter.NormalQuestionListAdapter;
import com.briverex.hljzwt.util.U;

/**
 *  服务 fragment
 */
public class ServiceFragment extends Fragment implements View.OnClickListener {
    /**
     * Keys shared by newInstance, which writes the arguments, and onCreate, which reads them; the
     * two must match.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    private ImageView iv_back;
    private TextView tv_title;

    private ListView listView;

    /***
     * * 服务master各任务点
     */
    private TextView tv_bsjd;
    private TextView tv_ywzx;
    private TextView tv_tshf;
    private TextView tv_fwpj;
    private TextView tv_zxkf;
    private TextView tv_wxfw;


    public ServiceFragment() {
        // Required empty public constructor
    }

    /**
     * The values go through setArguments because fragment arguments are restored when the system
     * re-creates the fragment.
     */
    public static ServiceFragment newInstance(String param1, String param2) {
        ServiceFragment fragment = new ServiceFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is null when the fragment is built with the plain constructor, and then
        // both fields stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_service, container, false);

        // Each id must exist in fragment_service; otherwise the field is null and initListener
        // fails on it.
        tv_bsjd = view.findViewById(R.id.tv_bsjd);
        tv_ywzx = view.findViewById(R.id.tv_ywzx);
        tv_tshf = view.findViewById(R.id.tv_tshf);
        tv_fwpj = view.findViewById(R.id.tv_fwpj);
        tv_zxkf = view.findViewById(R.id.tv_zxkf);
        tv_wxfw = view.findViewById(R.id.tv_wxfw);

        listView = view.findViewById(R.id.listView);

        iv_back = view.findViewById(R.id.head_back_iv);
        tv_title = view.findViewById(R.id.comm_head_title);
        tv_title.setText("服务");
        iv_back.setVisibility(View.GONE);

        // A new adapter is created each time the view is created.
        listView.setAdapter(new NormalQuestionListAdapter(getContext()));

        // This must run after the six entries are found above, since it sets their listeners.
        initListener();
        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_bsjd:
                startActivity(new Intent(getContext(), WorkProgressActivity.class));
                break;
            case R.id.tv_ywzx:
                startActivity(new Intent(getContext(), BusinessConsluteActivity.class));
                break;
            case R.id.tv_tshf:
                startActivity(new Intent(getContext(), SearchComplainActivity.class));
                break;
            case R.id.tv_fwpj:
                // The evaluation screen needs a logged-in user. Otherwise LoginActivity is started
                // without a result, so the user taps the entry again after logging in.
                if (U.isLogin()) {
                    Intent intent = new Intent(getContext(), ServiceEvaluateActivity.class);
                    Bundle bundle = new Bundle();
                    // The "data" extra is present but holds null.
                    bundle.putSerializable("data", null);
                    intent.putExtras(bundle);
                    startActivity(intent);
                } else {
                    startActivity(new Intent(getContext(), LoginActivity.class));

                }
                break;
            case R.id.tv_zxkf: {
                String title = "在线客服";
                // The source is tagged with the host context's class simple name and the label 服务,
                // and the screen opens with the title 在线客服.
                ConsultSource source = new ConsultSource(getContext().getClass().getSimpleName(), "服务", "custom information string");
                Unicorn.openServiceActivity(getContext(), title, source);
                break;

            }
            case R.id.tv_wxfw:
                break;
            default:
                break;
        }
    }

    private void initListener() {
        // All six entries share this listener, so each of their ids is routed through the switch
        // in onClick.
        tv_bsjd.setOnClickListener(this);
        tv_ywzx.setOnClickListener(this);
        tv_tshf.setOnClickListener(this);
        tv_fwpj.setOnClickListener(this);
        tv_zxkf.setOnClickListener(this);
        tv_wxfw.setOnClickListener(this);
    }
}
