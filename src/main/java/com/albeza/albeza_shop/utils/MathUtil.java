/*
 * Formats amounts as plain text with exactly two decimals, rounding half up.
 */
package com.albeza.albeza_shop.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class MathUtil {

    /** "12.5" -> "12.50"; empty -> "0.00"; text that is not a number is returned as it is. */
    public static String twoNumber(String number) {
        // Blank text and the literal "null" count as zero; "12.345" becomes "12.35" and "-1"
        // becomes "-1.00".
        if (number == null || number.trim().isEmpty() || "null".equals(number.trim())) {
            return "0.00";
        }
        try {
            return new BigDecimal(number.trim()).setScale(2, RoundingMode.HALF_UP).toPlainString();
        } catch (NumberFormatException e) {
            return number;
        }
    }

    public static String twoNumber(double number) {
        // valueOf goes through Double.toString, so 2.675 gives "2.68"; NaN or infinity throws
        // NumberFormatException.
        return BigDecimal.valueOf(number).setScale(2, RoundingMode.HALF_UP).toPlainString();
    }
}
