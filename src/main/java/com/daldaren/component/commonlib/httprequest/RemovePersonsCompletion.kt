/*
 * Reports a removal run to an optional listener: success or failure from the shared BooleanRef,
 * then completion with the last recorded status.
 */
package com.daldaren.component.commonlib.httprequest

import app.transfer.ProcessNotifyInterface
import kotlin.jvm.internal.Ref

internal class RemovePersonsCompletion(
    private val successRef: Ref.BooleanRef,
    private val callback: ProcessNotifyInterface?,
    private val statusRef: Ref.IntRef
) {
    suspend fun invokeSuspend() {
        if (successRef.element) {
            callback?.onSuccess("")
        } else {
            callback?.onFailure(0)
        }
        // This runs after either branch, with an empty message.
        callback?.onComplete(statusRef.element, "")
    }
}
