/*
 * Fetches the update information once per call and keeps the raw reply in private shared
 * preferences under KEY_LATEST for later screens to read. A new reply replaces the old one.
 * Without an update URL no request is made.
 */
package app.util;

import android.content.Context;
import android.text.TextUtils;

import com.daldaren.component.commonlib.http.JsonHttpClient;

import app.chat.socket.HttpRequestConfig;
import app.common.util.ServerUrlConfig;
import app.transfer.DownloadListener;

/**
 * Start-up upgrade check: asks the product's update URL and keeps the answer (the latest package
 * and its version) for the update screens to read.
 */
public class UpgradeChecker {
    private static final String TAG = "UpgradeChecker";
    public static final String PREFS = "app_upgrade";
    public static final String KEY_LATEST = "latest_upgrade_info";

    public static void checkUpgrade(final Context context) {
        String url = ServerUrlConfig.getInstance(context).getUpdateUrl();
        if (TextUtils.isEmpty(url)) {
            return;
        }
        JsonHttpClient.getInstance().request2(context, new HttpRequestConfig(url, true), null, new DownloadListener() {
            @Override
            public boolean onSuccess(String body) {
                // The body is stored as it arrives, with no parsing, so readers must parse it
                // themselves.
                context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(KEY_LATEST, body).apply();
                return true;
            }

            @Override
            public void onFailure(int code) {
                // A failed check leaves the last stored answer in place.
                AppLog.w(TAG, "upgrade check failed: " + code);
            }

            @Override
            public void onComplete(int code, String body) {
            }
        }, null);
    }
}
