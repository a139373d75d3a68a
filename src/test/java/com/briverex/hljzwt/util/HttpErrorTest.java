/*
 * Checks, on Robolectric, that a failed profile load through U.getPersonalInfo ends in a toast and
 * never calls back with a profile. One case sends a token the running API server refuses, and the
 * other calls after the server is stopped. setUp starts a fresh server for each test and tearDown
 * stops it again.
 */
package com.briverex.hljzwt.util;

import static com.briverex.hljzwt.TestSupport.waitFor;
import static org.junit.Assert.assertNull;

import com.briverex.hljzwt.TestSupport;
import com.briverex.hljzwt.mine.model.PersonalInfoModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import apiserver.ApiServer;

/** The error paths of every JSON call (JsonCallback), through the profile load the complaint screens use. */
@RunWith(RobolectricTestRunner.class)
public class HttpErrorTest {

    private ApiServer server;
    private PersonalInfoModel loaded;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        U.login_state = 1;
    }

    @After
    public void tearDown() {
        TestSupport.stopServer(server);
    }

    @Test
    public void aRefusedCallShowsTheServersMessage() {
        // A token the server does not know, so the toast must show the server's own message after
        // a fixed prefix.
        U.access_token = "expired";
        U.getPersonalInfo(RuntimeEnvironment.getApplication(), info -> loaded = info);
        waitFor(() -> "服务器错误：登录已过期，请重新登录".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(loaded);
    }

    @Test
    public void anUnreachableServerSaysSo() {
        // The server is stopped first so the request cannot connect; the toast is then the
        // client's own text, with no server message.
        server.stop();
        TestSupport.login(server, "zhangsan");
        U.getPersonalInfo(RuntimeEnvironment.getApplication(), info -> loaded = info);
        waitFor(() -> "连接服务器失败".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(loaded);
    }
}
