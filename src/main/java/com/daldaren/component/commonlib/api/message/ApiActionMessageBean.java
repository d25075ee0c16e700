/*
 * Describes a control message identified by its action string, with an optional extra, a time
 * range, a clearAll flag and a vote payload, parsed from JSON by parseJsonStringToResponse. The
 * static is* checks classify raw content with plain substring tests before any parsing. They can
 * therefore match text that only mentions the keywords.
 */
package com.daldaren.component.commonlib.api.message;

import android.text.TextUtils;

import com.daldaren.component.commonlib.api.meeting.MeetingVoteMessage;

import app.panel.PanelItemTag;
import app.util.JsonUtils;

public class ApiActionMessageBean implements PanelItemTag {

    public static final String ACTION_INPUT = "input";

    /**
     * 互申 action
     */
    public static final String ACTION_FRIEND = "friends";

    /**
     * 已读 action
     */
    public static final String ACTION_SYNCATMESSAGE = "syncAtMessage";
    public static final String ACTION_SYNCURGENTMESSAGE = "syncUrgentMessage";
    public static final String ACTION_URGENTMESSAGE = "urgentMessage";
    public static final String ACTION_SYNCLATERMESSAGE = "syncLaterMessage";
    public static final String ACTION_SYNCGROUPMEMBERSCOUNT = "syncGroupMembersCount";

    /**
     * 音视频相关 action
     */
    public static final String ACTION_END_MEETING = "endMeeting";
    public static final String ACTION_COLLECTLOGS="collectLogs";

    /**
     * 工作状态相关 action
     */
    public static final String ACTION_SYNC_WORK_STATUS = "syncWorkStatus";
    public static final String ACTION_WORKSTATUSCHANGED = "workStatusChanged";

    /**
     * 群中转移群主 action
     */
    public static final String ACTION_TRANSFERGROUPOWNER = "transferGroupOwner";

    /**
     * 群设置管理员 action
     */
    public static final String ACTION_ADDEDTOGROUPADMINS = "addedToGroupAdmins";

    /**
     * 群取消管理员 action
     */
    public static final String ACTION_REMOVEDFROMGROUPADMINS = "removedFromGroupAdmins";

    /**
     * 加群 action
     */
    public static final String ACTION_JOINGROUP = "joinGroup";


    /**
     * 同步通话次数 action
     */
    public static final String ACTION_SYNC_DRAVINO = "syncDraviNo";

    public static final String ACTION_PIN = "pin";
    public static final String ACTION_UNPIN = "unPin";

    public static final String ACTION_BURNAWAY = "burnAway";

    public String content;
    public String action;

    public InfoExtraBean.Extra extra;

    public String startTime;
    public String endTime;
    public boolean clearAll;

    public MeetingVoteMessage voteBean;


    /**
     * Delegates to JsonUtils.fromJson; the result for null or malformed content depends on that
     * helper.
     */
    public static ApiActionMessageBean parseJsonStringToResponse(String content) {
        return JsonUtils.fromJson(content, ApiActionMessageBean.class);
    }

    /**
     * This is a substring test, not JSON parsing: any non-empty content containing both "action"
     * and "friends" passes. For example, an action value of "friendsList" also matches. The
     * returned boxed Boolean is never null.
     */
    public static Boolean isAddFriendMessage(String content) {
        return !TextUtils.isEmpty(content) && content.contains("action") && content.contains(ACTION_FRIEND);
    }

    /**
     * Needs "action", "input" and at least one of InputMessageBean's start or end tags. Content
     * with "action" and "input" but neither tag gives false.
     */
    public static Boolean isInputMessage(String content) {
        if (!TextUtils.isEmpty(content) && content.contains("action") && content.contains(ACTION_INPUT) && (content.contains(InputMessageBean.Companion.getInputStartTag()) || content.contains(InputMessageBean.Companion.getInputEndTag()))) {
            return true;
        }
        return false;
    }

    /**
     * Requires "action", one of "pin" or "unPin", and both "x_msgid" and "from". Both pin values
     * are checked because matching is case-sensitive and "unPin" does not contain lowercase "pin".
     */
    public static Boolean isPinMessage(String content) {
        if (!TextUtils.isEmpty(content) && content.contains("action") && (content.contains(ACTION_PIN) || content.contains(ACTION_UNPIN)) && content.contains("x_msgid") && content.contains("from")) {
            return true;
        }
        return false;
    }
}
