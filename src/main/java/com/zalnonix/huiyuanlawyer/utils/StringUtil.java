/*
 * Input checks for phone numbers, passwords and 18-character ID numbers, plus list joining.
 */
package com.zalnonix.huiyuanlawyer.utils;

import android.text.TextUtils;

import java.util.List;

public class StringUtil {

    private static final int[] ID_WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final String ID_CHECK_CODES = "10X98765432";

    /**
     * 11位、以1开头的手机号
     */
    public static boolean isMobileNO(String mobile) {
        // matches requires the whole string to fit, so "13800000000" passes but added spaces fail.
        return mobile != null && mobile.matches("1\\d{10}");
    }

    /**
     * 6-20位，字母、数字、符号至少两种
     */
    public static boolean isPassWorld(String pwd) {
        if (pwd == null || pwd.length() < 6 || pwd.length() > 20) {
            return false;
        }
        int kinds = 0;
        if (pwd.matches(".*[a-zA-Z].*")) kinds++;
        if (pwd.matches(".*\\d.*")) kinds++;
        // Any character that is not an ASCII letter or digit, such as a space or a Chinese
        // character, counts as a symbol. "abc123" has two kinds and passes; "abcdef" has one and
        // fails.
        if (pwd.matches(".*[^a-zA-Z\\d].*")) kinds++;
        return kinds >= 2;
    }

    /**
     * 18位身份证号，校验最后一位
     */
    public static boolean judgeIdcard(String idcard) {
        // Only an uppercase X is accepted as the last character.
        if (idcard == null || !idcard.matches("\\d{17}[\\dX]")) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (idcard.charAt(i) - '0') * ID_WEIGHTS[i];
        }
        // The weighted digit sum modulo 11 picks the expected last character; a remainder of 2
        // requires X.
        return idcard.charAt(17) == ID_CHECK_CODES.charAt(sum % 11);
    }

    /**
     * 用分隔符连接，如[a, b]和","得"a,b"
     */
    public static String list2Stradd(List<String> list, String separator) {
        // An empty list also gives an empty string.
        return list == null ? "" : TextUtils.join(separator, list);
    }
}
