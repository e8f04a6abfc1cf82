/*
 * Checks CheckUtils against fixed samples. An ID number is accepted only with 18 characters, a
 * matching final check character (X in either case) and a birth year in range. An impossible date
 * throws ParseException instead of returning false. Phones must be exactly 11 digits with an
 * allowed prefix and no country code. Names need at least two Chinese characters, with a middle
 * dot only between them.
 */
package com.evtezo.car.utils;

import org.junit.Test;

import java.text.ParseException;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

public class CheckUtilsTest {

    @Test
    public void idCardNeedsCheckCharacterAndRealBirthDate() throws Exception {
        assertTrue(CheckUtils.IDCardValidate("11010519491231002X"));
        assertTrue(CheckUtils.IDCardValidate("11010519491231002x"));
        assertTrue(CheckUtils.IDCardValidate("120104199003071234"));
        // Changing only the last digit makes the check character wrong.
        assertFalse(CheckUtils.IDCardValidate("120104199003071235"));
        assertFalse(CheckUtils.IDCardValidate("12010419900307123X"));
        // Birth years such as 1899 and 2099 are out of range.
        assertFalse(CheckUtils.IDCardValidate("120104189912310010"));
        assertFalse(CheckUtils.IDCardValidate("120104209901010018"));
        assertFalse(CheckUtils.IDCardValidate("12010419900307123"));
        assertFalse(CheckUtils.IDCardValidate("120104900307123"));
        assertFalse(CheckUtils.IDCardValidate("1201041990030712340"));
        try {
            // Callers must catch this exception, since a false return never covers a bad calendar
            // date.
            CheckUtils.IDCardValidate("120104199002300015");
            fail("30 February is no date");
        } catch (ParseException expected) {
        }
    }

    @Test
    public void phoneAndChineseName() {
        assertTrue(CheckUtils.checkPhone("13912345678"));
        assertTrue(CheckUtils.checkPhone("19912345678"));
        assertFalse(CheckUtils.checkPhone("12912345678"));
        assertFalse(CheckUtils.checkPhone("1391234567"));
        assertFalse(CheckUtils.checkPhone("139123456789"));
        assertFalse(CheckUtils.checkPhone("+8613912345678"));

        assertTrue(CheckUtils.isChinese("张三"));
        assertTrue(CheckUtils.isChinese("买买提·艾力"));
        assertFalse(CheckUtils.isChinese("张"));
        assertFalse(CheckUtils.isChinese("Zhang San"));
        assertFalse(CheckUtils.isChinese("张 三"));
        assertFalse(CheckUtils.isChinese("张三3"));
        assertFalse(CheckUtils.isChinese("·张三"));
        assertFalse(CheckUtils.isChinese("张三·"));
    }
}
