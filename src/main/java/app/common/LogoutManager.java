/*
 * Static and singleton helpers for leaving the app's UI or account session. goToHomeScreen sends
 * the user to the launcher. logoutFromActivity asks the account manager to exit from an activity.
 * The instance methods log the account out and, if asked, open the login screen through a custom
 * intent action.
 */
package app.common;

import android.content.Context;
import android.content.Intent;

import com.daldaren.component.commonlib.app.BasicAppComapctActivity;
import com.daldaren.component.commonlib.sipapi.SipManager;

import app.common.util.ServiceProvider;
import app.util.AppLog;

public class LogoutManager {

    private static volatile LogoutManager instance;

    private LogoutManager() {

    }

    public static void goToHomeScreen(Context context) {
        Intent startMain = new Intent(Intent.ACTION_MAIN);
        startMain.addCategory(Intent.CATEGORY_HOME);
        // NEW_TASK lets a non-activity context, such as the application, start the home activity.
        // A failure to start is only logged.
        startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(startMain);
        } catch (Exception ignored) {
                AppLog.errorWithTrace("", "", ignored);
        }
    }

    public static void logoutFromActivity(BasicAppComapctActivity activity) {
        ServiceProvider.getAccountManager().exit(activity);
    }

    public static LogoutManager getInstance() {
        if (instance == null) {
            synchronized(LogoutManager.class) {
                if (instance == null) {
                    instance = new LogoutManager();
                }
            }
        }
        return instance;
    }

    /**
     * The account manager's logout runs before the login screen is started, so the login screen
     * opens after logout has been requested.
     */
    private void logoutSession(Context context, boolean toLogin) {
        ServiceProvider.getAccountManager().logout();

        if (toLogin) {
            Intent intent = new Intent(SipManager.ACTION_LOGIN_ACTIVITY);
            // NEW_TASK is needed because the caller may pass a non-activity context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }


    /**
     * This form always redirects to the login screen.
     */
    public void logout(final Context context) {
        logoutAndRedirect(context, true);
    }

    public void logoutAndRedirect(final Context context, boolean toLogin) {
        logoutSession(context, toLogin);
    }
}
