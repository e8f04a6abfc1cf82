/*
 * Checks that SettingAct writes each switch to preferences as soon as it is tapped, that a fresh
 * screen reads the stored values back, and that the voice switch decides whether pushed
 * notifications carry sound. pushNotice() clears the notifications, delivers a pass-through
 * message with push() and returns notification 0. pref() reads a key with a default of true.
 */
package com.evtezo.car.ui;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.widget.Switch;

import com.evtezo.car.App;
import com.evtezo.car.R;
import com.evtezo.car.ServerCase;
import com.evtezo.car.utils.PreferenceUtils;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SettingActTest extends ServerCase {

    /**
     * With a default of true, an absent key reads as on, so a false result proves that a value was
     * written.
     */
    private static boolean pref(String key) {
        return PreferenceUtils.getPrefBoolean(App.getInstance(), key, true);
    }

    /** Delivers an order-cancelled pass-through message and returns the notice it posts. */
    private static Notification pushNotice() throws Exception {
        NotificationManager nm = (NotificationManager) App.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
        // Clearing first means the notice read back under id 0 comes from this push and not from
        // an earlier one.
        nm.cancelAll();
        push("{\"extra\":{\"type\":1000,\"orderType\":1}}");
        // run(100) gives the delivered message time to post its notice.
        run(100);
        Notification n = shadowOf(nm).getNotification(0);
        assertNotNull(n);
        return n;
    }

    @Test
    public void switchesAreStoredAtOnceAndTheSoundSwitchGovernsPushNotices() throws Exception {
        SettingAct act = start(SettingAct.class);
        Switch voice = (Switch) act.findViewById(R.id.voiceSwitch);
        Switch active = (Switch) act.findViewById(R.id.activeSwitch);
        assertTrue(voice.isChecked() && active.isChecked());
        voice.performClick();
        assertFalse(pref(SettingAct.VOICEABLE_KEY));
        active.performClick();
        assertFalse(pref(SettingAct.ACTIVEABLE_KEY));

        Notification quiet = pushNotice();
        // With voice off, the notice has neither the sound default nor a sound, yet it still
        // vibrates; turning the active switch off does not stop the notice either.
        assertEquals(0, quiet.defaults & Notification.DEFAULT_SOUND);
        assertNull(quiet.sound);
        assertTrue((quiet.defaults & Notification.DEFAULT_VIBRATE) != 0);

        voice.performClick();
        assertTrue(pref(SettingAct.VOICEABLE_KEY));
        Notification loud = pushNotice();
        assertTrue((loud.defaults & Notification.DEFAULT_SOUND) != 0);
        assertNotNull(loud.sound);

        // A new SettingAct shows the stored values: voice on again and active off.
        SettingAct again = start(SettingAct.class);
        assertTrue(((Switch) again.findViewById(R.id.voiceSwitch)).isChecked());
        assertFalse(((Switch) again.findViewById(R.id.activeSwitch)).isChecked());
    }
}
