/*
 * Shows short toasts through the application instance from MyApplication, so callers need no
 * Context of their own.
 */
package com.briverex.hljzwt.util;

import android.widget.Toast;

import com.briverex.hljzwt.MyApplication;

/**
 * 用应用Context弹出提示
 */
public class ToastUtil {

    public static void showToast(String text) {
        Toast.makeText(MyApplication.getInstance(), text, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(int textId) {
        Toast.makeText(MyApplication.getInstance(), textId, Toast.LENGTH_SHORT).show();
    }
}
