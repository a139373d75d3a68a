package com.briverex.hljzwt.homepage.fragment;

import static com.briverex.hljzwt.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ListView;

import com.briverex.hljzwt.R;
import com.briverex.hljzwt.TestSupport;
import com.briverex.hljzwt.ui.PullToRefreshLayout;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.net.Socket;

import apiserver.ApiServer;

/**
 * The second home page (HomePageFragment2) in a plain host. J7 from its 投资项目 pane: confirm, then the package is
 * asked for over https (seen at a stand-in proxy, which has no TLS to serve it).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h760dp")
public class HomePage2Test {

    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
    }

    @After
    public void tearDown() {
        System.clearProperty("https.proxyHost");
        System.clearProperty("https.proxyPort");
        TestSupport.stopServer(server);
    }

    private FragmentActivity activity;

    /** Shows the home page's pane of that radio and gives its view. */
    private View pane(int radio) {
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        HomePageFragment2 home = new HomePageFragment2();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, home).commitNow();
        home.getView().findViewById(radio).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return home.getChildFragmentManager().getFragments().get(0).getView();
    }

    @Test
    public void pullingTheNoticesDownReloadsThem() {
        View notices = pane(R.id.rb_3);
        ListView list = notices.findViewById(R.id.lv_announcement);
        PullToRefreshLayout pull = notices.findViewById(R.id.refresh_view);
        waitFor(() -> list.getCount() == 20);
        TestSupport.pull(pull, false);
        waitFor(() -> "刷新成功".equals(TestSupport.tip(pull, false)));
        assertEquals(20, list.getCount());
    }

    @Test
    public void downloadsThePackageOverHttps() throws Exception {
        try (ServerSocket proxy = new ServerSocket(0)) {
            System.setProperty("https.proxyHost", "127.0.0.1");
            System.setProperty("https.proxyPort", String.valueOf(proxy.getLocalPort()));
            pane(R.id.rb_4).findViewById(R.id.tv_down_load).performClick();
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(android.os.Looper.getMainLooper()).idle();
            proxy.setSoTimeout(10000);
            try (Socket tunnel = proxy.accept()) {
                assertEquals("CONNECT downloads.example:443 HTTP/1.1",
                        new BufferedReader(new InputStreamReader(tunnel.getInputStream())).readLine());
            }
        }
    }
}
