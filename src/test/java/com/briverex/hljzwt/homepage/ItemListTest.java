/*
 * A single test walks from the department list, started with the department_work extra, to
 * department d04's matter list. It then checks that a group expands and collapses, with an
 * opened-folder icon while expanded. It checks that a child's guide button starts
 * DeclareWebViewActivity with the matter's process key, and that its online button asks a
 * logged-out user to log in. Last, it checks that a grouped child opens ThirdListActivity for its
 * group. Expected counts and owners are read from the server's items store, so the test follows
 * the seeded data.
 */
package com.briverex.hljzwt.homepage;

import static com.briverex.hljzwt.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.briverex.hljzwt.R;
import com.briverex.hljzwt.TestSupport;
import com.briverex.hljzwt.homepage.activity.DeclareWebViewActivity;
import com.briverex.hljzwt.homepage.activity.ItemListActivity;
import com.briverex.hljzwt.homepage.activity.ThirdListActivity;
import com.briverex.hljzwt.mine.activity.LoginActivity;
import com.briverex.hljzwt.service.activity.DepartmentListActivity;
import com.briverex.hljzwt.service.model.ChooseConsluteThingsModel;
import com.briverex.hljzwt.ui.ContactSortModel;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import apiserver.ApiServer;

/** J6 department work: a department's matters as groups, each with its guide and online application. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h760dp")
public class ItemListTest {

    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
    }

    @After
    public void tearDown() {
        TestSupport.stopServer(server);
    }

    @Test
    public void aDepartmentsMattersOpenTheirGuideAndAskForALoginToApply() {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), DepartmentListActivity.class)
                .putExtra("JUMP_TO_DEPARTMENT_LIST_KEY", "department_work");
        DepartmentListActivity departments = Robolectric.buildActivity(DepartmentListActivity.class, start).setup().get();
        ListView list = departments.findViewById(R.id.lv_contact);
        waitFor(() -> list.getCount() > 1);
        int position = 0;
        while (!"d04".equals(((ContactSortModel) list.getItemAtPosition(position)).getDepartment_id())) position++;
        list.performItemClick(null, position, position);
        Intent next = shadowOf(departments).getNextStartedActivity();
        assertEquals(ItemListActivity.class.getName(), next.getComponent().getClassName());

        ItemListActivity items = Robolectric.buildActivity(ItemListActivity.class, next).setup().get();
        assertEquals("事项列表", items.getTitle().toString());
        ExpandableListView groups = items.findViewById(R.id.el_department);
        // One group is expected per items row with department_id d04, as counted in the server
        // store.
        int expected = server.store.where("items", "department_id", "d04").size();
        waitFor(() -> groups.getExpandableListAdapter().getGroupCount() == expected);

        // Group views exist only after layout, so the test waits for children before clicking the
        // first one.
        waitFor(() -> groups.getChildCount() > 0);
        View group = groups.getChildAt(0);
        groups.performItemClick(group, 0, 0);
        assertTrue(groups.isGroupExpanded(0));
        // The group's logo background must be the opened-folder image while expanded; the second
        // click must collapse it again.
        assertEquals(R.mipmap.bs_folder_opened, shadowOf(group.findViewById(R.id.tv_group_logo).getBackground())
                .getCreatedFromResId());
        groups.performItemClick(group, 0, 0);
        assertTrue(!groups.isGroupExpanded(0));

        ExpandableListAdapter adapter = groups.getExpandableListAdapter();
        ChooseConsluteThingsModel model = (ChooseConsluteThingsModel) adapter.getGroup(0);
        // Looking the group's sp_name up in the store confirms that the shown matter belongs to
        // d04.
        JsonObject seeded = server.store.first("items", "sp_name", model.getSp_name());
        assertEquals("d04", seeded.get("department_id").getAsString());
        // getChildView with no convertView inflates a fresh view for group 0, child 0, so its
        // buttons can be clicked even though the group is collapsed.
        View child = adapter.getChildView(0, 0, false, null, groups);
        child.findViewById(R.id.tv_guidance).performClick();
        Intent guide = shadowOf(items).getNextStartedActivity();
        assertEquals(DeclareWebViewActivity.class.getName(), guide.getComponent().getClassName());
        assertEquals("bszn", guide.getStringExtra("webview"));
        assertEquals(model.getItems().get(0).getProcessKey(), guide.getStringExtra("flowkey"));

        child.findViewById(R.id.tv_online).performClick();
        // With nobody logged in, the online button shows the login tip and starts LoginActivity
        // instead of an application.
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(), shadowOf(items).getNextStartedActivity().getComponent().getClassName());

        // a grouped matter (养老保险关系转移) opens the matters of its group
        groups.expandGroup(1);
        // Child 1 of group 1 is turned into its flat list position, so performItemClick reaches
        // the child-click handling for that matter.
        int flat = groups.getFlatListPosition(ExpandableListView.getPackedPositionForChild(1, 1));
        groups.performItemClick(null, flat, 0);
        Intent third = shadowOf(items).getNextStartedActivity();
        assertEquals(ThirdListActivity.class.getName(), third.getComponent().getClassName());
        // The started screen gets the whole Items object as the data extra, and its group_id must
        // be g03.
        assertEquals("g03", ((ChooseConsluteThingsModel.Items) third.getSerializableExtra("data")).getGroup_id());
    }
}
