/*
 * Checks a phone number string against one fixed pattern; null gives false.
 */
package com.brimenix.mlreader.utils;

import java.util.regex.Pattern;

/**
 * 手机号校验
 */
public class PhoneUtil {

    /**
     * Eleven digits: 1, then 3 to 9, then nine more; matches() requires the whole input to fit.
     */
    private static final Pattern MOBILE_EXACT = Pattern.compile("^1[3-9]\\d{9}$");

    public static boolean isMobileExact(CharSequence mobile) {
        return mobile != null && MOBILE_EXACT.matcher(mobile).matches();
    }
}
