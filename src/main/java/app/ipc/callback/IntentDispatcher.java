/*
 * Sends an Intent onward within the Context it is given.
 */
package app.ipc.callback;

import android.content.Context;
import android.content.Intent;

public interface IntentDispatcher {
    void dispatch(Context context, Intent intent);
}
