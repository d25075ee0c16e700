/*
 * Callback that acts on an action string within a given Context.
 */
package app.ipc.callback;

import android.content.Context;

public interface ActionHandler {
    void handleAction(Context context, String action);
}
