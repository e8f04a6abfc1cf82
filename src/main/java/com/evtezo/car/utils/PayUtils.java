package com.evtezo.car.utils;

import android.app.Activity;

import pay.PayService;

/**
 * Hands an order to the payment provider and reports its result code on the main thread; 0 means
 * paid.
 */
public class PayUtils {

    public interface OnPayResultListener {
        void onPayResultListener(int resultCode);
    }

    /**
     * @param type the payment channel (1 = Alipay, 2 = WeChat Pay)
     */
    public static void pay(Activity activity, String subject, String body, String orderId, String price, int type,
                           final OnPayResultListener listener) {
        // PayService takes orderId before subject and body.
        PayService.pay(orderId, subject, body, price, type, new PayService.Callback() {
            @Override
            public void onResult(int resultCode) {
                // The listener must not be null; it receives the provider's code unchanged.
                listener.onPayResultListener(resultCode);
            }
        });
    }
}
