/*
 * Tests the 服务 tab inside MainActivity against a server started for each test. serviceTab selects
 * the tab's page and returns the ServiceFragment's view. opened() clicks one entry and returns the
 * class of the activity it started, or null if it started none. The tests check the FAQ list built
 * from the ConstantString arrays, the entries that open screens, the one that only shows a toast,
 * and the login redirect for rating.
 */
package com.briverex.hljzwt.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.briverex.hljzwt.ConstantString;
import com.briverex.hljzwt.MainActivity;
import com.briverex.hljzwt.R;
import com.briverex.hljzwt.TestSupport;
import com.briverex.hljzwt.mine.activity.LoginActivity;
import com.briverex.hljzwt.service.activity.BusinessConsluteActivity;
import com.briverex.hljzwt.service.activity.SearchComplainActivity;
import com.briverex.hljzwt.service.activity.ServiceEvaluateActivity;
import com.briverex.hljzwt.service.activity.WorkProgressActivity;
import com.briverex.hljzwt.service.fragment.ServiceFragment;
import com.briverex.hljzwt.util.U;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import apiserver.ApiServer;

/** J27 (and J22): the 服务 tab's six entries and its FAQ list. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h760dp")
public class ServiceFragmentTest {

    /**
     * Replaced in every setUp.
     */
    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        U.login_state = 0;
    }

    @After
    public void tearDown() {
        TestSupport.stopServer(server);
    }

    /**
     * Selects page 1 of the main pager, then returns the view of the first attached
     * ServiceFragment.
     */
    private static View serviceTab(MainActivity main) {
        main.mVP.setCurrentItem(1);
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof ServiceFragment) return f.getView();
        }
        throw new AssertionError("no 服务 tab");
    }

    /**
     * Clears starts left over from the launch or from earlier clicks first, so the returned class
     * belongs to this click only.
     */
    private static String opened(MainActivity main, View tab, int entry) {
        while (shadowOf(main).getNextStartedActivity() != null) ;
        tab.findViewById(entry).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void eachEntryOpensItsServiceAndTheFaqShows() {
        TestSupport.login(server, "zhangsan");
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        View tab = serviceTab(main);
        assertEquals("服务", ((TextView) tab.findViewById(R.id.comm_head_title)).getText().toString());
        ListView faq = (ListView) tab.findViewById(R.id.listView);
        // There is one FAQ row per question. Row 1 shows question 1 and answer 1 of the two
        // parallel arrays.
        assertEquals(ConstantString.STR_QUESTIONES.length, faq.getAdapter().getCount());
        View row = faq.getAdapter().getView(1, null, faq);
        assertEquals(ConstantString.STR_QUESTIONES[1], ((TextView) row.findViewById(R.id.textView16)).getText().toString());
        assertEquals(ConstantString.STR_ANSWERS[1], ((TextView) row.findViewById(R.id.textView146)).getText().toString());

        assertEquals(WorkProgressActivity.class.getName(), opened(main, tab, R.id.tv_bsjd));
        assertEquals(BusinessConsluteActivity.class.getName(), opened(main, tab, R.id.tv_ywzx));
        assertEquals(SearchComplainActivity.class.getName(), opened(main, tab, R.id.tv_tshf));
        assertEquals(ServiceEvaluateActivity.class.getName(), opened(main, tab, R.id.tv_fwpj));
        // The online service entry starts nothing and only shows a toast.
        assertNull(opened(main, tab, R.id.tv_zxkf));
        assertEquals("在线客服：在线客服（服务）", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void evaluationAsksForLoginFirst() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        // While logged out, the rating entry opens the login screen instead of the rating screen.
        assertEquals(LoginActivity.class.getName(), opened(main, serviceTab(main), R.id.tv_fwpj));
    }
}
