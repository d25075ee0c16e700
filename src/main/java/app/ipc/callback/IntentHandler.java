/*
 * Handles an Intent delivered together with the Context it arrived in.
 */
package app.ipc.callback;

import android.content.Context;
import android.content.Intent;

public interface IntentHandler {
    void handleIntent(Context context, Intent intent);
}
