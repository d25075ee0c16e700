/*
 * Receives one notification: its IMConstants.NofiType, a single number string, the Context and the
 * raw Intent.
 */
package app.ipc.callback;

import android.content.Context;
import android.content.Intent;

import com.daldaren.component.commonlib.manager.IMConstants;

public interface NotificationEventHandler {
    void onNotification(Context context, IMConstants.NofiType type, String number, Intent raw);
}
