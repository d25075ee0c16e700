package com.daldaren.component.commonlib.api.message

/**
 * Typing indicator: an "input" action message (ApiActionMessageBean) whose content carries one of
 * these tags, when the peer starts or stops typing.
 */
class InputMessageBean {
    companion object {
        val inputStartTag: String = "inputStart"
        val inputEndTag: String = "inputEnd"
    }
}
