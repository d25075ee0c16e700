package app.common;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.View;

/** Drawables looked up by name in the app's resources, so a theme can replace built-in icons. */
public class ThemeResources {
    private final Context context;

    private ThemeResources(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static ThemeResources getInstance(Context context) {
        return new ThemeResources(context);
    }

    /** The drawable of that name, or null when the app has none. */
    public Drawable getDrawable(String name) {
        Resources res = context.getResources();
        int id = res.getIdentifier(name, "drawable", context.getPackageName());
        return id != 0 ? res.getDrawable(id, context.getTheme()) : null;
    }

    /** Sets the named drawable as the view's background when there is one. */
    public void applyDrawable(View view, String name) {
        Drawable drawable = getDrawable(name);
        if (view != null && drawable != null) {
            view.setBackground(drawable);
        }
    }
}
