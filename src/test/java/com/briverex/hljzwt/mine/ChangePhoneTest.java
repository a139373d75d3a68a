/*
 * Logs zhangsan in during setUp. oldPhoneVerified() then goes 更改手机, enters OLD, requests a code,
 * reads it from server.store.smsCodes and submits, returning UnBindPhoneNextStepActivity. Both
 * tests then send a code to NEW. Submitting the real code binds NEW and finishes the screen;
 * submitting any other code shows 验证码错误 and leaves OLD stored.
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
import com.briverex.hljzwt.mine.activity.UnBindPhoneActivity;
import com.briverex.hljzwt.mine.activity.UnBindPhoneNextStepActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import apiserver.ApiServer;

/** J34: change the bound phone in two steps (old phone's code, then the new phone's code). */
@RunWith(RobolectricTestRunner.class)
public class ChangePhoneTest {

    /**
     * Must equal zhangsan's stored phone, since the failure test expects phone() to still return
     * it.
     */
    private static final String OLD = "13800138000";
    private static final String NEW = "13512345678";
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

    private UnBindPhoneNextStepActivity oldPhoneVerified() {
        MainActivity main = Screens.mineTab();
        Screens.menu(main, "更改手机");
        UnBindPhoneActivity un = Screens.next(main, UnBindPhoneActivity.class);
        type(un, R.id.et_old_phone, OLD);
        Screens.sendCode(un, R.id.btn_sen_code, server, OLD);
        // Uses the code the server recorded as sent to OLD.
        type(un, R.id.et_code, server.store.smsCodes.get(OLD));
        click(un, R.id.bt_blue);
        // Verification is asynchronous, so this waits until the next screen has been started
        // before Screens.next takes it.
        waitFor(() -> org.robolectric.Shadows.shadowOf(un).peekNextStartedActivity() != null);
        return Screens.next(un, UnBindPhoneNextStepActivity.class);
    }

    private String phone() {
        return server.store.first("users", "user_name", "zhangsan").get("phone").getAsString();
    }

    @Test
    public void bindsTheNewPhone() {
        UnBindPhoneNextStepActivity next = oldPhoneVerified();
        type(next, R.id.et_new_phone, NEW);
        Screens.sendCode(next, R.id.btn_sen_code, server, NEW);
        type(next, R.id.et_code, server.store.smsCodes.get(NEW));
        click(next, R.id.bt_blue);
        confirm("绑定成功！");
        assertEquals(NEW, phone());
        waitFor(next::isFinishing);
    }

    @Test
    public void aWrongCodeKeepsTheOldPhone() {
        UnBindPhoneNextStepActivity next = oldPhoneVerified();
        type(next, R.id.et_new_phone, NEW);
        Screens.sendCode(next, R.id.btn_sen_code, server, NEW);
        // Chooses a code that can never be the real one: 000000, or 111111 when the real code
        // happens to be 000000.
        type(next, R.id.et_code, "000000".equals(server.store.smsCodes.get(NEW)) ? "111111" : "000000");
        click(next, R.id.bt_blue);
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("验证码错误"));
        // The rejected code leaves the stored phone at OLD.
        assertEquals(OLD, phone());
    }
}
