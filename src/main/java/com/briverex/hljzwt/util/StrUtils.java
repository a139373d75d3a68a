/*
 * String helpers: reading an EditText's trimmed text, so a field holding only spaces counts as
 * empty; a containment check that tolerates null; format checks that delegate to RegularUtil; and
 * a short toast from a string resource.
 */
package com.briverex.hljzwt.util;

import android.content.Context;
import android.widget.EditText;
import android.widget.Toast;

/**
 * 字符串工具
 */
public class StrUtils {

    /** 输入框内容（去掉首尾空格） */
    public static String getEdtTxtContent(EditText editText) {
        return editText.getText().toString().trim();
    }

    public static boolean isEdtTxtEmpty(EditText editText) {
        return getEdtTxtContent(editText).isEmpty();
    }

    public static boolean isChinese(String str) {
        return RegularUtil.isChinese(str);
    }

    public static boolean isEmail(String str) {
        return RegularUtil.isEmailCorrect(str);
    }

    public static boolean isStr1ContainStr2(String str1, String str2) {
        // Either string being null gives false rather than throwing.
        return str1 != null && str2 != null && str1.contains(str2);
    }

    public static void showToast(Context context, int textId) {
        Toast.makeText(context, textId, Toast.LENGTH_SHORT).show();
    }
}
