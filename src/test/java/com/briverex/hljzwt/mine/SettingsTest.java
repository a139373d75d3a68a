/*
 * Robolectric tests of the settings screen opened from the mine tab, each run against a fresh
 * ApiServer that is stopped after the test. open() taps tv_set on the mine tab and takes the
 * SetActivity that tap started. The logged-in test plants a file in the cache directory, clears
 * the cache, opens the about screen and then logs out through the confirm dialog. It checks the
 * static login state, the saved token and the login screen that follows. The logged-out test only
 * checks that the log-out button is hidden.
 */
package com.briverex.hljzwt.mine;

import static com.briverex.hljzwt.mine.Screens.click;
import static com.briverex.hljzwt.mine.Screens.confirm;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;

import com.briverex.hljzwt.MainActivity;
import com.briverex.hljzwt.R;
import com.briverex.hljzwt.TestSupport;
import com.briverex.hljzwt.mine.activity.AboutActivity;
import com.briverex.hljzwt.mine.activity.LoginActivity;
import com.briverex.hljzwt.mine.activity.SetActivity;
import com.briverex.hljzwt.util.U;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import apiserver.ApiServer;

/** J36: settings from the tab: clear cache, about, log out. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * Started afresh for each test in setUp, so no test sees data another test changed.
     */
    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
    }

    @After
    public void tearDown() {
        // Closes the screens opened through Screens before the server goes down, so the next test
        // starts with none of them.
        Screens.closeAll();
        TestSupport.stopServer(server);
    }

    /**
     * Goes through the mine tab as a user would, then returns the SetActivity that the tv_set tap
     * started.
     */
    private SetActivity open() {
        MainActivity main = Screens.mineTab();
        Screens.tap(main, R.id.tv_set);
        return Screens.next(main, SetActivity.class);
    }

    @Test
    public void clearsTheCacheShowsAboutAndLogsOut() throws Exception {
        // Logging in first is what makes the log-out button and its dialog reachable later in this
        // test.
        TestSupport.login(server, "zhangsan");
        SetActivity set = open();
        File document = new File(set.getCacheDir(), "办事指南.pdf");
        // createNewFile returns false when the file already exists, so this also proves the clear
        // below removes a file that was really created here.
        assertTrue(document.createNewFile());
        click(set, R.id.relaClearCacheSet);
        assertEquals("清除成功", ShadowToast.getTextOfLatestToast());
        assertTrue(!document.exists());
        click(set, R.id.relaAboutSet);
        // Only the start of the about screen is checked; the later steps keep working on the
        // settings screen.
        Screens.next(set, AboutActivity.class);

        click(set, R.id.bt_blue);
        confirm("确定退出登录?");
        // Log-out has to reset both the static login state and the access_token saved in the
        // userInfo preferences.
        assertEquals(0, U.login_state);
        assertNull(RuntimeEnvironment.getApplication().getSharedPreferences("userInfo", Context.MODE_PRIVATE)
                .getString("access_token", null));
        Screens.next(set, LoginActivity.class);
        // After starting the login screen, the settings screen finishes itself.
        assertTrue(set.isFinishing());
    }

    @Test
    public void loggedOutThereIsNoLogOut() {
        // No login is done in this test, so the log-out button must be GONE.
        assertEquals(View.GONE, open().findViewById(R.id.bt_blue).getVisibility());
    }
}
