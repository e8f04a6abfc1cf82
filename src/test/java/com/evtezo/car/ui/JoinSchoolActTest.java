/*
 * Fills and submits the JoinSchoolAct form. A form with no check box chosen, or with an empty
 * school, is refused. A valid one enrols on the server and closes the screen, and the same ID card
 * number is then refused by the server. A bad name, two bad ID card numbers and a bad phone each
 * get their own toast, and the screen stays open.
 */
package com.evtezo.car.ui;

import com.evtezo.car.R;
import com.evtezo.car.ServerCase;
import com.evtezo.car.http.NoData;
import com.evtezo.car.task.ApiTask;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;

public class JoinSchoolActTest extends ServerCase {

    private static final String ID = "120104199003071234";
    private JoinSchoolAct act;

    /**
     * The project and number fields are always filled the same way, so each test varies only the
     * four arguments.
     */
    private void submit(String name, String id, String school, String phone) {
        edit(act, R.id.nameEt, name);
        edit(act, R.id.idEt, id);
        edit(act, R.id.schoolEt, school);
        edit(act, R.id.projectEt, "计算机");
        edit(act, R.id.numberEt, "2016001");
        edit(act, R.id.phoneEt, phone);
        act.findViewById(R.id.sureBtn).performClick();
    }

    @Test
    public void missingFieldIsRefusedAndAValidFormIsEnrolled() throws Exception {
        act = start(JoinSchoolAct.class);
        submit("张三", ID, "天津大学", "13912345678");
        // Every field is filled, but no check box has been chosen yet, so the form is still
        // refused.
        assertEquals("请完整信息。", ShadowToast.getTextOfLatestToast());
        act.findViewById(R.id.waiCheck).performClick();
        // Clears the recorded toast so that the next assertion can only pass on a new toast.
        ShadowToast.reset();
        submit("张三", ID, "", "13912345678");
        assertEquals("请完整信息。", ShadowToast.getTextOfLatestToast());

        submit("张三", ID, "天津大学", "13912345678");
        waitUntil(act::isFinishing);
        assertEquals("报名成功。", ShadowToast.getTextOfLatestToast());
        // the server holds the enrolment: the same ID card cannot enrol again
        Answer<NoData> again = new Answer<NoData>() {};
        // Enrols again through ApiTask with other details but the same ID card number.
        ApiTask.enrollOrder("李四", ID, "南开大学", "数学", "2016002", "13912345679", "C1", 1, again);
        assertEquals("该身份证号已报名", again.error());
    }

    @Test
    public void badNameIdCardOrPhoneGetTheirMessages() throws Exception {
        act = start(JoinSchoolAct.class);
        act.findViewById(R.id.benCheck).performClick();
        // A name in Latin letters is refused.
        submit("Zhang San", ID, "天津大学", "13912345678");
        assertEquals("请输入正确的姓名.", ShadowToast.getTextOfLatestToast());
        // This number differs from ID only in its last character, and it is refused.
        submit("张三", "120104199003071235", "天津大学", "13912345678");
        assertEquals("请输入正确的身份证号.", ShadowToast.getTextOfLatestToast());
        // Reset so that the second ID card message must come from this submit and not from the one
        // before.
        ShadowToast.reset();
        submit("张三", "120104199002300015", "天津大学", "13912345678");
        assertEquals("请输入正确的身份证号.", ShadowToast.getTextOfLatestToast());
        // A phone number starting with 12 is refused.
        submit("张三", ID, "天津大学", "12912345678");
        assertEquals("请输入正确的手机号.", ShadowToast.getTextOfLatestToast());
        // Gives any delayed work time to run, then checks that no refused form closed the screen.
        run(500);
        assertEquals(false, act.isFinishing());
    }
}
