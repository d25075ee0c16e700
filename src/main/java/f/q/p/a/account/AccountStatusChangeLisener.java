package f.q.p.a.account;

import com.daldaren.component.commonlib.manager.LoginStatus;

/** Told the login status each time the stored account status changes. */
public interface AccountStatusChangeLisener {
    void onChange(LoginStatus loginStatus);
}
