package com.daldaren.share.ui

import android.content.Context
import android.content.Intent
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.provider.OpenableColumns
import android.text.TextUtils
import android.util.Pair
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.core.app.NotificationCompat
import androidx.lifecycle.lifecycleScope
import com.alibaba.android.arouter.facade.annotation.Route
import com.daldaren.basicres.ui.share.BasicShareActivity
import com.daldaren.basicres.ui.share.CancelUploadConfirmActivity
import com.daldaren.basicres.ui.share.ExternalShareManager
import com.daldaren.component.commonlib.api.NetDiskMessage
import com.daldaren.component.commonlib.api.circle.ExternalShareMessage
import com.daldaren.component.commonlib.api.circle.NCircleNews
import com.daldaren.component.commonlib.httprequest.CircleOrWorkDataEM
import com.daldaren.component.commonlib.httprequest.Disk
import com.daldaren.component.commonlib.sipapi.SipManager
import com.daldaren.component.commonlib.sipapi.SipProfile
import com.daldaren.component.commonlib.utils.HttpMessageUtils
import com.daldaren.component.commonlib.utils.circle.ImageUtil
import com.daldaren.component.commonlib.wdiget.WaitDialog
import com.daldaren.share.R
import app.circleimage.CameraPickUtils
import app.transfer.FileTransfer
import app.transfer.ProcessNotifyInterface
import app.transfer.ProgressListener2 as TransferListener
import permission.ui.PermissionCallback
import permission.ui.PermissionHelper
import app.util.AppLog
import app.util.NotificationHelper
import app.util.ToastUtils2
import app.util.UrlUtils
import app.util.ApiUrls
import app.util.FileUtils
import app.common.image.ImageLoadUtils
import java.io.File
import java.util.regex.Pattern
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 接收用户经过分享面板发过来的消息
 */
@Route(path = "/share/sharetocircleactivity")
class ShareToCircleActivity : BasicShareActivity() {

    private val urlPattern =
        Pattern.compile("[\\s\\S]*(https?://[\\w\\.\\-/:]+[\\S]*)[\\s\\S]*")
    private lateinit var account: SipProfile
    private lateinit var shareDialogTitle: TextView
    private lateinit var shareDialogContent: TextView
    private lateinit var shareDialogImage: ImageView
    private lateinit var linkShareContainer: LinearLayout
    private lateinit var shareEditor: EditText
    private lateinit var okButton: Button
    private lateinit var cancelButton: Button
    /**
     * Set from the provider's display name in queryFileInfo or from the path; used in
     * notifications and to find the temp copy in publishNetDiskFile.
     */
    private var fileName: String? = null
    private var mimeType: String? = null
    private var action: String? = null
    private var filePath: String? = null
    private var uri: Uri? = null
    /**
     * Built by publishShare or publishNetDiskFile and read later by publishCircleNews; it stays
     * null until one of those runs.
     */
    private var circleRequest: NCircleNews.RequestPublish? = null
    private var progressDialog: WaitDialog? = null
    /**
     * Set by extractFirstFilePath; true sends publishShare down the uploadLargeFile route instead
     * of shareToCircle.
     */
    private var isLinkShare = false
    private var sharedText: String? = null
    private var sharedSubject: String? = null
    private var sharedTextUrl: String? = null
    private var imageUtil: ImageUtil? = null
    private var externalShareMessage: ExternalShareMessage? = null
    /**
     * True when the shared text or parsed message carries a URL; it stops sharedText and the
     * subject from being merged into the post text.
     */
    private var isUploadLocalFile: Boolean = false
    private var uploader: FileTransfer? = null
    private var notificationPair: Pair<Int, NotificationCompat.Builder>? = null
    /**
     * Key the upload is registered under: the local path, or the URI string for provider content.
     * onComplete needs it to unsubscribe.
     */
    private var tag: String? = null
    private var inputText: String = ""
    /**
     * Images attached to the post; onOkClicked refuses more than 9.
     */
    private val imageList = ArrayList<ImageUtil>()
    /**
     * Kept as one instance so onComplete can unsubscribe the same object that uploadToCloud
     * registered.
     */
    private val progressListener: TransferListener = TransferListener { path, percent, speed -> onUploadPercent(path, percent, speed) }
    /**
     * Used only by uploadToCloud; it relies on prepareUploadNotification having set
     * notificationPair and tag before the upload starts.
     */
    private val notifyCallback: ProcessNotifyInterface = object : ProcessNotifyInterface {
        override fun onFailure(statusCode: Int) {
            AppLog.d2(TAG, "onFailure statusCode:" + statusCode)
            NotificationHelper.cancelNotification(this@ShareToCircleActivity, notificationPair!!.first)
        }

        override fun onSuccess(content: String) {
            AppLog.d2(TAG, "onSuccess content:" + content)
            val bundle = Bundle()
            bundle.putString("FILENAME", fileName)
            val notification = notificationPair!!
                    .second
            notification.setContentText(getString(R.string.txt_share_sucesse))
            notification.setProgress(0, 0, false)
            notification.setUsesChronometer(false)
            notification.setAutoCancel(true)
            // Once the upload is done, tapping the notification opens MyCircleActivity instead of
            // the cancel screen set up in prepareUploadNotification.
            notification.setContentIntent(NotificationHelper.createPendingIntent(this@ShareToCircleActivity, MyCircleActivity::class.java, bundle, notificationPair!!.first))
            NotificationHelper.showPreparedNotification(this@ShareToCircleActivity, notificationPair)

            // The success content is passed on as the uploaded file's URL in the post.
            publishNetDiskFile(content)
        }

        override fun onComplete(statusCode: Int, content: String?) {
            AppLog.d2(TAG, "onComplete statusCode:$statusCode content:$content")
            uploader!!.unsubscribeListener(tag!!, progressListener)
        }
    }

