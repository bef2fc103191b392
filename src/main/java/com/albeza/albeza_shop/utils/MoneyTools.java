/*
 * Converts yuan amounts to whole fen as text.
 */
package com.albeza.albeza_shop.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class MoneyTools {

    /** Yuan to fen: "12.34" -> "1234". */
    public static String changeY2F(String yuan) {
        if (yuan == null || yuan.trim().isEmpty()) {
            return "0";
        }
        // "12.345" gives 1234.5, rounded half up to "1235"; text that is not a number throws
        // NumberFormatException.
        return new BigDecimal(yuan.trim()).multiply(BigDecimal.valueOf(100))
                .setScale(0, RoundingMode.HALF_UP).toPlainString();
    }
}
