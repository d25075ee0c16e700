/*
 * Collects the parts of a post in fields. Gallery images go into imageList with thumbnails. A
 * picked video has its duration read off the main thread and is handed to shareVideoTask. Disk
 * files go into diskFiles, a voice clip stays in its VoiceRecordFragment, and a link is read from
 * the starting intent. publish builds a fresh RequestPublish from the text and the intent's group
 * ids, picks one attachment kind in a fixed order, and passes both to PublishNewsCoordinator on an
 * IO coroutine. The getters and setters let those helpers read the editor, request and video views
 * and store the prepared video back.
 */
package com.daldaren.share.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.provider.MediaStore
import android.text.TextUtils
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import app.circle.comment.keyboard.CircleJsonHelper
import app.circleimage.CameraPickUtils
import app.transfer.FileTransfer
import app.transfer.ProcessNotifyInterface
import app.transfer.ProgressListener2
import app.util.AppLog
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.daldaren.basicres.ui.circle.VoiceRecordFragment
import com.daldaren.basicres.widgets.sightvideo.SightVideoDisplayView
import com.daldaren.component.commonlib.api.AudioMessage
import com.daldaren.component.commonlib.api.LocalAlbum
import com.daldaren.component.commonlib.api.NetDiskMessage
import com.daldaren.component.commonlib.api.VideoMessage
import com.daldaren.component.commonlib.api.circle.CircleAttachment
import com.daldaren.component.commonlib.api.circle.NCircleNews
import com.daldaren.component.commonlib.api.circle.ShareToCircle
import com.daldaren.component.commonlib.api.disk.ICloudFileInformation
import com.daldaren.component.commonlib.app.BasicToolBarAppComapctActivity
import com.daldaren.component.commonlib.sipapi.SipProfile
import com.daldaren.component.commonlib.utils.circle.ImageUtil
import com.daldaren.component.commonlib.wdiget.WaitDialog
import com.daldaren.share.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import ui.toolbar2.MenuIconUtils
import kotlin.jvm.internal.Ref

/**
 * Writes a circle post: text with images, a short video, uploaded files or a link (the link comes
 * from a web page through EXTRA_TEXT). Publishing saves the post to the circle cache and hands it
 * back to CircleFragment (key_write_share), which uploads it.
 */
@Route(path = "/share/WriteShareActivity")
class WriteShareActivity : BasicToolBarAppComapctActivity() {

    companion object {
        /**
         * That is 1,638,400 pixels, passed to CameraPickUtils.pickUpImageFromGallery with each
         * picked image.
         */
        const val MAX_PIXELS = 1280 * 1280
        /**
         * This is read only when the intent has no EXTRA_TEXT.
         */
        const val SHARE_LINK_KEY = "share_link_key"
        /**
         * publish reads these ids; a null or empty list sends the post to the whole organisation
         * instead.
         */
        const val SELECTED_GROUP_IDS_KEY = "selected_group_ids_key"
        const val SELECTED_GROUP_NAMES_KEY = "selected_group_names_key"
        private const val TAG = "WriteShareActivity"
        /**
         * The three request codes tell the picker results apart in onActivityResult.
         */
        private const val REQUEST_IMAGE = 1
        private const val REQUEST_VIDEO = 2
        private const val REQUEST_FILE = 3
        /**
         * The voice fragment is found again by this tag after the activity is recreated.
         */
        private const val VOICE_TAG = "write_share_voice"

        /**
         * This lets Java code call WriteShareActivity.getTag() without going through Companion.
         */
        @JvmStatic
        fun getTag(): String = TAG
    }

    /** Shows the prepared video (called from shareVideoTask on the main thread). */
    fun shareVideoMessage(activity: WriteShareActivity, message: VideoMessage) {
        // run() is called directly, so the task runs on the calling thread, with the activity
        // passed in.
        ShareVideoTask(activity, message).run()
    }

    /** Result of a file sent to the cloud disk for the post (see uploadLargeFileTask), handed to its UploadProgressNotifier. */
    open inner class UploadCallback(notifier: ProcessNotifyInterface) : ProcessNotifyInterface by notifier

