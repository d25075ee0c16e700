/*
 * Save handler for the nickname dialog. It reads the trimmed text and closes the dialog, then
 * either shows a wait dialog and asks UserSettingActivity to update the nickname, or shows a toast
 * saying the name must not be empty.
 */
package com.prirora.ui.prefs.user;

import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.prirora.R;

import app.util.ToastUtils2;

public class NicknameSaveListener implements View.OnClickListener {
    public final UserSettingActivity activity;
    public final EditText nameEdit;
    public final Dialog dialog;

    public NicknameSaveListener(UserSettingActivity activity, EditText nameEdit, Dialog dialog) {
        this.activity = activity;
        this.nameEdit = nameEdit;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        handleSave(view);
    }

    public final void handleSave(View view) {
        // Because of the trim, input such as "   " counts as empty and is rejected without
        // contacting the server.
        String strName = this.nameEdit.getText().toString().trim();
        this.dialog.dismiss();
        if (!TextUtils.isEmpty(strName)) {
            this.activity.showWaitDialog(R.string.modifying_group_name);
            this.activity.updateNickname(strName);
        } else {
            ToastUtils2.show(this.activity, R.string.txt_change_nickname_not_null, 1);
        }
    }
}
