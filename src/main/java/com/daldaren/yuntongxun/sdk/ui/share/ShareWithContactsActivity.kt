/*
 * Shows an external share (link, plain text, file, image, video or media) in a dialog-styled
 * screen, lets the user pick contacts or groups, and sends the content to each recipient as chat
 * messages. The screen steps through three states: SHOW_CONTENT previews a link with a comment
 * box, SHOW_CONFIRM lists recipients and sends, and SHOW_SUCCESS offers to open the main app. Each
 * step starts a fresh instance through relaunchWithState, with the state and payload in extras,
 * and finishes the current one. onCreate builds shareMessage from extras or by parsing the
 * incoming intent off the main thread, checks storage permission where needed, then calls
 * showViewByType, which also opens the contact picker when no recipients were passed.
 * sendMessageToUser chooses a send path by content type, and file and media shares go through
 * uploadLargeFile, whose UploadNotifier sends the netdisk message once the upload succeeds.
 */
package com.daldaren.yuntongxun.sdk.ui.share

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.Bundle
import android.provider.OpenableColumns
import android.text.TextUtils
import android.util.Pair
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.core.app.NotificationCompat
import androidx.lifecycle.lifecycleScope

import com.daldaren.basicres.ui.share.BasicShareActivity
import com.daldaren.basicres.ui.share.CancelUploadConfirmActivity
import com.daldaren.basicres.ui.share.ExternalShareManager
import com.daldaren.component.commonlib.api.FileMessageEntity
import com.daldaren.component.commonlib.api.ImageMessageEntity
import com.daldaren.component.commonlib.api.NetDiskMessage
import com.daldaren.component.commonlib.api.TextMessageEntity
import com.daldaren.component.commonlib.api.VideoMessageEntity
import com.daldaren.component.commonlib.api.circle.ExternalShareContentType
import com.daldaren.component.commonlib.api.circle.ExternalShareMessage
import com.daldaren.component.commonlib.api.message.ShareMessageData
import app.transfer.FileTransfer
import com.daldaren.component.commonlib.http.FileUploader
import app.transfer.ProcessNotifyInterface
import app.transfer.ProgressListener2
import com.daldaren.component.commonlib.httprequest.Disk
import com.daldaren.component.commonlib.models.CallerInfo
import permission.ui.PermissionCallback
import permission.ui.PermissionHelper
import com.daldaren.component.commonlib.sipapi.MessageEntity
import com.daldaren.component.commonlib.sipapi.SipManager
import com.daldaren.component.commonlib.sipapi.SipProfile
import app.util.AppInfo
import app.util.AppLog
import com.daldaren.component.commonlib.utils.ContactsAsyncHelper
import app.util.FileUtils
import com.daldaren.component.commonlib.utils.HttpMessageUtils
import app.util.JsonUtils
import app.util.NotificationHelper
import app.util.ContactSelectHelper
import com.daldaren.component.commonlib.router.MessageModuleUtils
import app.util.RomHelper
import app.util.ToastUtils2
import app.util.UrlUtils
import app.common.image.ImageLoadUtils
import app.circleimage.CameraPickUtils
import com.daldaren.yuntongxun.sdk.R
import com.daldaren.yuntongxun.sdk.ui.contacts.PickContactsOrGroups

