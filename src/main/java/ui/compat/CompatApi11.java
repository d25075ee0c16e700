/*
 * Supplies the API 11 implementations of ViewCompat's view helpers, mostly by calling straight
 * through to the framework methods that level introduced. It extends CompatApi8 and is in turn
 * extended by CompatApi14, so any method not overridden higher up keeps this behaviour.
 */
package ui.compat;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.PopupWindow;

import app.util.AppLog;

@TargetApi(11)
public class CompatApi11 extends CompatApi8 {
    /**
     * Reports a permanent menu key on every device, whatever cfg holds; CompatApi14 replaces this
     * with the real query.
     */
    @Override
    public boolean hasPermanentMenuKey(ViewConfiguration cfg) {
        return true;
    }

    @Override
    public Drawable getActivityIcon(Context cxt) {
        ApplicationInfo appInfo = cxt.getApplicationInfo();
        PackageManager pm = cxt.getPackageManager();
        Drawable icon = null;
        // Only an Activity has a component whose logo can be looked up; any other context goes
        // straight to the application logo.
        if (cxt instanceof Activity) {
            try {
                ComponentName component = ((Activity) cxt).getComponentName();
                icon = pm.getActivityLogo(component);
            } catch (PackageManager.NameNotFoundException e) {
                AppLog.errorWithTrace("Utility", "Activity component name not found!", e);
            }
        }
        // Still null here when the context is not an Activity, when the lookup threw, or when the
        // activity declares no logo.
        if (icon == null) {
            icon = appInfo.loadLogo(pm);
        }
        return icon;
    }

    @Override
    public int combineMeasuredStates(int curState, int newState) {
        return View.combineMeasuredStates(curState, newState);
    }

    @Override
    public int getMeasuredState(View view) {
        return view.getMeasuredState();
    }

    @Override
    public void jumpDrawablesToCurrentState(View view) {
        view.jumpDrawablesToCurrentState();
    }

    @Override
    public void jumpToCurrentState(Drawable d) {
        d.jumpToCurrentState();
    }

    @Override
    public int resolveSizeAndState(int size, int measureSpec, int childMeasuredState) {
        return View.resolveSizeAndState(size, measureSpec, childMeasuredState);
    }

    @Override
    public PopupWindow createPopupWindow(Context cxt, AttributeSet attrs, int defStyle, int defStyleRes) {
        // Uses the four-argument constructor, which also takes a default style resource.
        return new PopupWindow(cxt, attrs, defStyle, defStyleRes);
    }

    @Override
    public void setActivatedState(View view, boolean activated) {
        view.setActivated(activated);
    }
}
