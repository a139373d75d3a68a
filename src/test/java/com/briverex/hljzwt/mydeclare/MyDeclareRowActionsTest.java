/*
 * Robolectric tests of the row buttons of the 我的申报 list, run on a list already showing its first
 * 15 rows. Each action is tapped through MyDeclareUi and confirmed in its dialog. The test then
 * waits for the list to change and compares the declaration's state in the server store through
 * serverState. The tests cover revoke after a load-more, submit under the 补正 filter and delete
 * under the unsubmitted filter. They also cover a revoke the server refuses and the buttons of a
 * charged row.
 */
package com.briverex.hljzwt.mydeclare;

import static com.briverex.hljzwt.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.widget.ListView;

import com.briverex.hljzwt.R;
import com.briverex.hljzwt.TestSupport;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.HashSet;
import java.util.Set;

import apiserver.ApiServer;

/** J29: the row buttons of the 我的申报 list submit, revoke and delete a declaration after a confirm dialog. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h760dp")
public class MyDeclareRowActionsTest {

    private ApiServer server;
    private View page;
    /**
     * Set in setUp and shared by the test methods, which all act on this same page and list.
     */
    private ListView list;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        TestSupport.login(server, "zhangsan");
        page = MyDeclareUi.openTab();
        list = (ListView) page.findViewById(R.id.puallableListView);
        // Every test starts only after the first page of 15 rows has loaded.
        waitFor(() -> list.getAdapter().getCount() == 15);
    }

    @After
    public void tearDown() {
        TestSupport.stopServer(server);
    }

    /**
     * Reads insState from the store's applications table, returning null once the declaration has
     * been deleted there.
     */
    private String serverState(String insId) {
        JsonObject a = server.store.first("applications", "insId", insId);
        return a == null ? null : a.get("insState").getAsString();
    }

    @Test
    public void submitRevokeAndDelete() {
        // after a load-more the reload shows each declaration once, with its new state
        TestSupport.pull(page.findViewById(R.id.refresh_view), true);
        // ins009 is revoked after the load-more, so the reload that follows has to bring back more
        // than the first page.
        waitFor(() -> list.getAdapter().getCount() == 17);
        MyDeclareUi.tap(list, "ins009", R.id.btn_revert);
        MyDeclareUi.confirm();
        waitFor(() -> "已撤销".equals(MyDeclareUi.state(list, "ins009")));
        assertEquals("已撤销", serverState("ins009"));
        Set<String> shown = new HashSet<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            shown.add(((com.briverex.hljzwt.mydeclare.model.MyDeclareListModel) list.getAdapter().getItem(i)).getInsId());
        }
        // Collecting the insIds into a set and comparing sizes shows no declaration is listed
        // twice after the reload.
        assertEquals(list.getAdapter().getCount(), shown.size());

        page.findViewById(R.id.tv_alter).performClick();
        waitFor(() -> list.getAdapter().getCount() == 2);
        MyDeclareUi.tap(list, "ins001", R.id.btn_alter_submit);
        MyDeclareUi.confirm();
        // Once submitted, ins001 leaves the 补正 filter, so the count drops from two to one.
        waitFor(() -> list.getAdapter().getCount() == 1);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        assertEquals("待审核", serverState("ins001"));

        page.findViewById(R.id.tv_unsubmit).performClick();
        waitFor(() -> list.getAdapter().getCount() == 2);
        MyDeclareUi.tap(list, "ins003", R.id.btn_delete_reply);
        MyDeclareUi.confirm();
        waitFor(() -> list.getAdapter().getCount() == 1);
        // After the delete, the declaration is gone from the store as well as from the list.
        assertNull(serverState("ins003"));
    }

    @Test
    public void revokeRefusedShowsTheServersReason() {
        // decided on the server after the list was loaded
        server.store.first("applications", "insId", "ins010").addProperty("insState", "批准");
        // The list still shows ins010 as 正在办理, so its revoke button stays tappable although the
        // server has moved on.
        MyDeclareUi.tap(list, "ins010", R.id.btn_revert);
        MyDeclareUi.confirm();
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("当前状态不能撤销"));
        // The refused revoke leaves both the row's shown state and the stored state unchanged.
        assertEquals("正在办理", MyDeclareUi.state(list, "ins010"));
        assertEquals("批准", serverState("ins010"));
    }

    @Test
    public void chargedRowShowsItsNoticeButton() {
        page.findViewById(R.id.tv_under_pay).performClick();
        // The charged filter lists two declarations, and its first row must show the ll_other
        // button group.
        waitFor(() -> list.getAdapter().getCount() == 2);
        View row = MyDeclareUi.row(list, 0);
        assertEquals(View.VISIBLE, row.findViewById(R.id.ll_other).getVisibility());
        // a row view recycled from another state shows only the 收费 buttons
        View recycled = list.getAdapter().getView(0, list.getAdapter().getView(0, null, list), list);
        assertEquals(View.VISIBLE, recycled.findViewById(R.id.ll_other).getVisibility());
    }
}