    /**
     * Images are kept in pick order. When this list is non-empty, the images are the only
     * attachment the post gets.
     */
    private val imageList = ArrayList<ImageUtil>()
    private val diskFiles = ArrayList<NetDiskMessage>()
    /**
     * publish replaces this with a new request each time, so values from an earlier attempt never
     * carry over.
     */
    private var circleRequest = NCircleNews.RequestPublish()
    /**
     * This is set through setVideoMessage and cleared by the cancel button. publish checks it to
     * decide whether a video goes with the post.
     */
    private var videoMessage: VideoMessage? = null
    private var videoPath: String? = null
    private var videoSeconds = 0
    private var linkUrl: String? = null
    private var linkTitle: String? = null
    /**
     * This is the dialog shown while publishing, and it is null whenever no such dialog is open.
     */
    private var waitDialog: WaitDialog? = null
    private lateinit var shareEditor: EditText
    private lateinit var videoView: SightVideoDisplayView
    private lateinit var cancelVideoButton: View
    private lateinit var voiceRecord: VoiceRecordFragment

    override fun getLayoutId(): Int = R.layout.activity_write_share

    override fun getTitleStringId(): Int = R.string.title_write_share

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        shareEditor = findViewById(R.id.embedded_text_editor)
        videoView = findViewById(R.id.write_share_video)
        cancelVideoButton = findViewById(R.id.write_share_cancel_video)
        // Both video fields are cleared and the preview and this button are hidden, so publish no
        // longer sees a video.
        cancelVideoButton.setOnClickListener {
            videoMessage = null
            videoPath = null
            videoView.visibility = View.GONE
            it.visibility = View.GONE
        }
        findViewById<View>(R.id.write_share_add_image).setOnClickListener {
            // The gallery's result comes back to onActivityResult under REQUEST_IMAGE.
            startActivityForResult(Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), REQUEST_IMAGE)
        }
        findViewById<View>(R.id.write_share_add_video).setOnClickListener {
            startActivityForResult(Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI), REQUEST_VIDEO)
        }
        // The file slot: the file sources (the cloud disk, or a local file uploaded to it).
        findViewById<View>(R.id.write_share_add_file).setOnClickListener {
            // show_local_file lets the picker offer local files as well. A local pick returns with
            // KEY_IS_LOCAL set to true.
            ARouter.getInstance().build("/clouddisk/cloudPickFiles").withBoolean("show_local_file", true)
                .navigation(this, REQUEST_FILE)
        }
        // The voice slot: its add button opens VoiceRecorderActivity, its clip plays in the preview.
        voiceRecord = supportFragmentManager.findFragmentByTag(VOICE_TAG) as? VoiceRecordFragment
            ?: VoiceRecordFragment.newInstance(null, 0, true).also {
                // The fragment is added only when the tag lookup finds none. After recreation the
                // restored fragment is found, so the container never holds two.
                supportFragmentManager.beginTransaction().add(R.id.write_share_voice, it, VOICE_TAG).commit()
            }
        // EXTRA_TEXT wins over SHARE_LINK_KEY. With neither set, linkUrl is null and no link row
        // is shown.
        linkUrl = intent.getStringExtra(Intent.EXTRA_TEXT) ?: intent.getStringExtra(SHARE_LINK_KEY)
        linkTitle = intent.getStringExtra(Intent.EXTRA_TITLE)
        if (!TextUtils.isEmpty(linkUrl)) {
            findViewById<View>(R.id.write_share_link_layout).visibility = View.VISIBLE
            // The row shows the title when one was given, otherwise the URL itself.
            findViewById<TextView>(R.id.write_share_link_tv).text = linkTitle ?: linkUrl
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.write_share_link_menus, menu)
        MenuIconUtils.setMenuItemIcon(menu, R.id.btn_msg_send, R.drawable.img_msg_send_normal)
        // The base class's result is returned, so anything it adds to the menu stays.
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.btn_msg_send) {
            // The event still goes on to super, which decides the return value.
            publish()
        }
        return super.onOptionsItemSelected(item)
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled pick or a missing result intent is dropped for all three request codes.
        if (resultCode != Activity.RESULT_OK || data == null) return
        if (requestCode == REQUEST_IMAGE) {
            val image = CameraPickUtils.pickUpImageFromGallery(this, data, MAX_PIXELS)
            // A pick whose local file is missing adds neither an entry nor a thumbnail.
            if (image != null && image.isLocalImageExist) {
                imageList.add(image)
                val thumb = ImageView(this)
                // These are 160 by 160 raw pixels, not density-scaled units.
                thumb.layoutParams = LinearLayout.LayoutParams(160, 160)
                // The thumbnail is used when there is one, otherwise the full local image.
                thumb.setImageURI(android.net.Uri.fromFile(java.io.File(image.thumbnailsPath ?: image.localImagePath)))
                findViewById<LinearLayout>(R.id.write_share_images).addView(thumb)
            }
        } else if (requestCode == REQUEST_VIDEO) {
            // A file URI gives its plain path, and any other scheme gives the whole URI string. A
            // missing URI returns before the wait dialog is shown.
            val path = data.data?.let { uri -> if (uri.scheme == "file") uri.path else uri.toString() } ?: return
            showDelayWaitDialog()
            // Reading the metadata can block, so it runs on IO within lifecycleScope and is
            // cancelled when the activity is destroyed.
            lifecycleScope.launch(Dispatchers.IO) {
                val retriever = android.media.MediaMetadataRetriever()
                val duration = try {
                    // The non-null assertion holds because the path step above already returned on
                    // a null URI.
                    retriever.setDataSource(this@WriteShareActivity, data.data!!)
                    // The duration is in milliseconds. A missing value, or any exception below,
                    // yields 0.
                    retriever.extractMetadata(android.media.MediaMetadataRetriever.METADATA_KEY_DURATION)?.toLong() ?: 0L
                } catch (e: Exception) {
                    AppLog.e2(TAG, "video duration: $e")
                    0L
                } finally {
                    // The retriever is released in finally, so this also happens when reading the
                    // metadata throws.
                    retriever.release()
                }
                // This is called from the IO coroutine with the duration in milliseconds and the
                // path worked out above.
                shareVideoTask(duration, path)
            }
        } else if (requestCode == REQUEST_FILE) {
            if (data.getBooleanExtra("KEY_IS_LOCAL", false)) {
                // A local pick carries one LocalAlbum, while a disk pick carries a list of
                // ICloudFileInformation under the same key.
                val album = data.getSerializableExtra("FILES") as LocalAlbum
                val transfer = FileTransfer.getInstance()
                // The progress listener ignores every update, so no progress is shown while
                // uploading.
                val progress = ProgressListener2 { _, _, _ -> }
                showWaitDialog()
                // lifecycleScope starts on the main dispatcher, so the upload task is launched
                // from the main thread.
                lifecycleScope.launch {
                    // UploadCallback forwards each callback to the UploadProgressNotifier through
                    // delegation.
                    uploadLargeFileTask(transfer, album, UploadCallback(UploadProgressNotifier(album, this@WriteShareActivity, transfer, progress)), progress)
                }
            } else {
                // Files already on the cloud disk go as they are.
                val files = data.getParcelableArrayListExtra<ICloudFileInformation>("FILES") ?: return
                // Each disk file is converted to a NetDiskMessage first, which is what
                // onFilesUploaded keeps.
                onFilesUploaded(files.map { NetDiskMessage.fromCloudFile(this, it) }.toMutableList())
            }
        }
    }

    private fun publish() {
        circleRequest = NCircleNews.RequestPublish()
        circleRequest.content = shareEditor.text.toString()
        circleRequest.type = 1
        val ids = intent.getStringArrayListExtra(SELECTED_GROUP_IDS_KEY)
        // isNullOrEmpty treats a missing extra like an empty list. For example, ids ["a","b"]
        // become toPersons ["a","b"] and toOrg stays unset.
        if (ids.isNullOrEmpty()) {
            circleRequest.toOrg = true
        } else {
            circleRequest.toPersons = ids.toTypedArray()
        }
        // Only one kind is attached, checked in this order: images, then video, voice and files
        // together, then the link. For example, images plus a link send only the images.
        val attachment: CircleAttachment? = when {
            imageList.isNotEmpty() -> CircleJsonHelper.createImageAttachment(imageList)
            // buildAttachment gives the video its width and height, which the feed reads, and the files their card.
            videoMessage != null || voiceRecord.hasAudioFile() || diskFiles.isNotEmpty() -> CircleJsonHelper.buildAttachment(this, null,
                if (voiceRecord.hasAudioFile()) AudioMessage().setBody(voiceRecord.audioFilePath).setData(voiceRecord.timeInterval.toInt()) else null,
                videoMessage, ArrayList(), null, null, if (diskFiles.isEmpty()) null else diskFiles)
            // The link's title and content both take the page title, or the URL when there is no
            // title.
            !TextUtils.isEmpty(linkUrl) -> CircleJsonHelper.createShareAttachment(ShareToCircle().also {
                it.title = linkTitle ?: linkUrl
                it.content = linkTitle ?: linkUrl
                it.url = linkUrl
            })
            else -> null
        }
        // A post with no text and no attachment does nothing: no dialog and no request.
        if (TextUtils.isEmpty(circleRequest.content) && attachment == null) return
        waitDialog = WaitDialog(this).also { it.show() }
        // The attachment goes to PublishNewsCoordinator inside this mutable holder rather than as
        // a plain value.
        val ref = Ref.ObjectRef<CircleAttachment?>()
        ref.element = attachment
        lifecycleScope.launch(Dispatchers.IO) {
            // The coroutine's own scope is passed to publish, so the work is tied to this
            // activity's lifecycle.
            PublishNewsCoordinator(ref, this@WriteShareActivity).publish(this)
        }
    }

    /**
     * The getters below expose the activity's views and state to the helper classes that read
     * them.
     */
    fun getImageList(): ArrayList<ImageUtil> = imageList

    fun getShareEditor(): EditText = shareEditor

    fun getCircleRequest(): NCircleNews.RequestPublish = circleRequest

    /**
     * This returns the active profile's user name, or null when there is none.
     */
    fun getUserNameOf(): String? = SipProfile.getActiveProfileUsername()

    fun getContextOf(): Context = this

    fun getVideoViewOf(): SightVideoDisplayView = videoView

    fun getCancelVideoButton(): View = cancelVideoButton

    /**
     * These setters let the video helpers store the prepared video, its path and its length back
     * in the activity.
     */
    fun setVideoMessage(message: VideoMessage?) {
        videoMessage = message
    }

    fun setVideoPath(path: String?) {
        videoPath = path
    }

    fun setVideoSeconds(seconds: Int) {
        videoSeconds = seconds
    }

    /** Files already on the cloud disk go with the post as disk attachments. */
    fun onFilesUploaded(files: MutableList<ICloudFileInformation>) {
        // Only NetDiskMessage instances are kept. Each pick appends to the list, and repeated
        // files are not merged.
        files.filterIsInstance<NetDiskMessage>().forEach { diskFiles.add(it) }
        val shown = findViewById<TextView>(R.id.write_share_files)
        // All picked files are listed one per line, and a file with no name shows as an empty
        // line.
        shown.text = diskFiles.joinToString("\n") { it.fileName ?: "" }
        shown.visibility = View.VISIBLE
    }

    fun dismissWaitDialog() {
        waitDialog?.dismiss()
        // Clearing the field makes a second call do nothing.
        waitDialog = null
    }

    override fun hideWaitDialog() {
        // The base class's hideWaitDialog also closes the publish dialog before running its own
        // handling.
        dismissWaitDialog()
        super.hideWaitDialog()
    }
}
