/*
 * Lets the user choose between the default chat background and a custom image, keeping the choice
 * and the image path in CommonConfig.ImPrefs. Taps on the two rows go through onClick, which
 * either switches back to default, offers a clear/change menu, reuses a stored file, or opens a
 * menu to take a photo or pick from the gallery. Both image sources end in compressImage, which
 * writes a screen-sized, rotation-corrected JPEG under filesDir/chatbg and then calls
 * changeChatMsgBg(true, true) on the main thread. showSelectChatBg only toggles the views, except
 * that switching to default also deletes the stored custom file.
 */
package com.daldaren.yuntongxun.sdk.ui.messages

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.provider.MediaStore
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import permission.ui.PermissionCallback
import permission.ui.PermissionHelper
import app.util.AppConstants
import app.util.AppLog
import app.util.DeviceUtils
import app.util.FileUtils
import app.common.image.ImageLoadUtils
import app.circleimage.CameraPickUtils
import app.cache.CompressUtil
import app.inlineresult.startForResult
import app.picker.MediaPickerFactory
import app.config5.CommonConfig
import com.daldaren.component.commonlib.app.BasicToolBarAppComapctActivity
import com.daldaren.component.commonlib.utils.HttpMessageUtils
import com.daldaren.yuntongxun.sdk.R
import com.daldaren.yuntongxun.sdk.widgets.SimpleMenusListDialog
import java.io.File
import java.io.FileOutputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

//修改聊天窗口背景图
/**
 *@description 修改聊天窗口背景图
 */
class ChatMsgBackgroundActivity : BasicToolBarAppComapctActivity(), View.OnClickListener {

    // 选图页面返回后压缩所选图片
    private val pickImageLaunch: ActivityResultLauncher<Intent> = registerForActivityResult(ActivityResultContracts.StartActivityForResult())
    { result ->
        if(result.resultCode == Activity.RESULT_OK) {
            // The picker returns the cropped file path under this extra key. A null path is
            // ignored by compressImage.
            compressImage(result.data?.getStringExtra("image_cropped_path"))
        }
    }
    /**
     * Holds the last menu dialog built by showPickChatBgDialog or showChatBgOperatDialog; each
     * call replaces it.
     */
    var mPickUpAvatarImageDialog: SimpleMenusListDialog? = null
    /**
     * Log tag used by compressImage.
     */
    var TAG: String = "ChatMsgBackgroundActivity"

    override fun getTitleStringId(): Int {
        return R.string.title_setting_chat_msg_bg
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_chat_msg_background
    }

