/*
 * Shows a swipeable set of local image paths, including video thumbnails, in a HackyViewPager, and
 * runs in one of several modes chosen from its arguments: browsing files under folders, choosing
 * images up to a count limit, deleting from a list, or previewing images to send from a chat.
 * onViewCreated reads the arguments, fills mPhotoFileList, wires the host's right button and the
 * footer, and then builds a PhotoViewAdapter over that list. Selection, editing and deletion
 * change mPhotoFileList and mCurrentSelectedImagesList in place. The exit paths (finish, send,
 * back, navigation, photo tap) pack those lists into the result Intent. The host must be a
 * BasicToolBarAppComapctActivity, and the chooser, deletion and message modes also cast it to
 * PhotoViewActivity.
 */
package com.daldaren.yuntongxun.sdk.ui.messages

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.media.ExifInterface
import android.os.Bundle
import android.os.Environment
import android.text.TextUtils
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.CheckBox
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import app.inlineresult.startForResult
import app.ui.tabs.BackPressListener as IBackListener
import com.daldaren.basicres.widgets.sightvideo.SightVideoDisplayContainerView
import com.daldaren.basicres.widgets.sightvideo.SightVideoDisplayView
import com.daldaren.component.commonlib.api.LocalAlbum
import com.daldaren.component.commonlib.app.BasicToolBarAppComapctActivity
import com.daldaren.component.commonlib.utils.HttpMessageUtils
import com.daldaren.component.commonlib.wdiget.HackyViewPager
import com.daldaren.core.base.media.ImagePathExtras
import app.util.AppConstants
import app.util.AppLog
import app.util.FileUtils
import app.util.ToastUtils2
import com.daldaren.imagepicker.photoeditor.IMGEditActivity
import com.daldaren.yuntongxun.sdk.R
import com.daldaren.yuntongxun.sdk.ui.gallery.ImageChooserActivity
import com.daldaren.yuntongxun.sdk.ui.gallery.SimpleCheckBox
import java.io.File
import java.io.IOException
import java.text.DecimalFormat
import java.util.ArrayList
import java.util.HashMap
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 多张照片查看功能
 */
class PhotoViewFragment : Fragment(), IBackListener {

    /**
     * Bundle keys shared with callers. Each KEY_ alias below holds the same string as its IMAGE_
     * constant, so either name reads the same extra.
     */
    companion object {

        private val THIS_FILE = "PhotoViewFragment"

        @JvmField
        val IMAGE_FILE_PATH = "image_file_path"

        @JvmField
        val IMAGE_FILE_SIZE = "image_file_size"

        @JvmField
        val IMAGE_FILE_RESOLUTION = "image_file_resolution"

        @JvmField
        val IMAGE_FOLDER = "image_folder"

        @JvmField
        val IMAGE_FOLDER_LIST = "image_folder_list"

        @JvmField
        val IMAGE_NEED_COMPRESS = "image_need_compress"

        @JvmField
        val IMAGE_LIST = "image_list"

        /**
         * When true, the finish button is disabled once the chosen count drops to zero.
         */
        @JvmField
        val IMAGE_PREVIEWING = "is_previewing"

        @JvmField
        val IMAGE_SELECTED_LIST = "selected_image_list"
        @JvmField
        val IMAGE_DOWNLOAD_URL_LIST = "download_url_list"

        @JvmField
        val IMAGE_SELECT_MAX_COUNT_LIMIT = "selected_max_count_limit"

        @JvmField
        val IMAGE_LIST_INITIAL_POSITION = "initial_position"

        /**
         * Total already chosen by the caller. The part not covered by IMAGE_SELECTED_LIST becomes
         * mCurrentCountRetains.
         */
        @JvmField
        val IMAGE_LIST_INITIAL_CURRENT_SELECTED_COUNT = "initial_size"

        /**
         * Rotation degrees per image, indexed by position in the full image list, not in the
         * selected list.
         */
        @JvmField
        val IMAGE_SELECTED_DEGREES_ARRAY = "selected_image_degrees_array"

        /**
         * Switches the fragment into deletion mode; this check wins over IMAGE_FROM_MESSAGE.
         */
        @JvmField
        val IMAGE_SELECTED_DELETING = "image_deleting"
        
        @JvmField
        val IMAGE_FROM_MESSAGE = "image_from_message"

        // The names the picker and chat callers use for the same extras.
        @JvmField
        val KEY_IMAGE_PATH_LIST = IMAGE_LIST

        @JvmField
        val KEY_NEED_COMPRESS = IMAGE_NEED_COMPRESS

        @JvmField
        val KEY_CURRENT_POSITION = IMAGE_LIST_INITIAL_POSITION

        @JvmField
        val KEY_MAX_CHOOSE_COUNT = IMAGE_SELECT_MAX_COUNT_LIMIT

        @JvmField
        val KEY_CHOSEN_COUNT = IMAGE_LIST_INITIAL_CURRENT_SELECTED_COUNT

        @JvmField
        val KEY_PREVIEW_CHOSEN = IMAGE_PREVIEWING

        @JvmField
        val KEY_ROTATE_DEGREES = IMAGE_SELECTED_DEGREES_ARRAY

        /**
         * Chat message mode never assigns mOperator, so it keeps this default value and shares the
         * folder-preview exit behaviour.
         */
        private val OPERATOR_PREVIEW_IMAGES_UNDER_FOLDER = 0

        private val OPERATOR_IMAGE_CHOOSER = 1

        private val OPERATOR_IMAGE_DELETING = 2

        @JvmField
        val MENU_SAVE_IMAGE = 0

        @JvmField
        val MENU_IMAGE_INFO = 1

        /**
         * Walks path depth first and appends the absolute path of every regular file under it; a
         * missing path adds nothing. Example: a folder holding a.jpg and sub/b.jpg adds both, in
         * whatever order listFiles returns.
         */
        fun getFileList(path: File, fileList: MutableList<String>) {
            if (!path.exists()) return
            if (path.isDirectory) {
                // 跳过 .mtdat 文件
                val files = path.listFiles { file -> !file.absolutePath.endsWith(".mtdat") } ?: return
                for (file in files) {
                    getFileList(file, fileList)
                }
            } else {
                // Each collected file is logged at error level.
                AppLog.e2(THIS_FILE, path.absolutePath)
                val filePath = path.absolutePath
                fileList.add(filePath)
            }
        }
    }

