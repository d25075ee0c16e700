/*
 * Receives a file shared from another app and uploads it to the cloud disk in the background, with
 * a status-bar notification that tracks the upload. onCreate collects a Uri (from the stream extra
 * or a "file" string extra) and an optional explicit path, then asks for storage permission. On
 * grant, uploadFile chooses between a size check on the local file and one through the content
 * resolver, and both routes end in uploadToCloud. uploadToCloud builds the notification in init
 * and starts the transfer on the IO dispatcher with the listener and callback objects below. The
 * activity calls finish right after scheduling, so those callbacks can fire once it has finished.
 */
package com.daldaren.clouddisk.ui

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Pair
import android.provider.OpenableColumns
import android.text.TextUtils
import android.widget.Toast
import androidx.core.app.NotificationCompat
import com.alibaba.android.arouter.facade.annotation.Route
import com.daldaren.basicres.ui.share.BasicShareActivity
import com.daldaren.basicres.ui.share.CancelUploadConfirmActivity
import com.daldaren.clouddisk.R
import com.daldaren.component.commonlib.sipapi.SipManager
import app.cache.manager.TransferProgressManager
import permission.ui.PermissionCallback
import permission.ui.PermissionHelper
import app.transfer.FileTransfer
import app.transfer.ProcessNotifyInterface
import app.transfer.ProgressListener2 as TransferListener
import app.util.AppLog
import app.util.FileUtils
import app.util.NotificationHelper
import app.util.RomHelper
import app.util.ToastUtils2
import app.util.UrlUtils
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

@Route(path = "/clouddisk/ShareToNetDiskActivity")
class ShareToNetDiskActivity : BasicShareActivity() {

    /**
     * Assigned in onCreate only after the readiness check passes, so nothing may touch it on the
     * early-return path.
     */
    internal lateinit var transfer: FileTransfer

    /**
     * Set by init; first is the notification id used for pending intents and cancelling, second is
     * the builder that the callbacks change in place.
     */
    internal lateinit var notification: Pair<Int, NotificationCompat.Builder>

    /**
     * The path or Uri string passed to uploadToCloud; onComplete uses it to unsubscribe the
     * progress listener.
     */
    internal lateinit var tag: String

    /**
     * Display name taken from the path or from the provider's DISPLAY_NAME; it is written into the
     * notification and its intent extras.
     */
    internal var filename: String? = null

    var action: String? = null

    var filePath: String? = null

    var type: String? = null

    var uri: Uri? = null

    /**
     * Reads notification, so it is only useful once init has run for this upload.
     */
    internal val transferListener = TransferListener { _, percent, _ ->
        NotificationHelper.updateProgress(context, notification, percent)
        AppLog.d2(THIS_FILE, "update percent:$percent")
    }

    /**
     * Handles the transfer's end states: success turns the progress notification into a tappable
     * completion notice, failure removes it, and complete detaches the progress listener.
     */
    internal var processNotifyInterface: ProcessNotifyInterface = object : ProcessNotifyInterface {
        override fun onSuccess(ret: String) {
            AppLog.d2(THIS_FILE, "onSuccess content:$ret")
            val extras = Bundle()
            extras.putString("FILENAME", filename)
            notification.second.setContentText(context.getString(R.string.net_disk_share_to_disk_success))
            // On Meizu the bar is shown full; elsewhere max 0 with indeterminate false removes the
            // bar from the notification.
            if (RomHelper.getInstance().isMeizu()) {
                notification.second.setProgress(100, 100, false)
            } else {
                notification.second.setProgress(0, 0, false)
            }
            notification.second.setUsesChronometer(false)
            notification.second.setAutoCancel(true)
            // Replaces the cancel-confirm intent from init, so tapping after success opens
            // CloudAllActivity with the file name.
            notification.second.setContentIntent(
                NotificationHelper.createPendingIntent(
                    context,
                    CloudAllActivity::class.java,
                    extras,
                    notification.first
                )
            )
            NotificationHelper.showNotification(context, notification)
        }

        override fun onFailure(errorCode: Int) {
            AppLog.d2(THIS_FILE, "onFailure statusCode:$errorCode")
            NotificationHelper.cancelNotification(context, notification.first)
        }

        override fun onComplete(eCode: Int, errorText: String?) {
            AppLog.d2(THIS_FILE, "onComplete statusCode:$eCode content:$errorText")
            transfer.unsubscribeListener(tag, transferListener)
        }
    }

    /**
     * Prefers the local path. It falls back to the Uri when no path is known or the file reports a
     * size of zero or less, for example when the path cannot be read.
     */
    private fun uploadFile() {
        val localFilePath = filePath
        if (localFilePath.isNullOrEmpty()) {
            uploadByUri()
        } else {
            val file = File(localFilePath)
            filename = UrlUtils.getFileName(localFilePath)
            val fileSize = FileUtils.getFileSize(file)
            if (fileSize <= 0) {
                uploadByUri()
            } else if (!FileUtils.isFileSizeAllowed(FileUtils.getFileSize(file))) {
                ToastUtils2.show(this@ShareToNetDiskActivity, R.string.txt_file_size_too_big_100)
            } else {
                uploadToCloud(localFilePath)
            }
        }
        // Runs on every branch, including after an upload has been scheduled and after a
        // rejection.
        finish()
    }

    override fun getLayoutId(): Int {
        return 0
    }