    /**
     * Returns false silently for an empty path. It shows a toast when the file is missing or
     * larger than Disk.UPLOAD_FILE_SIZE_MAX, with the limit formatted into the message.
     */
    private fun checkShareFile(context: Context, path: String?): Boolean {
        if (TextUtils.isEmpty(path)) {
            return false
        }
        if (!FileUtils.fileExists(path)) {
            Toast.makeText(context, R.string.net_disk_send_file_not_exist, Toast.LENGTH_SHORT).show()
            return false
        }

        val fileSize = FileUtils.getFileSize(File(path))
        if (fileSize > Disk.UPLOAD_FILE_SIZE_MAX) {
            val msg = String.format(context.getString(R.string.net_disk_send_file_too_large), FileUtils.formatFileSize(Disk.UPLOAD_FILE_SIZE_MAX))
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show()
            return false
        }
        return true
    }

    /**
     * Walks every entry of imageUris, so the returned path is the one resolved from the last
     * entry. isLinkShare is cleared when a path is missing and set only for link content;
     * otherwise it keeps its value. With no message or no URIs it returns "" and clears the flag.
     */
    private fun extractFirstFilePath(): String? {
        var filePath: String? = ""
        if (externalShareMessage != null) {
            var message = externalShareMessage!!
            val filePaths = message.imageUris
            if (!(filePaths == null || filePaths.isEmpty())) {
                filePaths.forEach { uri ->
                    filePath = FileUtils.getPathFromUri(this@ShareToCircleActivity, Uri.parse(uri))
                    if (filePath == null || !FileUtils.fileExists(filePath))
                        isLinkShare = false
                    else if (message.contentType.isLink) {
                        isLinkShare = true
                    }
                }
            } else
                isLinkShare = false
        } else
            isLinkShare = false
        return filePath
    }

    // Read by shareToCircle (ShareToCircle.kt), which builds the post's attachment.
    internal fun getImageUtil() = imageUtil
    internal fun getSharedSubject() = sharedSubject
    internal fun getSharedTextUrl() = sharedTextUrl
    internal fun getMimeType() = mimeType
    internal fun getImageList() = imageList
    internal fun isUploadingLocalFile() = isUploadLocalFile
    internal fun getAccount(): SipProfile = account
    /**
     * Lets the code that publishes the attachment close the wait dialog.
     */
    internal fun hideWaitDialog2() = dismissWaitDialog()

    /**
     * Nulls the reference so later calls do nothing and showWaitDialog2 always creates a new
     * dialog.
     */
    private fun dismissWaitDialog() {
        if (progressDialog != null) {
            progressDialog?.dismiss()
            progressDialog = null
        }
    }

