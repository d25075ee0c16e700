/*
 * Click handler that only dismisses the dialog it was given; UserSettingActivity uses it for the
 * cancel button of its nickname dialog.
 */
package com.prirora.ui.prefs.user;

import android.app.Dialog;
import android.view.View;

public class DialogCancelListener implements View.OnClickListener {
    public final UserSettingActivity activity;
    public final Dialog dialog;

    public DialogCancelListener(UserSettingActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        handleCancel(view);
    }

    public final void handleCancel(View view) {
        this.dialog.dismiss();
    }
}
