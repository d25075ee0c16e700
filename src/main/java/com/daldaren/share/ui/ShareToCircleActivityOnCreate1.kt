/*
 * Applies the external share message, then hides the delayed wait dialog.
 */
package com.daldaren.share.ui

fun ShareToCircleActivity.applyShareAndHideWaitDialog() {
    applyExternalShareMessage()
    hideDelayWaitDialog()
}
