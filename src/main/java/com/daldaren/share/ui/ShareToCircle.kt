/*
 * Turns either a file uploaded to the net disk or the content shared into the activity into one
 * circle attachment, uploads that attachment's data through CircleOrWorkDataEM, then switches to
 * the main thread to report the result. A successful upload yields a path that is passed to
 * publishCircleNews. A failed upload shows a toast and closes the wait dialog. ShareUploadNotifier
 * calls this from an IO coroutine.
 */
package com.daldaren.share.ui

import android.text.TextUtils
import android.widget.Toast
import app.circle.comment.keyboard.CircleJsonHelper
import com.daldaren.component.commonlib.api.NetDiskMessage
import com.daldaren.component.commonlib.api.circle.CircleAttachment
import com.daldaren.component.commonlib.api.circle.ShareToCircle
import com.daldaren.component.commonlib.httprequest.CircleOrWorkDataEM
import app.util.ToastUtils2
import com.daldaren.share.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun shareToCircle(activity: ShareToCircleActivity, message: NetDiskMessage?) {
    var attachment: CircleAttachment? = null
    if (message != null) {
        attachment = CircleJsonHelper.createDiskAttachment(message)
    } else if (activity.getImageUtil() != null && activity.getImageUtil()!!.isLocalImageExist()) {
        if (activity.getSharedSubject() != null) {
            // Even with a subject present, nothing is attached unless a local file is being
            // uploaded, so the MIME checks below are skipped.
            if (activity.isUploadingLocalFile()) {
                attachment = CircleJsonHelper.createShareAttachment(
                    ShareToCircle(
                        activity.getSharedSubject(), activity
                            .getSharedSubject(),
                        activity.getSharedTextUrl(),
                        activity.getImageUtil()
                            ?.getLocalImagePath()
                    )
                )
            }
        } else if (activity.getMimeType()?.startsWith(ShareToCircleActivity.TYPE_IMAGE_PREFIX) == true) {
            attachment = CircleJsonHelper.createSingleImageAttachment(
                activity.getImageUtil()!!
            )
        } else if (activity.getMimeType()?.startsWith(ShareToCircleActivity.TYPE_VIDEO_PREFIX) == true) {
            attachment = CircleJsonHelper.createVideoAttachment(activity, activity.getImageUtil()!!)
        }
    } else {
        // No local image: a non-empty image list takes priority over a link-style share
        // attachment.
        if (activity.getImageList() != null && activity.getImageList()!!.size > 0) {
            attachment = CircleJsonHelper.createImageAttachment(activity.getImageList())
        } else {
            if (activity.isUploadingLocalFile()) {
                attachment = CircleJsonHelper.createShareAttachment(
                    ShareToCircle(
                        activity.getSharedSubject(), activity
                            .getSharedSubject(),
                        activity.getSharedTextUrl(),
                        activity.getImageUtil()
                            ?.getLocalImagePath()
                    )
                )
            }
        }
    }

    var circlePath: String? = null
    // The data is uploaded only when an attachment was built, so a null attachment leaves
    // circlePath null.
    if (attachment != null) {
        val pStr = activity.getAccount()
        circlePath =
            CircleOrWorkDataEM.updateLoadData(pStr.username, pStr.data, attachment)
    }

    withContext(Dispatchers.Main) {
        // A null attachment never counts as a failure; it falls to the else branch and publishes
        // with a null path.
        if (attachment != null && TextUtils.isEmpty(circlePath)) {
            // 附件不为空，且附件二进制数据上传失败时，直接失败并退出动态发表操作，提示用户重试
            ToastUtils2.show(activity, R.string.upload_failed, Toast.LENGTH_LONG)
            activity.hideWaitDialog2()
        } else {
            activity.publishCircleNews(circlePath)
        }
    }
}
