/*
 * Tests whether a whole string matches a regex; null never matches.
 */
package com.albeza.shop_library.utils;

import java.util.regex.Pattern;

public class ABRegUtil {

    public static boolean isRegiest(String str, String regex) {
        return str != null && Pattern.matches(regex, str);
    }
}
