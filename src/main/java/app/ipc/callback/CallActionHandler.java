/*
 * Receives a call action as an IMConstants.CallType, a number string and the raw Intent.
 */
package app.ipc.callback;

import android.content.Context;
import android.content.Intent;

import com.daldaren.component.commonlib.manager.IMConstants;

public interface CallActionHandler {
    void onCallAction(Context context, IMConstants.CallType type, String number, Intent raw);
}
