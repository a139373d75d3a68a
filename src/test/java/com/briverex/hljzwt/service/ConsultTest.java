/*
 * Robolectric tests drive the consult screens against an ApiServer started fresh for each test,
 * and check both what the screens show and what the server stored. The main test fills the form
 * and requests an SMS code, reading the code back from the server's store. It then opens the
 * department, matter and sub-item screens for result, unwinds them by feeding each result back
 * from the innermost screen outward, submits, and finds the stored consult by its number and
 * password. The other tests cover the paged reply list with a failed load, the name search, the
 * department sort, a wrong password, and form checks while logged out. setUp resets the static
 * fields the screens read, because statics outlive a single test.
 */
package com.briverex.hljzwt.service;

import static com.briverex.hljzwt.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.briverex.hljzwt.ConstantString;
import com.briverex.hljzwt.R;
import com.briverex.hljzwt.TestSupport;
import com.briverex.hljzwt.mine.activity.LoginActivity;
import com.briverex.hljzwt.service.activity.BusinessConsluteActivity;
import com.briverex.hljzwt.service.activity.ChooseConsluteThingsActivity;
import com.briverex.hljzwt.service.activity.ConslutAndReplyDetailActivity;
import com.briverex.hljzwt.service.activity.ConsluteThirdListActivity;
import com.briverex.hljzwt.service.activity.DepartmentListActivity;
import com.briverex.hljzwt.service.activity.SearchConslutByNameActivity;
import com.briverex.hljzwt.service.activity.SearchConslutByNumActivity;
import com.briverex.hljzwt.service.activity.SearchConslutResultListActivity;
import com.briverex.hljzwt.service.activity.ShowDetailWebViewActivity;
import com.briverex.hljzwt.service.fragment.ConslutAndReplyFragment;
import com.briverex.hljzwt.service.fragment.WantToConsluteFragment;
import com.briverex.hljzwt.service.model.ChooseConsluteThingsModel;
import com.briverex.hljzwt.ui.ContactSortModel;
import com.briverex.hljzwt.ui.PullToRefreshLayout;
import com.briverex.hljzwt.util.U;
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
import org.robolectric.shadows.ShadowToast;

import apiserver.ApiServer;

