package com.daldaren.component.commonlib.api.message

/**
 * Reply of the session-attribute list request (ApiUrls.getSessionAttributeListUrl): the muted and
 * the pinned session ids of this account.
 */
class SessionAttributeListResponse {
    var data: Data? = null

    class Data {
        var muteList: MutableList<String>? = null
        var topList: MutableList<String>? = null
    }
}
