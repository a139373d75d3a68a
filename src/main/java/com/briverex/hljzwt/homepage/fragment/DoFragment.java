/*
 * Builds the home page's "do" pane: a layout of five text entries, each of which starts a
 * different activity when tapped. onCreateView inflates the layout into the view field and then
 * calls initView, which finds the entries and registers this fragment as their shared click
 * listener. onClick then picks the target activity by the tapped view's id. The personal and
 * legal-person entries open the same PersonalBusinessActivity and differ only in the "type" extra
 * they pass.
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
import com.briverex.hljzwt.homepage.activity.CommonResourceActivity;
import com.briverex.hljzwt.homepage.activity.InvestmentProjectsActivity;
import com.briverex.hljzwt.homepage.activity.PersonalBusinessActivity;
import com.briverex.hljzwt.service.activity.DepartmentListActivity;

/**
 * A simple {@link Fragment} subclass.
 */
public class DoFragment extends Fragment implements View.OnClickListener {

    /**
     * Root of the inflated layout; initView finds every entry inside it, so it must be assigned
     * before initView runs.
     */
    View view;
    private TextView tv_personal_work, tv_legal_person_work, tv_common_resource, tv_legal_department_work,
            tv_investment_project;

    public DoFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_do, container, false);
        // Must follow inflation, because initView looks up children of view and would fail on a
        // null root.
        initView();
        return view;
    }

    private void initView() {
        tv_personal_work = view.findViewById(R.id.tv_personal_work);
        tv_legal_person_work = view.findViewById(R.id.tv_legal_person_work);
        tv_common_resource = view.findViewById(R.id.tv_common_resource);
        tv_legal_department_work = view.findViewById(R.id.tv_legal_department_work);
        tv_investment_project = view.findViewById(R.id.tv_investment_project);
        // All five entries share this fragment as their listener, so each id registered here needs
        // a matching case in onClick.
        tv_legal_department_work.setOnClickListener(this);
        tv_personal_work.setOnClickListener(this);
        tv_legal_person_work.setOnClickListener(this);
        tv_common_resource.setOnClickListener(this);
        tv_investment_project.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // There is no default case, so a click from a view with any other id does nothing.
        switch (v.getId()) {
            case R.id.tv_personal_work:  //个人事项办理
                Intent intent_person = new Intent(getContext(), PersonalBusinessActivity.class);
                // This extra is the only thing that tells PersonalBusinessActivity which list to
                // show; the legal-person case below uses the same class with "frbs".
                intent_person.putExtra("type", "grbs");//个人办理
                startActivity(intent_person);
                break;
            case R.id.tv_legal_person_work: //法人事项办理
                Intent intent_legal = new Intent(getContext(), PersonalBusinessActivity.class);
                intent_legal.putExtra("type", "frbs");//法人办理
                startActivity(intent_legal);
                break;
            case R.id.tv_legal_department_work:
                Intent intent_department = new Intent(getContext(), DepartmentListActivity.class);
                // The receiving list activity reads this key to learn which list was requested.
                intent_department.putExtra("JUMP_TO_DEPARTMENT_LIST_KEY",
                        "department_work");
                startActivity(intent_department);
                break;
            case R.id.tv_investment_project:    //重点投资项目
                // Opened with no extras, as is the common resource activity below.
                Intent intent_investment = new Intent(getContext(), InvestmentProjectsActivity.class);
                startActivity(intent_investment);
                break;
            case R.id.tv_common_resource:
                Intent intent_common_resource = new Intent(getContext(), CommonResourceActivity.class);
                startActivity(intent_common_resource);
                break;
        }
    }
}
