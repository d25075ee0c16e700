package sip.common;

import com.daldaren.component.commonlib.manager.LoginStatus;

import app.util.AppLog;
import f.q.p.a.account.AccountStatusChangeLisener;
import sip.control.MediaServiceFactory;

/** Updates the stack's locks each time the stored account status changes. */
public class AccountStatusListener implements AccountStatusChangeLisener {
    private final MediaServiceFactory factory;

    public AccountStatusListener(MediaServiceFactory factory) {
        this.factory = factory;
    }

    @Override
    public void onChange(LoginStatus loginStatus) {
        AppLog.i2(MediaServiceFactory.getTag(), "account status " + loginStatus);
        factory.updateRegistrationsState();
    }
}
