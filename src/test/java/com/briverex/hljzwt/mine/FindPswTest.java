/*
 * recover() goes from the 我的 tab's 登录 to 忘记密码, enters an account, waits for FindPswActivity to
 * finish and returns FindPswNextActivity, whose pager offers the ways of recovery for that
 * account. wangwu gets one page, by phone. zhangsan also gets a 密保找回 page, served by
 * FindPswQuestionFragment, where a wrong answer shows a toast and the right one moves on. Both
 * paths end in SetNewPswActivity, a confirmation dialog and a stored hash equal to the lowercase
 * MD5 of the new password.
 */
package com.briverex.hljzwt.mine;

import static com.briverex.hljzwt.TestSupport.waitFor;
import static com.briverex.hljzwt.mine.Screens.click;
import static com.briverex.hljzwt.mine.Screens.confirm;
import static com.briverex.hljzwt.mine.Screens.type;
import static org.junit.Assert.assertEquals;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;

import com.briverex.hljzwt.MainActivity;
import com.briverex.hljzwt.R;
import com.briverex.hljzwt.TestSupport;
import com.briverex.hljzwt.mine.activity.FindPswActivity;
import com.briverex.hljzwt.mine.activity.FindPswNextActivity;
import com.briverex.hljzwt.mine.activity.LoginActivity;
import com.briverex.hljzwt.mine.activity.SetNewPswActivity;
import com.briverex.hljzwt.mine.fragment.FindPswQuestionFragment;
import com.briverex.hljzwt.util.MD5;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import apiserver.ApiServer;

/** J32: find the password by phone or by security question, then set a new one. */
@RunWith(RobolectricTestRunner.class)
public class FindPswTest {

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

    /** From the tab's 登录 to 忘记密码, the account entered; returns the recovery screen. */
    private FindPswNextActivity recover(String account) {
        MainActivity main = Screens.mineTab();
        Screens.tap(main, R.id.tv_login);
        LoginActivity login = Screens.next(main, LoginActivity.class);
        click(login, R.id.tv_find_psw);
        FindPswActivity find = Screens.next(login, FindPswActivity.class);
        type(find, R.id.et_id, account);
        click(find, R.id.bt_blue);
        waitFor(find::isFinishing);
        return Screens.next(find, FindPswNextActivity.class);
    }

    private String password(String userName) {
        return server.store.first("users", "user_name", userName).get("password").getAsString();
    }

    @Test
    public void byPhoneThenANewPasswordOfSixteenCharacters() {
        FindPswNextActivity next = recover("wangwu");
        // A single page means only phone recovery is offered for wangwu.
        assertEquals(1, next.mVP.getAdapter().getCount());
        type(next, R.id.et_phone, "13700137000");
        // Snapshots the live threads so that a thread named Timer started by the code request can
        // be told apart; get() fails the test if none started.
        java.util.Set<Thread> before = Thread.getAllStackTraces().keySet();
        Screens.sendCode(next, R.id.btn_get_code, server, "13700137000");
        Thread timer = Thread.getAllStackTraces().keySet().stream()
                .filter(t -> !before.contains(t) && t.getName().startsWith("Timer")).findFirst().get();
        type(next, R.id.et_code, server.store.smsCodes.get("13700137000"));
        click(next, R.id.bt_blue);
        // The recovery screen finishes once the code is accepted, and it starts SetNewPswActivity.
        waitFor(next::isFinishing);

        SetNewPswActivity set = Screens.next(next, SetNewPswActivity.class);
        // A 16-character password, which the stored hash must then match.
        type(set, R.id.et_new_psw, "abcdefgh12345678");
        click(set, R.id.bt_blue);
        confirm("密码找回成功，请牢记新密码，并用新密码重新登录");
        assertEquals(MD5.MD5("abcdefgh12345678").toLowerCase(), password("wangwu"));
        Screens.next(set, LoginActivity.class);
        // the recovery screen ended during the countdown: its timer thread ends with it
        Screens.closeAll();
        // The Timer thread found above must end once the screens are closed.
        waitFor(() -> !timer.isAlive());
    }

    @Test
    public void byQuestionAfterAWrongAnswer() {
        FindPswNextActivity next = recover("zhangsan");
        assertEquals("密保找回", next.mVP.getAdapter().getPageTitle(1));
        next.mVP.setCurrentItem(1);
        // Polls because the question fragment is created only after the page change and fills its
        // question asynchronously, so question() may still return null.
        waitFor(() -> question(next) != null && "我的出生地?".equals(
                ((EditText) question(next).findViewById(R.id.et_question)).getText().toString()));
        View page = question(next);
        ((EditText) page.findViewById(R.id.et_answer)).setText("北京");
        page.findViewById(R.id.bt_blue).performClick();
        // 北京 is rejected as a wrong answer; the same page is then reused for the right one.
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("密保答案错误"));

        ((EditText) page.findViewById(R.id.et_answer)).setText("哈尔滨");
        page.findViewById(R.id.bt_blue).performClick();
        // The correct answer starts SetNewPswActivity, but the recovery screen is not required to
        // finish first, so this waits on the start instead.
        waitFor(() -> org.robolectric.Shadows.shadowOf(next).peekNextStartedActivity() != null);
        SetNewPswActivity set = Screens.next(next, SetNewPswActivity.class);
        type(set, R.id.et_new_psw, "newpass1");
        click(set, R.id.bt_blue);
        confirm("密码找回成功，请牢记新密码，并用新密码重新登录");
        assertEquals(MD5.MD5("newpass1").toLowerCase(), password("zhangsan"));
    }

    /**
     * Returns the view of the first FindPswQuestionFragment in the activity's fragment manager, or
     * null while none exists.
     */
    private static View question(FindPswNextActivity next) {
        for (Fragment f : next.getSupportFragmentManager().getFragments()) {
            if (f instanceof FindPswQuestionFragment) return f.getView();
        }
        return null;
    }
}
