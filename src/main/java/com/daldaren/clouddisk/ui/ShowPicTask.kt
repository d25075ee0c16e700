/*
 * Dismisses the pending dialog and shows a local image in the activity's image view: GIFs are
 * decoded to a bitmap through the image loader, and other types are passed on as a resolved path.
 */
package com.daldaren.clouddisk.ui

import android.app.Dialog
import app.circleimage.MediaDisplayUtils
import com.daldaren.component.commonlib.utils.HttpMessageUtils
import com.nostra13.universalimageloader.core.ImageLoader
import kotlin.jvm.internal.Ref

internal suspend fun showPicTask(
    dialogRef: Ref.ObjectRef<Dialog?>,
    filePath: String,
    activity: NetDiskFileDetailActivity,
) {
    dialogRef.element?.dismiss()
    // If no bitmap options come back for the path, nothing is shown.
    HttpMessageUtils.getBitmapOptions(filePath)?.let {
        if ("image/gif".equals(it.outMimeType)) {
            val bitmap = ImageLoader.getInstance().loadImageSync("file:///$filePath")
            activity.imageView?.setImage(bitmap)
        } else {
            activity.imageView?.setImage(
                MediaDisplayUtils.getInstance().resolveExistingPath(
                    filePath
                )
            )
        }
    }
}
