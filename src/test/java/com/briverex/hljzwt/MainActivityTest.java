package com.briverex.hljzwt;

import static com.briverex.hljzwt.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.briverex.hljzwt.homepage.activity.WebviewActivity;
import com.briverex.hljzwt.mydeclare.fragment.MyDeclareFragment;
import com.briverex.hljzwt.qrcode.CaptureActivity;
import com.briverex.hljzwt.service.activity.DepartmentListActivity;
import com.briverex.hljzwt.service.activity.WorkProgressActivity;
import com.google.gson.JsonObject;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import apiserver.ApiServer;

/** J1 start, J2 area and the scan results that reach the home tab through the main activity. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h760dp")
public class MainActivityTest {

    /**
     * Started fresh for each test; its store holds the seeded tables that the assertions compare
     * against.
     */
    private ApiServer server;
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        // Launched only after the server starts, because the activity's loads use the base URLs
        // that startServer set.
        activity = Robolectric.setupActivity(MainActivity.class);
    }

    @After
    public void tearDown() {
        TestSupport.stopServer(server);
    }

    private TextView area() {
        return activity.findViewById(R.id.tv_loaction);
    }

    @Test
    public void startShowsFourTabsTheAreaAndTheNotices() {
        ViewGroup tabs = activity.findViewById(R.id.tabs);
        String[] titles = {"首页", "服务", "我的申报", "我的"};
        // There must be exactly one child per tab title, in the same order.
        assertEquals(titles.length, tabs.getChildCount());
        for (int i = 0; i < titles.length; i++) {
            assertEquals(titles[i], ((TextView) tabs.getChildAt(i)).getText().toString());
        }
        // The label shows the first seeded area only once the area request answers, so the test
        // waits instead of asserting at once.
        String first = server.store.table("areas").get(0).getAsJsonObject().get("area_name").getAsString();
        waitFor(() -> first.equals(area().getText().toString()));
        RecyclerView notices = activity.findViewById(R.id.recyclerView);
        // Notices arrive asynchronously; a child appearing means at least one row has been laid
        // out.
        waitFor(() -> notices.getChildCount() > 0);
        assertEquals("关于开展政务服务“好差评”工作的通知",
                ((TextView) notices.getChildAt(0).findViewById(R.id.tv_notice)).getText().toString());

        // a tab tap shows its page, which was kept alive: 我的申报 loads its list when shown
        tabs.getChildAt(2).performClick();
        ViewPager pager = activity.findViewById(R.id.vp_main);
        assertEquals(2, pager.getCurrentItem());
        // The pager must land on the tapped tab's page, and that page's fragment must be the
        // declare list.
        assertTrue(activity.getSupportFragmentManager().getFragments().get(2) instanceof MyDeclareFragment);
    }

    @Test
    public void pickingAnAreaSetsTheLabelTheAddressesAndThePrefs() {
        waitFor(() -> area().getText().length() > 0 && !"选择地区".equals(area().getText().toString()));
        ConstantUrl.BASE_URL_WEB_VIEW = "http://unset.example";
        area().performClick();
        // The area grid opens in a popup, so it is reached through the shadow application's latest
        // popup window.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        GridView grid = popup.getContentView().findViewById(R.id.grideView);
        // The test waits until every adapter item has a laid-out child, so getChildAt(2) below
        // exists.
        waitFor(() -> grid.getAdapter() != null && grid.getChildCount() == grid.getAdapter().getCount());
        assertEquals(server.store.table("areas").size(), grid.getAdapter().getCount());
        // Opening the popup dims the window to half alpha; a pick must close it and restore 1.
        assertEquals(0.5f, activity.getWindow().getAttributes().alpha, 0f);

        JsonObject third = server.store.table("areas").get(2).getAsJsonObject();
        // Position 2 is picked so that the result differs from the first area shown at start.
        grid.performItemClick(grid.getChildAt(2), 2, 2);
        assertEquals(third.get("area_name").getAsString(), area().getText().toString());
        assertEquals(server.baseUrl(), ConstantUrl.BASE_URL_WEB_VIEW);
        SharedPreferences sp = activity.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        assertEquals(third.get("area_name").getAsString(), sp.getString("areaName", ""));
        assertEquals(third.get("area_id").getAsString(), sp.getString("areaId", ""));
        assertTrue(!popup.isShowing());
        assertEquals(1f, activity.getWindow().getAttributes().alpha, 0f);

        // the department lists hold the picked area's departments, also after the app starts again
        String areaId = third.get("area_id").getAsString();
        // The pick also stores the area id in ConstantString. The id is then cleared, and a fresh
        // main activity must set it again before the department list is built.
        assertEquals(areaId, ConstantString.area_id);
        ConstantString.area_id = "";
        Robolectric.setupActivity(MainActivity.class);
        waitFor(() -> areaId.equals(ConstantString.area_id));
        DepartmentListActivity departments = Robolectric.buildActivity(DepartmentListActivity.class,
                new Intent().putExtra("JUMP_TO_DEPARTMENT_LIST_KEY", "department_work")).setup().get();
        ListView list = departments.findViewById(R.id.lv_contact);
        waitFor(() -> list.getCount() == server.store.where("departments", "area_id", areaId).size());
    }

    @Test
    public void aFailedAreaLoadUndimsTheScreen() {
        waitFor(() -> !"选择地区".equals(area().getText().toString()));
        // Stopping the server makes the area request fail.
        server.stop();
        area().performClick();
        // The window dims as soon as the tap opens the popup, before the request answers.
        assertEquals(0.5f, activity.getWindow().getAttributes().alpha, 0f);
        waitFor(() -> activity.getWindow().getAttributes().alpha == 1f);
        GridView grid = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.grideView);
        // After the failed load, the grid has no adapter.
        assertEquals(null, grid.getAdapter());
    }

    @Test
    public void scanResultsReachTheHomeTab() {
        Intent progress = scan("2026110011000");
        assertEquals(WorkProgressActivity.class.getName(), progress.getComponent().getClassName());
        assertEquals("2026110011000", progress.getStringExtra("data"));
        // Pops the started activity, so the next scan's capture intent is the next one in the
        // queue.
        shadowOf(activity).getNextStartedActivity();
        String url = server.baseUrl() + "/notices/1.html";
        Intent page = scan(url);
        assertEquals(WebviewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(url, page.getStringExtra("url"));
        shadowOf(activity).getNextStartedActivity();
        // Other text opens nothing and shows a toast instead.
        assertEquals(null, scan("not a code"));
        assertEquals("请扫描正确二维码", ShadowToast.getTextOfLatestToast());
    }

    /** Taps 扫一扫 and returns the scanner's text; gives the screen the result opened, if any. */
    private Intent scan(String text) {
        // The tap must start the capture screen, whose result is then fed back as if the scanner
        // had returned text.
        activity.findViewById(R.id.tv_scan).performClick();
        Intent capture = shadowOf(activity).getNextStartedActivity();
        assertEquals(CaptureActivity.class.getName(), capture.getComponent().getClassName());
        // The result is delivered to the activity as the answer to the capture intent.
        shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, new Intent().putExtra("result", text));
        // Peek, not get, so callers can check the intent and then pop it themselves.
        return shadowOf(activity).peekNextStartedActivity();
    }
}
