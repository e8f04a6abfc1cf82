package pay;

import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the third-party payment provider (the Alipay / WeChat Pay app) behind PayUtils.
 * It takes the order and reports the result on the main thread. Nobody can pay here, so it
 * answers UNPAID, unless a test has called setNextPaid(true) for the next payment.
 */
public class PayService {
    public static final int PAID = 0;
    public static final int UNPAID = 1;

    public interface Callback {
        void onResult(int resultCode);
    }

    private static boolean nextPaid;

    /**
     * For tests only: the next payment (just that one) is reported paid.
     */
    public static void setNextPaid(boolean paid) {
        nextPaid = paid;
    }

    public static void pay(String orderId, String subject, String body, String price, int channel,
                           final Callback callback) {
        final int resultCode = nextPaid ? PAID : UNPAID;
        nextPaid = false;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onResult(resultCode);
            }
        });
    }
}
