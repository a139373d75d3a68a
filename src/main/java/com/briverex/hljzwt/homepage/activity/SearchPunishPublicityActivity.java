/*
 * Collects penalty search conditions (number, object, start and end date) and forwards them to
 * SearchResultActivity. The layout and view fields are bound through the xUtils annotations, and
 * the endpoint is fixed to "/v2/projects/punish_publicity" whatever the incoming extras say. The
 * query button launches the result screen only when at least one of the four fields is filled.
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
 * 处罚公示搜索
 */
@ContentView(R.layout.activity_search_punish_publicity)
public class SearchPunishPublicityActivity extends BaseActivity {
    @ViewInject(R.id.et_penalty_number)
    private EditText et_penalty_number;
    @ViewInject(R.id.et_penalty_object)
    private EditText et_penalty_object;
    @ViewInject(R.id.et_start_date)
    private EditText et_start_date;
    @ViewInject(R.id.et_end_date)
    private EditText et_end_date;
    @ViewInject(R.id.bt_blue)
    private Button bt_blue_Inquire;

    private String publicity = "";
    private String parameter = "";
    private String url = "";

    private String penalty_number = "";
    private String penalty_object = "";
    private String start_date = "";
    private String end_date = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Passed through unchanged; SearchResultActivity reads the penalty extras and builds a
        // penalty request only when this value is "depart_name".
        publicity = getIntent().getStringExtra("publicity");
        parameter = getIntent().getStringExtra("parameter");
        url = "/v2/projects/punish_publicity";
        Log.i("url--->", url);
    }

    @Override
    public void initViews() {
        setTitle("搜索");
        bt_blue_Inquire.setText("查询");
        bt_blue_Inquire.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getCondition refreshes the four penalty fields before they are copied into the
                // extras below.
                if (getCondition()) {
                    Intent search_intent = new Intent(SearchPunishPublicityActivity.this, SearchResultActivity.class);

                    search_intent.putExtra("publicity", publicity);
                    search_intent.putExtra("parameter", parameter);
                    // Field names are mapped to the request keys SearchResultActivity reads:
                    // penalty number becomes "punish_code" and penalty object becomes
                    // "punish_obj".
                    search_intent.putExtra("punish_code", penalty_number);
                    search_intent.putExtra("punish_obj", penalty_object);
                    search_intent.putExtra("start_date", start_date);
                    search_intent.putExtra("end_date", end_date);
                    // The fixed endpoint travels as an extra because the result screen takes its
                    // request path from "url".
                    search_intent.putExtra("url", url);
                    startActivity(search_intent);
                }
            }
        });
    }

    // 设置搜索条件
    private Boolean getCondition() {
        // Trimmed values mean whitespace-only input counts as empty.
        penalty_number = et_penalty_number.getText().toString().trim();
        penalty_object = et_penalty_object.getText().toString().trim();
        start_date = et_start_date.getText().toString().trim();
        end_date = et_end_date.getText().toString().trim();
        Boolean hasCondition = true;
        // Only all four fields empty blocks the search. A single filled end date, for example, is
        // enough to proceed.
        if (penalty_number.equals("") & penalty_object.equals("") & start_date.equals("") & end_date.equals("")) {
            U.toast(SearchPunishPublicityActivity.this, "请至少填写一项");
            hasCondition = false;
        }
        return hasCondition;
    }
}
