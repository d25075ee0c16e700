/*
 * Requests a fresh SIP token from the app server through the shared JSON HTTP client. The result
 * goes to the caller's ProcessNotifyInterface. One instance is reached through the nested
 * Companion, as in SipTokenManager.Companion.getInstance().refreshSipToken(callback).
 */
package app.token;

import com.daldaren.component.commonlib.MyApplication;
import com.daldaren.component.commonlib.http.JsonHttpClient;

import app.transfer.ProcessNotifyInterface;
import app.util.ApiUrls;

/** Fetches a new SIP token from the app server when the registrar answers 401. */
public final class SipTokenManager {
    public static final Companion Companion = new Companion();
    private static final SipTokenManager INSTANCE = new SipTokenManager();

    public void refreshSipToken(ProcessNotifyInterface callback) {
        // Uses the application context from MyApplication, so the call does not tie up an
        // activity. The URL comes from ApiUrls.getSipTokenUrl.
        JsonHttpClient.Companion.getInstance().requestByUrl(MyApplication.getApp().getContext(),
                ApiUrls.getSipTokenUrl(), null, null, callback);
    }

    public static final class Companion {
        public SipTokenManager getInstance() {
            return INSTANCE;
        }
    }
}
