/*
 * Checks the coupon filter that Account.checkCoupon applies for an order type and a price. The
 * coupon helper builds entities with their deadlines in seconds, and ids joins the ids of the
 * returned coupons with spaces so that a whole result fits in one assertion.
 */
package com.evtezo.car.bean;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

public class AccountTest {

    private static Account.CouponEntity coupon(int id, int cate, float cost, int discount, long deadline) {
        Account.CouponEntity c = new Account.CouponEntity();
        c.setId(id);
        c.setCate(cate);
        c.setCost(cost);
        c.setDiscount(discount);
        c.setDeadline(deadline);
        return c;
    }

    private static String ids(List<Account.CouponEntity> list) {
        StringBuilder s = new StringBuilder();
        for (Account.CouponEntity c : list) {
            s.append(c.getId()).append(' ');
        }
        return s.toString().trim();
    }

    @Test
    public void checkCouponKeepsUnexpiredOnesOfTheTypeWithinThePrice() {
        // Deadlines are compared in epoch seconds, so one coupon ends a day from now and another
        // ended a minute ago.
        long later = System.currentTimeMillis() / 1000 + 86400, past = System.currentTimeMillis() / 1000 - 60;
        Account account = new Account();
        // An account that has no coupon list set still gives an empty list.
        assertEquals(0, account.checkCoupon(1, 50).size());
        account.setCoupon(Arrays.asList(
                coupon(1, 0, 10, 3, later),    // any type
                coupon(2, 1, 5, 2, later),     // subway only
                coupon(3, 2, 20, 5, later),    // carpool only
                coupon(4, 0, 0, 3, past),      // expired
                coupon(5, 0, 0, 12, later)));  // discount not below the price of 12
        // For type 1 at price 15: coupon 1 is for any type and 10 ≤ 15; coupon 2 is for type 1 and
        // 5 ≤ 15; coupon 3 is for type 2 only; coupon 4 has expired; coupon 5 has discount 12 <
        // 15.
        assertEquals("1 2 5", ids(account.checkCoupon(1, 15)));
        // The discount must stay below the price; the price must reach the threshold, inclusive.
        assertEquals("1 2", ids(account.checkCoupon(1, 12)));
        // At 9.99 coupon 1 drops out because its threshold of 10 is not reached, while coupon 2's
        // threshold of 5 still is.
        assertEquals("2", ids(account.checkCoupon(1, 9.99f)));
        // For type 2 at price 20, coupon 3 stays because its threshold of 20 is met exactly, and
        // coupon 5 stays because 12 < 20; coupon 2 is for type 1 only.
        assertEquals("1 3 5", ids(account.checkCoupon(2, 20)));
    }
}
