/*
 * Builds receipt requests by appending a message id or sender to an endpoint URL, then sends them
 * through the shared JsonHttpClient instance. receiptGet hands the request and notifier to
 * requestAsync. receiptSet runs the request on an IO coroutine and passes the status and JSON to
 * notifier.onComplete. syncReceiptNew suspends and returns the response to its caller.
 */
package com.daldaren.component.commonlib.httprequest

import android.content.Context
import app.chat.socket.HttpRequestConfig
import app.util.ApiUrls
import com.daldaren.component.commonlib.http.JsonHttpClient
import com.daldaren.component.commonlib.http.JsonHttpResponse
import app.transfer.ProcessNotifyInterface
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

object ReceiptMsgEM {
    @JvmStatic
    fun receiptGet(
        context: Context,
        msgId: String,
        notifier: ProcessNotifyInterface,
    ) {
        val cfg = HttpRequestConfig(ApiUrls.receiptGetUrl() + msgId, true)
        JsonHttpClient.instance.requestAsync(context, cfg, null, null, notifier)
    }

    @JvmStatic
    fun receiptSet(
        context: Context,
        msgId: String,
        notifier: ProcessNotifyInterface,
    ) {
        val cfg = HttpRequestConfig(ApiUrls.receiptSetUrl() + msgId, true)
        // GlobalScope ties this coroutine to no lifecycle, so onComplete may fire after the caller
        // is gone; onSuccess and onFailure are never called here.
        GlobalScope.launch(Dispatchers.IO) {
            val response = JsonHttpClient.instance.request(cfg, null, true)
            notifier.onComplete(response.statusCode, response.json)
        }
    }

    @JvmStatic
    suspend fun syncReceiptNew(
        context: Context,
        remoteFrom: String,
    ): JsonHttpResponse {
        val config = HttpRequestConfig(ApiUrls.syncReceiptNewUrl() + remoteFrom, false)
        return JsonHttpClient.instance.request(config, null)
    }
}
