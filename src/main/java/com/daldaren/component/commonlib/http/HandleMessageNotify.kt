/*
 * Hands the outcome of a finished JSON HTTP request to a weakly held ProcessNotifyInterface. The
 * request counts as a success only when the status is 200 and message.arg1 equals
 * JsonHttpClient.SUCCESS; anything else goes to onFailure with the status code. onComplete is
 * tried afterwards in the finally block. Each callback is timed with TimeConsumeRecorder and
 * logged with the request URL.
 */
package com.daldaren.component.commonlib.http

import app.transfer.ProcessNotifyInterface
import android.os.Message
import android.text.TextUtils
import app.util.AppLog
import app.util.TimeConsumeRecorder
import java.lang.ref.WeakReference
import java.net.HttpURLConnection

fun handleMessageNotify(notifierRef: WeakReference<ProcessNotifyInterface>?, requestArgs: JsonHttpClient.RequestArgs, message: Message) {
    val timeConsumeRecorder = TimeConsumeRecorder()
    try {
        // The referent may already be collected; in that case onSuccess and onFailure are skipped
        // without any log.
        val notifier = notifierRef?.get()
        if (notifier != null) {
            if (HttpURLConnection.HTTP_OK == requestArgs.statusCode && message.arg1 == JsonHttpClient.SUCCESS) {
                timeConsumeRecorder.start()
                if (!TextUtils.isEmpty(requestArgs.body)) {
                    notifier.onSuccess(requestArgs.body!!)
                } else {
                    // An empty or null body is passed as the literal text "null", so onSuccess
                    // never gets an empty string.
                    notifier.onSuccess("null")
                }
                timeConsumeRecorder.stop("notifier.onSuccess url:" + requestArgs.url)
            } else {
                timeConsumeRecorder.start()
                notifier.onFailure(requestArgs.statusCode)
                timeConsumeRecorder.stop("notifier.onFailure url:" + requestArgs.url)
            }
        }
    } catch (e: Exception) {
        AppLog.errorWithTrace(JsonHttpClient.TAG, "notify error ", e)
    } finally {
        timeConsumeRecorder.start()
        try {
            // The reference is read again here, so onComplete still runs after the callbacks above
            // threw, as long as the notifier is reachable.
            notifierRef?.get()?.onComplete(requestArgs.statusCode, requestArgs.body)
        } catch (e: Exception) {
            AppLog.e2(JsonHttpClient.TAG, "sendRequest $e")
        }
        timeConsumeRecorder.stop("notifier.onComplete url:" + requestArgs.url)
    }
}
