/*
 * Runs the two publish steps in order: image scaling in the caller's scope, then saving on the
 * main thread, with both steps sharing one attachment reference.
 */
package com.daldaren.share.ui

import com.daldaren.component.commonlib.api.circle.CircleAttachment
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext
import kotlin.jvm.internal.Ref

/**
 * 先处理附件图片，完成后回到主线程保存并返回结果。
 */
internal class PublishNewsCoordinator(
    private val attachmentRef: Ref.ObjectRef<CircleAttachment?>,
    private val activity: WriteShareActivity,
) {

    suspend fun publish(scope: CoroutineScope) {
        // await suspends until scaling finishes, so saving never starts early; an exception thrown
        // while scaling is rethrown here, and saving is skipped.
        scope.async {
            PublishNewsScaleTask(attachmentRef).run()
        }.await()
        // Saving dismisses dialogs and finishes the activity, so it runs on the main dispatcher.
        withContext(Dispatchers.Main) {
            PublishNewsSaveTask(attachmentRef, activity).run()
        }
    }
}