import java.io.File

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ShareWithContactsActivity : BasicShareActivity() {
    companion object {
        private const val TAG = "ShareWithContactsActivity"

        /**
         * Extra keys written by relaunchWithState and read back in onCreate, so the state, the
         * recipients, the message and the fromMyself flag survive each relaunch.
         */
        const val EXTRA_SHARE_CONTENT_TYPE = "share.shareContentType"
        const val EXTRA_SHARE_WITH_USERS = "share.shareWithUsers"
        const val EXTRA_SHARE_MESSAGE = "share.shareMessage"
        const val EXTRA_SHARE_FROM_MYSELF = "share.share_from_myself"
        const val EXTRA_IMAGE_URL = "share.imageUrl"
        const val EXTRA_SUMMARY = "share.summary"

        /**
         * Passed to CameraPickUtils.pickUpImageFromUri as the pixel cap when a link's image is
         * prepared for upload. For example, 400 × 400 = 160000.
         */
        const val MAX_PIXELS_SHARE = 160000

        /**
         * Screen states held in showContentType and dispatched in showViewByType. Any content that
         * is not a link is forced to SHOW_CONFIRM there, so SHOW_CONTENT and SHOW_SUCCESS are only
         * reached for links.
         */
        const val SHOW_CONTENT = 1
        const val SHOW_CONFIRM = 2
        const val SHOW_SUCCESS = 3

        internal const val REQUEST_CODE_PICK_CONTACT = 1

        /**
         * Returns false, after showing a toast, when the file is missing or larger than
         * Disk.UPLOAD_FILE_SIZE_MAX. An empty path returns false with no toast.
         */
        private fun isSendableFile(context: Context, path: String): Boolean {
            if (TextUtils.isEmpty(path)) return false
            if (!FileUtils.fileExists(path)) {
                Toast.makeText(context, R.string.net_disk_send_file_not_exist, Toast.LENGTH_SHORT).show()
                return false
            }

            val fileLength: Long = FileUtils.getFileSize(File(path))
            // The toast text formats the limit itself, for example "… 100 MB", by passing
            // Disk.UPLOAD_FILE_SIZE_MAX through FileUtils.formatFileSize.
            if (fileLength > Disk.UPLOAD_FILE_SIZE_MAX) {
                Toast.makeText(
                    context,
                    String.format(context.getString(R.string.net_disk_send_file_too_large), FileUtils.formatFileSize(Disk.UPLOAD_FILE_SIZE_MAX)),
                    Toast.LENGTH_SHORT
                ).show()
                return false
            }
            return true
        }
    }

    /**
     * Read once in onCreate from SipProfile.getActiveProfile().
     */
    private var activeAccount: SipProfile? = null

    private var dialogTitleView: TextView? = null
    private var dialogContentView: TextView? = null
    private var dialogImageView: ImageView? = null
    private var shareEditor: EditText? = null
    private var okButton: Button? = null
    private var cancelButton: Button? = null

    /**
     * The payload being shared. It is set in onCreate, either from extras or by parsing the
     * intent, and is carried across relaunches as a serializable extra.
     */
    internal var shareMessage: ExternalShareMessage? = null
    /**
     * Recipient ids. They come from the relaunch extra or from the contact picker result, and null
     * means the picker still has to be shown.
     */
    private var shareUsers: Array<String>? = null
    /**
     * When true, the confirm step does not relaunch into SHOW_SUCCESS after sending a link.
     */
    private var fromMyself = false
    internal var showContentType: Int = SHOW_CONTENT

    /**
     * Binds the views of the content layout. The layout must contain ok and cancel buttons,
     * because the non-null assertions below throw otherwise.
     */
    private fun initDialogViews() {
        dialogTitleView = findViewById(R.id.sdk_share_dialog_title)
        dialogTitleView?.paint?.isFakeBoldText = true

        dialogContentView = findViewById(R.id.sdk_share_dialog_message)
        dialogImageView = findViewById(R.id.sdk_share_dialog_thumb)
        shareEditor = findViewById(R.id.sdk_share_dialog_input)
        okButton = findViewById(R.id.ok)
        cancelButton = findViewById(R.id.cancel)
        okButton!!.setText(R.string.confirm)
        cancelButton!!.setText(R.string.cancel)
    }

    /**
     * Fills the preview for link shares only. The thumbnail comes from the first image URI, or
     * else from an existing local file path, or else from the image URL loaded as a circle. Only
     * the first source present is used.
     */
    private fun bindShareContent() {
        val msg = shareMessage ?: return
        if (!msg.getContentType().isLink()) return

        dialogTitleView?.text = msg.getTitle()
        dialogContentView?.text = msg.getDescription()

        val image = msg.getImageUris()
        if (image != null && image.isNotEmpty()) {
            dialogImageView?.setImageURI(Uri.parse(image[0]))
        } else if (msg.getFilePath() != null) {
            val file = File(msg.getFilePath())
            if (file.exists()) {
                dialogImageView?.setImageURI(Uri.fromFile(file))
            }
        } else if (!TextUtils.isEmpty(msg.getImageUrl())) {
            ImageLoadUtils.loadCircleImage(this, dialogImageView, msg.getImageUrl())
        }
    }

    /**
     * Starts a new instance of this activity in the given state, carrying the current recipients,
     * message and flag. Every caller calls finish() right after, so only the new instance stays on
     * screen.
     */
    private fun relaunchWithState(contentType: Int) {
        val intent = Intent(this, ShareWithContactsActivity::class.java).apply {
            putExtra(EXTRA_SHARE_CONTENT_TYPE, contentType)
            putExtra(EXTRA_SHARE_WITH_USERS, shareUsers)
            putExtra(EXTRA_SHARE_MESSAGE, shareMessage)
            putExtra(EXTRA_SHARE_FROM_MYSELF, fromMyself)
        }
        startActivity(intent)
    }

    /**
     * Recipient summary and send step. The OK handler sends the message to every user in
     * shareUsers in array order. Then, only for links not shared from the user's own side, it
     * relaunches into SHOW_SUCCESS before finishing.
     */
    private fun showConfirmView() {
        setContentView(R.layout.public_feed_share_confirm_dialog)
        if (!(shareUsers == null || shareUsers!!.isEmpty())) {
            updateRecipientInfo(shareUsers!!)
        }

        okButton = findViewById(R.id.ok)
        cancelButton = findViewById(R.id.cancel)

        okButton?.setOnClickListener {
            if (shareUsers != null) {
                for (user in shareUsers!!) {
                    sendMessageToUser(shareMessage, user)
                }
            }
            // shareMessage is asserted non-null here. This holds because showViewByType only
            // reaches this view after a message was set, or with showContentType forced by the
            // intent.
            if (shareMessage!!.getContentType().isLink()) {
                if (!fromMyself) {
                    relaunchWithState(SHOW_SUCCESS)
                }
            }
            finish()
        }

        cancelButton?.setOnClickListener { finish() }
    }

    /**
     * Link preview step. The order matters: initDialogViews must bind the buttons before
     * initListener attaches the handlers to them.
     */
    private fun showContentView() {
        setContentView(R.layout.public_feed_share_dialog)
        initDialogViews()
        bindShareContent()
        initListener()
    }

    /**
     * Final step after a link was sent. OK opens the app's main activity through
     * SipManager.ACTION_MAIN_ACTIVITY, and cancel only closes this screen.
     */
    private fun showSuccessView() {
        setContentView(R.layout.public_feed_share_success_dialog)
        okButton = findViewById(R.id.ok)
        // Button text is a fixed string followed by the app label read through
        // AppInfo.getAppLabel.
        okButton?.text =
            resources.getString(R.string.share_stay_within_zhixin) + AppInfo.getAppLabel(context)

        cancelButton = findViewById(R.id.cancel)

        okButton?.setOnClickListener {
            val intent = Intent(SipManager.ACTION_MAIN_ACTIVITY)
            startActivity(intent)
            finish()
        }

        cancelButton!!.setOnClickListener { finish() }
    }

    /**
     * Fills the icon and name views, but only while in SHOW_CONFIRM, since those views exist only
     * in the confirm layout. The first id decides the avatar, and the text lists the names of the
     * first id and those that follow.
     */
    private fun updateRecipientInfo(ids: Array<String>) {
        val sharedWith: String? = ids[0]
        val sharedSize = ids.size

        if (sharedWith == null) return

        if (showContentType == SHOW_CONFIRM) {
            val info = CallerInfo.getCallerInfoFromSipUri(this, sharedWith)
            if (info != null) {
                val icon = findViewById<ImageView>(R.id.icon)
                val name = findViewById<TextView>(R.id.name)

                val currentAccount = SipProfile.getCurrentAccountUsername(context)
                val summary = StringBuilder()

                // When the first recipient's number equals the current account username, the entry
                // is shown with the "my PC" label and avatar instead of a contact photo.
                if (info.phoneNumber != currentAccount) {
                    summary.append(info.name)
                    ContactsAsyncHelper.loadContactPhoto(context, icon, info)
                } else {
                    summary.append(resources.getString(R.string.txt_my_pc))
                    ContactsAsyncHelper.loadAvatarResource(
                        this,
                        icon,
                        ContactsAsyncHelper.MY_PC_AVATAR
                    )
                }

                // Names are joined with a separator. After the name at index 6 is added, the "etc"
                // text is appended and the loop stops. With 10 ids, the names at indexes 0 to 6
                // appear, followed by "etc". A recipient with no caller info adds the text "null".
                if (sharedSize > 1) {
                    for (i in 1 until ids.size) {
                        summary.append("\u3001")
                        val info1 = CallerInfo.getCallerInfoFromSipUri(this, ids[i])
                        summary.append(info1?.name)
                        if (i > 5) {
                            summary.append(resources.getString(R.string.txt_etc))
                            break
                        }
                    }
                }
                name.text = summary.toString()
            }
        }
    }

    /**
     * Requests storage access. If it is denied, a toast is shown and the screen closes. If it is
     * granted, the flow continues through showViewByType, just as when the permission was already
     * held.
     */
    private fun checkStoragePermission() {
        PermissionHelper.companion.with(this).addStoragePermission()
            .setDescription(getString(R.string.txt_choose_local_file_desc))
            .request(object : PermissionCallback {
                override fun onDenied(permission: List<String>, isNeverReminder: Boolean) {
                    ToastUtils2.show(this@ShareWithContactsActivity, R.string.txt_upload_need_storage_permission)
                    finish()
                }

                override fun onGranted(permissions: List<String>, isNeverReminder: Boolean) {
                    showViewByType()
                }
            })
    }

    /**
     * The OK button stores the typed comment on the message and relaunches into SHOW_CONFIRM.
     * Without a message, it only closes the screen.
     */
    private fun initListener() {
        okButton!!.setOnClickListener {
            shareMessage?.let {
                it.setComment(shareEditor!!.text.toString())
                relaunchWithState(SHOW_CONFIRM)
            }
            finish()
        }

        cancelButton!!.setOnClickListener { finish() }
    }

    /**
     * Sends one message to one recipient. The content type picks the branch: a link becomes a
     * "text/share" message, possibly after its image is uploaded; plain text with a title becomes
     * a text message; OTHER_FILE is uploaded whole. Any other type walks every image URI and sends
     * each one as an image, a video or an uploaded media file. A null message or id does nothing.
     */
    internal fun sendMessageToUser(message: ExternalShareMessage?, id: String?) {
        if (message == null || id == null) return

        if (message.getContentType().isLink()) {
            val data = ShareMessageData(message)
            var path: String? = null

            // The message's image URL is the default imageUri. It is replaced only if the local
            // image below uploads successfully.
            message.getImageUrl()?.let {
                data.imageUri = it
            }

            val images = message.getImageUris()
            if (images?.isNotEmpty() == true) {
                // The first image URI is decoded into a size-limited local copy, and that copy's
                // path is what gets uploaded.
                val bitmapList = CameraPickUtils.pickUpImageFromUri(
                    context,
                    Uri.parse(images[0]),
                    MAX_PIXELS_SHARE
                )
                path = bitmapList.localImagePath
            } else if (!TextUtils.isEmpty(message.getFilePath())) {
                path = message.getFilePath()
            }

            if (path != null && File(path).exists()) {
                val fileUploader = FileUploader(context)
                // The upload runs on the IO dispatcher, so the link message is sent later from the
                // callback. onFailure still sends the link, using the default imageUri, and
                // onSuccess sends it with the uploaded URL.
                GlobalScope.launch(Dispatchers.IO) {
                    fileUploader.asyncUploadToCloud(path, object : ProcessNotifyInterface {
                        override fun onComplete(errorCode: Int, errorMessage: String?) {
                        }

                        override fun onFailure(errorCode: Int) {
                            AppLog.e2(
                                TAG,
                                "onFailure statusCode:" + errorCode + " file:" + path
                            )
                            sendMessageData(data, id)
                        }

                        override fun onSuccess(url: String) {
                            data.imageUri = url
                            sendMessageData(data, id)
                        }
                    })
                }

            } else {
                sendMessageData(data, id)
            }
        } else if (message.getContentType()
                .isPlainText() && !TextUtils.isEmpty(message.getTitle())
        ) {
            val textMessage = TextMessageEntity(
                "text/plain",
                message.getTitle()
            ) // 要发送的文本
            textMessage.to = id

            HttpMessageUtils.sendMessageEntityBroadcast(
                context,
                textMessage
            )
            // Each successful send branch calls notifyMessageSent after broadcasting the entity.
            HttpMessageUtils.notifyMessageSent(this, id)
        } else if ((message.getContentType() == ExternalShareContentType.OTHER_FILE) && !TextUtils.isEmpty(
                message.getFilePath()
            )
        ) {
            val file = File(message.getFilePath())
            // A file of zero or unknown size gets a toast and is not sent, and one over the
            // FileUtils size limit gets a different toast. Otherwise the upload starts with size
            // 0L, so UploadNotifier reads the size from disk when the upload finishes.
            if (FileUtils.getFileSize(file) <= 0) {
                Toast.makeText(context, R.string.txt_file_size_not_zero, Toast.LENGTH_LONG)
                    .show()
            } else {
                if (!FileUtils.isFileSizeAllowed(FileUtils.getFileSize(file))) {
                    ToastUtils2.show(this, R.string.txt_file_size_too_big_100)
                } else {
                    val displayName: String = UrlUtils.getFileName(message.getFilePath())
                    uploadLargeFile(
                        context,
                        message.getFilePath()!!,
                        id,
                        displayName,
                        0L
                    )
                    ToastUtils2.show(this, R.string.txt_shareing_notify, Toast.LENGTH_LONG)
                }

            }

        } else {
            // Each URI is resolved to a file path first. URIs with no path or with a missing file
            // are skipped without any message.
            val imageArry = message.getImageUris()
            if (imageArry?.isNotEmpty() == true) {
                for (i in imageArry.indices) {
                    val uri = Uri.parse(imageArry[i])
                    val path = FileUtils.getPathFromUri(context, uri)
                    if (path != null && FileUtils.fileExists(path)) {
                        if (message.getContentType().isImage()) {
                            // Images are sent directly as "image/jpeg" entities built from the
                            // local path, with the share text as the caption.
                            val imgMessage = ImageMessageEntity(
                                "image/jpeg",
                                message.getText() ?: "",
                                0,
                                path,
                                true
                            )
                            imgMessage.to = id
                            HttpMessageUtils.sendMessageEntityBroadcast(context, imgMessage)
                            HttpMessageUtils.notifyMessageSent(this, id)
                        } else if (message.getContentType().isVideo()) {
                            val file = File(path)
                            if (!FileUtils.isFileSizeAllowed(FileUtils.getFileSize(file))) {
                                ToastUtils2.show(this, R.string.txt_file_size_too_big)
                            } else {
                                // The duration metadata is in milliseconds and is cut to whole
                                // seconds, so 65400 ms gives 65.
                                val extractor = MediaMetadataRetriever()
                                extractor.setDataSource(context, uri)
                                val duration: Int =
                                    Integer.valueOf(extractor.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)) / 1000

                                val videoMessage = VideoMessageEntity(
                                    "video/mpeg",
                                    duration,
                                    path,
                                    uri.path
                                )
                                videoMessage.to = id
                                videoMessage.body = message.getText() ?: ""

                                HttpMessageUtils.sendMessageEntityBroadcast(context, videoMessage)
                                HttpMessageUtils.notifyMessageSent(this, id)
                            }

                        } else if (message.getContentType().isMedia()) {
                            // When the size cannot be read from the resolved path, the upload
                            // falls back to uploadFileByUri, which asks the content resolver for
                            // the name and size instead. When the path is usable, the upload
                            // starts and the main activity is opened.
                            val file = File(path)
                            if (FileUtils.getFileSize(file) <= 0) {
                                uploadFileByUri(uri, id)
                            } else {
                                if (!FileUtils.isFileSizeAllowed(FileUtils.getFileSize(file))) {
                                    ToastUtils2.show(this, R.string.txt_file_size_too_big_100)
                                } else {
                                    val displayName: String = UrlUtils.getFileName(path)
                                    uploadLargeFile(
                                        context,
                                        path,
                                        id,
                                        displayName,
                                        0L
                                    )
                                    ToastUtils2.show(this, R.string.txt_shareing_notify, Toast.LENGTH_LONG)

                                    startActivity(Intent(SipManager.ACTION_MAIN_ACTIVITY))
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Sends the link as JSON, then the comment as a separate plain text message. The comment is
     * cleared from data before serializing, so it appears only once, as its own message after the
     * link. A null userId sends nothing.
     */
    private fun sendMessageData(data: ShareMessageData, userId: String?) {
        userId ?: return
        var content: String? = null
        if (!TextUtils.isEmpty(data.comment)) {
            content = data.comment
            data.comment = ""
        }
        data.enablePulldownRefresh = data.enablePulldownRefresh
        data.needToolbar = data.needToolbar

        // Send link message first
        MessageEntity(
            "text/share",
            JsonUtils.toJson(data),
            userId
        ).let {
            HttpMessageUtils.sendMessageEntityBroadcast(context, it)
        }

        // Send text content if available
        content?.let {
            MessageEntity(
                "text/plain",
                it,
                userId
            ).let { message ->
                HttpMessageUtils.sendMessageEntityBroadcast(context, message)
            }
        }
    }

    /**
     * 上传本地文件
     */
    fun uploadFileByUri(uri: Uri, id: String,) {
        // Takes the display name and size from the first row of the resolver query. The URI string
        // is then passed as the local path, along with the real size, so UploadNotifier does not
        // have to read the size from disk. If the query returns nothing, nothing is sent and no
        // toast is shown.
        contentResolver.query(uri, null, null, null, null, null).use { cursor ->
            if (cursor != null && cursor.moveToFirst()) {
                val displayName = cursor.getString(
                    cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)
                )
                AppLog.i2(TAG, "Display Name: $displayName")
                val sizeIndex = cursor.getColumnIndex(OpenableColumns.SIZE)
                val size = cursor.getLong(sizeIndex)
                AppLog.i2(TAG, "Size: $size")

                if (size <= 0) {
                    Toast.makeText(context, R.string.txt_file_size_not_zero, Toast.LENGTH_LONG)
                        .show()
                } else {
                    if (!FileUtils.isFileSizeAllowed(size)) {
                        ToastUtils2.show(this, R.string.txt_file_size_too_big_100)
                    } else {
                        uploadLargeFile(
                            context,
                            uri.toString(),
                            id,
                            displayName,
                            size
                        )
                        ToastUtils2.show(this, R.string.txt_shareing_notify, Toast.LENGTH_LONG)
                    }
                }
            }
        }
    }

    /**
     * 启动异步上传线程
     */
    internal fun uploadLargeFile(
        context: Context,
        localPath: String,
        receiver: String,
        fileName: String,
        fileSize: Long
    ) {
        // A second share of a path that is already transferring is refused with a toast, so the
        // same source is never uploaded twice at once.
        val fileTransfer = FileTransfer.getInstance()
        if (fileTransfer.isTransferring(localPath)) {
            Toast.makeText(context, R.string.net_disk_uploading_this_file, Toast.LENGTH_SHORT)
                .show()
            return
        }

        // A UUID suffix makes the key unique per upload. The same key tags the cancel intent and
        // is used to unsubscribe the progress listener in UploadNotifier.onComplete.
        val key = localPath + "_" + HttpMessageUtils.generateUuid()

        // 发送大文件通知
        val notificationPair: Pair<Int, NotificationCompat.Builder> =
            NotificationHelper.createProgressNotification(
                context,
                R.drawable.icon_statusbar_upload,
                fileName,
                getString(R.string.net_disk_send_file_uploading)
            )

        // Tapping the progress notification opens CancelUploadConfirmActivity with the upload key,
        // the file name and the notification id, so that screen can find and cancel this transfer.
        val nofiticationBundle = Bundle()
        nofiticationBundle.putString("TAG", key)
        nofiticationBundle.putString("FILENAME", fileName)
        nofiticationBundle.putInt("NOTIFICATION_ID", notificationPair.first)

        notificationPair.second.setContentIntent(
            NotificationHelper.createPendingIntent(
                context,
                CancelUploadConfirmActivity::class.java,
                nofiticationBundle,
                notificationPair.first
            )
        )

        // Only the progress value is used. Each callback redraws the same notification through its
        // id and builder pair.
        val progressListener: ProgressListener2 =
            ProgressListener2 { _, progress, _ ->
                NotificationHelper.updateProgress(
                    context,
                    notificationPair,
                    progress
                )
            }

        val notifier = UploadNotifier(
            fileName, fileSize, localPath, receiver, context,
            this, notificationPair, fileTransfer, key, progressListener
        )

        // The upload runs on the IO dispatcher. The notifier receives the success, failure and
        // completion callbacks, and the listener receives progress.
        GlobalScope.launch(Dispatchers.IO) {
            fileTransfer.uploadToCloudRecent(
                localPath,
                receiver,
                key,
                notifier,
                progressListener,
                true
            )
        }

    }

    /**
     * Upload callbacks for one file. It holds everything needed to send the netdisk message to the
     * receiver and to finish, update or cancel that file's progress notification.
     */
    private class UploadNotifier(
        val fileName: String?,
        val fileSize: Long,
        val localPath: String,
        val receiver: String,
        val context: Context,
        val activity: ShareWithContactsActivity,
        val notification: Pair<Int, NotificationCompat.Builder>,
        val fileTransfer: FileTransfer,
        val key: String,
        val progressListener: ProgressListener2
    ) : ProcessNotifyInterface {

        override fun onSuccess(url: String) {
            val netdiskMessage = NetDiskMessage()
            netdiskMessage.fileName = fileName
            // A fileSize of 0 means the caller did not know the size, as in the file path shares,
            // so it is read from the local file. URI uploads pass the size from the content
            // resolver instead.
            netdiskMessage.fileSize = if (fileSize == 0L) {
                FileUtils.getFileSize(
                    File(localPath)
                )
            } else {
                fileSize
            }
            netdiskMessage.url = url
            netdiskMessage.from = 0
            // The file is sent as a "text/netdisk" message whose body is the JSON of the
            // NetDiskMessage, with the size and download URL also given directly.
            var fileEntity = FileMessageEntity(
                "text/netdisk", JsonUtils.toJson(netdiskMessage), receiver, netdiskMessage.fileSize.toInt(), url
            )
            HttpMessageUtils.sendMessageEntityBroadcast(context, fileEntity)
            HttpMessageUtils.notifyMessageSent(activity, receiver)

            notification.second.setContentText(context.getString(R.string.net_disk_send_file_success))
            // On Honor ROMs the bar is shown full at 100 of 100. On other devices a zero maximum
            // removes the bar. The content intent is also cleared, so the finished notification no
            // longer opens the cancel screen.
            if (RomHelper.getInstance().isHonor()) {
                notification.second.setProgress(
                    100,
                    100,
                    false
                )
            } else {
                notification.second.setProgress(0, 0, false)
            }
            notification.second.setUsesChronometer(false)
            notification.second.setContentIntent(null)
            NotificationHelper.showPreparedNotification(
                context,
                notification
            )
        }

        /**
         * On failure the progress notification is removed rather than updated, and the user sees a
         * toast.
         */
        override fun onFailure(errorCode: Int) {
            Toast.makeText(activity, R.string.net_disk_send_files_failed, Toast.LENGTH_SHORT)
                .show()
            NotificationHelper.cancelNotification(context, notification.first)
            AppLog.e2(
                TAG,
                "onFailure statusCode:" + errorCode + " file:" + localPath
            )
        }

        /**
         * Detaches the progress listener by key once the transfer ends, whether it succeeded or
         * failed.
         */
        override fun onComplete(errorCode: Int, errorMessage: String?) {
            fileTransfer.unsubscribeListener(key, progressListener)
        }
    }

    /**
     * Any result other than RESULT_OK closes the screen. For the contact picker, requested with
     * code 1408, a non-empty selection fills the recipient summary, and an empty one closes the
     * screen. For other OK results, the flow goes on only if storage permission is now held.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 1408) {
                shareUsers = PickContactsOrGroups.getSelectedContactsFromIntent(data)
                if (shareUsers != null && shareUsers?.isNotEmpty() == true) {
                    updateRecipientInfo(shareUsers!!)
                } else {
                    finish()
                }
            } else if (!PermissionHelper.companion.hasStoragePermission(this)) {
                ToastUtils2.show(this, R.string.txt_upload_need_storage_permission)
                finish()
            } else {
                showViewByType()
            }
        } else {
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        activeAccount = SipProfile.getActiveProfile()

        // A "mye_key_file_path" extra marks a direct file share. It skips the state extras and
        // builds an OTHER_FILE message from the path.
        var path = intent.getStringExtra("mye_key_file_path")
        if (!TextUtils.isEmpty(path)) {
            //发外部文件
            shareMessage = ExternalShareMessage()
            shareMessage?.setFilePath(path)
            shareMessage?.setContentType(ExternalShareContentType.OTHER_FILE)
        } else {
            showContentType =
                intent.getIntExtra(EXTRA_SHARE_CONTENT_TYPE, SHOW_CONTENT)
            shareUsers =
                intent.getStringArrayExtra(EXTRA_SHARE_WITH_USERS)
            fromMyself = intent.getBooleanExtra(EXTRA_SHARE_FROM_MYSELF, false)

            // The message extra is present when this instance was started by relaunchWithState. In
            // that case the intent is not parsed again.
            val msgObj = intent.getSerializableExtra(EXTRA_SHARE_MESSAGE)
            if (msgObj != null) {
                shareMessage = msgObj as ExternalShareMessage?
            }
        }

        if (shareMessage != null) {
            showViewByType()
        } else {
            // With no message yet, the incoming share intent is parsed on the Default dispatcher,
            // and the optional image URL, summary and page flags from the extras are applied. The
            // UI step is then switched back to the main thread.
            lifecycleScope.launch(Dispatchers.Default) {
                shareMessage =
                    ExternalShareManager.manager.parseShareMessage(intent)

                val params = intent.getStringExtra(EXTRA_IMAGE_URL);
                if (params != null) {
                    shareMessage?.setImageUrl(params)
                }

                val summary = intent.getStringExtra(EXTRA_SUMMARY);
                if (summary != null) {
                    shareMessage?.setSummary(summary)
                }

                shareMessage?.setNeedToolbar(intent.getBooleanExtra("needToolbar", true))
                shareMessage?.setEnablePulldownRefresh(
                    intent.getBooleanExtra(
                        "enablePulldownRefresh",
                        true
                    )
                )

                withContext(Dispatchers.Main) {
                    // Plain text needs no file access. Every other type, including a message that
                    // failed to parse, asks for storage permission before the view is shown.
                    if (shareMessage?.getContentType() != ExternalShareContentType.TEXT_PLAIN) {
                        // Check permission for file access
                        if (!PermissionHelper.companion.hasStoragePermission(this@ShareWithContactsActivity)) {
                            checkStoragePermission()
                        } else {
                            showViewByType()
                        }
                    } else {
                        showViewByType()
                    }
                }
            }
        }
    }

    /**
     * Chooses and shows the layout for showContentType. If no recipients are known and the base
     * class reports the share is ready, it then opens the multi-select contact or group picker,
     * and the result comes back in onActivityResult under code 1408.
     */
    fun showViewByType() {
        shareMessage?.let {
            // Only links have the preview and success steps, so every other type goes straight to
            // SHOW_CONFIRM.
            if (!it.getContentType().isLink()) showContentType = SHOW_CONFIRM
        }

        when (showContentType) {
            SHOW_CONFIRM -> {
                showConfirmView()
            }

            SHOW_SUCCESS -> {
                showSuccessView()
            }

            SHOW_CONTENT -> {
                showContentView()
            }
        }

        // Pick contacts if users not provided
        if (shareUsers == null && isShareReady) {
            MessageModuleUtils.getContactSelectPostcard(
                this,
                ContactSelectHelper.getInstance().createSelectInfo(
                    1408, 3
                ), MessageModuleUtils.Mode.SELECT_MULTIPLY_CONTACT_OR_GROUP_WITH_PREVIEW, 1
            ).navigation(this, 1408)
        }
    }

}
