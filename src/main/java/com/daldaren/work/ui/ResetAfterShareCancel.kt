package com.daldaren.work.ui

/**
 * Clears the editor when a share is cancelled.
 */
private fun WriteWorkActivity.resetAfterShareCancel() {
    resetEditor()
}
