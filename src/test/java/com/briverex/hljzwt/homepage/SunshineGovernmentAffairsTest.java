/*
 * Tests the sunshine government affairs screen in Robolectric against a local ApiServer that lives
 * for one test. The first test checks where each tile leads, then loads a second page of the laws
 * list and opens a row from it. The second test walks the law search: the empty-form check, a
 * title search checked against the store's laws table, and a symbol search that spans two pages.
 * It ends with a search that finds nothing. click() is the shared step: it clicks a view and
 * returns whatever activity that click started.
 */
package com.briverex.hljzwt.homepage;

import static com.briverex.hljzwt.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.briverex.hljzwt.R;
import com.briverex.hljzwt.TestSupport;
import com.briverex.hljzwt.homepage.activity.SearchLawActivity;
import com.briverex.hljzwt.homepage.activity.SearchLawResultActivity;
import com.briverex.hljzwt.homepage.activity.SunshineGovernmentAffairsActivity;
import com.briverex.hljzwt.homepage.activity.WebviewActivity;
import com.briverex.hljzwt.homepage.model.LawsModel;
import com.briverex.hljzwt.service.activity.DepartmentListActivity;
import com.briverex.hljzwt.ui.PullToRefreshLayout;
import com.google.gson.JsonElement;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import apiserver.ApiServer;

