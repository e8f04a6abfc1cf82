package com.evtezo.car.ui;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.evtezo.car.R;
import com.evtezo.car.ServerCase;
import com.evtezo.car.bean.Order;
import com.evtezo.car.http.NoData;
import com.evtezo.car.task.ApiTask;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class AccountActTest extends ServerCase {

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    @Test
    public void walletShowsBalanceScoreVipAndThePayment() throws Exception {
        // A 3 元 ride paid from the balance: 100 → 97, score 20 → 23.
        Order order = boardSubway(1);
        Answer<NoData> paid = new Answer<NoData>() {};
        ApiTask.pay(order.getOrderid(), 3f, "", 1, paid);
        paid.get();

        final AccountAct act = start(AccountAct.class);
        final RecyclerView list = act.findViewById(R.id.listView);
        waitUntil(() -> list.getChildCount() == 1 && text(act.getWindow().getDecorView(), R.id.walletTv).endsWith("元"));
        View root = act.getWindow().getDecorView();
        assertEquals("97.00元", text(root, R.id.walletTv));
        assertEquals("23分", text(root, R.id.scoreTv));
        assertEquals("VIP会员", text(root, R.id.vipTv));
        assertEquals("消费", text(list.getChildAt(0), R.id.typeTv));
        assertEquals("-3.00元", text(list.getChildAt(0), R.id.moneyTv));

        act.findViewById(R.id.scoreContainer).performClick();
        Intent score = nextStarted();
        assertEquals("23分", text(start(ScoreAct.class, score).getWindow().getDecorView(), R.id.scoreTv));
        act.findViewById(R.id.vipContainer).performClick();
        Intent vip = nextStarted();
        assertEquals("VIP中心", text(start(VipAct.class, vip).getWindow().getDecorView(), R.id.titleTv));
    }
}
