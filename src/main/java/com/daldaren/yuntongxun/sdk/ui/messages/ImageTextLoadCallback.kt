/*
 * Handles the result of loading the picture in an image-text message. On success the drawable is
 * stored in the app-wide drawable cache under imageKey, and the message list is refreshed so rows
 * can use it. On failure the file is downloaded again to filePath, but only while server time is
 * before the content's expiry.
 */
package com.daldaren.yuntongxun.sdk.ui.messages

import android.graphics.drawable.Drawable
import app.common.image.DrawableCallback
import app.util.AppLog
import app.util.ServerTime
import com.daldaren.component.commonlib.MyApplication
import com.daldaren.component.commonlib.api.message.ImageTextContent

class ImageTextLoadCallback( val imageKey: String,  val content: ImageTextContent,  val adapter: MessageAdapter, val filePath: String?) : DrawableCallback {

    override fun onLoaded(d: Drawable?) {
        AppLog.d2("MessageAdapter", "loadImageSuccess: $imageKey , ${content.content}")
        // d may be null and is stored as given.
        MyApplication.getApp().drawableCache
            .put(imageKey, d)
        MessageAdapter.getFragment(adapter)?.refreshList()
    }

    override fun onFailed(defDrawable: Drawable?) {
        AppLog.d2("MessageAdapter", "onLoadFailed: $imageKey , ${content.content}")
        val data = content.data
        val serverTime: Long = ServerTime.getServiceTime()
        // data must be non-null or !! throws. Example: with expires 1000, a server time of 999
        // retries the download, while 1000 or later does nothing.
        if (serverTime < data!!.expires) {
            AppLog.d2("MessageAdapter", "onLoadFailed, reDownLoad")
            MessageAdapter.callDownloadFile(adapter, content.content, filePath)
        }
    }
}
