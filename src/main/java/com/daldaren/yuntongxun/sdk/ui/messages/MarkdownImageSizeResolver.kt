package com.daldaren.yuntongxun.sdk.ui.messages

import android.graphics.Rect
import app.util.DeviceUtils
import io.noties.markwon.image.AsyncDrawable
import io.noties.markwon.image.ImageSizeResolver

class MarkdownImageSizeResolver : ImageSizeResolver() {

    // Images wider than a third of the screen are scaled down to that width; narrower ones keep their intrinsic size
    override fun resolveImageSize(drawable: AsyncDrawable): Rect {

        var destWidth = 0
        var destHeight = 0
        var width = drawable.result.getIntrinsicWidth()
        var height = drawable.result.getIntrinsicHeight()

        // Example: screen 1080 wide gives limit 360; a 720x480 image becomes 360x240. Images at or
        // under the limit keep their intrinsic size.
        if (width > DeviceUtils.getScreenWidth() / 3) {
            destWidth = DeviceUtils.getScreenWidth() / 3
            destHeight = (destWidth * (height * 1.0 / width)).toInt()
        } else {
            destWidth = width
            destHeight = height
        }

        return Rect(0, 0, destWidth, destHeight)
    }
}
