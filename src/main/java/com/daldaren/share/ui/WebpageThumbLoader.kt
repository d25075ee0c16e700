/*
 * Loads the given image URL as a circular image into the web page thumbnail view of the activity's
 * layout.
 */
package com.daldaren.share.ui

import android.widget.ImageView
import app.common.image.ImageLoadUtils
import com.daldaren.share.R

/**
 * 网页分享图标加载。
 */
internal class WebpageThumbLoader(
    private val activity: WriteShareActivity,
    private val imageUrl: String,
) {

    fun load() {
        ImageLoadUtils.loadCircleImage(
            activity,
            activity.findViewById<ImageView>(R.id.iv_share_webpage_thumb),
            imageUrl,
        )
    }
}
