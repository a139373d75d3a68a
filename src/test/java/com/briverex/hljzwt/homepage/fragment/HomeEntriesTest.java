/*
 * Tests that the home tab's header entries and the entries in its 办, 查, 看, 评 and 问 panes open the
 * right screens, in Robolectric against a local ApiServer. tap() clicks a view and checks the
 * started activity's class and string extras, or checks that nothing was started. pane() switches
 * the home fragment's child pane and checks which fragment is shown and that it is resumed. The
 * tests must call pane() before tapping that pane's entries, because findViewById only finds the
 * views of the pane currently shown. A further test checks the host fragment manager after a home
 * fragment is removed, and another follows the evaluation entry's login step.
 */
package com.briverex.hljzwt.homepage.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.briverex.hljzwt.MainActivity;
import com.briverex.hljzwt.R;
import com.briverex.hljzwt.TestSupport;
import com.briverex.hljzwt.homepage.activity.AnnouncementInformationActivity;
import com.briverex.hljzwt.homepage.activity.HotServiceActivity;
import com.briverex.hljzwt.homepage.activity.InvestmentProjectsActivity;
import com.briverex.hljzwt.homepage.activity.PersonalBusinessActivity;
import com.briverex.hljzwt.homepage.activity.PublicityActivity;
import com.briverex.hljzwt.homepage.activity.SunshineGovernmentAffairsActivity;
import com.briverex.hljzwt.homepage.activity.WebviewActivity;
import com.briverex.hljzwt.homepage.activity.WorkGuidelineActivity;
import com.briverex.hljzwt.mine.activity.LoginActivity;
import com.briverex.hljzwt.search.SearchActivity;
import com.briverex.hljzwt.service.activity.BusinessConsluteActivity;
import com.briverex.hljzwt.service.activity.DepartmentListActivity;
import com.briverex.hljzwt.service.activity.SearchComplainActivity;
import com.briverex.hljzwt.service.activity.ServiceEvaluateActivity;
import com.briverex.hljzwt.service.activity.WorkProgressActivity;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import apiserver.ApiServer;

