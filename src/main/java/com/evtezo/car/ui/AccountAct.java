/*
 * Builds the wallet screen in initView. It wires the score and VIP rows, attaches an adapter with
 * an empty list, then fires two independent requests. Either request may finish first: the account
 * request fills the three text views and stores the result on App, and the records request fills
 * the list.
 */
package com.evtezo.car.ui;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.squareup.okhttp.Request;
import com.evtezo.car.App;
import com.evtezo.car.R;
import com.evtezo.car.adapter.AccountRecordAdapter;
import com.evtezo.car.bean.Account;
import com.evtezo.car.bean.AccountRecord;
import com.evtezo.car.http.callback.ResultCallback;
import com.evtezo.car.task.ApiTask;
import com.evtezo.car.utils.L;

import java.util.List;

/**
 * 我的钱包: balance, score and VIP state from getAccount, and the account records. The score and
 * VIP rows open ScoreAct and VipAct.
 */
public class AccountAct extends BaseAct {

    /**
     * Set in initView and written only by the getAccount callback.
     */
    private TextView walletTv, scoreTv, vipTv;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.act_account);
        setToolBar(R.mipmap.ic_back, "我的钱包");
        walletTv = $(R.id.walletTv);
        scoreTv = $(R.id.scoreTv);
        vipTv = $(R.id.vipTv);
        $(R.id.scoreContainer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                push(ScoreAct.class);
            }
        });
        $(R.id.vipContainer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                push(VipAct.class);
            }
        });
        RecyclerView listView = $(R.id.listView);
        listView.setLayoutManager(new LinearLayoutManager(this));
        // Starts with no records; setAccountRecordList in the records callback supplies them
        // later.
        final AccountRecordAdapter adapter = new AccountRecordAdapter(this, null);
        listView.setAdapter(adapter);

        ApiTask.getAccount(new ResultCallback<Account>() {
            @Override
            public void onError(Request request, Exception e) {
                toast(e.getMessage());
            }

            @Override
            public void onResponse(Account response) {
                // Stored for ScoreAct. A null account keeps the layout's zero values.
                App.getInstance().setAccount(response);
                if (response != null) {
                    // The wallet value is printed as returned. For example, 12.5 shows "12.5元".
                    walletTv.setText(response.getWallet() + "元");
                    scoreTv.setText(response.getScore() + "分");
                    // Any non-zero vip counts as a member. For example, 2 shows "VIP会员" and 0
                    // shows "未开通".
                    vipTv.setText(response.getVip() != 0 ? "VIP会员" : "未开通");
                }
            }
        });
        ApiTask.getAccountRecords(new ResultCallback<List<AccountRecord>>() {
            @Override
            public void onError(Request request, Exception e) {
                L.e("records --> " + e.getMessage());
            }

            @Override
            public void onResponse(List<AccountRecord> response) {
                // Replaces the adapter's list with the records from the server.
                adapter.setAccountRecordList(response);
            }
        });
    }

    /**
     * Push messages are ignored here.
     */
    @Override
    public void processExtraData() {

    }
}
