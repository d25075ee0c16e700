package com.daldaren.yuntongxun.sdk.ui.messages

import android.graphics.Rect
import app.util.DeviceUtils
import io.noties.markwon.image.AsyncDrawable
import io.noties.markwon.image.ImageSizeResolver

class MarkdownImageSizeResolver : ImageSizeResolver() {

    // Images wider than a third of the screen are scaled down to that width; narrower ones get an empty size
    override fun resolveImageSize(drawable: AsyncDrawable): Rect {

        var destWidth = 0
        var destHeight = 0
        var width = drawable.result.getIntrinsicWidth()
        var height = drawable.result.getIntrinsicHeight()

        // Example: screen 1080 wide gives limit 360; a 720x480 image becomes 360x240. Images at or
        // under the limit return a 0x0 rect.
        if (width > DeviceUtils.getScreenWidth() / 3) {
            destWidth = DeviceUtils.getScreenWidth() / 3
            destHeight = (destWidth * (height * 1.0 / width)).toInt()
        }

        return Rect(0, 0, destWidth, destHeight)
    }
}
