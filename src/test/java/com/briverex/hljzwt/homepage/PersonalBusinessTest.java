/*
 * Tests PersonalBusinessActivity, which is started with a type extra. With grbs the title is
 * personal business and there are two tabs, and the first fragment's expandable list holds 20
 * matters. Each of those matters is one the store marks for the public. With frbs the title is
 * legal-person business and a third tab is added. Search opens SearchByProcessNameActivity, and
 * the back button finishes the screen. scan() stands in for the scanner by answering the
 * CaptureActivity request with text. It returns the screen that text opens: a number leads to
 * WorkProgressActivity and a web address to WebviewActivity.
 */
package com.briverex.hljzwt.homepage;

import static com.briverex.hljzwt.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.briverex.hljzwt.R;
import com.briverex.hljzwt.TestSupport;
import com.briverex.hljzwt.homepage.activity.PersonalBusinessActivity;
import com.briverex.hljzwt.homepage.activity.WebviewActivity;
import com.briverex.hljzwt.qrcode.CaptureActivity;
import com.briverex.hljzwt.search.SearchByProcessNameActivity;
import com.briverex.hljzwt.service.activity.WorkProgressActivity;
import com.briverex.hljzwt.service.model.ChooseConsluteThingsModel;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.util.HashSet;
import java.util.Set;

import apiserver.ApiServer;

/** J5 personal / legal-person business (the screen's own part), with J3's scan and J4's search from it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h760dp")
public class PersonalBusinessTest {

    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
    }

    @After
    public void tearDown() {
        TestSupport.stopServer(server);
    }

    private PersonalBusinessActivity open(String type) {
        // The type extra alone selects the variant, so grbs and frbs are built from otherwise
        // identical intents.
        Intent start = new Intent(RuntimeEnvironment.getApplication(), PersonalBusinessActivity.class).putExtra("type", type);
        return Robolectric.buildActivity(PersonalBusinessActivity.class, start).setup().get();
    }

    private static String tabs(Activity activity) {
        TabLayout tabs = activity.findViewById(R.id.tab_personal_title);
        StringBuilder out = new StringBuilder();
        // Tab texts are joined with commas and no leading comma; three tabs A, B and C give
        // "A,B,C".
        for (int i = 0; i < tabs.getTabCount(); i++) out.append(i > 0 ? "," : "").append(tabs.getTabAt(i).getText());
        return out.toString();
    }

    @Test
    public void personalBusinessListsThePublicsMatters() {
        PersonalBusinessActivity activity = open("grbs");
        assertEquals("个人办事", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("主题分类,部门服务", tabs(activity));

        Set<String> publicMatters = new HashSet<>();
        // Names go into a set, so each shown group is checked for membership regardless of the
        // list's order.
        for (JsonObject item : server.store.where("items", "sp_object", "公众")) publicMatters.add(item.get("sp_name").getAsString());
        // The list is taken from the first fragment the manager holds, so that fragment must be
        // the one showing the matters.
        ExpandableListView list = activity.getSupportFragmentManager().getFragments().get(0).getView()
                .findViewById(R.id.expandablelistview);
        waitFor(() -> list.getExpandableListAdapter() != null && list.getExpandableListAdapter().getGroupCount() > 0);
        assertEquals(20, list.getExpandableListAdapter().getGroupCount());
        for (int i = 0; i < 20; i++) {
            String name = ((ChooseConsluteThingsModel) list.getExpandableListAdapter().getGroup(i)).getSp_name();
            // The group's name is the failure message, so a failing run reports which matter was
            // not a public one.
            assertTrue(name, publicMatters.contains(name));
        }
    }

    @Test
    public void legalPersonBusinessHasThePowerTypeTab() {
        PersonalBusinessActivity activity = open("frbs");
        assertEquals("法人办事", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("主题分类,部门服务,权力类型", tabs(activity));
        activity.findViewById(R.id.tv_search).performClick();
        assertEquals(SearchByProcessNameActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.bt_blue_back).performClick();
        assertTrue(activity.isFinishing());
    }

    /** Taps 扫一扫, has the scanner return the text: the screen that opens. */
    private static Intent scan(Activity activity, String text) {
        activity.findViewById(R.id.tv_scan).performClick();
        // The scan button must start CaptureActivity for a result; the recorded request is then
        // answered with RESULT_OK and the text in the result extra.
        ShadowActivity.IntentForResult scan = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(CaptureActivity.class.getName(), scan.intent.getComponent().getClassName());
        shadowOf(activity).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("result", text));
        // The screen opened in response to the result is taken from the queue, so each scan() call
        // returns only its own intent.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void aScannedNumberOpensItsProgressAndAScannedAddressItsPage() {
        PersonalBusinessActivity activity = open("grbs");
        Intent progress = scan(activity, "2026110081007");
        // Digits only send the text to WorkProgressActivity as its data extra, while an http
        // address goes to WebviewActivity as its url extra.
        assertEquals(WorkProgressActivity.class.getName(), progress.getComponent().getClassName());
        assertEquals("2026110081007", progress.getStringExtra("data"));
        Intent page = scan(activity, "http://www.gov-portal.example/notice.html");
        assertEquals(WebviewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("http://www.gov-portal.example/notice.html", page.getStringExtra("url"));
    }
}
