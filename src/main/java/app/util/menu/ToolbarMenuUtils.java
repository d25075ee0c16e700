package app.util.menu;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;

import androidx.appcompat.widget.Toolbar;

import com.daldaren.component.commonlib.R;

import app.skin.SkinManager;

/**
 * Gives a toolbar's overflow (menu) icon the skin's title colour, so it matches the title.
 */
public class ToolbarMenuUtils {
    private static final ToolbarMenuUtils INSTANCE = new ToolbarMenuUtils();

    public static ToolbarMenuUtils getInstance() {
        return INSTANCE;
    }

    public void setupMenu(Toolbar toolbar) {
        Drawable icon = toolbar.getOverflowIcon();
        if (icon != null) {
            icon.mutate().setColorFilter(SkinManager.getInstance().getColor(R.color.toolbar_title_color_theme),
                    PorterDuff.Mode.SRC_ATOP);
        }
    }
}
