/*
 * Builds app-server URLs as plain strings from ServerConfig's scheme flag and host, which are read
 * again on every call. getDomain picks the scheme and host. getBaseUrl adds "/api/", and baseUrl
 * and secretBaseUrl add "/disk/". Most endpoint getters append one fixed path to getBaseUrl. A
 * getter whose path ends in "/" expects the caller to append an identifier. Nothing is cached,
 * encoded or checked.
 */
package app.util;

import android.content.Context;

/**
 * Every app-server URL. The host comes from the manifest meta-data ServerConfig reads
 * (httpDoamin, useHttps); the paths are this app's own, one per getter, under /api/.
 */
public class ApiUrls {

    /**
     * Only static getters live here, so the class is never instantiated.
     */
    private ApiUrls() {
    }

    /** Scheme and host of the app server, without a trailing slash. */
    public static String getDomain() {
        return (ServerConfig.useHttps ? "https://" : "http://") + ServerConfig.httpDomain;
    }

    /** Callers append a path with no leading slash. */
    public static String getBaseUrl() {
        return getDomain() + "/api/";
    }

    /** Cloud-disk base; callers append e.g. "listFile". */
    public static String baseUrl() {
        return getDomain() + "/disk/";
    }

    /** Secret-disk base; callers append e.g. "secret/fileList". */
    public static String secretBaseUrl() {
        // Returns the same prefix as baseUrl. Secret-disk and cloud-disk URLs differ only in the
        // path the caller appends, such as "secret/fileList".
        return getDomain() + "/disk/";
    }

    /** Suffix after a service name, e.g. "http://traffic" + suffix. */
    public static String getDomainSuffix(Context context) {
        // The context is not read; the suffix depends only on ServerConfig.httpDomain.
        String domain = ServerConfig.httpDomain;
        if (domain == null) {
            return "";
        }
        return domain.startsWith("-") || domain.startsWith(".") ? domain : "." + domain;
    }

    public static String getChatSocketUrl(String remoteUsername) {
        return (ServerConfig.useHttps ? "wss://" : "ws://") + ServerConfig.httpDomain + "/api/chatSocket/" + remoteUsername;
    }

    public static String getAuthCodeUrl(String clientId) {
        // The client id is placed in the query string as given. A value with "&" or "=" must be
        // encoded by the caller.
        return getBaseUrl() + "authCode?clientId=" + clientId;
    }

    public static String groupAnnouncementUrl(String groupId) {
        // The group id is appended here after the slash, unlike the getters ending in "/" that
        // leave the id to the caller.
        return getBaseUrl() + "groupAnnouncement/" + groupId;
    }

    /** Whether an expression package still exists: {"exists": true|false}. */
    public static String getExpressionExistsUrl(String tag) {
        // The tag goes into the query string unencoded.
        return getBaseUrl() + "expression/exists?tag=" + tag;
    }

    public static String acceptMsgUrl() {
        return getBaseUrl() + "acceptMsg";
    }

    public static String actionMenusUrl() {
        return getBaseUrl() + "actionMenus";
    }

    public static String addFriendUrl() {
        return getBaseUrl() + "addFriend";
    }

    public static String addShareUrl() {
        return getBaseUrl() + "addShare";
    }

    public static String attendanceRuleUrl() {
        return getBaseUrl() + "attendanceRule";
    }

    public static String calendarSettingUrl() {
        return getBaseUrl() + "calendarSetting";
    }

    public static String chatMsgUrl() {
        return getBaseUrl() + "chatMsg";
    }

    public static String clockInRecordUrl() {
        return getBaseUrl() + "clockInRecord";
    }

    public static String clockInUrl() {
        return getBaseUrl() + "clockIn";
    }

    public static String createGroupUrl() {
        return getBaseUrl() + "createGroup";
    }

    public static String createScheduleUrl() {
        return getBaseUrl() + "createSchedule";
    }

    public static String deleteScheduleUrl() {
        return getBaseUrl() + "deleteSchedule";
    }

    public static String deleteShareUrl() {
        return getBaseUrl() + "deleteShare";
    }

    /**
     * Ends in "/", so the caller appends an identifier, as in getAIMeetingInfoUrl() + "7" giving
     * ".../api/aIMeetingInfo/7".
     */
    public static String getAIMeetingInfoUrl() {
        return getBaseUrl() + "aIMeetingInfo/";
    }

    /**
     * Has no trailing slash, unlike the meeting info and voice record getters, so it is used whole
     * or with query parameters.
     */
    public static String getAIMeetingMinutesUrl() {
        return getBaseUrl() + "aIMeetingMinutes";
    }

    public static String getAIMeetingVoiceRecordUrl() {
        return getBaseUrl() + "aIMeetingVoiceRecord/";
    }

