/*
 * Colours toolbar text to match the current theme, using the IM plugin's toolbar text colour when
 * it gives a resource id and the skin's toolbar title colour otherwise. The same colour goes to a
 * menu item's title through a span, and to the right and filter buttons of a toolbar layout.
 */
package ui.toolbar2;

import android.app.Activity;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import androidx.core.content.ContextCompat;

import app.skin.SkinManager;

import com.daldaren.component.commonlib.MyApplication;
import com.daldaren.component.commonlib.R;
import com.daldaren.component.commonlib.manager.IMPluginManager;

public class MenuItemHelper {

    private volatile static MenuItemHelper instance = null;

    public static MenuItemHelper getInstance() {
        if (null == instance) {
            synchronized (MenuItemHelper.class) {
                if (null == instance) {
                    instance = new MenuItemHelper();
                }
            }
        }
        return instance;
    }

    private int getThemeColorResId() {
        return IMPluginManager.getInstance(MyApplication.getInstance().getContext()).getToolbarTextColorResId();
    }

    private int getToolbarTextColor(Activity activity) {
        int colorResId = getThemeColorResId();
        // An id above 0 is resolved against the activity; 0 or a negative value falls back to the
        // skin colour.
        return (colorResId > 0) ? ContextCompat.getColor(activity, colorResId)
                : SkinManager.getInstance().getColor(R.color.toolbar_title_color_theme);
    }

    public void tintMenuItem(Activity activity, final Menu menu, int id) {
        int textColor = getToolbarTextColor(activity);
        MenuItem menuItem = menu.findItem(id);
        // A missing item is skipped without error.
        if (null != menuItem) {
            SpannableString spannableString = new SpannableString(menuItem.getTitle());
            // The span runs from index 0 to the title's length, so every character takes the
            // colour.
            spannableString.setSpan(new ForegroundColorSpan(textColor), 0, spannableString.length(), 0);
            menuItem.setTitle(spannableString);
        }
    }

    public void tintButtons(Activity activity, final View layoutToolbar) {
        // Either button may be absent from the layout, and each one that is null is simply
        // skipped.
        Button btnRight = layoutToolbar.findViewById(R.id.btn_right);
        Button btnFilter = layoutToolbar.findViewById(R.id.btn_filter);
        int textColor = getToolbarTextColor(activity);
        if (null != btnRight) {
            btnRight.setTextColor(textColor);
        }
        if (null != btnFilter) {
            btnFilter.setTextColor(textColor);
        }
    }
}
