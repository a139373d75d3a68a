/*
 * Runs the publicity screen's three search flows in Robolectric against a local ApiServer, which
 * is started before each test and stopped after it. searchFrom moves the publicity pager to a tab
 * and finds that tab's fragment. It optionally clicks a radio button, clicks search and returns
 * the intent for the search form. Each test builds the form activity from that intent and fills in
 * its fields. results() then submits the form and builds the result activity from the intent it
 * started. Expected counts come from server.store, so the assertions track the stored rows rather
 * than fixed numbers.
 */
package com.briverex.hljzwt.homepage;

import static com.briverex.hljzwt.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.briverex.hljzwt.R;
import com.briverex.hljzwt.TestSupport;
import com.briverex.hljzwt.homepage.activity.PublicityActivity;
import com.briverex.hljzwt.homepage.activity.SearchPublicityActivity;
import com.briverex.hljzwt.homepage.activity.SearchPunishPublicityActivity;
import com.briverex.hljzwt.homepage.activity.SearchResultActivity;
import com.briverex.hljzwt.homepage.model.ApprovalPublicityModel;
import com.briverex.hljzwt.homepage.model.PunishPublicityModel;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import apiserver.ApiServer;

/** J14's searches: from a publicity tab's search button through the form to the result list. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h760dp")
public class PublicitySearchTest {

    /**
     * The server holds the store that the expected values are read from. It is created in setUp
     * and stopped in tearDown.
     */
    private ApiServer server;
    private PublicityActivity activity;

    @Before
    public void setUp() throws Exception {
        // The server is started before the activity is set up, so any request the activity makes
        // during its lifecycle finds it running.
        server = TestSupport.startServer();
        // Every test goes through searchFrom, which reads this activity, so setUp must have run
        // first.
        activity = Robolectric.setupActivity(PublicityActivity.class);
    }

    @After
    public void tearDown() {
        // Stops the server started in setUp, so no server outlives its test.
        TestSupport.stopServer(server);
    }

    /** Shows the tab, taps the radio (0 = none) and the search button: the search form it opens. */
    private Intent searchFrom(int tab, int radio) {
        ((ViewPager) activity.findViewById(R.id.vp_publicty_pager)).setCurrentItem(tab);
        // The pager attaches fragments as pages are shown. For tab 2 this polls until at least
        // three fragments are registered.
        waitFor(() -> activity.getSupportFragmentManager().getFragments().size() > tab);
        // If no fragment reports a visible hint, this stays null and getView below throws.
        Fragment fragment = null;
        // FragmentPagerAdapter sets the user-visible hint only on the current page, so the loop
        // keeps the fragment of the tab just selected.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f.getUserVisibleHint()) fragment = f;
        }
        View page = fragment.getView();
        // A radio value of 0 clicks nothing, which leaves the tab's default choice in place.
        if (radio != 0) page.findViewById(radio).performClick();
        page.findViewById(R.id.imgbt_search).performClick();
        // Gives null if the search button started nothing.
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Clicks the form's submit button, checks that it launched SearchResultActivity, and runs that
     * activity through setup with the launch intent. Taking the intent consumes it, so a later
     * call sees only the next launch from the same form.
     */
    private SearchResultActivity results(android.app.Activity form) {
        form.findViewById(R.id.bt_blue).performClick();
        Intent next = shadowOf(form).getNextStartedActivity();
        // If the form launched nothing, next is null and this line throws instead of failing the
        // assertion.
        assertEquals(SearchResultActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(SearchResultActivity.class, next).setup().get();
    }

    @Test
    public void anApprovalSearchKeepsTheChosenState() {
        // Tab 0 with the not-ratified radio button selected. The form should carry that state into
        // the search.
        Intent search = searchFrom(0, R.id.rb_not_ratify);
        SearchPublicityActivity form = Robolectric.buildActivity(SearchPublicityActivity.class, search).setup().get();
        // Submitting an empty form must show the at-least-one-field toast and start no activity.
        form.findViewById(R.id.bt_blue).performClick();
        assertEquals("请至少填写一项", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(form).getNextStartedActivity());

        ((EditText) form.findViewById(R.id.et_start_time)).setText("2026");
        // Filling in only the start time is enough to pass the form's check.
        SearchResultActivity result = results(form);
        ListView list = result.findViewById(R.id.pulllv_search_result);
        // The list fills asynchronously, so the test polls before counting rows.
        waitFor(() -> list.getCount() > 0);
        // The row count must equal the number of stored publicity rows whose insState matches the
        // chosen radio's value.
        assertEquals(server.store.where("publicity", "insState", "不予批准").size(), list.getCount());
        // Each row's run number is looked up in the store to check that its insState is the chosen
        // one.
        for (int i = 0; i < list.getCount(); i++) {
            String run = ((ApprovalPublicityModel) list.getItemAtPosition(i)).getRunnumber();
            assertEquals("不予批准", server.store.first("publicity", "runnumber", run).get("insState").getAsString());
        }
    }

    @Test
    public void aPenaltySearchListsTheDepartmentsPenaltiesInTheDates() {
        // Tab 1 holds the penalty publicity. The radio chosen here selects the department.
        Intent search = searchFrom(1, R.id.rb_food_and_drug_administration);
        SearchPunishPublicityActivity form = Robolectric.buildActivity(SearchPunishPublicityActivity.class, search)
                .setup().get();
        ((EditText) form.findViewById(R.id.et_start_date)).setText("2026-01-01");
        ((EditText) form.findViewById(R.id.et_end_date)).setText("2026-12-31");
        // The date range spans one whole year.
        SearchResultActivity result = results(form);
        ListView list = result.findViewById(R.id.pulllv_search_result);
        // The expected count is the department's stored penalties whose punish_date starts with
        // that year's prefix, matching the range typed above.
        int expected = 0;
        for (JsonObject p : server.store.where("punish_publicity", "depart_name", "食药监局")) {
            if (p.get("punish_date").getAsString().startsWith("2026")) expected++;
        }
        // The lambda needs an effectively final copy of the count.
        final int count = expected;
        waitFor(() -> list.getCount() == count);
        // Requiring more than one row keeps the test from passing on a count of zero.
        assertTrue(count > 1);
        // The first row's punish code is looked up in the store to confirm it belongs to the
        // chosen department.
        String code = ((PunishPublicityModel) list.getItemAtPosition(0)).getPunish_code();
        assertEquals("食药监局", server.store.first("punish_publicity", "punish_code", code).get("depart_name").getAsString());
    }

    @Test
    public void aBlacklistSearchShowsThePersonsFieldsAndAnEmptySearchSaysSo() {
        // Tab 2's public radio button must pass its value to the form as the parameter extra.
        Intent search = searchFrom(2, R.id.rb_public);
        assertEquals("公众", search.getStringExtra("parameter"));
        SearchPublicityActivity form = Robolectric.buildActivity(SearchPublicityActivity.class, search).setup().get();
        ((EditText) form.findViewById(R.id.et_start_time)).setText("20");
        SearchResultActivity result = results(form);
        ListView list = result.findViewById(R.id.pulllv_search_result);
        waitFor(() -> list.getCount() == server.store.where("blacklist_publicity", "sp_object", "公众").size());
        // getChildAt(0) is the first laid-out row view, not the first adapter item.
        View row = list.getChildAt(0);
        // Blacklist rows show the reason field and hide the business-name field, and the reason
        // must not be empty.
        assertEquals(View.VISIBLE, row.findViewById(R.id.tv_approval_blacklist_reason).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.tv_business_name).getVisibility());
        assertTrue(((TextView) row.findViewById(R.id.tv_approval_blacklist_reason)).getText().length() > 0);

        ((EditText) form.findViewById(R.id.et_start_time)).setText("1999");
        SearchResultActivity none = results(form);
        // An empty result shows the no-more-data toast and leaves the list with zero rows.
        waitFor(() -> "没有更多数据了".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, ((ListView) none.findViewById(R.id.pulllv_search_result)).getCount());
    }
}