    /**
     * Download URLs matched to mPhotoFileList by index and read through currentFileDownloadUrl.
     */
    private var mUrls: ArrayList<String>? = null

    lateinit var mViewPager: HackyViewPager
    /**
     * A tap on a photo goes through processBack, so in chooser and deletion modes it finishes the
     * activity with a canceled result.
     */
    internal var photoClickListener = View.OnClickListener { e -> onBackClick(e) }
    private var mOperator = OPERATOR_PREVIEW_IMAGES_UNDER_FOLDER
    private var imageFolder: String? = null
    /**
     * Paths shown by the pager. The chooser, deletion and message modes replace this list with the
     * one from the arguments.
     */
    private var mPhotoFileList = ArrayList<String>()
    private var mFooterLayout: View? = null
    private var cb_original_img: CheckBox? = null
    private val checkBox: CheckBox? = null
    private var mCheckBox: SimpleCheckBox? = null
    lateinit var tvEditPhoto: TextView
    /**
     * Maps a pager index to the record of its edited copy. It is assigned in onViewCreated and
     * must be set before onEditClick or result packing reads it.
     */
    lateinit var editImage: HashMap<Int, LocalAlbum>

    /**
     * Reused across calls; imageDetail overwrites its entries for whichever page is current.
     */
    private val imageDetails = HashMap<String, String>()

    /**
     * 已选中列表
     */
    private var mCurrentSelectedImagesList: ArrayList<String>? = null

    private var mMaxSelectedCountLimit = 0
    private var isPreviewing = false

    /**
     * Count chosen before this screen that is not in mCurrentSelectedImagesList. It is added to
     * that list's size for the limit check and the button text.
     */
    private var mCurrentCountRetains = 0
    /**
     * Rotation degrees, looked up by a path's index in mPhotoFileList.
     */
    private var mRotateInts: IntArray? = null
    private var mActionBarButtonTxt: String? = null
    private var mAdapter: PhotoViewAdapter? = null
    /**
     * Screen area in pixels, not a side length; for example, 1080 × 1920 gives 2073600.
     */
    private var mScreenSize = 0

    /**
     * A value of 1 together with a video thumbnail map hides the footer in chooser mode.
     */
    var chooseFrom = 0

    /**
     * Video entries keyed by path. A key's presence hides the edit button and triggers the size
     * check when the entry is selected.
     */
    private var videoThumbnailList: HashMap<String, LocalAlbum>? = null

    val toolbar: Toolbar?
        get() = (activity as BasicToolBarAppComapctActivity).getToolBar()

    /**
     * Path on the page the pager currently shows.
     */
    protected val currentFilePath: String
        get() = mPhotoFileList[mViewPager!!.currentItem]

    /**
     * Null when no URL list was passed. Otherwise the current page index must lie inside mUrls.
     */
    protected val currentFileDownloadUrl: String?
        get() = mUrls?.get(mViewPager!!.currentItem)

