/*
 * Stand-in for the third-party payment provider (the Alipay / WeChat Pay app) behind PayUtils.
 * It takes the order and reports the result on the main thread. Nobody can pay here, so the
 * result is unpaid (1; 0 would mean paid) unless a test's own call to willPay says otherwise.
 */
package pay;

import android.os.Handler;
import android.os.Looper;

public class PayService {
    private static final int PAID = 0;
    private static final int UNPAID = 1;
    private static int payingChannel;

    public interface Callback {
        void onResult(int resultCode);
    }

    /** For tests only: the next order on the channel (1 Alipay, 2 WeChat Pay) is paid, as if its payer finished. */
    public static void willPay(int channel) {
        payingChannel = channel;
    }

    public static void pay(String orderId, String subject, String body, String price, int channel,
                           final Callback callback) {
        final int result = channel == payingChannel ? PAID : UNPAID;
        if (result == PAID) {
            payingChannel = 0;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onResult(result);
            }
        });
    }
}
