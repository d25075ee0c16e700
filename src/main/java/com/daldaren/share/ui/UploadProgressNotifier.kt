/*
 * Receives upload callbacks for one local album file. Completion detaches the progress listener
 * registered for that file's path and hides the wait dialog. Failure shows a toast and logs the
 * status code and path. Success wraps the returned content as the URL of a single network-disk
 * message and hands it to the activity as a one-element list.
 */
package com.daldaren.share.ui

import android.widget.Toast
import app.transfer.FileTransfer
import app.transfer.ProcessNotifyInterface
import app.transfer.ProgressListener2
import app.commonlib.message.MimeTypes
import app.util.AppLog
import app.util.UrlUtils
import com.daldaren.component.commonlib.api.LocalAlbum
import com.daldaren.component.commonlib.api.NetDiskMessage
import com.daldaren.component.commonlib.api.disk.ICloudFileInformation
import com.daldaren.share.R

/**
 * 进度通知实现：上传成功后拼装网盘文件消息。
 */
internal class UploadProgressNotifier(
    private val localAlbum: LocalAlbum,
    private val activity: WriteShareActivity,
    private val fileTransfer: FileTransfer,
    private val progressListener: ProgressListener2,
) : ProcessNotifyInterface {

    override fun onComplete(statusCode: Int, content: String?) {
        fileTransfer.unsubscribeListener(localAlbum.filePath, progressListener)
        activity.hideWaitDialog()
    }

    /**
     * Unlike onComplete, this neither unsubscribes the listener nor hides the wait dialog.
     */
    override fun onFailure(statusCode: Int) {
        Toast.makeText(activity, R.string.upload_avatar_failed, Toast.LENGTH_SHORT).show()
        AppLog.e2(WriteShareActivity.getTag(), "onFailure statusCode:" + statusCode + " file:" + localAlbum.filePath)
    }

    override fun onSuccess(content: String) {
        val icloudFileInformations: MutableList<ICloudFileInformation> = ArrayList<ICloudFileInformation>()
        val cloudFileInformation = NetDiskMessage()
        cloudFileInformation.fileName = (localAlbum.displayName)
        // The album size is widened to Long for the message.
        cloudFileInformation.fileSize = (localAlbum.size.toLong())
        cloudFileInformation.url = (content)
        cloudFileInformation.from = (0)
        // The type comes from the display name's extension: image suffixes get 2, video and audio
        // suffixes both get 3, and any other extension leaves type unset.
        when {
            MimeTypes.isImageSuffix(UrlUtils.getFileExtension(localAlbum.displayName)) -> {
                cloudFileInformation.type = (2)
            }

            MimeTypes.isVideoSuffix(UrlUtils.getFileExtension(localAlbum.displayName)) -> {
                cloudFileInformation.type = (3)
            }

            MimeTypes.isAudioSuffix(UrlUtils.getFileExtension(localAlbum.displayName)) -> {
                cloudFileInformation.type = (3)
            }
        }
        icloudFileInformations.add(cloudFileInformation)
        activity.onFilesUploaded(icloudFileInformations)
    }
}
