/*
 * Masks card and phone numbers for display and checks resident ID numbers. A 15-digit ID is
 * accepted as is. An 18-character ID is checked by its final check code.
 */
package com.albeza.albeza_shop.utils;

public class CardTools {

    private static final int[] ID_WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final char[] ID_CHECK_CODES = {'1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2'};

    private static final CardTools INSTANCE = new CardTools();

    public static CardTools getInstance() {
        return INSTANCE;
    }

    /** 6222021234567890 -> 6222********7890; short or already masked input keeps its shape. */
    public static String hideCardNumWithStar(String cardNo) {
        if (cardNo == null) {
            return "";
        }
        String s = cardNo.trim();
        if (s.length() <= 8) {
            return s;
        }
        // For a 16-digit number, 4 are kept at each end, so 16 - 8 = 8 stars go in between.
        return s.substring(0, 4) + stars(s.length() - 8) + s.substring(s.length() - 4);
    }

    /** 13800138000 -> 138****8000 */
    public static String hidePhoneNumWithStar(String phone) {
        if (phone == null) {
            return "";
        }
        String s = phone.trim();
        if (s.length() < 11) {
            return s;
        }
        // Only the first 3 and last 4 characters are kept, so a number longer than 11 characters
        // still shows exactly four stars.
        return s.substring(0, 3) + "****" + s.substring(s.length() - 4);
    }

    /** Returns true when the resident ID number is NOT valid (15 digits, or 18 with a correct check code). */
    public boolean checkCard(String idNo) {
        if (idNo == null) {
            return true;
        }
        // Upper-casing lets a lowercase x in the check position match 'X'.
        String id = idNo.trim().toUpperCase();
        if (id.matches("\\d{15}")) {
            return false;
        }
        if (!id.matches("\\d{17}[0-9X]")) {
            return true;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * ID_WEIGHTS[i];
        }
        // Each of the first 17 digits is multiplied by its weight and the products are summed. The
        // sum mod 11 selects the expected code. A remainder of 0 expects '1', and a remainder of 2
        // expects 'X'.
        return ID_CHECK_CODES[sum % 11] != id.charAt(17);
    }

    private static String stars(int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            sb.append('*');
        }
        return sb.toString();
    }
}
