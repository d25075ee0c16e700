/*
 * Turns the account manager's current login status into display data: a status label string and a
 * label color, packed together with the status into an AccountDisplay. The method first fills in
 * the inactive color and default label, then overwrites them for each recognised status, logs the
 * result and returns a new object on every call.
 */
package app.common;

import android.content.Context;
import android.content.res.Resources;

import com.daldaren.component.commonlib.manager.LoginStatus;
import com.daldaren.yuntongxun.sdk.R;

import app.common.util.ServiceProvider;
import app.skin.SkinManager;
import app.util.AppLog;

public class AccountListUtils {
    private static final String TAG = "AccountListUtils";

    /**
     * Reads the login status once and makes every label and color choice from that one value, so
     * the returned label, color and status agree with each other even if the account state changes
     * meanwhile.
     */
    public static AccountDisplay buildAccountDisplay(Context context) {
        final AccountDisplay accountDisplay = new AccountDisplay();
        accountDisplay.statusLabel = context
                .getString(R.string.acct_default);
        final Resources resources = context.getResources();
        accountDisplay.labelColor = resources.getColor(R.color.account_inactive);
        LoginStatus loginStatus = ServiceProvider.getAccountManager().getLoginStatus();
        accountDisplay.loginStatus = loginStatus;
        // Statuses are compared with ==, so a null status matches no branch and ends in the final
        // else with the unknown label.
        if (loginStatus == LoginStatus.SUCCESS) {
            accountDisplay.statusLabel = context.getString(R.string.acct_registered);
            // A registered account takes the skin's current theme color rather than a fixed
            // resource color.
            accountDisplay.labelColor = SkinManager.getInstance().getThemeColor();
        } else if (loginStatus == LoginStatus.REGISTERING) {
            accountDisplay.labelColor = resources
                    .getColor(R.color.account_unregistered);
            accountDisplay.statusLabel = context
                    .getString(R.string.acct_registering);
        } else if (loginStatus == LoginStatus.REQUEST_TIMEOUT) {
            accountDisplay.labelColor = resources
                    .getColor(R.color.account_error);
            accountDisplay.statusLabel = context
                    .getString(R.string.acct_regtimeout_no_reason);
        } else if (loginStatus == LoginStatus.NETWORK_ERROR) {
            accountDisplay.labelColor = resources
                    .getColor(R.color.account_error);
            accountDisplay.statusLabel = context
                    .getString(R.string.acct_regbad_gateway);
        } else if (loginStatus == LoginStatus.UNAUTHORIZED || loginStatus == LoginStatus.FORBIDDEN) {
            accountDisplay.labelColor = resources
                    .getColor(R.color.account_error);
            accountDisplay.statusLabel = context.getString(R.string.token_invalid);
        } else if (loginStatus == LoginStatus.INIT) {
            // INIT keeps the default label and color
        } else {
            // Any other status gets the unknown label but keeps the inactive color set at the
            // start.
            accountDisplay.statusLabel = context.getString(R.string.acct_unknown);
        }
        AppLog.i2(TAG, "accountDisplay.statusLabel=" + accountDisplay.statusLabel + " accountDisplay.loginStatus:" + accountDisplay.loginStatus);
        return accountDisplay;
    }

    public static final class AccountDisplay {
        public int labelColor;
        public String statusLabel;
        /**
         * buildAccountDisplay never sets this, so it stays 0.
         */
        public int iconRes;
        public LoginStatus loginStatus;
    }

}