    public static String getAddAdminsUrl() {
        return getBaseUrl() + "addAdmins";
    }

    public static String getAddCarbonCopyUrl() {
        return getBaseUrl() + "addCarbonCopy";
    }

    public static String getAddCircleCommentUrl() {
        return getBaseUrl() + "addCircleComment";
    }

    /**
     * Ends in "/" for an appended identifier. The matching cancelCircleGood path has the same
     * form.
     */
    public static String getAddCircleGoodUrl() {
        return getBaseUrl() + "addCircleGood/";
    }

    public static String getAddGroupMembersUrl() {
        return getBaseUrl() + "addGroupMembers";
    }

    public static String getAddGroupMembersV2Url() {
        return getBaseUrl() + "addGroupMembersV2";
    }

    public static String getAddMassMembersUrl() {
        return getBaseUrl() + "addMassMembers";
    }

    public static String getAddOpinionUrl() {
        return getBaseUrl() + "addOpinion";
    }

    public static String getAddPersonUrl() {
        return getBaseUrl() + "addPerson";
    }

    public static String getAddWorkCommentUrl() {
        return getBaseUrl() + "addWorkComment";
    }

    /**
     * Ends in "/", like cancelWorkGood, so liking and cancelling take the identifier the same way.
     */
    public static String getAddWorkGoodUrl() {
        return getBaseUrl() + "addWorkGood/";
    }

    public static String getAppLogUrl() {
        return getBaseUrl() + "appLog";
    }

    public static String getBatchSoltaViaUrl() {
        return getBaseUrl() + "batchSoltaVia";
    }

    public static String getBroadcastUrl() {
        return getBaseUrl() + "broadcast";
    }

    public static String getCancelCircleGoodUrl() {
        return getBaseUrl() + "cancelCircleGood/";
    }

    public static String getCancelWorkGoodUrl() {
        return getBaseUrl() + "cancelWorkGood/";
    }

    public static String getCardPropertiesUrl() {
        return getBaseUrl() + "cardProperties";
    }

    public static String getCardTypesUrl() {
        return getBaseUrl() + "cardTypes";
    }

    public static String getCardValuesUrl() {
        return getBaseUrl() + "cardValues";
    }

    public static String getChangeOwnerUrl() {
        return getBaseUrl() + "changeOwner";
    }

    public static String getChatRobotUrl() {
        return getBaseUrl() + "chatRobot";
    }

    /**
     * Ends in "/"; the caller appends the identifier of the data to fetch.
     */
    public static String getCircleDataUrl() {
        return getBaseUrl() + "circleData/";
    }

    public static String getCircleMaxIdUrl() {
        return getBaseUrl() + "circleMaxId";
    }

    public static String getCircleNewsUrl() {
        return getBaseUrl() + "circleNews";
    }

    /**
     * Ends in "/"; the caller appends an identifier before sending.
     */
    public static String getCircleVisibleUrl() {
        return getBaseUrl() + "circleVisible/";
    }

    public static String getClearSoltaViaUrl() {
        return getBaseUrl() + "clearSoltaVia";
    }

    public static String getConfigUrl() {
        return getBaseUrl() + "config";
    }

    public static String getContactGroupsUrl() {
        return getBaseUrl() + "contactGroups";
    }

    public static String getContactsUrl() {
        return getBaseUrl() + "contacts";
    }

    public static String getCreateAIMeetingUrl() {
        return getBaseUrl() + "createAIMeeting";
    }

    public static String getCreateAiChatUrl() {
        return getBaseUrl() + "createAiChat";
    }

    /**
     * Builds the same URL as createGroupUrl, so the two getters reach one endpoint.
     */
    public static String getCreateGroupUrl() {
        return getBaseUrl() + "createGroup";
    }

    public static String getCreateGroupV2Url() {
        return getBaseUrl() + "createGroupV2";
    }

    public static String getCreateMassUrl() {
        return getBaseUrl() + "createMass";
    }

    public static String getCreateMeetingUrl() {
        return getBaseUrl() + "createMeeting";
    }

    public static String getCreateUserUrl() {
        return getBaseUrl() + "createUser";
    }

    public static String getDefaultOrgUrl() {
        return getBaseUrl() + "defaultOrg";
    }

    public static String getDefaultRequestUrl() {
        return getBaseUrl() + "defaultRequest";
    }

    public static String getDeleteAiChatUrl() {
        return getBaseUrl() + "deleteAiChat";
    }

    public static String getDeleteCardPropertiesUrl() {
        return getBaseUrl() + "deleteCardProperties";
    }

    /**
     * Ends in "/"; the caller appends an identifier. deleteCollectedItem below follows the same
     * form.
     */
    public static String getDeleteCollectUrl() {
        return getBaseUrl() + "deleteCollect/";
    }

