/*
 * Stand-in for the third-party payment provider (the Alipay / WeChat Pay app) behind PayUtils.
 * It takes the order and reports the result on the main thread. Nobody can pay here, so the
 * result is always unpaid (1; 0 would mean paid).
 */
package pay;

import android.os.Handler;
import android.os.Looper;

public class PayService {
    private static final int UNPAID = 1;

    public interface Callback {
        void onResult(int resultCode);
    }

    public static void pay(String orderId, String subject, String body, String price, int channel,
                           final Callback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onResult(UNPAID);
            }
        });
    }
}
