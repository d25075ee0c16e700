/*
 * Callback reporting either a MYEError through onError or completion through onComplete.
 */
package app.ipc.callback;

import com.daldaren.component.commonlib.manager.MYEError;

public interface ErrorCallback {
    void onError(MYEError error);
    void onComplete();
}
