package com.daldaren.yuntongxun.sdk.api.meeting

/** Body of the create-vote request: the group's meeting, the question and its options. */
class MeetingVoteBean(var groupId: String, var title: String, var options: List<String>) {
    var type: Int = 0
    /** How many members may vote; 0 when the meeting's size is not known. */
    var joinVotes: Int = 0
}
