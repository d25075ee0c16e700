/*
 * Shows three check boxes bound to the new-message flags of IMPluginManager: notify, sound and
 * vibrate. onCreate reads each flag into its box and then attaches a listener that writes every
 * toggle straight back to the manager. There is no save step, and leaving the screen keeps the
 * last state. start opens the screen with no extras.
 */
package com.prirora.ui.prefs.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.daldaren.component.commonlib.app.BasicToolBarAppComapctActivity;
import com.daldaren.component.commonlib.manager.IMPluginManager;
import com.prirora.R;

/**
 * New-message notification settings: notify at all, sound, vibrate. The values live in
 * IMPluginManager, where SipNotifications reads them when a message comes in.
 */
public class NewMsgNotifyActivity extends BasicToolBarAppComapctActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final IMPluginManager manager = IMPluginManager.getInstance(this);
        CheckBox notifyCheckBox = findViewById(R.id.new_msg_notify_cb);
        CheckBox soundCheckBox = findViewById(R.id.new_msg_sound_cb);
        CheckBox vibrateCheckBox = findViewById(R.id.new_msg_vibrate_cb);
        // The boxes are filled before the listeners are attached, so these setChecked calls do not
        // write the values back to the manager.
        notifyCheckBox.setChecked(manager.isConversationNotify());
        soundCheckBox.setChecked(manager.isSoundEnabled());
        vibrateCheckBox.setChecked(manager.isVibrateEnabled());
        notifyCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Each flag is stored on its own; turning notification off leaves the sound and
                // vibrate boxes enabled and their values unchanged.
                manager.setConversationNotify(isChecked);
            }
        });
        soundCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                manager.setSoundEnabled(isChecked);
            }
        });
        vibrateCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                manager.setVibrateEnabled(isChecked);
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.new_msg_notify;
    }

    @Override
    public int getTitleStringId() {
        return R.string.notify;
    }

    public static void start(Context context) {
        context.startActivity(new Intent(context, NewMsgNotifyActivity.class));
    }
}
