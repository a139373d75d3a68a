/*
 * Collects up to three search conditions (process name, applicant name, start time) for one of two
 * publicity lists and forwards them to SearchResultActivity. The layout and view fields are bound
 * through the xUtils annotations. onCreate maps the "publicity" extra to an endpoint path. The
 * query button launches the result screen only when at least one condition is filled, passing the
 * conditions, the original extras and the endpoint.
 */
package com.briverex.hljzwt.homepage.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.briverex.hljzwt.R;
import com.briverex.hljzwt.base.BaseActivity;
import com.briverex.hljzwt.util.U;

/*
 * 备案情况查询
 */
@ContentView(R.layout.activity_search_publicity)
public class SearchPublicityActivity extends BaseActivity {
    @ViewInject(R.id.et_appPersonName)
    private EditText et_appPersonName;
    @ViewInject(R.id.et_start_time)
    private EditText et_start_time;
    @ViewInject(R.id.et_process_name)
    private EditText et_process_name;
    @ViewInject(R.id.bt_blue)
    private Button bt_blue_Inquire;

    private String publicity = "";
    private String parameter = "";
    private String url = "";


    private String process_name = "";
    private String appPersonName = "";
    private String start_time = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        publicity = getIntent().getStringExtra("publicity");
        parameter = getIntent().getStringExtra("parameter");
        // A missing "publicity" extra makes this equals call throw NullPointerException. Any value
        // other than the two handled here leaves url as the empty string.
        if (publicity.equals("insState")) {
            url = "/v2/projects/publicity";
        } else if (publicity.equals("sp_object")) {
            url = "/v2/projects/blacklist_publicity";
        }
        Log.i("url--->", url);
    }

    @Override
    public void initViews() {
        setTitle("搜索");
        bt_blue_Inquire.setText("查询");
        bt_blue_Inquire.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getCondition also refreshes the three condition fields that the extras below
                // read, so it must run before they are put.
                if (getCondition()) {
                    Intent approval_intent = new Intent(SearchPublicityActivity.this, SearchResultActivity.class);
                    // "publicity" and "parameter" are passed through unchanged;
                    // SearchResultActivity uses publicity to choose its adapter and request type.
                    approval_intent.putExtra("publicity", publicity);
                    approval_intent.putExtra("parameter", parameter);
                    // These keys must match the ones SearchResultActivity reads for
                    // non-"depart_name" searches: "processName", "appPersonName" and "startTime".
                    approval_intent.putExtra("processName", process_name);
                    approval_intent.putExtra("appPersonName", appPersonName);
                    approval_intent.putExtra("startTime", start_time);
                    approval_intent.putExtra("url", url);
                    startActivity(approval_intent);
                }

            }
        });
    }

    /**
     * 点击查询 设置查询条件
     */
    private Boolean getCondition() {
        // Values are trimmed, so a field holding only spaces counts as empty.
        process_name = et_process_name.getText().toString().trim();
        appPersonName = et_appPersonName.getText().toString().trim();
        start_time = et_start_time.getText().toString().trim();
        Boolean hasCondition = true;
        // The non-short-circuit & evaluates all three comparisons, but the result is the same as
        // &&. For example, with only the applicant name filled, the test is false and the search
        // proceeds.
        if (process_name.equals("") & appPersonName.equals("") & start_time.equals("")) {
            U.toast(SearchPublicityActivity.this, "请至少填写一项");
            hasCondition = false;
        }
        return hasCondition;
    }
}
