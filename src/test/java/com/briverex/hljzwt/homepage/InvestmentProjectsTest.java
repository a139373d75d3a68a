/*
 * Tests the download button on the investment projects screen. setUp starts the server and also
 * has TestSupport serve HTTPS from it, so the download request is answered. press() taps a button
 * on the latest support AlertDialog and then runs the main looper, so the work that button posts
 * happens before the next assertion. Three cases are covered. A download that completes closes its
 * progress dialog and offers an install intent for the saved package. A stopped server closes the
 * progress with no intent. No active network shows a toast and opens no new dialog.
 */
package com.briverex.hljzwt.homepage;

import static com.briverex.hljzwt.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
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

import java.io.File;
import java.nio.file.Files;

import apiserver.ApiServer;

/**
 * J7: the investment projects' app download, over https: the stand-in serves it (TestSupport.serveHttps).
 */
@RunWith(RobolectricTestRunner.class)
public class InvestmentProjectsTest {

    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        TestSupport.serveHttps(server);
    }

    @After
    public void tearDown() {
        TestSupport.stopServer(server);
    }

    /**
     * The latest dialog must be a support AlertDialog, otherwise the cast throws; idling the main
     * looper flushes what the click posted.
     */
    private static void press(int which) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void downloadsTheAppWithProgressAndOffersToInstallIt() throws Exception {
        InvestmentProjectsActivity activity = Robolectric.setupActivity(InvestmentProjectsActivity.class);
        activity.findViewById(R.id.bt_download).performClick();
        press(DialogInterface.BUTTON_POSITIVE);
        // ProgressDialog extends the framework AlertDialog, not the support one, so this check
        // waits only for the install offer that follows the download.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog().isShowing());
        ProgressDialog progress = null;
        // All shown dialogs are scanned and the last ProgressDialog is kept; if none was shown,
        // progress stays null and the next assertion throws.
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d instanceof ProgressDialog) progress = (ProgressDialog) d;
        assertEquals(100, progress.getProgress());
        // The bar reached 100 and the dialog was then closed before the install offer appeared.
        assertTrue(!progress.isShowing());
        press(DialogInterface.BUTTON_POSITIVE);

        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The install intent's data is a file path; the file must hold the 22 served bytes,
        // starting with 'P' and 'K'.
        File apk = new File(install.getData().getPath());
        assertEquals("HLJTZXM.apk", apk.getName());
        byte[] bytes = Files.readAllBytes(apk.toPath());
        assertEquals(22, bytes.length);
        assertEquals('P', bytes[0]);
        assertEquals('K', bytes[1]);
    }

    @Test
    public void aFailedDownloadClosesTheProgress() {
        InvestmentProjectsActivity activity = Robolectric.setupActivity(InvestmentProjectsActivity.class);
        // The server stops after the activity is up but before the click, so only the download
        // request fails.
        server.stop();
        activity.findViewById(R.id.bt_download).performClick();
        press(DialogInterface.BUTTON_POSITIVE);
        // Right after the confirmation, the latest dialog is the progress dialog; the test waits
        // until the failure closes it.
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        waitFor(() -> !progress.isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void withoutANetworkNothingIsDownloaded() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        // A null active network makes the connectivity manager report no connection before the
        // activity is created.
        shadowOf(cm).setActiveNetworkInfo(null);
        InvestmentProjectsActivity activity = Robolectric.setupActivity(InvestmentProjectsActivity.class);
        activity.findViewById(R.id.bt_download).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        press(DialogInterface.BUTTON_POSITIVE);

        assertEquals("网络不可用，请检查网络连接", ShadowToast.getTextOfLatestToast());
        // The latest dialog is still the confirmation, so no progress dialog was opened once the
        // network check failed.
        assertEquals(confirm, ShadowDialog.getLatestDialog());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
