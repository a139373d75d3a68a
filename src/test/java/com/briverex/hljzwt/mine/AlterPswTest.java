/*
 * Reaches AlterPswActivity through the Screens helpers from the 我的 tab and submits an old password
 * plus 654321 twice. After success the stored password for zhangsan in server.store must be the
 * lowercase MD5 of 654321, LoginActivity must open and the screen must finish. A wrong old
 * password, and then an unknown token, each show a toast and leave the stored hash of 123456
 * unchanged. When logged out, the row shows a toast and opens LoginActivity without opening the
 * screen.
 */
package com.briverex.hljzwt.mine;

import static com.briverex.hljzwt.TestSupport.waitFor;
import static com.briverex.hljzwt.mine.Screens.click;
import static com.briverex.hljzwt.mine.Screens.confirm;
import static com.briverex.hljzwt.mine.Screens.type;
import static org.junit.Assert.assertEquals;

import com.briverex.hljzwt.MainActivity;
import com.briverex.hljzwt.R;
import com.briverex.hljzwt.TestSupport;
import com.briverex.hljzwt.mine.activity.AlterPswActivity;
import com.briverex.hljzwt.mine.activity.LoginActivity;
import com.briverex.hljzwt.util.MD5;
import com.briverex.hljzwt.util.U;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import apiserver.ApiServer;

/** J33: change the password from the 我的 tab's 更改密码 row. */
@RunWith(RobolectricTestRunner.class)
public class AlterPswTest {

    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
    }

    @After
    public void tearDown() {
        // Closes the screens opened through Screens before the server stops, so one test's
        // activities do not carry into the next.
        Screens.closeAll();
        TestSupport.stopServer(server);
    }

    private AlterPswActivity open() {
        MainActivity main = Screens.mineTab();
        Screens.menu(main, "更改密码");
        // Screens.next takes the activity started from main and requires it to be
        // AlterPswActivity.
        return Screens.next(main, AlterPswActivity.class);
    }

    private void fill(AlterPswActivity a, String old) {
        type(a, R.id.et_old_psw, old);
        type(a, R.id.et_new_psw, "654321");
        type(a, R.id.et_new_psw2, "654321");
        click(a, R.id.bt_blue);
    }

    private String password() {
        // Reads the password column of zhangsan's users record, which the tests compare with a
        // lowercase MD5 hex string.
        return server.store.first("users", "user_name", "zhangsan").get("password").getAsString();
    }

    @Test
    public void changesThePasswordAndAsksToLogInAgain() {
        TestSupport.login(server, "zhangsan");
        AlterPswActivity a = open();
        fill(a, "123456");
        confirm("修改成功！");
        assertEquals(MD5.MD5("654321").toLowerCase(), password());
        Screens.next(a, LoginActivity.class);
        waitFor(a::isFinishing);
    }

    @Test
    public void aWrongOldPasswordOrAnExpiredTokenChangesNothing() {
        TestSupport.login(server, "zhangsan");
        AlterPswActivity a = open();
        // 000000 is not zhangsan's password, whose hash the tests take to be that of 123456.
        fill(a, "000000");
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("原密码错误"));

        // Replaces the token with one the server never issued, so the next submit is rejected for
        // the login rather than for the old password.
        U.access_token = "expired";
        fill(a, "123456");
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("登录已过期"));
        // Still the hash of 123456, so neither failed attempt changed the stored password.
        assertEquals(MD5.MD5("123456").toLowerCase(), password());
    }

    @Test
    public void loggedOutTheRowAsksToLogIn() {
        MainActivity main = Screens.mineTab();
        Screens.menu(main, "更改密码");
        // The toast is checked right after the tap, without waiting for any request.
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        Screens.next(main, LoginActivity.class);
    }
}
