package com.daldaren.component.commonlib.httprequest

import com.daldaren.component.commonlib.api.Group
import com.daldaren.component.commonlib.db.room.entity.UserProfile

fun updateGroupMembers(group: Group) {
    // Does nothing when members is null. Each member becomes a profile holding only username, display
    // name and avatar URL, which is then updated.
    for (member in group.members.orEmpty()) {
        val userProfile = UserProfile()

        userProfile.username = member.userName
        userProfile.cnname = member.displayName
        userProfile.headUrl = member.headUrl

        userProfile.update()
    }
}
