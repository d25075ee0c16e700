package ui.compat;

import android.annotation.TargetApi;
import android.view.KeyEvent;

/**
 * ViewCompat never builds this class directly, only its subclasses on API 7 and above.
 */
@TargetApi(5)
public class CompatApi5 extends DefaultCompat {
    /**
     * Is this a long press event? This will only work if you've
     * called {@link KeyEvent#startTracking()} in the original event processing.
     *
     * @return True if the event is a long press, false otherwise.
     */
    @Override
    public boolean isLongPress(KeyEvent event) {
        return event.isLongPress();
    }
}
