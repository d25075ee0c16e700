/*
 * Reports a finished share: onSuccess or onFailure(0) from the shared success flag, then
 * onComplete with the shared count, read at call time.
 */
package com.daldaren.component.commonlib.httprequest

import app.transfer.ProcessNotifyInterface
import kotlin.jvm.internal.Ref

internal class ShareResultNotifier(
    private val success: Ref.BooleanRef,
    private val callback: ProcessNotifyInterface?,
    private val count: Ref.IntRef,
) {
    fun notifyResult() {
        if (success.element) {
            callback?.onSuccess("")
        } else {
            callback?.onFailure(0)
        }
        callback?.onComplete(count.element, "")
    }
}
