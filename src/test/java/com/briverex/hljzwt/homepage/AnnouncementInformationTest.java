/*
 * Robolectric tests drive the announcement list against an ApiServer that is started before each
 * test and stopped after it. The first test pages through the list with pull-up loads. It checks
 * that a failed load is retried for the same page, and that pulling past the end keeps the rows
 * already shown. It then checks that tapping a second-page row starts WebviewActivity with that
 * announcement's address, which the WebView then loads. The second test stops the server and
 * checks that a pull-down refresh ends with its failure tip and keeps the loaded rows. newest()
 * reads the server's store to predict which announcement sits at a list position.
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
import com.briverex.hljzwt.homepage.activity.AnnouncementInformationActivity;
import com.briverex.hljzwt.homepage.activity.WebviewActivity;
import com.briverex.hljzwt.homepage.model.AnnouncementModel;
import com.briverex.hljzwt.ui.PullToRefreshLayout;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import apiserver.ApiServer;

/** J17: the paged announcements; a row opens its page. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h760dp")
public class AnnouncementInformationTest {

    /**
     * Each test gets its own server: failNext and stop inject failures into it, and newest() reads
     * expected rows from its store.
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

    @Test
    public void loadsPagesAndARowOnTheSecondPageOpensItsOwnPage() {
        // Responses arrive asynchronously after setupActivity, so every count below is polled with
        // waitFor rather than asserted at once.
        AnnouncementInformationActivity activity = Robolectric.setupActivity(AnnouncementInformationActivity.class);
        ListView list = activity.findViewById(R.id.lv_announcement);
        PullToRefreshLayout pull = activity.findViewById(R.id.refresh_view);
        // Waiting for the full first page of 20 rows before pulling keeps the load-more from
        // racing the initial load.
        waitFor(() -> list.getCount() == 20);

        // a failed load-more: the next pull asks for the same page again
        server.failNext("/v2/extra/announcements");
        // The true flag is the pull-up load-more gesture and its tip; false, used in the refresh
        // test, is the pull-down refresh.
        TestSupport.pull(pull, true);
        waitFor(() -> "加载失败".equals(TestSupport.tip(pull, true)));
        TestSupport.pull(pull, true);
        // The retry brings the list to 25 rows, 20 plus 5, so the page that failed was requested
        // again instead of being skipped.
        waitFor(() -> list.getCount() == 25);
        assertEquals("加载成功", TestSupport.tip(pull, true));
        // past the last page: a toast, and the rows already loaded stay in view
        TestSupport.pull(pull, true);
        waitFor(() -> "没有更多数据了".equals(ShadowToast.getTextOfLatestToast()));
        // After the empty page the layout must still be visible and the count unchanged, so an
        // end-of-data response does not clear or hide the list.
        assertEquals(View.VISIBLE, pull.getVisibility());
        assertEquals(25, list.getCount());

        // Position 22 falls in the second page (rows 20 to 24), so the click checks that appended
        // rows are wired to the click handling too.
        list.performItemClick(null, 22, 22);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebviewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(((AnnouncementModel) list.getItemAtPosition(22)).getUrl(), next.getStringExtra("url"));
        // Row 22 must be the 23rd newest seeded announcement, which ties list order to publishTime
        // descending and the address to the server base plus its id.
        assertEquals(server.baseUrl() + "/notices/" + newest(22).get("id").getAsString() + ".html",
                next.getStringExtra("url"));

        WebviewActivity page = Robolectric.buildActivity(WebviewActivity.class, next).setup().get();
        WebView webView = page.findViewById(R.id.webview);
        assertEquals(next.getStringExtra("url"), shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void aFailedRefreshEndsThePull() {
        AnnouncementInformationActivity activity = Robolectric.setupActivity(AnnouncementInformationActivity.class);
        ListView list = activity.findViewById(R.id.lv_announcement);
        PullToRefreshLayout pull = activity.findViewById(R.id.refresh_view);
        waitFor(() -> list.getCount() == 20);
        // The server goes down only after the first page has loaded, so the 20 rows are on screen
        // before the refresh fails.
        server.stop();

        TestSupport.pull(pull, false);
        waitFor(() -> "刷新失败".equals(TestSupport.tip(pull, false)));
        assertEquals(20, list.getCount());
    }

    /** The announcement at that place, newest first. */
    private JsonObject newest(int index) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : server.store.table("announcements")) rows.add(e.getAsJsonObject());
        // publishTime is compared as a string, and reversed() makes index 0 the latest; List.sort
        // is stable, so equal times keep table order.
        rows.sort(Comparator.comparing((JsonObject o) -> o.get("publishTime").getAsString()).reversed());
        return rows.get(index);
    }
}
