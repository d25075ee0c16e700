package sip.common;

import android.content.Intent;

import com.daldaren.component.commonlib.MyApplication;
import com.daldaren.component.commonlib.manager.LoginStatus;
import com.daldaren.component.commonlib.sipapi.SipManager;

import app.util.AppLog;
import f.q.p.a.account.AccountStatusChangeLisener;
import sip.control.MediaServiceFactory;

/**
 * Updates the stack's locks each time the stored account status changes; a registration refused
 * as unauthorized or forbidden asks the user to sign in again (LogoutActivity).
 */
public class AccountStatusListener implements AccountStatusChangeLisener {
    private final MediaServiceFactory factory;
    /** The status last handled: changes come in bursts that each read the current status. */
    private LoginStatus last;

    public AccountStatusListener(MediaServiceFactory factory) {
        this.factory = factory;
    }

    @Override
    public void onChange(LoginStatus loginStatus) {
        AppLog.i2(MediaServiceFactory.getTag(), "account status " + loginStatus);
        factory.updateRegistrationsState();
        boolean changed = loginStatus != last;
        last = loginStatus;
        if (changed && (loginStatus == LoginStatus.UNAUTHORIZED || loginStatus == LoginStatus.FORBIDDEN)) {
            MyApplication.getApp().getContext().startActivity(new Intent(SipManager.ACTION_LOGOUT_ACTIVITY)
                    .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }
}
