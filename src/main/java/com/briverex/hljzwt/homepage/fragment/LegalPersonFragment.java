/*
 * Hosts two tabs that swap a child fragment in the id_content container, one for subject
 * classification and one for right type. Both tabs are TabThemeClassifyFragment instances with the
 * same sp_object and type arguments and differ only in fragmenttype. initView shows the subject
 * tab by default. Each header tap recolours both labels and their underline views, creates that
 * tab's fragment on first use and replaces the container content. The tab fragments are cached in
 * fields, so switching back reuses the same instance with its arguments.
 */
package com.briverex.hljzwt.homepage.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.briverex.hljzwt.R;

public class LegalPersonFragment extends Fragment implements View.OnClickListener{


    private View view;

    private TextView tv_right_type,tv_subject_classification;
    /**
     * Created by setDefaultFragment, so the first tap on the subject tab reuses it instead of
     * building a new one.
     */
    private TabThemeClassifyFragment tabTCFragment;
    /**
     * Null until the right-type tab is first tapped.
     */
    private TabThemeClassifyFragment tabRighttype;
    /**
     * Underline bars under the two tab labels: the selected tab's bar is blue and the other is
     * grey.
     */
    private View view1,view2;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view= inflater.inflate(R.layout.fragment_legal_person,container,false);
        initView();
        return view;
    }
    private void initView(){
        tv_right_type=(TextView)view.findViewById(R.id.tv_right_type);
        tv_subject_classification=(TextView)view.findViewById(R.id.tv_subject_classification);
        tv_right_type.setOnClickListener(this);
        tv_subject_classification.setOnClickListener(this);
        view1=view.findViewById(R.id.view1);
        view2=view.findViewById(R.id.view2);

        // Marks the subject tab as selected before its fragment is added as the default.
        view1.setBackgroundResource(R.color.blue_home_tab_text);
        setDefaultFragment();
    }

    /*默认显示主题分类*/
    private void setDefaultFragment(){
        // The child fragment manager ties the tab fragments to this fragment's lifecycle.
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();

        tabTCFragment = new TabThemeClassifyFragment();
        Bundle themeBundle = new Bundle();
        themeBundle.putString("fragmenttype", "ztfl");
        themeBundle.putString("sp_object", "企业");
        themeBundle.putString("type", "frbs");
        tabTCFragment.setArguments(themeBundle);
        transaction.replace(R.id.id_content,tabTCFragment);

        transaction.commit();
    }

    @Override
    public void onClick(View v) {
        // One transaction is opened per click and committed after the switch, so each tap performs
        // a single replace.
        FragmentManager fm=getChildFragmentManager();
        FragmentTransaction transaction=fm.beginTransaction();
        switch(v.getId()){
            case R.id.tv_subject_classification:
                tv_subject_classification.setTextColor(getContext().getResources().getColor(R.color.blue_home_tab_text));
                tv_right_type.setTextColor(getContext().getResources().getColor(R.color.black_home_tab_text));
                view1.setBackgroundResource(R.color.blue_home_tab_text);
                view2.setBackgroundResource(R.color.grey);
                // Created lazily and reused on later taps; its arguments are set before it is
                // first added.
                if(  tabTCFragment == null){
                    tabTCFragment = new TabThemeClassifyFragment();
                    Bundle themeBundle = new Bundle();
                    themeBundle.putString("fragmenttype", "ztfl");
                    themeBundle.putString("sp_object", "企业");
                    themeBundle.putString("type", "frbs");
                    tabTCFragment.setArguments(themeBundle);
                }
                transaction.replace(R.id.id_content,tabTCFragment);

                break;
            case R.id.tv_right_type:
                tv_right_type.setTextColor(getContext().getResources().getColor(R.color.blue_home_tab_text));
                tv_subject_classification.setTextColor(getContext().getResources().getColor(R.color.black_home_tab_text));
                view1.setBackgroundResource(R.color.grey);
                view2.setBackgroundResource(R.color.blue_home_tab_text);
                if (tabRighttype==null){
                    tabRighttype = new TabThemeClassifyFragment();
                    Bundle rightTypeBundle = new Bundle();
                    // Same bundle as the subject tab except for the fragmenttype value.
                    rightTypeBundle.putString("fragmenttype", "qllx");
                    rightTypeBundle.putString("sp_object", "企业");
                    rightTypeBundle.putString("type", "frbs");
                    tabRighttype.setArguments(rightTypeBundle);
                }
                transaction.replace(R.id.id_content,tabRighttype);

                break;
        }
        transaction.commit();
    }
}
