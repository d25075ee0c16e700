/*
 * Uploads a new avatar, records the returned URL on the active user's profile, caches a local
 * copy, and passes the image to the web page. It is called from a coroutine. UI work is posted to
 * the activity's thread. Every path closes the uploading dialog, and the `finalPath == null` path
 * closes it before it returns.
 */
package com.daldaren.yuntongxun.sdk.ui.edu

import android.content.Context
import android.text.TextUtils

import com.daldaren.component.commonlib.db.room.entity.UserProfile
import com.daldaren.component.commonlib.http.FileUploader
import com.daldaren.component.commonlib.sipapi.SipProfile
import com.daldaren.yuntongxun.sdk.R

import app.util.AppConstants
import app.util.AppLog
import app.util.FileUtils
import app.util.Md5Utils
import app.util.ToastUtils2

import java.io.File

suspend fun EduWebFragment.dealWithAvatar(context: Context, localPath: String?) {
    val result = FileUploader.updateAvatar(context, localPath.orEmpty())
    // A failed upload only shows a toast and falls through to the dismissal at the end.
    if (!result.isSuccessful) {
        activity?.runOnUiThread {
            showUploadAvatarFailed(context)
        }
    } else {
        val remotePath = result.downloadUrl
        // An empty download URL leaves `finalPath` null. The branch can still recover if the copy
        // below succeeds.
        val exist = !TextUtils.isEmpty(remotePath)
        var finalPath: String? = if (exist) localPath else null
        val userProfile = UserProfile.getUserProfileById(SipProfile.getActiveProfile().username)
        // The profile is saved with `remotePath` before it is checked for emptiness.
        userProfile.headUrl = remotePath
        userProfile.save()
        // The cache file is named by `Md5Utils.md5` of the remote URL, so the same URL always maps
        // to the same file under `STORAGE_PATH`.
        val destPath = AppConstants.STORAGE_PATH + File.separator + Md5Utils.md5(remotePath)
        AppLog.d2(EduWebFragment.THIS_FILE, "storeCropPhoto final path:$destPath")
        if (FileUtils.copyFile(localPath, destPath)) {
            // A successful copy replaces the original local path with the cached path.
            finalPath = destPath
        }
        if (finalPath == null) {
            activity?.runOnUiThread {
                showUploadAvatarFailed(context)
            }
            dismissUploadingAvatarDialog()
            return
        }
        val list = ArrayList<HomeworkBean>()
        // finalPath is non-null here; the empty-URL, failed-copy case returned above.
        val listBean = HomeworkBean(finalPath, "https://localhost$finalPath").also {
            it.remoteUrl = remotePath
        }

        list.add(listBean)
        chooseImgCallBackJs(list)
    }
    dismissUploadingAvatarDialog()
}

private fun showUploadAvatarFailed(context: Context) {
    ToastUtils2.show(context, R.string.upload_avatar_failed, 0)
}
