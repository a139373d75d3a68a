/*
 * Robolectric tests for the service rating screen, run against an ApiServer started for each test.
 * open() always puts a "data" extra, either null or a declaration, and submit() types the run
 * number and clicks submit. Results are checked in the server's rates and applications tables, in
 * toasts and in the success dialog. The tests cover scores from the radio choices, the full-score
 * case, refused and failed submits, prefilling from a declaration, and the redirect to login while
 * logged out.
 */
package com.briverex.hljzwt.service;

import static com.briverex.hljzwt.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.briverex.hljzwt.R;
import com.briverex.hljzwt.TestSupport;
import com.briverex.hljzwt.mine.activity.LoginActivity;
import com.briverex.hljzwt.mydeclare.model.MyDeclareListModel;
import com.briverex.hljzwt.service.activity.ServiceEvaluateActivity;
import com.briverex.hljzwt.util.U;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.Serializable;

import apiserver.ApiServer;

/** J19: 服务评价 — the six rated questions and the run number → /v2/serve/rate → "提交成功！". */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h760dp")
public class ServiceEvaluateTest {

    /**
     * Replaced in every setUp; tests read its rates and applications tables.
     */
    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        // Each test starts logged out; those that submit call TestSupport.login first.
        U.login_state = 0;
    }

    @After
    public void tearDown() {
        TestSupport.stopServer(server);
    }

    /** As ServiceFragment and CommentFragment open it ("data" null), or as a declaration row does. */
    private static ServiceEvaluateActivity open(Serializable declaration) {
        // setup() runs the activity through create, start and resume. So the returned screen has
        // already read "data" and, when logged out, already started the login screen.
        Bundle bundle = new Bundle();
        bundle.putSerializable("data", declaration);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ServiceEvaluateActivity.class).putExtras(bundle);
        return Robolectric.buildActivity(ServiceEvaluateActivity.class, intent).setup().get();
    }

    /**
     * Only types the number and clicks. Validation and the request both start from the click, so
     * callers check toasts or the server afterwards.
     */
    private static void submit(ServiceEvaluateActivity activity, String runnumber) {
        ((EditText) activity.findViewById(R.id.et_apply_num)).setText(runnumber);
        activity.findViewById(R.id.tv_submit).performClick();
    }

    @Test
    public void theRatingIsStoredAndTheApplicationMarkedRated() {
        TestSupport.login(server, "zhangsan");
        ServiceEvaluateActivity activity = open(null);
        // With null data, the row for the matter name stays hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.ll_process_name).getVisibility());
        activity.findViewById(R.id.rb_attitude_mid).performClick();
        activity.findViewById(R.id.rb_is_clear_low).performClick();
        activity.findViewById(R.id.rb_alter_times_mid1).performClick();
        // the two groups of one question hold one answer between them
        assertEquals(-1, ((RadioGroup) activity.findViewById(R.id.rg_is_clear)).getCheckedRadioButtonId());
        int before = server.store.table("rates").size();
        submit(activity, "2026110021011");
        // A successful submit shows an AlertDialog; the test waits until it is showing.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("提交成功！", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        JsonArray rates = server.store.table("rates");
        assertEquals(before + 1, rates.size());
        // The new rating is the row appended at index before.
        JsonObject rate = rates.get(before).getAsJsonObject();
        // Each score is stored as a string. Questions left untouched keep their default, and the
        // mid and low choices give the lower numbers checked here.
        assertEquals("10", rate.get("py_spxl").getAsString());
        assertEquals("5", rate.get("py_fwtd").getAsString());
        assertEquals("0", rate.get("py_gzdwzx").getAsString());
        assertEquals("10", rate.get("py_sbgczbzclcs").getAsString());
        assertEquals("30", rate.get("py_sbgcsffs").getAsString());
        assertEquals("10", rate.get("py_sfczlzwt").getAsString());
        // A successful rating also marks the matching application as rated.
        assertEquals("true", server.store.first("applications", "runnumber", "2026110021011").get("is_rated").getAsString());
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(activity::isFinishing);
    }

    @Test
    public void aFullScoreDropsTheProblemText() {
        TestSupport.login(server, "zhangsan");
        ServiceEvaluateActivity activity = open(null);
        ((EditText) activity.findViewById(R.id.et_problem_during_submit)).setText("等待时间较长");
        ((EditText) activity.findViewById(R.id.et_other)).setText("希望增加窗口");
        int before = server.store.table("rates").size();
        submit(activity, "2026110021011");
        // With nothing changed, every score is full. The hint toast appears straight after the
        // click, before any server reply.
        assertEquals(activity.getString(R.string.service_full_score_hint), ShadowToast.getTextOfLatestToast());
        waitFor(() -> server.store.table("rates").size() == before + 1);
        JsonObject rate = server.store.table("rates").get(before).getAsJsonObject();
        // At full score the problem text is sent empty, while the other remarks are kept.
        assertEquals("", rate.get("py_content").getAsString());
        assertEquals("希望增加窗口", rate.get("py_other_describe").getAsString());
        // Left at its default, this question scores 20; the mid1 choice in the first test gave 10.
        assertEquals("20", rate.get("py_sbgczbzclcs").getAsString());
    }

    @Test
    public void anUnknownOrMissingRunNumberIsNotRated() {
        TestSupport.login(server, "zhangsan");
        ServiceEvaluateActivity activity = open(null);
        int before = server.store.table("rates").size();
        // An empty number is refused with a toast, and no request is made.
        submit(activity, "");
        assertEquals(activity.getString(R.string.complain_apply_num_not_null), ShadowToast.getTextOfLatestToast());
        // An unknown number gets a failure toast. No rating is stored and the screen stays open.
        submit(activity, "2099000000000");
        waitFor(() -> "提交失败，请检查申请编号".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(before, server.store.table("rates").size());
        assertTrue(!activity.isFinishing());
        // Once the server is stopped, the next submit cannot connect and shows its own toast.
        server.stop();
        submit(activity, "2026110021011");
        waitFor(() -> "连接服务器失败".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aDeclarationRowFillsItsNumberStateAndMatter() {
        TestSupport.login(server, "zhangsan");
        // Built with Gson from JSON, so only the four named fields are set.
        MyDeclareListModel declaration = new Gson().fromJson("{\"runnumber\":\"2026110021011\",\"insState\":\"不予批准\","
                + "\"processName\":\"残疾人证核发\",\"department_name\":\"哈尔滨市残疾人联合会\"}", MyDeclareListModel.class);
        ServiceEvaluateActivity activity = open(declaration);
        // With a declaration, the matter row is shown, and number, state and matter are copied
        // into their fields.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_process_name).getVisibility());
        assertEquals("2026110021011", ((EditText) activity.findViewById(R.id.et_apply_num)).getText().toString());
        assertEquals("不予批准", ((EditText) activity.findViewById(R.id.et_apply_state)).getText().toString());
        assertEquals("残疾人证核发", ((EditText) activity.findViewById(R.id.et_process_name)).getText().toString());
    }

    @Test
    public void loggedOutTheLoginScreenOpensOnTop() {
        // Logged out, opening the screen starts LoginActivity.
        ServiceEvaluateActivity activity = open(null);
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