    /**
     * Fills imageDetails for the current page: its path, a resolution read from the bitmap's
     * decode options, and its size formatted by formatFileSize. A failure to open the EXIF data is
     * only logged.
     */
    private val imageDetail: HashMap<String, String>
        get() {
            val filePath = mPhotoFileList[mViewPager!!.currentItem]
            imageDetails[IMAGE_FILE_PATH] = filePath
            var exifInterface: ExifInterface? = null
            try {
                exifInterface = ExifInterface(filePath)
            } catch (e: IOException) {
                AppLog.w(THIS_FILE, "adjust image orientation failed")
            }
            if (exifInterface != null) {
                exifInterface.getAttributeInt("ImageLength", 0)
                exifInterface.getAttributeInt("ImageWidth", 0)
                imageDetails[IMAGE_FILE_RESOLUTION] = "0 × 0"
            }
            // Decode options give the pixel size when HttpMessageUtils returns them; a null result
            // leaves both dimensions at 0 for the fallback below.
            val options = HttpMessageUtils.getBitmapOptions(filePath)
            val outWidth: Int
            val outHeight: Int
            if (options != null) {
                outWidth = options.outWidth
                outHeight = options.outHeight
                imageDetails[IMAGE_FILE_RESOLUTION] = "$outWidth × $outHeight"
            } else {
                outHeight = 0
                outWidth = 0
            }
            // 取不到尺寸时使用默认分辨率
            if (outWidth <= 0 || outHeight <= 0) {
                imageDetails[IMAGE_FILE_RESOLUTION] = String.format("%d × %d", 480, 640)
            }
            imageDetails[IMAGE_FILE_SIZE] = formatFileSize(FileUtils.getFileSize(File(filePath)))
            return imageDetails
        }

    /**
     * Hides the edit button for paths found in videoThumbnailList and shows it otherwise,
     * including when the map is null.
     */
    fun showPhotoEditView(filePath: String) {
        if (videoThumbnailList?.get(filePath) != null) {
            tvEditPhoto.visibility = View.GONE
        } else {
            tvEditPhoto.visibility = View.VISIBLE
        }
    }

