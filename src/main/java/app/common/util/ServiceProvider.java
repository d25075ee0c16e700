package app.common.util;

import android.content.Context;

import com.daldaren.component.commonlib.MyApplication;
import com.daldaren.component.commonlib.manager.AccountMgr;
import com.daldaren.component.commonlib.manager.impl.AccountMgrImpl;

import app.ipc.callback.ConnectionService;
import app.ipc.callback.ErrorCallback;

/**
 * Static access point for the account manager and the application-level connection service.
 */
public class ServiceProvider {
    private static final ServiceProvider instance = new ServiceProvider();

    public static ServiceProvider getInstance() {
        return instance;
    }

    public static AccountMgr getAccountManager() {
        return AccountMgrImpl.getInstance();
    }

    /**
     * The application object itself serves as the ConnectionService.
     */
    public static ConnectionService getAppComponent() {
        return MyApplication.getApp();
    }

    /** The callback hears the result of the IM core start-up (SDK init and its errors). */
    public void addErrorCallback(ErrorCallback callback) {
        getAppComponent().registerCallback(callback);
    }

    /** Sharing into the app needs a signed-in account. */
    public boolean checkShareReady(Context context) {
        return getAccountManager().hasLogin(context);
    }
}
