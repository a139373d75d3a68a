/*
 * Checks the profile editor reached from the 我的 tab. It opens prefilled from the stored user,
 * refuses an ID number with a bad check digit before sending any request, and saves changes to the
 * server's users table. It also checks that an expired token shows the login-expired message each
 * time the tab is shown, with no dialog left over, and that a logged-out user is sent to login
 * instead. setUp starts a server and logs in as zhangsan for each test, and tearDown closes all
 * screens before stopping the server.
 */
package com.briverex.hljzwt.mine;

import static com.briverex.hljzwt.TestSupport.waitFor;
import static com.briverex.hljzwt.mine.Screens.click;
import static com.briverex.hljzwt.mine.Screens.confirm;
import static com.briverex.hljzwt.mine.Screens.text;
import static com.briverex.hljzwt.mine.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.Spinner;

import com.briverex.hljzwt.MainActivity;
import com.briverex.hljzwt.R;
import com.briverex.hljzwt.TestSupport;
import com.briverex.hljzwt.mine.activity.LoginActivity;
import com.briverex.hljzwt.mine.activity.ModfiedDataActivity;
import com.briverex.hljzwt.mine.model.AreaModel;
import com.briverex.hljzwt.util.U;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import apiserver.ApiServer;

/** J35: the tab shows the profile; 修改资料 opens it prefilled and saves the changes. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h760dp")
public class ModifyProfileTest {

    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        TestSupport.login(server, "zhangsan");
    }

    @After
    public void tearDown() {
        Screens.closeAll();
        TestSupport.stopServer(server);
    }

    /**
     * Returns null while the spinner has no selection yet, so waitFor can poll it during the
     * cascade load without a cast failing.
     */
    private static String selected(ModfiedDataActivity a, int spinner) {
        Object item = ((Spinner) a.findViewById(spinner)).getSelectedItem();
        return item == null ? null : ((AreaModel) item).getArea_code();
    }

    @Test
    public void editsTheProfileFromTheTab() {
        MainActivity main = Screens.mineTab();
        // The tab shows the name only once the profile has loaded, so the editor is opened after
        // this wait.
        waitFor(() -> "张三".equals(text(main, R.id.tv_name)));
        Screens.tap(main, R.id.tv_modified_data);
        ModfiedDataActivity m = Screens.next(main, ModfiedDataActivity.class);
        // prefilled, the address cascade on the stored 黑龙江省 / 哈尔滨市 / 道里区
        waitFor(() -> "230102".equals(selected(m, R.id.sp_area)));
        // The cascade may still replace the area list after the right code shows; letting it
        // settle keeps the later pick from being undone.
        Screens.quiet((Spinner) m.findViewById(R.id.sp_area));
        assertEquals("zhangsan", text(m, R.id.tv_name));
        assertEquals("13800138000", text(m, R.id.tv_phoneNum));
        assertEquals("张三", text(m, R.id.et_real_name));
        assertEquals("230100", selected(m, R.id.sp_city));
        // Position 1 here matches question_type "1" in the store after saving.
        assertEquals(1, ((Spinner) m.findViewById(R.id.sp_question)).getSelectedItemPosition());

        // an id card with a wrong check digit: the form says so before it sends anything
        type(m, R.id.et_id_num, "230102199001011234");
        click(m, R.id.bt_blue);
        // Read at once with no wait, because the check runs before any request.
        assertEquals("身份证号格式不正确！", ShadowToast.getTextOfLatestToast());

        type(m, R.id.et_id_num, "230102199001011230");
        type(m, R.id.et_addr, "南岗区西大直街2号");
        // Picking area position 1 changes the county to 230103, which the store must hold after
        // saving.
        Screens.pick(m, R.id.sp_area, 1);
        waitFor(() -> "230103".equals(selected(m, R.id.sp_area)));
        click(m, R.id.bt_blue);
        // Presses OK on the success dialog before the store is read.
        confirm("修改成功！");

        JsonObject u = server.store.first("users", "user_name", "zhangsan");
        assertEquals("南岗区西大直街2号", u.get("address").getAsString());
        assertEquals("230103", u.get("county").getAsString());
        assertEquals("230102199001011230", u.get("id_card").getAsString());
        assertEquals("1", u.get("question_type").getAsString());
        // The form keeps the new address after saving.
        assertEquals("南岗区西大直街2号", text(m, R.id.et_addr));
    }

    @Test
    public void anExpiredTokenLeavesTheTabUsable() {
        // Set before the activity is built, so the tab's first profile load uses the expired
        // token.
        U.access_token = "expired";
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        c.get().mVP.setCurrentItem(3);
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("登录已过期"));
        // back on the tab from another screen: it asks again, alone this time
        ShadowToast.reset();
        // Pause then resume stands for coming back from another screen; the toast was reset so the
        // wait sees a new message.
        c.pause().resume();
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("登录已过期"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void loggedOutItAsksToLogInInstead() {
        // With login_state 0 the test expects LoginActivity to start instead of the editor.
        U.login_state = 0;
        MainActivity main = Screens.mineTab();
        Screens.tap(main, R.id.tv_modified_data);
        Screens.next(main, LoginActivity.class);
    }
}
