/*
 * Dismisses the pending dialog, loads the URL into the activity's video container with download
 * progress set to 100, and makes a tap open the video player.
 */
package com.daldaren.clouddisk.ui

import android.app.Dialog
import kotlin.jvm.internal.Ref

internal suspend fun showVideoTask(
    dialogRef: Ref.ObjectRef<Dialog?>,
    activity: NetDiskFileDetailActivity,
    url: String
) {
    dialogRef.element?.dismiss()
    activity.videoContainer?.requestRender()
    activity.videoContainer?.setDataSource(url)
    activity.videoContainer?.resetPlayer()
    activity.videoContainer?.setDownloadProgress(100)
    activity.videoContainer?.setOnClickListener {
        NetDiskFileDetailActivity.openVideoPlayer(activity)
    }
}
