/*
 * Applies skin and plugin styling to toolbar items. Icons come from the SkinManager, and the title
 * colour comes from the IM plugin when it names a colour resource, otherwise from the skin. The
 * singleton exists only to carry applyTitleColor; the other helpers are static.
 */
package ui.toolbar2;

import android.app.Activity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import app.skin.SkinManager;

import com.daldaren.component.commonlib.MyApplication;
import com.daldaren.component.commonlib.R;
import com.daldaren.component.commonlib.manager.IMPluginManager;

public class MenuIconUtils {

    private volatile static MenuIconUtils instance = null;

    public static void setMenuItemIcon(final Menu menu, final int itemId, @DrawableRes final int resId) {
        // The item must exist in the menu, because findItem gives null for an unknown id.
        MenuItem menuItem = menu.findItem(itemId);
        menuItem.setIcon(SkinManager.getInstance().getDrawable(resId));
    }

    /**
     * Double-checked locking; the volatile field makes the new instance visible to other threads
     * once it is assigned.
     */
    public static MenuIconUtils getInstance() {
        if (null == instance) {
            synchronized (MenuIconUtils.class) {
                if (null == instance) {
                    instance = new MenuIconUtils();
                }
            }
        }
        return instance;
    }

    public static int getThemeTitleColorResId() {
        return IMPluginManager.getInstance(MyApplication.getInstance().getContext()).getTitleTextColorResId();
    }

    public void applyTitleColor(Activity activity, View v) {
        int textColor;
        int resId = getThemeTitleColorResId();
        // A resource id of 0 or less means the plugin sets no colour, so the skin's toolbar title
        // colour is used instead.
        if (resId <= 0) {
            textColor = SkinManager.getInstance().getColor(R.color.toolbar_title_color_theme);
        } else {
            textColor = ContextCompat.getColor(activity, resId);
        }

        // Only a Toolbar title or a TextView is recoloured; any other view is left as it is.
        if (v instanceof Toolbar) {
            ((Toolbar) v).setTitleTextColor(textColor);
        } else if (v instanceof TextView) {
            ((TextView) v).setTextColor(textColor);
        }
    }
}
