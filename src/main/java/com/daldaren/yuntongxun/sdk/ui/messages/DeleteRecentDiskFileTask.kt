/*
 * Removes a disk file from the server's recent list and, on success, removes its message from a
 * message fragment. The suspending run() posts the bean as JSON to the disk removal URL, then
 * moves to the main thread to close the waiting dialog and handle the result.
 */
package com.daldaren.yuntongxun.sdk.ui.messages

import com.daldaren.component.commonlib.api.disk.RemoveRecentBean
import com.daldaren.component.commonlib.api.message.SipMessage
import com.daldaren.component.commonlib.http.JsonHttpClient
import com.daldaren.component.commonlib.http.JsonHttpResponse
import com.daldaren.component.commonlib.wdiget.WaitingDialogHandler
import com.daldaren.yuntongxun.sdk.R
import app.chat.socket.HttpRequestConfig
import app.util.ApiUrls
import app.util.AppLog
import app.util.JsonUtils
import app.util.ToastUtils2
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class DeleteRecentDiskFileTask(
    private val bean: RemoveRecentBean,
    private val handler: WaitingDialogHandler?,
    private val fragment: MessageFragment,
    private val message: SipMessage
) {
    suspend fun run() {
        val response: JsonHttpResponse = JsonHttpClient.getInstance().request(
            HttpRequestConfig(
                ApiUrls.getDiskRemoveUrl(),
                JsonHttpClient.RequestType.POST
            ), JsonUtils.toJson(bean)
        )
        withContext(Dispatchers.Main) {
            // The handler may be null; if it is set, its dialog is cancelled whether the request
            // succeeded or not.
            handler?.cancel()
            if (response.isSuccessful) {
                AppLog.d2(
                    MessageFragment.TAG,
                    "deleteRecentDiskFile success"
                )
                MessageFragment.removeDiskFileMessage(fragment, message)
            } else {
                // On failure the message stays in the list, a toast is shown and the response JSON
                // is logged.
                ToastUtils2.show(fragment.context, R.string.txt_message_cancel_fail)
                AppLog.e2(
                    MessageFragment.TAG,
                    "deleteRecentDiskFile failure: " + response.json
                )
            }
        }
    }
}
