/*
 * Registers new users through the form opened from the 我的 tab and reads the result back from the
 * server's store. openAndFill() opens the form, waits for the address cascade, picks a city and a
 * county, fills the personal fields and requests an SMS code. Each test then types the code the
 * store recorded for the phone, or a different one, and submits. setUp does not log in, so only a
 * successful registration logs the user in.
 */
package com.briverex.hljzwt.mine;

import static com.briverex.hljzwt.TestSupport.waitFor;
import static com.briverex.hljzwt.mine.Screens.click;
import static com.briverex.hljzwt.mine.Screens.confirm;
import static com.briverex.hljzwt.mine.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.widget.Spinner;

import com.briverex.hljzwt.MainActivity;
import com.briverex.hljzwt.R;
import com.briverex.hljzwt.TestSupport;
import com.briverex.hljzwt.mine.activity.RegisterActivity;
import com.briverex.hljzwt.util.MD5;
import com.briverex.hljzwt.util.U;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import apiserver.ApiServer;

/** J31: register from the 我的 tab, personal or company, with the SMS code the stand-in issued. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h760dp")
public class RegisterTest {

    /**
     * Every test registers with this phone, and the SMS code is looked up under it.
     */
    private static final String PHONE = "13600136000";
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

    /** The register form opened from the tab, its address cascade loaded, filled in for a personal user. */
    private RegisterActivity openAndFill(String userName) {
        MainActivity main = Screens.mineTab();
        Screens.tap(main, R.id.tv_register);
        RegisterActivity r = Screens.next(main, RegisterActivity.class);
        final Spinner area = (Spinner) r.findViewById(R.id.sp_area);
        // The area spinner fills only after the cascade's first load.
        waitFor(() -> area.getCount() > 0);
        Screens.quiet(area);
        // 黑龙江省 / 齐齐哈尔市 / 建华区
        Screens.pick(r, R.id.sp_city, 1);
        // Choosing city 1 reloads the area list; checking that entry 1 is 230203 tells the new
        // list from the old one.
        waitFor(() -> area.getCount() > 0 && "230203".equals(code(area, 1)));
        // Settled again before picking, so a late list does not overwrite the pick.
        Screens.quiet(area);
        Screens.pick(r, R.id.sp_area, 1);
        type(r, R.id.et_user_name, userName);
        type(r, R.id.et_psw_1, "abc12345");
        type(r, R.id.et_psw_2, "abc12345");
        type(r, R.id.et_real_name, "赵六");
        type(r, R.id.et_id_num, "230202198505052344");
        type(r, R.id.et_phone_num, PHONE);
        type(r, R.id.et_addr, "建华区中华路1号");
        // Returns only once the code is in the store and the success toast was shown, so tests can
        // read the code at once.
        Screens.sendCode(r, R.id.btn_sen_code, server, PHONE);
        return r;
    }

    private static String code(Spinner s, int position) {
        // Each adapter item is an AreaModel, and its area code identifies the entry whatever text
        // it shows.
        return ((com.briverex.hljzwt.mine.model.AreaModel) s.getAdapter().getItem(position)).getArea_code();
    }

    @Test
    public void registersAPersonalUserAndLogsIn() {
        RegisterActivity r = openAndFill("赵六_zhao");
        type(r, R.id.et_validate_code, server.store.smsCodes.get(PHONE));
        click(r, R.id.bt_blue);
        confirm("注册成功！");

        JsonObject u = server.store.first("users", "user_name", "赵六_zhao");
        // The store holds the lowercase MD5 of the typed password, not the password itself.
        assertEquals(MD5.MD5("abc12345").toLowerCase(), u.get("password").getAsString());
        assertEquals(PHONE, u.get("phone").getAsString());
        // Province, city and county are joined to check the whole cascade in one assertion.
        assertEquals("230000/230200/230203", u.get("province").getAsString() + "/" + u.get("city").getAsString()
                + "/" + u.get("county").getAsString());
        // A personal registration is stored with flag 1; the company test below expects 2.
        assertEquals("1", u.get("flag").getAsString());
        assertEquals(1, U.login_state);
        // The token the client now holds maps to the new user's uid on the server.
        assertEquals(u.get("uid").getAsString(), server.store.tokens.get(U.access_token));
        // The form finishes itself after the dialog is confirmed.
        waitFor(r::isFinishing);
    }

    @Test
    public void registersACompanyWithItsLicenceFields() {
        RegisterActivity r = openAndFill("qiye01");
        click(r, R.id.radioButton3);
        assertEquals(View.VISIBLE, r.findViewById(R.id.ll_company).getVisibility());
        click(r, R.id.radioButton5);
        Screens.pick(r, R.id.sp_get_paper, 1);
        // The company name row appears only after the licence spinner is set.
        waitFor(() -> r.findViewById(R.id.ll_company_name).getVisibility() == View.VISIBLE);
        type(r, R.id.et_company_name, "齐齐哈尔某某公司");
        type(r, R.id.et_company_id_num, "MA1234567");
        type(r, R.id.et_legal_person, "赵六");
        type(r, R.id.et_legal_person_id, "230202198505052344");
        type(r, R.id.et_validate_code, server.store.smsCodes.get(PHONE));
        click(r, R.id.bt_blue);
        confirm("注册成功！");

        JsonObject u = server.store.first("users", "user_name", "qiye01");
        assertEquals("2", u.get("flag").getAsString());
        assertEquals("2", u.get("radion_flag").getAsString());
        assertEquals("1", u.get("business_flag").getAsString());
        assertEquals("齐齐哈尔某某公司", u.get("business_name").getAsString());
    }

    @Test
    public void aTakenUserNameOrAWrongCodeIsRefused() {
        // zhangsan already exists, so the first submit is refused even with a valid code.
        RegisterActivity r = openAndFill("zhangsan");
        type(r, R.id.et_validate_code, server.store.smsCodes.get(PHONE));
        click(r, R.id.bt_blue);
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("用户名已存在"));

        type(r, R.id.et_user_name, "zhaoliu");
        // The typed code always differs from the issued one: 111111 if the issued code is 000000,
        // otherwise 000000.
        type(r, R.id.et_validate_code, "000000".equals(server.store.smsCodes.get(PHONE)) ? "111111" : "000000");
        click(r, R.id.bt_blue);
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("验证码错误"));
        // Neither refusal created the user or logged anyone in.
        assertNull(server.store.first("users", "user_name", "zhaoliu"));
        assertEquals(0, U.login_state);
    }
}
