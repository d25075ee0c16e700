/*
 * Unwraps the shared message and receiverKey Refs and forwards through commonMsgForward, passing
 * message for two arguments. The message must be non-null.
 */
package com.daldaren.component.commonlib.service

import kotlin.jvm.internal.Ref

suspend fun SipService.forwardMessageWithKey(
    callee: String,
    mimeType: String,
    message: Ref.ObjectRef<String>,
    receiverKey: Ref.ObjectRef<String>
) {
    commonMsgForward(
        callee,
        this,
        mimeType,
        message.element!!,
        message.element!!,
        receiverKey.element
    )
}
