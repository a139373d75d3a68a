/*
 * Covers the personal lists opened from the 我的 menu: consults, complaints, ratings and favourites.
 * list() opens one list from the tab, reusing a single MainActivity within a test, and waits for
 * its rows; tapRow() opens a row's detail. Tests add rows to the server's store to force paging,
 * make one page request fail, or use an expired token. They then check the rows, the started
 * intents and the toasts.
 */
package com.briverex.hljzwt.mine;

import static com.briverex.hljzwt.TestSupport.waitFor;
import static com.briverex.hljzwt.mine.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.briverex.hljzwt.MainActivity;
import com.briverex.hljzwt.R;
import com.briverex.hljzwt.TestSupport;
import com.briverex.hljzwt.homepage.activity.DeclareWebViewActivity;
import com.briverex.hljzwt.mine.activity.MyCollectionActivity;
import com.briverex.hljzwt.mine.activity.MyComplainActivity;
import com.briverex.hljzwt.mine.activity.MyConsluteActivity;
import com.briverex.hljzwt.mine.activity.MyEvaluateActivity;
import com.briverex.hljzwt.mine.activity.MyEvaluateDetailActivity;
import com.briverex.hljzwt.service.activity.ComplainDetailActivity;
import com.briverex.hljzwt.service.activity.ConslutAndReplyDetailActivity;
import com.briverex.hljzwt.ui.PullToRefreshLayout;
import com.briverex.hljzwt.util.U;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import apiserver.ApiServer;

