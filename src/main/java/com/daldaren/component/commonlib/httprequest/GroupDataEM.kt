/*
 * Wraps the server's group and mass endpoints and keeps the local contact store in step with them.
 * Most calls pick a group URL or a mass URL with EduContacts.isGroupType(type), then send the
 * request through JsonHttpClient. request2 takes a callback and a notifier and returns nothing,
 * while the suspend request hands the response back to the caller. Fetched groups are written
 * through EduContacts, and member refreshes, meeting inserts and avatar work run in GlobalScope
 * coroutines that nobody waits for. The shared `manager` instance also keeps an in-memory list of
 * group ids.
 */
package com.daldaren.component.commonlib.httprequest

import app.chat.socket.HttpRequestConfig as AccessPoint

import android.content.Context
import android.text.TextUtils
import com.daldaren.component.commonlib.MyApplication
import com.daldaren.component.commonlib.api.Group
import com.daldaren.component.commonlib.api.UserBean
import com.daldaren.component.commonlib.api.message.GroupMuteBean
import com.daldaren.component.commonlib.api.message.SipMessage
import com.daldaren.component.commonlib.db.room.entity.EduContacts
import app.commonlib.message.ViewStates
import com.daldaren.component.commonlib.http.JsonHttpClient
import com.daldaren.component.commonlib.http.JsonHttpResponse
import app.transfer.ProcessNotifyInterface
import com.daldaren.component.commonlib.interfaces.IGsonEntity
import com.daldaren.component.commonlib.sipapi.SipProfile
import app.cache.manager.ChatDbUtils
import app.util.ApiUrls
import app.util.AppLog
import app.util.JsonUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus

class GroupDataEM {
    companion object {
        @JvmStatic
        var manager = GroupDataEM()
        val TAG = "GroupDataEM"
    }

    /**
     * Lives only in memory, so it is empty again after the process restarts. Nothing in this class
     * removes entries.
     */
    private val groupIdList = ArrayList<String>()

    /**
     * The contains check keeps each id in the list at most once. Lookups scan the list linearly.
     */
    fun putMCToMemory(groupId: String) {
        if (!groupIdList.contains(groupId)) {
            groupIdList.add(groupId)
        }
    }

    /**
     * True only for ids that putMCToMemory added on this instance.
     */
    fun getMCFromMemory(groupId: String): Boolean {
        return groupIdList.contains(groupId)
    }

    /**
     * Chooses the create-group or create-mass URL from type. It passes the request's name and
     * members along so CreateGroupCallback gets them alongside the JSON body.
     */
    fun createGroup(context: Context, groupRequest: GroupRequest, type: Int, notifier: ProcessNotifyInterface) {
        val config = if (EduContacts.isGroupType(type)) AccessPoint(ApiUrls.getCreateGroupUrl(), false) else AccessPoint(ApiUrls.getCreateMassUrl(), false)
        createGroup(context, config, JsonUtils.toJson(groupRequest), groupRequest.name, groupRequest.members, type, notifier)
    }

    /**
     * The V2 body carries include and exclude contact lists instead of member ids. The callback
     * therefore gets members = null and a fixed type of 2.
     */
    fun createGroupV2(context: Context, groupName: String, pickDeptAndContacts: ArrayList<UserBean>, excludeDeptAndContacts: ArrayList<UserBean>?, notifier: ProcessNotifyInterface) {
        val config = AccessPoint(ApiUrls.getCreateGroupV2Url(), false)
        val groupRequestV2 = GroupRequestV2()
        groupRequestV2.includeContacts = pickDeptAndContacts
        groupRequestV2.excludeContacts = excludeDeptAndContacts
        groupRequestV2.name = groupName
        createGroup(context, config, JsonUtils.toJson(groupRequestV2), groupName, null, 2, notifier)
    }

