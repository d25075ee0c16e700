/*
 * Checks a server URL for a newer build and, when one exists, returns a Runnable that shows an
 * update dialog. check() runs on the IO dispatcher and takes the update URL from ServerUrlConfig.
 * It records the check time once a body is read and stores the download url. It then compares the
 * reply's version with the installed version name using compareVersions. lastCheck() reads back
 * the stored time, and the dialog is built only when the caller runs the Runnable.
 */
package com.daldaren.yuntongxun.sdk.utils

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import app.common.util.ServerUrlConfig
import app.util.AppInfo
import app.util.AppLog
import app.util.SettingsHelper
import com.daldaren.yuntongxun.sdk.widgets.UpdateDialog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONObject

/**
 * Asks the update URL of the product config for the newest build. The reply's data gives
 * version (name), url (where to get it) and message; a newer version than the installed one
 * yields the popup to show.
 */
class NightlyUpdater(private val context: Context) {

    fun lastCheck(): Long = SettingsHelper.getInstance(context).getLong(LAST_CHECK_KEY)

    /**
     * force only appears in the log line; any network, HTTP or JSON failure yields null.
     */
    suspend fun check(force: Boolean): Runnable? = withContext(Dispatchers.IO) {
        val updateUrl = ServerUrlConfig.getInstance(context).updateUrl
        if (TextUtils.isEmpty(updateUrl)) {
            return@withContext null
        }
        try {
            val response = OkHttpClient().newCall(Request.Builder().url(updateUrl).build()).execute()
            val body = response.use { if (it.isSuccessful) it.body?.string() else null } ?: return@withContext null
            // The check time is saved once a body has arrived, even when its JSON later turns out
            // to be unusable.
            SettingsHelper.getInstance(context).putLong(LAST_CHECK_KEY, System.currentTimeMillis())
            val data = JSONObject(body).optJSONObject("data") ?: return@withContext null
            val version = data.optString("version")
            val url = data.optString("url")
            // The url is stored before the version comparison, so it is kept even when no update
            // is offered.
            SettingsHelper.getInstance(context).putString(updateUrlKey, url)
            val installed = AppInfo.getVersionName(context) ?: ""
            AppLog.i2(TAG, "installed $installed, server $version, forced check $force")
            // An empty url, or a server version not greater than the installed one, gives no
            // dialog. For example, server 1.9 against installed 1.10 compares 9 with 10 and
            // returns null.
            if (TextUtils.isEmpty(url) || compareVersions(version, installed) <= 0) {
                return@withContext null
            }
            Runnable {
                // lateinit lets the listeners refer to the dialog that build() is still creating.
                lateinit var dialog: UpdateDialog
                dialog = UpdateDialog.Builder(context)
                    .setMessage(data.optString("message", version))
                    .setCancelListener { dialog.dismiss() }
                    .setUpdateListener {
                        dialog.dismiss()
                        // Update opens the url with ACTION_VIEW through the context given to this
                        // class.
                        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
                    }
                    .build()
                dialog.show()
            }
        } catch (e: Exception) {
            AppLog.e2(TAG, "check failed: $e")
            null
        }
    }

    companion object {
        private const val TAG = "NightlyUpdater"
        private const val LAST_CHECK_KEY = "nightly_update_last_check"
        const val updateUrlKey = "nightly_update_url"
        /**
         * One day in milliseconds: 24 × 60 × 60 × 1000 = 86,400,000.
         */
        const val CHECK_INTERVAL = 24 * 60 * 60 * 1000L

        /** Compares dotted versions number by number; a missing part counts as 0. */
        fun compareVersions(a: String, b: String): Int {
            // Dots, hyphens and underscores all split parts, and a part that is not an integer
            // counts as 0, so "1.2-beta" reads as 1, 2, 0.
            val x = a.split('.', '-', '_')
            val y = b.split('.', '-', '_')
            for (i in 0 until maxOf(x.size, y.size)) {
                val p = x.getOrNull(i)?.toIntOrNull() ?: 0
                val q = y.getOrNull(i)?.toIntOrNull() ?: 0
                if (p != q) {
                    // The first differing part decides: "1.10.2" against "1.9" returns a positive
                    // value at 10 against 9.
                    return p.compareTo(q)
                }
            }
            return 0
        }
    }
}
