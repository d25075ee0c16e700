/*
 * Requests meeting info for roomName from the MeetingMsgEM manager and discards the result.
 */
package com.daldaren.component.commonlib.httprequest

suspend fun insertGroup(roomName: String) {
    MeetingMsgEM.getManager().getMeetingInfo(roomName)
}
