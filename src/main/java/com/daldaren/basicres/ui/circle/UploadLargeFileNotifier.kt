/*
 * Callback for a file upload attached to a comment. On success it builds a NetDiskMessage from the
 * album entry, with the returned content as its URL. It sets a type from the file extension,
 * appends the message to the activity's file list and refreshes the adapter. On failure it toasts
 * and logs. onComplete removes the progress listener for this local path and hides the wait
 * dialog.
 */
package com.daldaren.basicres.ui.circle

import android.widget.Toast
import app.commonlib.message.MimeTypes
import app.transfer.FileTransfer
import app.transfer.ProcessNotifyInterface
import app.transfer.ProgressListener2
import app.util.AppLog
import app.util.UrlUtils
import com.daldaren.basicres.R
import com.daldaren.component.commonlib.api.LocalAlbum
import com.daldaren.component.commonlib.api.NetDiskMessage

class UploadLargeFileNotifier(
    private val album: LocalAlbum,
    private val activity: LogCommentActivity,
    private val localPath: String,
    private val transfer: FileTransfer,
    private val listener: ProgressListener2,
) : ProcessNotifyInterface {
    override fun onComplete(statusCode: Int, content: String?) {
        transfer.unsubscribeListener(localPath, listener)
        activity.hideWaitDialog()
    }

    override fun onSuccess(content: String) {
        val mediaMsg = NetDiskMessage()
        mediaMsg.fileName = album.displayName
        mediaMsg.fileSize = album.size.toLong()
        mediaMsg.url = content

        mediaMsg.from = 0
        // Image is tested first, then video, then audio. An image gives 2, and video or audio
        // gives 3. Any other extension keeps NetDiskMessage's default type.
        if (MimeTypes.isImageSuffix(UrlUtils.getFileExtension(album.filePath))) {
            mediaMsg.type = 2
        } else if (MimeTypes.isVideoSuffix(UrlUtils.getFileExtension(album.filePath))) {
            mediaMsg.type = 3
        } else if (MimeTypes.isAudioSuffix(UrlUtils.getFileExtension(album.filePath))) {
            mediaMsg.type = 3
        }
        // When the list is null the message is dropped, yet the adapter is still notified.
        activity.getFileList()?.add(mediaMsg)
        activity.getFileAdapter().notifyDataSetChanged()
    }

    override fun onFailure(statusCode: Int) {
        Toast.makeText(activity, R.string.upload_avatar_failed, Toast.LENGTH_SHORT).show()
        // The log records the status code and the local path.
        AppLog.e2(LogCommentActivity::class.java.simpleName, "onFailure statusCode:$statusCode file:$localPath")
    }
}