/** J37: my consults, complaints, ratings (to the detail) and favourites (to the guide and the application). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h760dp")
public class MyListsTest {

    private ApiServer server;
    /**
     * Opened lazily by list() and then reused, so one test can open several lists from the same
     * tab.
     */
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        TestSupport.login(server, "zhangsan");
    }

    @After
    public void tearDown() {
        Screens.closeAll();
        TestSupport.stopServer(server);
    }

    /** Opens the list of that 我的 row and waits for its rows (any number when rows is 0). */
    private <T extends Activity> ListView list(String row, Class<T> type, int rows) {
        if (main == null) main = Screens.mineTab();
        Screens.menu(main, row);
        T a = Screens.next(main, type);
        ListView lv = (ListView) a.findViewById(R.id.puallableListView);
        // A rows value of 0 accepts any non-empty list; otherwise the count must match exactly.
        // Laid-out children are required too, because callers read them at once.
        waitFor(() -> (rows == 0 ? lv.getAdapter().getCount() > 0 : lv.getAdapter().getCount() == rows)
                && lv.getChildCount() > 0);
        return lv;
    }

    private static Activity tapRow(ListView lv, int i, Class<? extends Activity> detail) {
        lv.getChildAt(i).performClick();
        // The list's context is its activity, whose next started activity should be the detail.
        return Screens.next((Activity) lv.getContext(), detail);
    }

    @Test
    public void consultsComplaintsAndRatingsOpenTheirDetails() {
        // 0, because the number of consults is not fixed by this test.
        ListView consults = list("我的咨询", MyConsluteActivity.class, 0);
        Activity consult = tapRow(consults, 0, ConslutAndReplyDetailActivity.class);
        assertEquals(ConslutAndReplyDetailActivity.class, consult.getClass());

        ListView complaints = list("我的投诉", MyComplainActivity.class, 2);
        assertEquals("不予受理有异议", ((TextView) complaints.getChildAt(0).findViewById(android.R.id.text1)).getText());
        Activity complaint = tapRow(complaints, 1, ComplainDetailActivity.class);
        // The detail shows the subject of the tapped second row.
        assertEquals("不予批准理由不清", text(complaint, R.id.tv_complain_subject));

        ListView rates = list("我的评价", MyEvaluateActivity.class, 1);
        Activity rate = tapRow(rates, 0, MyEvaluateDetailActivity.class);
        assertEquals("营业执照变更登记", text(rate, R.id.tv_name));
        assertEquals("10分", text(rate, R.id.tv_spxl));
        assertEquals("20分", text(rate, R.id.tv_alter_times));
        assertEquals("办理很快", text(rate, R.id.tv_other));
    }

    @Test
    public void favouritesOpenTheGuideOrTheApplicationAndLoadMore() {
        // The 14 added rows bring the total to 17, as the last wait shows: a first page of 15,
        // then 2 more.
        for (int i = 0; i < 14; i++) {
            JsonObject f = new JsonObject();
            f.addProperty("uid", "10001");
            f.addProperty("processKey", "more" + i);
            f.addProperty("processName", "事项" + i);
            f.addProperty("online_handle", "0");
            server.store.table("favorites").add(f);
        }
        ListView lv = list("我的收藏", MyCollectionActivity.class, 15);
        View first = lv.getChildAt(0);
        assertEquals("个体工商户设立登记", ((TextView) first.findViewById(R.id.tv_content)).getText());
        first.findViewById(R.id.btn_zn).performClick();
        Intent guide = shadowOf((Activity) lv.getContext()).getNextStartedActivity();
        assertEquals(DeclareWebViewActivity.class.getName(), guide.getComponent().getClassName());
        // The guide button opens the web view in guide mode with the item's flow key.
        assertEquals("bszn", guide.getStringExtra("webview"));
        assertEquals("gtgsh_sl", guide.getStringExtra("flowkey"));
        first.findViewById(R.id.btn_apply).performClick();
        Intent apply = shadowOf((Activity) lv.getContext()).getNextStartedActivity();
        assertEquals("zxsb", apply.getStringExtra("webview"));
        // The third row shows no apply button.
        assertEquals(View.GONE, lv.getChildAt(2).findViewById(R.id.btn_apply).getVisibility());

        // scrolled to the end, pulled up: the second page (2 rows) is added
        TestSupport.pull((PullToRefreshLayout) lv.getParent(), true);
        // 15 + 2 = 17 once the second page is appended.
        waitFor(() -> lv.getAdapter().getCount() == 17);
    }

    @SuppressWarnings("unchecked")
    @Test
    public void aFailedLoadMoreIsAskedForAgainByTheNextPull() {
        // These three arrays are parallel: index i gives a menu row, its store table and its list
        // activity.
        String[] rows = {"我的咨询", "我的投诉", "我的评价", "我的收藏"};
        String[] tables = {"consults", "complaints", "rates", "favorites"};
        Class<? extends Activity>[] types = new Class[]{MyConsluteActivity.class, MyComplainActivity.class,
                MyEvaluateActivity.class, MyCollectionActivity.class};
        for (int i = 0; i < 4; i++) {
            for (int n = 0; n < 20; n++) {
                // Copies the table's first row 20 times under uid 10001, so each list has more
                // than one page of 15.
                JsonObject r = server.store.table(tables[i]).get(0).getAsJsonObject().deepCopy();
                r.addProperty("uid", "10001");
                server.store.table(tables[i]).add(r);
            }
            ListView lv = list(rows[i], types[i], 15);
            PullToRefreshLayout layout = (PullToRefreshLayout) lv.getParent();
            // Reset so the wait below sees the new toast, not an earlier one.
            ShadowToast.reset();
            // Only the next request to this list's endpoint fails; the next pull must load the
            // page again.
            server.failNext("/v2/personal/" + tables[i]);
            TestSupport.pull(layout, true);
            waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("服务器繁忙"));
            // A second pull after the failure must ask for the page again and grow the list past
            // 15.
            TestSupport.pull(layout, true);
            waitFor(() -> lv.getAdapter().getCount() > 15);
        }
    }

    @Test
    public void anExpiredTokenShowsTheMessageAndTheEmptyView() {
        // Set before the tab opens, so the ratings load is made with the expired token.
        U.access_token = "expired";
        main = Screens.mineTab();
        Screens.menu(main, "我的评价");
        Activity a = Screens.next(main, MyEvaluateActivity.class);
        waitFor(() -> a.findViewById(R.id.emptyView).getVisibility() == View.VISIBLE);
        // The list is hidden and the empty view is shown in its place.
        assertEquals(View.GONE, a.findViewById(R.id.puallableListView).getVisibility());
        assertEquals(true, String.valueOf(ShadowToast.getTextOfLatestToast()).contains("登录已过期"));
    }
}
