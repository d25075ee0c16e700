/*
 * Toasts the txt_has_send string, using the service as context.
 */
package com.daldaren.component.commonlib.service

import com.daldaren.component.commonlib.R

fun SipService.notifyForwardSent() {
    toast(this, R.string.txt_has_send)
}
