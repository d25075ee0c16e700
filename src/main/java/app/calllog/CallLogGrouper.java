/*
 * Walks a call log cursor once and reports to a GroupingListener each run of two or more adjacent
 * calls that belong together, always as collapsed. Single calls are not reported.
 */
package app.calllog;

import android.database.Cursor;
import android.provider.CallLog;
import android.telephony.PhoneNumberUtils;

public class CallLogGrouper {

	public interface GroupingListener {
		public void addGroup(int cursorPosition, int size, boolean expanded);
	}

	private final GroupingListener groupListener;

	/**
	 * Construct a new CallLogGrouper
	 * 
	 * @param listener
	 *            notified of every group of adjacent calls that is found
	 */
	public CallLogGrouper(GroupingListener listener) {
		groupListener = listener;
	}

	private void notifyGroup(int cursorPosition, int size) {
		groupListener.addGroup(cursorPosition, size, false);
	}

	/**
	 * Tries an exact string match first, then the platform's loose phone number comparison.
	 */
	private boolean isSameNumber(String leftNumber, String rightNumber) {
		if (leftNumber != null && rightNumber != null) {
			if (leftNumber.equals(rightNumber)) {
				return true;
			}
		}
		return PhoneNumberUtils.compare(leftNumber, rightNumber);
	}

	public void groupAdjacentCalls(Cursor cursor) {
		int maxIdx = cursor.getCount();
		if (maxIdx == 0) {
			return;
		}
		cursor.moveToFirst();
		int numberIndex = cursor.getColumnIndex("username");
		int callTypeIndex = cursor.getColumnIndex(CallLog.Calls.TYPE);

		String leftNumber = cursor.getString(numberIndex);
		int leftCallType = cursor.getInt(callTypeIndex);

		int groupLen = 1;

		while (cursor.moveToNext()) {
			String rightNumber = cursor.getString(numberIndex);
			int rightCallType = cursor.getInt(callTypeIndex);

			boolean sameNumber = isSameNumber(leftNumber, rightNumber);
			boolean sameGroup;
			// Each row is compared with the first row of the current group, since the left values
			// change only when a group ends. A missed group takes only missed calls, and any other
			// group takes incoming or outgoing calls.
			if (sameNumber) {
				if (leftCallType == CallLog.Calls.MISSED_TYPE) {
					sameGroup = (rightCallType == leftCallType);
				} else {
					sameGroup = (rightCallType == CallLog.Calls.INCOMING_TYPE || rightCallType == CallLog.Calls.OUTGOING_TYPE);
				}
			} else {
				sameGroup = false;
			}

			if (sameGroup) {
				groupLen++;
			} else {
				if (groupLen > 1) {
					// The cursor sits on the first row outside the group, so the group starts
					// groupLen rows earlier; for example, rows 0 to 2 ending at position 3 give
					// start 0 and size 3.
					notifyGroup(cursor.getPosition() - groupLen, groupLen);
				}
				groupLen = 1;
				leftNumber = rightNumber;
				leftCallType = rightCallType;
			}
		}

		if (groupLen > 1) {
			notifyGroup(maxIdx - groupLen, groupLen);
		}
	}

}
