/*
 * Keeps all API 14 behaviour and turns setOverlayDrawable into a no-op for API 16 and later.
 */
package ui.compat;

import android.annotation.TargetApi;
import android.graphics.drawable.Drawable;
import android.view.View;

@TargetApi(16)
public class CompatApi16 extends CompatApi14 {

    @Override
    public void setOverlayDrawable(View view, Drawable drawable) {
        // Intentionally does nothing.
    }

}
