package com.daldaren.work.ui

/**
 * Clears the editor after a share has been sent.
 */
private fun WriteWorkActivity.resetAfterShareSend() {
    resetEditor()
}
