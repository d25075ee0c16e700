/*
 * Lets the user pick photos and, when enabled, videos from the device's media store, then returns
 * the picks to the calling screen as an activity result. A tab host switches between an album list
 * fragment and a grid fragment for one album; each fragment loads its rows from MediaStore through
 * its own AsyncTaskLoader. The activity owns the selection state (chosen paths, per-path rotation
 * degrees, video entries and the running byte total), and the grid adapter reports picks back
 * through the SelectionCallback methods. A preview screen gets this state through intent extras
 * and hands the edited state back in onActivityResult. Companion flags read from the launching
 * intent steer both loaders.
 */
package com.daldaren.yuntongxun.sdk.ui.gallery

import android.annotation.SuppressLint
import android.content.ContentUris
import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.graphics.Bitmap
import android.os.Build
import android.os.Bundle
import android.os.SystemClock
import android.provider.MediaStore
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.CheckBox
import android.widget.GridView
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.AppCompatSpinner
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTabHost
import androidx.fragment.app.ListFragment
import androidx.loader.app.LoaderManager
import androidx.loader.content.AsyncTaskLoader
import androidx.loader.content.Loader

import com.alibaba.android.arouter.facade.annotation.Route
import com.daldaren.component.commonlib.MyApplication
import com.daldaren.component.commonlib.api.LocalAlbum
import com.daldaren.imagepicker.data.MediaFile
import com.daldaren.component.commonlib.app.BasicToolBarAppComapctActivity
import com.daldaren.component.commonlib.http.AsyncTaskMgr
import com.daldaren.component.commonlib.share.ShareManager
import app.util.AppLog
import app.util.FileUtils
import app.util.ToastUtils2
import app.util.VersionUtils
import com.daldaren.yuntongxun.sdk.R
import app.voip.ui.gallery.AlbumInfo
import app.voip.ui.gallery.AlbumListAdapter
import app.voip.ui.gallery.ImageGridAdapter
import com.daldaren.yuntongxun.sdk.ui.messages.PhotoViewActivity
import com.daldaren.yuntongxun.sdk.ui.messages.PreviewPhotosActivity
import com.daldaren.yuntongxun.sdk.ui.messages.PhotoViewAdapter
import com.daldaren.yuntongxun.sdk.ui.messages.PhotoViewFragment
import com.nostra13.universalimageloader.core.DisplayImageOptions
import com.nostra13.universalimageloader.core.ImageLoader
import com.nostra13.universalimageloader.core.assist.ImageScaleType
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener
import com.nostra13.universalimageloader.utils.StorageUtils
import com.theartofdev.edmodo.cropper.CropImage

import java.io.File
import java.io.FilenameFilter
import java.util.ArrayList
import java.util.Arrays
import java.util.Collections
import java.util.HashMap
import java.util.LinkedList

/**
 * Launch extras read in bindViews choose between multiple choice and single choice, a maximum
 * count, video albums, the burn-after-reading box, cropping and the caller kind; finishing returns
 * RESULT_OK with the chosen paths, or RESULT_CANCELED when backing out of the album list.
 */
