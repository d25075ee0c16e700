package com.daldaren.yuntongxun.sdk.ui.messages.multi

/**
 * The selection state of the chat list, published by MultiChoicePresenter.
 */
data class MultiChoiceMessageMode(val mode: Int) {
    companion object {
        const val NONE = 0
        const val MULTI = 1
        const val MINUTES = 2
        const val TEXT_SELECT = 3
        const val ALL_SELECT = 4
    }
}
