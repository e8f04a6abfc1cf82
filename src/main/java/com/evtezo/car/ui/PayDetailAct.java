/*
 * Payment screen for one Order passed in the intent. It shows the route, time and price, then
 * fetches the account to decide whether a coupon or the VIP 20% discount can be offered. The
 * fields money, pid and op are shared state: the coupon and VIP handlers rewrite money and pid,
 * the payment picker sets op, and pay() sends all three. Balance payment calls the pay API
 * directly. Alipay or WeChat goes through PayUtils first and calls the same API only after the SDK
 * reports result 0. The caller learns the outcome through PAY_RESULT_OK or PAY_RESULT_NO.
 */
package com.evtezo.car.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.squareup.okhttp.Request;
import com.evtezo.car.App;
import com.evtezo.car.R;
import com.evtezo.car.bean.Account;
import com.evtezo.car.bean.Order;
import com.evtezo.car.http.NoData;
import com.evtezo.car.http.callback.ResultCallback;
import com.evtezo.car.task.ApiTask;
import com.evtezo.car.utils.L;
import com.evtezo.car.utils.PayUtils;
import com.evtezo.car.utils.TimeUtil;
import com.evtezo.car.widget.pickerview.PayPickerView;

public class PayDetailAct extends BaseAct {


    /**
     * Result codes handed back to the starting screen; PAY_RESULT_NO works out to 17.
     */
    public static final int PAY_RESULT_OK = 16;
    public static final int PAY_RESULT_NO = PAY_RESULT_OK + 1;
    private TextView timeTv;
    private TextView fromTv;
    private TextView toTv;
    private TextView moneyTv;
    private TextView finalMoneyTv;
    private Order order;
    private TextView couponTv;
    private TextView vipTv;
    private float money = 0F;//最终支付费用
    private String pid = "";//优惠券ID
    /**
     * Payment channel sent with pay(): 1 for account balance, 0 for Alipay or WeChat; the picker
     * sets it just before paying.
     */
    private int op = 1;

    /**
     * Sends the order id with the current money, pid and op. On success it reports PAY_RESULT_OK
     * and pops; on error the screen stays open so the user can pick again.
     */
    private void pay() {
        ApiTask.pay(order.getOrderid(), money, pid, op, new ResultCallback<NoData>() {
            @Override
            public void onError(Request request, Exception e) {
                toast(e.getMessage());
                L.e(e.getMessage());
            }

            @Override
            public void onResponse(NoData response) {
                toast("付款成功。");
                setResult(PAY_RESULT_OK);
                pop();
            }
        });
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.act_pay_detail);
        setToolBar(R.mipmap.ic_back, "付款");

        // The caller must put the Order under the "order" extra; without it the next line has no
        // route to read.
        order = (Order) getIntent().getSerializableExtra("order");
        money = order.getRoute().getPrice();

        timeTv = $(R.id.timeTv);
        fromTv = $(R.id.fromTv);
        toTv = $(R.id.toTv);
        moneyTv = $(R.id.moneyTv);
        finalMoneyTv = $(R.id.finalMoneyTv);
        // Order time is multiplied by 1000 to turn seconds into the milliseconds TimeUtil expects;
        // the long literal keeps the product from overflowing int.
        timeTv.setText(TimeUtil.longToString(order.getTime() * 1000L, "yyyy-MM-dd HH:mm"));//不确定是不是这个字段
        fromTv.setText(order.getRoute().getFrom().address);
        toTv.setText(order.getRoute().getTo().address);
        // moneyTv always shows the undiscounted route price, while finalMoneyTv tracks money as
        // discounts change it.
        moneyTv.setText("" + order.getRoute().getPrice());
        finalMoneyTv.setText(money + "元");

        couponTv = $(R.id.couponTv);
        vipTv = $(R.id.vipTv);
        // The account decides which discounts are offered; on error both setters get null, so the
        // coupon row is disabled and the user is shown as a normal member.
        ApiTask.getAccount(new ResultCallback<Account>() {
            @Override
            public void onError(Request request, Exception e) {
                setCoupon(null);
                setVip(null);
            }

            @Override
            public void onResponse(Account response) {
                App.getInstance().setAccount(response);
                setCoupon(response);
                setVip(response);
            }
        });

