/*
 * Fetches a short notification text from the configured notify URL and wraps it in a Runnable that
 * shows the text in an alert dialog. getUpdaterPopup runs the fetch, records the check time in
 * preferences and returns the launcher. The launcher reads the outer content field when it runs,
 * so it shows the text from the latest fetch. lastCheck and expired read the stored time so
 * callers can throttle checks.
 */
package com.daldaren.yuntongxun.sdk.utils

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.text.TextUtils
import com.daldaren.component.commonlib.api.Request
import app.common.util.ServerUrlConfig
import com.daldaren.component.commonlib.http.JsonHttpClient
import app.chat.socket.HttpRequestConfig
import app.util.AppLog
import com.daldaren.component.commonlib.utils.ConnectivityManagerWrap
import app.util.JsonUtils
import com.daldaren.component.commonlib.utils.PreferencesWrapper
import com.daldaren.yuntongxun.sdk.R

class NotifyUpdater(ctxt: Context) {
    private val prefs: PreferencesWrapper
    private val context: Context
    private var content: String? = null

    // True when the last check is more than 30 minutes old
    fun expired(): Boolean {
        AppLog.d2(THIS_FILE, "Sanity check : start check")
        return System.currentTimeMillis() - 30 * 60 * 1000L > lastCheck()
    }

    /**
     * Returns 0 when no check was ever recorded, so expired() is true on first use.
     */
    fun lastCheck(): Long {
        return prefs.getLongValue(LAST_NOTIFY_CHECK, 0)
    }

    /**
     * Returns false without any request when offline, and content is left unchanged. Otherwise the
     * response's "content" field overwrites content. The method returns true only if that text is
     * non-empty, is not the literal "null" in any case, and is under 500 characters: 499
     * characters passes and 500 fails.
     */
    suspend fun getNotificationFromMye(): Boolean {
        val info = ConnectivityManagerWrap(context).activeNetworkInfo2
        if (null == info || !info.isConnected) {
            return false
        }
        val data = Request(context)
        val client = JsonHttpClient.getInstance()
        val request = HttpRequestConfig(
            ServerUrlConfig.getInstance(context).notifyUrl,
            JsonHttpClient.RequestType.POST
        )
        val response = client.request(request, JsonUtils.toJson(data), false)
        if (response != null && response.isSuccessful) {
            val json = response.json
            content = JsonUtils.getString(json, "content")
            if (!TextUtils.isEmpty(content) && !"null".equals(content, ignoreCase = true)) {
                if (content!!.length < 500) {
                    return true
                }
            }
        }
        return false
    }

    suspend fun getUpdaterPopup(): NotifyUpdaterPopupLauncher {
        val hasNotify = getNotificationFromMye()
        val window = NotifyUpdaterPopupLauncher(context, hasNotify)
        // The time is stored whatever the fetch returned, so an offline or failed fetch still
        // counts as a check.
        prefs.setLongValue(LAST_NOTIFY_CHECK, System.currentTimeMillis())
        return window
    }

    /**
     * As an inner class, run() reads the outer content at run time instead of copying it at
     * construction.
     */
    inner class NotifyUpdaterPopupLauncher(
        private val context: Context?,
        val hasNotify: Boolean
    ) : Runnable {
        override fun run() {
            val dialog_builder = AlertDialog.Builder(context)
            dialog_builder.setTitle(R.string.notify)
            AppLog.d2(THIS_FILE, "do run")
            // The dialog is shown only for an Activity that is not finishing and only when
            // hasNotify is true; any other case does nothing.
            if (context != null && context is Activity && !context.isFinishing && hasNotify) {
                dialog_builder.setMessage(content)
                    .setPositiveButton(android.R.string.ok) { dialog, which ->
                        onPositiveClick(dialog, which)
                    }
                // Any exception from create() or show() is logged, not thrown.
                try {
                    AppLog.d2(THIS_FILE, "try to show notify dialog")
                    val updateDialog = dialog_builder.create()
                    updateDialog.show()
                } catch (e: Exception) {
                    AppLog.e2(THIS_FILE, "update dialog can not show cause $e")
                }
            }
        }

        private fun onPositiveClick(dialog: DialogInterface, which: Int) {}
    }

    init {
        prefs = PreferencesWrapper.getInstance(ctxt)
        context = ctxt
    }

    companion object {
        const val LAST_NOTIFY_CHECK = "notify_check_date"
        private const val THIS_FILE = "NotifyUpdater"
    }
}