/** J11: 业务咨询 — the consult form with its department → matter picker, the public list and both searches. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h760dp")
public class ConsultTest {

    /**
     * Replaced in every setUp; tests read its store directly to see what the app sent.
     */
    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        // These are statics shared by all tests, so each test starts logged out, in a fixed area
        // and with no chosen matter left over from an earlier test. Tests that need a session call
        // TestSupport.login themselves.
        U.login_state = 0;
        ConstantString.area_id = "230100";
        ConstantString.chooseCallBackModel = null;
    }

    @After
    public void tearDown() {
        // JUnit runs this after each test whether it passed or failed, so the server from setUp is
        // always stopped.
        TestSupport.stopServer(server);
    }

    /**
     * Returns the first attached fragment of the given type from the host's support fragment
     * manager. Both consult pages are fragments of the host, and the AssertionError names the type
     * when none is attached.
     */
    private static <T extends Fragment> T fragment(BusinessConsluteActivity activity, Class<T> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    private static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Takes the next activity this one started with startActivityForResult and fails unless its
     * component is the expected class. The returned record keeps the intent, which the test later
     * passes to receiveResult so the result is matched to that request.
     */
    private static ShadowActivity.IntentForResult nextForResult(Activity activity, Class<?> expected) {
        ShadowActivity.IntentForResult next = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(expected.getName(), next.intent.getComponent().getClassName());
        return next;
    }

    /**
     * Lists fill only after a server response, so this waits until an adapter is set and has at
     * least one row.
     */
    private static ListView loadedList(Activity activity, int id) {
        ListView list = (ListView) activity.findViewById(id);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        return list;
    }

    /**
     * Returns the adapter position of the first row whose department name matches, which is what
     * performItemClick needs. The position depends on the current order, so it is looked up again
     * after a re-sort.
     */
    private static int rowOf(ListView list, String departmentName) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (departmentName.equals(((ContactSortModel) list.getAdapter().getItem(i)).getDepartment_name())) return i;
        }
        throw new AssertionError("no row " + departmentName);
    }

    /**
     * Fills every person and question field except the validation code, which each test sets in
     * its own way.
     */
    private static void fillPerson(View form) {
        type(form, R.id.et_name, "王芳");
        type(form, R.id.et_id_num, "230102198503150025");
        type(form, R.id.et_phone_num, "13900139000");
        type(form, R.id.et_email, "wangfang@example.com");
        type(form, R.id.et_addr, "哈尔滨市南岗区");
        type(form, R.id.et_subject, "姓名变更需要什么材料");
        type(form, R.id.et_content, "请问办理姓名变更登记需要带哪些材料？");
    }

    @Test
    public void consultPicksAMatterAndIsFoundByItsNumberAndPassword() {
        // Logged in before the host starts; a logged-out host opens the login screen first, as the
        // last test shows.
        TestSupport.login(server, "zhangsan");
        BusinessConsluteActivity host = Robolectric.setupActivity(BusinessConsluteActivity.class);
        ViewPager pager = (ViewPager) host.findViewById(R.id.vp_main);
        assertEquals("我要咨询", pager.getAdapter().getPageTitle(0));
        assertEquals("咨询与回复", pager.getAdapter().getPageTitle(1));
        View form = fragment(host, WantToConsluteFragment.class).getView();
        fillPerson(form);

        // button4 asks the server for an SMS code. The server records the code under the phone
        // number, a success toast appears and the button starts its countdown.
        form.findViewById(R.id.button4).performClick();
        waitFor(() -> server.store.smsCodes.containsKey("13900139000"));
        waitFor(() -> host.getString(R.string.want_to_validate_success).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("60秒后重新获取", ((TextView) form.findViewById(R.id.button4)).getText().toString());
        // The code is copied from the server's store, so the submitted code is the one the server
        // issued.
        type(form, R.id.et_validate_code, server.store.smsCodes.get("13900139000"));

        // 咨询部门 → department list → its matters → a sub-group's matters
        form.findViewById(R.id.ll_department).performClick();
        // The intent is kept so the final result can be delivered back to the host under this
        // request.
        ShadowActivity.IntentForResult toDepartments = nextForResult(host, DepartmentListActivity.class);
        DepartmentListActivity departments = Robolectric.buildActivity(DepartmentListActivity.class, toDepartments.intent).setup().get();
        ListView departmentList = loadedList(departments, R.id.lv_contact);
        shadowOf(departmentList).performItemClick(rowOf(departmentList, "哈尔滨市公安局"));
        ShadowActivity.IntentForResult toMatters = nextForResult(departments, ChooseConsluteThingsActivity.class);
        ChooseConsluteThingsActivity matters = Robolectric.buildActivity(ChooseConsluteThingsActivity.class, toMatters.intent).setup().get();
        ExpandableListView groups = (ExpandableListView) matters.findViewById(R.id.expandablelistview);
        waitFor(() -> groups.getExpandableListAdapter() != null);
        // Children can be read only after the group is expanded. Child 2 of group 0 is a
        // sub-group, not a single matter.
        groups.expandGroup(0);
        ChooseConsluteThingsModel.Items subGroup = (ChooseConsluteThingsModel.Items) groups.getExpandableListAdapter().getChild(0, 2);
        assertEquals("户口项目变更", subGroup.getGroup_name());
        // a matter's guide button opens its guide page
        View leaf = groups.getExpandableListAdapter().getChildView(0, 0, false, null, groups);
        leaf.findViewById(R.id.btn_show_detail).performClick();
        Intent toGuide = shadowOf(matters).getNextStartedActivity();
        assertEquals(ShowDetailWebViewActivity.class.getName(), toGuide.getComponent().getClassName());
        ShowDetailWebViewActivity guide = Robolectric.buildActivity(ShowDetailWebViewActivity.class, toGuide).setup().get();
        // The guide page loads a form page from the test server's base URL, with a flow key that
        // belongs to the matter in row 0.
        assertEquals(server.baseUrl() + "/basicform/formoneoff.html?flowkey=hk_qy&mpt=mpt",
                shadowOf((WebView) guide.findViewById(R.id.webiew)).getLastLoadedUrl());

        // With group 0 expanded, flat positions run: header at 0, child 0 at 1, child 1 at 2,
        // child 2 at 3. So position 3 is the sub-group checked above, and clicking it opens the
        // third-level list.
        groups.performItemClick(null, 3, 0);
        ShadowActivity.IntentForResult toSubItems = nextForResult(matters, ConsluteThirdListActivity.class);
        ConsluteThirdListActivity subItems = Robolectric.buildActivity(ConsluteThirdListActivity.class, toSubItems.intent).setup().get();
        ListView subList = loadedList(subItems, R.id.listView);
        // Picking the first sub-item finishes that screen with result code 666.
        shadowOf(subList).performItemClick(0);
        assertTrue(subItems.isFinishing());
        assertEquals(666, shadowOf(subItems).getResultCode());
        // each screen of the chain passes 666 on and closes; the form takes the pick
        shadowOf(matters).receiveResult(toSubItems.intent, 666, null);
        assertTrue(matters.isFinishing());
        shadowOf(departments).receiveResult(toMatters.intent, 666, null);
        assertTrue(departments.isFinishing());
        shadowOf(host).receiveResult(toDepartments.intent, 666, null);
        assertEquals("哈尔滨市公安局", ((TextView) form.findViewById(R.id.tv_department)).getText().toString());
        assertEquals("姓名变更登记", ((TextView) form.findViewById(R.id.et_things)).getText().toString());

        // A valid submit shows a popup with the new consult number and its query password.
        form.findViewById(R.id.btn_submit).performClick();
        waitFor(() -> popup() != null && popup().isShowing());
        View pop = popup().getContentView();
        String num = ((TextView) pop.findViewById(R.id.tv_num)).getText().toString();
        String psw = ((TextView) pop.findViewById(R.id.tv_psw)).getText().toString();
        // The stored record carries the process key and department id of the pick, and the same
        // password the popup showed.
        JsonObject stored = consult(num);
        assertEquals("hk_xm", stored.get("processKey").getAsString());
        assertEquals("d05", stored.get("department_id").getAsString());
        assertEquals(psw, stored.get("consult_pwd").getAsString());
        // The popup's button closes the whole consult host.
        pop.findViewById(R.id.button).performClick();
        assertTrue(host.isFinishing());

        // The empty loop below throws away any activities started while this screen opened, so the
        // next started activity checked is the detail screen.
        SearchConslutByNumActivity search = Robolectric.setupActivity(SearchConslutByNumActivity.class);
        while (shadowOf(search).getNextStartedActivity() != null) ;
        ((EditText) search.findViewById(R.id.et_num)).setText(num);
        ((EditText) search.findViewById(R.id.et_psw)).setText(psw);
        search.findViewById(R.id.tv_submit).performClick();
        // peek waits without taking the intent off the queue; getNextStartedActivity then takes it
        // to build the detail screen.
        waitFor(() -> shadowOf(search).peekNextStartedActivity() != null);
        ConslutAndReplyDetailActivity detail = Robolectric.buildActivity(ConslutAndReplyDetailActivity.class,
                shadowOf(search).getNextStartedActivity()).setup().get();
        assertEquals("姓名变更需要什么材料", text(detail, R.id.tv_conslut_subject));
        assertEquals("姓名变更登记", text(detail, R.id.tv_conslut_things));
        assertEquals("哈尔滨市公安局", text(detail, R.id.tv_conslut_department));
        // A new consult has no reply yet, so the reply section stays hidden.
        assertEquals(View.GONE, detail.findViewById(R.id.ll_reply).getVisibility());
    }

    /**
     * Robolectric records popup windows on the application's shadow; the latest one is the popup
     * from the submit.
     */
    private static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /**
     * Each stored row nests its number under a "consult" object, while processKey and
     * department_id sit at the top level of the row. The first row whose nested number matches is
     * returned.
     */
    private JsonObject consult(String num) {
        for (JsonElement e : server.store.table("consults")) {
            JsonObject c = e.getAsJsonObject();
            if (num.equals(c.getAsJsonObject("consult").get("consult_num").getAsString())) return c;
        }
        throw new AssertionError("consult " + num + " not stored");
    }

    @Test
    public void repliesAreListedAndSearchedByName() {
        TestSupport.login(server, "zhangsan");
        BusinessConsluteActivity host = Robolectric.setupActivity(BusinessConsluteActivity.class);
        ((ViewPager) host.findViewById(R.id.vp_main)).setCurrentItem(1);
        View page = fragment(host, ConslutAndReplyFragment.class).getView();
        ListView list = (ListView) page.findViewById(R.id.puallableListView);
        // The first page of replies holds 15 rows.
        waitFor(() -> list.getAdapter().getCount() == 15);
        // a pull up at the end of the list loads the next page, again after a failed one
        PullToRefreshLayout pull = (PullToRefreshLayout) page.findViewById(R.id.refresh_view);
        // failNext makes the next request to the consults endpoint fail. The first pull-up shows
        // the failure tip, and the second one retries and adds the 2 remaining rows, for 17 in
        // all.
        server.failNext("/v2/serve/consults");
        TestSupport.pull(pull, true);
        waitFor(() -> "加载失败".equals(TestSupport.tip(pull, true)));
        TestSupport.pull(pull, true);
        waitFor(() -> list.getAdapter().getCount() == 17);
        // newest first: the seeded reply to 张三's 办理时限咨询
        list.getAdapter().getView(0, null, list).performClick();
        ConslutAndReplyDetailActivity detail = Robolectric.buildActivity(ConslutAndReplyDetailActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        assertEquals("办理时限咨询", text(detail, R.id.tv_conslut_subject));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.ll_reply).getVisibility());
        assertEquals("公安局窗口", text(detail, R.id.tv_reply_name));
        assertTrue(text(detail, R.id.tv_reply_content).contains("身份证原件"));

        // The host's right-hand title button opens the search by name.
        host.findViewById(R.id.tv_right).performClick();
        Intent toByName = shadowOf(host).getNextStartedActivity();
        assertEquals(SearchConslutByNameActivity.class.getName(), toByName.getComponent().getClassName());
        SearchConslutByNameActivity byName = Robolectric.buildActivity(SearchConslutByNameActivity.class, toByName).setup().get();
        // Submitting with every field empty is refused with a toast and starts nothing.
        byName.findViewById(R.id.tv_submit).performClick();
        assertEquals("请至少填写一项搜索条件", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(byName).getNextStartedActivity());
        ((EditText) byName.findViewById(R.id.et_num)).setText("张三");
        byName.findViewById(R.id.tv_submit).performClick();
        SearchConslutResultListActivity results = Robolectric.buildActivity(SearchConslutResultListActivity.class,
                shadowOf(byName).getNextStartedActivity()).setup().get();
        ListView found = loadedList(results, R.id.puallableListView);
        // The name matches 4 consults.
        assertEquals(4, found.getAdapter().getCount());
        // The result list is also opened directly, with name and subject extras. A name with no
        // consults shows the empty view and hides the list.
        Intent noMatch = new Intent(RuntimeEnvironment.getApplication(), SearchConslutResultListActivity.class)
                .putExtra("name", "赵六").putExtra("subject", "");
        SearchConslutResultListActivity none = Robolectric.buildActivity(SearchConslutResultListActivity.class, noMatch).setup().get();
        waitFor(() -> none.findViewById(R.id.emptyView).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, none.findViewById(R.id.puallableListView).getVisibility());

        // This screen's right-hand button switches to the search by number.
        byName.findViewById(R.id.tv_right).performClick();
        assertEquals(SearchConslutByNumActivity.class.getName(),
                shadowOf(byName).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void departmentsSortByPinyinAndStillPickTheirMatters() {
        // Opened directly with only this extra, without the consult form in front.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DepartmentListActivity.class)
                .putExtra("JUMP_TO_DEPARTMENT_LIST_KEY", "WantToConsluteFragment");
        DepartmentListActivity departments = Robolectric.buildActivity(DepartmentListActivity.class, intent).setup().get();
        ListView list = loadedList(departments, R.id.lv_contact);
        // Sorting installs a new adapter, so the old adapter object is kept and the wait ends once
        // the list holds a different one.
        Object unsorted = list.getAdapter();
        departments.findViewById(R.id.bt_paixu).performClick();
        waitFor(() -> list.getAdapter() != unsorted);
        assertEquals(View.VISIBLE, departments.findViewById(R.id.sidrbar).getVisibility());
        // Starting from "" lets any first letter pass. Each next letter must not compare lower
        // than the one before: A, A, B passes, but B followed by A fails.
        String last = "";
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            String letter = ((ContactSortModel) list.getAdapter().getItem(i)).getSortLetters();
            assertTrue(letter + " after " + last, letter.compareTo(last) >= 0);
            last = letter;
        }
        // The row is looked up again after sorting. The clicked department goes to the matter
        // screen as the serializable "data" extra.
        shadowOf(list).performItemClick(rowOf(list, "哈尔滨市公安局"));
        Intent toMatters = nextForResult(departments, ChooseConsluteThingsActivity.class).intent;
        assertEquals("d05", ((ContactSortModel) toMatters.getSerializableExtra("data")).getDepartment_id());
    }

    @Test
    public void aWrongConsultPasswordFindsNothing() {
        // Run without logging in. The server rejects the number and password pair.
        SearchConslutByNumActivity search = Robolectric.setupActivity(SearchConslutByNumActivity.class);
        ((EditText) search.findViewById(R.id.et_num)).setText("202611010001");
        ((EditText) search.findViewById(R.id.et_psw)).setText("000000");
        search.findViewById(R.id.tv_submit).performClick();
        // The toast carries the server's rejection, and no detail screen opens.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("服务器错误：咨询编号或查询密码错误", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(search).getNextStartedActivity());
    }

    @Test
    public void theFormStopsAtTheFirstEmptyFieldAndTheListAsksForLogin() {
        BusinessConsluteActivity host = Robolectric.setupActivity(BusinessConsluteActivity.class);
        // logged out, the reply list asks for login at once, and loads once logged in
        Intent toLogin = nextForResult(host, LoginActivity.class).intent;
        ListView replies = (ListView) fragment(host, ConslutAndReplyFragment.class).getView().findViewById(R.id.puallableListView);
        assertEquals(0, replies.getAdapter().getCount());
        TestSupport.login(server, "zhangsan");
        // After a real login on the server, RESULT_OK for that request makes the list load its
        // first 15 rows.
        shadowOf(host).receiveResult(toLogin, Activity.RESULT_OK, null);
        waitFor(() -> replies.getAdapter().getCount() == 15);
        View form = fragment(host, WantToConsluteFragment.class).getView();
        fillPerson(form);
        // The server never issued this code, but no submit here gets far enough to send it.
        type(form, R.id.et_validate_code, "123456");
        int before = server.store.table("consults").size();
        // Every field except the department is filled, so the department is the one the refusal
        // names.
        form.findViewById(R.id.btn_submit).performClick();
        assertEquals(host.getString(R.string.want_to_conslut_department_not_null), ShadowToast.getTextOfLatestToast());
        // With the name cleared as well, the refusal names the name instead, so the name is
        // checked before the department.
        type(form, R.id.et_name, "");
        form.findViewById(R.id.btn_submit).performClick();
        assertEquals(host.getString(R.string.want_to_conslut_name_not_null), ShadowToast.getTextOfLatestToast());
        // Neither refused submit added a consult on the server.
        assertEquals(before, server.store.table("consults").size());
    }
}
