/*
 * Opens CouponAct in two modes. Without extras it lists all three coupons of a new user. With
 * pay-screen extras it lists only the coupons usable for that order, and tapping one returns it as
 * the result.
 */
package com.evtezo.car.ui;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.evtezo.car.R;
import com.evtezo.car.ServerCase;
import com.evtezo.car.bean.Account;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CouponActTest extends ServerCase {

    @Test
    public void allCouponsOrFromPaymentOnlyTheUsableOnePicked() throws Exception {
        // A new user gets three coupons: any type 满10减3, subway 满5减2, carpool 满20减5.
        newPassenger("13900000099");

        CouponAct all = start(CouponAct.class);
        final RecyclerView allList = all.findViewById(R.id.listView);
        waitUntil(() -> allList.getChildCount() == 3);

        // From the pay screen of a 6 元 subway order only the subway coupon applies.
        Intent fromPay = new Intent().putExtra("type", 2).putExtra("orderType", 1).putExtra("price", 6f);
        CouponAct pick = start(CouponAct.class, fromPay);
        final RecyclerView list = pick.findViewById(R.id.listView);
        waitUntil(() -> list.getChildCount() == 1);
        assertEquals("此劵只限“地铁”使用", text(list.getChildAt(0), R.id.item_name));
        list.getChildAt(0).performClick();
        assertTrue(pick.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(pick).getResultCode());
        // The picked coupon comes back as a serializable extra under the key data.
        Account.CouponEntity chosen = (Account.CouponEntity) shadowOf(pick).getResultIntent().getSerializableExtra("data");
        assertEquals(1, chosen.getCate());
        assertEquals(2, chosen.getDiscount());
    }
}
