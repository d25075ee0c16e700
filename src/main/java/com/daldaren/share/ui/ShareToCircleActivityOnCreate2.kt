/*
 * Applies the external share message without touching any wait dialog.
 */
package com.daldaren.share.ui

fun ShareToCircleActivity.applyShareMessage() {
    applyExternalShareMessage()
}
