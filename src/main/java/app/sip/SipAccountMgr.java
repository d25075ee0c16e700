/*
 * Holds at most one pjsua2 account for the signed-in user. addAccount builds an AccountConfig from
 * the SipProfile, deletes any earlier account and creates the new one without registering it.
 * setRegistration then registers or unregisters it, and updateNickname applies a rebuilt config to
 * the live account. The mutating methods are synchronized on the manager.
 */
package app.sip;

import android.text.TextUtils;

import com.daldaren.component.commonlib.sipapi.SipProfile;

import org.pjsip.pjsua2.AccountConfig;
import org.pjsip.pjsua2.AuthCredInfo;
import org.pjsip.pjsua2.StringVector;

import app.util.AppLog;

/** Keeps the one pjsua2 account of the signed-in user. */
public class SipAccountMgr {
    private static final String TAG = "SipAccountMgr";
    /**
     * Kept volatile so that, in the double-checked getInstance, other threads never see a
     * half-built manager.
     */
    private static volatile SipAccountMgr instance;
    private SipAccount currentAccount;
    private SipProfile currentProfile;

    public static SipAccountMgr getInstance() {
        if (instance == null) {
            synchronized (SipAccountMgr.class) {
                if (instance == null) {
                    instance = new SipAccountMgr();
                }
            }
        }
        return instance;
    }

    public SipAccount getCurrentAccount() {
        return currentAccount;
    }

    public boolean hasAccount() {
        return currentAccount != null && currentAccount.isValid();
    }

    private static AccountConfig buildConfig(SipProfile profile) {
        AccountConfig cfg = new AccountConfig();
        String id = profile.acc_id;
        if (!TextUtils.isEmpty(profile.display_name)) {
            // With display name Desk and acc_id sip:100@host, the id URI becomes "Desk"
            // sip:100@host, with Desk in quotes.
            id = "\"" + profile.display_name + "\" " + id;
        }
        cfg.setIdUri(id);
        cfg.getRegConfig().setRegistrarUri(profile.reg_uri);
        cfg.getRegConfig().setTimeoutSec(profile.reg_timeout);
        // Creating the account does not register it; registration waits for setRegistration(true).
        cfg.getRegConfig().setRegisterOnAdd(false);
        cfg.getSipConfig().getAuthCreds().add(new AuthCredInfo(profile.scheme, profile.realm,
                profile.username, profile.datatype, profile.data));
        StringVector proxies = new StringVector();
        // A profile without proxies gets an empty proxy list.
        if (profile.proxies != null) {
            for (String proxy : profile.proxies) {
                proxies.add(proxy);
            }
        }
        cfg.getSipConfig().setProxies(proxies);
        return cfg;
    }

    /**
     * Creates (or replaces) the account of this profile; registration is asked separately.
     */
    public synchronized boolean addAccount(SipProfile profile) {
        if (profile == null || !profile.isValid()) {
            return false;
        }
        // The old account is deleted first, so if the creation below fails there is no current
        // account at all.
        removeAccount();
        try {
            SipAccount account = new SipAccount(buildConfig(profile));
            // The second argument makes this the default account of the pjsua2 library.
            account.create(account.accountConfig, true);
            currentAccount = account;
            currentProfile = profile;
            return true;
        } catch (Exception e) {
            AppLog.e2(TAG, "addAccount " + e);
            return false;
        }
    }

    /** renew true registers, false unregisters. */
    public synchronized boolean setRegistration(boolean renew) {
        // Without an account it returns false and sends nothing.
        if (currentAccount == null) {
            return false;
        }
        try {
            currentAccount.setRegistration(renew);
            return true;
        } catch (Exception e) {
            AppLog.e2(TAG, "setRegistration " + e);
            return false;
        }
    }

    public synchronized void removeAccount() {
        if (currentAccount != null) {
            // This deletes the native pjsua2 account as well as dropping the Java reference.
            currentAccount.delete();
            currentAccount = null;
            currentProfile = null;
        }
    }

    /** The nickname is the display name of the identity: the account takes the stored one. */
    public synchronized void updateNickname() {
        if (currentAccount == null) {
            return;
        }
        SipProfile profile = SipProfile.getActiveProfile();
        // A stored profile that is not valid leaves the account as it is.
        if (!profile.isValid()) {
            return;
        }
        try {
            AccountConfig cfg = buildConfig(profile);
            // The full config is rebuilt from the stored profile and applied to the live account,
            // so the new display name goes into the identity URI.
            currentAccount.modify(cfg);
            // The stored config and profile are replaced only after modify succeeds; on failure
            // the old ones are kept.
            currentAccount.accountConfig = cfg;
            currentProfile = profile;
        } catch (Exception e) {
            AppLog.e2(TAG, "updateNickname " + e);
        }
    }
}
