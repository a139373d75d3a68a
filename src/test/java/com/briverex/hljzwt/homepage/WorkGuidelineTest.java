/*
 * Tests the work guide screen in Robolectric with a local ApiServer and a logged-in user, opening
 * the activity with no extras. page() shows a pager index and waits for that page's fragment view.
 * Through it, one test applies online for the first personal matter and follows the search button.
 * The other test opens the department tab and follows its first department to the item list.
 */
package com.briverex.hljzwt.homepage;

import static com.briverex.hljzwt.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.briverex.hljzwt.R;
import com.briverex.hljzwt.TestSupport;
import com.briverex.hljzwt.homepage.activity.DeclareWebViewActivity;
import com.briverex.hljzwt.homepage.activity.ItemListActivity;
import com.briverex.hljzwt.homepage.activity.WorkGuidelineActivity;
import com.briverex.hljzwt.search.SearchActivity;
import com.briverex.hljzwt.service.model.ChooseConsluteThingsModel;
import com.briverex.hljzwt.ui.ContactSortModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import apiserver.ApiServer;

/** J9: the work guide, opened as 查's 办事指南 opens it (no extras). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h760dp")
public class WorkGuidelineTest {

    private ApiServer server;
    private WorkGuidelineActivity activity;

    @Before
    public void setUp() throws Exception {
        // Logs in before the activity is created, so the activity starts with the user already
        // signed in.
        server = TestSupport.startServer();
        TestSupport.login(server, "zhangsan");
        activity = Robolectric.setupActivity(WorkGuidelineActivity.class);
    }

    @After
    public void tearDown() {
        TestSupport.stopServer(server);
    }

    /**
     * Selects the pager index, takes the fragment the adapter gives for that index and polls until
     * its view exists.
     */
    private View page(int index) {
        ViewPager pager = activity.findViewById(R.id.vp_personal_pager);
        pager.setCurrentItem(index);
        Fragment fragment = ((FragmentPagerAdapter) pager.getAdapter()).getItem(index);
        waitFor(() -> fragment.getView() != null);
        return fragment.getView();
    }

    @Test
    public void personalMattersCanBeAppliedForOnline() {
        // The title is set even though no extras are passed. The tab strip has three tabs, and the
        // third is the department tab.
        assertEquals("办事指南", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        TabLayout tabs = activity.findViewById(R.id.tab_personal_title);
        assertEquals(3, tabs.getTabCount());
        assertEquals("部门办事", tabs.getTabAt(2).getText().toString());

        ExpandableListView list = page(0).findViewById(R.id.expandablelistview);
        // The adapter is attached and filled asynchronously, so this waits for at least one group.
        waitFor(() -> list.getExpandableListAdapter() != null && list.getExpandableListAdapter().getGroupCount() > 0);
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        ChooseConsluteThingsModel.Items matter = ((ChooseConsluteThingsModel) adapter.getGroup(0)).getItems().get(0);
        // getChildView builds the first child row straight from the adapter, so the group does not
        // need to be expanded.
        View row = adapter.getChildView(0, 0, false, null, list);
        // Online apply opens DeclareWebViewActivity in zxsb mode with that matter's process key as
        // the flow key.
        row.findViewById(R.id.tv_online).performClick();
        Intent apply = shadowOf(activity).getNextStartedActivity();
        assertEquals(DeclareWebViewActivity.class.getName(), apply.getComponent().getClassName());
        assertEquals("zxsb", apply.getStringExtra("webview"));
        assertEquals(matter.getProcessKey(), apply.getStringExtra("flowkey"));

        // The title bar's search button opens the global search.
        activity.findViewById(R.id.tv_search).performClick();
        assertEquals(SearchActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void departmentWorkListsDepartmentsThatOpenTheirMatters() {
        ListView departments = page(2).findViewById(R.id.lv_contact);
        // Waits for more than one department so that the list holds real entries.
        waitFor(() -> departments.getCount() > 1);
        ContactSortModel first = (ContactSortModel) departments.getItemAtPosition(0);
        // Clicking the first department opens ItemListActivity with that department as the data
        // extra and the public type.
        departments.performItemClick(null, 0, 0);
        Intent items = shadowOf(activity).getNextStartedActivity();
        assertEquals(ItemListActivity.class.getName(), items.getComponent().getClassName());
        assertEquals(first.getDepartment_id(), ((ContactSortModel) items.getSerializableExtra("data")).getDepartment_id());
        assertEquals("公众", items.getStringExtra("type"));
    }
}
