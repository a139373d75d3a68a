/*
 * login() builds LoginActivity, switches it to phone mode if asked, fills the shared name and
 * password fields and submits. assertLoggedIn waits for the screen to finish and checks several
 * things: the session fields, that server.store.tokens maps the issued token back to uid 10001,
 * that the same token is saved in the userInfo preferences, and that the result is RESULT_OK. The
 * tests cover a phone login whose later profile load fails, a wrong password that keeps the screen
 * open, and a login started from MainActivity's page 3 whose profile shows after the tab resumes.
 */
package com.briverex.hljzwt.mine;

import static com.briverex.hljzwt.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.briverex.hljzwt.MainActivity;
import com.briverex.hljzwt.R;
import com.briverex.hljzwt.TestSupport;
import com.briverex.hljzwt.mine.activity.LoginActivity;
import com.briverex.hljzwt.util.U;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import apiserver.ApiServer;

/** J30: login by user name or phone against the API server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
    }

    @After
    public void tearDown() {
        Screens.closeAll();
        TestSupport.stopServer(server);
    }

    private LoginActivity login(boolean byPhone, String account, String password) {
        LoginActivity activity = Robolectric.setupActivity(LoginActivity.class);
        // Phone mode is chosen before typing, and the account still goes into et_username in
        // either mode.
        if (byPhone) activity.findViewById(R.id.tv_phone_login).performClick();
        ((EditText) activity.findViewById(R.id.et_username)).setText(account);
        ((EditText) activity.findViewById(R.id.et_password)).setText(password);
        activity.findViewById(R.id.bt_blue).performClick();
        return activity;
    }

    private void assertLoggedIn(LoginActivity activity) {
        waitFor(activity::isFinishing);
        assertEquals(1, U.login_state);
        assertEquals("10001", U.uid);
        // The token issued by the server must map back to the same uid.
        assertEquals("10001", server.store.tokens.get(U.access_token));
        // The token saved in userInfo must equal the one held in memory.
        assertEquals(U.access_token, RuntimeEnvironment.getApplication()
                .getSharedPreferences("userInfo", Context.MODE_PRIVATE).getString("access_token", null));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void logsInByPhone() {
        // the profile load after the login fails: the loading dialog closes and the screen ends all the same
        server.failNext("/v2/personal/my_profile");
        assertLoggedIn(login(true, "13800138000", "123456"));
        // The loading dialog is closed even though the profile request failed.
        assertTrue(!org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void wrongPasswordShowsTheServersMessageAndStaysLoggedOut() {
        LoginActivity activity = login(false, "zhangsan", "wrong");
        // The toast text is the server's error message.
        waitFor(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, U.login_state);
        assertTrue(!activity.isFinishing());
    }

    @Test
    public void fromTheTabBackToTheProfile() {
        ActivityController<MainActivity> tab = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = tab.get();
        // Page 3 shows the not-logged-in layout until a login succeeds.
        main.mVP.setCurrentItem(3);
        assertEquals(View.VISIBLE, main.findViewById(R.id.rl_not_logged).getVisibility());
        Screens.tap(main, R.id.tv_login);
        LoginActivity activity = Screens.next(main, LoginActivity.class);
        ((EditText) activity.findViewById(R.id.et_username)).setText("zhangsan");
        ((EditText) activity.findViewById(R.id.et_password)).setText("123456");
        activity.findViewById(R.id.bt_blue).performClick();
        assertLoggedIn(activity);

        // Pausing and resuming the tab lets it reload the profile; the name 张三 then arrives
        // asynchronously, so it is polled for.
        tab.pause().resume();
        waitFor(() -> "张三".equals(((TextView) main.findViewById(R.id.tv_name)).getText().toString()));
        assertEquals(View.GONE, main.findViewById(R.id.rl_not_logged).getVisibility());
        // The logged-in layout replaces the not-logged-in one.
        assertEquals(View.VISIBLE, main.findViewById(R.id.rl_logged_in).getVisibility());
    }
}
