package com.daldaren.work.ui

/**
 * Closes the send dialog once a share send has finished.
 */
private fun WriteWorkActivity.dismissShareSend() {
    dismissSendDialog()
}
