/*
 * Checks that AboutAct shows its title, the app name and the version text, and that the left title
 * button finishes the screen.
 */
package com.evtezo.car.ui;

import com.evtezo.car.R;
import com.evtezo.car.ServerCase;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class AboutActTest extends ServerCase {

    @Test
    public void showsAppNameAndVersionAndBackCloses() {
        AboutAct act = start(AboutAct.class);
        assertEquals("关于", text(act, R.id.titleTv));
        assertEquals("EV出行", text(act, R.id.nameTv));
        assertEquals("版本 1.0", text(act, R.id.versionTv));
        act.findViewById(R.id.leftBtn).performClick();
        assertTrue(act.isFinishing());
    }
}
