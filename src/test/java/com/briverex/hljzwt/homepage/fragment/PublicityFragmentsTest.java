/*
 * Drives PublicityActivity's three tabs against a fresh ApiServer, each test picking a tab through
 * page() and waiting for the first 15 rows. Tapping a radio button refilters the list. The test
 * then looks up the first row in server.store by a key column to prove the filter matched. It also
 * checks that the search button starts a search activity carrying the filter's column name in
 * "publicity" and its value in "parameter". failNext is used so that one load-more pull fails with
 * 加载失败 and the following pull still loads the remaining rows.
 */
package com.briverex.hljzwt.homepage.fragment;

import static com.briverex.hljzwt.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.briverex.hljzwt.R;
import com.briverex.hljzwt.TestSupport;
import com.briverex.hljzwt.homepage.activity.PublicityActivity;
import com.briverex.hljzwt.homepage.activity.SearchPublicityActivity;
import com.briverex.hljzwt.homepage.activity.SearchPunishPublicityActivity;
import com.briverex.hljzwt.ui.PullToRefreshLayout;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import apiserver.ApiServer;

/** J14: the three publicity lists, their filter radios, paging and searches. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h760dp")
public class PublicityFragmentsTest {

    private ApiServer server;
    private PublicityActivity activity;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        // Built after the server starts, so the requests the activity makes on setup reach a
        // running server.
        activity = Robolectric.setupActivity(PublicityActivity.class);
    }

    @After
    public void tearDown() {
        TestSupport.stopServer(server);
    }

    /**
     * Selects the tab, then finds the fragment of the given type through Gestures.fragment and
     * returns its view.
     */
    private View page(int tab, Class<? extends android.support.v4.app.Fragment> type) {
        ((TabLayout) activity.findViewById(R.id.tab_publicty_title)).getTabAt(tab).select();
        return Gestures.fragment(activity, type).getView();
    }

    /**
     * Builds the row afresh from the adapter with a null convertView, so a cell can be read
     * without the list being laid out or scrolled.
     */
    private static String text(ListView list, int row, int id) {
        View v = list.getAdapter().getView(row, null, list);
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private Intent search(View page) {
        page.findViewById(R.id.imgbt_search).performClick();
        // getNextStartedActivity consumes the intent, so each call to search returns only the
        // activity started by that click.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void approvalsByStatePagedAndSearched() {
        View page = page(0, ApprovalPublicityFragment.class);
        ListView list = page.findViewById(R.id.puallableListView);
        waitFor(() -> list.getCount() == 15);
        PullToRefreshLayout pull = page.findViewById(R.id.refresh_view);
        // Registered before the pull so that exactly the pull's request to this path is the one
        // that fails.
        server.failNext("/v2/projects/publicity");
        TestSupport.pull(pull, true);
        waitFor(() -> "加载失败".equals(TestSupport.tip(pull, true)));
        // The retry reaches 18 from 15, so the failed pull added no rows and the retry added the
        // three that remained.
        TestSupport.pull(pull, true);
        waitFor(() -> list.getCount() == 18);

        page.findViewById(R.id.rb_not_ratify).performClick();
        // Four rows, not 18 plus more, shows that a filter change reloads from the first page
        // instead of appending.
        waitFor(() -> list.getCount() == 4);
        String run = text(list, 0, R.id.tv_application_number);
        // The row's run number finds its record, whose insState must equal the filter value.
        assertEquals("不予批准", server.store.first("publicity", "runnumber", run).get("insState").getAsString());
        Intent search = search(page);
        assertEquals(SearchPublicityActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("insState", search.getStringExtra("publicity"));
        assertEquals("不予批准", search.getStringExtra("parameter"));
    }

    @Test
    public void penaltiesByDepartmentAndSearched() {
        View page = page(1, PunishPublicityFragment.class);
        ListView list = page.findViewById(R.id.puallableListView);
        waitFor(() -> list.getCount() == 15);
        page.findViewById(R.id.rb_food_and_drug_administration).performClick();
        // Seven rows remain under 食药监局; the record of the first row is checked by punish_code
        // below.
        waitFor(() -> list.getCount() == 7);
        String code = text(list, 0, R.id.tv_penalty_number);
        assertEquals("食药监局", server.store.first("punish_publicity", "punish_code", code).get("depart_name").getAsString());
        Intent search = search(page);
        assertEquals(SearchPunishPublicityActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("depart_name", search.getStringExtra("publicity"));
        assertEquals("食药监局", search.getStringExtra("parameter"));
    }

    @Test
    public void blacklistOfBusinessesAndOfPersons() {
        View page = page(2, DishonestBlacklistFragment.class);
        ListView list = page.findViewById(R.id.puallableListView);
        waitFor(() -> list.getCount() == 15);
        String business = text(list, 0, R.id.tv_business_name);
        // The default list shows 企业 records, and the first row's business name leads back to one.
        assertEquals("企业", server.store.first("blacklist_publicity", "business_name", business).get("sp_object").getAsString());

        page.findViewById(R.id.rb_public).performClick();
        waitFor(() -> list.getCount() == 6);
        View row = list.getAdapter().getView(0, null, list);
        // Rows for persons hide the business-name cell and show tv_real_name instead.
        assertEquals(View.GONE, row.findViewById(R.id.tv_business_name).getVisibility());
        String name = ((TextView) row.findViewById(R.id.tv_real_name)).getText().toString();
        assertEquals("公众", server.store.first("blacklist_publicity", "real_name", name).get("sp_object").getAsString());
        // The search intent carries the currently chosen filter value.
        assertEquals("公众", search(page).getStringExtra("parameter"));

        page.findViewById(R.id.rb_enterprise).performClick();
        waitFor(() -> list.getCount() == 15);
        // Switching back gives 15 rows again with the same first row, so the list is reloaded from
        // its first page.
        assertEquals(business, text(list, 0, R.id.tv_business_name));
    }

    @Test
    public void aFailedBlacklistLoadEndsThePull() {
        View page = page(2, DishonestBlacklistFragment.class);
        ListView list = page.findViewById(R.id.puallableListView);
        PullToRefreshLayout pull = page.findViewById(R.id.refresh_view);
        waitFor(() -> list.getCount() == 15);
        server.failNext("/v2/projects/blacklist_publicity");
        TestSupport.pull(pull, true);
        waitFor(() -> "加载失败".equals(TestSupport.tip(pull, true)));
        // The failed load-more leaves the 15 loaded rows untouched.
        assertEquals(15, list.getCount());
        TestSupport.pull(pull, true);
        // The retry adds the two remaining rows, 15 to 17.
        waitFor(() -> list.getCount() == 17);
    }
}
