package com.briverex.hljzwt.homepage;

import static com.briverex.hljzwt.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v7.app.AlertDialog;

import com.briverex.hljzwt.R;
import com.briverex.hljzwt.TestSupport;
import com.briverex.hljzwt.homepage.activity.InvestmentProjectsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import apiserver.ApiServer;

/**
 * J7: the investment projects' app download. The download host (download.example) is reached through the
 * stand-in, set as the JVM's HTTP and HTTPS proxy; localhost stays direct (the JDK's default non-proxy hosts). The
 * stand-in speaks no TLS, so the package, fetched over https, does not come here.
 */
@RunWith(RobolectricTestRunner.class)
public class InvestmentProjectsTest {

    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.baseUrl().replaceAll(".*:", "")));
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", System.getProperty("http.proxyPort"));
    }

    @After
    public void tearDown() {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        System.clearProperty("https.proxyHost");
        System.clearProperty("https.proxyPort");
        TestSupport.stopServer(server);
    }

    private static void press(int which) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void thePackageIsNotTakenOverPlainHttp() {
        InvestmentProjectsActivity activity = Robolectric.setupActivity(InvestmentProjectsActivity.class);
        activity.findViewById(R.id.bt_download).performClick();
        press(DialogInterface.BUTTON_POSITIVE);
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        waitFor(() -> !progress.isShowing());
        assertEquals(progress, ShadowDialog.getLatestDialog());
    }

    @Test
    public void aFailedDownloadClosesTheProgress() {
        InvestmentProjectsActivity activity = Robolectric.setupActivity(InvestmentProjectsActivity.class);
        server.stop();
        activity.findViewById(R.id.bt_download).performClick();
        press(DialogInterface.BUTTON_POSITIVE);
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        waitFor(() -> !progress.isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void withoutANetworkNothingIsDownloaded() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        InvestmentProjectsActivity activity = Robolectric.setupActivity(InvestmentProjectsActivity.class);
        activity.findViewById(R.id.bt_download).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        press(DialogInterface.BUTTON_POSITIVE);

        assertEquals("网络不可用，请检查网络连接", ShadowToast.getTextOfLatestToast());
        assertEquals(confirm, ShadowDialog.getLatestDialog());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
