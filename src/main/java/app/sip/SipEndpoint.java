package app.sip;

import org.pjsip.pjsua2.Endpoint;
import org.pjsip.pjsua2.IntVector;

import app.util.AppLog;

/** The app's pjsua2 endpoint. */
public class SipEndpoint extends Endpoint {

    /** Closes every transport, keeping the library itself. */
    public void shutdownTransport() {
        try {
            IntVector ids = transportEnum();
            for (int id : ids) {
                transportClose(id);
            }
        } catch (Exception e) {
            AppLog.e2("SipEndpoint", "shutdownTransport " + e);
        }
    }
}