/** The home tab's entries (its header row and the 办/查/看/评/问 panes) open their screens; the entries whose
 * screens homepage.HomeEntriesTest follows further are left to it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h760dp")
public class HomeEntriesTest {

    private ApiServer server;
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        // The server is started before MainActivity, so the activity's first requests find it
        // running.
        server = TestSupport.startServer();
        activity = Robolectric.setupActivity(MainActivity.class);
    }

    @After
    public void tearDown() {
        TestSupport.stopServer(server);
    }

    /** Taps the view and returns the screen it opened (or null), checking extras given as key, value pairs. */
    private Intent tap(int id, Class<?> screen, String... extras) {
        // Taking the next intent consumes it, so each tap checks only its own launch.
        activity.findViewById(id).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        // A null screen means the click should only have shown a toast. The test then asserts that
        // nothing was started.
        if (screen == null) {
            assertNull(next);
            return null;
        }
        assertEquals(screen.getName(), next.getComponent().getClassName());
        // Extras are read in key-value pairs: "type", "grbs" checks the type extra. An odd-length
        // list throws on its last key. The key is used as the assertion message.
        for (int i = 0; i < extras.length; i += 2) {
            assertEquals(extras[i], extras[i + 1], next.getStringExtra(extras[i]));
        }
        return next;
    }

    private void pane(int icon, Class<? extends Fragment> type) {
        activity.findViewById(icon).performClick();
        // Idling the looper lets the child fragment transaction finish before the shown pane is
        // read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The pane shown is whatever the home fragment's child manager holds in its content
        // container. It must be the expected class and must be resumed.
        Fragment shown = Gestures.fragment(activity, HomePageFragment.class).getChildFragmentManager()
                .findFragmentById(R.id.fl_fragment_content);
        assertEquals(type, shown.getClass());
        assertEquals(true, shown.isResumed());
    }

    @Test
    public void everyEntryOpensItsScreen() {
        // Header entries: search, two web pages with their title and url, hot services, and the
        // announcements row.
        tap(R.id.tv_search, SearchActivity.class);
        tap(R.id.tv_public_service, WebviewActivity.class, "title", "公共服务",
                "url", "http://203.0.113.10:8888/hz_ggfw_ml/pubser/pubserindex");
        tap(R.id.tv_convenient, WebviewActivity.class, "title", "便民服务",
                "url", "http://www.service.example/hz_root/bmfw/index?side=m");
        tap(R.id.tv_hot_service, HotServiceActivity.class);
        tap(R.id.ll_recycler, AnnouncementInformationActivity.class);

        // 办 shows first
        tap(R.id.tv_personal_work, PersonalBusinessActivity.class, "type", "grbs");
        // The legal-person entry opens the same business activity as the personal entry, with type
        // frbs instead of grbs.
        tap(R.id.tv_legal_person_work, PersonalBusinessActivity.class, "type", "frbs");
        tap(R.id.tv_legal_department_work, DepartmentListActivity.class, "JUMP_TO_DEPARTMENT_LIST_KEY", "department_work");
        tap(R.id.tv_investment_project, InvestmentProjectsActivity.class);

        // After 查 is shown, its guide, progress, consult-reply and complaint-reply entries
        // resolve.
        pane(R.id.img_cha, InquireFragment.class);
        tap(R.id.tv_work_guideline, WorkGuidelineActivity.class);
        tap(R.id.tv_work_progress, WorkProgressActivity.class);
        tap(R.id.tv_advisory_reply, BusinessConsluteActivity.class);
        tap(R.id.tv_complain_reply, SearchComplainActivity.class);

        // The 看 pane opens publicity, government affairs and announcements.
        pane(R.id.img_kan, LookFragment.class);
        tap(R.id.tv_publicity, PublicityActivity.class);
        tap(R.id.tv_government_affairs, SunshineGovernmentAffairsActivity.class);
        tap(R.id.tv_announcement_information, AnnouncementInformationActivity.class);

        pane(R.id.img_ping, CommentFragment.class);
        // The correction entry starts nothing and only shows a coming-soon toast.
        tap(R.id.tv_correction_sugges, null);
        assertEquals("敬请期待", ShadowToast.getTextOfLatestToast());
        tap(R.id.tv_complain_report, SearchComplainActivity.class);
        // The mailbox entry opens the web view with only its url checked.
        tap(R.id.tv_governor_mailbox, WebviewActivity.class, "url", "http://www.hljxf.gov.cn/mail/bin/index.html");

        pane(R.id.img_wen, AskFragment.class);
        tap(R.id.tv_business_consult, BusinessConsluteActivity.class);
        // Manual service shows its own toast text. WeChat service shows the coming-soon toast.
        tap(R.id.tv_manual_service, null);
        assertEquals("在线客服：在线客服（服务）", ShadowToast.getTextOfLatestToast());
        tap(R.id.tv_weixin_service, null);
        assertEquals("敬请期待", ShadowToast.getTextOfLatestToast());

        // Returning to 办 shows that the first pane can be shown again and its entries still work.
        pane(R.id.img_ban, DoFragment.class);
        tap(R.id.tv_personal_work, PersonalBusinessActivity.class, "type", "grbs");
    }

    @Test
    public void aRemovedHomeTakesItsPanesAlong() {
        // A plain FragmentActivity hosts the home fragment alone, without MainActivity. The looper
        // is idled so the home fragment can add its panes.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        HomePageFragment home = new HomePageFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, home).commitNow();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        host.getSupportFragmentManager().beginTransaction().remove(home).commitNow();
        // After the home fragment is removed, the host's fragment manager lists no fragments.
        assertEquals(0, host.getSupportFragmentManager().getFragments().size());
    }

    @Test
    public void serviceEvaluationAsksForLoginFirst() {
        pane(R.id.img_ping, CommentFragment.class);
        // Service evaluation opens LoginActivity until someone is logged in. After login it opens
        // ServiceEvaluateActivity with no data extra.
        tap(R.id.tv_service_evaluation, LoginActivity.class);
        TestSupport.login(server, "zhangsan");
        Intent evaluate = tap(R.id.tv_service_evaluation, ServiceEvaluateActivity.class);
        assertNull(evaluate.getSerializableExtra("data"));
    }
}