/** J15: sunshine government affairs: tiles, the paged laws list and the law search. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h760dp")
public class SunshineGovernmentAffairsTest {

    /**
     * Started in setUp and stopped in tearDown. Its store and baseUrl supply the expected values.
     */
    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
    }

    @After
    public void tearDown() {
        TestSupport.stopServer(server);
    }

    /**
     * Gives null when the click started no activity.
     */
    private Intent click(SunshineGovernmentAffairsActivity activity, int id) {
        activity.findViewById(id).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void tilesOpenTheirPagesAndTheLawsListPages() {
        SunshineGovernmentAffairsActivity activity = Robolectric.setupActivity(SunshineGovernmentAffairsActivity.class);
        // Each of these three tiles must pass its own target address as the url extra.
        assertEquals("http://203.0.113.20:8888/hz_ggfw_ml/login.jsp",
                click(activity, R.id.tv_management_platform).getStringExtra("url"));
        assertEquals("http://203.0.113.20:8888/hz_ggfw_ml/pubser/pubserindex",
                click(activity, R.id.tv_public_service).getStringExtra("url"));
        assertEquals("http://power.example/NewPowerHome.aspx",
                click(activity, R.id.tv_intermediary_services).getStringExtra("url"));
        // The rights-process tile opens the in-app web view with its url extra.
        Intent process = click(activity, R.id.tv_right_process);
        assertEquals(WebviewActivity.class.getName(), process.getComponent().getClassName());
        assertEquals("http://203.0.113.10:8080/hz_qlqd_root/gs/getCityIndexDate", process.getStringExtra("url"));
        // The department tile opens the department list in department-work mode through the
        // JUMP_TO_DEPARTMENT_LIST_KEY extra.
        Intent department = click(activity, R.id.tv_departmental_responsibility);
        assertEquals(DepartmentListActivity.class.getName(), department.getComponent().getClassName());
        assertEquals("department_work", department.getStringExtra("JUMP_TO_DEPARTMENT_LIST_KEY"));

        ListView laws = activity.findViewById(R.id.lv_laws_regulations);
        // The first page holds 20 laws. After a pull, the second page adds 4, for 24.
        waitFor(() -> laws.getCount() == 20);
        TestSupport.pull(activity.<PullToRefreshLayout>findViewById(R.id.refresh_view), true);
        waitFor(() -> laws.getCount() == 24);
        // Position 21 is the second row of the second page, which tests that appended rows are
        // clickable.
        laws.performItemClick(null, 21, 21);
        Intent page = shadowOf(activity).getNextStartedActivity();
        // The opened page's url must be the row's own url, and that url must point at this test
        // server's law endpoint.
        assertEquals(((LawsModel) laws.getItemAtPosition(21)).getUrl(), page.getStringExtra("url"));
        assertTrue(page.getStringExtra("url").startsWith(server.baseUrl() + "/v2/laws/law?id="));
    }

    @Test
    public void lawSearchNeedsOneFieldAndListsTheMatches() {
        SunshineGovernmentAffairsActivity home = Robolectric.setupActivity(SunshineGovernmentAffairsActivity.class);
        Intent search = click(home, R.id.search_laws_regulations);
        assertEquals(SearchLawActivity.class.getName(), search.getComponent().getClassName());

        SearchLawActivity form = Robolectric.buildActivity(SearchLawActivity.class, search).setup().get();
        // An empty form shows the at-least-one-field toast and launches nothing.
        form.findViewById(R.id.bt_blue).performClick();
        assertEquals("请至少填写一项", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(form).getNextStartedActivity());

        ((EditText) form.findViewById(R.id.et_law_title)).setText("办法");
        // Submits with only the title keyword filled in.
        form.findViewById(R.id.bt_blue).performClick();
        Intent resultIntent = shadowOf(form).getNextStartedActivity();
        SearchLawResultActivity result = Robolectric.buildActivity(SearchLawResultActivity.class, resultIntent).setup().get();
        ListView rows = result.findViewById(R.id.pull_search_law_result);
        // The expected count is every stored law whose c_title contains the keyword. This assumes
        // all matches fit on one result page.
        int expected = 0;
        for (JsonElement law : server.store.table("laws")) {
            if (law.getAsJsonObject().get("c_title").getAsString().contains("办法")) expected++;
        }
        final int count = expected;
        waitFor(() -> rows.getCount() == count);
        // Each listed row's title must contain the keyword.
        for (int i = 0; i < count; i++) {
            assertTrue(((LawsModel) rows.getItemAtPosition(i)).getC_title().contains("办法"));
        }

        // two pages: a pull up past the last one keeps the rows
        ((EditText) form.findViewById(R.id.et_law_title)).setText("");
        ((EditText) form.findViewById(R.id.et_law_symbol)).setText("〔2026〕");
        // The form is reused. The title is cleared and only the symbol is set.
        form.findViewById(R.id.bt_blue).performClick();
        SearchLawResultActivity pages = Robolectric.buildActivity(SearchLawResultActivity.class,
                shadowOf(form).getNextStartedActivity()).setup().get();
        ListView pageRows = pages.findViewById(R.id.pull_search_law_result);
        PullToRefreshLayout pull = pages.findViewById(R.id.refresh_view);
        // The symbol search gives one full page of 20 rows, and one pull brings the total to 22.
        waitFor(() -> pageRows.getCount() == 20);
        TestSupport.pull(pull, true);
        waitFor(() -> pageRows.getCount() == 22);
        // Pulling again past the last page still reports a successful load. The list stays
        // visible, the no-data text stays hidden and the count stays at 22.
        TestSupport.pull(pull, true);
        waitFor(() -> "加载成功".equals(TestSupport.tip(pull, true)));
        assertEquals(View.VISIBLE, pull.getVisibility());
        assertEquals(View.GONE, pages.findViewById(R.id.tv_nodata).getVisibility());
        assertEquals(22, pageRows.getCount());

        // nothing found: the no-data text instead of the list
        ((EditText) form.findViewById(R.id.et_law_title)).setText("不存在的法规");
        // The symbol field still holds its earlier value, so this search combines both fields. It
        // must match nothing.
        form.findViewById(R.id.bt_blue).performClick();
        SearchLawResultActivity none = Robolectric.buildActivity(SearchLawResultActivity.class,
                shadowOf(form).getNextStartedActivity()).setup().get();
        // With no match, the no-data text is shown and the whole refresh layout is hidden.
        waitFor(() -> none.findViewById(R.id.tv_nodata).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, none.findViewById(R.id.refresh_view).getVisibility());
    }
}
