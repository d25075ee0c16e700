/*
 * Shows one disk file passed in as KEY_FILE, from its local cache copy or after downloading it.
 * onCreate reads the file's name and url, shows the type icon as a fallback, then in a lifecycle
 * coroutine either shows the cached copy or starts download. download fetches into the cache path,
 * or into a "secret_" copy that is decrypted into the cache path when the file has a secret key,
 * and then calls showFile. showFile picks an image, video or document view by the file's type and
 * hands the local path to the matching task. progressListener drives the percent display while
 * downloading and is unsubscribed in onDestroy.
 */
package com.daldaren.clouddisk.ui

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.content.FileProvider
import androidx.lifecycle.lifecycleScope
import app.cache.manager.TransferProgressManager
import app.circleimage.CloudFileUtils
import app.transfer.FileTransfer
import app.transfer.ProcessNotifyInterface
import app.transfer.ProgressListener2
import app.util.AppLog
import app.util.FileUtils
import app.util.ToastUtils2
import com.alibaba.android.arouter.facade.annotation.Route
import com.daldaren.basicres.widgets.BigImageView.BigImageView
import com.daldaren.basicres.widgets.sightvideo.SightVideoDisplayContainerView
import com.daldaren.clouddisk.R
import com.daldaren.component.commonlib.api.disk.ICloudFileInformation
import com.daldaren.component.commonlib.app.BasicToolBarAppComapctActivity
import com.daldaren.component.commonlib.db.room.entity.TransferProgress
import com.daldaren.component.commonlib.router.ARouterConstants
import com.tencent.smtt.sdk.TbsReaderView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File
import kotlin.jvm.internal.Ref

/**
 * Detail of one disk file: downloads it into the disk cache when it is not there yet, then shows
 * it (image, video, or the document reader, with the type icon as fallback).
 */
@Route(path = "/clouddisk/netDiskfileDetailActivity")
class NetDiskFileDetailActivity : BasicToolBarAppComapctActivity() {
    var file: ICloudFileInformation? = null
    var entrance: ARouterConstants.Entrance? = null
    var name: String = ""
    var url: String = ""
    var imageView: BigImageView? = null
    var videoContainer: SightVideoDisplayContainerView? = null
    var readerView: TbsReaderView? = null
    var readerLayout: ViewGroup? = null
    var iconView: ImageView? = null
    private var statusView: TextView? = null
    private var progressBar: ProgressBar? = null
    /**
     * Shared by download and onDestroy, so the same listener object that is registered is also
     * removed.
     */
    private val progressListener = ProgressListener2 { _, percent, _ -> showPercent(percent) }

    override fun getLayoutId(): Int = R.layout.activity_net_disk_file_detail

