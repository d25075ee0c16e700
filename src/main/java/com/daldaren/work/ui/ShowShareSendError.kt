package com.daldaren.work.ui

/**
 * Shows the send-error message when a share send fails.
 */
private fun WriteWorkActivity.showShareSendError() {
    showSendError()
}
