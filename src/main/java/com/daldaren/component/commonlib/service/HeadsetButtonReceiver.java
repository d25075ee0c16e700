/*
 * Stops headset-hook presses from reaching other receivers of a media-button broadcast, but only
 * after a UAStateReceiver has been set through the static setter. Until then every broadcast
 * passes through untouched.
 */
package com.daldaren.component.commonlib.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

import com.daldaren.component.commonlib.pjsip.UAStateReceiver;

import app.util.AppLog;

public class HeadsetButtonReceiver extends BroadcastReceiver {
    private static final String TAG = "HeadsetButtonReceiver";
    /**
     * Held statically so that the value reaches whichever receiver instance handles a broadcast.
     * Here it is only checked for null, acting as an on/off switch.
     */
    private static UAStateReceiver uAStateReceiver;

    public static void setUaStateReceiver(UAStateReceiver uaStateReceiver) {
        uAStateReceiver = uaStateReceiver;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        AppLog.d2(TAG, "onReceive");
        // With no state receiver set, the method returns before any abort, so other receivers
        // still get headset presses.
        if (uAStateReceiver == null) {
            return;
        }

        String action = intent.getAction();
        if (Intent.ACTION_MEDIA_BUTTON.equals(action)) {
            KeyEvent event = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
            // Only the key-down half of a press is acted on. Key-up events and intents without a
            // key event return here.
            if (event == null || event.getAction() != KeyEvent.ACTION_DOWN) {
                return;
            }
            int keycode = event.getKeyCode();
            switch (keycode) {
                // Consume headset hook presses so no other receiver handles them
                case KeyEvent.KEYCODE_HEADSETHOOK:
                    // Stops lower-priority receivers from getting the broadcast. This only has an
                    // effect when the broadcast is delivered as an ordered one.
                    abortBroadcast();
                    break;
            }
        }
    }
}
