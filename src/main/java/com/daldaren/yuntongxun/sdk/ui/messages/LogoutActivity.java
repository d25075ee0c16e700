/*
 * Shows a non-cancelable warning telling the user to log in again. The dialog's single OK button
 * dismisses it, finishes this activity and starts the login screen through the SipManager action.
 * A failed start is only logged.
 */
package com.daldaren.yuntongxun.sdk.ui.messages;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.daldaren.basicres.widgets.BasicDialog;
import com.daldaren.component.commonlib.app.BasicAppComapctActivity;
import com.daldaren.component.commonlib.sipapi.SipManager;
import com.daldaren.yuntongxun.sdk.R;

import app.widget.clicks.DetachableOnClickListener;
import app.util.AppLog;

public class LogoutActivity extends BasicAppComapctActivity {
    public BasicDialog dialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addEntranceActivityName(this.getClass().getSimpleName());
        showLogoutDialog();
    }

     public void showLogoutDialog() {
        BasicDialog dialog = new BasicDialog();
        // Kept in the field so the click listener dismisses this same dialog instance.
        this.dialog = dialog;
        dialog.showDialog(this, getSupportFragmentManager());
        dialog.setTitleResId(R.string.warning);
        dialog.setMessageResId(R.string.password_error_relogin);
        // With cancel turned off, the OK button is the only way to close the dialog.
        dialog.setCancelable(false);

        dialog.setButton1(R.string.ok, new DetachableOnClickListener() {

            @Override
            public void onClick(View v) {
                LogoutActivity.this.dialog.dismiss();
                LogoutActivity.this.finish();

                Intent i = new Intent(SipManager.ACTION_LOGIN_ACTIVITY);
                // NEW_TASK is needed to start the activity from a context that is finishing.
                // CLEAR_TOP removes any activities above an existing login activity in its task.
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    LogoutActivity.this.startActivity(i);
                } catch (Exception e) {
                    AppLog.e2(getClass().getSimpleName(), "start login activity failed cause " + e.toString());
                }
            }
        });

        dialog.showIfNotAdded();
    }
}
