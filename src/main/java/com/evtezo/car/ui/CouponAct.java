/*
 * Lists coupons from a fresh getAccount request. The pick flag, read from the "type" extra,
 * decides both which coupons are listed and whether a tap returns one. couponList is set in the
 * response callback and is the same list handed to the adapter, so a tapped position indexes it
 * directly.
 */
package com.evtezo.car.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.squareup.okhttp.Request;
import com.evtezo.car.App;
import com.evtezo.car.R;
import com.evtezo.car.adapter.CouponAdapter;
import com.evtezo.car.adapter.OnItemClickListener;
import com.evtezo.car.bean.Account;
import com.evtezo.car.http.callback.ResultCallback;
import com.evtezo.car.task.ApiTask;

import java.util.List;

/**
 * The account's coupons. Started with type 2 (from payment, with orderType and price) it lists
 * only the coupons usable for that order, and a tap returns the coupon as "data" with RESULT_OK.
 */
public class CouponAct extends BaseAct {

    /**
     * Null until the account arrives; before that the adapter is empty, so there is nothing to
     * tap.
     */
    private List<Account.CouponEntity> couponList;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.act_coupon);
        setToolBar(R.mipmap.ic_back, "我的优惠券");
        // A type that is absent or not 2 gives plain browsing with no tap action.
        final boolean pick = getIntent().getIntExtra("type", 0) == 2;
        final int orderType = getIntent().getIntExtra("orderType", 0);
        final float price = getIntent().getFloatExtra("price", 0);

        RecyclerView listView = $(R.id.listView);
        listView.setLayoutManager(new LinearLayoutManager(this));
        final CouponAdapter adapter = new CouponAdapter(this, null);
        // Without pick, no listener is set and taps do nothing.
        if (pick) {
            adapter.setOnItemSelectedListener(new OnItemClickListener() {
                @Override
                public void onItemClick(View v, int position) {
                    Intent data = new Intent();
                    data.putExtra("data", couponList.get(position));
                    setResult(RESULT_OK, data);
                    pop();
                }
            });
        }
        listView.setAdapter(adapter);

        ApiTask.getAccount(new ResultCallback<Account>() {
            @Override
            public void onError(Request request, Exception e) {
                toast(e.getMessage());
            }

            @Override
            public void onResponse(Account response) {
                // A null account leaves the list empty and stores nothing on App.
                if (response == null) {
                    return;
                }
                App.getInstance().setAccount(response);
                // In pick mode, an order of type 1 costing 30 lists checkCoupon(1, 30.0f), the
                // coupons that account method returns for that order. Otherwise every coupon is
                // listed.
                couponList = pick ? response.checkCoupon(orderType, price) : response.getCoupon();
                adapter.setCouponEntityList(couponList);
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