    override fun getTitleStringId(): Int = R.string.net_disk

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        file = intent.getParcelableExtra(KEY_FILE)
        entrance = intent.getSerializableExtra(KEY_ENTRANCE) as? ARouterConstants.Entrance
        val info = file
        // Without a file there is nothing to show, so the screen closes at once.
        if (info == null) {
            finish()
            return
        }
        name = info.getDisplayName(this) ?: ""
        url = info.getUrl(this) ?: ""
        title = name
        findViewById<TextView>(R.id.net_disk_file_name).text = name
        statusView = findViewById(R.id.net_disk_file_status)
        progressBar = findViewById(R.id.net_disk_file_progress)
        iconView = findViewById(R.id.net_disk_file_icon)
        readerLayout = findViewById(R.id.net_disk_file_reader)
        // The type icon comes from the name's suffix and stays as the fallback if no viewer is
        // added.
        iconView?.setImageResource(app.circleimage.CloudFileHelper.getFileIconRes(app.util.FileUtils.getFileSuffix(name)))
        lifecycleScope.launch {
            if (isExistsTask(this@NetDiskFileDetailActivity)) {
                showFile()
            } else {
                download()
            }
        }
    }

    /**
     * The cache check and the cache path are both keyed by url and name, so they refer to the same
     * file.
     */
    fun isExists(): Boolean = CloudFileUtils.hasLocalFile(url, name)

    fun localPath(): String = CloudFileUtils.getCachePath(url, name)

    fun transferProgress(): TransferProgress? = TransferProgressManager.getInstance().queryProgress(url)

    /**
     * Prefers a stored transfer's percent; a cached file counts as 100; with neither, the display
     * is left unchanged.
     */
    fun refreshStatusUi() {
        val progress = transferProgress()
        if (progress != null) {
            showPercent(progress.percent)
        } else if (isExists()) {
            showPercent(100)
        }
    }

    private fun showPercent(percent: Int) {
        progressBar?.progress = percent
        // At 100 or more the bar hides and the text clears; for example 42 keeps the bar and shows
        // "42%".
        progressBar?.visibility = if (percent >= 100) View.GONE else View.VISIBLE
        statusView?.text = if (percent >= 100) "" else "$percent%"
    }

    private fun download() {
        val path = File(localPath())
        // A secret file comes down encrypted: that copy goes beside the shown one, which is its
        // decryption (as SecretMessageUtils.downSecretImage does).
        val secretKey = file?.secretKey
        // For a secret file, a cache path of dir/a.pdf downloads into dir/secret_a.pdf.
        val target = if (secretKey.isNullOrEmpty()) path else File(path.parent, "secret_" + path.name)
        FileTransfer.getTransfer().downloadFile(url, url, target.parent ?: "", target.name,
            object : ProcessNotifyInterface {
                override fun onSuccess(content: String) {
                    lifecycleScope.launch {
                        // Decrypts on the IO dispatcher; a plain download skips this step, since
                        // its target is already the shown path.
                        if (target != path && !withContext(Dispatchers.IO) { FileUtils.decryptFile(secretKey, target.path, path.path) }) {
                            AppLog.e2(TAG, "decrypt failed $url")
                            ToastUtils2.show(this@NetDiskFileDetailActivity, R.string.net_disk_download_failed)
                            // On a failed decryption the file is not shown; only the toast is
                            // left.
                            return@launch
                        }
                        showFile()
                    }
                }

                override fun onFailure(statusCode: Int) {
                    AppLog.e2(TAG, "download failed $statusCode $url")
                    ToastUtils2.show(this@NetDiskFileDetailActivity, R.string.net_disk_download_failed)
                }

                override fun onComplete(statusCode: Int, content: String) {
                }
            }, progressListener)
        // Runs alongside the download, which reports its own progress through progressListener.
        lifecycleScope.launch { refreshStatusTask(this@NetDiskFileDetailActivity) }
    }

    private suspend fun showFile() {
        showPercent(100)
        // A holder for a dialog that the show tasks share.
        val dialogRef = Ref.ObjectRef<Dialog?>()
        val content = findViewById<FrameLayout>(R.id.net_disk_file_content)
        // Type 2 gets a zoomable image, type 3 a video view, and any other type the document
        // reader.
        when (file?.type) {
            TYPE_IMAGE -> {
                imageView = BigImageView(this).also { content.addView(it) }
                showPicTask(dialogRef, localPath(), this)
            }
            TYPE_VIDEO -> {
                videoContainer = SightVideoDisplayContainerView(this).also { content.addView(it) }
                showVideoTask(dialogRef, this, localPath())
            }
            else -> {
                // The reader goes into its own layout, not the content frame used by images and
                // videos.
                readerView = TbsReaderView(this) { _, _, _ -> }.also { readerLayout?.addView(it) }
                openFileTask(dialogRef, localPath(), this)
            }
        }
    }

    override fun onDestroy() {
        readerView?.onStop()
        // Stops download progress from reaching this screen after it is gone.
        FileTransfer.getTransfer().unsubscribeListener(url, progressListener)
        super.onDestroy()
    }

    companion object {
        private const val TAG = "NetDiskFileDetailActivity"
        const val KEY_FILE = "file_information"
        const val KEY_ENTRANCE = "entrance"
        const val pathKey = "filePath"
        const val typeKey = "fileType"
        const val TYPE_IMAGE = 2
        const val TYPE_VIDEO = 3

        @JvmStatic
        fun openVideoPlayer(activity: NetDiskFileDetailActivity) {
            // A FileProvider uri with read permission granted lets an outside player read the file
            // from the app's cache.
            val uri = FileProvider.getUriForFile(activity, activity.packageName + ".fileprovider", File(activity.localPath()))
            val intent = Intent(Intent.ACTION_VIEW).setDataAndType(uri, "video/*")
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            activity.startActivity(intent)
        }

        /**
         * Each start helper builds this intent and differs only in the entrance it tags the file
         * with.
         */
        @JvmStatic
        fun createIntent(context: Context, item: ICloudFileInformation, entrance: ARouterConstants.Entrance): Intent =
            Intent(context, NetDiskFileDetailActivity::class.java)
                .putExtra(KEY_FILE, item)
                .putExtra(KEY_ENTRANCE, entrance)

        @JvmStatic
        fun startForResult(activity: Activity, view: View?, item: ICloudFileInformation, requestCode: Int) {
            activity.startActivityForResult(createIntent(activity, item, ARouterConstants.Entrance.CLOUD), requestCode)
        }

        @JvmStatic
        fun startFromRecent(context: Context, view: View?, item: ICloudFileInformation) {
            context.startActivity(createIntent(context, item, ARouterConstants.Entrance.RECENT))
        }

        @JvmStatic
        fun startFromShared(context: Context, view: View?, item: ICloudFileInformation) {
            context.startActivity(createIntent(context, item, ARouterConstants.Entrance.SHARE))
        }

        @JvmStatic
        fun startFromShareToMe(context: Context, view: View?, item: ICloudFileInformation) {
            context.startActivity(createIntent(context, item, ARouterConstants.Entrance.SHARE_TO_ME))
        }
    }
}
