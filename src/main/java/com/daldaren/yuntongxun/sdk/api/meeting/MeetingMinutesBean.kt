package com.daldaren.yuntongxun.sdk.api.meeting

/** Body of the save-minutes request. */
class MeetingMinutesBean(var groupId: String, var minutes: String)
