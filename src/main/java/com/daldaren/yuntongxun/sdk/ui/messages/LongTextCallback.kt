/*
 * Handles a long text body downloaded into a cache file. On success it reads the file as UTF-8 and
 * chooses the stored body by content type. It writes that body into the message row through the
 * content resolver and then notifies the adapter's callback. onComplete deletes the cache file, so
 * onSuccess must run before it.
 */
package com.daldaren.yuntongxun.sdk.ui.messages

import android.content.ContentValues
import app.transfer.ProcessNotifyInterface
import app.util.AppLog
import app.util.FileUtils
import app.util.JsonUtils
import com.daldaren.component.commonlib.api.LongTextMessage
import com.daldaren.component.commonlib.api.message.SipMessage
import java.io.File
import java.io.IOException

class LongTextCallback( val cacheKey: String,  val message: LongTextMessage,  val contentType: String?,  val adapter: MessageAdapter,  val sipMessage: SipMessage) : ProcessNotifyInterface {

    override fun onSuccess(content: String) {
        val longTextCache = FileUtils.getCachePath(cacheKey)
        // If the cache file is missing, nothing is written and the callback is not notified.
        if (FileUtils.fileExists(longTextCache)) {
            try {
                val longTextString = org.apache.commons.io.FileUtils.readFileToString(File(longTextCache), "UTF-8")
                val newLongTextMessage = LongTextMessage(longTextString, message.url)
                val body = JsonUtils.toJson(newLongTextMessage)
                var sendcontent = ""
                // Receipts store the raw text. Long plain text stores JSON of a new
                // LongTextMessage that keeps the original url. Any other type sets the body to an
                // empty string.
                sendcontent = if (contentType == "text/receipt") {
                    longTextString
                } else if (contentType == "text/longplain") {
                    body
                } else {
                    ""
                }

                val values = ContentValues()
                values.put("body", sendcontent)
                // Updates only the row whose id matches this message.
                MessageAdapter.getActivity(adapter).getContentResolver().update(SipMessage.MESSAGE_URI, values, "id = ? ", arrayOf(sipMessage.getId()))
            } catch (e1: IOException) {
                AppLog.errorWithTrace("", "", e1)
            }

            // This is also reached after an IOException, so the callback still receives true.
            MessageAdapter.getCallback(adapter)!!.onResult(0, null, true)

        }
    }

    override fun onFailure(statusCode: Int) {
    }

    override fun onComplete(statusCode: Int, content: String?) {
        FileUtils.deleteFile(FileUtils.getCachePath(cacheKey))
    }
}
