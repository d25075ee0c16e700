package com.daldaren.yuntongxun.sdk.ui.messages

import android.view.View
import android.widget.ImageView
import com.daldaren.component.commonlib.api.message.MessageRecordItemBean
import app.transfer.FileTransfer
import app.util.FileUtils
import com.daldaren.component.commonlib.utils.HttpMessageUtils
import app.util.ToastUtils2
import com.daldaren.yuntongxun.sdk.R
import java.io.File

class ImageClickListener(
    private val bean: MessageRecordItemBean,
    private val adapter: MessageRecordAdapter,
    private val path: String,
    private val view: ImageView
) : View.OnClickListener {
    override fun onClick(v: View) {
        // The URL comes from the message body, and a null body becomes an empty string that still
        // reaches the transfer check and the download.
        val fileUrl: String = HttpMessageUtils.getBodyFromMessage(bean.content) ?: ""
        if (!FileUtils.isSdcardMounted()) {
            ToastUtils2.show(adapter.mContext, R.string.toast_message_sdcard_unmounted, 0)
            return
        }

        // Checking this before the file lets a tap during an active transfer show a toast instead
        // of starting a second download of the same URL.
        if (FileTransfer.getInstance().isTransferring(fileUrl)) {
            ToastUtils2.show(adapter.mContext, R.string.toast_message_downloading, 0)
            return
        }

        val f = File(path)
        if (!f.exists()) {
            ToastUtils2.show(adapter.mContext, R.string.image_resource_not_exist, 0)
            // The local image is missing, fetch it again
            adapter.downloadFile(fileUrl, path, adapter.mOnFileDownLoadCompleteListener)
            return
        }

        // Reached only when storage is mounted, no transfer is running and the file exists.
        adapter.previewImageOrVideo(path, bean.content, view)
    }
}
