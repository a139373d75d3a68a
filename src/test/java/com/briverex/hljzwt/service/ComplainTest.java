/*
 * Exercises the complaint screens against the local API server: looking a complaint up by number
 * and password, and filing one through the form, its department picker and, when signed in, the
 * prefilled profile. setUp leaves the app signed out with a fixed area id, and tests that need a
 * user call TestSupport.login themselves. query drives the lookup and returns the detail screen it
 * opens. fillComplaint opens the form from the lookup screen, picks a department and fills every
 * field, so each test only submits and then checks the popup, the dialog or the stored complaints
 * table.
 */
package com.briverex.hljzwt.service;

import static com.briverex.hljzwt.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.briverex.hljzwt.ConstantString;
import com.briverex.hljzwt.R;
import com.briverex.hljzwt.TestSupport;
import com.briverex.hljzwt.service.activity.ComplainDetailActivity;
import com.briverex.hljzwt.service.activity.DepartmentListActivity;
import com.briverex.hljzwt.service.activity.SearchComplainActivity;
import com.briverex.hljzwt.service.activity.SubmitComplainActivity;
import com.briverex.hljzwt.ui.ContactSortModel;
import com.briverex.hljzwt.util.U;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import apiserver.ApiServer;

/** J12: 投诉 — query a complaint by number and password; 我要投诉 with the department picker and the profile. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h760dp")
public class ComplainTest {

    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        // login_state is static and is read by fillComplaint; setting it to 0 makes every test
        // start signed out, whatever an earlier test did.
        U.login_state = 0;
        // The area id is static as well, so it is set again for each test.
        ConstantString.area_id = "230100";
    }

    @After
    public void tearDown() {
        TestSupport.stopServer(server);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private ComplainDetailActivity query(String num, String psw) {
        SearchComplainActivity search = Robolectric.setupActivity(SearchComplainActivity.class);
        while (shadowOf(search).getNextStartedActivity() != null) ;
        type(search, R.id.et_num, num);
        type(search, R.id.et_psw, psw);
        search.findViewById(R.id.tv_submit).performClick();
        // peek leaves the intent in the queue, so the get below still receives it.
        waitFor(() -> shadowOf(search).peekNextStartedActivity() != null);
        return Robolectric.buildActivity(ComplainDetailActivity.class, shadowOf(search).getNextStartedActivity()).setup().get();
    }

    @Test
    public void aComplaintIsFoundWithItsReply() {
        // A stored complaint that has a reply shows the reply block with the replying department's
        // name.
        ComplainDetailActivity detail = query("202611200001", "246810");
        assertEquals("不予批准理由不清", text(detail, R.id.tv_complain_subject));
        assertEquals("出生医学证明办理", text(detail, R.id.tv_complain_things));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.ll_reply).getVisibility());
        assertEquals("市卫健委政务服务科", text(detail, R.id.tv_reply_name));
    }

    @Test
    public void aWrongPasswordFindsNothing() {
        SearchComplainActivity search = Robolectric.setupActivity(SearchComplainActivity.class);
        search.findViewById(R.id.tv_submit).performClick();
        // Submitting with no number shows the not-null message, and no request is made.
        assertEquals(search.getString(R.string.search_complain_num_not_null), ShadowToast.getTextOfLatestToast());
        type(search, R.id.et_num, "202611200001");
        type(search, R.id.et_psw, "111111");
        search.findViewById(R.id.tv_submit).performClick();
        // The server's rejection of the password is shown as a toast with the server-error prefix,
        // and no detail screen opens.
        waitFor(() -> "服务器错误：投诉编号或查询密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(search).getNextStartedActivity());
    }

    /** Opens 我要投诉 from the search screen, waits for the profile, picks a department and fills the rest. */
    private SubmitComplainActivity fillComplaint(String runnumber, String department) {
        SearchComplainActivity search = Robolectric.setupActivity(SearchComplainActivity.class);
        search.findViewById(R.id.tv_right).performClick();
        Intent toSubmit = shadowOf(search).getNextStartedActivity();
        SubmitComplainActivity submit = Robolectric.buildActivity(SubmitComplainActivity.class, toSubmit).setup().get();
        // After TestSupport.login the flag is 1 and the form fills in name, id number and email
        // from the profile, which arrives asynchronously; when signed out, every field is typed
        // in.
        if (U.login_state == 1) {
            waitFor(() -> "张三".equals(text(submit, R.id.et_name)));
            assertEquals("230102199001011230", text(submit, R.id.et_id_num));
            assertEquals("zhangsan@example.com", text(submit, R.id.et_email));
        } else {
            type(submit, R.id.et_name, "赵六");
            type(submit, R.id.et_id_num, "230102199001011230");
            type(submit, R.id.et_phone_num, "13912345678");
            type(submit, R.id.et_email, "zhaoliu@example.com");
            type(submit, R.id.et_addr, "哈尔滨市南岗区");
        }
        submit.findViewById(R.id.tv_department).performClick();
        // The picker is started for a result, and its intent is kept so that the picker's answer
        // can be delivered back to the form below.
        ShadowActivity.IntentForResult toDepartments = shadowOf(submit).getNextStartedActivityForResult();
        DepartmentListActivity departments = Robolectric.buildActivity(DepartmentListActivity.class, toDepartments.intent).setup().get();
        ListView list = (ListView) departments.findViewById(R.id.lv_contact);
        waitFor(() -> list.getAdapter() != null);
        // Clicks the row whose department name matches; the click picks that department and
        // finishes the picker.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (department.equals(((ContactSortModel) list.getAdapter().getItem(i)).getDepartment_name())) {
                shadowOf(list).performItemClick(i);
            }
        }
        assertTrue(departments.isFinishing());
        // Activities built separately are not linked by Robolectric, so the picker's result code
        // and intent are handed to the form by hand.
        shadowOf(submit).receiveResult(toDepartments.intent, shadowOf(departments).getResultCode(), shadowOf(departments).getResultIntent());
        assertEquals(department, text(submit, R.id.tv_department));
        // This choice is stored as apply_type "legal", as the next test checks.
        submit.findViewById(R.id.rb_Illegal).performClick();
        type(submit, R.id.et_apply_num, runnumber);
        type(submit, R.id.et_subject, "办理超时");
        type(submit, R.id.et_content, "承诺时限已过仍未办结。");
        return submit;
    }

    @Test
    public void aComplaintIsStoredAndFoundByItsNumber() {
        TestSupport.login(server, "zhangsan");
        SubmitComplainActivity submit = fillComplaint("2026110021011", "哈尔滨市残疾人联合会");
        submit.findViewById(R.id.btn_submit).performClick();
        // After submission a popup shows the new complaint's number and query password.
        waitFor(() -> popup() != null && popup().isShowing());
        View pop = popup().getContentView();
        assertEquals("投诉编号", ((TextView) pop.findViewById(R.id.tv_2)).getText().toString());
        String num = ((TextView) pop.findViewById(R.id.tv_num)).getText().toString();
        String psw = ((TextView) pop.findViewById(R.id.tv_psw)).getText().toString();
        JsonObject stored = null;
        // The stored row is found by the number shown in the popup; stored stays null if no row
        // matches.
        for (JsonElement e : server.store.table("complaints")) {
            if (num.equals(e.getAsJsonObject().getAsJsonObject("complaint").get("complaint_num").getAsString())) stored = e.getAsJsonObject();
        }
        // The stored department id and uid must be those of the picked department and the
        // signed-in user.
        assertEquals("d09", stored.get("department_id").getAsString());
        assertEquals("legal", stored.get("apply_type").getAsString());
        assertEquals("10001", stored.get("uid").getAsString());
        // Closing the popup also finishes the form.
        pop.findViewById(R.id.button).performClick();
        assertTrue(submit.isFinishing());

        // The shown number and password open the new complaint, which shows the typed subject, the
        // matter behind the given run number and no reply yet.
        ComplainDetailActivity detail = query(num, psw);
        assertEquals("办理超时", text(detail, R.id.tv_complain_subject));
        assertEquals("残疾人证核发", text(detail, R.id.tv_complain_things));
        assertEquals(View.GONE, detail.findViewById(R.id.ll_reply).getVisibility());
    }

    @Test
    public void loggedOutAComplaintIsStoredWithNoUser() {
        SubmitComplainActivity submit = fillComplaint("2026110021011", "哈尔滨市残疾人联合会");
        submit.findViewById(R.id.btn_submit).performClick();
        waitFor(() -> popup() != null && popup().isShowing());
        JsonArray complaints = server.store.table("complaints");
        // The last row of the complaints table is the one just added.
        JsonObject stored = complaints.get(complaints.size() - 1).getAsJsonObject();
        assertEquals("赵六", stored.getAsJsonObject("complaint").get("real_name").getAsString());
        // When signed out, uid is stored as JSON null rather than left out.
        assertTrue(stored.get("uid").isJsonNull());
    }

    @Test
    public void anApplicationStillInProgressCannotBeComplainedAbout() {
        TestSupport.login(server, "zhangsan");
        int before = server.store.table("complaints").size();
        // This run number belongs to an application that is still in progress, so the server
        // refuses the complaint.
        SubmitComplainActivity submit = fillComplaint("2026110011000", "哈尔滨市市场监督管理局");
        submit.findViewById(R.id.btn_submit).performClick();
        String refusal = "只可以对状态为：不予受理、不予批准、批准状态的申报事项进行投诉，请重试！";
        // the loading dialog shows a message too: wait for the refusal itself
        waitFor(() -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            TextView message = dialog == null ? null : (TextView) dialog.findViewById(android.R.id.message);
            return dialog != null && dialog.isShowing() && message != null && refusal.equals(message.getText().toString());
        });
        // The refusal leaves the complaints table unchanged and keeps the form open for another
        // try.
        assertEquals(before, server.store.table("complaints").size());
        assertTrue(!submit.isFinishing());
    }

    private static PopupWindow popup() {
        // Returns null until any popup has been shown, which is why the waits check for null
        // first.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }
}
