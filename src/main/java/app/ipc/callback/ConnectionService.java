/*
 * Connection contract: query whether connected, enable or disable with a Context, and register an
 * ErrorCallback.
 */
package app.ipc.callback;

import android.content.Context;

public interface ConnectionService {
    boolean   isConnected();
    void setEnabled(final Context context, final boolean enabled);

    public void registerCallback(ErrorCallback errorCallback);
}
