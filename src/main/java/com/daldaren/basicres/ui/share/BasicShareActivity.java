/*
 * Base activity for share screens that first checks whether sharing can go ahead. If
 * ServiceProvider reports ready, isShareReady is set to true; otherwise the login activity is
 * started by its action in a new task, and this activity stays open.
 */
package com.daldaren.basicres.ui.share;

import android.content.Intent;
import android.os.Bundle;

import app.common.util.ServiceProvider;

import com.daldaren.component.commonlib.app.BasicToolBarAppComapctActivity;
import com.daldaren.component.commonlib.sipapi.SipManager;

public class BasicShareActivity extends BasicToolBarAppComapctActivity {
    /**
     * Stays false whenever the readiness check fails, so subclasses can test it after
     * super.onCreate.
     */
    public boolean isShareReady = false;
    @Override
    public int getLayoutId() {
        // Returns 0 here for both the layout and the title string.
        return 0;
    }

    @Override
    public int getTitleStringId() {
        return 0;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (ServiceProvider.getInstance().checkShareReady(this)) {
            isShareReady = true;
        }else{
            Intent intent = new Intent(SipManager.ACTION_LOGIN_ACTIVITY);
            // FLAG_ACTIVITY_NEW_TASK starts the login screen in a new task.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    }
}