        $(R.id.payBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPickerView();

            }
        });
    }

    private void setCoupon(Account account) {
        // The coupon row is enabled only when checkCoupon finds at least one coupon for this order
        // type and price.
        if (account != null && account.checkCoupon(order.getOrderType(), order.getRoute().getPrice()).size() > 0) {//有优惠券
            $(R.id.couponContainer).setClickable(true);
            $(R.id.couponContainer).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(PayDetailAct.this, CouponAct.class);
                    intent.putExtra("type", 2);
                    intent.putExtra("orderType", order.getOrderType());
                    intent.putExtra("price", order.getRoute().getPrice());
                    // Request code 11 is matched in onActivityResult; type 2 plus the order type
                    // and price let CouponAct list matching coupons.
                    startActivityForResult(intent, 11);
                }
            });
        } else {
            couponTv.setText("无可用优惠券");
            $(R.id.couponContainer).setClickable(false);
            $(R.id.couponContainer).setOnClickListener(null);
        }
    }

    private void setVip(Account account) {
        // Any nonzero vip value counts as VIP.
        if (account != null && account.getVip() != 0) {
            //没用优惠券的情况下，可选择使用vip打折。
            //选择了优惠券，就不能使用VIP了。
            vipTv.setText("您是VIP用户(8折)");
            $(R.id.vipContainer).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    $(R.id.couponImg).setVisibility(View.GONE);
                    $(R.id.vipImg).setVisibility(View.VISIBLE);

                    pid = "";// VIP replaces a coupon picked before, so its id is not sent with the VIP price
                    // The discount is always taken from the full route price, never from a coupon
                    // price; e.g. a price of 50 gives 40.0.
                    money = order.getRoute().getPrice() * 0.8f;//打8折
                    finalMoneyTv.setText(money + "元");
                }
            });
        }else{//非VIP,不能使用
            // Non-VIP users get a row that cannot be tapped, so money stays at the full price or
            // the coupon price.
            $(R.id.vipContainer).setClickable(false);
            vipTv.setText("您是普通会员");
        }
    }

    @Override
    public void processExtraData() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a coupon picked on the CouponAct screen is applied; a cancelled pick leaves money
        // and pid unchanged.
        if (requestCode == 11 && resultCode == RESULT_OK) {
            Account.CouponEntity co = (Account.CouponEntity) data.getSerializableExtra("data");
            pid = co.getId() + "";
            // The coupon replaces any VIP discount because it starts again from the full price;
            // e.g. price 50 with a 10 discount gives 40.0.
            money = order.getRoute().getPrice() - co.getDiscount();
            finalMoneyTv.setText(money + "元");
            couponTv.setText("使用代金券：" + co.getDiscount() + "元代金卷");
            $(R.id.couponImg).setVisibility(View.VISIBLE);
            $(R.id.vipImg).setVisibility(View.GONE);// TODO: 暂时这样做，到底是选vip还是优惠券
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar back arrow reports PAY_RESULT_NO. Returning true for every item keeps any
        // other menu item from reaching default handling.
        if (item.getItemId() == android.R.id.home) {
            setResult(PAY_RESULT_NO);
            pop();
        }
        return true;
    }

    /**
     * Picker position 0 is balance and positions 1 and 2 are the SDK channels; the position is
     * passed on so PayUtils can choose the channel.
     */
    private void showPickerView() {
        PayPickerView payPicker = new PayPickerView(this);
        payPicker.setOnItemClickListener(new PayPickerView.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                switch (position) {
                    case 0:
                        op = 1;
                        pay();//余额支付
                        break;
                    case 1:
                    case 2:
                        op = 0;//支付宝或微信支付
                        //支付宝支付与微信支付一样，走sdk，回调。
                        String title = "";
                        // The payment title follows the order type; any type other than 1 to 3
                        // leaves it empty.
                        switch (order.getOrderType()) {
                            case 1:
                                title = "飞到地铁";
                                break;
                            case 2:
                                title = "拼车回家";
                                break;
                            case 3:
                                title = "拼车聚餐";
                                break;
                        }
                        // The SDK is given the title, a "from 到 to" subject, the order id and the
                        // current money as strings, plus the picker position.
                        PayUtils.pay(PayDetailAct.this, title, order.getRoute().getFrom().address + "到" + order.getRoute().getTo().address, order.getOrderid() + "", money + "", position,
                                new PayUtils.OnPayResultListener() {
                                    @Override
                                    public void onPayResultListener(int resultCode) {
                                        // Only result 0 goes on to call pay() with op 0 so the
                                        // server records the payment; any other code leaves the
                                        // screen as it is.
                                        if (resultCode == 0) {
                                            // 微信或支付宝支付回调，0 表示成功
                                            pay();
                                        }

                                    }
                                });
                        break;
                }
            }
        });
        payPicker.show();
    }
}
