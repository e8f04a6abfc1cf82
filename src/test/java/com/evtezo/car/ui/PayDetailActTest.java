/*
 * Exercises the pay screen for subway orders made by boardSubway. open() starts PayDetailAct with
 * the order as an extra and waits for the VIP line, account() fetches the wallet and coupons
 * through ApiTask, and paid() reads the isPay flag of the passenger on myOrder(1). pickCoupon
 * drives the coupon screen by hand: it starts the captured for-result intent, taps the single row
 * and feeds the coupon screen's result back to the pay screen. The tests cover a coupon with
 * wallet payment after an aliBtn attempt that does not complete, backing out unpaid, switching to
 * the VIP rate after a coupon, and payment through the weBtn channel.
 */
package com.evtezo.car.ui;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.evtezo.car.R;
import com.evtezo.car.ServerCase;
import com.evtezo.car.bean.Account;
import com.evtezo.car.bean.Order;
import com.evtezo.car.task.ApiTask;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import pay.PayService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PayDetailActTest extends ServerCase {

    private PayDetailAct open(Order order) throws Exception {
        final PayDetailAct act = start(PayDetailAct.class, new Intent().putExtra("order", order));
        // The VIP line gets its text only once account data has loaded, so the amounts asserted
        // after open() are final.
        waitUntil(() -> text(act, R.id.vipTv).startsWith("您是"));
        return act;
    }

    private Account account() throws Exception {
        Answer<Account> a = new Answer<Account>() {};
        ApiTask.getAccount(a);
        return a.get();
    }

    private boolean paid() throws Exception {
        return myOrder(1).getPassenger().getIsPay() == 1;
    }

    /** Picks a coupon on the coupon screen that the pay screen opens, and hands it back. */
    private void pickCoupon(PayDetailAct pay) throws Exception {
        assertEquals("选择优惠券", text(pay, R.id.couponTv));
        pay.findViewById(R.id.couponContainer).performClick();
        ShadowActivity.IntentForResult asked = shadowOf(pay).getNextStartedActivityForResult();
        // The coupon screen is asked for with type 2 in its intent.
        assertEquals(2, asked.intent.getIntExtra("type", 0));
        final CouponAct coupons = start(CouponAct.class, asked.intent);
        final RecyclerView list = coupons.findViewById(R.id.listView);
        waitUntil(() -> list.getChildCount() == 1);
        list.getChildAt(0).performClick();
        assertTrue(coupons.isFinishing());
        // Handing back the coupon screen's result code and intent does what the framework would do
        // when it finishes, and it is the only way the pay screen learns which coupon was picked.
        shadowOf(pay).receiveResult(asked.intent, shadowOf(coupons).getResultCode(), shadowOf(coupons).getResultIntent());
    }

    @Test
    public void couponPickedThenBalancePayAfterUnpaidThirdParty() throws Exception {
        // Seconds, because the order time is in seconds, as the * 1000 in the date check below
        // shows.
        long before = System.currentTimeMillis() / 1000;
        Order order = boardSubway(4);
        // A ride for now shows the time it was booked at.
        assertTrue(order.getTime() >= before);
        PayDetailAct pay = open(order);
        // The booked time is shown to the minute in the yyyy-MM-dd HH:mm pattern.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(order.getTime() * 1000)),
                text(pay, R.id.timeTv));
        assertEquals("天津大学(卫津路校区)", text(pay, R.id.fromTv));
        assertEquals("地铁天塔站", text(pay, R.id.toTv));
        assertEquals("12.0", text(pay, R.id.moneyTv));
        assertEquals("12.0元", text(pay, R.id.finalMoneyTv));
        assertEquals("您是VIP用户(8折)", text(pay, R.id.vipTv));

        // The coupon comes off the full fare and no VIP rate is applied yet: 12.0 − 3 = 9.0.
        pickCoupon(pay);
        assertEquals("9.0元", text(pay, R.id.finalMoneyTv));
        assertEquals("使用代金券：3元代金卷", text(pay, R.id.couponTv));

        // payBtn opens the channel choice, and the aliBtn payment does not complete here, so after
        // run(500) the order is still unpaid and the screen stays open.
        pay.findViewById(R.id.payBtn).performClick();
        pay.findViewById(R.id.aliBtn).performClick();
        run(500);
        assertFalse(paid());
        assertFalse(pay.isFinishing());

        // Paying from myBtn completes the payment, finishes the screen with PAY_RESULT_OK and uses
        // up the coupon.
        pay.findViewById(R.id.myBtn).performClick();
        waitUntil(pay::isFinishing);
        assertEquals("付款成功。", ShadowToast.getTextOfLatestToast());
        assertEquals(PayDetailAct.PAY_RESULT_OK, shadowOf(pay).getResultCode());
        assertTrue(paid());
        Account after = account();
        // Worked: 9.00 taken from a wallet of 100.00 leaves 91.00, and 100.00 is also the balance
        // the weChat test finds after a payment outside the wallet.
        assertEquals("91.00", after.getWallet());
        assertEquals(0, after.getCoupon().size());
    }

    @Test
    public void backLeavesUnpaidAndVipAfterCouponPaysEightyPercent() throws Exception {
        Order order = boardSubway(4);
        PayDetailAct left = open(order);
        // leftBtn closes the screen without the OK result and without paying.
        left.findViewById(R.id.leftBtn).performClick();
        assertTrue(left.isFinishing());
        assertNotEquals(PayDetailAct.PAY_RESULT_OK, shadowOf(left).getResultCode());
        assertFalse(paid());

        PayDetailAct pay = open(order);
        pickCoupon(pay);
        // Tapping vipContainer after the coupon switches to the VIP rate on the full fare in place
        // of the coupon: 12.0 × 0.8 = 9.6.
        pay.findViewById(R.id.vipContainer).performClick();
        assertEquals("9.6元", text(pay, R.id.finalMoneyTv));
        pay.findViewById(R.id.payBtn).performClick();
        pay.findViewById(R.id.myBtn).performClick();
        waitUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals("付款成功。", ShadowToast.getTextOfLatestToast());
        Account after = account();
        // Worked: 100.00 − 9.60 = 90.40, and the coupon count stays at 1 because the coupon was
        // not used.
        assertEquals("90.40", after.getWallet());
        assertEquals(1, after.getCoupon().size());
    }

    @Test
    public void weChatPaysThroughItsOwnChannel() throws Exception {
        PayDetailAct pay = open(boardSubway(1));
        // PayService.willPay(2) is set before paying, yet the aliBtn attempt still leaves the
        // order unpaid, and only the weBtn channel completes it.
        PayService.willPay(2);
        pay.findViewById(R.id.payBtn).performClick();
        pay.findViewById(R.id.aliBtn).performClick();
        run(500);
        assertFalse(paid());

        pay.findViewById(R.id.payBtn).performClick();
        pay.findViewById(R.id.weBtn).performClick();
        waitUntil(pay::isFinishing);
        assertEquals("付款成功。", ShadowToast.getTextOfLatestToast());
        assertTrue(paid());
        // Paying through weBtn leaves the wallet untouched.
        assertEquals("100.00", account().getWallet());
    }
}
