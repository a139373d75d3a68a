/*
 * Presents five view entries, each of which opens its own activity when tapped. onCreateView finds
 * the text views and registers this fragment as their shared click listener. onClick switches on
 * the view id and starts the matching activity with an intent that carries no extras. Ids not
 * listed in the switch do nothing.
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
import com.briverex.hljzwt.homepage.activity.AnnouncementInformationActivity;
import com.briverex.hljzwt.homepage.activity.DataServiceActivity;
import com.briverex.hljzwt.homepage.activity.DeclareProcessActivity;
import com.briverex.hljzwt.homepage.activity.PublicityActivity;
import com.briverex.hljzwt.homepage.activity.SunshineGovernmentAffairsActivity;

public class LookFragment extends Fragment implements View.OnClickListener {
    private TextView tv_publicity,tv_government_affairs,tv_data_services,tv_announcement_information,tv_declare_process;
    /**
     * Assigned on each onCreateView, and the child lookups that follow depend on it.
     */
    View view;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view=inflater.inflate(R.layout.fragment_look,container,false);
        tv_publicity=(TextView)view.findViewById(R.id.tv_publicity);
        tv_government_affairs=(TextView)view.findViewById(R.id.tv_government_affairs);
        tv_data_services=(TextView)view.findViewById(R.id.tv_data_services);
        tv_announcement_information=(TextView)view.findViewById(R.id.tv_announcement_information);
        tv_declare_process=(TextView)view.findViewById(R.id.tv_declare_process);
        tv_publicity.setOnClickListener(this);
        tv_government_affairs.setOnClickListener(this);
        tv_data_services.setOnClickListener(this);
        tv_announcement_information.setOnClickListener(this);
        tv_declare_process.setOnClickListener(this);
        return view;

    }

    @Override
    public void onClick(View v) {
        // Each case uses the fragment's startActivity, which needs the fragment to be attached to
        // its host.
        switch (v.getId()){
            case R.id.tv_publicity:
                Intent intent=new Intent(getContext(),PublicityActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_government_affairs:
                Intent affairsIntent=new Intent(getContext(), SunshineGovernmentAffairsActivity.class);
                startActivity(affairsIntent);
                break;
            case R.id.tv_data_services:
                Intent dataServiceIntent=new Intent(getContext(),DataServiceActivity.class);
                startActivity(dataServiceIntent);
                break;
            case R.id.tv_announcement_information:
                Intent announcementIntent=new Intent(getContext(), AnnouncementInformationActivity.class);
                startActivity(announcementIntent);
                break;
            case R.id.tv_declare_process:
                Intent declareProcessIntent=new Intent(getContext(), DeclareProcessActivity.class);
                startActivity(declareProcessIntent);
                break;

        }

    }
}
