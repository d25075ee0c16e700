/*
 * Notifies an optional listener of a send run's result, then completes with the last HTTP status
 * and the last stored response JSON.
 */
package com.daldaren.component.commonlib.httprequest

import app.transfer.ProcessNotifyInterface
import kotlin.jvm.internal.Ref

internal class SendFileCompletion(
    private val successRef: Ref.BooleanRef,
    private val callback: ProcessNotifyInterface?,
    private val statusRef: Ref.IntRef,
    private val jsonRef: Ref.ObjectRef<String>
) {
    suspend fun invokeSuspend() {
        if (successRef.element) {
            callback?.onSuccess("")
        } else {
            callback?.onFailure(0)
        }
        // If no batch succeeded over HTTP, jsonRef still holds the value it was created with.
        callback?.onComplete(statusRef.element, jsonRef.element)
    }
}
