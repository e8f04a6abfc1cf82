/*
 * Pays a 3 元 subway ride from the balance through ApiTask, then opens the wallet screen and checks
 * the balance, score, VIP label and the single payment row. Tapping the score and VIP areas starts
 * ScoreAct and VipAct.
 */
package com.evtezo.car.ui;

import android.support.v7.widget.RecyclerView;

import com.evtezo.car.R;
import com.evtezo.car.ServerCase;
import com.evtezo.car.bean.Order;
import com.evtezo.car.http.NoData;
import com.evtezo.car.task.ApiTask;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class AccountActTest extends ServerCase {

    @Test
    public void walletShowsBalanceScoreVipAndThePayment() throws Exception {
        // A 3 元 ride paid from the balance: 100 → 97, score 20 → 23.
        Order order = boardSubway(1);
        Answer<NoData> paid = new Answer<NoData>() {};
        // The empty string passes no coupon, so the whole 3 元 comes off the balance.
        ApiTask.pay(order.getOrderid(), 3f, "", 1, paid);
        paid.get();

        final AccountAct act = start(AccountAct.class);
        final RecyclerView list = act.findViewById(R.id.listView);
        // The list and the wallet text are filled after the account loads, so the test waits for
        // one row and for text ending in 元 before reading values.
        waitUntil(() -> list.getChildCount() == 1 && text(act, R.id.walletTv).endsWith("元"));
        assertEquals("97.00元", text(act, R.id.walletTv));
        assertEquals("23分", text(act, R.id.scoreTv));
        assertEquals("VIP会员", text(act, R.id.vipTv));
        assertEquals("消费", text(list.getChildAt(0), R.id.typeTv));
        assertEquals("-3.00元", text(list.getChildAt(0), R.id.moneyTv));

        act.findViewById(R.id.scoreContainer).performClick();
        // nextStarted gives the intent that the click recorded, and ScoreAct is built from it to
        // show the same score.
        assertEquals("23分", text(start(ScoreAct.class, nextStarted()), R.id.scoreTv));
        act.findViewById(R.id.vipContainer).performClick();
        assertEquals("VIP中心", text(start(VipAct.class, nextStarted()), R.id.titleTv));
    }
}
