package com.daldaren.component.commonlib.api.message

import android.text.TextUtils
import app.util.JsonUtils
import com.daldaren.component.commonlib.sipapi.SipProfile

/**
 * Mute settings of a group (Group.teamManagement, and the body of a mute request): the group-wide
 * flag and the members muted one by one.
 */
class GroupMuteBean {
    var teamId: String? = null

    var mute: String? = null

    /** For a member request: add to or remove from muteMembers. */
    var type: String? = null

    var muteMembers: ArrayList<String>? = null

    /** Plain members (userType 9) are silenced by the group-wide flag; everyone by their own entry. */
    fun isMute(userType: Int): Boolean {
        if (mute == muted() && userType == 9) {
            return true
        }
        return muteMembers?.contains(SipProfile.getCurrentAccountUsername()) == true
    }

    companion object {
        @JvmStatic
        fun muted(): String = "1"

        @JvmStatic
        fun unmuted(): String = "0"

        @JvmStatic
        fun typeAdd(): String = "add"

        @JvmStatic
        fun typeRemove(): String = "remove"

        @JvmStatic
        fun fromJson(json: String?): GroupMuteBean? {
            if (TextUtils.isEmpty(json)) {
                return null
            }
            return try {
                JsonUtils.fromJson(json, GroupMuteBean::class.java)
            } catch (e: Exception) {
                null
            }
        }
    }
}
