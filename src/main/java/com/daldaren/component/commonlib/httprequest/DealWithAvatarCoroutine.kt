/*
 * Uploads a local image as the avatar of userName through FileUploader. On failure it shows a
 * toast. On success it copies the image into AVATAR_PATH. Either way it then posts a
 * ViewStates.DividerItem event on the default EventBus.
 */
package com.daldaren.component.commonlib.httprequest

import app.commonlib.message.ViewStates
import app.util.AppConstants
import app.util.FileUtils
import app.util.Md5Utils
import app.util.ToastUtils2
import com.daldaren.component.commonlib.MyApplication
import com.daldaren.component.commonlib.R
import com.daldaren.component.commonlib.http.FileUploader
import org.greenrobot.eventbus.EventBus
import java.io.File

suspend fun dealWithAvatar(imgPath: String, userName: String) {
    val context = MyApplication.getApp().getContext()
    val result = FileUploader.updateAvatar(context, imgPath, userName)
    if (!result.isSuccessful) {
        ToastUtils2.show(MyApplication.getApp().getContext(), R.string.upload_avatar_failed, 0)
    } else {
        // 文件传输成功，则直接把头像拷贝到正式的头像里
        val avatarPath = AppConstants.AVATAR_PATH + File.separator + Md5Utils.md5(result.downloadUrl)
        FileUtils.copyFile(imgPath, avatarPath)
    }

    // 更新头像
    EventBus.getDefault().post(ViewStates.DividerItem())
}
