package com.daldaren.yuntongxun.sdk.api

import com.daldaren.component.commonlib.api.message.GroupMuteBean

/**
 * Reply of a group mute request: the group's mute settings after the change, in the form the
 * group row stores them.
 */
object GroupMuteResponse {
    @JvmStatic
    fun parse(json: String?): GroupMuteBean? = GroupMuteBean.fromJson(json)
}
