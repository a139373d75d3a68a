/*
 * Robolectric tests of the screens the row buttons of the 我的申报 list open. Each test starts with a
 * first page of 15 rows. filter() narrows the list to a state's two declarations, and MyDeclareUi
 * taps a row button and returns the activity it started. Notices and reasons are checked against
 * the text each screen loads. The form button must open the web form for that declaration, and the
 * evaluate button must prefill the run number. Complaint and consultation submits are checked
 * through the rows they add to the server store.
 */
package com.briverex.hljzwt.mydeclare;

import static com.briverex.hljzwt.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.briverex.hljzwt.ConstantString;
import com.briverex.hljzwt.R;
import com.briverex.hljzwt.TestSupport;
import com.briverex.hljzwt.homepage.activity.DeclareWebViewActivity;
import com.briverex.hljzwt.mydeclare.activity.AccecptThingsInfoActivity;
import com.briverex.hljzwt.mydeclare.activity.AlterReasonActivity;
import com.briverex.hljzwt.mydeclare.activity.MaterialThingsInfoActivity;
import com.briverex.hljzwt.mydeclare.activity.MyDeclareComplainActivity;
import com.briverex.hljzwt.mydeclare.activity.MyDeclareConsluteActivity;
import com.briverex.hljzwt.mydeclare.activity.RefuseThingsInfoActivity;
import com.briverex.hljzwt.service.activity.ServiceEvaluateActivity;
import com.briverex.hljzwt.service.model.DepartmentChooseCallBackModel;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import apiserver.ApiServer;

