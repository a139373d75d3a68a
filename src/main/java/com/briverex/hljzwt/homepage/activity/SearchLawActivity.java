/*
 * Offers a law search form with two text fields, title and symbol. When the query button is
 * tapped, getCondition trims both values. If at least one is non-empty it starts
 * SearchLawResultActivity with the title, the symbol and an endpoint path; if both are empty it
 * shows a toast instead.
 */
package com.briverex.hljzwt.homepage.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.briverex.hljzwt.R;
import com.briverex.hljzwt.base.BaseActivity;
import com.briverex.hljzwt.util.U;

/**
 * 搜索法律法规
 */
@ContentView(R.layout.activity_search_law)
public class SearchLawActivity extends BaseActivity {
    private String title;
    private String symbol;
    /**
     * The endpoint path is not queried here; it is handed to the result screen as the "url" extra.
     */
    private String  url="/v2/laws/laws";
    @ViewInject(R.id.et_law_title)
    private EditText et_law_title;
    @ViewInject(R.id.bt_blue)
    private Button bt_blue_Inquire;
    @ViewInject(R.id.et_law_symbol)
    private EditText et_law_symbol;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initViews() {
        //活动标题初始化
        setTitle("查询");
        bt_blue_Inquire.setText("查询");
        bt_blue_Inquire.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Navigation happens only when getCondition returns true, which also refreshes the
                // title and symbol fields that are sent next.
                if(getCondition()){
                    Intent intent=new Intent(SearchLawActivity.this,SearchLawResultActivity.class);
                    intent.putExtra("title",title);
                    intent.putExtra("symbol",symbol);
                    intent.putExtra("url",url);
                    startActivity(intent);
                }
            }
        });
    }
    //获取查询条件
    private Boolean getCondition(){
        // Values are trimmed, so input made only of spaces counts as empty; for example, a title
        // of "  " with an empty symbol is rejected.
        title=et_law_title.getText().toString().trim();
        symbol=et_law_symbol.getText().toString().trim();
        if(title.equals("")&symbol.equals("")) {
            U.toast(SearchLawActivity.this, "请至少填写一项");
            return false;
        }else {
            return true;
        }

    }
}
