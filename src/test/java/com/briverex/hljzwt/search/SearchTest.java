/*
 * Walks the search screens against the local API server after a sign-in. The first test goes from
 * the home page's search entry, and from the personal-business by-name search, through the result
 * list down to one matter's third-level list. The second test pages that result list with a pull
 * layout and uses failNext to check the failure tips and that a failed page is asked for again.
 * TestSupport.next yields the activity of the given class that the first activity started.
 */
package com.briverex.hljzwt.search;

import static com.briverex.hljzwt.TestSupport.next;
import static com.briverex.hljzwt.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.briverex.hljzwt.MainActivity;
import com.briverex.hljzwt.R;
import com.briverex.hljzwt.TestSupport;
import com.briverex.hljzwt.homepage.activity.PersonalBusinessActivity;
import com.briverex.hljzwt.homepage.activity.ThirdListActivity;
import com.briverex.hljzwt.service.model.ChooseConsluteThingsModel;
import com.briverex.hljzwt.ui.PullToRefreshLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import apiserver.ApiServer;

/** J4: the search screens, from the home page and from personal business down to a grouped matter. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h760dp")
public class SearchTest {

    /**
     * Started in each setUp and stopped in tearDown; failNext on it makes a single request to a
     * path fail.
     */
    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        TestSupport.login(server, "zhangsan");
    }

    @After
    public void tearDown() {
        TestSupport.stopServer(server);
    }

    @Test
    public void searchesMattersByNameDownToAGroupedMatter() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        main.findViewById(R.id.tv_search).performClick();
        SearchActivity search = next(main, SearchActivity.class);
        assertEquals("搜索", ((TextView) search.findViewById(R.id.comm_head_title)).getText().toString());

        PersonalBusinessActivity business = Robolectric.buildActivity(PersonalBusinessActivity.class,
                new Intent().putExtra("type", "grbs")).setup().get();
        business.findViewById(R.id.tv_search).performClick();
        SearchByProcessNameActivity byName = next(business, SearchByProcessNameActivity.class);
        // An empty query is refused with a toast and opens nothing.
        byName.findViewById(R.id.bt_blue).performClick();
        assertEquals("搜索内容不能为空", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(byName).getNextStartedActivity());
        ((EditText) byName.findViewById(R.id.editText2)).setText("登记");
        byName.findViewById(R.id.bt_blue).performClick();

        SearchResultActivity result = next(byName, SearchResultActivity.class);
        ExpandableListView list = (ExpandableListView) result.findViewById(R.id.puallableExpandableListView);
        // The "登记" search gives eleven groups, and the wait also covers the asynchronous loading
        // of the result list.
        waitFor(() -> list.getExpandableListAdapter().getGroupCount() == 11);
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        // Ends as the index of the last group named 户口登记; it stays -1 if there is none, which
        // fails at getGroupView below.
        int group = -1;
        for (int g = 0; g < adapter.getGroupCount(); g++) {
            if ("户口登记".equals(((ChooseConsluteThingsModel) adapter.getGroup(g)).getSp_name())) group = g;
        }
        View groupView = adapter.getGroupView(group, false, null, list);
        // A group click needs the flat list position, derived from the packed group position, and
        // it expands the group.
        list.performItemClick(groupView, list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(group)), group);
        assertEquals(true, list.isGroupExpanded(group));
        int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, 2));
        // Clicks the third child (index 2) through its flat position; the started
        // ThirdListActivity must carry that child as a serializable Items.
        list.performItemClick(adapter.getChildView(group, 2, true, null, list), flat, 2);

        Intent third = shadowOf(result).getNextStartedActivity();
        assertEquals(ThirdListActivity.class.getName(), third.getComponent().getClassName());
        assertEquals("g01", ((ChooseConsluteThingsModel.Items) third.getSerializableExtra("data")).getGroup_id());
    }

    @Test
    public void aFailedPullEndsAndItsPageIsAskedForAgain() {
        SearchResultActivity result = Robolectric.buildActivity(SearchResultActivity.class,
                new Intent().putExtra("data", "证")).setup().get();
        ExpandableListView list = (ExpandableListView) result.findViewById(R.id.puallableExpandableListView);
        PullToRefreshLayout pull = (PullToRefreshLayout) result.findViewById(R.id.refresh_view);
        // The first page for "证" shows fifteen groups.
        waitFor(() -> list.getExpandableListAdapter().getGroupCount() == 15);
        server.failNext("/v2/projects/items");
        // The true pulls load the next page and the false pull refreshes, as the tips and the
        // group count show.
        TestSupport.pull(pull, true);
        // The failed load must end with its own failure tip.
        waitFor(() -> "加载失败".equals(TestSupport.tip(pull, true)));
        TestSupport.pull(pull, true);
        // The next pull up asks for the same page again and succeeds this time, so the group count
        // grows past fifteen.
        waitFor(() -> list.getExpandableListAdapter().getGroupCount() > 15);
        server.failNext("/v2/projects/items");
        TestSupport.pull(pull, false);
        // A failed refresh shows its own tip, which differs from the load tip.
        waitFor(() -> "刷新失败".equals(TestSupport.tip(pull, false)));
    }
}
