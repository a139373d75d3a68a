/*
 * Tests open the home tab's simpler screens from a MainActivity that is created after the server
 * starts. open() clicks a category icon, waits for the entry view to appear, and clicks it. It
 * then checks the class of the started intent and builds that activity from the same intent, so
 * each screen is reached the way a user would reach it. The tests check header titles, the
 * addresses the WebViews load, and the FAQ rows against ConstantString's arrays. They also check
 * which back buttons and keys finish a screen.
 */
package com.briverex.hljzwt.homepage;

import static com.briverex.hljzwt.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.briverex.hljzwt.ConstantString;
import com.briverex.hljzwt.MainActivity;
import com.briverex.hljzwt.R;
import com.briverex.hljzwt.TestSupport;
import com.briverex.hljzwt.homepage.activity.CommonResourceActivity;
import com.briverex.hljzwt.homepage.activity.DataServiceActivity;
import com.briverex.hljzwt.homepage.activity.DeclareProcessActivity;
import com.briverex.hljzwt.homepage.activity.FAQActivity;
import com.briverex.hljzwt.homepage.activity.WebviewActivity;
import com.briverex.hljzwt.homepage.activity.WebviewMapActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;


import apiserver.ApiServer;

/** The home tab's plain screens, each reached from its 办 / 查 / 看 / 评 / 问 entry (J8, J13, J16, J18, J20, J21). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h760dp")
public class HomeScreensTest {

    private ApiServer server;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        // MainActivity is set up only after the server is running, so any request it sends at
        // start reaches a live server.
        main = Robolectric.setupActivity(MainActivity.class);
    }

    @After
    public void tearDown() {
        TestSupport.stopServer(server);
    }

    /** Taps the category icon, then the entry; builds the screen the entry starts. */
    @SuppressWarnings("unchecked")
    private <T extends Activity> T open(int icon, int entry, Class<T> screen) {
        main.findViewById(icon).performClick();
        // The entry view is looked up repeatedly until it exists, because it only appears after
        // the icon click has been handled.
        waitFor(() -> main.findViewById(entry) != null);
        main.findViewById(entry).performClick();
        // getNextStartedActivity removes the intent from the shadow's queue, so successive open()
        // calls each see only the intent their own click started.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // setup() runs the activity through create, start and resume with the real intent, so its
        // extras decide what the screen shows.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static String title(Activity activity) {
        // Only screens that use the shared header with comm_head_title can be passed here; a
        // missing view would fail with a null pointer.
        return ((TextView) activity.findViewById(R.id.comm_head_title)).getText().toString();
    }

    @Test
    public void dataServiceSwitchesBetweenItsThreeStatisticsPages() {
        DataServiceActivity data = open(R.id.img_kan, R.id.tv_data_services, DataServiceActivity.class);
        WebView web = data.findViewById(R.id.webView);
        // The first statistics page is checked by suffix only, while the two radio switches are
        // pinned to full fixed addresses, so they do not follow the server base.
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("/hz_root/tongji/banjianTongji?vmcityout=&flag=S"));
        data.findViewById(R.id.rb_pyqk).performClick();
        assertEquals("http://www.hljzwzx.gov.cn/hz_root/tongji/questionTongji?vmcityout=&flag=S",
                shadowOf(web).getLastLoadedUrl());
        data.findViewById(R.id.rb_bjqkzzt).performClick();
        assertEquals("http://www.hljzwzx.gov.cn/hz_root/tongji/chartTongji?vmcityout=&flag=S",
                shadowOf(web).getLastLoadedUrl());
        data.findViewById(R.id.bt_back).performClick();
        // isFinishing is true only if the back button's click called finish().
        assertTrue(data.isFinishing());
    }

    @Test
    public void declareProcessCommonResourceAndFaqShowTheirContent() {
        assertEquals("申报流程", title(open(R.id.img_kan, R.id.tv_declare_process, DeclareProcessActivity.class)));
        assertEquals("公共资源", title(open(R.id.img_ban, R.id.tv_common_resource, CommonResourceActivity.class)));

        FAQActivity faq = open(R.id.img_wen, R.id.tv_FAQ, FAQActivity.class);
        assertEquals("常见问题", title(faq));
        ListView list = faq.findViewById(R.id.lv_faq);
        // The row count must equal the question array's length, and row 0 must show question 0 and
        // answer 0. getChildAt(0) has a view because the list was laid out at the configured
        // screen size.
        assertEquals(ConstantString.STR_QUESTIONES.length, list.getCount());
        assertEquals(ConstantString.STR_QUESTIONES[0],
                ((TextView) list.getChildAt(0).findViewById(R.id.textView16)).getText().toString());
        assertEquals(ConstantString.STR_ANSWERS[0],
                ((TextView) list.getChildAt(0).findViewById(R.id.textView146)).getText().toString());
    }

    @Test
    public void webEntriesLoadTheirPages() {
        WebviewActivity petition = open(R.id.img_ping, R.id.tv_online_petition, WebviewActivity.class);
        assertEquals("http://www.hljxfj.gov.cn/PetitionWeb/bin/index.html",
                shadowOf((WebView) petition.findViewById(R.id.webview)).getLastLoadedUrl());

        // This entry sits directly on the home view, so there is no category icon to tap first and
        // open() is not used.
        main.findViewById(R.id.tv_convenient).performClick();
        WebviewActivity convenient = Robolectric.buildActivity(WebviewActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        assertEquals("便民服务", title(convenient));
        assertEquals("http://www.service.example/hz_root/bmfw/index?side=m",
                shadowOf((WebView) convenient.findViewById(R.id.webview)).getLastLoadedUrl());

        WebviewMapActivity map = open(R.id.img_cha, R.id.tv_map_service, WebviewMapActivity.class);
        assertEquals("地图服务", title(map));
        WebView web = map.findViewById(R.id.webview);
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("/GovBSDT3/indexGovBSDT.html"));
        // A volume key must leave the map screen open while back finishes it, so its onKeyDown
        // reacts to the back key, not to every key.
        map.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        assertTrue(!map.isFinishing());
        map.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(map.isFinishing());
    }
}
