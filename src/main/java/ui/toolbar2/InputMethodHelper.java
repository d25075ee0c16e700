/*
 * Shows or hides the soft keyboard for a view through the system InputMethodManager, and the
 * variants without a flag pass 0. Every failure inside, including a null view, is caught and
 * logged, so callers never see an exception.
 */
package ui.toolbar2;

import android.app.Activity;
import android.content.Context;
import android.os.IBinder;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import app.util.AppLog;

public class InputMethodHelper {
    private static final String TAG = "InputMethodUtils";

    public static void hideSoftInput(Context context, View view) {
        InputMethodHelper.hideSoftInputWithFlag(context, view, 0);
    }

    public static void hideSoftInputWithFlag(Context context, View view, int flag) {
        try {
            // An Activity is swapped for its application context, so the manager is fetched from
            // the application rather than from the activity.
            if (context instanceof Activity) {
                context = context.getApplicationContext();
            }
            InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            if (inputMethodManager != null) {
                // Hiding is skipped when no input method is active; showing has no such check.
                if (inputMethodManager.isActive()) {
                    // The token comes from the view's window, so a detached view gives no window
                    // to hide the keyboard from.
                    final IBinder token = view.getApplicationWindowToken();
                    inputMethodManager.hideSoftInputFromWindow(token, flag);
                }
            }
        } catch (Exception e) {
            AppLog.errorWithTrace(TAG, "hideSoftInput error", e);
        }
    }

    public static void showSoftInput(Context context, View view) {
        InputMethodHelper.showSoftInputWithFlag(context, view, 0);
    }

    public static void showSoftInputWithFlag(Context context, View view, int flag) {
        try {
            if (context instanceof Activity) {
                context = context.getApplicationContext();
            }
            InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            if (inputMethodManager != null) {
                inputMethodManager.showSoftInput(view, flag);
            }
        } catch (Exception e) {
            AppLog.errorWithTrace(TAG, "showSoftInput error", e);
        }
    }
}
