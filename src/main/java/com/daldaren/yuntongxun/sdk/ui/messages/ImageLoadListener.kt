package com.daldaren.yuntongxun.sdk.ui.messages

import android.graphics.drawable.Drawable
import com.daldaren.component.commonlib.MyApplication
import com.daldaren.component.commonlib.api.message.ImageTextContent
import app.util.ServerTime
import app.common.image.DrawableCallback

class ImageLoadListener(
    private val url: String,
    private val adapter: MessageRecordAdapter,
    private val content: ImageTextContent
) : DrawableCallback {
    override fun onLoaded(bitmap: Drawable?) {
        // The drawable is cached before the null check on recyclerView, so it is stored even when
        // no list is attached.
        MyApplication.getApp().drawableCache.put(url, bitmap)

        if (adapter.recyclerView == null) {
            return
        }

        // RecyclerView throws if notified while computing layout, so the refresh is posted to run
        // afterwards.
        if (adapter.recyclerView!!.isComputingLayout) {
            adapter.recyclerView!!.post { adapter.notifyDataSetChanged() }
        } else {
            adapter.notifyDataSetChanged()
        }
    }

    override fun onFailed(drawable: Drawable?) {

        val data = content.data

        val serviceTime = ServerTime.getServiceTime()
        // Download again only while the image link has not expired
        if (serviceTime < data!!.expires) {
            adapter.downLoadImageText(content.content, url)

        }
    }
}
