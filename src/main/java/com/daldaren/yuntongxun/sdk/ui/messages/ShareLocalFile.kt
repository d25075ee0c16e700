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
 * the file message once the upload is done. With a secret key the file goes up to the secret disk
 * as an encrypted copy under that key, and the message carries the key.
 */
@JvmOverloads
fun shareLocalFile(fragment: MessageFragment, context: Context, album: LocalAlbum, tmpName: String, secretKey: String? = null) {
    val secret = secretKey != null
    val fileName = File(album.displayName).name
    // the encrypted copy keeps the file's name, which the upload sends as the part's file name
    val uploadPath = if (secret) FileUtils.getTempFilePath(tmpName) + File.separator + fileName else album.filePath
    val fileTransfer = FileTransfer.getInstance()
    val notification = NotificationHelper.createProgressNotification(
        context, R.drawable.icon_statusbar_upload, album.displayName, context.getString(R.string.txt_shareing)
    )
    val progressListener = ProgressListener2 { _, percent, _ ->
        NotificationHelper.updateProgress(context, notification, percent)
    }
    val notifier = LargeFileUploadNotifier(
        album, secret, secretKey, fragment, notification, context, fileTransfer, tmpName,
        progressListener, uploadPath
    )
    fragment.lifecycleScope.launch(Dispatchers.IO) {
        if (secretKey != null) {
            val source = if (album.filePath.startsWith("content://")) {
                FileUtils.getFileFromUri(context, Uri.parse(album.filePath), fileName)?.path
            } else {
                album.filePath
            }
            if (source == null || !FileUtils.saveSecretKey(secretKey, source, uploadPath)) {
                withContext(Dispatchers.Main) { notifier.onFailure(-1000) }
                return@launch
            }
        }
        NotificationHelper.showPreparedNotification(context, notification)
        uploadLargeFile(secret, fileTransfer, uploadPath, secretKey, tmpName, notifier, progressListener, fragment)
    }
}

/** Sends a file as a secret file, under a new key. */
fun shareSecretFile(fragment: MessageFragment, context: Context, album: LocalAlbum) {
    shareLocalFile(fragment, context, album, Md5Utils.md5(HttpMessageUtils.generateUuid()), Md5Utils.md5(HttpMessageUtils.generateUuid()))
}
