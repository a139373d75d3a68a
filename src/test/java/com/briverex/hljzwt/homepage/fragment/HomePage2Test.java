/*
 * Drives HomePageFragment2 inside a bare FragmentActivity against a fresh ApiServer started for
 * each test, with https enabled on it. pane() hosts the fragment, clicks one of its radios, drains
 * the main looper and returns the view of the first child fragment, and it also sets the activity
 * field, so each test calls it before anything else. One test pulls the notices list down and
 * expects the same 20 rows after a successful refresh. The other walks the confirm, progress and
 * install dialogs, then compares the saved file byte for byte with what the server returns for
 * APK.
 */
package com.briverex.hljzwt.homepage.fragment;

import static com.briverex.hljzwt.TestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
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

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import apiserver.ApiServer;

/**
 * The second home page (HomePageFragment2) in a plain host. J7 from its 投资项目 pane: confirm, download with a progress dialog, install prompt. The
 * download, over https, is served by the stand-in (TestSupport.serveHttps).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h760dp")
public class HomePage2Test {

    /**
     * Path appended to server.baseUrl() to fetch the reference bytes; its last segment is also the
     * file name the install intent must point at.
     */
    private static final String APK = "/hz_tzxm_root_hlj/file/HLJTZXM.apk";
    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        // Done in setUp, before any fragment exists, so https requests made while the screen is
        // built find the server ready.
        TestSupport.serveHttps(server);
    }

    @After
    public void tearDown() {
        // Stopped after every test so the next test's startServer begins from a fresh server and
        // store.
        TestSupport.stopServer(server);
    }

    /**
     * Assigned only by pane(); the download test reads the started install intent from it, so
     * pane() must have run first.
     */
    private FragmentActivity activity;

    /** Shows the home page's pane of that radio and gives its view. */
    private View pane(int radio) {
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        HomePageFragment2 home = new HomePageFragment2();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, home).commitNow();
        home.getView().findViewById(radio).performClick();
        // Runs the work posted by the radio click so the child fragment is attached; without it
        // getFragments() could be empty and get(0) would throw.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return home.getChildFragmentManager().getFragments().get(0).getView();
    }

    @Test
    public void pullingTheNoticesDownReloadsThem() {
        View notices = pane(R.id.rb_3);
        ListView list = notices.findViewById(R.id.lv_announcement);
        PullToRefreshLayout pull = notices.findViewById(R.id.refresh_view);
        // Waits for the first load of 20 rows, so the pull below does not race the initial
        // request.
        waitFor(() -> list.getCount() == 20);
        // The false end is the refresh end, matching the refresh tip read on the next line.
        TestSupport.pull(pull, false);
        waitFor(() -> "刷新成功".equals(TestSupport.tip(pull, false)));
        // Still 20 after the refresh, so the reload replaced the rows rather than appending them.
        assertEquals(20, list.getCount());
    }

    @Test
    public void downloadsThePackageAndOffersToInstallIt() throws Exception {
        pane(R.id.rb_4).findViewById(R.id.tv_down_load).performClick();

        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The install prompt is a new AlertDialog other than confirm, and it only appears once the
        // download has ended, so this wait also covers the download.
        waitFor(() -> ShadowDialog.getLatestDialog() != confirm && ShadowDialog.getLatestDialog() instanceof AlertDialog);
        ProgressDialog progress = null;
        // Keeps the last ProgressDialog shown; if none was shown, progress stays null and the next
        // assertion fails with a NullPointerException.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof ProgressDialog) progress = (ProgressDialog) d;
        }
        assertEquals(100, progress.getProgress());
        assertFalse(progress.isShowing());

        AlertDialog install = (AlertDialog) ShadowDialog.getLatestDialog();
        install.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idles the looper so the activity started by the install click is recorded before it is
        // read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/vnd.android.package-archive", view.getType());
        // The intent's data URI path is taken as a local file path, so the saved package can be
        // read directly.
        File saved = new File(view.getData().getPath());
        assertEquals("HLJTZXM.apk", saved.getName());
        // Fetches the same URL afresh and requires every byte of the saved file to match.
        try (InputStream served = new URL(server.baseUrl() + APK).openStream()) {
            assertArrayEquals(readAll(served), Files.readAllBytes(saved.toPath()));
        }
    }

    private static byte[] readAll(InputStream in) throws Exception {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] b = new byte[4096];
        // Stops when read returns -1 at end of stream; read returns 0 only for an empty buffer,
        // which the 4096-byte one never is.
        for (int n; (n = in.read(b)) > 0; ) out.write(b, 0, n);
        return out.toByteArray();
    }
}
