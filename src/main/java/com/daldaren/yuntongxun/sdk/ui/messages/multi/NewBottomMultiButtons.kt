package com.daldaren.yuntongxun.sdk.ui.messages.multi

/**
 * Button types of the multi-choice bottom bar; the bar's pages carry these ids and
 * MessageBottomButtonsFragment acts on the one tapped.
 */
class NewBottomMultiButtons {

    companion object {
        const val FORWARD = 0
        const val FORWARD_MERGE = 1
        const val COLLECT = 2
        const val DELETE = 3
        const val SCHEDULE = 4
        // Forwards the selection as one long screenshot image
        const val SCREENSHOT = 5
        const val MEETING_MINUTES = 6
        const val SEND_INSTRUCTION = 7

        val forward: Int get() = FORWARD
        val mergeForward: Int get() = FORWARD_MERGE
        val collect: Int get() = COLLECT
        val delete: Int get() = DELETE
        val imageForward: Int get() = SCREENSHOT
        val sendInstruction: Int get() = SEND_INSTRUCTION

        // The forward type a merged forward carries to the forward screen
        val mergeForwardType: Int get() = FORWARD_MERGE
    }
}
