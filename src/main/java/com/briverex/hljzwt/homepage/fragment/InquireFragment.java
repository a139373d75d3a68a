/*
 * Presents five inquiry entries, each of which opens its own screen when tapped. initView finds
 * each text view in the inflated layout and routes all their clicks to this fragment's onClick,
 * which switches on the view id. Four entries start an activity with no extras. The map entry
 * passes a url and a title to a web view activity.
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
import com.briverex.hljzwt.homepage.activity.WebviewMapActivity;
import com.briverex.hljzwt.homepage.activity.WorkGuidelineActivity;
import com.briverex.hljzwt.service.activity.BusinessConsluteActivity;
import com.briverex.hljzwt.service.activity.SearchComplainActivity;
import com.briverex.hljzwt.service.activity.WorkProgressActivity;

public class InquireFragment extends Fragment implements View.OnClickListener {
    private TextView tv_work_guideline,tv_work_progress,tv_advisory_reply,tv_complain_reply,tv_map_service;
    /**
     * Kept as a field because initView looks up the child views after onCreateView assigns it.
     */
    View view;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view=inflater.inflate(R.layout.fragment_inquire,container,false);
        // initView must follow the inflate, since it reads the view field.
        initView();
        return view;
    }

    public void initView(){
        tv_work_guideline = (TextView) view.findViewById(R.id.tv_work_guideline);
        tv_work_progress = (TextView) view.findViewById(R.id.tv_work_progress);
        tv_advisory_reply = (TextView) view.findViewById(R.id.tv_advisory_reply);
        tv_complain_reply = (TextView) view.findViewById(R.id.tv_complain_reply);
        tv_map_service = (TextView) view.findViewById(R.id.tv_map_service);
        tv_work_guideline.setOnClickListener(this);
        tv_work_progress.setOnClickListener(this);
        tv_advisory_reply.setOnClickListener(this);
        tv_complain_reply.setOnClickListener(this);
        tv_map_service.setOnClickListener(this);

    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_work_guideline:
                Intent intent=new Intent(getContext(), WorkGuidelineActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_work_progress:
                Intent progressIntent=new Intent(getContext(), WorkProgressActivity.class);
                startActivity(progressIntent);
                break;
            case R.id.tv_advisory_reply:
                Intent consultIntent=new Intent(getContext(), BusinessConsluteActivity.class);
                startActivity(consultIntent);
                break;
            case R.id.tv_complain_reply:
                Intent complainIntent=new Intent(getContext(), SearchComplainActivity.class);
                startActivity(complainIntent);
                break;
            case R.id.tv_map_service:
                Intent mapIntent=new Intent(getContext(),WebviewMapActivity.class);
                // The url and title extras are the only data passed to any of these screens.
                mapIntent.putExtra("url","http://203.0.113.10:8080/GovBSDT3/indexGovBSDT.html");
                mapIntent.putExtra("title","地图服务");
                // Started from the host context, unlike the other entries, which use the
                // fragment's own startActivity.
                getContext().startActivity(mapIntent);

                break;

        }
    }
}
