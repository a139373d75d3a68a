/*
 * Tests the progress query screen against a server started for each test. query() starts the
 * screen, types the number and password and clicks submit. The server's reply then either opens
 * ProgressDetailActivity, which the tests build from the started intent to check its fields, or
 * shows the server's message as a toast. Other tests cover the two uses of a scanner result and
 * checks that need no login.
 */
package com.briverex.hljzwt.service;

import static com.briverex.hljzwt.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.briverex.hljzwt.R;
import com.briverex.hljzwt.TestSupport;
import com.briverex.hljzwt.homepage.activity.WebviewActivity;
import com.briverex.hljzwt.qrcode.CaptureActivity;
import com.briverex.hljzwt.service.activity.ProgressDetailActivity;
import com.briverex.hljzwt.service.activity.WorkProgressActivity;
import com.briverex.hljzwt.util.U;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import apiserver.ApiServer;

/** J10: 办事进度 — run number and password → /v2/projects/progress → ProgressDetailActivity. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h760dp")
public class WorkProgressTest {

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
     * Returns right after the click; the reply arrives later, so callers wait on a started
     * activity or a toast.
     */
    private WorkProgressActivity query(String num, String psw) {
        WorkProgressActivity activity = Robolectric.setupActivity(WorkProgressActivity.class);
        ((EditText) activity.findViewById(R.id.et_num)).setText(num);
        ((EditText) activity.findViewById(R.id.et_psw)).setText(psw);
        activity.findViewById(R.id.btn_submit).performClick();
        return activity;
    }

    @Test
    public void showsTheProgressOfAnApplication() {
        TestSupport.login(server, "zhangsan");
        WorkProgressActivity activity = query("2026110081007", "123456");
        // peek waits without taking the intent off the queue; the next line then takes it.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ProgressDetailActivity.class.getName(), next.getComponent().getClassName());
        // The detail screen is built from the started intent, so it reads the same extras the
        // query screen passed.
        ProgressDetailActivity detail = Robolectric.buildActivity(ProgressDetailActivity.class, next).setup().get();
        assertEquals("2026110081007", ((TextView) detail.findViewById(R.id.tv_num)).getText().toString());
        assertEquals("收费", ((TextView) detail.findViewById(R.id.tv_state)).getText().toString());
        assertEquals("药品零售企业许可", ((TextView) detail.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("哈尔滨市市场监督管理局", ((TextView) detail.findViewById(R.id.tv_department)).getText().toString());
    }

    @Test
    public void aWrongPasswordShowsTheServersMessageAndOpensNothing() {
        TestSupport.login(server, "zhangsan");
        WorkProgressActivity activity = query("2026110081007", "654321");
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        // The toast carries the server's message about the password, and nothing is opened.
        assertEquals("服务器错误：查询密码错误", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
        // the loading dialog does not stay over the form
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aScannedNumberFillsTheFieldAndAScannedPageOpens() {
        WorkProgressActivity activity = Robolectric.setupActivity(WorkProgressActivity.class);
        // The scan row starts CaptureActivity for result.
        activity.findViewById(R.id.ll_sacn).performClick();
        Intent toScanner = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(CaptureActivity.class.getName(), toScanner.getComponent().getClassName());
        // A plain number in the "result" extra fills the number field.
        shadowOf(activity).receiveResult(toScanner, Activity.RESULT_OK, new Intent().putExtra("result", "2026110081007"));
        assertEquals("2026110081007", ((EditText) activity.findViewById(R.id.et_num)).getText().toString());
        while (shadowOf(activity).getNextStartedActivity() != null) ;
        // The started queue was cleared first, so the only start seen is the one this result
        // causes. A web address in "result" opens WebviewActivity with that address as its "url"
        // extra.
        shadowOf(activity).receiveResult(toScanner, Activity.RESULT_OK, new Intent().putExtra("result", "https://example.com/guide"));
        Intent toPage = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebviewActivity.class.getName(), toPage.getComponent().getClassName());
        assertEquals("https://example.com/guide", toPage.getStringExtra("url"));
    }

    @Test
    public void theFieldsAreCheckedAndTheQueryNeedsNoLogin() {
        TestSupport.login(server, "zhangsan");
        // An empty number is refused with its hint toast, and nothing starts.
        WorkProgressActivity activity = query("", "123456");
        assertEquals(activity.getString(R.string.service_et_hint1), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
        // Logged out again before the second try, which still opens the detail screen. Only the
        // number is typed; the password field keeps its earlier value.
        U.login_state = 0;
        ((EditText) activity.findViewById(R.id.et_num)).setText("2026110081007");
        activity.findViewById(R.id.btn_submit).performClick();
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(ProgressDetailActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
