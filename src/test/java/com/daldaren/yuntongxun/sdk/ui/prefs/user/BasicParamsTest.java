/*
 * Robolectric test of the basic-parameters settings screen. It opens Settings, starts the
 * parameters screen from its row and ticks two check boxes. It then tears the screen down and
 * checks that both choices were persisted: earpiece mode is read back at once through the plugin
 * manager, and auto-recording is polled for up to three seconds.
 */
package com.daldaren.yuntongxun.sdk.ui.prefs.user;

import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;

import com.daldaren.component.commonlib.manager.IMPluginManager;
import com.daldaren.yuntongxun.sdk.R;
import com.daldaren.yuntongxun.sdk.config.CoreConfig;
import com.prirora.MineFlow;
import com.prirora.StartFlow;
import com.prirora.ui.prefs.user.UserSettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Settings -> basic parameters: the boxes ticked are stored when the screen is left. */
@RunWith(RobolectricTestRunner.class)
public class BasicParamsTest {

    @Test
    public void tickedBoxesAreStoredOnLeaving() throws Exception {
        UserSettingActivity settings = MineFlow.openSettings();
        ActivityController<BasicParamsPrefersActivity> params =
                MineFlow.pressAndStart(settings.findViewById(R.id.basicParametersLayout), BasicParamsPrefersActivity.class);
        ((CheckBox) params.get().findViewById(R.id.auto_record_calls_chckbox)).performClick();
        ((CheckBox) params.get().findViewById(R.id.audio_play_earpiece_chckbox)).performClick();
        // Pause, stop and destroy stand for leaving the screen, so both assertions below must come
        // after this chain.
        params.pause().stop().destroy();
        assertTrue("earpiece playback stored", IMPluginManager.getInstance(settings).isEarpieceMode());
        // Auto-recording is polled rather than read once, and passes as soon as it turns true
        // within 3000 ms.
        assertTrue("auto recording stored", StartFlow.waitFor(() -> CoreConfig.Common.isAutoRecorderCall(), 3000));
    }
}