@Route(path = "/voipSdk/imagechooseractivity")
class ImageChooserActivity : BasicToolBarAppComapctActivity(),
    View.OnClickListener, ImageGridAdapter.SelectionCallback {

    /**
     * Holds two tabs, the album list and the album grid, added in findViews; its current tag tells
     * doBack which screen is showing.
     */
    private var mTabHost: FragmentTabHost? = null
    private var mSpinner: AppCompatSpinner? = null
    private var mPreviewBtn: TextView? = null
    /**
     * Set by the album list before it switches to the grid and read by the grid fragment in
     * onActivityCreated; null means no album is open, and onResume then falls back to the list.
     */
    var currentAlbumName: String? = null
    /**
     * Bucket type of the open album: 1 marks the all-videos album built by the album loader, 0 a
     * normal image bucket.
     */
    var currentType: Int = 0
    private var mBottomLayout: View? = null
    lateinit var cb_original_img: CheckBox// 原图选择
    lateinit var cb_burn_after_reading: CheckBox// 阅后即焚选择
    private var mPhotosFolderListFragment: PhotoFolderListFragment? = null
    private var mPhotosGridFragment: PhotoGridFragment? = null
    private var mActionBarButtonTxt: String? = null
    /**
     * When true, single choice mode returns the tapped path (or crops it) instead of opening a
     * viewer.
     */
    private var mScan: Boolean = false
    private var buttonRight: Button? = null
    /**
     * True while a preview started from a grid tap is open; isSelectionLocked reports it and
     * onActivityResult clears it.
     */
    private var isPreview: Boolean = false
    // 原图时中已选图片的总大小
    var chooseSize: Long = 0
    /**
     * True hides the original-image box entirely; the result reports compression as the negation
     * of that box's checked state.
     */
    private var needCompress = true// 是否是原图
    /**
     * Chosen file paths in selection order; this order becomes the order of the returned list. It
     * is replaced wholesale when a preview opened from the preview button comes back.
     */
    private var mChoosedImagePathList = ArrayList<String>()
    /**
     * Chosen videos keyed by file path, filled only for entries whose mimeType is "video";
     * performAction reads durations from it.
     */
    private val mChoosedVideoThumbMap = HashMap<String, LocalAlbum>()
    /**
     * Rotation in degrees per chosen path. onImageSelected stores 0, opening a preview removes the
     * entries it sends, and the preview result puts them back.
     */
    private val mChoosedImageRotateDegreeMap = HashMap<String, Int>()
    private var mMaxChooseImagesLimit = DEFAULT_MAX_CHOOSE_IMAGES_LIMIT
    private var mMultipleChooseMode = true

    /**
     * Hooks up the preview button and the album sort spinner; it runs at the end of bindViews,
     * once mPreviewBtn and mSpinner have been found.
     */
    private fun bindListeners() {
        mPreviewBtn!!.setOnClickListener(this)
        // Spinner position 0 resorts the album list by latest modification and position 1 by name;
        // the call is skipped when the list fragment has not attached yet.
        mSpinner!!.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>,
                                        view: View, position: Int, id: Long) {
                when (position) {
                    0 -> if (mPhotosFolderListFragment != null) {
                        mPhotosFolderListFragment!!.resortBy(BUCKET_ORDER_BY_DATE)
                    }
                    1 -> if (mPhotosFolderListFragment != null) {
                        mPhotosFolderListFragment!!.resortBy(BUCKET_ORDER_BY_NAME)
                    }
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>) {}// NOP.

        }
    }

    /**
     * Fills in texts and the sort spinner, then copies launch options into fields and companion
     * flags before modeInit runs; the views it uses come from findViews, and buttonRight must
     * already be set by onCreateCenterToolBarView.
     */
    private fun bindViews() {
        mPreviewBtn!!.text = getString(R.string.image_chooser_preview)
        mSpinner!!.adapter = ArrayAdapter(this,
            R.layout.fragment_image_chooser_spinner_item,
            resources.getStringArray(R.array.image_chooser_sort_array))
        val intent = intent
        if (intent != null) {
            // A missing extra keeps the current value, so the default limit of 9 stays in force.
            mMaxChooseImagesLimit = intent.getIntExtra(
                BUNDLE_KEY_CHOOSE_MAX_COUNT,
                mMaxChooseImagesLimit)
            mActionBarButtonTxt = intent
                .getStringExtra(BUNDLE_KEY_IMAGE_ACTIONBAR_BUTTON_TXT)
            mMultipleChooseMode = intent.getBooleanExtra(
                BUNDLE_KEY_IMAGE_MULTIPLE_CHOOSE, true)
            mScan = intent.getBooleanExtra(
                BUNDLE_KEY_IMAGE_SCAN, false)
            needCompress = intent.getBooleanExtra(PhotoViewFragment.KEY_NEED_COMPRESS, true)
            // needVideo, burnAfterReading and chooseFrom are companion properties, so the album
            // loader and the grid adapter setup read the values the last launched picker wrote.
            needVideo = intent.getBooleanExtra("bundle_key_show_video", false)
            burnAfterReading = intent.getBooleanExtra("bundle_key_show_burn_after_reading", false)
            chooseFrom = intent.getIntExtra("bundle_key_choose_from", 0)

            // A caller kind of 1 that keeps the default limit turns on video albums even without
            // the show-video extra, e.g. chooseFrom=1 and no max-count extra gives a limit of 9
            // and needVideo=true.
            if (1 == chooseFrom && mMaxChooseImagesLimit == DEFAULT_MAX_CHOOSE_IMAGES_LIMIT) {
                needVideo = true
            }

        }
        // Null or empty button text falls back to the standard finish label, which
        // updateFinishBtnText later extends with counts.
        if (TextUtils.isEmpty(mActionBarButtonTxt)) {
            mActionBarButtonTxt = getString(R.string.image_chooser_finish)
        }
        // 是否是原图
        if (needCompress) {
            cb_original_img.visibility = View.GONE
        }
        if (needVideo) {
            toolBar.setTitle(R.string.image_chooser_image_and_video)
        }
        // Update actionbar text.
        buttonRight!!.text = mActionBarButtonTxt

        bindListeners()

        modeInit()
    }

    /**
     * @return Need UP or not.
     */
    private fun doBack(): Boolean {
        // Returns true in both known tabs, so onBackPressed lets the system handle back only when
        // the tab tag is neither known tag, such as null.
        val currentTabTag = mTabHost!!.currentTabTag
        if (TAB_TAG_PHOTO_FOLDER_LIST == currentTabTag) {
            // Leaving from the album list ends the picker with no result data, whatever was
            // selected.
            setResult(RESULT_CANCELED)
            finish()
            return true
        } else if (TAB_TAG_PHOTO_GRID == currentTabTag) {
            // From the grid, back returns to the album list and restores the spinner; the original
            // box is shown again unless compression was requested, undoing the grid's hiding it
            // for the video album.
            tabToPhotosFolderList()
            showResortSpinner(true)
            if (needCompress) {
                cb_original_img.visibility = View.GONE
            } else {
                cb_original_img.visibility = View.VISIBLE
            }
            return true
        }
        return false
    }

    /**
     * Must run before bindViews: it sets up the tab host and looks up every view that bindViews
     * and later callbacks dereference.
     */
    private fun findViews() {
        // The toolbar's up arrow uses the same back rules as the hardware back key, but ignores
        // the return value.
        toolBar.setNavigationOnClickListener {
            doBack()
        }
        mTabHost = findViewById<View>(android.R.id.tabhost) as FragmentTabHost
        // realtabcontent is the container the tab host swaps the two fragments into; addTab then
        // creates each fragment from its class when its tab is first shown.
        mTabHost!!.setup(this, supportFragmentManager, R.id.realtabcontent)
        mTabHost!!.addTab(
            mTabHost!!
                .newTabSpec(TAB_TAG_PHOTO_FOLDER_LIST)
                .setIndicator(TAB_TAG_PHOTO_FOLDER_LIST),
            PhotoFolderListFragment::class.java, null)
        mTabHost!!.addTab(
            mTabHost!!
                .newTabSpec(TAB_TAG_PHOTO_GRID)
                .setIndicator(TAB_TAG_PHOTO_GRID),
            PhotoGridFragment::class.java, null)

        mPreviewBtn = findViewById<View>(R.id.image_chooser_preview_button) as TextView
        mSpinner = findViewById<View>(R.id.image_chooser_spinner) as AppCompatSpinner
        mBottomLayout = findViewById(R.id.image_chooser_bottom_layout)
        cb_original_img = findViewById<View>(R.id.cb_original_img) as CheckBox
        cb_burn_after_reading = findViewById<View>(R.id.cb_burn_after_reading) as CheckBox
        // Checking or unchecking the original box only refreshes its label, which shows the
        // selected size while it is checked.
        cb_original_img.setOnCheckedChangeListener { _, _ ->
            updateChooseFileSize()
        }
    }

    /**
     * In single choice mode the finish button and the bottom bar are hidden and no cache cleanup
     * runs, since a single tap ends the screen.
     */
    private fun modeInit() {
        if (!mMultipleChooseMode) {
            buttonRight!!.visibility = View.GONE
            mBottomLayout!!.visibility = View.GONE
            // If not in multiple choose mode, do nothing more.
            return
        }
        // 清除旧的缓存文件
        AsyncTaskMgr.just(1).observeOnIo()
            .subscribe(object : AsyncTaskMgr.ConsumerCallback<Int>() {
                override fun onReceived(param: Int?) {
                    val startTime = SystemClock.uptimeMillis()
                    val cacheDir = StorageUtils.getCacheDirectory(this@ImageChooserActivity)
                    // The ".tmp" folder under the image loader's cache directory holds rotated
                    // copies; it is created if missing so list() below has a directory to read.
                    val rotatedCacheFolder = File(cacheDir.absolutePath + File.separator + ".tmp")
                    if (!rotatedCacheFolder.exists()) {
                        rotatedCacheFolder.mkdirs()
                    }
                    // Accepts only names ending in ".90", ".180" or ".270" whose file was last
                    // modified more than 1,800,000 ms (30 minutes) ago, so copies made for a send
                    // in progress are left alone.
                    val timeStampSuffixFilter = FilenameFilter { dir, filename ->
                        if (TextUtils.isEmpty(filename)) {
                            false
                        } else (filename.endsWith(".90")
                            || filename.endsWith(".180")
                            || filename.endsWith(".270"))
                                && File(
                            dir,
                            filename
                        ).lastModified() < System
                            .currentTimeMillis() - 1800000L
                    }
                    // File.list returns null when the path is not a readable directory, which the
                    // null check below handles.
                    val dirtyRotations: Array<String>? = rotatedCacheFolder
                        .list(timeStampSuffixFilter)
                    if (dirtyRotations != null) {
                        for (dirtyRotation in dirtyRotations) {
                            AppLog.d2(THIS_FILE, "Dirty rotation: $dirtyRotation")
                            File(rotatedCacheFolder, dirtyRotation).delete()
                        }
                    }
                    AppLog.d2(THIS_FILE, (Thread
                        .currentThread().name + " cleanUpRunnable cost: "
                            + (SystemClock.uptimeMillis() - startTime) + " ms."))
                }
            })
    }

    /**
     * Example: 2 chosen with a limit of 9 gives the preview label plus "(2)" and the finish button
     * text plus "(2/9)"; with none chosen both revert to their plain labels. Nothing changes until
     * both buttons exist.
     */
    private fun updateFinishBtnText() {
        val size = mChoosedImagePathList.size
        buttonRight?.run {
            if (mPreviewBtn != null) {
                if (size > 0) {
                    mPreviewBtn!!.text = getString(R.string.image_chooser_preview) + "(" + size + ")"
                    this.text = mActionBarButtonTxt + "(" + size + "/"+ mMaxChooseImagesLimit +")"
                } else {
                    mPreviewBtn!!.text = getString(R.string.image_chooser_preview)
                    this.text = mActionBarButtonTxt
                }
            }
        }
    }

    /**
     * Returns true once the chosen count has reached the limit, e.g. 9 chosen with a limit of 9
     * gives true and 8 gives false; the grid adapter uses this when deciding on a new pick.
     */
    override fun canSelectMore(): Boolean {
        return mChoosedImagePathList.size >= mMaxChooseImagesLimit
    }

    /**
     * 更新选中的视频大小
     */
    override fun onSelectedSizeChanged(size: Long) {
        chooseSize += size
        updateChooseFileSize()
    }

    override fun isSelectionLocked(): Boolean {
        return isPreview
    }

    /**
     * Used by the grid loader on its background thread to mark rows that are already chosen when
     * an album is loaded.
     */
    fun isSelectedChoosesContains(path: String): Boolean {
        return mChoosedImagePathList.contains(path)
    }

    /**
     * The toast names the limit, e.g. "9" with the default.
     */
    override fun onSelectRejected() {
        val txt = getString(R.string.image_chooser_reach_to_limit_count, mMaxChooseImagesLimit)
        Toast.makeText(this, txt, Toast.LENGTH_SHORT).show()
    }

    override fun getCenterToolBarLayoutId(): Int {
        return R.layout.toolbar_right_layout
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_image_chooser_tabhost
    }

    override fun getTitleStringId(): Int {
        return R.string.image_chooser_image
    }

    /**
     * Ignores unknown tags and does nothing while the tab host has no current tag or already shows
     * the requested one.
     */
    fun setTabTag(tag: String) {
        if (TAB_TAGS_LIST.contains(tag)) {
            val tabTag = mTabHost!!.currentTabTag
            if (tabTag != null && tag != tabTag) {
                mTabHost!!.setCurrentTabByTag(tag)
            }
        }
    }

    /**
     * Finishes with RESULT_OK when something is chosen; with an empty selection it does nothing
     * and the screen stays open. Paths with a nonzero rotation are swapped for the rotated copy
     * that PhotoViewAdapter produces, at the same index.
     */
    fun performAction() {
        // Works on a copy so swapping in rotated paths does not alter the chosen list.
        val list = ArrayList(mChoosedImagePathList)
        val size = list.size
        // 重新组织图片列表，包括图片的旋转信息
        if (size > 0) {
            val rotations = IntArray(size)
            for (i in 0 until size) {
                list[i].let {
                    // Every chosen path needs an entry here, which onImageSelected and the preview
                    // result provide; an absent entry throws.
                    val degree: Int = mChoosedImageRotateDegreeMap[it]!!
                    rotations[i] = degree
                    /* Rotate the photo if rotation specified. */
                    if (rotations[i] != 0) {
                        list[i] = PhotoViewAdapter.getRotatedPhotoPath(this, it, degree)
                    }
                }
            }
            val intent = Intent()
            val bundle = Bundle()
            //是否原图
            intent.putExtra(PhotoViewFragment.KEY_NEED_COMPRESS, !cb_original_img.isChecked)
            // Rotated paths are returned, so a picture turned 90 degrees arrives as its rotated
            // copy rather than the source file.
            intent.putExtra(PhotoViewFragment.KEY_IMAGE_PATH_LIST, list)
            // 阅后即焚
            intent.putExtra("bundle_key_show_burn_after_reading", cb_burn_after_reading.isChecked)
            if (mChoosedVideoThumbMap.size > 0) {
                intent.putExtra("key_video_thumbnail", mChoosedVideoThumbMap)
            }
            // The chat input, the image-text dialog and the collect editor read the picks as
            // MediaFile items, a video with its duration.
            intent.putParcelableArrayListExtra("selected_image_list", ArrayList(list.map { p ->
                MediaFile().apply { path = p; duration = mChoosedVideoThumbMap[p]?.duration ?: 0L }
            }))
            intent.putExtras(bundle)
            setResult(RESULT_OK, intent)
            finish()
        }
    }

    /**
     * Undoes onImageSelected: subtracts the size, drops the path and its rotation, and drops the
     * video entry for videos, then refreshes both button labels.
     */
    override fun onImageDeselected(localAlbum: LocalAlbum) {
        // 减少选中视频大小
        chooseSize -= localAlbum.size
        AppLog.d2(THIS_FILE, "onImageUnselected size:" + localAlbum.size)
        updateChooseFileSize()
        // 移除选中列表缓存
        mChoosedImagePathList.remove(localAlbum.filePath)
        mChoosedImageRotateDegreeMap.remove(localAlbum.filePath)
        if ("video" == localAlbum.mimeType) {//如果是选中视频，移除视频信息
            mChoosedVideoThumbMap.remove(localAlbum.filePath)
        }
        updateFinishBtnText()
    }

    fun setCurrentTitle(title: String) {
        supportActionBar!!.title = title
    }

    /**
     * Handles three result kinds: the preview screen (edited selection and rotations), the avatar
     * crop request code and the cropper library's request code; super is always called last.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == REQUEST_CODE_PREVIEW_ALBUM && data != null) {
            isPreview = false
            // True when the preview was opened from the preview button (the whole selection),
            // false when opened by tapping a grid item.
            val originalSend = data
                .getBooleanExtra(
                    PhotoViewFragment.KEY_PREVIEW_CHOSEN, false)
            // 编辑图片缓存
            val originalImagesTmp = data
                .getStringArrayListExtra(
                    PhotoViewFragment.IMAGE_SELECTED_LIST)
            val rotatedDegrees = data
                .getIntArrayExtra(
                    PhotoViewFragment.KEY_ROTATE_DEGREES)
            // The preview always returns this extra; its entries are merged into the chosen-video
            // map.
            val videoThumbPaths =
                data.getSerializableExtra("key_video_thumbnail") as HashMap<String, LocalAlbum>
            mChoosedVideoThumbMap.putAll(videoThumbPaths)
            // From the preview button the returned list is the full selection, so it replaces the
            // chosen list, and a null list clears it.
            if (originalSend) { // 原图发送，直接发送选中的图
                if (originalImagesTmp == null) {
                    mChoosedImagePathList.clear()
                } else {
                    mChoosedImagePathList = originalImagesTmp
                }
            } else {// 原图预览取消，更新状态
                // From a grid tap the album's chosen items were taken out of the chosen list
                // before the preview opened, so the returned ones are appended back, skipping
                // duplicates.
                if (originalImagesTmp != null) {
                    for (path in originalImagesTmp) {
                        if (!mChoosedImagePathList.contains(path)) {
                            mChoosedImagePathList.add(path)
                        }
                    }
                }
            }

            val originalSize = originalImagesTmp?.size ?: 0
            if (originalSize > 0) {
                // Rotations are stored only when the returned array lines up one-to-one with the
                // returned paths, e.g. 3 paths and 3 degrees; otherwise none are stored.
                if (rotatedDegrees!!.size == originalSize) {
                    for (i in 0 until originalSize) {
                        val path: String = originalImagesTmp!![i]
                        // 保存编辑的图片
                        mChoosedImageRotateDegreeMap[path] = rotatedDegrees[i]
                    }
                }
            }
            // OK from the preview means send now: the same rotated-copy swap as performAction runs
            // and the preview's own intent, extended with the list, video map and burn flag,
            // becomes this screen's result.
            if (resultCode == RESULT_OK) {
                val list = ArrayList(mChoosedImagePathList)
                val size = list.size
                if (size > 0) {
                    val rotations = IntArray(size)
                    for (i in 0 until size) {
                        list[i].let {
                            val degree = mChoosedImageRotateDegreeMap[it]!!
                            rotations[i] = degree
                            /* Rotate the photo if rotation specified. */
                            if (rotations[i] != 0) {
                                list[i] = PhotoViewAdapter.getRotatedPhotoPath(this, it, degree)
                            }
                        }
                    }
                    // 阅后即焚
                    data.putExtra("bundle_key_show_burn_after_reading", cb_burn_after_reading.isChecked)
                    data.putExtra(PhotoViewFragment.KEY_IMAGE_PATH_LIST, list)
                    data.putExtra("key_video_thumbnail", mChoosedVideoThumbMap)
                    setResult(RESULT_OK, data)
                    finish()
                }
            } else if (resultCode == RESULT_CANCELED) {// preview
                if (mPhotosGridFragment != null) {
                    val mEdits =
                        data.getSerializableExtra("key_edit_image_info") as? HashMap<Int, LocalAlbum>
                    // The adapter is refreshed when there are edits or when anything is still
                    // chosen; the button labels are refreshed either way.
                    if (mEdits != null && mEdits.size > 0 || mChoosedImagePathList.size > 0) {

                        mPhotosGridFragment?.updateAdapterSelectedList(mChoosedImagePathList, mEdits)
                    }
                    updateFinishBtnText()
                } else {
                    AppLog.e2(THIS_FILE, "mPhotosGridFragment equals null,the activity maybe not exist")
                }
            }
        } else if (requestCode ==
            ImageChooserActivity.REQUEST_CODE_CROP_AVATAR &&
            resultCode == RESULT_OK &&
            data != null
        ) {
            // The crop screen's data is passed through unchanged as this picker's result.
            setResult(RESULT_OK, data)
            finish()
        }
        // Unlike the branches above this is a separate check; a completed crop returns the cropped
        // file's path under image_cropped_path.
        if (resultCode == RESULT_OK && requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            val result = CropImage.getActivityResult(data)
            if (result != null) {
                val resultUri = result.uri
                setResult(RESULT_OK, Intent().putExtra("image_cropped_path", resultUri.path))
                finish()
            }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Captures each fragment as the tab host attaches it; the grid gets its checkable mode and
     * caller kind here, before its onActivityCreated builds the adapter from them.
     */
    override fun onAttachFragment(fragment: Fragment) {
        super.onAttachFragment(fragment)
        if (fragment is PhotoFolderListFragment) {
            mPhotosFolderListFragment = fragment
        } else if (fragment is PhotoGridFragment) {
            mPhotosGridFragment = fragment
            mPhotosGridFragment?.setCheckable(mMultipleChooseMode)
            mPhotosGridFragment?.setChooseFrom(chooseFrom)
        }
    }

    /**
     * doBack handles both known tabs; only otherwise does the system back run, and any exception
     * it throws is logged instead of crashing.
     */
    override fun onBackPressed() {
        if (doBack()) {
            return
        }
        try {
            super.onBackPressed()
        } catch (e: Exception) {
            AppLog.errorWithTrace(THIS_FILE, "onBackPressed", e)
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            // With nothing chosen the preview button does nothing; otherwise the whole selection
            // opens in the viewer starting at index 0.
            R.id.image_chooser_preview_button -> {
                val previewSize = mChoosedImagePathList.size
                if (previewSize > 0) {
                    val intent = Intent(this, PhotoViewActivity::class.java)
                    intent.putExtra(PhotoViewFragment.KEY_PREVIEW_CHOSEN, true)
                    ShareManager.setImageList(intent, context, mChoosedImagePathList)
                    intent.putExtra(PhotoViewFragment.IMAGE_SELECTED_LIST, mChoosedImagePathList)
                    intent.putExtra(PhotoViewFragment.KEY_MAX_CHOOSE_COUNT,
                        mMaxChooseImagesLimit)
                    intent.putExtra(PhotoViewFragment.KEY_CURRENT_POSITION, 0)
                    intent.putExtra(PhotoViewFragment.KEY_CHOSEN_COUNT,
                        mChoosedImagePathList.size)
                    intent.putExtra(BUNDLE_KEY_IMAGE_ACTIONBAR_BUTTON_TXT,
                        mActionBarButtonTxt)
                    if (mChoosedVideoThumbMap.size > 0) {
                        intent.putExtra("key_video_thumbnail", mChoosedVideoThumbMap)
                    }
                    // 应用编辑信息填充
                    val rotations = IntArray(previewSize)
                    for (i in 0 until previewSize) {
                        mChoosedImagePathList[i].let {
                            rotations[i] = 0
                            val degree = mChoosedImageRotateDegreeMap[it]
                            if (degree != null) {
                                rotations[i] = degree
                            }
                            mChoosedImageRotateDegreeMap.remove(it)
                        }
                    }
                    intent.putExtra(
                        PhotoViewFragment.KEY_ROTATE_DEGREES, rotations)
                    startActivityForResult(intent, REQUEST_CODE_PREVIEW_ALBUM)
                }
            }
            // The toolbar's right button finishes the pick through performAction.
            R.id.btn_right -> {
                performAction()
            }
        }
    }

    /**
     * View lookup has to come first because bindViews and the listeners it installs dereference
     * those views.
     */
    override fun onCreate(saveInstanceState: Bundle?) {
        super.onCreate(saveInstanceState)

        findViews()

        bindViews()
    }

    /**
     * buttonRight only exists after the base class creates the right-side toolbar view; bindViews
     * and updateFinishBtnText rely on it being set.
     */
    override fun onCreateCenterToolBarView(v: View) {
        super.onCreateCenterToolBarView(v)
        buttonRight = v.findViewById<View>(R.id.btn_right) as Button
        buttonRight!!.setOnClickListener(this)
    }

    /**
     * If the grid tab is showing with no album open, the screen returns to the album list so the
     * grid never loads without a bucket name.
     */
    override fun onResume() {
        super.onResume()
        if (currentAlbumName == null
            && TAB_TAG_PHOTO_GRID == mTabHost!!.currentTabTag
        ) {
            tabToPhotosFolderList()
            showResortSpinner(true)
        }
    }

    /**
     * The sort spinner belongs to the album list; the burn-after-reading box, when enabled, shows
     * only while the spinner is hidden, that is in the grid.
     */
    fun showResortSpinner(show: Boolean) {
        mSpinner!!.visibility = if (show) View.VISIBLE else View.INVISIBLE
        if (burnAfterReading) {
            cb_burn_after_reading.visibility = if (show) View.GONE else View.VISIBLE
        }
    }

    /**
     * Clearing currentAlbumName here is what onResume checks to know no album is open.
     */
    fun tabToPhotosFolderList() {
        setTabTag(TAB_TAG_PHOTO_FOLDER_LIST)
        currentAlbumName = null
        setCurrentTitle(getString(R.string.image_chooser_image))
    }

    /**
     * A path already chosen is not added twice or counted again in the size, but the button labels
     * are still refreshed.
     */
    override fun onImageSelected(localAlbum: LocalAlbum) {
        // add path
        if (!mChoosedImagePathList.contains(localAlbum.filePath)) {
            mChoosedImagePathList.add(localAlbum.filePath)
            // 保存原始图片选择状态
            mChoosedImageRotateDegreeMap[localAlbum.filePath] = 0
            if ("video" == localAlbum.mimeType) {
                mChoosedVideoThumbMap[localAlbum.filePath] = localAlbum
            }
            // 添加选中视频大小
            chooseSize += localAlbum.size
            AppLog.d2(THIS_FILE, "onImageSelected size:" + localAlbum.size)
            updateChooseFileSize()
        }
        updateFinishBtnText()
    }

    /**
     * 更新原图
     */
    fun updateChooseFileSize() {
        if (cb_original_img.isChecked) {
            if (chooseSize == 0L) {
                cb_original_img.setText(R.string.txt_original_img)
            } else {
                cb_original_img.text = getString(R.string.txt_original_img_size, FileUtils.formatFileSize(chooseSize))
            }
        } else {
            cb_original_img.setText(R.string.txt_original_img)
        }
    }

    // Open image preview page when click on the photo item in image grid.
    override fun onImageClicked(position: Int, imagesList: ArrayList<LocalAlbum>,
                              view: View) {
        // Single choice mode never keeps a selection: it either returns the tapped item, crops it,
        // or only shows it.
        if (!mMultipleChooseMode) {//单选模式
            val localAlbum = imagesList[position]
            if (mScan) {/* In single choose mode. */
                val path = localAlbum.filePath
                // A picker opened for an avatar crops the picked image; the crop result is returned
                // as image_cropped_path in onActivityResult.
                if (this.intent.getBooleanExtra(BUNDLE_KEY_ENABLE_CROP, false)) {
                    // Square 1:1 crop; the result returns through onActivityResult under the
                    // cropper library's request code.
                    CropImage.activity(android.net.Uri.fromFile(File(path))).setAspectRatio(1, 1).start(this)
                    return
                }
                val intent = Intent()
                // The path goes back under the key "path" (CHOOSE_IMAGEPATH_RESULT) and the picker
                // closes.
                intent.putExtra(CHOOSE_IMAGEPATH_RESULT, path)
                setResult(RESULT_OK, intent)
                finish()
            } else {
                PreviewPhotosActivity.startPreviewPhotos(this,
                    view, arrayListOf(localAlbum.filePath), 0)
            }
            return
        }
        val previewList = ArrayList<String>() // 图片预览列表
        val unSelectList = ArrayList<String>() // 策略取消的图片预览列表
        val videoListMap = HashMap<String, LocalAlbum>()
        // 预览位置
        val currentChoose = imagesList[position]
        // 视频单选，不能同时选择
        if (chooseFrom == 1
            && "video" == currentChoose.mimeType
        ) {
            if (mChoosedImagePathList.size > 0) {
                ToastUtils2.show(this, R.string.txt_cannot_select_video_and_picture_at_the_same_time)
                return
            }
            previewList.add(currentChoose.filePath)
            videoListMap[currentChoose.filePath] = currentChoose
        } else {
            // Otherwise the whole album becomes the preview list, in adapter order, so the tapped
            // position indexes into it directly.
            for (image in imagesList) {
                if ("video" == image.mimeType) {
                    // 仅图片和视频单选时，不允许添加选择的视频
                    if (chooseFrom == 1) {
                        // For caller kind 1 the list stops at the first video, so previewList
                        // holds only the items before it.
                        break  // 直接跳出
                    }
                    previewList.add(image.filePath)
                    videoListMap[image.filePath] = image
                } else {
                    previewList.add(image.filePath)
                }
                // Items of this album that are already chosen leave the chosen list and size total
                // and go to the preview as its chosen set; on return, onActivityResult appends the
                // ones still chosen.
                if (image.selected) {
                    unSelectList.add(image.filePath)
                    chooseSize -= image.size
                    // 移除图片和视频列表
                    mChoosedImagePathList.remove(image.filePath)
                    mChoosedVideoThumbMap.remove(image.filePath)
                }
            }
        }
        val intent = Intent(this, PhotoViewActivity::class.java)
        intent.putExtra(PhotoViewFragment.KEY_PREVIEW_CHOSEN, false) // 是否显示勾选
        if (videoListMap.size > 0) {
            intent.putExtra("key_video_thumbnail", videoListMap)
        }
        ShareManager.setImageList(intent, context, previewList)
        intent.putExtra(PhotoViewFragment.IMAGE_SELECTED_LIST,
            unSelectList)// 策略的图片预览列表
        intent.putExtra(PhotoViewFragment.KEY_MAX_CHOOSE_COUNT,
            mMaxChooseImagesLimit)// 最多选择的图片数量
        // A lone video preview has one item, so the start position is 0 rather than the tapped
        // grid position.
        if (chooseFrom == 1
            && videoListMap.size > 0) { // 只显示视频时，当前位置为0
            intent.putExtra(PhotoViewFragment.KEY_CURRENT_POSITION, 0)
        } else {
            intent.putExtra(PhotoViewFragment.KEY_CURRENT_POSITION, position) // 预览位置
        }
        // Equals the chosen count before this click, e.g. 3 chosen, 2 of them in this album: 2
        // moved plus 1 left gives 3.
        intent.putExtra(PhotoViewFragment.KEY_CHOSEN_COUNT,
            unSelectList.size + mChoosedImagePathList.size) // 已经选择的图片数量
        intent.putExtra(BUNDLE_KEY_IMAGE_ACTIONBAR_BUTTON_TXT,
            mActionBarButtonTxt)
        intent.putExtra("bundle_key_choose_from", chooseFrom)
        // 应用编辑信息填充
        val size  = previewList.size
        val rotations = IntArray(size)
        for (i in 0 until size) {
            previewList[i].let {
                rotations[i] = 0
                val degree = mChoosedImageRotateDegreeMap[it]
                if (degree != null) {
                    rotations[i] = degree
                }
                mChoosedImageRotateDegreeMap.remove(it)
            }
        }
        intent.putExtra(PhotoViewFragment.KEY_ROTATE_DEGREES, rotations)
        // Locks the grid's selection until onActivityResult clears the flag.
        isPreview = true
        startActivityForResult(intent, REQUEST_CODE_PREVIEW_ALBUM)
    }

    companion object {

        private val THIS_FILE = "ImageChooserActivity"

        /**
         * Request code of the preview screen, matched in onActivityResult.
         */
        private val REQUEST_CODE_PREVIEW_ALBUM = 1

        /**
         * Request code for an avatar crop; a matching OK result is passed straight back to the
         * caller.
         */
        const val REQUEST_CODE_CROP_AVATAR = 5

        @JvmField
        val BUNDLE_KEY_CHOOSE_MAX_COUNT = "bundle_key_choose_max_count"

        @JvmField
        val BUNDLE_KEY_IMAGE_ACTIONBAR_BUTTON_TXT = "actionbar_button_text"

        @JvmField
        val BUNDLE_KEY_IMAGE_MULTIPLE_CHOOSE = "multiple_choose"

        /**
         * * if true is sent as scanning mode.
         */
        @JvmField
        val BUNDLE_KEY_IMAGE_SCAN = "scan"

        @JvmField
        val CHOOSE_IMAGEPATH_RESULT = "path"

        @JvmField
        val BUNDLE_KEY_ENABLE_CROP = "enable_crop"

        /**
         * Used when the launch intent gives no max count; matching it with caller kind 1 also
         * turns on video albums.
         */
        @JvmField
        val DEFAULT_MAX_CHOOSE_IMAGES_LIMIT = 9

        private val TAB_TAG_PHOTO_FOLDER_LIST = "tab_tag_photo_folder_list"
        private val TAB_TAG_PHOTO_GRID = "tab_tag_photo_grid"
        /**
         * setTabTag accepts only these two tags.
         */
        private val TAB_TAGS_LIST = Arrays.asList(
            TAB_TAG_PHOTO_FOLDER_LIST, TAB_TAG_PHOTO_GRID)

        private val sImagesUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI

        /**
         * Pre-Q album query: display name, count of rows per bucket, one image id for the cover
         * and the bucket id; index 0 and 1 are read by name through this array.
         */
        private val PROJECTION_BUCKET = arrayOf(
            MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME,
            "COUNT(" + MediaStore.Images.ImageColumns.BUCKET_ID + ')', MediaStore.Images.ImageColumns._ID,
            MediaStore.Images.ImageColumns.BUCKET_ID)

        /**
         * Q and above cannot group in the provider, so the loader reads one row per image and
         * groups in memory.
         */
        private val PROJECTION_BUCKET_29 = arrayOf(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME, MediaStore.Images.ImageColumns._ID,
            MediaStore.Images.ImageColumns.BUCKET_ID)

        /**
         * Placed in the selection argument: it closes and reopens the parentheses the provider
         * puts around the selection so the query groups by the first projected column, the bucket
         * name, giving one row per album.
         */
        private val BUCKET_GROUP_BY = "1) GROUP BY (1"

        /**
         * Sorts albums by their newest modification time; only the pre-Q query passes this as its
         * sort order.
         */
        private val BUCKET_ORDER_BY_DATE = "MAX(date_modified) DESC"
        private val BUCKET_ORDER_BY_NAME = "bucket_display_name ASC"

        /** image */
        private val PROJECTION = arrayOf(MediaStore.Images.ImageColumns._ID, MediaStore.Images.ImageColumns.DATE_TAKEN, MediaStore.Images.ImageColumns.DATE_MODIFIED, MediaStore.Images.ImageColumns.DATA, MediaStore.Images.ImageColumns.BUCKET_ID, MediaStore.Images.ImageColumns.SIZE)

        /**
         * Selects one album by its display name; the name is bound as an argument, not
         * concatenated.
         */
        private val sWhereClause = MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME + " = ?"

        /**
         * Newest first; rows with the same modification time are ordered by id, highest first.
         */
        private val sOrderBy = MediaStore.Images.ImageColumns.DATE_MODIFIED + " DESC, " + MediaStore.Images.ImageColumns._ID + " DESC"

        /** video */
        private val sVideoUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI
        val VIDEO_PROJECTION_BUCKET = arrayOf(MediaStore.Video.Media._ID, MediaStore.Video.Media.BUCKET_DISPLAY_NAME, "COUNT(" + MediaStore.Video.Media.BUCKET_ID + ')')
        private val sVideoOrderBy = MediaStore.Video.Media.DATE_MODIFIED + " DESC, " + MediaStore.Images.ImageColumns._ID + " DESC"
        var VIDEO_PROJECTION_LIST = arrayOf(MediaStore.Video.Media._ID, MediaStore.Video.Media.DATA)
        /**
         * The first five columns match PROJECTION in order so getLocalAlbumFromCursor reads video
         * rows the same way; DURATION, SIZE and DISPLAY_NAME follow.
         */
        var VIDEO_PROJECTION = arrayOf(MediaStore.Images.ImageColumns._ID, MediaStore.Images.ImageColumns.DATE_TAKEN, MediaStore.Images.ImageColumns.DATE_MODIFIED, MediaStore.Images.ImageColumns.DATA, MediaStore.Images.ImageColumns.BUCKET_ID, MediaStore.Video.VideoColumns.DURATION,
            MediaStore.Images.ImageColumns.SIZE, MediaStore.Video.Media.DISPLAY_NAME)

        /** thumb */
        private val THUMBNAILS_URI = MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI

        private val PREJECTION_THUMBNAILS = arrayOf(
            MediaStore.Images.Thumbnails.DATA)
        private val sThumbnialWhereClause = MediaStore.Images.Thumbnails.IMAGE_ID + " = ?"
        /**
         * Every grid and album thumbnail shares these options: one placeholder for loading, empty
         * URI and failure, memory and disk caching, EXIF orientation applied and exact scaling.
         */
        private val sOptions = DisplayImageOptions.Builder()
            .showImageOnLoading(
                R.drawable.ic_photo_choose_loading)
            .showImageForEmptyUri(
                R.drawable.ic_photo_choose_loading)
            .showImageOnFail(
                R.drawable.ic_photo_choose_loading).cacheInMemory(true)
            .cacheOnDisk(true).considerExifParams(true)
            .imageScaleType(ImageScaleType.EXACTLY).build()
        /**
         * One listener instance shared by all thumbnail loads, so the fade-in runs once per URI.
         */
        private val sFirstDisplayListener = AnimateFirstDisplayListener()
        // 是否包含视频
        private var needVideo = false
        private var burnAfterReading = false
        /**
         * Set from the launch intent and handed to the grid fragment and its adapter when it
         * attaches.
         */
        var chooseFrom: Int = 0

        /**
         * Copies columns 0 to 4 into LocalAlbum fields by position: _ID into fileSize, DATE_TAKEN
         * into albumName, DATE_MODIFIED into localPath, DATA into filePath and BUCKET_ID into
         * secretKey. The grid loader later uses fileSize as the media id when it builds content
         * URIs.
         */
        private fun getLocalAlbumFromCursor(cursor: Cursor?): LocalAlbum? {
            return if (cursor != null) {
                val localAlbum = LocalAlbum()
                localAlbum.fileSize = (cursor.getLong(0))
                localAlbum.albumName = (cursor.getString(1))
                localAlbum.localPath = (cursor.getString(2))
                localAlbum.filePath = (cursor.getString(3))
                localAlbum.secretKey = (cursor.getString(4))
                localAlbum
            } else {
                null
            }
        }

        fun asyncLoadImageUseRecycleLoader(filePath: String, imageview: ImageView) {
            val imgUri = StringBuilder()
            imgUri.append("file://").append(filePath)
            ImageLoader.getInstance()
                .displayImage(imgUri.toString(), imageview, sOptions, sFirstDisplayListener)
        }
    }

    /**
     * Shows the albums and, when videos are enabled, an all-videos entry first; tapping one
     * records it in the activity and switches to the grid tab. Loader id 0 supplies the rows.
     */
    class PhotoFolderListFragment : ListFragment(), LoaderManager.LoaderCallbacks<ArrayList<AlbumInfo>> {
        private var mImageFolderList: ArrayList<AlbumInfo>? = null
        private var mAdapter: AlbumListAdapter? = null
        private var mIsFirstCreated = false
        private var mSortBy = BUCKET_ORDER_BY_DATE

        /**
         * Shows the list with animation only when the fragment is resumed, then hands the new
         * albums to the adapter and keeps them for position lookups on click.
         */
        override fun onLoadFinished(loader: Loader<ArrayList<AlbumInfo>>, data: ArrayList<AlbumInfo>) {
            if (DEBUG) {
                AppLog.d2(THIS_FILE + "#" + TAG, "onLoadFinished()")
            }
            if (isResumed) {
                setListShown(true)
            } else {
                setListShownNoAnimation(true)
            }

            mImageFolderList = data
            mAdapter!!.setAlbums(data)
        }

        /**
         * initLoader would reuse the existing loader and its old sort order, so the loader is
         * destroyed first; the list is hidden until onLoadFinished shows it.
         */
        fun resortBy(sortBy: String) {
            mSortBy = sortBy

            loaderManager
                .destroyLoader(0)
            loaderManager
                .initLoader(0, null, this)

            setListShown(false)
        }

    
        override fun onActivityCreated(savedInstanceState: Bundle?) {
            super.onActivityCreated(savedInstanceState)

            if (DEBUG) {
                AppLog.d2(THIS_FILE + "#" + TAG, "onActivityCreated()")
            }

            // The adapter and mIsFirstCreated survive view recreation; the loader is started only
            // while mIsFirstCreated is still true, and onLoaderReset clears it.
            if (mAdapter == null) {
                mIsFirstCreated = true
                mAdapter = AlbumListAdapter(activity, sOptions,
                    sFirstDisplayListener)
            }
            listAdapter = mAdapter
            setListShown(false)
            if (mIsFirstCreated) {
                loaderManager.initLoader(0, null, this)
            }

            // The activity's album name and type are set before the tab switch, because the grid
            // fragment reads them in its onActivityCreated.
            listView.onItemClickListener = AdapterView.OnItemClickListener { av, view, position, id ->
                val parent = activity as ImageChooserActivity?
                val localAlbum = mImageFolderList?.get(position)
                if (localAlbum == null) {
                    return@OnItemClickListener
                }
                if (parent != null) {
                    parent.currentAlbumName = localAlbum.name
                }
                if (parent != null) {
                    parent.currentType = localAlbum.bucketType
                }
                if (parent != null) {
                    parent.setTabTag(TAB_TAG_PHOTO_GRID)
                }
                if (parent != null) {
                    parent.setCurrentTitle(localAlbum.name)
                }
                if (parent != null) {
                    parent.showResortSpinner(false)
                }
            }
        }

    
        override fun onCreateLoader(id: Int, args: Bundle?): Loader<ArrayList<AlbumInfo>> {
            if (DEBUG) {
                AppLog.d2(THIS_FILE + "#" + TAG, "onCreateLoader()")
            }
            // The sort order is fixed per loader instance, which is why resortBy builds a new
            // loader.
            return MyAsyncLoader(activity!!, mSortBy)
        }

        override fun onLoaderReset(loader: Loader<ArrayList<AlbumInfo>>) {
            if (DEBUG) {
                AppLog.d2(THIS_FILE + "#" + TAG, "onLoaderReset()")
            }
            // Drops the albums so clicks cannot index stale data and clears the adapter.
            mIsFirstCreated = false
            mImageFolderList = null
            mAdapter!!.setAlbums(null)
        }

        override fun onResume() {
            super.onResume()
            // Pauses image loading during scroll and fling, so thumbnails load only when the list
            // settles.
            listView.setOnScrollListener(PauseOnScrollListener(ImageLoader
                .getInstance(), true, true))
        }

        /**
         * Builds the album list on a background thread; the last delivered result is kept so a
         * restart can reuse it.
         */
        class MyAsyncLoader(private val mContext: Context,
                            private val mSortBy: String) : AsyncTaskLoader<ArrayList<AlbumInfo>>(mContext) {
            private var mCurrentResult: ArrayList<AlbumInfo>? = null

            override fun deliverResult(result: ArrayList<AlbumInfo>?) {
                super.deliverResult(result)
                mCurrentResult = result
            }

            @SuppressLint("Range")
            override fun loadInBackground(): ArrayList<AlbumInfo>? {
                if (DEBUG) {
                    AppLog.d2(THIS_FILE, "loadInBackground")
                }
                var cursor: Cursor? = null
                try {
                    val cr = mContext.contentResolver
                    // On Q and above every image row is read, newest by date taken first, so the
                    // first row seen for each bucket gives its name and cover; mSortBy is not
                    // applied on this path.
                    if (VersionUtils.isSdkAtLeast(Build.VERSION_CODES.Q)) {
                        val CONTENT_URI = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                        cursor = cr.query(sImagesUri, PROJECTION_BUCKET_29, null, null,
                            MediaStore.Images.ImageColumns.DATE_TAKEN + " DESC")
                    } else {
                        cursor = cr.query(sImagesUri, PROJECTION_BUCKET, BUCKET_GROUP_BY,
                            null, mSortBy)
                    }
                    val folders = ArrayList<AlbumInfo>()
                    val map = HashMap<Long, AlbumInfo>()
                    if (cursor != null) {
                        cursor.moveToFirst()
                        while (!cursor.isAfterLast) {
                            if (VersionUtils.isSdkAtLeast(Build.VERSION_CODES.Q)) {
                                val bucketId = cursor.getLong(
                                    cursor.getColumnIndex(
                                        MediaStore.Images.ImageColumns.BUCKET_ID))
                                // The map finds a bucket's album in one lookup; a bucket seen for
                                // the first time becomes a new album with count 1 and later rows
                                // add 1, e.g. 3 photos in one bucket give count 3.
                                var localAlbum = map[bucketId]
                                if (localAlbum == null) {
                                    AppLog.d2(THIS_FILE, "bucketId: $bucketId")
                                    localAlbum = AlbumInfo()
                                    localAlbum.bucketId = "" + bucketId
                                    localAlbum.name = cursor.getString(
                                        cursor.getColumnIndex(
                                            PROJECTION_BUCKET[0]))
                                    val id = cursor.getLong(
                                        cursor.getColumnIndex(MediaStore.Images.ImageColumns._ID))
                                    val uri = ContentUris.withAppendedId(sImagesUri, id)
                                    // The cover is the content URI of the bucket's first row.
                                    localAlbum.coverPath = uri.toString()
                                    localAlbum.count = 1
                                    folders.add(localAlbum)
                                } else {
                                    localAlbum.count += 1
                                }
                                map[bucketId] = localAlbum
                            } else {
                                // Before Q each row is already one album from the grouped query,
                                // carrying its count in the COUNT column.
                                val localAlbum = AlbumInfo()
                                localAlbum.name = cursor.getString(
                                    cursor.getColumnIndex(
                                        PROJECTION_BUCKET[0]))
                                localAlbum.count = cursor.getInt(cursor.getColumnIndex(PROJECTION_BUCKET[1]))
                                val id = cursor.getLong(
                                    cursor.getColumnIndex(
                                        MediaStore.Images.ImageColumns._ID))
                                val uri = ContentUris.withAppendedId(sImagesUri, id)
                                localAlbum.coverPath = uri.toString()
                                if (DEBUG) {
                                    AppLog.d2(THIS_FILE, "Load album: " + localAlbum.name + " image count: " + localAlbum.count)
                                    AppLog.d2(THIS_FILE, "firstLocalAlbumFilePath: " + localAlbum.path)
                                }
                                folders.add(localAlbum)
                            }
                            cursor.moveToNext()
                        }
                        if (map.size > 0) {
                            for (localAlbum in folders) {
                                val albumInfo = map[localAlbum.bucketId.toLong()]
                                if (albumInfo != null) {
                                    localAlbum.count = albumInfo.count
                                }
                            }
                        }
                    }
                    // Without video albums the image albums are returned directly; the finally
                    // block still closes the cursor.
                    if (!needVideo) {
                        return folders
                    }
                    cursor?.close()
                    // Every video on external storage goes into a single album placed first, with
                    // bucketType 1 so the grid loader queries videos instead of an image bucket.
                    cursor = cr.query(sVideoUri,
                        VIDEO_PROJECTION_LIST, null, null, sVideoOrderBy)
                    if (cursor != null && cursor.count > 0) {
                        val sdcardVideoAlbum = AlbumInfo()
                        sdcardVideoAlbum.bucketType = 1
                        sdcardVideoAlbum.count = cursor.count
                        sdcardVideoAlbum.name = context.getString(
                            R.string.txt_all_video)
                        cursor.moveToFirst()
                        if (!cursor.isAfterLast) {
                            val id = cursor.getLong(
                                cursor.getColumnIndex(
                                    VIDEO_PROJECTION_LIST[0]))
                            // On Q and above the cover is the first video's content URI; before Q
                            // it is that video's thumbnail file, or the video file itself when no
                            // thumbnail row or path exists.
                            if (VersionUtils.isSdkAtLeast(Build.VERSION_CODES.Q)) {
                                sdcardVideoAlbum.coverPath = ContentUris.withAppendedId(sVideoUri, id).toString()
                            } else {
                                val twinsCursor = context.applicationContext
                                    .contentResolver.query(
                                        MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI, null,
                                        MediaStore.Video.Thumbnails.VIDEO_ID + '=' + id, null, null)!!
                                if (twinsCursor.moveToFirst()) {
                                    val thumbData: String = twinsCursor.getString(
                                        twinsCursor.getColumnIndex(MediaStore.Video.Thumbnails.DATA))
                                    if (!TextUtils.isEmpty(thumbData)) {
                                        sdcardVideoAlbum.path = thumbData
                                    } else {
                                        sdcardVideoAlbum.path = cursor.getString(
                                            cursor
                                                .getColumnIndex(
                                                    VIDEO_PROJECTION_LIST[1]))
                                    }
                                } else {
                                    sdcardVideoAlbum.path = cursor.getString(
                                        cursor
                                            .getColumnIndex(VIDEO_PROJECTION_LIST[1]))
                                }
                            }
                        }
                        /* put it to the first item. */
                        folders.add(0, sdcardVideoAlbum)
                    }
                    return folders
                } catch (e: Exception) {
                    AppLog.errorWithTrace(THIS_FILE, "loadInBackground", e)
                } finally {
                    if (cursor != null) {
                        cursor.close()
                    }
                }
                return ArrayList()
            }

            /**
             * Redelivers the cached albums unless the content changed since; otherwise a fresh
             * background load starts.
             */
            override fun onStartLoading() {
                super.onStartLoading()
                if (mCurrentResult != null && !takeContentChanged()) {
                    deliverResult(mCurrentResult)
                } else {
                    forceLoad()
                }
            }

        }

        companion object {
            private val TAG = "PhotoFolderListFragment"
            /**
             * Debug logging follows the application's isConnected value, read once when this class
             * initialises.
             */
            private val DEBUG = MyApplication.getApp().isConnected
        }
    }

    /**
     * Shows the pictures, or all videos, of the album named by the activity's currentAlbumName;
     * its adapter calls the activity back on selection and taps. The view is inflated once and
     * reused when the tab comes back.
     */
    class PhotoGridFragment : Fragment(), LoaderManager.LoaderCallbacks<ArrayList<LocalAlbum>> {
        private var mCreatedView: View? = null
        private var mImagesGridView: GridView? = null
        private var mAdapter: ImageGridAdapter? = null
        private var mCurrentAlbumName: String? = null
        private var mCurrentType: Int = 0
        private var mImagesList: ArrayList<LocalAlbum>? = null
        private var checkable: Boolean = false
        private var chooseFrom: Int = 0

        override fun onLoadFinished(loader: Loader<ArrayList<LocalAlbum>>,
                                    data: ArrayList<LocalAlbum>) {
            if (DEBUG) {
                AppLog.d2(THIS_FILE + "#" + TAG, "onLoadFinished()")
            }
            mImagesList = data
            mAdapter!!.setImages(mImagesList)
        }

        /**
         * Both setters run from the activity's onAttachFragment and must come before
         * onActivityCreated, which passes the values to the adapter.
         */
        fun setCheckable(checkable: Boolean) {
            this.checkable = checkable
        }

        fun setChooseFrom(chooseFrom: Int) {
            this.chooseFrom = chooseFrom
        }

        /**
         * Lets the adapter re-sync its check marks after a preview; it expects onActivityCreated
         * to have created the adapter.
         */
        fun updateAdapterSelectedList(list: ArrayList<String>?,
                                      mEdits: HashMap<Int, LocalAlbum>?) {
            mAdapter!!.restoreSelection(list, mEdits)
        }

        override fun onActivityCreated(savedInstanceState: Bundle?) {
            if (DEBUG) {
                AppLog.d2(THIS_FILE, "onActivityCreated() >>>"
                    + this)
            }
            super.onActivityCreated(savedInstanceState)
            // The adapter is created once; the activity serves as context and as the selection
            // callback.
            if (mAdapter == null) {
                val parent = activity as ImageChooserActivity

                mAdapter = ImageGridAdapter(parent,
                    sOptions, sFirstDisplayListener, checkable, parent)
                mAdapter!!.setChooseMode(chooseFrom)
                mImagesGridView!!.adapter = mAdapter
            }
            val parent = activity as ImageChooserActivity
            val currAlbumName = parent.currentAlbumName
            mCurrentType = parent.currentType
            // The all-videos album hides the original-image box; image albums show it unless
            // compression was requested.
            if (mCurrentType == 1) {
                parent.cb_original_img.visibility = View.GONE
            } else if (!parent.needCompress) {
                parent.cb_original_img.visibility = View.VISIBLE
            }
            // Loader id 1 starts on first open; opening a different album destroys it so
            // onCreateLoader builds one for the new name, and reopening the same album keeps the
            // loaded rows.
            if (currAlbumName != null) {
                if (mCurrentAlbumName == null) {
                    mCurrentAlbumName = currAlbumName
                    if (DEBUG) {
                        AppLog.d2(THIS_FILE, "initLoader...")
                    }
                    loaderManager.initLoader(1, null, this)
                } else if (mCurrentAlbumName != currAlbumName) {
                    mCurrentAlbumName = currAlbumName
                    if (DEBUG) {
                        AppLog.d2(THIS_FILE, "restartLoader...")
                    }
                    loaderManager.destroyLoader(1)
                    loaderManager.initLoader(1, null, this)
                }
            }
        }

        override fun onCreateLoader(id: Int, args: Bundle?): Loader<ArrayList<LocalAlbum>> {
            if (DEBUG) {
                AppLog.d2(THIS_FILE + "#" + TAG, "onCreateLoader()")
            }
            // mCurrentAlbumName is always set in onActivityCreated before the loader is started.
            return MyAsyncLoader(activity!!, mCurrentAlbumName!!,
                mCurrentType)
        }

        override fun onCreateView(inflater: LayoutInflater,
                                  container: ViewGroup?, savedInstanceState: Bundle?): View? {
            // Reusing the inflated view keeps the grid and its adapter binding across tab
            // switches.
            if (mCreatedView == null) {
                mCreatedView = inflater.inflate(
                    R.layout.fragment_image_chooser_images_grid, container, false)

                mImagesGridView = mCreatedView!!.findViewById<View>(android.R.id.list) as GridView
            }
            return mCreatedView
        }

        override fun onDestroyView() {
            super.onDestroyView()
            // The cached view is detached from its old container so it can be returned again by
            // onCreateView.
            val parent = if (mCreatedView != null) mCreatedView!!.parent else null
            if (parent is ViewGroup) {
                parent.removeView(mCreatedView)
            }
        }

        override fun onLoaderReset(loader: Loader<ArrayList<LocalAlbum>>) {
            if (DEBUG) {
                AppLog.d2(THIS_FILE + "#" + TAG, "onLoaderReset()")
            }
            mImagesList = null
            mAdapter!!.setImages(ArrayList())
        }

        override fun onResume() {
            super.onResume()
            mImagesGridView!!.setOnScrollListener(PauseOnScrollListener(ImageLoader
                .getInstance(), true, true))
        }

        /**
         * Loads one album's rows on a background thread; type 1 reads all videos and ignores the
         * bucket name.
         */
        class MyAsyncLoader(private val mContext: Context,
                            private val mBucketName: String,
                            private val mCurrentType: Int) : AsyncTaskLoader<ArrayList<LocalAlbum>>(mContext) {
            private var mCurrentResult: ArrayList<LocalAlbum>? = null

            override fun deliverResult(data: ArrayList<LocalAlbum>?) {
                super.deliverResult(data)
                mCurrentResult = data
            }

            @SuppressLint("Range")
            override fun loadInBackground(): ArrayList<LocalAlbum>? {
                if (DEBUG) {
                    AppLog.d2(THIS_FILE + "#" + TAG, "loadInBackground")
                }
                // Assumes the context passed in is the picker activity, whose chosen list marks
                // rows as selected.
                val parent = mContext as ImageChooserActivity
                var cursor: Cursor? = null
                try {
                    if (mCurrentType == 1) {
                        cursor = parent.contentResolver.query(sVideoUri,
                            VIDEO_PROJECTION, null,
                            null, sVideoOrderBy)
                    } else {
                        /* Opens the image content provider to get cursor. */
                        cursor = parent.contentResolver.query(sImagesUri, PROJECTION,
                            sWhereClause, arrayOf(mBucketName), sOrderBy)
                    }

                    // A null cursor yields an empty grid rather than an error.
                    if (cursor == null) {
                        return ArrayList()
                    }

                    val list = ArrayList<LocalAlbum>()
                    cursor.moveToFirst()
                    while (!cursor.isAfterLast) {
                        val image = getLocalAlbumFromCursor(cursor)
                        if (image != null) {
                            image.size = (cursor.getLong(cursor
                                .getColumnIndex(MediaStore.Images.ImageColumns.SIZE)))
                            // The file path is the default cache key; before Q a video's cache key
                            // becomes its thumbnail path when one exists.
                            image.cacheKey = (image.filePath)
                            image.selected = parent.isSelectedChoosesContains(image.filePath)
                            if (DEBUG) {
                                AppLog.d2(THIS_FILE + "#" + TAG, "List image: "
                                    + image.filePath)
                            }
                            if (mCurrentType == 1) {
                                image.mimeType = "video"
                                // The video duration is stored in both createTime and duration.
                                image.createTime = (cursor.getLong(cursor
                                    .getColumnIndex(MediaStore.MediaColumns.DURATION)))
                                // The grid shows createTime; the picks and the preview read duration.
                                image.duration = image.createTime
                                if (VersionUtils.isSdkAtLeast(Build.VERSION_CODES.Q)) {
                                    // fileSize holds the row's _ID (see getLocalAlbumFromCursor),
                                    // so this builds the video's content URI and stores it in md5.
                                    image.md5 = ContentUris.withAppendedId(sVideoUri, image.fileSize.toLong()).toString()
                                } else {
                                    val twinsCursor = context.applicationContext.contentResolver.query(
                                        MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI, null,
                                        MediaStore.Video.Thumbnails.VIDEO_ID + '=' + image.fileSize,
                                        null, null)!!
                                    if (twinsCursor.moveToFirst()) {
                                        val thumbData: String = twinsCursor
                                            .getString(
                                                twinsCursor
                                                    .getColumnIndex(MediaStore.Video.Thumbnails.DATA))
                                        if (!TextUtils.isEmpty(thumbData)) {
                                            image.cacheKey = (thumbData)
                                        }
                                    }
                                    twinsCursor.close()
                                }
                            }
                            // Rows whose file no longer exists on disk are left out of the grid.
                            if (File(image.filePath).exists()) {
                                list.add(image)
                            }
                        }
                        cursor.moveToNext()
                    }
                    return list
                } catch (e: Exception) {
                    AppLog.errorWithTrace(THIS_FILE, "MyAsyncLoader loadInBackground", e)
                } finally {
                    cursor?.close()
                }
                return ArrayList()
            }

            /**
             * Same cache rule as the album loader: reuse the last result unless content changed.
             */
            override fun onStartLoading() {
                super.onStartLoading()
                if (mCurrentResult != null && !takeContentChanged()) {
                    /*
                     * If we already have our result, and the content has not changed,
                     * we can then deliver the result.
                     */
                    deliverResult(mCurrentResult)
                } else {
                    forceLoad()
                }
            }
        }

        companion object {

            private val DEBUG = false
            private val TAG = "PhotoGridFragment"
        }
    }

    /**
     * Fades an image in over 200 ms only the first time its URI finishes loading in this process.
     */
    class AnimateFirstDisplayListener : SimpleImageLoadingListener() {

        override fun onLoadingComplete(imageUri: String?, view: View?, loadedImage: Bitmap?) {
            if (loadedImage != null) {
                val imageView = view as ImageView?
                val firstDisplay = !displayedImages
                    .contains(imageUri)
                if (firstDisplay) {
                    // Images loaded again later, such as on rescroll, appear without animation.
                    FadeInBitmapDisplayer.animate(imageView, 200)
                    if (imageUri != null) {
                        displayedImages.add(imageUri)
                    }
                }
            }
        }

        companion object {

            /**
             * Shared by all listener instances and guarded by a synchronized list since load
             * callbacks may arrive from different threads; entries are only ever added.
             */
            internal val displayedImages: MutableList<String> = Collections
                .synchronizedList(LinkedList<String>())
        }
    }
}
