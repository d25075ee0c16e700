/*
 * Receives a call event with its IMConstants.CallType, number string and originating raw Intent.
 */
package app.ipc.callback;

import android.content.Context;
import android.content.Intent;

import com.daldaren.component.commonlib.manager.IMConstants;

public interface CallEventHandler {
    void onCallEvent(Context context, IMConstants.CallType type, String number, Intent raw);
}
