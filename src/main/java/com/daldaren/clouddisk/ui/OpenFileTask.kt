/*
 * Dismisses the pending dialog, then tries to show a local file in the activity's reader view,
 * passing the path and a default type in a bundle; if the reader view is absent or rejects the
 * file's extension, the file type icon is shown instead.
 */
package com.daldaren.clouddisk.ui

import android.app.Dialog
import android.os.Bundle
import android.view.View
import app.circleimage.CloudFileHelper
import app.util.FileUtils
import app.util.AppConstants
import app.util.AppLog
import app.util.UrlUtils
import com.tencent.smtt.sdk.TbsReaderView
import kotlin.jvm.internal.Ref

internal suspend fun openFileTask(
    dialogRef: Ref.ObjectRef<Dialog?>,
    filePath: String,
    activity: NetDiskFileDetailActivity,
) {
    dialogRef.element?.dismiss()
    var fileCanOpen = false
    Bundle().let { bundle ->
        bundle.putString(NetDiskFileDetailActivity.pathKey, filePath)
        bundle.putString(NetDiskFileDetailActivity.typeKey, AppConstants.DEFAULT_MIME_TYPE)
        val readerView: TbsReaderView? = activity.readerView
        // preOpen gives null when there is no reader view, so both the null and false results
        // leave fileCanOpen false.
        var isOpenSuc = readerView?.preOpen(UrlUtils.getFileExtension(filePath), false)
        isOpenSuc?.let {
            if (it) {
                readerView?.openFile(bundle)
                activity.readerLayout?.visibility = View.VISIBLE
                fileCanOpen = true
            } else {
                AppLog.e2("NetDiskFileDetailActivity", "不支持的文件格式")
            }
        }
    }
    // Fall back to the file type icon when the reader cannot show the file
    if (!fileCanOpen) {
        activity.iconView?.setImageResource(CloudFileHelper.getFileIconRes(FileUtils.getFileSuffix(activity.name)))
    }
}
