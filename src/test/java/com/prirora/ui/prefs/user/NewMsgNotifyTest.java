/*
 * The test signs in, opens the notification screen from settings and clicks the sound and
 * vibration checkboxes once each. It then reads the resulting flags back from IMPluginManager.
 */
package com.prirora.ui.prefs.user;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;

import com.daldaren.component.commonlib.manager.IMPluginManager;
import com.prirora.MineFlow;
import com.prirora.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Settings -> new-message notification: sound and vibration switched off, notifications kept. */
@RunWith(RobolectricTestRunner.class)
public class NewMsgNotifyTest {

    @Test
    public void soundAndVibrationOff() throws Exception {
        UserSettingActivity settings = MineFlow.openSettings();
        NewMsgNotifyActivity notify = MineFlow.pressAndStart(settings.findViewById(R.id.new_msg_notify_llyt),
                NewMsgNotifyActivity.class).get();
        CheckBox sound = notify.findViewById(R.id.new_msg_sound_cb);
        CheckBox vibrate = notify.findViewById(R.id.new_msg_vibrate_cb);
        // Only sound's starting state is asserted; the vibration assertion relies on a single
        // click turning vibration from on to off.
        assertTrue("sound on at first", sound.isChecked());
        sound.performClick();
        vibrate.performClick();
        IMPluginManager manager = IMPluginManager.getInstance(notify);
        assertFalse("no sound", manager.isSoundEnabled());
        assertFalse("no vibration", manager.isVibrateEnabled());
        // Conversation notification is still asserted on after both clicks, so the two switches
        // must leave it alone.
        assertTrue("still notified", manager.isConversationNotify());
    }
}
