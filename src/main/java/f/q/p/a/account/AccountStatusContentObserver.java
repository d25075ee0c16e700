/*
 * Keeps one content observer per listener in a static map and registers it with the application's
 * content resolver on the account status URI and the URIs below it. On a change the observer reads
 * nothing from the changed rows; it passes the account manager's current login status to its
 * listener.
 */
package f.q.p.a.account;

import android.database.ContentObserver;
import android.os.Handler;

import com.daldaren.component.commonlib.MyApplication;
import com.daldaren.component.commonlib.sipapi.SipProfile;

import java.util.HashMap;
import java.util.Map;

import app.common.util.ServiceProvider;

/**
 * Watches the account status rows DBProvider serves and hands each change, as the account
 * manager's current login status, to the registered listener.
 */
public class AccountStatusContentObserver extends ContentObserver {
    /**
     * Keyed by listener, so a listener gets only one observer, and unregistering finds the exact
     * observer to hand back to the resolver.
     */
    private static final Map<AccountStatusChangeLisener, AccountStatusContentObserver> OBSERVERS = new HashMap<>();
    private final AccountStatusChangeLisener listener;

    private AccountStatusContentObserver(AccountStatusChangeLisener listener, Handler handler) {
        super(handler);
        this.listener = listener;
    }

    @Override
    public void onChange(boolean selfChange) {
        listener.onChange(ServiceProvider.getAccountManager().getLoginStatus());
    }

    public static synchronized void registerObserver(AccountStatusChangeLisener listener, Handler handler) {
        // A null or already registered listener is ignored, so repeated register calls never stack
        // duplicate callbacks.
        if (listener == null || OBSERVERS.containsKey(listener)) {
            return;
        }
        AccountStatusContentObserver observer = new AccountStatusContentObserver(listener, handler);
        OBSERVERS.put(listener, observer);
        MyApplication.getApp().getContext().getContentResolver()
                .registerContentObserver(SipProfile.ACCOUNT_STATUS_URI, true, observer);
    }

    public static synchronized void unRegisterObserver(AccountStatusChangeLisener listener) {
        AccountStatusContentObserver observer = OBSERVERS.remove(listener);
        if (observer != null) {
            MyApplication.getApp().getContext().getContentResolver().unregisterContentObserver(observer);
        }
    }
}
