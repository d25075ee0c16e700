/*
 * Handles taps in the exit options list that UserSettingActivity shows. Position 0 asks the user
 * to confirm logging out (action 1), and position 1 asks them to confirm disconnecting and
 * quitting (action 0). The list dialog is dismissed after every tap, including any position past
 * 1, which opens no confirmation.
 */
package com.prirora.ui.prefs.user;

import android.view.View;
import android.widget.AdapterView;

import com.daldaren.yuntongxun.sdk.widgets.ListDialog;
import com.prirora.R;

import app.util.AppLog;

public class ExitOptionClickListener implements AdapterView.OnItemClickListener {
    public final UserSettingActivity activity;
    public final ListDialog dialog;

    public ExitOptionClickListener(UserSettingActivity activity, ListDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onItemClick(AdapterView<?> parentView, View view, int position, long id) {
        handleItemClick(parentView, view, position, id);
    }

    public final void handleItemClick(AdapterView<?> parentView, View view, int position, long id) {
        // Positions follow the item order built in showLogoutOptionsDialog, where index 0 is exit
        // current account and index 1 is close app.
        if (position == 0) {
            AppLog.i2("UserSettingActivity", "Logout");
            this.activity.showConfirmDialog(this.activity.getString(R.string.logout_account_dialog), 1);
        } else if (position == 1) {
            AppLog.i2("UserSettingActivity", "exit");
            this.activity.showConfirmDialog(this.activity.getString(R.string.disconnect_and_incoming_explaination), 0);
        }

        this.dialog.dismiss();
    }
}
