/*
 * Window guard base whose applyTo always builds a SecureWindow, calls setSecure on the given
 * activity and returns it.
 */
package app.window;

import android.app.Activity;

public abstract class WindowGuard {

    public static WindowGuard applyTo(Activity activity) {
        WindowGuard w = new SecureWindow();
        w.setSecure(activity);
        return w;
    }

    public abstract void setSecure(Activity activity);

    public abstract void onShow();

    public abstract void onHide();
}