    /**
     * Everything the callback needs is handed to CreateGroupCallback at construction: the access
     * point, this manager, the context, members, type and name.
     */
    fun createGroup(context: Context, accessPoint: AccessPoint, groupRequest: String, groupName: String?, members: List<String>?, type: Int, notifier: ProcessNotifyInterface) {
        JsonHttpClient.getInstance().request2(context, accessPoint, groupRequest,
                CreateGroupCallback(accessPoint, this, context, members, type, groupName), notifier)
    }


    class GroupRequest : IGsonEntity {
        @JvmField
        var name: String? = null
        @JvmField
        var introduction: String? = null
        @JvmField
        var admin: List<String>? = null
        @JvmField
        var members: List<String>? = null
        @JvmField
        var id: String? = null
        @JvmField
        var type = true
        @JvmField
        var userName: String? = null
    }

    /**
     * Body used by createGroupV2 and addGroupMembersV2.
     */
    class GroupRequestV2 : IGsonEntity {
        var name: String? = null
        var id: String? = null
        var includeContacts: ArrayList<UserBean>? = null
        var excludeContacts: ArrayList<UserBean>? = null
    }

    /**
     * Writes a provisional local record only when the member list is non-empty. It then always
     * fetches the full record with no notifier. Example: members [a, b] with current user c gives
     * a count of 3, and members [a, c] gives 2.
     */
    fun insertNewGroup(context: Context, groupId: String, members: List<String>?, type: Int, groupName: String?) {
        if ((members?.size ?: 0) > 0) {
            val group = Group()
            group.id = groupId
            group.name = groupName
            val accountUserName = SipProfile.getCurrentAccountUsername(context)
            // The current user is counted even when not listed among the members
            group.memberCount = if (members != null) {
                if (members.contains(accountUserName)) members.size else members.size + 1
            } else 0
            EduContacts(context).updateGroup(group, type)
        }

        getGroupData(context, groupId, type, null)
    }

    /**
     * Stores the record under meetingId but counts the members of groupId, with type fixed at 2.
     */
    fun insertGroup(context: Context, groupId: String, meetingId: String, title: String) {
        val group = Group()
        group.id = meetingId
        group.name = title

        group.memberCount = EduContacts.getGroupMemberCount(context, groupId)

        EduContacts(context).updateGroup(group, 2)

        // Dispatchers.Unconfined starts the insert on the calling thread and runs it there until
        // its first suspension.
        GlobalScope.launch(Dispatchers.Unconfined) { com.daldaren.component.commonlib.httprequest.insertGroup(meetingId) }

    }

    /**
     * Returns null when the HTTP call fails, and also when parsing yields null. On success it
     * writes through the application context, not the passed context.
     */
    suspend fun getGroupData(context: Context, groupId: String, type: Int): Group? {
        val group: Group?

        val config = if (EduContacts.isGroupType(type)) {
            AccessPoint(ApiUrls.getGroupInfoUrl() + groupId, false)
        } else {
            AccessPoint(ApiUrls.getMassInfoUrl() + groupId, false)
        }

        val jsonHttpResponse = JsonHttpClient.getInstance().request(config)

        if (jsonHttpResponse.isSuccessful) {
            val json = jsonHttpResponse.json
            group = JsonUtils.fromJson(json, Group::class.java)
            if (group != null) {
                EduContacts(MyApplication.getApp().context).updateGroup(group, type)
                // The member refresh is launched without waiting for it. A caller may get the
                // group back before its members are updated locally.
                GlobalScope.launch(Dispatchers.Default) { updateGroupMembers(group) }
            }
        } else {
            return null
        }
        return group
    }

    /**
     * Non-suspending variant. It sends no body, and GroupInfoCallback handles the response.
     */
    fun getGroupData(context: Context, groupId: String, type: Int, notifier: ProcessNotifyInterface?) {
        val config = if (EduContacts.isGroupType(type)) {
            AccessPoint(ApiUrls.getGroupInfoUrl() + groupId, false)
        } else {
            AccessPoint(ApiUrls.getMassInfoUrl() + groupId, false)
        }
        JsonHttpClient.getInstance().request2(context, config, null,
                GroupInfoCallback(context, type), notifier)
    }

