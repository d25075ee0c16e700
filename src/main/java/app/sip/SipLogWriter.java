/*
 * Sends every non-empty pjsip log message to the app debug log under the tag PJ_SIP.
 */
package app.sip;

import android.text.TextUtils;

import com.daldaren.component.commonlib.utils.BatchExecutor;

import app.util.AppLog;

import org.pjsip.pjsua2.LogEntry;
import org.pjsip.pjsua2.LogWriter;

/**
 * Forwards pjsip log entries to the app log, slicing messages that are too long.
 */
public class SipLogWriter extends LogWriter {

	/**
	 * A 1000-character message is logged whole, and a 1001-character one goes through
	 * BatchExecutor.slice with each piece prefixed by its slice index.
	 */
	private static final int MAX_SLICE_LENGTH = 1000;

	@Override
	public void write(LogEntry entry) {
		if (entry == null) {
			return;
		}

		// Any exception while reading or logging the entry is caught here, so it never propagates
		// back to the pjsua2 caller of write.
		try {
			String msg = entry.getMsg();
			if (! TextUtils.isEmpty(msg)) {
				if (msg.length() > MAX_SLICE_LENGTH) {
					BatchExecutor.slice(msg, MAX_SLICE_LENGTH, new BatchExecutor.SliceCallback() {
						@Override
						public void onSlice(int index, String slice) {
							AppLog.d2("PJ_SIP", "slice:" + index + " " + slice);
						}
					});

				} else {

					AppLog.d2("PJ_SIP", msg);
				}


			}
		} catch (Exception e) {
			AppLog.e2("SipLogWriter", "SipLogWriter error "+e.toString());
		}


	}

}
