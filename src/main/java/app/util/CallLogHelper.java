package app.util;

import android.content.ContentValues;
import android.content.Context;
import android.os.SystemClock;
import android.provider.CallLog;

import com.daldaren.component.commonlib.sipapi.SipCallSession;
import com.daldaren.component.commonlib.sipapi.SipProfile;

import app.commonlib.codec.ContactActionUtil;

/** Call-log rows (the app's calllogs table, same columns as the system call log) from a call session. */
public final class CallLogHelper {
    private static final String TAG = "CallLogHelper";

    private CallLogHelper() {
    }

    /**
     * Incoming calls never connected are missed, others incoming or outgoing; the duration runs
     * from the connection to now, on the clock the connect time is taken from (elapsedRealtime).
     */
    public static ContentValues buildCallLogValues(Context context, SipCallSession session, long callStart, long connectStart) {
        ContentValues cv = new ContentValues();
        String remote = session.getRemoteContact();
        cv.put(CallLog.Calls.NUMBER, remote);
        cv.put("username", ContactActionUtil.getUserName(remote));
        cv.put("current_username", SipProfile.getCurrentAccountUsername(context));
        cv.put(CallLog.Calls.DATE, callStart > 0 ? callStart : System.currentTimeMillis());
        int type;
        if (session.isIncoming()) {
            type = connectStart > 0 ? CallLog.Calls.INCOMING_TYPE : CallLog.Calls.MISSED_TYPE;
        } else {
            type = CallLog.Calls.OUTGOING_TYPE;
        }
        cv.put(CallLog.Calls.TYPE, type);
        cv.put(CallLog.Calls.NEW, type == CallLog.Calls.MISSED_TYPE ? 1 : 0);
        long duration = connectStart > 0 ? (SystemClock.elapsedRealtime() - connectStart) / 1000 : 0;
        cv.put(CallLog.Calls.DURATION, duration);
        cv.put("account_id", session.getAccId());
        cv.put("status_code", session.getLastStatusCode());
        cv.put("status_text", session.getLastStatusComment());
        return cv;
    }

    /** Also writes the call into the system call log; a missing permission is only logged. */
    public static void insertNativeCallLog(Context context, ContentValues values, ContentValues extra) {
        ContentValues cv = new ContentValues(values);
        cv.remove("username");
        cv.remove("current_username");
        cv.remove("account_id");
        cv.remove("status_code");
        cv.remove("status_text");
        try {
            context.getContentResolver().insert(CallLog.Calls.CONTENT_URI, cv);
        } catch (Exception e) {
            AppLog.e2(TAG, "insertNativeCallLog " + e);
        }
    }
}