/** J29: the screens the row buttons of the 我的申报 list open. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h760dp")
public class MyDeclareScreensTest {

    private ApiServer server;
    private View page;
    /**
     * Set in setUp and reused by filter and every test on the same page.
     */
    private ListView list;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        TestSupport.login(server, "zhangsan");
        page = MyDeclareUi.openTab();
        list = (ListView) page.findViewById(R.id.puallableListView);
        // Each test begins once the first page of 15 rows is listed.
        waitFor(() -> list.getAdapter().getCount() == 15);
    }

    @After
    public void tearDown() {
        TestSupport.stopServer(server);
    }

    /** Taps a state tab and waits for its two declarations. */
    private void filter(int tabId, String state) {
        page.findViewById(tabId).performClick();
        // Checking the first row's state, and not just the count, keeps a stale two-row list from
        // the previous filter from passing.
        waitFor(() -> list.getAdapter().getCount() == 2
                && state.equals(((com.briverex.hljzwt.mydeclare.model.MyDeclareListModel) list.getAdapter().getItem(0)).getInsState()));
    }

    /**
     * Shortcut that reads the text of a TextView (or EditText) on a screen.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void noticesAndReasons() {
        filter(R.id.tv_doing, "正在办理");
        MyDeclareUi.tap(list, "ins009", R.id.btn_accecpt_things_info);
        AccecptThingsInfoActivity accept = MyDeclareUi.next(page, AccecptThingsInfoActivity.class);
        // The notice fills in after its own request, so the test waits for the number before
        // reading other fields.
        waitFor(() -> "2026110091008".equals(text(accept, R.id.tv_num)));
        assertEquals("张三", text(accept, R.id.tv_apply));
        // The screen must have set an image into iv_code, not left it empty.
        assertNotNull(((ImageView) accept.findViewById(R.id.iv_code)).getDrawable());

        filter(R.id.tv_pass, "批准");
        MyDeclareUi.tap(list, "ins013", R.id.btn_things_paper);
        MaterialThingsInfoActivity material = MyDeclareUi.next(page, MaterialThingsInfoActivity.class);
        waitFor(() -> "营业执照变更登记".equals(text(material, R.id.tv_things)));
        assertNotNull(((ImageView) material.findViewById(R.id.iv_code)).getDrawable());
        material.findViewById(R.id.bt_blue).performClick();
        // The bottom button only closes the material notice.
        assertTrue(material.isFinishing());

        filter(R.id.tv_refuse, "不予批准");
        MyDeclareUi.tap(list, "ins011", R.id.btn_refuse);
        RefuseThingsInfoActivity refuse = MyDeclareUi.next(page, RefuseThingsInfoActivity.class);
        // The rejection reason is read from the store, so the expected sentence follows whatever
        // the server holds for ins011.
        String reason = server.store.first("applications", "insId", "ins011").get("reject_reason").getAsString();
        waitFor(() -> text(refuse, R.id.tv_title_hint).contains("因" + reason + "，现决定不予批准。"));
        assertEquals("不予批准告知单", text(refuse, R.id.comm_head_title));

        filter(R.id.tv_alter, "补正");
        MyDeclareUi.tap(list, "ins001", R.id.btn_alter_reason);
        AlterReasonActivity alter = MyDeclareUi.next(page, AlterReasonActivity.class);
        // The 补正 reason screen shows the reason text the server holds for ins001.
        waitFor(() -> "身份证明材料不清晰，请重新上传清晰的身份证正反面".equals(text(alter, R.id.tv_content)));
    }

    @Test
    public void formAndEvaluateButtons() throws Exception {
        filter(R.id.tv_alter, "补正");
        MyDeclareUi.tap(list, "ins001", R.id.btn_do_alter);
        DeclareWebViewActivity web = MyDeclareUi.next(page, DeclareWebViewActivity.class);
        String url = shadowOf((android.webkit.WebView) web.findViewById(R.id.webiew)).getLastLoadedUrl();
        // The form is opened on the declaration's own flow key, and the URL ends with
        // operate=decwrit and its instance id.
        assertTrue(url, url.startsWith(server.baseUrl() + "/basicform/phonebasic_declaration.html?flowkey=gtgsh_sl"));
        assertTrue(url, url.endsWith("&operate=decwrit&flowinsid=ins001"));
        String form = TestSupport.fetch(url);
        // The fetched page shows the matter's name and that it is in 补正.
        assertTrue(form, form.contains("<h3>个体工商户设立登记 在线申办</h3>") && form.contains("办理状态：补正"));

        filter(R.id.tv_pass, "批准");
        MyDeclareUi.tap(list, "ins013", R.id.btn_judge);
        ServiceEvaluateActivity evaluate = MyDeclareUi.next(page, ServiceEvaluateActivity.class);
        // The evaluate screen opens with the declaration's run number already in the apply-number
        // field.
        assertEquals("2026110031012", ((EditText) evaluate.findViewById(R.id.et_apply_num)).getText().toString());
    }

    @Test
    public void complainAndConsult() {
        filter(R.id.tv_refuse, "不予批准");
        MyDeclareUi.tap(list, "ins011", R.id.btn_refuse_complain);
        MyDeclareComplainActivity complain = MyDeclareUi.next(page, MyDeclareComplainActivity.class);
        // The complaint form fills the name in after loading, so the test waits for it before
        // typing.
        waitFor(() -> "张三".equals(text(complain, R.id.et_name)));
        ((EditText) complain.findViewById(R.id.et_subject)).setText("办理超时");
        ((EditText) complain.findViewById(R.id.et_content)).setText("申请材料齐全但未在承诺时限内答复");
        // The table size before the submit lets the wait below detect exactly one new complaint.
        int complaints = server.store.table("complaints").size();
        complain.findViewById(R.id.btn_submit).performClick();
        waitFor(() -> server.store.table("complaints").size() == complaints + 1);
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(pop.isShowing());
        JsonObject stored = server.store.table("complaints").get(server.store.table("complaints").size() - 1).getAsJsonObject();
        // The stored complaint carries the run number of ins011.
        assertEquals("2026110011010", stored.get("runnumber").getAsString());
        // The popup shows the complaint number the server stored, read back from the last row of
        // the table.
        assertEquals(stored.getAsJsonObject("complaint").get("complaint_num").getAsString(),
                ((TextView) pop.getContentView().findViewById(R.id.tv_num)).getText().toString());

        filter(R.id.tv_alter, "补正");
        MyDeclareUi.tap(list, "ins001", R.id.btn_conslut);
        MyDeclareConsluteActivity consult = MyDeclareUi.next(page, MyDeclareConsluteActivity.class);
        ((EditText) consult.findViewById(R.id.et_name)).setText("张三");
        ((EditText) consult.findViewById(R.id.et_id_num)).setText("230102199001011230");
        ((EditText) consult.findViewById(R.id.et_phone_num)).setText("13800138000");
        // button4 asks the server for an SMS code; the wait below ends once the server has
        // recorded a code for the phone.
        consult.findViewById(R.id.button4).performClick();
        waitFor(() -> server.store.smsCodes.containsKey("13800138000"));
        ((EditText) consult.findViewById(R.id.et_validate_code)).setText(server.store.smsCodes.get("13800138000"));
        ((EditText) consult.findViewById(R.id.et_email)).setText("zhangsan@example.com");
        ((EditText) consult.findViewById(R.id.et_addr)).setText("道里区中央大街1号");
        ((EditText) consult.findViewById(R.id.et_subject)).setText("补正材料");
        ((EditText) consult.findViewById(R.id.et_content)).setText("身份证复印件需要盖章吗");
        // Taken before the submit, this size is also the index of the new consultation, as used
        // below.
        int consults = server.store.table("consults").size();
        consult.findViewById(R.id.btn_submit).performClick();
        waitFor(() -> server.store.table("consults").size() == consults + 1);
        JsonObject asked = server.store.table("consults").get(consults).getAsJsonObject();
        // With nothing picked, the consultation takes the flow key of the declaration it was
        // opened from.
        assertEquals("gtgsh_sl", asked.get("processKey").getAsString());
        assertEquals("补正材料", asked.getAsJsonObject("consult").get("subject").getAsString());

        // again, with another department and matter picked
        consult.findViewById(R.id.button4).performClick();
        waitFor(() -> server.store.smsCodes.containsKey("13800138000"));
        ((EditText) consult.findViewById(R.id.et_validate_code)).setText(server.store.smsCodes.get("13800138000"));
        // The picked department and matter go through the static chooseCallBackModel, which the
        // screen reads when result code 666 arrives.
        ConstantString.chooseCallBackModel = new DepartmentChooseCallBackModel();
        ConstantString.chooseCallBackModel.setDepartment("哈尔滨市自然资源和规划局");
        ConstantString.chooseCallBackModel.setDepartment_id("d02");
        ConstantString.chooseCallBackModel.setConslutThings("建设工程规划许可证核发");
        ConstantString.chooseCallBackModel.setProcessKey("jsgc_gh");
        shadowOf(consult).callOnActivityResult(0, 666, null);
        // Reset at once so no later test finds a choice left behind.
        ConstantString.chooseCallBackModel = null;
        consult.findViewById(R.id.btn_submit).performClick();
        waitFor(() -> server.store.table("consults").size() == consults + 2);
        JsonObject picked = server.store.table("consults").get(consults + 1).getAsJsonObject();
        assertEquals("jsgc_gh", picked.get("processKey").getAsString());
        // The second consultation carries the picked flow key and department instead of the
        // declaration's own.
        assertEquals("d02", picked.get("department_id").getAsString());
    }
}
