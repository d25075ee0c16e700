/*
 * Keeps one shared instance that reacts to registration results of the signed-in account. A
 * successful login sets the token retry counter in the memory provider back to zero. A new profile
 * is written to the account database before the media service is asked to register again.
 */
package app.account;

import com.daldaren.component.commonlib.MyApplication;
import com.daldaren.component.commonlib.service.SipService;
import com.daldaren.component.commonlib.sharedprovider.MemoryProviderWrapper;
import com.daldaren.component.commonlib.sipapi.SipProfile;

import app.db.dao.SipProfileDao;
import app.util.AppLog;
import app.util.IdGenerator;
import com.daldaren.component.commonlib.db.room.RoomAccountDateBase;
import sip.control.MediaServiceFactory;

/** Registration results of the signed-in account. */
public final class AccountManager {
    private static final String TAG = "AccountManager";
    private static final AccountManager INSTANCE = new AccountManager();

    public static AccountManager getInstance() {
        return INSTANCE;
    }

    /** Registered: the token retries start again from zero. */
    public void onLoginSuccess() {
        // The counter lives under the key IdGenerator supplies, so this reset reaches whatever
        // reads that same key.
        MemoryProviderWrapper.getProvider(MyApplication.getApp().getContext()).edit()
                .putInt(IdGenerator.getRetryCountKey(), 0);
    }

    /** Stores the profile (new token) and registers with it. */
    public void updateProfile(SipProfile profile) {
        SipProfileDao dao = RoomAccountDateBase.getInstance(MyApplication.getApp().getContext()).getUserInfoDao();
        dao.update(profile);
        try {
            MediaServiceFactory.Holder.getOrCreate(MyApplication.getApp().getContext()).reRegister();
        } catch (SipService.SameThreadException e) {
            // Only SameThreadException is caught here; it is logged, and the profile stored just
            // before stays updated.
            AppLog.e2(TAG, "updateProfile re-register failed");
        }
    }
}
