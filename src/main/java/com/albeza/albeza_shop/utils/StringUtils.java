package com.albeza.albeza_shop.utils;

public class StringUtils {

    /** True for null, blank text and the literal "null" a server may send. */
    public static boolean isEmptySelf(String str) {
        return str == null || str.trim().isEmpty() || "null".equalsIgnoreCase(str.trim());
    }

    /** Drops every separator from an address, e.g. "广东省-深圳市-南山区" with "-" gives "广东省深圳市南山区". */
    public static String getAdressValueFilter(String value, String separator) {
        if (value == null) {
            return "";
        }
        return separator == null || separator.isEmpty() ? value : value.replace(separator, "");
    }
}
