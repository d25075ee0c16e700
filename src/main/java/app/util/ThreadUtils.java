/*
 * Stops a HandlerThread by calling its quit method through reflection. If that call throws for any
 * reason, a fallback path may wait for the thread to finish. A null thread is ignored.
 */
package app.util;

import android.os.HandlerThread;

import java.lang.reflect.Method;

/**
 * <p><b>Title:</b> ThreadUtils </p>
 * <p><b>Description:</b> thread utils </p>
 */
public class ThreadUtils {

    private static final String TAG = "Threading";

    /**
     * isWaitForQuit takes effect only on the fallback path. After a successful quit the method
     * returns without joining the thread.
     */
    public static final void quitHandlerThread(HandlerThread handlerThread, boolean isWaitForQuit) {
        if (handlerThread == null) {
            return;
        }
        boolean fallBack = false;

        try {
            // getMethod finds only public methods, so a missing or inaccessible quit raises an
            // exception and sends the call to the fallback.
            Method m = handlerThread.getClass().getMethod("quit");
            m.invoke(handlerThread);
        } catch (Exception e) {
            AppLog.d2(TAG, "Something is wrong with api level declared use fallback method");
            fallBack = true;
        }
        if (fallBack) {
            if (handlerThread.isAlive()) {
                if (isWaitForQuit) {
                    try {
                        // Waits at most 500 ms, does not call quit again, and logs any exception
                        // from join, such as an interruption, instead of throwing it.
                        handlerThread.join(500);
                    } catch (Exception e2) {
                        AppLog.errorWithTrace(TAG, "Can t finish handler thread....", e2);
                    }
                }
            }
        }
    }
}
