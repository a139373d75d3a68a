/*
 * Tests the legal-person business screen, opened with type frbs, in Robolectric against a local
 * ApiServer. tab() selects a tab and finds its fragment: a theme fragment identified by its
 * fragmenttype argument, or the department fragment when the argument is null. pickClass clicks a
 * class in the page's grid and tapChild opens a matter group's child. seedItem reads the stored
 * items table, so the expected group ids and names follow the stored data by index. The last test
 * changes the login state and the stored user flag between clicks on the same row.
 */
package com.briverex.hljzwt.homepage.fragment;

import static com.briverex.hljzwt.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.briverex.hljzwt.R;
import com.briverex.hljzwt.TestSupport;
import com.briverex.hljzwt.homepage.activity.DeclareWebViewActivity;
import com.briverex.hljzwt.homepage.activity.ItemListActivity;
import com.briverex.hljzwt.homepage.activity.PersonalBusinessActivity;
import com.briverex.hljzwt.homepage.activity.ThirdListActivity;
import com.briverex.hljzwt.homepage.model.SubjectBean;
import com.briverex.hljzwt.mine.activity.LoginActivity;
import com.briverex.hljzwt.service.model.ChooseConsluteThingsModel;
import com.briverex.hljzwt.ui.ContactSortModel;
import com.briverex.hljzwt.ui.PullToRefreshLayout;
import com.google.gson.JsonObject;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import apiserver.ApiServer;

