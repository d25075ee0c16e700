/*
 * Handles the outcome of one upload started through FileTransfer. On success, it builds a
 * NetDiskMessage from the album entry and the server response, serialises it to JSON and sends it
 * through the MessageFragment. It then turns the prepared notification into a finished one. On
 * failure, it shows a toast, cancels the notification and logs. Both onComplete and onFailure
 * unsubscribe the progress listener registered under taskId.
 */
package com.daldaren.yuntongxun.sdk.ui.messages

import android.content.Context
import android.util.Pair
import android.widget.Toast

import androidx.core.app.NotificationCompat

import com.daldaren.component.commonlib.api.LocalAlbum
import com.daldaren.component.commonlib.api.NetDiskMessage
import com.daldaren.component.commonlib.api.disk.DiskRecentSendFile
import com.daldaren.yuntongxun.sdk.R

import app.commonlib.message.MimeTypes
import app.transfer.FileTransfer
import app.transfer.ProcessNotifyInterface
import app.transfer.ProgressListener2
import app.util.AppLog
import app.util.FileUtils
import app.util.JsonUtils
import app.util.NotificationHelper
import app.util.UrlUtils

import java.io.File

class LargeFileUploadNotifier(private val album: LocalAlbum,
                              private val isSecret: Boolean,
                              private val secretKey: String?,
                              private val fragment: MessageFragment,
                              private val notification: Pair<Int, NotificationCompat.Builder>,
                              private val context: Context,
                              private val fileTransfer: FileTransfer,
                              private val taskId: String,
                              private val progressListener: ProgressListener2,
                              private val localPath: String) : ProcessNotifyInterface{

    /**
     * Besides dropping the listener, a secret upload deletes its file at localPath here.
     */
    override fun onComplete(statusCode: Int, content: String?) {
        fileTransfer.unsubscribeListener(taskId, progressListener)
        if (isSecret) {
            FileUtils.delete(File(localPath))
        }
    }

    /**
     * The toast uses the fragment's activity, while the notification id to cancel is
     * notification.first.
     */
    override fun onFailure(statusCode: Int) {
        fileTransfer.unsubscribeListener(taskId, progressListener)
        Toast.makeText(fragment.activity, R.string.net_disk_send_files_failed, Toast.LENGTH_SHORT)
            .show()
        NotificationHelper.cancelNotification(context, notification.first)
        AppLog.e2(MessageFragment.TAG, "onFailure statusCode:$statusCode file:$localPath")
    }

    override fun onSuccess(content: String) {
        //文件上传成功
        val message = NetDiskMessage()
        message.fileName = album.displayName
        message.fileSize = album.fileSize
        // For plain uploads the response body itself is the URL. Secret uploads parse it instead,
        // and if parseResponse returns null, url and id stay unset.
        if (!isSecret) {
            message.url = content
        } else {
            val r = DiskRecentSendFile.parseResponse(content)
            if (r != null) {
                message.url = r.url
                message.id = r.id
            }
        }
        // The type comes from the display name's extension: images get 2, video and audio both get
        // 3, and any other file keeps NetDiskMessage's default type.
        message.from = 0
        if (MimeTypes.isImageSuffix(UrlUtils.getFileExtension(album.displayName))) {
            message.type = 2
        } else if (MimeTypes.isVideoSuffix(UrlUtils.getFileExtension(album.displayName))) {
            message.type = 3
        } else if (MimeTypes.isAudioSuffix(UrlUtils.getFileExtension(album.displayName))) {
            message.type = 3
        }
        message.secretKey = secretKey
        val msg: String = JsonUtils.toJson(message)
        // The push URL picks the message kind, "text/secretFile" or "text/netdisk", and fileSize
        // is narrowed to Int for sendMessage.
        val pushUrl = if (isSecret) "text/secretFile" else "text/netdisk"
        fragment.sendMessage(msg, pushUrl, message.url, message.fileSize.toInt())
        // The same builder is reused: setProgress(0, 0, false) removes the progress bar, the
        // chronometer stops and the tap intent is cleared before the notification is shown again.
        notification.second.setContentText(context.getString(R.string.net_disk_send_file_success))
        notification.second.setProgress(0, 0, false)
        notification.second.setUsesChronometer(false)
        notification.second.setContentIntent(null)
        NotificationHelper.showPreparedNotification(context, notification)
    }

}
