package app.common.util;

import com.daldaren.component.commonlib.MyApplication;
import com.daldaren.component.commonlib.manager.impl.AccountMgrImpl;

import app.ipc.callback.ConnectionService;

/**
 * Static access point for the account manager and the application-level connection service.
 */
public class ServiceProvider {

    public static AccountManager getAccountManager() {
        return AccountMgrImpl.getInstance();
    }
    /**
     * The application object itself serves as the ConnectionService.
     */
    public static ConnectionService getAppComponent() {
        return MyApplication.getApp();
    }
}
