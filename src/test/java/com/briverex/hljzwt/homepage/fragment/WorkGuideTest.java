/*
 * Opens WorkGuidelineActivity, selects its second tab and checks LegalPersonFragment's child pages
 * of type TabThemeClassifyFragment: first the theme classes (7 grid cells), then, after
 * tv_right_type, the power types (6). shown() returns whichever such page is visible inside
 * id_content, and the tests call it again after each switch because the page shown is swapped.
 * With a signed-in account whose stored flag is "1", the online-apply action is refused with a
 * dialog. Choosing grid cell 3 leaves no matters to show, so the no-data view replaces the list.
 */
package com.briverex.hljzwt.homepage.fragment;

import static com.briverex.hljzwt.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.content.Context;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.TextView;

import com.briverex.hljzwt.R;
import com.briverex.hljzwt.TestSupport;
import com.briverex.hljzwt.homepage.activity.WorkGuidelineActivity;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import apiserver.ApiServer;

/** J9: the work guide's 法人办事 page (LegalPersonFragment): theme classes and power types of legal-person matters. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h760dp")
public class WorkGuideTest {

    private ApiServer server;
    private WorkGuidelineActivity activity;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        activity = Robolectric.setupActivity(WorkGuidelineActivity.class);
    }

    @After
    public void tearDown() {
        TestSupport.stopServer(server);
    }

    /**
     * Counts the groups from the adapter, which reflects loaded data even before the list lays
     * out.
     */
    private static int groups(ExpandableListView list) {
        return list.getExpandableListAdapter().getGroupCount();
    }

    /** The class grid and the matters of the page shown in the 法人办事 page's container. */
    private View shown() {
        for (android.support.v4.app.Fragment f : Gestures.fragment(activity, LegalPersonFragment.class)
                .getChildFragmentManager().getFragments()) {
            // More than one such page can exist, so only a visible one whose view sits directly in
            // id_content counts; the parent is checked for null before its cast and id read.
            if (f instanceof TabThemeClassifyFragment && f.isVisible() && f.getView().getParent() != null
                    && ((View) f.getView().getParent()).getId() == R.id.id_content) {
                return f.getView();
            }
        }
        // Fails the test when no page qualifies.
        throw new AssertionError("no page in id_content");
    }

    private static int classes(View page) {
        // Reads only the pager's child at index 0, so it counts the cells of the first grid page;
        // it throws if the pager has no child yet.
        return ((GridView) ((ViewPager) page.findViewById(R.id.viewpager)).getChildAt(0)).getAdapter().getCount();
    }

    @Test
    public void legalPersonThemesAndPowerTypes() {
        ((TabLayout) activity.findViewById(R.id.tab_personal_title)).getTabAt(1).select();
        View themes = shown();
        ExpandableListView list = themes.findViewById(R.id.expandablelistview);
        // Waits for the pager's first grid as well as the 18 groups, since classes() needs
        // getChildAt(0) to exist.
        waitFor(() -> ((ViewPager) themes.findViewById(R.id.viewpager)).getChildCount() > 0 && groups(list) == 18);
        assertEquals(7, classes(themes));

        activity.findViewById(R.id.tv_right_type).performClick();
        // Compares by identity, so the wait ends once a different page view is shown.
        waitFor(() -> shown() != themes);
        View powers = shown();
        ExpandableListView powerList = powers.findViewById(R.id.expandablelistview);
        waitFor(() -> ((ViewPager) powers.findViewById(R.id.viewpager)).getChildCount() > 0 && groups(powerList) == 18);
        // 全部 and the five power types
        assertEquals(6, classes(powers));

        // a signed-in personal account cannot apply online for a legal-person matter
        TestSupport.login(server, "zhangsan");
        // Written after login so the flag holds "1" when the online action is clicked.
        activity.getSharedPreferences("userInfo", Context.MODE_PRIVATE).edit().putString("flag", "1").commit();
        powerList.expandGroup(0);
        // Builds child 0 of group 0 directly from the adapter with a null convertView, so its
        // button can be clicked without layout.
        View row = powerList.getExpandableListAdapter().getChildView(0, 0, false, null, powerList);
        row.findViewById(R.id.tv_online).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("公众类型用户无法在线申办法人事项！",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());

        // no legal-person matter is a 行政给付 one
        ((GridView) ((ViewPager) powers.findViewById(R.id.viewpager)).getChildAt(0)).performItemClick(null, 3, 3);
        waitFor(() -> powers.findViewById(R.id.tv_nodata).getVisibility() == View.VISIBLE);
        // The pull-to-refresh list is hidden while the no-data view shows.
        assertEquals(View.GONE, powers.findViewById(R.id.refresh_view).getVisibility());
    }
}
