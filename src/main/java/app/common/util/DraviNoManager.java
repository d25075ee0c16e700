/*
 * A singleton that checks DeviceCheck.isCallAvailable() before each step and resolves
 * DraviNoService and MeetingCallService through ARouter whenever it needs them. onLoginSucceeded
 * signs both services in with the same app ID, the current SIP account username and that user's
 * signature. logout signs out only DraviNoService.
 */
package app.common.util;

import com.alibaba.android.arouter.launcher.ARouter;
import com.daldaren.component.commonlib.componentservice.DraviNoService;
import com.daldaren.component.commonlib.componentservice.MeetingCallService;
import com.daldaren.component.commonlib.sipapi.SipProfile;

import app.account.AccountKeys;
import app.util.AppLog;
import ui.toolbar2.DeviceCheck;

public class DraviNoManager {
    private static final String TAG = "TRTCAVCallManager";
    // 占位值，需填入实际的 SDKAppID
    private static final int SDK_APP_ID = 0;

    /**
     * The holder class delays creating the instance until getInstance is first called, and JVM
     * class initialization creates it only once.
     */
    private static class Holder {
        private static final DraviNoManager INSTANCE = new DraviNoManager();

        private Holder() {
        }

        public static DraviNoManager getInstance() {
            return Holder.INSTANCE;
        }
    }

    public static DraviNoManager getInstance() {
        return Holder.getInstance();
    }

    private DraviNoManager() {

    }

    public void initCallServices() {
        if (DeviceCheck.isCallAvailable()) {
            AppLog.d2(TAG, "init call");
            DraviNoService draviNoService = ARouter.getInstance().navigation(DraviNoService.class);
            MeetingCallService meetingCallService = ARouter.getInstance().navigation(MeetingCallService.class);

        }
    }

    /**
     * Call this after the account login has finished, because the username is read from
     * SipProfile's current account.
     */
    public void onLoginSucceeded() {
        if (DeviceCheck.isCallAvailable()) {

            DraviNoService draviNoService = ARouter.getInstance().navigation(DraviNoService.class);
            MeetingCallService meetingCallService = ARouter.getInstance().navigation(MeetingCallService.class);
            String username = SipProfile.getCurrentAccountUsername();
            AppLog.d2(TAG, "当前sdk已登录成功");
            // Both services receive the same credentials, and the signature is looked up again for
            // each of the two calls.
            draviNoService.login(SDK_APP_ID, username, AccountKeys.getUserSig(username));
            meetingCallService.login(SDK_APP_ID, username, AccountKeys.getUserSig(username));

        }
    }

    public void logout() {
        if (DeviceCheck.isCallAvailable()) {
            AppLog.d2(TAG, "logoutTencentIM");
            DraviNoService draviNoService = ARouter.getInstance().navigation(DraviNoService.class);
            draviNoService.logout();
        }
    }

}