    /**
     * Ignores a null view; only the default-row and custom-row ids are handled.
     */
    override fun onClick(v: View?) {
        if (v == null) {
            return
        }

        // Tapping the default row while the default is already active does nothing.
        if (v.id == R.id.rel_chat_msg_default_bg) {
            if (CommonConfig.ImPrefs.isCustomChatBg) {
                changeChatMsgBg(custom = false, loadCustomBg = false)
            }
        } else if (v.id == R.id.rel_chat_msg_custom_bg) {
            // With a custom background already active, the user gets clear/change options instead
            // of a picker.
            if (CommonConfig.ImPrefs.isCustomChatBg) {
                showChatBgOperatDialog()
            } else {
                val customImgPath = CommonConfig.ImPrefs.customChatBgPath
                if (File(customImgPath).exists()) {
                    // A leftover custom file is reused without asking for a new image;
                    // loadCustomBg is false, so the image view keeps whatever it already shows.
                    changeChatMsgBg(custom = true, loadCustomBg = false)
                } else {
                    showPickChatBgDialog()
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Reflects the stored choice on open and loads the custom image if its file exists. If the
        // stored flag is false, this also deletes the file at customChatBgPath through
        // showSelectChatBg.
        showSelectChatBg(CommonConfig.ImPrefs.isCustomChatBg, true)

        this.findViewById<RelativeLayout>(R.id.rel_chat_msg_default_bg).setOnClickListener(this)
        this.findViewById<RelativeLayout>(R.id.rel_chat_msg_custom_bg).setOnClickListener(this)
    }

    /**
     * Persists the flag before updating the views, so the stored choice and the checkmarks agree.
     */
    fun changeChatMsgBg(custom: Boolean, loadCustomBg: Boolean) {
        CommonConfig.ImPrefs.isCustomChatBg = custom
        showSelectChatBg(custom, loadCustomBg)
    }

    fun showSelectChatBg(custom: Boolean, loadCustomBg: Boolean) {
        if (custom) {
            this.findViewById<ImageView>(R.id.iv_chat_msg_bg_add).visibility = View.GONE
            this.findViewById<ImageView>(R.id.iv_chat_msg_bg).visibility = View.VISIBLE
            this.findViewById<ImageView>(R.id.iv_select_custom_chat_msg_bg).visibility = View.VISIBLE
            this.findViewById<ImageView>(R.id.iv_select_default_chat_msg_bg).visibility = View.GONE
        } else {
            // Every switch to default removes the stored image file, including the one made by
            // onCreate when the flag is false.
            FileUtils.deleteFile(CommonConfig.ImPrefs.customChatBgPath)

            this.findViewById<ImageView>(R.id.iv_chat_msg_bg_add).visibility = View.VISIBLE
            this.findViewById<ImageView>(R.id.iv_chat_msg_bg).visibility = View.GONE
            this.findViewById<ImageView>(R.id.iv_select_custom_chat_msg_bg).visibility = View.GONE
            this.findViewById<ImageView>(R.id.iv_select_default_chat_msg_bg).visibility = View.VISIBLE
        }

        // The image is loaded only when the caller asks for it and the file exists; this check
        // does not depend on the custom flag.
        if (loadCustomBg && File(CommonConfig.ImPrefs.customChatBgPath).exists()) {
            ImageLoadUtils.loadImage(
                this, this.findViewById<ImageView>(R.id.iv_chat_msg_bg),
                CommonConfig.ImPrefs.customChatBgPath
            )
        }
    }

    /**
     * First item asks for camera permission and then takes a photo; second asks for storage
     * permission with an explanation and then opens the picker. Only the granted callback is
     * handled here.
     */
    fun showPickChatBgDialog() {

        val dialog = SimpleMenusListDialog(this)
        mPickUpAvatarImageDialog = dialog
        dialog.addMenuItemWithLabelRes(R.string.take_a_picture) {
            checkPermission()
        }?.addMenuItemWithLabelRes(R.string.pick_form_camera) {
            val permissionHelper = PermissionHelper.with(this).addStoragePermission()
            val description = getString(R.string.txt_chatbg_gallery_desc)
            permissionHelper.setDescription(description).request(object : PermissionCallback {
                override fun onGranted(permissions: List<String>, isAllGranted: Boolean) {
                    pickGallery()
                }
            })
        }?.show()
    }


    /**
     * Shows the camera explanation text with the request and starts the capture only from
     * onGranted.
     */
    fun checkPermission() {
        val permissionHelper = PermissionHelper.with(this).addCameraPermission()
        val description = getString(R.string.txt_camera_web_desc)
        permissionHelper.setDescription(description).request(object : PermissionCallback {
            override fun onGranted(permissions: List<String>, isAllGranted: Boolean) {
                pickTakePhoto()
            }
        })
    }

    /**
     * Runs on the main dispatcher and suspends at startForResult until the camera returns. The
     * camera writes to imageBean.uri, and imageBean.imagePath is the file checked afterwards.
     */
    fun pickTakePhoto() {
        GlobalScope.launch(Dispatchers.Main) {
            // Makes sure the camera output directory exists before the capture file is created in
            // it.
            FileUtils.mkdirs(AppConstants.cameraImageDir())
            val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE) //启动照相
            val imageBean = CameraPickUtils.createCameraImageBean(this@ChatMsgBackgroundActivity, intent)
            val mOutPutImageFilePath = imageBean.imagePath
            intent.putExtra(
                MediaStore.EXTRA_OUTPUT,
                imageBean.uri)
            val resultInfo = startForResult(intent)
            // A null result, a cancel, or a missing output file ends the flow silently.
            if (resultInfo != null && resultInfo.resultCode == Activity.RESULT_OK) {
                if (!TextUtils.isEmpty(mOutPutImageFilePath) && File(mOutPutImageFilePath).exists()) {
                    val data = resultInfo.data
                    // Pixel budget is the screen area, for example 1080 × 2340 = 2,527,200 pixels.
                    val mMaxPixels: Int =
                        (DeviceUtils.getScreenWidth() * DeviceUtils.getScreenHeight()).toInt()
                    val valid =
                        CameraPickUtils.pickUpImageFromCamera(
                            this@ChatMsgBackgroundActivity,
                            mOutPutImageFilePath,
                            data,
                            mMaxPixels
                        )
                    // Compresses only when pickUpImageFromCamera reports the capture as valid.
                    if (valid) {
                        compressImage(imageBean.imagePath)
                    }
                }
            }

        }
    }

    fun pickGallery() {
        // Crop is enabled, so the picker's result reaches pickImageLaunch with the cropped path
        // under "image_cropped_path".
        val chat = MediaPickerFactory.create()
            .setEnableCrop(true)
        val intent = chat.buildIntent(this)
        pickImageLaunch.launch(intent)
    }

    /**
     * "Clear" returns to the default, which deletes the custom file; "change" reopens the source
     * menu.
     */
    fun showChatBgOperatDialog() {
        val dialog = SimpleMenusListDialog(this)
        mPickUpAvatarImageDialog = dialog
        dialog.addMenuItemWithLabelRes(R.string.dialog_item_clear_chat_bg) {
            changeChatMsgBg(custom = false, loadCustomBg = false)
        }?.addMenuItemWithLabelRes(R.string.dialog_item_change_chat_bg) {
            showPickChatBgDialog()
        }?.show()
    }

    /**
     * A null path is ignored and no wait dialog is shown; otherwise the wait dialog stays up until
     * the main-thread step at the end.
     */
    fun compressImage(path: String?) {
        if (path != null) {
            showDelayWaitDialog()

            GlobalScope.launch(Dispatchers.IO) {
                // Reads the EXIF rotation first so the downsampled bitmap can be turned upright.
                val degrees = CompressUtil.readExifRotation(path) //旋转矫正
                AppLog.d2(TAG, "compressImage path is " + path + ", getDegress： " + degrees)
                val bitmap: Bitmap =
                    CompressUtil.rotateBitmap(
                        CompressUtil.decodeSampledFile(
                            path,
                            DeviceUtils.getScreenWidth().toInt(),
                            DeviceUtils.getScreenHeight().toInt()
                        ), degrees
                    )
                // Directory path under app-private storage, ending with a separator so the file
                // name can be appended.
                val filename =
                    context.filesDir.absolutePath + File.separator + "chatbg" + File.separator

                val file = File(filename)
                if (!file.exists()) {
                    // A single mkdir is enough because filesDir is the parent.
                    file.mkdir()
                }

                // A fresh uuid name each time means the new image never overwrites the file
                // currently in use.
                val fileName =
                    filename + HttpMessageUtils.generateUuid() + ".jpg"
                val bos = FileOutputStream(fileName)
                // Written at JPEG quality 100; the size reduction comes from decode sampling to
                // the screen bounds.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos)
                bos.flush()
                bos.close()

                // The old file is deleted only after the new one is fully written, and only then
                // does the stored path point to the new file.
                FileUtils.deleteFile(CommonConfig.ImPrefs.customChatBgPath)

                CommonConfig.ImPrefs.customChatBgPath = fileName

                // The flag and the view changes happen on the main thread; passing true, true
                // loads the new file into the image view.
                withContext(Dispatchers.Main) {
                    hideDelayWaitDialog()
                    changeChatMsgBg(true, true)
                }
            }
        }
    }

    companion object {
        /**
         * Opens the screen with a plain intent and no extras; the screen reads all its state from
         * ImPrefs.
         */
        fun startActivity(context: Context) {
            context.startActivity(Intent(context, ChatMsgBackgroundActivity::class.java))
        }
    }

}