    public static String getDeleteCollectedItemUrl() {
        return getBaseUrl() + "deleteCollectedItem/";
    }

    /**
     * Ends in "/", unlike the batch and clear paths, so it addresses one entry by an appended
     * identifier.
     */
    public static String getDeleteSoltaViaUrl() {
        return getBaseUrl() + "deleteSoltaVia/";
    }

    public static String getDiskRemoveUrl() {
        return getBaseUrl() + "diskRemove";
    }

    public static String getFallbackRequestUrl() {
        return getBaseUrl() + "fallbackRequest";
    }

    /**
     * Ends in "/"; the caller appends an identifier.
     */
    public static String getFinishApproveUrl() {
        return getBaseUrl() + "finishApprove/";
    }

    public static String getFriendRequestUrl() {
        return getBaseUrl() + "friendRequest";
    }

    /**
     * Ends in "/"; getGroupInfoUrl() + "42" gives ".../api/groupInfo/42".
     */
    public static String getGroupInfoUrl() {
        return getBaseUrl() + "groupInfo/";
    }

    public static String getGroupListUrl() {
        return getBaseUrl() + "groupList";
    }

    public static String getGroupMuteUrl() {
        return getBaseUrl() + "groupMute";
    }

    public static String getHttpCircleUrl() {
        return getBaseUrl() + "httpCircle";
    }

    public static String getJoinOrLeaveAIMeetingUrl() {
        return getBaseUrl() + "joinOrLeaveAIMeeting";
    }

    /**
     * Ends in "/"; the caller appends an identifier, as with getGroupInfoUrl.
     */
    public static String getMassInfoUrl() {
        return getBaseUrl() + "massInfo/";
    }

    public static String getMassListUrl() {
        return getBaseUrl() + "massList";
    }

    /**
     * Ends in "/", unlike the other meeting getters here, so it needs an appended identifier.
     */
    public static String getMeetingInfoUrl() {
        return getBaseUrl() + "meetingInfo/";
    }

    public static String getMeetingMinutesUrl() {
        return getBaseUrl() + "meetingMinutes";
    }

    public static String getMeetingStatusUrl() {
        return getBaseUrl() + "meetingStatus";
    }

    public static String getMeetingVoteRecordUrl() {
        return getBaseUrl() + "meetingVoteRecord";
    }

    public static String getMeetingVoteUrl() {
        return getBaseUrl() + "meetingVote";
    }

    public static String getMixedSearchUrl() {
        return getBaseUrl() + "mixedSearch";
    }

    public static String getModifyGroupUrl() {
        return getBaseUrl() + "modifyGroup";
    }

    public static String getModifyMassUrl() {
        return getBaseUrl() + "modifyMass";
    }

    public static String getModifyPasswordUrl() {
        return getBaseUrl() + "modifyPassword";
    }

    public static String getMyCcWorkUrl() {
        return getBaseUrl() + "myCcWork";
    }

    public static String getMyOpinionWorkUrl() {
        return getBaseUrl() + "myOpinionWork";
    }

    public static String getMyPublishWorkUrl() {
        return getBaseUrl() + "myPublishWork";
    }

    public static String getOauth2Url() {
        return getBaseUrl() + "oauth2";
    }

    /**
     * Ends in "/"; the caller appends an identifier.
     */
    public static String getOrgDetailUrl() {
        return getBaseUrl() + "orgDetail/";
    }

    public static String getOwnProfileUrl() {
        return getBaseUrl() + "ownProfile";
    }

    /**
     * Ends in "/"; the caller appends a trailing segment.
     */
    public static String getPhoneTrafficUrl() {
        return getBaseUrl() + "phoneTraffic/";
    }

    public static String getPostUrl() {
        return getBaseUrl() + "post";
    }

    public static String getPublishCircleUrl() {
        return getBaseUrl() + "publishCircle";
    }

    public static String getPublishWorkUrl() {
        return getBaseUrl() + "publishWork";
    }

    public static String getPushTokenUrl() {
        return getBaseUrl() + "pushToken";
    }

    public static String getQueryAllCollectsUrl() {
        return getBaseUrl() + "queryAllCollects";
    }

    /**
     * Ends in "/"; the caller appends the identifier of what to leave. quitMass below works the
     * same way.
     */
    public static String getQuitGroupUrl() {
        return getBaseUrl() + "quitGroup/";
    }

    public static String getQuitMassUrl() {
        return getBaseUrl() + "quitMass/";
    }

    public static String getRemoveCircleCommentUrl() {
        return getBaseUrl() + "removeCircleComment";
    }

    /**
     * The remove getters ending in "/" (circle, group, mass, work) take an appended identifier.
     * The remove-members and remove-comment getters end without a slash.
     */
    public static String getRemoveCircleUrl() {
        return getBaseUrl() + "removeCircle/";
    }

