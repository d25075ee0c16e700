package dravino.service;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.daldaren.component.commonlib.componentservice.DraviNoService;

import dravino.manager.DraviNoManager;

/**
 * The call module's service: hands the app's init, login and logout to DraviNoManager.
 */
@Route(path = "/dravino/dravinoservice")
public class DraviNoServiceImpl implements DraviNoService {
    private boolean initialized;

    // ARouter calls this when it builds the service, and callers again before a call: set up once.
    @Override
    public synchronized void init(Context context) {
        if (!initialized) {
            initialized = true;
            DraviNoManager.getInstance().init(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        }
    }

    @Override
    public void login(int sdkAppId, String userId, String userSig) {
        DraviNoManager.getInstance().login(sdkAppId, userId, userSig);
    }

    @Override
    public synchronized void logout() {
        DraviNoManager.getInstance().uninit();
        initialized = false;
    }

    @Override
    public synchronized void release() {
        DraviNoManager.getInstance().uninit();
        initialized = false;
    }
}
