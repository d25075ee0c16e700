/*
 * Provides one shared helper for chat-related endpoints that builds an HttpRequestConfig and sends
 * it through the JsonHttpClient singleton. Callback methods call request2 and hand results to a
 * ProcessNotifyInterface, usually through handleMessageNotify's success, failure and complete
 * sequence. Suspend methods call request and return the response to the caller. Request entities
 * are serialized with JsonUtils.toJson and sent as the body. MsgBodyNotifier stores a fetched
 * message body in the message content provider and then signals a download listener.
 */
package com.daldaren.component.commonlib.httprequest

import android.content.ContentValues
import android.content.Context
import android.text.TextUtils
import com.daldaren.component.commonlib.MyApplication
import com.daldaren.component.commonlib.api.WorkStatus
import com.daldaren.component.commonlib.api.message.SipMessage
import com.daldaren.component.commonlib.http.JsonHttpClient
import com.daldaren.component.commonlib.http.JsonHttpResponse
import app.transfer.ProcessNotifyInterface
import com.daldaren.component.commonlib.interfaces.IGsonEntity
import com.daldaren.component.commonlib.utils.web.FileDownloadHelper
import app.chat.socket.HttpRequestConfig
import app.util.ApiUrls
import app.util.AppLog
import app.util.JsonUtils

class ChatMsgEM {


    /**
     * 获取单条卡片和图文模式消息
     */

    fun fetchCardOrActionsMsgBody(url: String, msgId: String, onFileDownLoadCompleteListener: FileDownloadHelper.OnFileDownLoadCompleteListener?) {
        val b_ = HttpRequestConfig(url, true)
        // No body is sent; the response goes to MsgBodyNotifier, which writes it into the row for
        // msgId.
        JsonHttpClient.getInstance().request2(MyApplication.getApp().context, b_, null, null, MsgBodyNotifier(msgId, onFileDownLoadCompleteListener))
    }

    /**
     * The result is a two-element array with the response json at index 0 and the status code at
     * index 1; when request returns, the result is never null.
     */
    suspend fun getCardOrActions(url: String): Array<Any?>? {
        val b_ = HttpRequestConfig(url)
        return JsonHttpClient.getInstance().request(b_, null)
                .let {
                    return@let arrayOf(it.json, it.statusCode)
                }
    }

    fun getMsgSendStatus(msgMD5: String, notifier: ProcessNotifyInterface) {
        // The MD5 is appended directly to the status URL, and no separator is added here.
        val b_ = HttpRequestConfig(ApiUrls.msgStatusUrl() + msgMD5, true)
        JsonHttpClient.getInstance().request2(MyApplication.getApp().context, b_, null, null, notifier)
    }

    /**
     * 获取公众号信息
     */
    fun getOtherProfile(context: Context, chatMsgRequst: ChatMsgRequst,
                    notifier: ProcessNotifyInterface,
    ) {
        val b_ = HttpRequestConfig(ApiUrls.chatMsgUrl(), false)
        // The request entity becomes the JSON body, and the fourth argument is left null.
        JsonHttpClient.getInstance().request2(context, b_, JsonUtils.toJson(chatMsgRequst), null, notifier)
    }

    /**
     * 获取公众号等菜单
     */
    fun getMsgMenux(context: Context, actoinMenusRequest: ActoinMenusRequest,
                    notifier: ProcessNotifyInterface,
    ) {
        val b_ = HttpRequestConfig(ApiUrls.actionMenusUrl(), false)
        JsonHttpClient.getInstance().request2(context, b_, JsonUtils.toJson(actoinMenusRequest), null, notifier)
    }

    /**
     * 设置公共号串呼是否接受
     */
    fun setPublicAccountAccpetMsg(context: Context, acceptMsgRequest: AcceptMsgRequest, notifier: ProcessNotifyInterface,
    ) {
        val b_ = HttpRequestConfig(ApiUrls.acceptMsgUrl(), false)
        JsonHttpClient.getInstance().request2(context, b_, JsonUtils.toJson(acceptMsgRequest), null, notifier)
    }

    /**
     * 获取公众号信息
     */
    suspend fun getOtherProfile(context: Context, requst: ChatMsgRequst): JsonHttpResponse {
        val b_ = HttpRequestConfig(ApiUrls.chatMsgUrl(), false)
        // This suspend overload sends the same request as the callback version but returns the
        // JsonHttpResponse instead of notifying.
        return JsonHttpClient.getInstance().request(b_, JsonUtils.toJson(requst))
    }

    /**
     * 上传忙碌状态
     */
    fun setWorkStatus(workStatus: WorkStatus, notifier: ProcessNotifyInterface) {
        val b_ = HttpRequestConfig(ApiUrls.workStatusUrl(), false)
        // This call uses the application context instead of a context supplied by the caller.
        JsonHttpClient.getInstance().request2(MyApplication.getApp().context, b_, JsonUtils.toJson(workStatus), null, notifier)
    }

    /**
     * Both getOtherProfile overloads serialize this class as the JSON body.
     */
    class ChatMsgRequst : IGsonEntity {
        @JvmField
        var username: String? = null
    }

    class ActoinMenusRequest : IGsonEntity {
        @JvmField
        var spcode: String? = null
    }

    /**
     * setPublicAccountAccpetMsg serializes this class; acceptMsg is sent as a string.
     */
    class AcceptMsgRequest : IGsonEntity {
        @JvmField
        var spcode: String? = null

        @JvmField
        var acceptMsg: String? = null
    }

    class MsgBodyNotifier(private val msgId: String, private val callback: FileDownloadHelper.OnFileDownLoadCompleteListener?) : ProcessNotifyInterface {
        override fun onSuccess(content: String) {
            // When this notifier runs through handleMessageNotify, an empty response arrives as
            // the text "null". That text passes this check and is written as the body.
            if (!TextUtils.isEmpty(content)) {
                val values = ContentValues()
                values.put("body", content)
                // Setting upload_proportion to 100 marks the message as fully loaded.
                values.put("upload_proportion", 100)
                try {
                    // The update targets the row addressed by msgId under MESSAGE_ID_URI_BASE;
                    // appendEncodedPath adds msgId without escaping it further.
                    MyApplication.getApp().context.contentResolver.update(SipMessage.MESSAGE_ID_URI_BASE.buildUpon()
                            .appendEncodedPath("" + msgId).build(), values, null, null)
                } catch (e: java.lang.Exception) {
                    AppLog.errorWithTrace(ChatMsgEM::class.java.simpleName, "", e)
                }
            }
        }

        /**
         * A failure leaves the stored message unchanged, and the listener still hears from
         * onComplete.
         */
        override fun onFailure(statusCode: Int) {}

        override fun onComplete(statusCode: Int, content: String?) {
            // The listener receives the same fixed arguments 0, null and true whether the fetch
            // succeeded or failed.
            callback?.onFileDownLoadComplete(0, null, true)
        }

    }

    companion object {
        /**
         * The instance is created when the companion is initialized, and getManager returns this
         * one shared object.
         */
        private var manager: ChatMsgEM = ChatMsgEM()

        @JvmStatic
        fun getManager(): ChatMsgEM {
            return manager
        }
    }
}
