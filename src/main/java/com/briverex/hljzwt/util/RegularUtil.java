/*
 * Whole-string format checks built on String.matches, each giving false for null.
 */
package com.briverex.hljzwt.util;

import android.widget.EditText;

/**
 * 格式校验
 */
public class RegularUtil {

    public static boolean isChinese(String str) {
        return str != null && str.matches("[\\u4e00-\\u9fa5]+");
    }

    public static boolean isEmailCorrect(String str) {
        return str != null && str.matches("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+");
    }

    public static boolean isNumeric(String str) {
        return str != null && str.matches("\\d+");
    }

    /** 用户名：中文字、英文字母、数字和下划线（长度由调用处检查） */
    public static boolean isUserNameCorrect(String str) {
        return str != null && str.matches("[\\u4e00-\\u9fa5a-zA-Z0-9_]+");
    }

    /** 18位身份证号：格式与校验位 */
    public static boolean isValidate18Idcard(String idcard) {
        if (idcard == null || !idcard.matches("\\d{17}[0-9Xx]")) {
            return false;
        }
        // The weighted sum of the first 17 digits modulo 11 picks the expected last char from
        // checks. For example, a remainder of 2 expects X, and a lowercase x is accepted through
        // toUpperCase.
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        String checks = "10X98765432";
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (idcard.charAt(i) - '0') * weights[i];
        }
        return Character.toUpperCase(idcard.charAt(17)) == checks.charAt(sum % 11);
    }

    public static boolean isWebUrl(String str) {
        return str != null && str.matches("(?i)https?://\\S+");
    }

    /** 11位手机号 */
    public static boolean isPhoneNumCorrect(String str) {
        // A 1, then a digit from 3 to 9, then nine more digits: 11 digits in all.
        return str != null && str.matches("1[3-9]\\d{9}");
    }

    public static boolean isPhoneNumCorrect(EditText editText) {
        return isPhoneNumCorrect(StrUtils.getEdtTxtContent(editText));
    }
}
