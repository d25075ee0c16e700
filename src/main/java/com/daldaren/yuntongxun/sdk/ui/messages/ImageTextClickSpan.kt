/*
 * Makes an image inside an image-text message clickable. A click does nothing in multi-choice
 * mode. Otherwise it opens the local file at path if it exists. If the file is missing, it shows a
 * missing-resource toast and downloads content.content to that path using the adapter's callback.
 */
package com.daldaren.yuntongxun.sdk.ui.messages

import android.graphics.drawable.Drawable
import android.view.View
import android.widget.Toast
import app.text.spans.ClickableImageSpan
import app.util.AppLog
import app.util.FileUtils
import app.util.ToastUtils2
import com.daldaren.component.commonlib.api.message.ImageTextContent
import com.daldaren.component.commonlib.api.message.SipMessage
import com.daldaren.yuntongxun.sdk.R

class ImageTextClickSpan(d: Drawable, val adapter: MessageAdapter,  val path: String?,  val message: SipMessage?,  val content: ImageTextContent) :  ClickableImageSpan(d) {

    override fun onClick(widget: View) {
        AppLog.d2("MessageAdapter", "预览图文消息")
        // Returning early means taps in selection mode never open or download the file.
        if (adapter.multiChoicePresenter.isMultiChoiceMode()) {
            return
        }
        if (FileUtils.fileExists(path)) {
            MessageAdapter.callOpenMessageFile(adapter, message, path)
        } else {
            ToastUtils2.show(MessageAdapter.getActivity(adapter), R.string.image_resource_not_exist, Toast.LENGTH_SHORT)
            // The download writes to the same path that is checked above, so a later click finds
            // the file and opens it.
            MessageAdapter.downloadFile(adapter, content.content, path, MessageAdapter.getCallback(adapter))
        }
    }
}
