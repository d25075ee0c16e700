/*
 * Walks every original image path of the shared attachment and asks CircleOrWorkDataEM for scaled
 * image info by index. It does nothing when the attachment or its image part is null.
 */
package com.daldaren.share.ui

import com.daldaren.component.commonlib.api.circle.CircleAttachment
import com.daldaren.component.commonlib.httprequest.CircleOrWorkDataEM
import kotlin.jvm.internal.Ref

/**
 * 输出缩放图片数据
 */
internal class PublishNewsScaleTask(private val attachmentRef: Ref.ObjectRef<CircleAttachment?>) {

    fun run() {
        val attachment = attachmentRef.element
        if (attachment != null && attachment.imageAttachment != null) {
            val numImages = attachment.imageAttachment.originalImagePath.size
            for (i in 0 until numImages) {
                val imageAttachment = attachment.imageAttachment
                CircleOrWorkDataEM.getScaledImageInfo(imageAttachment, i)
            }
        }
    }
}
