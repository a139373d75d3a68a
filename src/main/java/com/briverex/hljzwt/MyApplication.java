/*
 * Keeps a static handle to the application object and, at start-up, restores the saved login state
 * from the "userInfo" preferences into U's static fields.
 */
package com.briverex.hljzwt;

import android.app.Application;
import android.content.SharedPreferences;

import com.briverex.hljzwt.util.U;

/**
 * 应用入口：提供全局Context，并从"userInfo"中恢复登录状态
 */
public class MyApplication extends Application {

    private static MyApplication instance;

    public static MyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // getInstance() returns null until this line has run.
        instance = this;
        SharedPreferences sp = getSharedPreferences("userInfo", MODE_PRIVATE);
        U.uid = sp.getString("uid", null);
        U.access_token = sp.getString("access_token", null);
        // A missing or empty token means logged out (0), and any other token means logged in (1).
        U.login_state = U.access_token == null || U.access_token.equals("") ? 0 : 1;
    }
}
