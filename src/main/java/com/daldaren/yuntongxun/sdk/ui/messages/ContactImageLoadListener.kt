/*
 * Reacts to a finished contact image load by hiding the spinner and having the preview adapter
 * send its burn-read message.
 */
package com.daldaren.yuntongxun.sdk.ui.messages

import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import com.daldaren.component.commonlib.utils.ContactsAsyncHelper

// 图片加载完成监听
internal class ContactImageLoadListener(
    private val progressBar: ProgressBar?,
    private val adapter: PreviewPhotosActivity.PreviewPhotoAdapter
) : ContactsAsyncHelper.OnImageLoadCompleteListener {
    override fun onImageLoadComplete(
        token: Int,
        cookie: Any?,
        iView: ImageView?,
        imagePresent: Boolean
    ) {
        // Nothing happens if no image arrived or no progress bar was supplied, so the spinner
        // stays visible.
        if (progressBar != null && imagePresent) {
            progressBar.visibility = View.GONE
            adapter.sendBurnReadMessage()
        }
    }
}
