package com.daldaren.yuntongxun.sdk.ui.messages

import android.content.Context
import androidx.lifecycle.lifecycleScope
import app.transfer.FileTransfer
import app.transfer.ProgressListener2
import app.util.NotificationHelper
import com.daldaren.component.commonlib.api.LocalAlbum
import com.daldaren.yuntongxun.sdk.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Uploads a local file of the chat with a progress notification; LargeFileUploadNotifier sends
 * the file message once the upload is done.
 */
fun shareLocalFile(fragment: MessageFragment, context: Context, album: LocalAlbum, tmpName: String) {
    val fileTransfer = FileTransfer.getInstance()
    val notification = NotificationHelper.createProgressNotification(
        context, R.drawable.icon_statusbar_upload, album.displayName, context.getString(R.string.txt_shareing)
    )
    NotificationHelper.showPreparedNotification(context, notification)
    val progressListener = ProgressListener2 { _, percent, _ ->
        NotificationHelper.updateProgress(context, notification, percent)
    }
    val notifier = LargeFileUploadNotifier(
        album, false, null, fragment, notification, context, fileTransfer, tmpName,
        progressListener, album.filePath
    )
    fragment.lifecycleScope.launch(Dispatchers.IO) {
        uploadLargeFile(false, fileTransfer, album.filePath, null, tmpName, notifier, progressListener, fragment)
    }
}
