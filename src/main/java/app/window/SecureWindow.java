package app.window;

import android.app.Activity;
import android.view.Window;
import android.view.WindowManager;

public class SecureWindow extends WindowGuard {
    @Override
    public void setSecure(Activity activity) {
        // Opens the window over the lock screen by setting FLAG_SHOW_WHEN_LOCKED, with the same
        // value as flag and mask.
        Window window = activity.getWindow();
        window.setFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED, WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
    }

    @Override
    public void onShow() {

    }

    @Override
    public void onHide() {

    }
}
