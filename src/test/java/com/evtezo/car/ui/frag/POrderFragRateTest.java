/*
 * Robolectric test of the rating dialog on the passenger's order screen. The test boards a subway
 * ride and cancels one trip to the pay screen. It then marks the ride paid on the server through
 * ApiTask and returns PAY_RESULT_OK so that the dialog opens. Last, it reads the stored comment
 * back. The test waits for the pay call to finish before the result is delivered.
 */
package com.evtezo.car.ui.frag;

import android.app.Dialog;
import android.view.ViewGroup;
import android.widget.Button;

import com.evtezo.car.R;
import com.evtezo.car.bean.Comment;
import com.evtezo.car.bean.Order;
import com.evtezo.car.http.NoData;
import com.evtezo.car.task.ApiTask;
import com.evtezo.car.ui.PassengerAct;
import com.evtezo.car.ui.PayDetailAct;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

/** The comment dialog that POrderFrag shows once the pay screen reports paid. */
public class POrderFragRateTest extends RideCase {

    @Test
    public void paidRideIsRatedOnlyWithStars() throws Exception {
        Order order = boardSubway(1);
        open(PassengerAct.SUBWAY_TYPE);
        waitUntil(() -> act.findViewById(R.id.sureBtn) != null);
        Button sure = act.findViewById(R.id.sureBtn);
        assertEquals("去付款", sure.getText().toString());

        // Back from the pay screen: not paid, no dialog.
        Dialog shown = ShadowDialog.getLatestDialog();
        sure.performClick();
        ShadowActivity.IntentForResult asked = shadowOf(act).getNextStartedActivityForResult();
        assertEquals(PayDetailAct.class.getName(), asked.intent.getComponent().getClassName());
        // RESULT_CANCELED only gives a toast.
        shadowOf(act).receiveResult(asked.intent, android.app.Activity.RESULT_CANCELED, null);
        assertEquals("取消付款。", ShadowToast.getTextOfLatestToast());
        assertSame(shown, ShadowDialog.getLatestDialog());

        // Paid (as the pay screen does it), then result 16 opens the comment dialog.
        sure.performClick();
        asked = shadowOf(act).getNextStartedActivityForResult();
        Answer<NoData> paid = new Answer<NoData>() {};
        ApiTask.pay(order.getOrderid(), order.getRoute().getPrice(), "", 1, paid);
        paid.get();
        shadowOf(act).receiveResult(asked.intent, PayDetailAct.PAY_RESULT_OK, null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Confirming with no stars is refused with a toast, and the same dialog is used again
        // below.
        dialog.findViewById(R.id.confirmBtn).performClick();
        assertEquals("请给出评分。", ShadowToast.getTextOfLatestToast());

        ((ViewGroup) dialog.findViewById(R.id.myCount)).getChildAt(3).performClick();
        dialog.findViewById(R.id.confirmBtn).performClick();
        // A successful rating finishes the activity, after which the server lists exactly one
        // comment, for this order.
        waitUntil(act::isFinishing);
        assertEquals("感谢您的评价！", ShadowToast.getTextOfLatestToast());
        Answer<List<Comment>> comments = new Answer<List<Comment>>() {};
        ApiTask.getMyComments(comments);
        assertEquals(1, comments.get().size());
        assertEquals(4, comments.get().get(0).getComment());
        assertEquals(order.getOrderid(), comments.get().get(0).getOrderid());
    }
}
