package app.account;

import com.daldaren.component.commonlib.sipapi.SipProfile;

/** Credentials of the signed-in account for the call services. */
public final class AccountKeys {
    private AccountKeys() {
    }

    /**
     * The call services sign in with the token the app server issued to this account; no
     * signature is computed on the device.
     */
    public static String getUserSig(String username) {
        SipProfile profile = SipProfile.getActiveProfile();
        if (username == null || !username.equals(profile.username) || profile.token == null) {
            return "";
        }
        return profile.token;
    }
}
