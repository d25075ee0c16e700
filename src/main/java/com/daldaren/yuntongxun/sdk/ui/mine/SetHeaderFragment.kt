/*
 * Lets the user replace the avatar of the active SIP account. Tapping the header image opens a
 * two-item menu, and each item first requests a permission. The gallery item then opens a picker
 * that crops and returns through cropPhotoLauncher. The camera item writes to a temp file, and
 * onActivityResult sends that file through a crop activity. Both routes end in setHeader with a
 * local path, which shows a wait dialog and hands off to dealWithAvatar to upload on the IO
 * dispatcher, record the URL, then dismiss the dialog and reload the image on the main thread.
 */
package com.daldaren.yuntongxun.sdk.ui.mine

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.provider.MediaStore
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import app.config5.CommonConfig
import permission.ui.PermissionCallback
import permission.ui.PermissionHelper
import app.util.AppConstants
import app.util.AppLog
import app.util.FileUtils
import app.util.Md5Utils
import app.util.SettingsHelper
import app.util.ToastUtils2
import app.circleimage.CameraPickUtils
import app.picker.MediaPickerFactory
import app.core.picker.crop.ImageCropHelper
import com.daldaren.component.commonlib.db.room.entity.UserProfile
import com.daldaren.component.commonlib.http.FileUploader
import com.daldaren.component.commonlib.sipapi.SipProfile
import com.daldaren.component.commonlib.utils.ContactsAsyncHelper
import com.daldaren.component.commonlib.wdiget.WaitDialog
import com.daldaren.yuntongxun.sdk.R
import com.daldaren.yuntongxun.sdk.widgets.SimpleMenusListDialog
import com.theartofdev.edmodo.cropper.CropImage
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SetHeaderFragment : Fragment() {
    companion object {
        private const val TAG = "SetHeaderFragment"
        /**
         * Separates the camera result from the crop result, which arrives under CropImage's own
         * request code.
         */
        private const val REQUEST_TAKE_PHOTO = 2
    }

    private lateinit var userHeaderImg: ImageView
    private var account: SipProfile? = null
    private var pickAvatarDialog: SimpleMenusListDialog? = null
    private var uploadingDialog: WaitDialog? = null
    /**
     * Set just before the camera launches and read back in onActivityResult; the camera app writes
     * the full image to this file.
     */
    private var cameraImagePath: String? = null
    /**
     * Holds the download URL of the last successful upload and stays empty until one succeeds, so
     * a failed upload reloads with the previous value.
     */
    internal var remotePath: String = ""

    private fun pickGallery() {
        // With cropping enabled the picker crops the image itself, so its result needs no second
        // crop step.
        val intent = MediaPickerFactory.create().setEnableCrop(true).buildIntent(requireContext())
        cropPhotoLauncher.launch(intent)
    }

    /**
     * Registered as a property initializer, so registration happens while the fragment is
     * constructed, before it reaches STARTED as the Activity Result API requires.
     */
    private val cropPhotoLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            // Creates the directory that dealWithAvatar later copies the uploaded file into.
            FileUtils.mkdirs(AppConstants.AVATAR_DIR)
            val data: Intent? = result.data
            // Null if the result has no data or no such extra; setHeader then shows a toast and
            // stops.
            val path = data?.getStringExtra("image_cropped_path")
            setHeader(path)
        }
    }

    private fun pickTakePhoto() {
        FileUtils.mkdirs(AppConstants.getPhotoDir())

        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        // The returned path is kept for the result check, and the uri is passed as EXTRA_OUTPUT so
        // the camera saves a full-size file rather than a thumbnail.
        val cameraBean = CameraPickUtils.createTempImageBean(activity, intent)
        cameraImagePath = cameraBean.imagePath
        intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraBean.uri)
        try {
            // If no app handles ACTION_IMAGE_CAPTURE, the launch throws and a toast is shown
            // instead.
            startActivityForResult(intent, REQUEST_TAKE_PHOTO)
        } catch (ignored: Exception) {
            ToastUtils2.show(
                activity, R.string.no_app_to_handle, Toast.LENGTH_LONG
            )
        }
    }

    private fun bindHeaderClick() {
        userHeaderImg.setOnClickListener { showPickUpAvatarImageDialog() }
    }

    private fun loadHeaderImage() {
        // The double-bang assumes onCreate found an active profile.
        ContactsAsyncHelper.loadContactPhoto(
            requireActivity(), userHeaderImg, account!!.username, null, "", account, false, false
        )
    }

    private fun showPickUpAvatarImageDialog() {
        // A fresh dialog is built on every tap, replacing the earlier reference.
        pickAvatarDialog = SimpleMenusListDialog(activity)
        pickAvatarDialog!!.setTitleRes(R.string.avatar)
        pickAvatarDialog!!
            .addMenuItemWithLabelRes(R.string.take_photo) {
                // 1 selects the camera branch of checkPermission and 0 the gallery branch.
                checkPermission(1)
            }
            .addMenuItemWithLabelRes(R.string.select_from_album) { checkPermission(0) }
            .show()
    }

    private fun showUploadingAvatarShareDialog() {
        uploadingDialog = WaitDialog(requireActivity())
        uploadingDialog?.setMessage(R.string.upload_avatar)
        uploadingDialog?.show()
    }

    /**
     * 0 requests storage and opens the gallery; any other value requests the camera. Only
     * onGranted is handled, so a denial does nothing here.
     */
    fun checkPermission(index: Int) {
        if (index == 0) {
            PermissionHelper.with(this).addStoragePermission()
                .setDescription(getString(R.string.text_pick_photo_desc, getString(R.string.app_name)))
                .request(object : PermissionCallback {
                    override fun onGranted(permissions: List<String>, allGranted: Boolean) {
                        pickGallery()
                    }
                })
        } else {
            PermissionHelper.with(this).addCameraPermission()
                .setDescription(getString(R.string.txt_take_photo_desc, getString(R.string.app_name)))
                .request(object : PermissionCallback {
                    override fun onGranted(permissions: List<String>, allGranted: Boolean) {
                        pickTakePhoto()
                    }
                })
        }
    }

    fun dealWithAvatar(localPath: String?, context: Context?) {
        GlobalScope.launch(Dispatchers.IO) {
            val uploadAvatar: FileUploader.RequestResult =
                FileUploader.updateAvatar(requireContext(), localPath!!)
            if (!uploadAvatar.isSuccessful) {
                // On failure remotePath, the profile and prefs are left unchanged, but the
                // main-thread block below still runs.
                ToastUtils2.show(context, R.string.upload_avatar_failed, Toast.LENGTH_SHORT)
            } else {
                remotePath = uploadAvatar.downloadUrl
                val userProfileById = UserProfile.getUserProfileById(
                    SipProfile.getActiveProfile().username
                )
                // The URL is saved on the profile of whichever account is active when the upload
                // finishes.
                userProfileById.headUrl = remotePath
                userProfileById.saveHead()

                SettingsHelper.getInstance(context, CommonConfig.UserInfoPrefs).putString(
                    CommonConfig.UserInfoPrefs.LAST_LOGIN_AVATAR, remotePath
                )
                // Keep a local copy of the uploaded image, keyed by the hash of its remote URL
                val destPath: String = AppConstants.AVATAR_DIR + File.separator + Md5Utils.md5(remotePath)
                AppLog.d2(TAG, "storeCropPhoto final path $destPath")
                // Copies the local file to a name derived from the remote URL.
                FileUtils.copyFile(localPath, destPath)
            }

            // Runs after both success and failure.
            withContext(Dispatchers.Main) {
                // Relies on setHeader having created the dialog, so calling dealWithAvatar
                // directly would throw here.
                uploadingDialog!!.dismiss()
                // If the fragment has been detached, activity is null and the reload is skipped.
                val host = activity ?: return@withContext
                ContactsAsyncHelper.loadContactPhoto(
                    host,
                    userHeaderImg,
                    account!!.username,
                    null,
                    remotePath,
                    account,
                    true,
                    false
                )
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_TAKE_PHOTO) {
            // Continues only for an OK result whose recorded file actually exists.
            if (resultCode == Activity.RESULT_OK && !TextUtils.isEmpty(cameraImagePath) && File(
                    cameraImagePath!!
                ).exists()
            ) {
                val picked = CameraPickUtils.pickUpImageFromCamera(
                    activity, cameraImagePath!!, data, 153600
                )

                // A crop starts only when processing the camera image reports success.
                if (picked) {
                    // The crop result comes back to this fragment under CropImage's request code
                    // and is handled by the branch below.
                    ImageCropHelper.getInstance()
                        .startCrop(activity, this, cameraImagePath)
                }
            }
        } else if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            val activityResult = CropImage.getActivityResult(data)
            // A cancelled crop matches neither code and is ignored.
            if (resultCode == Activity.RESULT_OK) {
                val resultUri = activityResult.uri
                setHeader(resultUri.path)
            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                ToastUtils2.show(activity, R.string.crop_image_fail)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Read once at creation; later loads use this profile, while the upload saves to whichever
        // profile is active then.
        account = SipProfile.getActiveProfile()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_set_header, container, false)
        userHeaderImg = view.findViewById<ImageView>(R.id.user_header_img)
        // Must follow findViewById, because loading and click binding both use the lateinit
        // userHeaderImg.
        loadHeaderImage()
        bindHeaderClick()
        return view
    }

    fun setHeader(path: String?) {
        // A null or empty path shows a toast and returns before any dialog or upload starts.
        if (TextUtils.isEmpty(path)) {
            ToastUtils2.show(requireActivity().applicationContext, R.string.toast_message_sdcard_left_space_not_enough, Toast.LENGTH_LONG
            )
            return
        }
        // Shown before dealWithAvatar starts, because its main-thread block dismisses this dialog.
        showUploadingAvatarShareDialog()
        dealWithAvatar(path, activity)
    }
}
