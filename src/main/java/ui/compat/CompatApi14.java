/*
 * From API 14 on, the menu-key check asks ViewConfiguration instead of assuming a key exists.
 */
package ui.compat;

import android.annotation.TargetApi;
import android.view.ViewConfiguration;

@TargetApi(14)
public class CompatApi14 extends CompatApi11 {

    @Override
    public boolean hasPermanentMenuKey(ViewConfiguration cfg) {
        return cfg.hasPermanentMenuKey();
    }

}
