/*
 * Sets a toolbar's navigation icon, letting an icon supplied by the IM plugin override the one the
 * caller asks for.
 */
package ui.toolbar2;

import androidx.annotation.DrawableRes;
import androidx.appcompat.widget.Toolbar;

import app.skin.SkinManager;

import com.daldaren.component.commonlib.MyApplication;
import com.daldaren.component.commonlib.R;
import com.daldaren.component.commonlib.manager.IMPluginManager;

public class ToolbarIconHelper {

    /**
     * The instance is created lazily, with double-checked locking on the class.
     */
    private volatile static ToolbarIconHelper instance = null;

    public static ToolbarIconHelper getInstance() {
        if (null == instance) {
            synchronized (ToolbarIconHelper.class) {
                if (null == instance) {
                    instance = new ToolbarIconHelper();
                }
            }
        }
        return instance;
    }

    private void applyNavigationIcon(final Toolbar toolbar, @DrawableRes final int resId) {
        // A plugin id above 0 wins and resId is ignored; otherwise resId is loaded through the
        // SkinManager so that it follows the skin.
        int resource = IMPluginManager.getInstance(MyApplication.getInstance().getContext()).getNavigationIconResId();
        if (resource <= 0) {
            toolbar.setNavigationIcon(SkinManager.getInstance().getDrawable(resId));
        } else {
            toolbar.setNavigationIcon(resource);
        }
    }

    public void setDefaultNavigationIcon(final Toolbar toolbar) {
        // The default icon is R.drawable.bakc_white_selector, which is still subject to the plugin
        // override.
        applyNavigationIcon(toolbar, R.drawable.bakc_white_selector);
    }

    public void setNavigationIcon(final Toolbar toolbar, @DrawableRes final int resId) {
        applyNavigationIcon(toolbar, resId);
    }
}
