/*
 * Receives a batch of number strings that share one IMConstants.NofiType, along with the Context
 * and the raw Intent.
 */
package app.ipc.callback;

import android.content.Context;
import android.content.Intent;

import com.daldaren.component.commonlib.manager.IMConstants;

public interface NotificationBatchHandler {
    void onNotifications(Context context, IMConstants.NofiType type, String[] numbers, Intent raw);
}
