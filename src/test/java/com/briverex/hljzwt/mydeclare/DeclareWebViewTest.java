/*
 * Robolectric tests of the web screen that shows a matter's guide or its online form, opened from
 * row 0 of the item list of group g01 while logged in. open() builds the item list from a model
 * that carries only group_id, waits for its three rows and taps a row button. It then starts
 * DeclareWebViewActivity with the intent that tap produced. url() reads the address the WebView
 * last loaded, and navigate() hands a later address straight to the screen's WebViewClient. The
 * guide tests toggle the favourite and handle an expired login; the form test covers save, reload,
 * submit and expiry.
 */
package com.briverex.hljzwt.mydeclare;

import static com.briverex.hljzwt.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.app.AlertDialog;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ListView;

import com.briverex.hljzwt.R;
import com.briverex.hljzwt.TestSupport;
import com.briverex.hljzwt.homepage.activity.DeclareWebViewActivity;
import com.briverex.hljzwt.homepage.activity.ThirdListActivity;
import com.briverex.hljzwt.mine.activity.LoginActivity;
import com.briverex.hljzwt.mydeclare.activity.UploadFilesActivity;
import com.briverex.hljzwt.service.model.ChooseConsluteThingsModel;
import com.briverex.hljzwt.util.U;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import apiserver.ApiServer;

/**
 * J24 and J25: the guide and the online declaration of a matter, opened from its item list. The web forms are the
 * server's own pages; their navigations are handed to the screen's WebViewClient as the pages make them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h760dp")
public class DeclareWebViewTest {

    /**
     * A fresh server per test; it is also queried directly to check favourites and to clear
     * tokens.
     */
    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        // Every test runs logged in, so the form URL carries the token and the heart can reach the
        // server.
        TestSupport.login(server, "zhangsan");
    }

    @After
    public void tearDown() {
        TestSupport.stopServer(server);
    }

    /** The item list of group g01 (姓名变更登记 first), a row button tapped, the screen it opens. */
    private DeclareWebViewActivity open(int buttonId) {
        // Gson fills only group_id; the item list loads the rest of its data from the server.
        Intent intent = new Intent().putExtra("data",
                new Gson().fromJson("{\"group_id\":\"g01\"}", ChooseConsluteThingsModel.Items.class));
        ThirdListActivity items = Robolectric.buildActivity(ThirdListActivity.class, intent).setup().get();
        ListView list = (ListView) items.findViewById(R.id.listView);
        // The rows arrive asynchronously, so the test waits for all three rows before it taps one.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        // Building row 0 with a null convertView gives a fresh row view whose button click runs
        // the adapter's own listener.
        list.getAdapter().getView(0, null, list).findViewById(buttonId).performClick();
        // Passing the started intent on keeps the extras the list put in it, so the web screen
        // loads the matter that was tapped.
        Intent next = shadowOf(items).getNextStartedActivity();
        return Robolectric.buildActivity(DeclareWebViewActivity.class, next).setup().get();
    }

    private static String url(Activity web) {
        return shadowOf((WebView) web.findViewById(R.id.webiew)).getLastLoadedUrl();
    }

    /**
     * The assert requires shouldOverrideUrlLoading to return true, meaning the screen handles the
     * address itself instead of letting the WebView load it.
     */
    private static void navigate(Activity web, String url) {
        WebView view = (WebView) web.findViewById(R.id.webiew);
        WebViewClient client = shadowOf(view).getWebViewClient();
        assertTrue(client.shouldOverrideUrlLoading(view, url));
    }

    /**
     * True while the server store holds a favourites entry for flow key hk_xm, the key the guide
     * URL carries.
     */
    private boolean favourite() {
        return server.store.first("favorites", "processKey", "hk_xm") != null;
    }

    @Test
    public void guideShowsTheHeartThatTogglesTheFavourite() throws Exception {
        DeclareWebViewActivity guide = open(R.id.btn_zn);
        assertEquals(server.baseUrl() + "/basicform/formoneoff.html?flowkey=hk_xm&mpt=mpt", url(guide));
        // Fetching the loaded URL checks that the server really serves the guide page for this
        // matter.
        String page = TestSupport.fetch(url(guide));
        assertTrue(page, page.contains("<h3>姓名变更登记 办事指南</h3>") && page.contains("实施部门：哈尔滨市公安局")
                && page.contains("可在线申办"));
        View heart = guide.findViewById(R.id.head_right_iv);
        assertEquals(View.VISIBLE, heart.getVisibility());

        // The first tap adds the favourite and the second removes it, each confirmed by its toast
        // and by the store.
        heart.performClick();
        waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(favourite());
        heart.performClick();
        waitFor(() -> "取消收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(!favourite());
    }

    @Test
    public void expiredLoginOnTheHeartGoesToLogin() {
        DeclareWebViewActivity guide = open(R.id.btn_zn);
        // Clearing every server token makes the next request with the saved token fail, as an
        // expired login would.
        server.store.tokens.clear();
        guide.findViewById(R.id.head_right_iv).performClick();
        waitFor(() -> U.login_state == 0);
        // The login screen is read from the application, where the screen's start is recorded in
        // this case.
        Intent login = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(guide.isFinishing());
        // The rejected request must not have stored a favourite.
        assertTrue(!favourite());
    }

    @Test
    public void formNavigations() throws Exception {
        DeclareWebViewActivity form = open(R.id.btn_apply);
        // The form URL carries the flow key, the current access token and isphone=true.
        assertEquals(server.baseUrl() + "/basicform/phonebasic_declaration.html?flowkey=hk_xm&mpt=mpt&access_token="
                + U.access_token + "&isphone=true", url(form));
        String page = TestSupport.fetch(url(form));
        assertTrue(page, page.contains("<h3>姓名变更登记 在线申办</h3>") && page.contains("新的申报"));

        // saved: the page goes to its success jump with msg=true
        navigate(form, server.baseUrl() + "/basicform/successjump.html?from=errorjump.html&msg=true");
        AlertDialog saved = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(saved.isShowing());
        assertEquals("保存成功", shadowOf(saved).getMessage().toString());

        // an error jump without the declaration reloads the form
        navigate(form, server.baseUrl() + "/basicform/errorjump.html?msg=false");
        assertEquals("事项信息获取中，请重试。", ShadowToast.getTextOfLatestToast());
        // After the error jump without a declaration, the screen shows the toast and stays open.
        assertTrue(!form.isFinishing());

        // submitted: the error jump carries the new declaration, whose attachments come next
        navigate(form, server.baseUrl() + "/basicform/errorjump.html?flowinsid=ins004");
        Intent next = shadowOf(form).getNextStartedActivity();
        assertEquals(UploadFilesActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("ins004", next.getStringExtra("insId"));
        assertTrue(form.isFinishing());

        // the login ran out while filling the form
        DeclareWebViewActivity again = open(R.id.btn_apply);
        // The form address with code=1 stands for a login that ran out while the form was being
        // filled.
        navigate(again, server.baseUrl() + "/basicform/phonebasic_declaration.html?code=1");
        assertEquals("登录过期，请重新登录", ShadowToast.getTextOfLatestToast());
        assertEquals(0, U.login_state);
        // As with log-out, the saved token is removed along with the reset login state.
        assertNull(RuntimeEnvironment.getApplication().getSharedPreferences("userInfo", Context.MODE_PRIVATE)
                .getString("access_token", null));
        assertEquals(LoginActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        assertTrue(again.isFinishing());
    }
}