    /**
     * initScreenSize reads the activity's display, which is available once the fragment is
     * attached.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initScreenSize()
        setHasOptionsMenu(true)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        // The edit text view lives inside the footer, so the footer must be found before it.
        val v = inflater.inflate(R.layout.photo_view, container, false)
        val viewPager = v.findViewById<ViewPager>(R.id.viewpager)
        mViewPager = viewPager as HackyViewPager
        mFooterLayout = v.findViewById(R.id.image_chooser_bottom_layout)

        val textView = mFooterLayout!!.findViewById<TextView>(R.id.tv_edit_photo)
        tvEditPhoto = textView

        return v
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onStop() {
        super.onStop()
        // Pauses any playing sight video when the fragment is no longer visible.
        SightVideoDisplayView.pausePlayingView()
    }

    /**
     * Uses binary steps of 1024, 1048576 and 1073741824 bytes. The "#" pattern rounds to a whole
     * number using DecimalFormat's default half-even mode. Examples: 1023 gives "1023B", and 1536
     * gives 1.5, which rounds to "2K".
     */
    fun formatFileSize(fileS: Long): String {
        val df = DecimalFormat("#")
        var fileSizeString = ""
        fileSizeString = if (fileS < 1024) {
            df.format(fileS.toDouble()) + "B"
        } else if (fileS < 1048576) {
            df.format(fileS.toDouble() / 1024) + "K"
        } else if (fileS < 1073741824) {
            df.format(fileS.toDouble() / 1048576) + "M"
        } else {
            df.format(fileS.toDouble() / 1073741824) + "G"
        }
        return fileSizeString
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A fresh edit map is created each time the view is created.
        editImage = hashMapOf()

        tvEditPhoto.setOnClickListener {
           onEditClick(it)
        }

        val toolbar = (activity as BasicToolBarAppComapctActivity).getToolBar()
        toolbar!!.setNavigationOnClickListener {
           onNavigationClick(it)
        }
        // Stays -1 when there are no arguments. It is mapped to page 0 for the pager, but the
        // title then reads "0/N".
        var initialPosition = -1
        val bundle = arguments
        if (bundle != null) {
            mUrls = bundle.getStringArrayList(IMAGE_DOWNLOAD_URL_LIST)
            chooseFrom = bundle.getInt("bundle_key_choose_from")
            // A null path list selects folder or preview browsing. A non-null list selects
            // deletion, chat send or chooser mode.
            val parcelables = ImagePathExtras.getImagePaths(bundle, context!!)

            // In the folder modes this path chooses the first page. In old-data mode it is the
            // only image shown.
            var imagePath = bundle.getString("file_path")

            if (parcelables == null) {
                // no original images.
                mOperator = OPERATOR_PREVIEW_IMAGES_UNDER_FOLDER
                // A folder list takes priority over the single IMAGE_FOLDER value.
                val folderList = bundle.getStringArrayList(IMAGE_FOLDER_LIST)
                // Old data shows only imagePath instead of scanning the folders.
                val isOldData = bundle.getBoolean("old_data", false)
                if (folderList == null) {
                    imageFolder = bundle.getString(IMAGE_FOLDER)
                    if (imageFolder != null) {

                        AppLog.d2(THIS_FILE, "imagePath=$imagePath    isOldData=$isOldData")

                        if (!isOldData) {
                            // wants all images in folder
                            getFileList(
                                File(imageFolder
                                    ?: AppConstants.getDefaultImageFolder()),
                                mPhotoFileList
                            )
                        } else if (imagePath != null) {
                            // wants only one image
                            mPhotoFileList.add(imagePath)
                        }
                    } else {
                        // wants all selected images.
                        val selectedList = bundle.getStringArrayList(IMAGE_SELECTED_LIST)
                        if (selectedList != null) {
                            mPhotoFileList.addAll(selectedList)
                        }
                    }
                } else {
                    // Null entries in the folder list are skipped.
                    for (f in folderList) {
                        if (f != null) {
                            if (!isOldData) {
                                getFileList(File(f), mPhotoFileList)
                            } else {
                                if (imagePath != null) {
                                    mPhotoFileList.add(imagePath)
                                }
                            }
                        }
                    }
                }

                // indexOf returns -1 when imagePath is null or not in the list, and that value
                // then falls through to page 0.
                initialPosition = mPhotoFileList.indexOf(imagePath)
            } else {
                var isForSelectDeletion = bundle.getBoolean(IMAGE_SELECTED_DELETING, false)
                //聊天中查看图片标识
                var ifFromMessage: Boolean = bundle.getBoolean(IMAGE_FROM_MESSAGE, false)
                when {
                    isForSelectDeletion -> {
                        mOperator = OPERATOR_IMAGE_DELETING
                        initialPosition = bundle.getInt(IMAGE_LIST_INITIAL_POSITION, 0)
                        // The result Intent carries this same list object, so deletions made later
                        // show up in it.
                        mPhotoFileList = parcelables
                        (activity as PhotoViewActivity).imgBtnRight!!.visibility = View.VISIBLE
                        (activity as PhotoViewActivity).btnRight!!.visibility = View.GONE
                        (activity as PhotoViewActivity).imgBtnRight!!.setOnClickListener {
                            onDeleteButtonClick(it)
                        }
                    }
                    ifFromMessage -> {
                        // The chat mode shows an original-image checkbox; leaving it unchecked
                        // asks the caller to compress.
                        cb_original_img =
                            mFooterLayout!!.findViewById(R.id.cb_original_img)
                        cb_original_img!!.visibility = View.VISIBLE
                        mFooterLayout!!.visibility = View.VISIBLE
                        (activity as PhotoViewActivity).btnRight!!.text = "发送"
                        initialPosition = bundle.getInt(IMAGE_LIST_INITIAL_POSITION, 0)
                        mPhotoFileList = parcelables
                        (activity as PhotoViewActivity).btnRight!!.setOnClickListener {
                            onSendClick(it)
                        }
                    }
                    else -> {
                        mOperator = OPERATOR_IMAGE_CHOOSER
                        // selecting image mode.
                        mPhotoFileList = parcelables
                        // The thumbnail map is cast without a check and assumed to be String to
                        // LocalAlbum.
                        val temp =
                            bundle.getSerializable("key_video_thumbnail")
                        if (temp != null) {
                            videoThumbnailList = temp as HashMap<String, LocalAlbum>
                        }
                        mRotateInts = bundle.getIntArray(IMAGE_SELECTED_DEGREES_ARRAY)
                        isPreviewing = bundle.getBoolean(IMAGE_PREVIEWING, false)
                        mCurrentSelectedImagesList = bundle.getStringArrayList(IMAGE_SELECTED_LIST)
                        mMaxSelectedCountLimit = bundle.getInt(IMAGE_SELECT_MAX_COUNT_LIMIT)
                        initialPosition = bundle.getInt(IMAGE_LIST_INITIAL_POSITION, 0)
                        // The default equals the selected list's size, which makes
                        // mCurrentCountRetains 0. IMAGE_SELECTED_LIST must be present, or the !!
                        // throws here.
                        val initialSize = bundle.getInt(
                            IMAGE_LIST_INITIAL_CURRENT_SELECTED_COUNT,
                            mCurrentSelectedImagesList!!.size)
                        // Example: an initial size of 5 with 2 paths in the list gives 3 retained.
                        mCurrentCountRetains = initialSize - mCurrentSelectedImagesList!!.size
                        mActionBarButtonTxt =
                            bundle.getString(ImageChooserActivity.BUNDLE_KEY_IMAGE_ACTIONBAR_BUTTON_TXT)
                        // An empty or missing label falls back to the image_chooser_finish string.
                        if (TextUtils.isEmpty(mActionBarButtonTxt)) {
                            mActionBarButtonTxt = getString(R.string.image_chooser_finish)
                        }
                        val currentCount =
                            mCurrentCountRetains + mCurrentSelectedImagesList!!.size
                        // Example: 1 retained, 2 selected and a limit of 9 give "label(3/9)"; a
                        // count of 0 shows the bare label.
                        val btnTxt = if (currentCount == 0) mActionBarButtonTxt else {
                            "$mActionBarButtonTxt($currentCount/$mMaxSelectedCountLimit)"
                        }
                        (activity as PhotoViewActivity).btnRight!!.text = btnTxt
                        (activity as PhotoViewActivity).btnRight!!.setOnClickListener { onFinishClick(it) }
                        // When chooseFrom is 1 and video thumbnails are present, the footer is
                        // hidden; otherwise it is shown.
                        if (1 == chooseFrom) {
                            if (videoThumbnailList != null) {
                                mFooterLayout!!.visibility = View.GONE
                            } else {
                                mFooterLayout!!.visibility = View.VISIBLE
                            }
                        } else {
                            mFooterLayout!!.visibility = View.VISIBLE
                        }
                        mCheckBox =
                            mFooterLayout!!.findViewById(R.id.image_chooser_image_checkbox)
                        mCheckBox!!.setImageResources(R.drawable.select_yes, R.drawable.select_no)
                        mFooterLayout!!.findViewById<View>(R.id.image_chooser_image_grid_item_check_parent)
                            .setOnClickListener { onSelectCheckClick(it) }
                        // initialPosition must index mPhotoFileList here; it defaults to 0.
                        val isChecked = mCurrentSelectedImagesList!!.contains(
                            mPhotoFileList[initialPosition])
                        mCheckBox!!.isChecked = isChecked
                        // Unchecking removes the current page's path from the selection. Checking
                        // is refused at the limit, and for a video whose duration value fails
                        // FileUtils.isFileSizeAllowed.
                        mCheckBox!!.onCheckedChangeListener =
                            object : SimpleCheckBox.OnCheckedChangeListener {
                                override fun onCheckedChanged(checkBox: SimpleCheckBox, isChecked: Boolean) {
                                    if (!isChecked) {
                                        val idx = mViewPager!!.currentItem
                                        mCurrentSelectedImagesList!!.remove(mPhotoFileList[idx])
                                        updateFinishBtnText()
                                    } else {
                                        // Equality marks the limit. Example: limit 9 with 3
                                        // retained and 6 selected refuses a seventh selection.
                                        if (mCurrentCountRetains + mCurrentSelectedImagesList!!.size == mMaxSelectedCountLimit) {
                                            // The listener is detached while the box is reverted
                                            // so this callback does not run again and remove the
                                            // path.
                                            checkBox.onCheckedChangeListener = null
                                            checkBox.isChecked = false
                                            checkBox.onCheckedChangeListener = this
                                            val msg = getString(R.string.image_chooser_reach_to_limit_count,
                                                mMaxSelectedCountLimit)
                                            Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show()
                                        } else {
                                            val idx = mViewPager!!.currentItem
                                            val selectTemp = videoThumbnailList?.get(
                                                mPhotoFileList[idx])
                                            if (selectTemp != null && !FileUtils.isFileSizeAllowed(
                                                    selectTemp.duration
                                                )
                                            ) {
                                                checkBox.onCheckedChangeListener = null
                                                checkBox.isChecked = false
                                                checkBox.onCheckedChangeListener = this
                                                ToastUtils2.show(
                                                    activity,
                                                    R.string.txt_file_size_too_big)
                                            } else {
                                                mCurrentSelectedImagesList!!.add(mPhotoFileList[idx])
                                                updateFinishBtnText()
                                            }
                                        }
                                    }
                                }
                            }
                    }
                }
            }
        }

        // Titles are 1-based, so the first page shows "1/N".
        setTitle(initialPosition + 1)
        // Only chooser mode passes rotations and video thumbnails to the adapter.
        mAdapter = if (mOperator == OPERATOR_IMAGE_CHOOSER) {
            PhotoViewAdapter(
                mPhotoFileList,
                mScreenSize,
                mRotateInts,
                videoThumbnailList)
        } else {
            PhotoViewAdapter(mPhotoFileList,
                mScreenSize)
        }
        mAdapter!!.setPhotoClickListener(photoClickListener)

        // Edit visibility is set from the initial page. onPageSelected updates it once the user
        // swipes. An empty list skips this.
        mPhotoFileList.getOrNull(if (initialPosition > 0) initialPosition else 0)?.let { showPhotoEditView(it) }
        // A negative start index is mapped to 0 for both the pager and the adapter.
        mViewPager!!.adapter = mAdapter
        mViewPager!!.currentItem = if (initialPosition > 0) initialPosition else 0
        mAdapter!!.setCurrentPosition(if (initialPosition > 0) initialPosition else 0)
        mViewPager!!.setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageSelected(position: Int) {
                setTitle(position + 1)
                if (mOperator == OPERATOR_IMAGE_CHOOSER) {

                    // The listener is detached while the box is synced to the new page, so the
                    // sync itself does not add or remove a selection.
                    val tmp = mCheckBox!!.onCheckedChangeListener
                    mCheckBox!!.onCheckedChangeListener = null //更新选框状态，避免触发监听者
                    mCheckBox!!.isChecked =
                        mCurrentSelectedImagesList!!.contains(mPhotoFileList[position])
                    mCheckBox!!.onCheckedChangeListener = tmp

                    // The edit button is updated only in chooser mode; in other modes it keeps the
                    // state set for the initial page.
                    showPhotoEditView(mPhotoFileList[position]) //显示编辑图片或隐藏
                } else {
                   // Outside chooser mode, a video player that is the adapter's current view is
                   // paused on a page change.
                   val view = mAdapter!!.currentView
                    if (view != null && view is SightVideoDisplayContainerView) {
                        SightVideoDisplayView.pausePlayingView()
                    }
                }
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
            override fun onPageScrollStateChanged(state: Int) {}
        })
    }

    /**
     * Returns true only when chooser or deletion mode handled the back press.
     */
    override fun onBackPressed(): Boolean {
        return processBack()
    }


    /**
     * The argument is already 1-based; for example, 3 with ten images gives "3/10".
     */
    private fun setTitle(position: Int) {
        toolbar!!.title = "$position/${mPhotoFileList.size}"
    }

    /**
     * A positive count shows "label(count/limit)" and enables the button. Zero shows the bare
     * label and disables the button only when isPreviewing is set; otherwise the enabled state is
     * left as it was.
     */
    private fun updateFinishBtnText() {
        val currentCount = mCurrentCountRetains + mCurrentSelectedImagesList!!.size
        if (currentCount > 0) {
            (activity as PhotoViewActivity).btnRight!!.text =
                "$mActionBarButtonTxt($currentCount/$mMaxSelectedCountLimit)"
            (activity as PhotoViewActivity).btnRight!!.isEnabled = true
        } else {
            (activity as PhotoViewActivity).btnRight!!.text = mActionBarButtonTxt
            if (isPreviewing) {
                (activity as PhotoViewActivity).btnRight!!.isEnabled = false
            }
        }
    }

    /**
     * Needs an attached activity because of the !!.
     */
    private fun initScreenSize() {
        val outMetrics = DisplayMetrics()
        activity!!.windowManager.defaultDisplay.getMetrics(outMetrics)
        mScreenSize = outMetrics.widthPixels * outMetrics.heightPixels
    }

    /**
     * Returns the remaining paths under IMAGE_LIST, and only in deletion mode.
     */
    private fun prepareDeletingFinishDataIfNeed(): Intent? {
        if (mOperator == OPERATOR_IMAGE_DELETING) {
            val intent = Intent()
            val data = Bundle()
            data.putStringArrayList(IMAGE_LIST, mPhotoFileList)
            intent.putExtras(data)
            return intent
        }
        return null
    }

    /**
     * Returns data only in chooser mode: the previewing flag, the selected paths, their rotation
     * degrees in selection order, the video entries among them, and the edit map when it is
     * non-empty.
     */
    private fun prepareImageChooserFinishDataIfNeed(): Intent? {
        if (mOperator == OPERATOR_IMAGE_CHOOSER) { // for select
            val intent = Intent()
            val data = Bundle()
            data.putBoolean(IMAGE_PREVIEWING, isPreviewing)
            data.putStringArrayList(
                IMAGE_SELECTED_LIST,
                mCurrentSelectedImagesList)
            val ints = IntArray(mCurrentSelectedImagesList!!.size)
            var j = 0
            val thumbnailList = HashMap<String, LocalAlbum>()
            for (key in mCurrentSelectedImagesList!!) {
                if (videoThumbnailList != null && videoThumbnailList!![key] != null) {
                    thumbnailList[key] = videoThumbnailList!![key]!!
                }

                // The rotation is found through the path's index in mPhotoFileList. onEditClick
                // swaps edited paths in both lists so this lookup still finds them.
                ints[j] = mRotateInts!![mPhotoFileList.indexOf(key)]
                j++
            }
            intent.putExtra("key_video_thumbnail",
                thumbnailList)
            // 存放照片旋转角度
            data.putIntArray(IMAGE_SELECTED_DEGREES_ARRAY, ints)

            // Keys in this map are pager indices, not positions in the selected list.
            if (editImage.isNotEmpty()) {
                intent.putExtra("key_edit_image_info", editImage)
            }

            intent.putExtras(data)
            return intent
        }
        return null
    }

    /**
     * Opens the image editor for the current page with a new UUID-named save path in the app's
     * external pictures folder. On an OK result it records the edit, points the lists at the saved
     * copy and refreshes the adapter.
     */
    private fun onEditClick(view: View) {
        var currentPath = mPhotoFileList[mViewPager!!.currentItem]

        var backgroundColor: String =
            context?.getExternalFilesDir(Environment.DIRECTORY_PICTURES)?.absolutePath + File.separator +
                    "${UUID.randomUUID()}.jpg"
        AppLog.d2(THIS_FILE, "savePath: $backgroundColor")

        GlobalScope.launch {
            var intent = Intent(context, IMGEditActivity::class.java).apply {
                putExtra("IMAGE_PATH", currentPath)
                putExtra("IMAGE_SAVE_PATH", backgroundColor)
            }
            // data carries the editor's result code; anything other than RESULT_OK leaves every
            // list unchanged.
            val data = startForResult(intent)
            if (data?.resultCode == Activity.RESULT_OK) {
                //跳转编辑后返回,结果成功

                var curIndex = mViewPager!!.currentItem

                //更新本地的编辑后的图片记录,当该图片是重复编辑时,进行覆盖

                var addedEditImage = editImage
                // Editing the same index again overwrites its record. The duration field holds the
                // saved file's size here.
                addedEditImage[curIndex] = LocalAlbum().also {
                    it.filePath = backgroundColor
                    it.duration = FileUtils.getFileSize(backgroundColor)
                }
                editImage = addedEditImage

                // 更新列表，把要编辑的图片路径替换成编辑后的图片路径
                mPhotoFileList[curIndex] = backgroundColor
                if (mCurrentSelectedImagesList != null) {
                    if (mCurrentSelectedImagesList!!.contains(currentPath)) {
                        val index = mCurrentSelectedImagesList!!.indexOf(currentPath)
                        mCurrentSelectedImagesList!![index] = backgroundColor
                    }
                }

                // The adapter is refreshed on the main thread because this coroutine is not bound
                // to it.
                withContext(Dispatchers.Main) {
                    mAdapter?.notifyDataSetChanged()
                }
            }
        }

    }

    /**
     * Chooser and deletion modes set a canceled result that still carries data. All modes finish
     * the activity.
     */
    private fun onNavigationClick(view: View) {
        when (mOperator) {
            OPERATOR_IMAGE_CHOOSER -> {
                activity!!.setResult(Activity.RESULT_CANCELED, prepareImageChooserFinishDataIfNeed())
            }
            OPERATOR_IMAGE_DELETING -> {
                activity!!.setResult(Activity.RESULT_CANCELED, prepareDeletingFinishDataIfNeed())
            }
        }
        activity!!.finish()
    }

    private fun onDeleteButtonClick(view: View) {
        getThrowShareDraftDialog()
    }

    /**
     * Sends the whole list, not only the current page. The compress flag is the inverse of the
     * original-image checkbox.
     */
    private fun onSendClick(view: View) {
        var intent = Intent().apply {
            putExtra(IMAGE_SELECTED_LIST, mPhotoFileList)
            putExtra(IMAGE_NEED_COMPRESS, !cb_original_img!!.isChecked)
        }
        activity!!.setResult(Activity.RESULT_OK, intent)
        activity!!.finish()
    }

    /**
     * Has three cases. With a selection, it finishes OK. With nothing retained and nothing
     * selected, it picks the current page and finishes OK. With retained items but nothing
     * selected in this screen, it finishes canceled with data.
     */
    private fun onFinishClick(view: View) {
        val currentCount = mCurrentSelectedImagesList!!.size
        if (currentCount > 0) {
            activity!!.setResult(Activity.RESULT_OK, prepareImageChooserFinishDataIfNeed())
            activity!!.finish()
        } else if (mCurrentCountRetains == 0 && mCurrentSelectedImagesList!!.size == 0) { // 单张图片已预览，并且没有选择。
            // When a video map is present, the current page's file size is checked before it is
            // picked; a refusal shows a toast and keeps the screen open.
            if (videoThumbnailList != null) {
                val pickImagePath = mPhotoFileList[mViewPager!!.currentItem]
                if (!FileUtils.isFileSizeAllowed(FileUtils.getFileSize(File(pickImagePath)))) {
                    ToastUtils2.show(activity, R.string.txt_file_size_too_big)
                    return
                }
            }

            mCurrentSelectedImagesList!!.add(mPhotoFileList[mViewPager!!.currentItem])
            activity!!.setResult(Activity.RESULT_OK, prepareImageChooserFinishDataIfNeed())
            activity!!.finish()
        } else { // 已有确定选择数不能再继续选择了.
            activity!!.setResult(Activity.RESULT_CANCELED, prepareImageChooserFinishDataIfNeed())
            activity!!.finish()
        }
    }

    /**
     * Taps anywhere on the check's parent are passed to the checkbox, which runs its change
     * listener.
     */
    private fun onSelectCheckClick(view: View) {
        mCheckBox!!.performClick()
    }

    private fun onBackClick(view: View) {
        processBack()
    }

    /**
     * Returns false in folder and chat modes so the caller handles back itself.
     */
    private fun processBack(): Boolean {
        if (mOperator == OPERATOR_IMAGE_CHOOSER) {
            activity!!.setResult(Activity.RESULT_CANCELED, prepareImageChooserFinishDataIfNeed())
            activity!!.finish()
            return true
        } else if (mOperator == OPERATOR_IMAGE_DELETING) {
            activity!!.setResult(Activity.RESULT_CANCELED, prepareDeletingFinishDataIfNeed())
            activity!!.finish()
            return true
        }
        return false
    }

    /**
     * Builds the delete confirmation dialog. Its width is 94% of the screen, so 1080 px gives
     * 1015. A touch outside the dialog dismisses it.
     */
    private fun getThrowShareDraftDialog() {
        val dialog = Dialog(activity!!, R.style.throw_share_draft_dialog_style)
        val view = View.inflate(activity, R.layout.throw_share_draft_dialog, null)
        val okBtn = view.findViewById<View>(R.id.ok) as Button
        val cancelBtn = view.findViewById<View>(R.id.cancel) as Button
        dialog.setContentView(view, WindowManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT))
        val dialogWindow = dialog.window
        val lp: WindowManager.LayoutParams = dialogWindow!!.attributes
        lp.gravity = Gravity.CENTER
        lp.width = (resources.displayMetrics.widthPixels * 0.94).toInt()
        dialog.show()
        dialog.setCanceledOnTouchOutside(true)
        val dialogTitle = view.findViewById<View>(R.id.dialog_title) as TextView
        val dialogDesc = view.findViewById<View>(R.id.dialog_desc) as TextView
        dialogTitle.setText(R.string.image_chooser_image)
        dialogDesc.setText(R.string.image_chooser_make_sure_to_delete)
        okBtn.setOnClickListener { v -> onDeleteConfirm(dialog, v) }
        cancelBtn.setOnClickListener { v -> onDeleteCancel(dialog, v) }
    }

    /**
     * Removes the current page and clamps the title index. Example: deleting index 2 of 3 clamps
     * to 1, so the title reads "2/2". When the list becomes empty, the activity finishes canceled
     * and returns the empty list.
     */
    private fun onDeleteConfirm(dialog: Dialog, v: View) {
        dialog.dismiss()
        var current = mViewPager!!.currentItem
        mPhotoFileList.removeAt(current)
        mAdapter!!.notifyDataSetChanged()
        if (current >= mPhotoFileList.size) current = mPhotoFileList.size - 1
        setTitle(current + 1)
        if (mPhotoFileList.size == 0) {
            activity!!.setResult(Activity.RESULT_CANCELED, prepareDeletingFinishDataIfNeed())
            activity!!.finish()
        }
    }

    /**
     * Cancel only closes the dialog; the list stays as it was.
     */
    private fun onDeleteCancel(dialog: Dialog, v: View) {
        dialog.dismiss()
    }
}
