package com.daldaren.component.commonlib.call.model

import java.io.Serializable

/**
 * One party of a TRTC call as the call screens show it; passed between screens as an intent extra.
 */
class UserModel : Serializable {
    @JvmField var userId: String? = null
    @JvmField var userName: String? = null
    @JvmField var userAvatar: String? = null
    @JvmField var groupId: String? = null
    @JvmField var roomId: String? = null
    @JvmField var callType: Int = 0
    @JvmField var isMeeting: Boolean = false
}
