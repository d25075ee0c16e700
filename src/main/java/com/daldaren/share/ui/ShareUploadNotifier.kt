/*
 * Receives the callbacks for one file upload, keyed by its path. The completion callback detaches
 * the progress listener for that path. The failure callback cancels the progress notification and
 * shows a toast chosen by status code. The success callback builds a NetDiskMessage from the local
 * file and the returned URL, turns the notification into a finished state, and passes the message
 * to shareToCircle on a background coroutine.
 */
package com.daldaren.share.ui

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import android.content.Context
import android.util.Pair
import android.widget.Toast
import androidx.core.app.NotificationCompat
import com.daldaren.component.commonlib.api.NetDiskMessage
import app.transfer.FileTransfer
import app.transfer.ProcessNotifyInterface
import app.transfer.ProgressListener2
import app.util.AppLog
import app.util.FileUtils
import app.util.NotificationHelper
import com.daldaren.share.R
import java.io.File

class ShareUploadNotifier(
    private val path: String,
    private val notification: Pair<Int, NotificationCompat.Builder>,
    private val context: Context,
    private val activity: ShareToCircleActivity,
    private val fileTransfer: FileTransfer,
    private val progressListener: ProgressListener2?
) : ProcessNotifyInterface {
    override fun onComplete(statusCode: Int, content: String?) {
        // Uses the same path and listener that were given to uploadToCloud, so the correct
        // subscription is removed.
        fileTransfer.unsubscribeListener(path, progressListener)
        // 成功在onSuccess中处理
    }

    override fun onFailure(statusCode: Int) {
        NotificationHelper.cancelNotification(context, notification.first)
        AppLog.e2(ShareToCircleActivity.TAG, "onFailure statusCode:$statusCode file:$path")
        // -1000: the file to upload is empty
        if (-1000 == statusCode) {
            Toast.makeText(activity, R.string.txt_file_size_not_zero, Toast.LENGTH_SHORT).show()
        }else {
            Toast.makeText(
                activity, R.string.net_disk_send_files_failed,
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    override fun onSuccess(content: String) {
        val file = File(path)
        val message = NetDiskMessage()
        message.fileName = file.name
        message.fileSize = FileUtils.getFileSize(file)
        // The content returned by the upload is stored as the file's URL.
        message.url = content
        message.from = 0
        notification.second.setContentText(context.getString(R.string.txt_share_sucesse))
        // Zero max and value with indeterminate false removes the progress bar, and the
        // chronometer is stopped, so the notification stops looking like it is still running.
        notification.second.setProgress(0, 0, false)
        notification.second.setUsesChronometer(false)
        notification.second.setContentIntent(null)
        NotificationHelper.showPreparedNotification(context, notification)
        // Runs on GlobalScope, so this activity's lifecycle does not cancel it; shareToCircle
        // switches to Main itself for its UI work.
        GlobalScope.launch(Dispatchers.IO) { shareToCircle(activity, message) }
    }
}
