package com.daldaren.yuntongxun.sdk.ui.messages

import android.content.Context
import android.net.Uri
import androidx.lifecycle.lifecycleScope
import app.transfer.FileTransfer
import app.transfer.ProgressListener2
import app.util.FileUtils
import app.util.Md5Utils
import app.util.NotificationHelper
import com.daldaren.component.commonlib.api.LocalAlbum
import com.daldaren.component.commonlib.utils.HttpMessageUtils
import com.daldaren.yuntongxun.sdk.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File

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

/**
 * Sends a file as a secret file: an encrypted copy under a new key goes up to the secret disk;
 * LargeFileUploadNotifier then sends the secret-file message carrying the key and drops the copy.
 */
fun shareSecretFile(fragment: MessageFragment, context: Context, album: LocalAlbum) {
    val secretKey = Md5Utils.md5(HttpMessageUtils.generateUuid())
    val tmpName = Md5Utils.md5(HttpMessageUtils.generateUuid())
    val fileName = File(album.displayName).name
    // the copy keeps the file's name, which the upload sends as the part's file name
    val encryptedPath = FileUtils.getTempFilePath(tmpName) + File.separator + fileName
    val fileTransfer = FileTransfer.getInstance()
    val notification = NotificationHelper.createProgressNotification(
        context, R.drawable.icon_statusbar_upload, album.displayName, context.getString(R.string.txt_shareing)
    )
    val progressListener = ProgressListener2 { _, percent, _ ->
        NotificationHelper.updateProgress(context, notification, percent)
    }
    val notifier = LargeFileUploadNotifier(
        album, true, secretKey, fragment, notification, context, fileTransfer, tmpName,
        progressListener, encryptedPath
    )
    fragment.lifecycleScope.launch(Dispatchers.IO) {
        val source = if (album.filePath.startsWith("content://")) {
            FileUtils.getFileFromUri(context, Uri.parse(album.filePath), fileName)?.path
        } else {
            album.filePath
        }
        if (source == null || !FileUtils.saveSecretKey(secretKey, source, encryptedPath)) {
            withContext(Dispatchers.Main) { notifier.onFailure(-1000) }
            return@launch
        }
        NotificationHelper.showPreparedNotification(context, notification)
        uploadLargeFile(true, fileTransfer, encryptedPath, secretKey, tmpName, notifier, progressListener, fragment)
    }
}
