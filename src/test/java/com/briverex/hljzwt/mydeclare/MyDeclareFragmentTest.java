/*
 * Robolectric tests of the 我的申报 tab, each against a fresh server and logged in unless a test
 * clears the login itself. They wait on the list adapter's count, because loads run
 * asynchronously. The count goes to 15 for the first page and 17 after a load-more. It drops back
 * to 15 on refresh and to 2 under the 补正 filter. The tests also cover a fragment made visible
 * before its view exists and a refresh while logged out.
 */
package com.briverex.hljzwt.mydeclare;

import static com.briverex.hljzwt.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.briverex.hljzwt.R;
import com.briverex.hljzwt.TestSupport;
import com.briverex.hljzwt.mydeclare.fragment.MyDeclareFragment;
import com.briverex.hljzwt.util.U;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;

import apiserver.ApiServer;

/** J28: the 我的申报 tab lists the user's declarations, filters them by state, refreshes and loads more. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h760dp")
public class MyDeclareFragmentTest {

    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        // Logged in before each test; the logged-out test undoes this itself.
        TestSupport.login(server, "zhangsan");
    }

    @After
    public void tearDown() {
        TestSupport.stopServer(server);
    }

    @Test
    public void listsFiltersAndLoadsMore() {
        View page = MyDeclareUi.openTab();
        final ListView list = (ListView) page.findViewById(R.id.puallableListView);
        // 15 rows is the first page the list loads on opening.
        waitFor(() -> list.getAdapter().getCount() == 15);
        assertEquals("我的申报", ((TextView) page.findViewById(R.id.comm_head_title)).getText().toString());

        // a failed load-more, then the same page again
        server.failNext("/v2/personal/items");
        // Passing true to pull pulls up to load more rows, as the count going from 15 to 17 shows.
        TestSupport.pull(page.findViewById(R.id.refresh_view), true);
        waitFor(() -> "加载失败".equals(TestSupport.tip(page.findViewById(R.id.refresh_view), true)));
        TestSupport.pull(page.findViewById(R.id.refresh_view), true);
        // The retry after the failure adds just two rows, so the failed page was requested again
        // rather than skipped.
        waitFor(() -> list.getAdapter().getCount() == 17);
        // Passing false pulls down to refresh, which replaces the list with the first page again.
        TestSupport.pull(page.findViewById(R.id.refresh_view), false);
        waitFor(() -> list.getAdapter().getCount() == 15);

        // The 补正 filter leaves two declarations, and the first row shows that state and its 补正
        // button group.
        page.findViewById(R.id.tv_alter).performClick();
        waitFor(() -> list.getAdapter().getCount() == 2);
        View row = MyDeclareUi.row(list, 0);
        assertEquals("补正", ((TextView) row.findViewById(R.id.tv_state)).getText().toString());
        assertEquals(View.VISIBLE, row.findViewById(R.id.ll_alter).getVisibility());
    }

    @Test
    public void aPageShownBeforeItsViewLoads() {
        MyDeclareFragment fragment = new MyDeclareFragment();
        // The visible hint is set before the fragment has a view, which is the case this test
        // covers: the list must still load once the view exists.
        fragment.setUserVisibleHint(true);
        FragmentActivity host = Robolectric.setupActivity(FragmentActivity.class);
        // commitNow adds the fragment synchronously, so its view exists on the next line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        ListView list = (ListView) fragment.getView().findViewById(R.id.puallableListView);
        waitFor(() -> list.getAdapter().getCount() == 15);
    }

    @Test
    public void nothingLoadsLoggedOutAndThePullEnds() {
        // Both the static login state and the saved preferences are cleared, so no token is left
        // to load with.
        U.login_state = 0;
        RuntimeEnvironment.getApplication().getSharedPreferences("userInfo", Context.MODE_PRIVATE).edit().clear().commit();
        View page = MyDeclareUi.openTab();
        ListView list = (ListView) page.findViewById(R.id.puallableListView);
        TestSupport.pull(page.findViewById(R.id.refresh_view), false);
        // Idling the main looper for a second lets any delayed callbacks of the pull run before
        // the checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(0, list.getAdapter().getCount());
        // A translationY of zero shows the list was moved back, meaning the pull ended although
        // nothing was loaded.
        assertEquals(0f, list.getTranslationY(), 0f);
    }
}
