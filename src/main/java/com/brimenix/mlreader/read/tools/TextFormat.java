/*
 * Helpers for leading whitespace in text lines, treating ideographic spaces, ASCII spaces and tabs
 * as whitespace.
 */
package com.brimenix.mlreader.read.tools;

import android.text.TextUtils;

/**
 * 处理字符文字和空格的一些工具类
 */

public class TextFormat {
    /***
     * 去除字符串开头的空白字符
     */
    public static String delSpace(String str) {
        int i;
        if (TextUtils.isEmpty(str)) {
            return "";
        } else if (str.startsWith("　") || str.startsWith(" ")) {
            // Stripping starts only when the first character is an ideographic or ASCII space;
            // tabs after that are stripped too, so " \tabc" becomes "abc" while "\tabc" stays
            // unchanged.
            i = 0;
            for (int j = 0; j < str.length(); j++) {
                if (str.charAt(j) == '　' || str.charAt(j) == '\t' || str.charAt(j) == ' ') {
                    i++;
                } else break;
            }
            str = str.substring(i, str.length());

        }
        return str;
    }

    public static int getFirstSpaceCount(String str) {
        // Follows the same rule as delSpace but returns the count, and a null argument throws
        // here.
        if (str.startsWith("　") || str.startsWith(" ")) {
            int i = 0;
            for (int j = 0; j < str.length(); j++) {
                if (str.charAt(j) == '　' || str.charAt(j) == '\t' || str.charAt(j) == ' ') {
                    i++;
                } else break;
            }
            return i;
        }
        return 0;
    }

    /***
     * 获取字符串的第一个字符
     * @param str 原来的字符串
     * @return String 第一个字符
     */
    public static String getFirstSpace(String str) {
        // An empty string throws StringIndexOutOfBoundsException, and the first character is
        // returned whether or not it is a space.
        return String.valueOf(str.charAt(0));
    }
}
