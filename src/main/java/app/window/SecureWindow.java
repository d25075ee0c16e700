package app.window;

import android.app.Activity;
import android.view.Window;
import android.view.WindowManager;

public class SecureWindow extends WindowGuard {
    @Override
    public void setSecure(Activity activity) {
        // Protects the window content by setting FLAG_SECURE, with the same
        // value as flag and mask.
        Window window = activity.getWindow();
        window.setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
    }

    @Override
    public void onShow() {

    }

    @Override
    public void onHide() {

    }
}
