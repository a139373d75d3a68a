package com.briverex.hljzwt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.WindowManagerGlobal;
import android.widget.AbsListView;
import android.widget.TextView;

import com.briverex.hljzwt.ui.PullToRefreshLayout;
import com.briverex.hljzwt.util.U;
import com.google.gson.JsonObject;
import com.lzy.okgo.OkGo;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.Callable;

import apiserver.ApiServer;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** Shared by the tests: the API server stand-in on a free port, a signed-in user, waiting for callbacks. */
public final class TestSupport {

    /**
     * Holds OkGo's own client while serveHttps has swapped it out; null otherwise.
     */
    private static OkHttpClient appClient;

    private TestSupport() {
    }

    /** Starts the stand-in and points the app's base URLs at it (at the start of each test). */
    public static ApiServer startServer() throws Exception {
        // U keeps the last loading dialog in a static field: drop the one an earlier test's screen left
        Field dialog = U.class.getDeclaredField("progressDialog");
        dialog.setAccessible(true);
        dialog.set(null, null);
        // Port 0 picks a free port, so separate runs don't clash.
        ApiServer server = ApiServer.start(0);
        ConstantUrl.BASE_URL = server.baseUrl();
        ConstantUrl.BASE_URL_WEB_VIEW = server.baseUrl();
        // Cleared so an area picked in an earlier test doesn't carry over.
        ConstantString.area_id = "";
        return server;
    }

    /**
     * Ends a test: lets the app's calls still under way answer now (posted later, their callbacks would run in the
     * next test's setup), closes the windows still open (a late timer tick touching one would lay it out while the
     * next test sets up), then stops the stand-in.
     */
    public static void stopServer(ApiServer server) {
        waitFor(() -> OkGo.getOkHttpClient().dispatcher().runningCallsCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
        WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
        for (String name : windows.getViewRootNames()) {
            windows.removeView(windows.getRootView(name), true);
        }
        server.stop();
        // Puts back the client serveHttps replaced; appClient is only set while a swap is in
        // place.
        if (appClient != null) swapClient(appClient);
        appClient = null;
    }

    /**
     * Serves the app's https calls (its package downloads) from the stand-in, which speaks no TLS: OkGo's client is
     * swapped, until stopServer, for one that sends them to the stand-in over plain http.
     */
    public static void serveHttps(ApiServer server) {
        HttpUrl local = HttpUrl.get(server.baseUrl());
        appClient = swapClient(OkGo.getOkHttpClient().newBuilder().addInterceptor(chain -> {
            Request request = chain.request();
            if (!request.url().isHttps()) return chain.proceed(request);
            // Only the scheme, host and port change; the path and query are kept.
            return chain.proceed(request.newBuilder()
                    .url(request.url().newBuilder().scheme("http").host(local.host()).port(local.port()).build()).build());
        }).build());
    }

    /** Puts client in as OkGo's and gives the one it replaces. */
    private static OkHttpClient swapClient(OkHttpClient client) {
        try {
            Field field = OkGo.class.getDeclaredField("client");
            field.setAccessible(true);
            OkHttpClient old = (OkHttpClient) field.get(null);
            field.set(null, client);
            return old;
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Signs a seeded user in as LoginActivity leaves it: token, uid, state and the "userInfo" prefs. */
    public static void login(ApiServer server, String userName) {
        JsonObject user = server.store.first("users", "user_name", userName);
        U.uid = user.get("uid").getAsString();
        U.access_token = server.store.issueToken(U.uid);
        U.login_state = 1;
        // commit rather than apply, so the prefs are written before the next activity reads them.
        RuntimeEnvironment.getApplication().getSharedPreferences("userInfo", Context.MODE_PRIVATE).edit()
                .putString("uid", U.uid).putString("access_token", U.access_token).commit();
    }

    /** The activity that from started last, checked to be of that type, created and resumed with its intent. */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // The intent is removed, so a second call gives the activity started after this one.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Drags a pull layout down (refresh), its list scrolled to the top, or up (load more), its list scrolled to the
     * end, and lets go.
     */
    public static void pull(PullToRefreshLayout layout, boolean up) {
        // let a finished pull slide back first
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        for (int i = 0; i < layout.getChildCount(); i++) {
            if (layout.getChildAt(i) instanceof AbsListView) {
                AbsListView list = (AbsListView) layout.getChildAt(i);
                // A pull down needs the list at its top, and a pull up needs it at its end;
                // otherwise the layout won't start the pull.
                list.setSelection(up ? list.getCount() - 1 : 0);
            }
        }
        // Lays out the new selection before the drag begins.
        shadowOf(Looper.getMainLooper()).idle();
        long t = SystemClock.uptimeMillis();
        float y = up ? 600 : 100;
        // Ten moves of 60 px: a pull down drags from y 100 to 700, and a pull up from 600 to 0.
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, y, 0));
        for (int i = 1; i <= 10; i++) {
            y += up ? -60 : 60;
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 100, y, 0));
    }

    /** The pull-down tip ("刷新成功", "刷新失败" ...) or, with up, the pull-up tip. */
    public static String tip(PullToRefreshLayout layout, boolean up) {
        // The layout's first child is the pull-down header and its last child is the pull-up
        // footer.
        return ((TextView) layout.getChildAt(up ? layout.getChildCount() - 1 : 0)).getText().toString();
    }

    /** The page the stand-in serves at url, as a web view would get it. */
    public static String fetch(String url) throws IOException {
        // Uses OkGo's client, so a swap made by serveHttps applies here too.
        try (Response response = OkGo.getOkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            return response.body().string();
        }
    }

    /** Runs the main looper (where okhttp callbacks are posted) until the condition holds, or fails after 10 s. */
    public static void waitFor(Callable<Boolean> condition) {
        long deadline = System.currentTimeMillis() + 10000;
        try {
            while (true) {
                // Idles first, because okhttp threads post their callbacks to the main looper,
                // which only runs here.
                shadowOf(Looper.getMainLooper()).idle();
                if (condition.call()) return;
                if (System.currentTimeMillis() > deadline) fail("timed out waiting");
                // The short sleep gives the network threads time to answer.
                Thread.sleep(5);
            }
        } catch (Exception e) {
            // Exceptions from the condition become test failures. The AssertionError from fail()
            // is not an Exception, so it passes through as is.
            throw new AssertionError(e);
        }
    }
}
