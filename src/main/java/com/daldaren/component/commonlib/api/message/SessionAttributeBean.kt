package com.daldaren.component.commonlib.api.message

/**
 * Body of the session-attribute request (ApiUrls.getSessionAttributeUrl): pins a session to the
 * top or mutes it, or with cancel=true takes that back.
 */
class SessionAttributeBean {
    var sessionId: String? = null
    var cancel: Boolean = false
    var type: String? = null

    companion object {
        /** Pin the session to the top of the list. */
        val typeTop: String = "top"

        /** Do not notify for the session's messages. */
        val typeNotify: String = "notify"

        val topType: String get() = typeTop
        val notifyType: String get() = typeNotify
        val muteType: String get() = typeNotify
        val typeNoDisturb: String get() = typeNotify
    }
}