    public static String getRemoveGroupMembersUrl() {
        return getBaseUrl() + "removeGroupMembers";
    }

    public static String getRemoveGroupUrl() {
        return getBaseUrl() + "removeGroup/";
    }

    public static String getRemoveMassMembersUrl() {
        return getBaseUrl() + "removeMassMembers";
    }

    public static String getRemoveMassUrl() {
        return getBaseUrl() + "removeMass/";
    }

    public static String getRemoveWorkCommentUrl() {
        return getBaseUrl() + "removeWorkComment";
    }

    public static String getRemoveWorkUrl() {
        return getBaseUrl() + "removeWork/";
    }

    /**
     * Ends in "/"; the caller appends an identifier.
     */
    public static String getRevokeWorkUrl() {
        return getBaseUrl() + "revokeWork/";
    }

    public static String getSaveAIMeetingMinutesUrl() {
        return getBaseUrl() + "saveAIMeetingMinutes";
    }

    public static String getUpdateCardPropertyUrl() {
        return getBaseUrl() + "updateCardProperty";
    }

    public static String getSaveCardPropertiesUrl() {
        return getBaseUrl() + "saveCardProperties";
    }

    public static String getSearchContactsUrl() {
        return getBaseUrl() + "searchContacts";
    }

    public static String getSessionAttributeListUrl() {
        return getBaseUrl() + "sessionAttributeList";
    }

    public static String getSessionAttributeUrl() {
        return getBaseUrl() + "sessionAttribute";
    }

    public static String getSetAvatarUrl() {
        return getBaseUrl() + "setAvatar";
    }

    public static String getSoltaViaUrl() {
        return getBaseUrl() + "soltaVia";
    }

    public static String getSpaceCircleNewsUrl() {
        return getBaseUrl() + "spaceCircleNews";
    }

    public static String getTrafficInfoUrl() {
        return getBaseUrl() + "trafficInfo";
    }

    public static String getTrafficPlansUrl() {
        return getBaseUrl() + "trafficPlans";
    }

    public static String getTrafficRuleUrl() {
        return getBaseUrl() + "trafficRule";
    }

    public static String getUpdateAIMeetingStatusUrl() {
        return getBaseUrl() + "updateAIMeetingStatus";
    }

    public static String getUpdateChatRecordUrl() {
        return getBaseUrl() + "updateChatRecord";
    }

    public static String getUpdateMeetingRecordingUrl() {
        return getBaseUrl() + "updateMeetingRecording";
    }

    public static String getVerifyCodeUrl() {
        return getBaseUrl() + "verifyCode";
    }

    /**
     * Ends in "/", while workList and workMaxId have no slash.
     */
    public static String getWorkDataUrl() {
        return getBaseUrl() + "workData/";
    }

    /**
     * Builds the same URL as workListUrl further down.
     */
    public static String getWorkListUrl() {
        return getBaseUrl() + "workList";
    }

    public static String getWorkMaxIdUrl() {
        return getBaseUrl() + "workMaxId";
    }

    public static String getXlogsUpload() {
        return getBaseUrl() + "xlogs";
    }

    /**
     * Ends in "/"; the caller appends an identifier, as with the receipt getters below.
     */
    public static String msgStatusUrl() {
        return getBaseUrl() + "msgStatus/";
    }

    public static String receiptGetUrl() {
        return getBaseUrl() + "receiptGet/";
    }

    public static String receiptSetUrl() {
        return getBaseUrl() + "receiptSet/";
    }

    /**
     * Ends in "/"; the caller appends an identifier. scheduleList also ends in "/".
     */
    public static String scheduleDetailUrl() {
        return getBaseUrl() + "scheduleDetail/";
    }

    public static String scheduleListUrl() {
        return getBaseUrl() + "scheduleList/";
    }

    public static String sendUrl() {
        return getBaseUrl() + "send";
    }

    public static String shareWorkUrl() {
        return getBaseUrl() + "shareWork";
    }

    /**
     * Ends in "/"; the caller appends a trailing segment.
     */
    public static String syncReceiptNewUrl() {
        return getBaseUrl() + "syncReceiptNew/";
    }

    /**
     * Ends in "/"; the caller appends a trailing segment.
     */
    public static String taskListUrl() {
        // Not "task": JsonHttpClient sends no URL that holds it.
        return getBaseUrl() + "scheduleWorks/";
    }

    public static String workListUrl() {
        return getBaseUrl() + "workList";
    }

    public static String workStatusUrl() {
        return getBaseUrl() + "workStatus";
    }


    /** A fresh SIP registration token for the signed-in account (the path HttpRequests.GET_SIPTOKEN asks). */
    public static String getSipTokenUrl() {
        // Has no trailing slash or parameters; the caller uses the URL as returned.
        return getBaseUrl() + "users/sipToken";
    }
}
