package ui.compat;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.PopupWindow;

/**
 * Behaviour for the oldest platforms (before API 5); the CompatApi classes override what newer
 * levels can do.
 */
public class DefaultCompat extends ViewCompat {

    @Override
    public boolean hasPermanentMenuKey(ViewConfiguration cfg) {
        return true;
    }

    /**
     * No activity logo exists before API 9, so the application icon stands for it.
     */
    @Override
    public Drawable getActivityIcon(Context cxt) {
        return cxt.getPackageManager().getApplicationIcon(cxt.getApplicationInfo());
    }

    @Override
    public int combineMeasuredStates(int curState, int newState) {
        return curState | newState;
    }

    @Override
    public int getMeasuredState(View view) {
        return 0;
    }

    @Override
    public void jumpDrawablesToCurrentState(View view) {
    }

    @Override
    public void jumpToCurrentState(Drawable d) {
    }

    @Override
    public int resolveSizeAndState(int size, int measureSpec, int childMeasuredState) {
        return View.resolveSize(size, measureSpec);
    }

    @Override
    public PopupWindow createPopupWindow(Context cxt, AttributeSet attrs, int defStyle, int defStyleRes) {
        return new PopupWindow(cxt, attrs, defStyle);
    }

    /**
     * The activated state does not exist yet; selected is the nearest state.
     */
    @Override
    public void setActivatedState(View view, boolean activated) {
        view.setSelected(activated);
    }

    @Override
    public boolean isLongPress(KeyEvent event) {
        return false;
    }

    @Override
    public void setOverlayDrawable(View view, Drawable drawable) {
        view.setBackgroundDrawable(drawable);
    }

    @Override
    public CharSequence convertText(CharSequence text) {
        return text;
    }
}
