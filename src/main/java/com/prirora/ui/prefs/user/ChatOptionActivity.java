/*
 * Shows chat options: whether voice plays through the earpiece, whether Enter sends a message, and
 * rows for message backup and for clearing all chat records. onCreate looks up the views, loads
 * the current switch states from IMPluginManager, then attaches listeners. The click actions live
 * in separate listener classes that each receive this activity.
 */
package com.prirora.ui.prefs.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.daldaren.component.commonlib.app.BasicToolBarAppComapctActivity;
import com.daldaren.component.commonlib.manager.IMPluginManager;
import com.prirora.R;

import app.config5.CommonConfig;
import app.util.DeviceUtils;
import app.util.SettingsHelper;

public class ChatOptionActivity extends BasicToolBarAppComapctActivity {

    private static final String TAG = ChatOptionActivity.class.getSimpleName();
    private CheckBox audioEarpieceCheckBox;
    private LinearLayout messageBackupLayout;
    private LinearLayout clearAllMsgLayout;
    private CheckBox enterSendCheckBox;
    private SettingsHelper prefs;


    private void initData() {
        prefs = SettingsHelper.getInstance(this, CommonConfig.ImPrefs.INSTANCE);
        // The states are set before bindListeners runs, so loading them does not write back
        // through the earpiece listener.
        audioEarpieceCheckBox.setChecked(IMPluginManager.getInstance(this).isEarpiecePlayEnabled());
        enterSendCheckBox.setChecked(IMPluginManager.getInstance(this).isEnterSendEnabled());
    }

    /**
     * Lets EnterSendClickListener read the private checkbox; it returns null before findViews has
     * run.
     */
    public static CheckBox getEnterSendCheckBox(ChatOptionActivity activity) {
        return activity.enterSendCheckBox;
    }

    private void findViews() {
        audioEarpieceCheckBox = (CheckBox) findViewById(R.id.audio_play_earpiece_chckbox);
        messageBackupLayout = (LinearLayout) findViewById(R.id.messageBackup);
        clearAllMsgLayout = (LinearLayout) findViewById(R.id.clear_all_msg_record_llyt);
        enterSendCheckBox = (CheckBox) findViewById(R.id.enter_send_msg_cb);
        // On devices DeviceUtils reports as legacy pads, the earpiece row and its companion view
        // are hidden; the checkbox is still found and bound.
        if (DeviceUtils.isLegacyPad(this)) {
            findViewById(R.id.rel_audio_play_earpiece).setVisibility(View.GONE);
            findViewById(R.id.view_audio_play_earpiece).setVisibility(View.GONE);
        }
    }

    private void bindListeners() {
        audioEarpieceCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                IMPluginManager.getInstance(ChatOptionActivity.this).setEarpiecePlayEnabled(isChecked);
            }
        });
        messageBackupLayout.setOnClickListener(new MessageBackupClickListener(this));
        // Enter-send uses a click listener rather than a checked-change one; the box has already
        // toggled when onClick runs, so the listener reads the new state.
        enterSendCheckBox.setOnClickListener(new EnterSendClickListener(this));
        clearAllMsgLayout.setOnClickListener(new ClearAllMsgClickListener(this));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        findViews();
        initData();
        bindListeners();
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_chat_option;
    }

    @Override
    public int getTitleStringId() {
        return R.string.txt_setting_chat;
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, ChatOptionActivity.class);
        context.startActivity(intent);
    }
}
