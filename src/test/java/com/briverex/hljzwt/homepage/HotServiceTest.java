/*
 * Tests the hot-services list and the guide it leads to. guideOfLastHotService waits for the first
 * 15 rows, pulls up to load the next 3, and scrolls to row 17. It clicks that row and checks the
 * started intent: DeclareWebViewActivity with the guide type and that row's process key. With a
 * user logged in, the test builds the guide from the intent and checks the form address built from
 * the server base and the flow key. It also checks that the header's right icon is visible.
 */
package com.briverex.hljzwt.homepage;

import static com.briverex.hljzwt.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.briverex.hljzwt.R;
import com.briverex.hljzwt.TestSupport;
import com.briverex.hljzwt.homepage.activity.DeclareWebViewActivity;
import com.briverex.hljzwt.homepage.activity.HotServiceActivity;
import com.briverex.hljzwt.homepage.model.HotServiceModel;
import com.briverex.hljzwt.ui.PullToRefreshLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import apiserver.ApiServer;

/** J23 hot services (paged) → the matter's guide (its heart is tested with J24 in mydeclare). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h760dp")
public class HotServiceTest {

    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
    }

    @After
    public void tearDown() {
        TestSupport.stopServer(server);
    }

    /** Opens hot services, loads the second page and taps its last row: the guide it starts. */
    private Intent guideOfLastHotService() {
        HotServiceActivity activity = Robolectric.setupActivity(HotServiceActivity.class);
        ListView list = activity.findViewById(R.id.lv_hot_service);
        // The first page holds 15 rows and the pull adds 3, giving 18, so index 17 is the last row
        // and lies on the second page.
        waitFor(() -> list.getCount() == 15);
        TestSupport.pull(activity.<PullToRefreshLayout>findViewById(R.id.refresh_view), true);
        waitFor(() -> list.getCount() == 18);
        HotServiceModel last = (HotServiceModel) list.getItemAtPosition(17);
        // Only visible rows have child views, so the list is scrolled until row 17 is the last
        // visible one before its view is fetched.
        list.setSelection(17);
        TestSupport.waitFor(() -> list.getLastVisiblePosition() == 17);
        // Child indexes count from the first visible row: if row 5 is first visible, row 17 is
        // child 12. Clicking the row view, not performItemClick, exercises the click handling on
        // the row itself.
        list.getChildAt(17 - list.getFirstVisiblePosition()).performClick();
        Intent guide = shadowOf(activity).getNextStartedActivity();
        assertEquals(DeclareWebViewActivity.class.getName(), guide.getComponent().getClassName());
        assertEquals("bszn", guide.getStringExtra("webview"));
        assertEquals(last.getProcessKey(), guide.getStringExtra("flowkey"));
        return guide;
    }

    @Test
    public void aHotServiceOnTheSecondPageOpensItsGuide() {
        // The login is made before the guide activity is built, so the guide screen starts in the
        // logged-in state this test expects.
        TestSupport.login(server, "zhangsan");
        Intent guide = guideOfLastHotService();
        DeclareWebViewActivity page = Robolectric.buildActivity(DeclareWebViewActivity.class, guide).setup().get();
        WebView web = page.findViewById(R.id.webiew);
        assertEquals(server.baseUrl() + "/basicform/formoneoff.html?flowkey=" + guide.getStringExtra("flowkey") + "&mpt=mpt",
                shadowOf(web).getLastLoadedUrl());
        assertEquals(View.VISIBLE, page.findViewById(R.id.head_right_iv).getVisibility());
    }
}