    override fun getTitleStringId(): Int {
        return 0
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // When the base class reports not ready, none of the intent parsing runs.
        if (!isShareReady) {
            return
        }
        transfer = FileTransfer.getInstance()
        action = intent.action
        type = intent.type
        // Standard key for the stream of ACTION_SEND shares; the "file" extra is only consulted
        // when it is missing.
        uri = intent.getParcelableExtra("android.intent.extra.STREAM")
        if (uri == null) {
            val value = intent.getStringExtra("file")
            if (!value.isNullOrEmpty()) {
                uri = Uri.parse(value)
            }
        }
        filePath = intent.getStringExtra("mye_key_file_path")
        AppLog.i2(THIS_FILE, "filePath is $filePath, uri is :$uri")
        // Either source is enough to go on; with neither, the user sees a toast and the activity
        // closes.
        if (filePath != null || uri != null) {
            doCheckPermission()
        } else {
            AppLog.i2(THIS_FILE, "queryAbsolutePathByUri failed. uri:$uri")
            val str =
                getString(R.string.net_disk_share_to_disk_failed_not_support)
            Toast.makeText(this, str, Toast.LENGTH_SHORT).show()
            finish()
        }
    }

    private fun doCheckPermission() {
        PermissionHelper.companion.with(this)
            .addStoragePermission()
            .setDescription(getString(R.string.txt_choose_local_file_desc))
            .request(object : PermissionCallback {
                override fun onDenied(deniedPermission: MutableList<String>, alwaysDenied: Boolean) {
                    ToastUtils2.show(this@ShareToNetDiskActivity, R.string.txt_upload_need_storage_permission)
                    finish()
                }

                override fun onGranted(grantedPermission: MutableList<String>, hasAllPermissions: Boolean) {
                    // An explicit path extra wins over resolving one from the Uri. If resolution
                    // gives nothing, uploadFile falls back to uploadByUri.
                    if (TextUtils.isEmpty(filePath)) {
                        filePath = FileUtils.getPathFromUri(this@ShareToNetDiskActivity, uri)
                    }
                    uploadFile()
                }
            })
    }

    /**
     * Reads only the first row of the provider query for name and size. An empty cursor shows
     * nothing and uploads nothing. The upload key is uri.toString(), not a file path.
     */
    fun uploadByUri() {
        if (uri == null) {
            Toast.makeText(context, R.string.net_disk_share_to_disk_failed_not_support, Toast.LENGTH_LONG).show()
        } else {
            val query = contentResolver.query(uri!!, null, null, null, null, null)
            if (query == null) {
                Toast.makeText(context, R.string.net_disk_share_to_disk_failed_not_support, Toast.LENGTH_LONG).show()
            } else {
                query.use { cursor ->
                    if (cursor.moveToFirst()) {
                        filename = cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME))
                        AppLog.i2(THIS_FILE, "Display Name: $filename")
                        val sizeIndex = cursor.getColumnIndex(OpenableColumns.SIZE)
                        val size = cursor.getLong(sizeIndex)
                        AppLog.i2(THIS_FILE, "Size: $size")
                        // A provider size of 0, for example, is rejected here before any limit
                        // check.
                        if (size <= 0) {
                            Toast.makeText(context, R.string.txt_file_size_not_zero, Toast.LENGTH_LONG).show()
                        } else if (!FileUtils.isFileSizeAllowed(size)) {
                            ToastUtils2.show(this@ShareToNetDiskActivity, R.string.txt_file_size_too_big_100)
                        } else {
                            uploadToCloud(uri.toString())
                        }
                    }
                }
            }
        }
    }

    /**
     * Must run before the transfer starts, because the listener and callbacks read tag and
     * notification. The extras let the cancel-confirm screen identify the upload and its
     * notification.
     */
    internal fun init(filePath: String) {
        tag = filePath
        notification = NotificationHelper.createNotification(
            context,
            R.drawable.icon_statusbar_upload,
            filename,
            getString(R.string.net_disk_uploading)
        )
        val bundle = Bundle()
        bundle.putString("TAG", tag)
        bundle.putString("FILENAME", filename)
        bundle.putInt("NOTIFICATION_ID", notification.first)
        notification.second.setContentIntent(
            NotificationHelper.createPendingIntent(
                context,
                CancelUploadConfirmActivity::class.java,
                bundle,
                notification.first
            )
        )
    }

    fun uploadToCloud(path: String) {
        // Keyed by the same string as tag, so sharing the same path or Uri again while it is still
        // uploading only shows a toast.
        if (TransferProgressManager.getInstance().isTransferring(path)) {
            Toast.makeText(this, R.string.net_disk_uploading_this_file, Toast.LENGTH_SHORT).show()
        } else {
            init(path)
            NotificationHelper.showNotification(context, notification)
            // GlobalScope ties the upload to no lifecycle, so it keeps running after finish. The
            // log line runs after uploadToCloud returns on that thread.
            GlobalScope.launch(Dispatchers.IO) {
                transfer.uploadToCloud(
                    path,
                    processNotifyInterface,
                    transferListener
                )
                AppLog.i2(THIS_FILE, "action:$action  type:$type filePath:$path")
            }
            Toast.makeText(this, R.string.txt_shareing_notify, Toast.LENGTH_LONG).show()
            // Sends the user to the main screen through the action string from SipManager while
            // the upload continues.
            startActivity(Intent(SipManager.ACTION_MAIN_ACTIVITY))
        }
    }

    companion object {
        private const val THIS_FILE = "ShareToNetDiskActivity"
    }
}