    /**
     * Fetches only the group list (never the mass list) and saves it with type 2. A failed
     * response leaves the local store untouched and reports nothing to the caller.
     */
    suspend fun getGroupList(context: Context) {
        val config: AccessPoint
        val json: String
        val jsonHttpResponse: JsonHttpResponse
        val groups: List<Group>
        config = AccessPoint(ApiUrls.getGroupListUrl(), false)
        jsonHttpResponse = JsonHttpClient.getInstance().request(config)
        if (jsonHttpResponse.isSuccessful) {
            json = jsonHttpResponse.json
            // The Gson TypeToken yields a raw List, so it is cast unchecked to List<Group>.
            groups = JsonUtils.fromJson(json, GroupListTypeToken().getType()) as List<Group>
            EduContacts.saveGroupList(context, groups, 2)
        }
    }

    /**
     * Same as getGroupOrMassList, but with a GroupNotifyCallback as the notifier.
     */
    fun getGroupOrMassDataList(context: Context, type: Int) {
        getGroupOrMassList(context, type, GroupNotifyCallback())
    }




    /**
     * GroupOrMassListCallback receives the list response along with the context and type.
     */
    fun getGroupOrMassList(context: Context, type: Int, notifier: ProcessNotifyInterface) {
        val config = if (EduContacts.isGroupType(type)) {
            AccessPoint(ApiUrls.getGroupListUrl(), false)
        } else {
            AccessPoint(ApiUrls.getMassListUrl(), false)
        }
        JsonHttpClient.getInstance().request2(context, config, null,
                GroupOrMassListCallback(context, type), notifier)
    }

    /**
     * Passes no callback, so only the notifier hears the result. Local group data is not changed
     * here.
     */
    fun removeGroup(context: Context, groupId: String, type: Int, notifier: ProcessNotifyInterface) {
        val config = if (EduContacts.isGroupType(type)) AccessPoint(
                ApiUrls.getRemoveGroupUrl() + groupId, false) else AccessPoint(
                ApiUrls.getRemoveMassUrl() + groupId, false)
        JsonHttpClient.getInstance().request2(context, config, null, null, notifier)
    }

    /**
     * Like removeGroup, this only sends the request. Local data is left as is.
     */
    fun quitGroup(context: Context, groupId: String, type: Int, notifier: ProcessNotifyInterface) {
        val config = if (EduContacts.isGroupType(type)) AccessPoint(
                ApiUrls.getQuitGroupUrl() + groupId, false) else AccessPoint(
                ApiUrls.getQuitMassUrl() + groupId, false)
        JsonHttpClient.getInstance().request2(context, config, null, null, notifier)
    }

    /**
     * The serialized GroupRequest is the body. The response goes only to the notifier.
     */
    fun modifyGroup(context: Context, groupRequest: GroupRequest, type: Int, notifier: ProcessNotifyInterface) {
        val config = if (EduContacts.isGroupType(type)) AccessPoint(
                ApiUrls.getModifyGroupUrl(), false) else AccessPoint(
                ApiUrls.getModifyMassUrl(), false)
        JsonHttpClient.getInstance().request2(context, config, JsonUtils.toJson(groupRequest), null, notifier)
    }

    fun addGroupMembers(context: Context, groupRequest: GroupRequest, type: Int, notifier: ProcessNotifyInterface) {
        val config = if (EduContacts.isGroupType(type)) AccessPoint(
                ApiUrls.getAddGroupMembersUrl(), false) else AccessPoint(
                ApiUrls.getAddMassMembersUrl(), false)
        JsonHttpClient.getInstance().request2(context, config, JsonUtils.toJson(groupRequest), null, notifier)
    }

    /**
     * No type parameter, because V2 has a single group endpoint.
     */
    fun addGroupMembersV2(context: Context, groupRequest: GroupRequestV2, notifier: ProcessNotifyInterface) {
        val config = AccessPoint(ApiUrls.getAddGroupMembersV2Url(), false)
        JsonHttpClient.getInstance().request2(context, config, JsonUtils.toJson(groupRequest), null, notifier)
    }