/** J5: legal-person business: theme classes, power types and departments, and the matters' buttons. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h760dp")
public class BusinessFragmentsTest {

    /**
     * Started in setUp and stopped in tearDown. Its items and departments tables give the expected
     * values.
     */
    private ApiServer server;
    private PersonalBusinessActivity activity;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        // Type frbs selects the legal-person variant of PersonalBusinessActivity, which gives the
        // enterprise type on department rows.
        Intent start = new Intent(RuntimeEnvironment.getApplication(), PersonalBusinessActivity.class).putExtra("type", "frbs");
        activity = Robolectric.buildActivity(PersonalBusinessActivity.class, start).setup().get();
    }

    @After
    public void tearDown() {
        TestSupport.stopServer(server);
    }

    /** Shows the tab and gives its page's view. */
    private View tab(int index, String fragmenttype) {
        ((TabLayout) activity.findViewById(R.id.tab_personal_title)).getTabAt(index).select();
        // Idling the main looper runs the fragment work that the tab selection posted, before the
        // fragments are searched.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The ternary binds looser than &&. A null fragmenttype matches the department fragment,
        // and otherwise a theme fragment with a matching fragmenttype argument matches.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (fragmenttype == null ? f instanceof TabDepartmentServeFragment : f instanceof TabThemeClassifyFragment
                    && fragmenttype.equals(f.getArguments().getString("fragmenttype"))) {
                return f.getView();
            }
        }
        // No matching fragment fails the test with the fragmenttype that was sought.
        throw new AssertionError(fragmenttype);
    }

    private static int groups(ExpandableListView list) {
        return list.getExpandableListAdapter().getGroupCount();
    }

    /** Taps the class of that name on the first grid page. */
    private static void pickClass(View page, String name) {
        // Only the first grid page, child 0 of the inner pager, is searched. A class on a later
        // page fails with its name.
        GridView grid = (GridView) ((ViewPager) page.findViewById(R.id.viewpager)).getChildAt(0);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (name.equals(((SubjectBean.Results) grid.getAdapter().getItem(i)).getClass_name())) {
                // Passes the position as both the position and the id.
                grid.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError(name);
    }

    /** Opens the group and taps its child; gives the screen that opened. */
    private Intent tapChild(ExpandableListView list, int group, int child) {
        // Expanding the group first gives its children flat positions. With no other group
        // expanded, group 27 child 1 sits at flat 27 + 1 + 1 = 29.
        list.expandGroup(group);
        int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child));
        list.performItemClick(null, flat, 0);
        // Gives null if the click started nothing.
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Returns the stored matter group at that index of the items table. The tests tie list
     * positions to these indices.
     */
    private JsonObject seedItem(int index) {
        return server.store.table("items").get(index).getAsJsonObject();
    }

    @Test
    public void themeClassesFilterTheMattersAndAGroupOpensItsMatters() {
        View page = tab(0, "ztfl");
        ExpandableListView list = page.findViewById(R.id.expandablelistview);
        ViewPager pager = page.findViewById(R.id.viewpager);
        // The theme tab starts on the all-classes filter with 18 groups. Its first grid page holds
        // 7 classes, the first of which is the all-classes entry.
        waitFor(() -> pager.getChildCount() > 0 && groups(list) == 18);
        GridView grid = (GridView) pager.getChildAt(0);
        assertEquals(7, grid.getAdapter().getCount());
        assertEquals("全部", ((SubjectBean.Results) grid.getAdapter().getItem(0)).getClass_name());

        pickClass(page, "设立变更");
        // Picking this class leaves 3 groups. The second of them is the enterprise-registration
        // group.
        waitFor(() -> groups(list) == 3);
        assertEquals("企业登记", ((ChooseConsluteThingsModel) list.getExpandableListAdapter().getGroup(1)).getSp_name());
        // A child of a grouped matter opens ThirdListActivity with the child item as data. Its
        // group id must match child 1 of stored item 27.
        Intent third = tapChild(list, 1, 1);
        assertEquals(ThirdListActivity.class.getName(), third.getComponent().getClassName());
        String groupId = seedItem(27).getAsJsonArray("items").get(1).getAsJsonObject().get("group_id").getAsString();
        assertEquals(groupId, ((ChooseConsluteThingsModel.Items) third.getSerializableExtra("data")).getGroup_id());

        // Picking the all-classes entry restores the full 18 groups.
        pickClass(page, "全部");
        waitFor(() -> groups(list) == 18);
    }

    @Test
    public void powerTypesPageAndAGroupOnTheSecondPageOpensItsOwnMatters() {
        View page = tab(2, "qllx");
        ExpandableListView list = page.findViewById(R.id.expandablelistview);
        ViewPager pager = page.findViewById(R.id.viewpager);
        // The power-type tab shows 20 groups per page and 6 classes on its first grid page. One
        // pull appends a second page, for 40.
        waitFor(() -> pager.getChildCount() > 0 && groups(list) == 20);
        assertEquals(6, ((GridView) pager.getChildAt(0)).getAdapter().getCount());
        TestSupport.pull((PullToRefreshLayout) page.findViewById(R.id.refresh_view), true);
        waitFor(() -> groups(list) == 40);

        // the 28th matter group (企业登记) came with the second page
        Intent third = tapChild(list, 27, 1);
        // Group 27 arrived with the second page. Its child 1 must open ThirdListActivity with the
        // group id stored for item 27.
        String groupId = seedItem(27).getAsJsonArray("items").get(1).getAsJsonObject().get("group_id").getAsString();
        assertEquals(groupId, ((ChooseConsluteThingsModel.Items) third.getSerializableExtra("data")).getGroup_id());

        pickClass(page, "其他行政权力");
        // This class filter leaves 2 groups. The first of them is stored item 23.
        waitFor(() -> groups(list) == 2);
        assertEquals(seedItem(23).get("sp_name").getAsString(),
                ((ChooseConsluteThingsModel) list.getExpandableListAdapter().getGroup(0)).getSp_name());
    }

    @Test
    public void departmentsSortedByPinyinOpenTheirOwnMatters() {
        View page = tab(1, null);
        ListView list = page.findViewById(R.id.lv_contact);
        // The department tab lists 21 departments, and the first row is d01.
        waitFor(() -> list.getAdapter() != null && list.getCount() == 21);
        // A department opens ItemListActivity with the enterprise type, set by the frbs start
        // type.
        list.performItemClick(null, 0, 0);
        Intent items = shadowOf(activity).getNextStartedActivity();
        assertEquals(ItemListActivity.class.getName(), items.getComponent().getClassName());
        assertEquals("企业", items.getStringExtra("type"));
        assertEquals("d01", ((ContactSortModel) items.getSerializableExtra("data")).getDepartment_id());

        // The sort button re-sorts the list. The wait ends when the first row has sort letters,
        // which shows the sorted list is in place.
        page.findViewById(R.id.bt_paixu).performClick();
        waitFor(() -> list.getAdapter().getCount() == 21 && ((ContactSortModel) list.getAdapter().getItem(0)).getSortLetters() != null);
        // After sorting, the letter sidebar is visible.
        assertEquals(View.VISIBLE, page.findViewById(R.id.sidrbar).getVisibility());
        // The first and last sorted rows must still pass a department whose simple name matches
        // the stored row for its id.
        for (int row : new int[]{0, 20}) {
            list.performItemClick(null, row, row);
            ContactSortModel picked = (ContactSortModel) shadowOf(activity).getNextStartedActivity().getSerializableExtra("data");
            assertNotNull(picked.getDepartment_id());
            assertEquals(picked.getSimple_name(), server.store.first("departments", "department_id",
                    picked.getDepartment_id()).get("simple_name").getAsString());
        }
    }

    @Test
    public void onlineApplyNeedsALoginAndABusinessAccount() {
        View page = tab(0, "ztfl");
        ExpandableListView list = page.findViewById(R.id.expandablelistview);
        // With 18 groups loaded, group 0 child 0 is stored item 26's first matter, so its process
        // name and key give the expectations.
        waitFor(() -> groups(list) == 18);
        list.expandGroup(0);
        View row = list.getExpandableListAdapter().getChildView(0, 0, false, null, list);
        String key = seedItem(26).getAsJsonArray("items").get(0).getAsJsonObject().get("processKey").getAsString();
        assertEquals(seedItem(26).getAsJsonArray("items").get(0).getAsJsonObject().get("processName").getAsString(),
                ((TextView) row.findViewById(R.id.tv_child)).getText().toString());

        // The guide button needs no login and opens the web view in bszn mode with the matter's
        // key.
        row.findViewById(R.id.tv_guidance).performClick();
        Intent guide = shadowOf(activity).getNextStartedActivity();
        assertEquals(DeclareWebViewActivity.class.getName(), guide.getComponent().getClassName());
        assertEquals("bszn", guide.getStringExtra("webview"));
        assertEquals(key, guide.getStringExtra("flowkey"));

        // Without a login, online apply shows the please-log-in toast and starts LoginActivity.
        row.findViewById(R.id.tv_online).performClick();
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        TestSupport.login(server, "zhangsan");
        // After login, a flag of 1 in userInfo makes online apply show a dialog saying public
        // users cannot apply for legal-person matters. It starts nothing.
        activity.getSharedPreferences("userInfo", Context.MODE_PRIVATE).edit().putString("flag", "1").commit();
        row.findViewById(R.id.tv_online).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("公众类型用户无法在线申办法人事项！",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertEquals(null, shadowOf(activity).getNextStartedActivity());

        // A flag of 2 lets the same button open the web view in zxsb mode with the matter's key.
        activity.getSharedPreferences("userInfo", Context.MODE_PRIVATE).edit().putString("flag", "2").commit();
        row.findViewById(R.id.tv_online).performClick();
        Intent apply = shadowOf(activity).getNextStartedActivity();
        assertEquals("zxsb", apply.getStringExtra("webview"));
        assertEquals(key, apply.getStringExtra("flowkey"));
    }
}
