package com.evtezo.car.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class CheckUtils {
    /**
     * Weight i multiplies digit i; the sum mod 11 indexes ID_CHECK_CODES.
     */
    private static final int[] ID_WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final String ID_CHECK_CODES = "10X98765432";

    /**
     * A Chinese name: at least two Chinese characters; minority names may join parts with "·".
     */
    public static boolean isChinese(String name) {
        // The length check rejects a single character, which the pattern alone accepts.
        return name.length() >= 2 && name.matches("[\\u4e00-\\u9fa5]+(·[\\u4e00-\\u9fa5]+)*");
    }

    /**
     * An 18-digit resident ID card number: 17 digits, a birth date (digits 7-14) from 1900 up to
     * today, and the check character (digit or X) computed from the first 17 digits.
     *
     * @throws ParseException when the birth date is no real date
     */
    public static boolean IDCardValidate(String id) throws ParseException {
        // Upper-casing lets a lowercase x pass as the check character.
        id = id.toUpperCase(Locale.US);
        if (!id.matches("\\d{17}[\\dX]")) {
            return false;
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.US);
        // Non-lenient, so month 13 or day 32 throws ParseException instead of rolling over.
        format.setLenient(false);
        Date birth = format.parse(id.substring(6, 14));
        if (birth.before(format.parse("19000101")) || birth.after(new Date())) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            // Only the first 17 characters are summed, so X never enters the sum; a sum of 189
            // gives 189 % 11 = 2, whose check character is 'X'.
            sum += (id.charAt(i) - '0') * ID_WEIGHTS[i];
        }
        return id.charAt(17) == ID_CHECK_CODES.charAt(sum % 11);
    }

    /**
     * A mainland mobile number: 11 digits starting with 13-19.
     */
    public static boolean checkPhone(String phone) {
        return phone.matches("1[3-9]\\d{9}");
    }
}