    fun removeGroupMembers(context: Context, groupRequest: GroupRequest, type: Int, notifier: ProcessNotifyInterface) {
        val config = if (EduContacts.isGroupType(type)) AccessPoint(
                ApiUrls.getRemoveGroupMembersUrl(), false) else AccessPoint(
                ApiUrls.getRemoveMassMembersUrl(), false)
        JsonHttpClient.getInstance().request2(context, config, JsonUtils.toJson(groupRequest),
                null, notifier)
    }

    /**
     * Uses one URL whatever the type, with no mass variant.
     */
    fun changeOwner(context: Context, groupRequest: GroupRequest, notifier: ProcessNotifyInterface) {
        val config = AccessPoint(ApiUrls.getChangeOwnerUrl(), false)
        JsonHttpClient.getInstance().request2(context, config, JsonUtils.toJson(groupRequest), null, notifier)
    }

    fun addAdmins(context: Context, groupRequest: GroupRequest, notifier: ProcessNotifyInterface) {
        val config = AccessPoint(ApiUrls.getAddAdminsUrl(), false)
        JsonHttpClient.getInstance().request2(context, config, JsonUtils.toJson(groupRequest), null, notifier)
    }

    /**
     * Always stores the parsed group as type 2.
     */
    fun updateGroup(context: Context, groupStr: String) {
        val group = JsonUtils.fromJson(groupStr, Group::class.java)
        val eduContacts = EduContacts(context)
        eduContacts.updateGroup(group, 2)
    }



    /**
     * Runs on the IO dispatcher. The top-level function takes (localPath, groupId), the reverse of
     * this method's parameter order.
     */
    fun dealWithAvatar(groupId: String, localPath: String) {
        GlobalScope.launch(Dispatchers.IO) { com.daldaren.component.commonlib.httprequest.dealWithAvatar(localPath, groupId) }
    }

    /**
     * Returns silently for a null context or an empty id.
     */
    fun deleteGroupThreadByGroupId(context: Context?, groupId: String) {
        if (context == null || TextUtils.isEmpty(groupId)) {
            return
        }
        // The thread URI is THREAD_ID_URI_BASE with the group id appended as an already-encoded
        // path segment.
        val builder = SipMessage.THREAD_ID_URI_BASE.buildUpon()
        builder.appendEncodedPath(groupId)
        // The steps run in order: delete the thread rows, delete the forward contact, then post
        // UserInfo so views refresh. An exception in any step skips the rest, is logged, and is
        // not rethrown.
        try {
            val rowCount = context.contentResolver.delete(builder.build(), null, null)
            ChatDbUtils.deleteForwardContact(groupId)
            EventBus.getDefault().post(ViewStates.UserInfo(groupId))
            AppLog.d2(TAG, "delete thread: $rowCount that groupId= $groupId")
        } catch (e: Exception) {
            AppLog.errorWithTrace(TAG, "", e)
        }

    }

    /**
     * Declared inner, so each instance is tied to a GroupDataEM instance. Both fields default to
     * empty strings.
     */
    inner class GroupAvatarArgs : IGsonEntity {
        var groupId = ""
        var localPath = ""
    }

    /**
     * Unlike every other request here, this AccessPoint is built with true as its second argument.
     * The raw response is returned to the caller.
     */
    suspend fun requestAuthCode(clientId: String): JsonHttpResponse {
        return JsonHttpClient.getInstance().request(AccessPoint(ApiUrls.getAuthCodeUrl(clientId), true))
    }

    /**
     * Posts the mute bean as JSON and hands back the raw response. Nothing local is updated.
     */
    suspend fun groupMute(muteRequest: GroupMuteBean): JsonHttpResponse {
        return JsonHttpClient.getInstance()
                .request(AccessPoint(ApiUrls.getGroupMuteUrl(), false), JsonUtils.toJson(muteRequest))
    }


}