    /**
     * Runs on the main thread because applyExternalShareMessage writes to views.
     */
    private fun onCreateFallbackOnMain() {
        dismissWaitDialog()
        applyExternalShareMessage()
    }

    private fun onCreateTextShareOnMain() {
        dismissWaitDialog()
        applyExternalShareMessage()
        val text = shareEditor.text.toString()
        // Logs the parsed text next to what is already in the editor.
        AppLog.e2(TAG, "sharedText:$sharedText, text:$text")
    }

    /**
     * Shown while a post is being published; publishCircleNews' onComplete dismisses it.
     */
    private fun showWaitDialog2() {
        progressDialog = WaitDialog(this)
        progressDialog?.show()
    }

    /**
     * Succeeds only for an existing file or for the shared URI string. It sets tag, fileName and a
     * progress notification; tapping that notification opens CancelUploadConfirmActivity with the
     * tag, name and notification id. It returns false for anything else, and uploadToCloud then
     * reports failure.
     */
    private fun prepareUploadNotification(filePath: String?): Boolean {
        // The shared content URI itself passes too: queryFileInfo has checked it and read its display name.
        if (FileUtils.fileExists(filePath) || filePath == uri?.toString()) {
            tag = filePath
            // For a content URI, fileName keeps the display name read by queryFileInfo.
            if (FileUtils.fileExists(filePath)) fileName = UrlUtils.getFileName(filePath)
            notificationPair = NotificationHelper.createProgressNotification(this, R.drawable.icon_statusbar_upload, fileName, getString(R.string.net_disk_uploading))
            //点击上传通知时
            val bundle = Bundle()
            bundle.putString("TAG", tag)
            bundle.putString("FILENAME", fileName)
            bundle.putInt("NOTIFICATION_ID", notificationPair!!.first)
            notificationPair!!.second.setContentIntent(NotificationHelper.createPendingIntent(this, CancelUploadConfirmActivity::class.java, bundle, notificationPair!!.first))
            return true
        }
        return false
    }

