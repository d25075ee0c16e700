package com.daldaren.component.commonlib.api

/** Events posted on the EventBus between screens. */
class EventBusEvents {
    /** A conversation changed (userName, or any when empty); the pad layout closes its open chat. */
    class UpdateConversations(var userName: String? = null)

    /** An automatic clock-in went through. */
    class ClockInSuccess
}