    /**
     * Fallback for content with no usable local path. The name and size come from the provider. An
     * empty cursor, or a null cursor, ends quietly with no toast and no upload.
     */
    fun queryFileInfo() {
        if (uri == null) {
            Toast.makeText(context, R.string.txt_send_to_share_failed, Toast.LENGTH_LONG).show()
            return
        }
        contentResolver.query(uri!!, null, null, null, null, null)?.use { cursor ->
            // moveToFirst() returns false if the cursor has 0 rows.  Very handy for
            // "if there's anything to look at, look at it" conditionals.

            if (cursor.moveToFirst()) {
                // Note it's called "Display Name".  This is provider-specific, and
                // might not necessarily be the file name.
                fileName = cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME))
                AppLog.i2(TAG, "Display Name: " + fileName!!)
                val size = cursor.getLong(cursor.getColumnIndex(OpenableColumns.SIZE))
                AppLog.i2(TAG, "Size: $size")
                // Zero or unknown sizes are refused before the allowed-size check.
                if (size <= 0L) {
                    Toast.makeText(context, R.string.txt_file_size_not_zero, Toast.LENGTH_LONG).show()
                } else if (!FileUtils.isFileSizeAllowed(size)) {
                    ToastUtils2.show(this, R.string.txt_file_size_too_big_100)
                } else {
                    // The URI string is uploaded directly; prepareUploadNotification accepts it
                    // because it equals uri.
                    uploadToCloud(uri.toString())
                }
            }
        }
    }

    /**
     * A path that is empty or reports size 0 or less falls back to provider metadata. finish()
     * runs in every branch; the upload coroutine is on GlobalScope, which is not tied to this
     * activity's lifecycle.
     */
    private fun uploadFile() {
        if (TextUtils.isEmpty(filePath)) {
            queryFileInfo()
        } else {
            val file = File(filePath)
            fileName = UrlUtils.getFileName(filePath)
            if (FileUtils.getFileSize(file) <= 0L) {
                queryFileInfo()
            } else if (!FileUtils.isFileSizeAllowed(FileUtils.getFileSize(file))) {
                ToastUtils2.show(this, R.string.txt_file_size_too_big_100)
            } else {
                uploadToCloud(filePath!!)
            }
        }
        finish()
    }

    /**
     * Returns true when permission is already held. Otherwise it starts the request and returns
     * false, so callers skip their work. After a grant, handleSendAction redoes that work; after a
     * denial the activity closes.
     */
    private fun checkStoragePermission(): Boolean {
        if (!PermissionHelper.companion.hasStoragePermission(this)) {
            PermissionHelper.companion.with(this).addStoragePermission().setDescription(getString(R.string.txt_gallery_share_desc)).request(object : PermissionCallback {
                override fun onGranted(permissions: List<String>, allGranted: Boolean) {
                    handleSendAction()
                }

                override fun onDenied(permissions: List<String>, isPermanentlyDenied: Boolean) {
                    ToastUtils2.show(this@ShareToCircleActivity, R.string.txt_upload_need_storage_permission)
                    finish()
                }
            })
            return false
        }
        return true
    }

    /**
     * Shows the notification, brings the main activity forward and uploads on the IO dispatcher,
     * so the user can leave while the transfer continues.
     */
    fun uploadToCloud(fileUri: String) {
        if (prepareUploadNotification(fileUri)) {
            NotificationHelper.showPreparedNotification(this, notificationPair)
            startActivity(Intent(SipManager.ACTION_MAIN_ACTIVITY))
            GlobalScope.launch(Dispatchers.IO) {
                uploader!!.uploadFileToShare(fileUri, ApiUrls.getHttpCircleUrl(), notifyCallback, progressListener)
            }

        } else {
            AppLog.e2(TAG, "queryAbsolutePathByUri failed. uri:" + if (uri == null) " null " else uri)
            Toast.makeText(this, R.string.txt_send_to_share_failed, Toast.LENGTH_SHORT).show()
        }

    }

    /**
     * Views are bound before any branch runs, because the branches and their callbacks write to
     * them.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.public_feed_share_dialog)
        uploader = FileTransfer.getInstance()
        shareDialogTitle = findViewById(R.id.sdk_share_dialog_title)
        shareDialogTitle.paint.isFakeBoldText = true
        shareDialogContent = findViewById(R.id.sdk_share_dialog_message)
        shareDialogImage = findViewById(R.id.sdk_share_dialog_thumb)
        linkShareContainer = findViewById(R.id.lin_share_content)
        shareEditor = findViewById(R.id.sdk_share_dialog_input)
        okButton = findViewById(R.id.ok)
        cancelButton = findViewById(R.id.cancel)
        account = SipProfile.getActiveProfile()
        val intent = intent
        action = intent.action
        mimeType = intent.type
        // Text shares need no permission; the message is parsed on Default and applied on Main.
        if (Intent.ACTION_SEND == action && mimeType != null) {
            if (mimeType!!.startsWith(TYPE_TEXT_PREFIX)) {
                // Shown before the background parse starts; onCreateTextShareOnMain dismisses it.
                showDelayWaitDialog()
                lifecycleScope.launch(Dispatchers.Default) {
                    loadExternalShareMessage(intent)
                    withContext(Dispatchers.Main) {
                        onCreateTextShareOnMain()
                    }
                }
            } else if (mimeType!!.startsWith(TYPE_IMAGE_PREFIX) || mimeType!!.startsWith(TYPE_VIDEO_PREFIX)) {
                if (checkStoragePermission()) {
                    handleSendText(intent)
                }
            } else {
                if (checkStoragePermission()) {
                    mimeType = TYPE_ANY
                }
            }
        } else if (Intent.ACTION_SEND_MULTIPLE == action && mimeType != null) {
            if (checkStoragePermission()) {
                handleSendMultipleImages(intent)
            }
        } else {
            // Any other action, or a missing type, goes through the parsed external message
            // without a permission check.
            lifecycleScope.launch(Dispatchers.Default) {
                loadExternalShareMessage(intent)
                withContext(Dispatchers.Main) {
                    onCreateFallbackOnMain()
                }
            }
        }
        okButton.setOnClickListener { view -> onOkClicked(intent, view) }
        cancelButton.setOnClickListener { view -> onCancelClicked(view) }
        AppLog.d2(TAG, "share action: $action")
    }

    /**
     * Runs for any request code. It rechecks storage permission, closes without it and otherwise
     * redoes the share handling.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (!PermissionHelper.companion.hasStoragePermission(this)) {
            ToastUtils2.show(this, R.string.txt_upload_need_storage_permission)
            finish()
            return
        }
        handleSendAction()
    }

    /**
     * For a text share without a URL, the shared text comes before the user's input. Example:
     * "hello" and "nice" give "hello\nnice"; in all other cases only the input is posted.
     */
    private fun publishShare() {
        circleRequest = NCircleNews.RequestPublish()
        if (mimeType?.startsWith(TYPE_TEXT_PREFIX) == true && !isUploadLocalFile && !TextUtils.isEmpty(sharedText)) {
            circleRequest!!.content = sharedText + "\n" + inputText
        } else {
            circleRequest!!.content = inputText
        }
        circleRequest!!.type = 1
        circleRequest?.toOrg = true
        val filePath = extractFirstFilePath()
        // A link share uploads the file itself and publishes from its success callback; everything
        // else goes to shareToCircle with no net-disk file.
        if (isLinkShare) {
            uploadLargeFile(this@ShareToCircleActivity, filePath)
            finish()
        } else {
            shareToCircle(null)
        }
    }

    /**
     * A non-null url becomes the single entry of files. circleRequest must have been built by
     * publishShare or publishNetDiskFile before this is called.
     */
    internal fun publishCircleNews(url: String?) {
        if (url != null) {
            val urls = ArrayList<String>()
            urls.add(url)
            circleRequest?.files = urls.toTypedArray()
        }
        CircleOrWorkDataEM.publishACircleOrWorkData(3, this, circleRequest!!, null, object : ProcessNotifyInterface {
            override fun onFailure(statusCode: Int) {
                ToastUtils2.show(this@ShareToCircleActivity, getString(R.string.upload_failed), Toast.LENGTH_SHORT)
            }

            override fun onSuccess(content: String) {
                AppLog.d2(TAG, "content:$content")
            }

            override fun onComplete(statusCode: Int, content: String?) {
                dismissWaitDialog()
                AppLog.d2(TAG, "statusCode:$statusCode----content:$content")
                // Only status 200 shows success and closes the activity; a failure leaves the
                // dialog open after the toast.
                if (statusCode == 200) {
                    Toast.makeText(this@ShareToCircleActivity, R.string.sdk_share_ok, Toast.LENGTH_SHORT).show()
                    finish()
                    if (mimeType?.startsWith(TYPE_ANY) != true) {
                        MyCircleActivity.startWithTitle(this@ShareToCircleActivity, resources.getString(R.string.txt_share_title))
                    }
                }
            }
        })

    }

    /**
     * Builds a fresh request, so sharedText is not included; only the user's input and the file
     * entry are posted.
     */
    private fun publishNetDiskFile(url: String) {
        circleRequest = NCircleNews.RequestPublish()
        circleRequest!!.content = inputText
        circleRequest!!.type = 1
        circleRequest!!.toOrg = true

        // A content URI with no file path was uploaded from its copy in the temp folder (FileUploader).
        val envFile = if (filePath != null) File(filePath) else File(FileUtils.getTempDir(), fileName)
        val netDiskFile = NetDiskMessage()
        netDiskFile.fileName = envFile.name
        // The size is read from the local file, or from its temp copy for a content URI.
        netDiskFile.fileSize = FileUtils.getFileSize(envFile)
        netDiskFile.url = url
        netDiskFile.from = 0
        shareToCircle(netDiskFile)
    }

    /**
     * The wait dialog is skipped when the activity is already finishing, since upload callbacks
     * can arrive after finish().
     */
    private fun shareToCircle(netDiskFile: NetDiskMessage?) {
        if (!isFinishing && !isDestroyed) {
            showWaitDialog2()
        }
        // ShareToCircle.kt builds the post's attachment (link, images, file) and publishes it.
        GlobalScope.launch(Dispatchers.Default) {
            shareToCircle(this@ShareToCircleActivity, netDiskFile)
        }
    }

    /**
     * Redoes the permission-gated branches of onCreate once permission is present. Text shares and
     * other actions never wait for permission, so they are not handled here.
     */
    private fun handleSendAction() {
        if (Intent.ACTION_SEND == action && mimeType != null) {
            if (mimeType!!.startsWith(TYPE_IMAGE_PREFIX) || mimeType!!.startsWith(TYPE_VIDEO_PREFIX)) {
                val intent = intent
                handleSendText(intent)
            } else {
                mimeType = TYPE_ANY
            }
        } else if (Intent.ACTION_SEND_MULTIPLE == action && mimeType != null) {

            val intent = intent
            handleSendMultipleImages(intent)
        }
    }

    /**
     * inputText must be read here, because publishShare and publishNetDiskFile use it after the
     * dialog is gone.
     */
    private fun onOkClicked(intent: Intent, view: View) {
        inputText = shareEditor.text.toString()
        var type = mimeType
        // Generic files upload in the background, so the activity closes right away with a notice.
        if (!TextUtils.isEmpty(type) && type!!.startsWith(TYPE_ANY)) {
            shareToCircleOrFile(intent)
            ToastUtils2.show(this, R.string.txt_shareing_notify, Toast.LENGTH_LONG)
            finish()
        } else {
            // When nothing was typed and there is a subject but no URL, the subject becomes the
            // post text.
            if (!isUploadLocalFile && sharedSubject != null && TextUtils.isEmpty(inputText)) {
                inputText += if (TextUtils.isEmpty(inputText)) "" else "\r\n\r\n"
                inputText += sharedSubject
            }
            if (imageUtil != null) {
                if (imageUtil!!.isLocalImageExist) {
                    imageList.add(imageUtil!!)
                }

            }
            // Example: a multi-share of 10 images shows the limit toast and returns, leaving the
            // dialog open.
            if (imageList.size > 9) {
                ToastUtils2.show(this, String.format(getString(R.string.image_chooser_reach_to_limit_count), 9), Toast.LENGTH_SHORT)
                return
            }
            publishShare()
        }
    }

    /**
     * The path is resolved from the stream URI. Anything inside this app's own data directory is
     * refused before any upload.
     */
    private fun shareToCircleOrFile(intent: Intent) {
        uri = intent.getParcelableExtra(Intent.EXTRA_STREAM)
        filePath = FileUtils.getPathFromUri(this@ShareToCircleActivity, uri)
        if (isInAppDataDir(filePath)) {
            AppLog.e2(TAG, "share path not allowed. uri:" + if (uri == null) " null " else uri)
            Toast.makeText(this, R.string.txt_send_to_share_failed, Toast.LENGTH_SHORT).show()
            finish()
            return
        }
        uploadFile()
    }

    /**
     * Compares canonical paths, so ".." segments and symlinks resolve first. The separator suffix
     * keeps a sibling such as "/data/data/app2" from matching "/data/data/app". An empty path
     * returns false, and any error returns true, so the share is refused.
     */
    private fun isInAppDataDir(path: String?): Boolean {
        if (TextUtils.isEmpty(path)) {
            return false
        }
        return try {
            val dataDir = File(applicationInfo.dataDir).canonicalPath
            val canonical = File(path!!).canonicalPath
            canonical == dataDir || canonical.startsWith(dataDir + File.separator)
        } catch (e: Exception) {
            true
        }
    }

    /**
     * Each call creates its own notification, listener and callback, so they do not touch the
     * fields used by uploadToCloud. filePath must be non-null. A path already being transferred
     * only shows a toast.
     */
    private fun uploadLargeFile(context: Context, filePath: String?) {
        val uploader = FileTransfer.getInstance()
        if (uploader.isTransferring(filePath!!)) {
            Toast.makeText(context, R.string.net_disk_uploading_this_file, Toast.LENGTH_SHORT).show()
        } else if (checkShareFile(context, filePath)) {
            val fileName = UrlUtils.getFileName(filePath)
            val pair = NotificationHelper.createProgressNotification(context, R.drawable.icon_statusbar_upload, fileName, getString(R.string.txt_shareing))
            val bundle = Bundle().apply {
                putString("TAG", filePath)
                putString("FILENAME", fileName)
                putInt("NOTIFICATION_ID", pair.first)
                pair.second.setContentIntent(NotificationHelper.createPendingIntent(context, CancelUploadConfirmActivity::class.java, this, pair.first))
            }
            val progressListener = TransferListener { path: String?, percent: Int, speed: Long -> updateUploadProgress(context, pair, path, percent, speed) }
            val notifyCallback: ProcessNotifyInterface = object : ProcessNotifyInterface {
                override fun onFailure(statusCode: Int) {
                    NotificationHelper.cancelNotification(context, pair.first)
                }

                override fun onSuccess(content: String) {
                    pair.second.setContentText(context.getString(R.string.txt_share_sucesse))
                    pair.second.setProgress(0, 0, false)
                    pair.second.setUsesChronometer(false)
                    pair.second.setAutoCancel(true)
                    NotificationHelper.showPreparedNotification(context, pair)
                    // The upload's success content becomes the post's file URL.
                    publishCircleNews(content)
                }

                override fun onComplete(statusCode: Int, content: String?) {
                    // Removes exactly the listener instance created above.
                    uploader.unsubscribeListener(filePath, progressListener)
                }
            }
            GlobalScope.launch(Dispatchers.IO) {
                uploader.uploadFileToShare(filePath, ApiUrls.getHttpCircleUrl(), notifyCallback, progressListener)
            }
        }
    }

    /**
     * Moves this upload's own notification to the new percent.
     */
    private fun updateUploadProgress(context: Context?, pair: Pair<Int, NotificationCompat.Builder>?, path: String?, percent: Int, speed: Long) {
        NotificationHelper.updateProgress(context, pair, percent)
    }

    /**
     * Moves the notification from prepareUploadNotification to the new percent.
     */
    private fun onUploadPercent(path: String?, percent: Int, speed: Long) {
        NotificationHelper.updateProgress(this@ShareToCircleActivity, notificationPair, percent)
        AppLog.d2(TAG, "update percent:$percent")
    }

    /**
     * Parses only once, so later calls keep the first result. onCreate runs it on the Default
     * dispatcher.
     */
    private fun loadExternalShareMessage(intent: Intent) {
        if (externalShareMessage == null) {
            externalShareMessage = ExternalShareManager.manager.parseShareMessage(intent)
        }
    }

    /**
     * Handles single image and video shares. Subject, title and URL detection below run only when
     * EXTRA_STREAM holds a URI.
     */
    internal fun handleSendText(intent: Intent) {
        val imageUri = intent.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)
        sharedText = intent.getStringExtra(Intent.EXTRA_TEXT)
        val sharedTitle = intent.getStringExtra(Intent.EXTRA_TITLE)
        sharedSubject = intent.getStringExtra(Intent.EXTRA_SUBJECT)
        AppLog.d2(TAG, "share sharedText: $sharedText subject $sharedSubject sharedTitle:$sharedTitle")
        if (imageUri != null) {
            // The stream URI is set as the intent's data before the intent is handed to
            // pickUpImageFromGallery.
            intent.data = imageUri
            imageUtil = CameraPickUtils.pickUpImageFromGallery(this, intent, WriteShareActivity.MAX_PIXELS)
            AppLog.d2(TAG, "share imageUri: $imageUri")
            if (imageUtil?.isLocalImageExist == true) {
                if (mimeType!!.startsWith(TYPE_IMAGE_PREFIX)) {
                    // The preview is limited to MAX_NUM_OF_PIXELS_SHARE, that is 400 × 400 =
                    // 160,000 pixels.
                    shareDialogImage.setImageBitmap(HttpMessageUtils.getMaxDisplayBitmap(imageUtil!!.localImagePath, MAX_NUM_OF_PIXELS_SHARE))
                } else if (mimeType!!.startsWith(TYPE_VIDEO_PREFIX)) {
                    val sizeFileOfPath = FileUtils.getFileSize(imageUtil!!.localImagePath)
                    if (FileUtils.isFileSizeAllowed(sizeFileOfPath)) {
                        val mmr = MediaMetadataRetriever()
                        mmr.setDataSource(context, Uri.parse(imageUtil!!.localImagePath))
                        // For a video, the frame at time 0 is the preview, and it is read only
                        // when the file size is allowed.
                        shareDialogImage.setImageBitmap(mmr.getFrameAtTime(0))
                        mmr.release()
                    } else {
                        ToastUtils2.show(this, R.string.txt_file_size_too_big)
                        finish()
                    }
                }
            }
            if (sharedSubject != null) {
                shareDialogTitle.text = sharedSubject
            }

            if (sharedText != null) {
                val matcher = urlPattern.matcher(sharedText)
                if (matcher.matches()) {
                    AppLog.d2(TAG, "group(1) " + matcher.group(1))
                    sharedTextUrl = matcher.group(1)
                    if (TextUtils.isEmpty(sharedSubject)) {
                        sharedSubject = sharedText
                    }
                    isUploadLocalFile = true
                }
                shareDialogContent.text = sharedText
            }
        }
    }

    /**
     * When the declared type is not image/, each URI's own MIME type is read from the provider. A
     * non-image or an unknown type shows a toast and calls finish(). Every existing picked image
     * is added to imageList.
     */
    internal fun handleSendMultipleImages(intent: Intent) {
        val imageUris = intent.getParcelableArrayListExtra<Uri>(Intent.EXTRA_STREAM)
        if (imageUris != null) {
            val size = imageUris.size
            for (i in 0 until size) {
                if (mimeType != null && !mimeType!!.startsWith(TYPE_IMAGE_PREFIX)) {
                    var fileType: String? = null
                    val cursor = contentResolver.query(imageUris[i], arrayOf(MediaStore.Files.FileColumns.MIME_TYPE), null, null, null)
                    if (cursor != null) {
                        // moveToFirst on an empty cursor leaves it after the last row, and the
                        // isAfterLast check catches that.
                        cursor.moveToFirst()
                        if (!cursor.isAfterLast) {
                            fileType = cursor.getString(cursor
                                    .getColumnIndex(MediaStore.Files.FileColumns.MIME_TYPE))
                        }
                        cursor.close()
                    }
                    if (!TextUtils.isEmpty(fileType)) {
                        if (!fileType!!.startsWith(TYPE_IMAGE_PREFIX)) {
                            ToastUtils2.show(this, R.string.txt_share_multiple_file_fail)
                            finish()
                        }
                    } else {
                        ToastUtils2.show(this, R.string.txt_share_multiple_file_fail)
                        finish()
                    }
                }
                intent.data = imageUris[i]
                val imageUtil = CameraPickUtils.pickUpImageFromGallery(this, intent, WriteShareActivity.MAX_PIXELS)
                if (imageUtil != null && imageUtil.isLocalImageExist) {
                    imageList.add(imageUtil)
                }
            }
        }
        // Set even when no URIs arrived, so onOkClicked takes the image publishing route.
        mimeType = TYPE_IMAGE_PREFIX
    }

    /**
     * Only closes the activity; nothing has been uploaded or published at this point.
     */
    private fun onCancelClicked(view: View) {
        finish()
    }

    /**
     * Copies the parsed message into the share fields. isUploadLocalFile is true whenever the
     * message has a URL. Plain text with no URL hides the link preview block. An image path
     * becomes a single ImageUtil and a thumbnail.
     */
    internal fun applyExternalShareMessage() {
        externalShareMessage?.apply {
            sharedTextUrl = url
            sharedSubject = subject
            sharedText = content
            isUploadLocalFile = !TextUtils.isEmpty(url)
            shareDialogTitle.text = subject
            if (!TextUtils.isEmpty(sharedText)) {
                shareDialogContent.text = sharedText
            }
            if (mimeType?.startsWith(TYPE_TEXT_PREFIX) == true && !isUploadLocalFile && !TextUtils.isEmpty(sharedText)) {
                linkShareContainer.visibility = View.GONE
            }

            if (!TextUtils.isEmpty(imagePath)) {
                imageUtil = ImageUtil()
                imageUtil?.localImagePath = imagePath
                ImageLoadUtils.loadCircleImage(this@ShareToCircleActivity, shareDialogImage, imagePath)
            }
        }
    }


    companion object {
        const val TAG = "ShareToCircleActivity"
        private const val TYPE_TEXT_PREFIX = "text/"
        internal const val TYPE_IMAGE_PREFIX = "image/"
        internal const val TYPE_VIDEO_PREFIX = "video/"
        private const val TYPE_ANY = "*/*"
        val MAX_NUM_OF_PIXELS_SHARE = 400 * 400

    }
}
