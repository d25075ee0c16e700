package com.daldaren.component.commonlib.db.room.entity

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.os.Bundle
import androidx.room.Entity
import androidx.room.Ignore
import com.daldaren.component.commonlib.MyApplication
import com.daldaren.component.commonlib.api.Group
import com.daldaren.component.commonlib.api.message.SipMessage
import com.daldaren.component.commonlib.sipapi.SipProfile
import com.alibaba.android.arouter.launcher.ARouter
import app.util.IdGenerator
import app.util.AppLog

/**
 * A contact, group, mass or public account of the signed-in account (table edu_contacts of
 * RoomCloudDatebase). The statics are the lookups the app makes on it; the SQL is in EduContactsDaoImpl.
 */
@Entity(tableName = "edu_contacts", primaryKeys = ["id", "group_tag"])
class EduContacts {
    var _id: Int = 0
    @JvmField
    var username: String? = null
    var displayName: String? = null
    var headUrl: String? = null
    var isSync: Boolean = false
    var isReadOnly: Boolean = false
    var autherized: Int = 0
    var type: Int = 0
    var group_memberCount: Int = 0
    var members: String? = null
    var decs: String? = null
    var depts_gson: String? = null
    var admin: String? = null
    var nameLastUpdateTime: Long? = null
    var deleted: Boolean = false
    var groupType: String? = null
    var group_sort_key: String? = null
    @JvmField
    var groupTag: String? = null
    var sort_key: String? = null
    var content: String? = null
    var workStatus_gson: String? = null
    /** Parsed from the server's contact list; stored only as workStatus_gson. */
    @Ignore
    var workStatus: com.daldaren.component.commonlib.api.WorkStatus? = null
    var createType: Int = 0
    var group_identity: Int = 0
    var muteStr: String? = null

    constructor()

    fun setGroupTag(groupTag: String?) {
        this.groupTag = groupTag
    }

    /** Handle for the writes callers make on an instance; rows go to the account's Room database. */
    constructor(context: Context?)

    /** Stores a group (type 2) or mass fetched from the server, keeping the row's key if it is stored already. */
    fun updateGroup(group: Group?, type: Int) {
        val id = group?.id ?: return
        val row = dao().getContactById(id) ?: EduContacts().also { it.username = id; it.groupTag = "-$type" }
        row.displayName = group.name
        row.headUrl = group.headUrl
        row.type = type
        row.group_memberCount = group.memberCount
        row.members = group.membersStr
        row.decs = group.introduction
        row.admin = group.admin
        row.content = group.content
        row.nameLastUpdateTime = group.updateTime
        row.autherized = group.isAuth()
        row.isReadOnly = group.isReadOnly
        row.createType = group.createType
        row.group_identity = group.userType
        row.deleted = false
        dao().insertContact(row)
    }

    companion object {
        private const val TAG = "EduContacts"

        const val EDU_CONTACTS_ID = "_id"
        const val EDU_CONTACTS_NUMBER = "id"
        const val EDU_CONTACTS_DISPLAY_NAME = "cnName"
        const val EDU_CONTACTS_DATA = "headUrl"
        const val EDU_CONTACTS_DATA2 = "headUrl"
        const val EDU_CONTACTS_TYPE = "type"
        const val EDU_CONTACTS_GROUP_TAG = "group_tag"
        const val EDU_CONTACTS_NAME_LAST_UPDATE_TIME = "updateTime"
        const val EDU_CONTACTS_GROUP_IDENTITY = "group_identity"
        const val EDU_GROUP_CREATE_TYPE = "createType"

        /** Key of the new group or mass id in the create response (as GroupResponse.CreateGroupBean.id). */
        const val GROUP_MASS_ID = "id"
        const val EDU_CONTACTS_SORT_KEY_PRIMARY = "sort_key"
        const val EDU_CONTACTS_MEMBERS = "members"
        const val EDU_CONTACTS_DECS = "decs"
        const val EDU_CONTACTS_GROUP_TYPE = "group_type"
        const val EDU_CONTACTS_GROUP_MUTE = "group_mute"
        const val EDU_GROUP_MEMBER_COUNT = "group_memberCount"
        const val EDU_CONTACTS_IS_AUTH = "is_auth"
        const val EDU_CONTACTS_DEPT = "depts_gson"
        const val EDU_CONTACTS_CONTENT = "content"
        const val EDU_CONTACTS_ADMIN = "admin"

        /** Intent extra: the display names of the picked members. */
        const val EDU_CONTACTS_FULL_MEMBERS_NAME = "full_members_name"

        /** createType of a group made on the web. */
        const val EDU_GROUP_TYPE_FROM_WEB = 1

        /** createType of a group made on the phone. */
        const val EDU_GROUP_TYPE_FROM_MOB = 0

        /**
         * type: a person (or public account) row; groups are type 2, masses 4. Not 1: types 1 and 3
         * are the "create group/mass" head rows the contacts lists and pickers draw (isCreateGroup).
         */
        const val EDU_CONTACTS_TYPE_CONTACT = 0
        const val EDU_CONTACTS_GROUP_TYPE_PERSONAL_ACCOUNT = 0
        const val EDU_CONTACTS_GROUP_TYPE_PERSONAL_FRIENDS = 1
        const val EDU_CONTACTS_GROUP_TYPE_PUBLIC_ACCOUNT = 2

        /** Group ids start with "g" (see the messages upgrade SQL in DBAdapter). */
        private const val GROUP_PREFIX = "g"
        private const val ROBOT_PREFIX = "_robot"

        @JvmStatic
        val appAccountPrefix: String = "_app_"

        @JvmStatic
        val serviceAccountPrefix: String = "_pa_"

        @JvmStatic
        val systemAccountPrefix: String = "_sys_"

        private fun dao() = MyApplication.getApp().roomDatabase.eduContactsDao()

        @JvmStatic
        fun getGroupMemberCount(context: Context?, groupId: String?): Int = dao().getGroupMemberCount(groupId)

        /** Stores the group list of the server; groups of this type that are not in it are marked deleted. */
        @JvmStatic
        fun saveGroupList(context: Context?, groups: List<Group>?, type: Int) {
            if (groups == null) return
            val ids = groups.mapNotNull { it.id }.toSet()
            dao().getContactsByTypes(type, type).filter { it.username !in ids }
                .forEach { dao().markContactDeleted(it.username) }
            val contacts = EduContacts(context)
            groups.forEach { contacts.updateGroup(it, type) }
        }

        /** Puts the profile's name and head on its contacts row, if the user is a contact. */
        @JvmStatic
        fun saveUserProfile(context: Context?, profile: UserProfile?) {
            val row = getEduContactsById(profile?.username) ?: return
            row.displayName = profile!!.cnname
            row.headUrl = profile.headUrl
            dao().updateContact(row)
        }

        /** Removes every contacts row; HomeConfig then fetches the list again. */
        @JvmStatic
        fun clearAll() {
            MyApplication.getApp().roomDatabase.openHelper.writableDatabase.execSQL("DELETE FROM edu_contacts")
        }

        /** A mass-send list: its contacts row has group tag "-4" (type 4). */
        @JvmStatic
        fun isMass(number: String?): Boolean = number != null && dao().queryMassContactById(number).use { it.moveToFirst() }

        // Members the contacts screens call (contacts part).
        /** Mass-send lists have contact type 4, groups 2. */
        @JvmStatic
        fun isMassType(type: Int): Boolean = type == 4

        /** Bumped when this device changes the contacts, so open screens know to reload. */
        @JvmStatic
        fun getLocalVersion(context: Context?): Long =
            app.util.SettingsHelper.getInstance(context ?: MyApplication.getApp().context).getLong("contacts_local_version")

        @JvmStatic
        fun increaseLocalVersion(context: Context?) {
            val helper = app.util.SettingsHelper.getInstance(context ?: MyApplication.getApp().context)
            helper.putLong("contacts_local_version", helper.getLong("contacts_local_version") + 1)
        }

        /** Bumped when the friends change on the server side. */
        @JvmStatic
        fun increaseVersion(context: Context?) {
            val helper = app.util.SettingsHelper.getInstance(context ?: MyApplication.getApp().context)
            helper.putLong("contacts_version", helper.getLong("contacts_version") + 1)
        }

        /** The contact group headers (column groupName) of the friends and account groups. */
        @JvmStatic
        fun getGroupByTag(): Cursor = dao().countGroupTags(
            EDU_CONTACTS_GROUP_TYPE_PERSONAL_ACCOUNT.toString(), EDU_CONTACTS_GROUP_TYPE_PERSONAL_FRIENDS.toString(),
            EDU_CONTACTS_TYPE_CONTACT)

        /** The contacts under one group header. */
        @JvmStatic
        fun getChildrenCursor(groupTag: String?): Cursor = dao().loadGroupsByTag(groupTag)

        /** Contacts of the group type whose id, name or sort key holds the LIKE pattern. */
        @JvmStatic
        fun filterRemoteContacts(groupType: String, type: Int, pattern: String): Cursor =
            dao().filterVisibleContacts(type, groupType, pattern, pattern, pattern)

        /** The ids of this account's friends, as they change. */
        @JvmStatic
        fun queryFriendList(): androidx.lifecycle.LiveData<List<String>> =
            dao().observeContactIds(EDU_CONTACTS_TYPE_CONTACT, EDU_CONTACTS_GROUP_TYPE_PERSONAL_FRIENDS.toString())

        @JvmStatic
        fun isGroup(number: String?): Boolean = number != null && number.startsWith(GROUP_PREFIX)

        /** Group rows have type 2 (masses another type). */
        @JvmStatic
        fun isGroupType(type: Int): Boolean = type == 2

        /** A meeting group is a group that has a meeting_info row. */
        @JvmStatic
        fun isMeetingGroup(groupId: String?): Boolean =
            groupId != null && app.cache.manager.MeetingInfoRepository.getMeetingInfo(groupId) != null

        /** Reloads the group list from the server into the local contacts table. */
        @JvmStatic
        fun updateAllRemoteContactsAndGroups(context: Context) {
            Thread {
                kotlinx.coroutines.runBlocking {
                    com.daldaren.component.commonlib.httprequest.GroupDataEM.manager.getGroupList(context)
                }
            }.start()
        }

        /** A public (service) account. */
        @JvmStatic
        fun isPublic(number: String?): Boolean = number != null && number.startsWith(serviceAccountPrefix)

        // -- added by part chat for MessageInputFragment --
        /** The admin of a group, from its contacts row. */
        @JvmStatic
        fun queryGroupAdmin(groupId: String?): String? = getEduContactsById(groupId)?.admin

        /** A member of a public account: "_pa_<account>-<username>". */
        @JvmStatic
        fun isPublicAccountMember(number: String?): Boolean =
            number != null && number.startsWith(serviceAccountPrefix) && number.contains("-")

        /** The name card of a stored contact, or null. */
        @JvmStatic
        fun getNameCardByUsername(context: Context?, username: String?): com.daldaren.component.commonlib.api.NameCard? =
            if (username == null) null
            else dao().queryContactById(username).use { if (it.moveToFirst()) com.daldaren.component.commonlib.api.NameCard(it) else null }
        /** A built-in (system) account: its profile has no space, share or clear-records rows. */
        @JvmStatic
        fun isStaticPublic(number: String?): Boolean = number != null && number.startsWith(systemAccountPrefix)
        // -- end of chat's block --

        @JvmStatic
        fun isPersonId(number: String?): Boolean = isPerson(number)

        /** The number is one of this account's contacts. */
        @JvmStatic
        fun isContact(number: String?): Boolean {
            val contact = getEduContactsById(number) ?: return false
            return !contact.deleted
        }

        /** The number is in this account's friend list. */
        @JvmStatic
        fun isFriend(context: Context?, number: String?): Boolean {
            val contact = getEduContactsById(number) ?: return false
            return !contact.deleted && contact.groupType == EDU_CONTACTS_GROUP_TYPE_PERSONAL_FRIENDS.toString()
        }

        @JvmStatic
        fun isMyFriend(context: Context?, number: String?): Boolean = isFriend(context, number)

        @JvmStatic
        fun isGroupId(number: String?): Boolean = isGroup(number)

        @JvmStatic
        fun isInvalidNumber(number: String?): Boolean = number.isNullOrBlank()

        @JvmStatic
        fun getWorkStatusColumn(): String = "workStatus_gson"

        @JvmStatic
        fun updateCnName(username: String, cnName: String?) = dao().updateCnName(username, cnName)

        @JvmStatic
        fun isAIChat(number: String?): Boolean = number != null && number.startsWith(ROBOT_PREFIX)

        /** A person: not a group, robot, app, service or system account. */
        @JvmStatic
        fun isPerson(number: String?): Boolean {
            if (number.isNullOrEmpty()) return false
            return !isGroup(number) && !isAIChat(number) && !number.startsWith(appAccountPrefix)
                    && !number.startsWith(serviceAccountPrefix) && !number.startsWith(systemAccountPrefix)
        }

        @JvmStatic
        fun getEduContactsById(username: String?): EduContacts? {
            if (username == null) return null
            return dao().getContactById(username)
        }

        /** Stores the given people as contacts of this account, replacing older rows. */
        @JvmStatic
        fun updateEduContactsOnlyPersons(context: Context?, contactList: List<EduContacts>?) {
            contactList?.forEach { dao().insertContact(it) }
        }

        @JvmStatic
        fun insertCreateGroupMessage(context: Context?, groupId: String?, groupName: String?, code: Int, extras: Bundle?) {
            insertCreateGroupOrMassMessage(context, groupId, groupName, code, extras)
        }

        /**
         * Records a new group (or mass) locally and puts its first info line in the message store,
         * so the conversation shows at once.
         */
        @JvmStatic
        fun insertCreateGroupOrMassMessage(context: Context?, groupId: String?, groupName: String?, code: Int, extras: Bundle?) {
            if (context == null || groupId.isNullOrEmpty()) return
            val group = EduContacts()
            group.username = groupId
            group.displayName = groupName
            group.type = 2
            group.groupTag = ""
            dao().insertContact(group)
            val now = System.currentTimeMillis()
            val cv = ContentValues()
            cv.put("sender", SipMessage.SELF)
            cv.put("receiver", groupId)
            cv.put("contact", groupId)
            cv.put("body", groupName ?: "")
            cv.put("mime_type", "text/info")
            cv.put("type", SipMessage.MESSAGE_TYPE_SENT)
            cv.put("date", now)
            cv.put("send_date", now.toString())
            cv.put("read", true)
            cv.put("current_username", SipProfile.getActiveProfileUsername())
            context.contentResolver.insert(SipMessage.MESSAGE_URI, cv)
            AppLog.d2(TAG, "group created $groupId ($code)")
        }

        /** Records the new group and opens its chat. */
        @JvmStatic
        fun openGroupById(context: Context, groupId: String?, groupName: String?, code: Int, extras: Bundle?) {
            if (groupId.isNullOrEmpty()) return
            insertCreateGroupOrMassMessage(context, groupId, groupName, code, extras)
            val args = IdGenerator.createArguments(groupId, null)
            args.putString("name", groupName)
            if (extras != null) args.putAll(extras)
            ARouter.getInstance().build("/conversation/message").with(args).navigation(context)
        }

        @JvmStatic
        fun openGroup(context: Context, groupId: String?, groupName: String?, code: Int, extras: Bundle?) =
            openGroupById(context, groupId, groupName, code, extras)

        @JvmStatic
        fun searchContactsByLimit(start: String, anyWhere: String, type: Int, groupType: String, groupType2: String, limit: Int): Cursor =
            dao().searchContactsWithLimit(start, anyWhere, type, groupType, groupType2, limit)

        /** Contacts of the type in either of the two group types (the web page's contact picker). */
        @JvmStatic
        fun queryPickContacts(type: Int, groupType: String, groupType2: String): Cursor =
            dao().loadContactsByGroupTypes(type, groupType, groupType2)

        /** Every contact and group, grouped by tag and sorted by name. */
        @JvmStatic
        fun loadFilterContacts(): Cursor = dao().loadAllContacts()

        /** Contacts whose name or sort key matches the LIKE pattern. */
        @JvmStatic
        fun loadFilterContacts(groupType: Int, type: Int, pattern: String): Cursor =
            dao().filterContactsByTypes(groupType, type, pattern, pattern)

        @JvmStatic
        fun searchContacts(start: String, anyWhere: String, type: Int, groupType: String): Cursor =
            dao().searchPickContacts(start, anyWhere, type, groupType)

        @JvmStatic
        fun searchGroupByLimit(anyWhere: String, type: Int, limit: Int): Cursor =
            dao().searchPickContactsByLimit(anyWhere, type, limit)

        @JvmStatic
        fun searchGroup(anyWhere: String, type: Int): Cursor = dao().searchContactsOrdered(anyWhere, type)

        @JvmStatic
        fun searchPublicAccountByLimit(anyWhere: String, type: Int, groupType: String, limit: Int): Cursor =
            dao().searchContactsByGroupLimit(anyWhere, type, groupType, limit)

        @JvmStatic
        fun searchPublicAccount(anyWhere: String, type: Int, groupType: String): Cursor =
            dao().searchContactsByGroup(anyWhere, type, groupType)

        // -- contacts pickers and group screens (contacts part); the SQL is the DAO's --
        /** The head row of a group list that starts a new group (type 1; groups are 2). */
        @JvmStatic
        fun isCreateGroup(type: Int): Boolean = type == 1

        /** Ids of this account's contacts, public accounts left out. */
        @JvmStatic
        fun getAllContacts(context: Context?): ArrayList<String> = ArrayList(
            dao().getContactIdsExcludingGroup(EDU_CONTACTS_TYPE_CONTACT, EDU_CONTACTS_GROUP_TYPE_PUBLIC_ACCOUNT.toString()))

        /** Names of the same contacts, in the same order. */
        @JvmStatic
        fun getAllContactsName(context: Context?): ArrayList<String> = ArrayList(
            dao().getContactNamesExcludingGroup(EDU_CONTACTS_TYPE_CONTACT, EDU_CONTACTS_GROUP_TYPE_PUBLIC_ACCOUNT.toString()))

        /** The same contacts as members (select all), with the signed-in user first when includeSelf. */
        @JvmStatic
        fun getAllContactList(context: Context?, includeSelf: Boolean): ArrayList<com.daldaren.component.commonlib.api.GroupMember> {
            val list = ArrayList<com.daldaren.component.commonlib.api.GroupMember>()
            if (includeSelf) {
                list.add(com.daldaren.component.commonlib.api.GroupMember(SipProfile.getCurrentAccountUsername(),
                    com.daldaren.component.commonlib.models.CallerInfo.getCurrentUserCnName(), null))
            }
            dao().getNonGroupContacts(EDU_CONTACTS_TYPE_CONTACT, EDU_CONTACTS_GROUP_TYPE_PUBLIC_ACCOUNT.toString()).forEach {
                val member = com.daldaren.component.commonlib.api.GroupMember(it.username, it.displayName, it.sort_key)
                member.setHeadUrl(it.headUrl)
                list.add(member)
            }
            return list
        }

        @JvmStatic
        fun loadPickContact(type: Int, groupType: String): Cursor = dao().loadVisibleContacts(type, groupType)

        /** As loadPickContact, keeping the signed-in user's own row even when it is marked deleted. */
        @JvmStatic
        fun loadPickContactIncludeSelf(type: Int, groupType: String): Cursor =
            dao().queryVisibleContacts(type, groupType, SipProfile.getCurrentAccountUsername())

        /** Contacts whose id, name or sort key matches the LIKE pattern. */
        @JvmStatic
        fun filterPickContacts(type: Int, groupType: String, pattern: String): Cursor =
            dao().filterVisibleContacts(type, groupType, pattern, pattern, pattern)

        @JvmStatic
        fun filterPickContactsIncludeSelf(type: Int, groupType: String, pattern: String): Cursor =
            dao().filterVisibleGroupContacts(type, groupType, pattern, pattern, pattern, SipProfile.getCurrentAccountUsername())

        /** Rows of either type (groups and the create-group head row), by sort key. */
        @JvmStatic
        fun loadPickGroup(groupType: Int, type: Int): Cursor = dao().queryContactsByTypes(groupType, type)

        @JvmStatic
        fun filterPickGroup(groupType: Int, type: Int, pattern: String): Cursor =
            dao().filterContactsByTypes(groupType, type, pattern, pattern)

        /** The stored row of a group or mass (members, name, admin...). */
        @JvmStatic
        fun loadGroupInfo(groupId: String?): Cursor = dao().queryContactById(groupId)

        /** Removes a group (type 2) or mass (type 4) the user left or dissolved. */
        @JvmStatic
        fun deleteGroup(context: Context?, groupId: String?, type: Int) {
            dao().deleteContactById(groupId, type)
            increaseLocalVersion(context)
        }

        /** Marks a group the server no longer knows (404) deleted; any non-zero state reads as deleted. */
        @JvmStatic
        fun updateGroupDeleted(groupId: String?, state: Int) = dao().updateDeleteState(groupId, state)

        // -- friends and public accounts (app.friend, app.publicaccount, work) --
        /** A new friend row: a person in the friends group type. */
        @JvmStatic
        fun getFriendCV(): EduContacts = EduContacts().also {
            it.type = EDU_CONTACTS_TYPE_CONTACT
            it.groupType = EDU_CONTACTS_GROUP_TYPE_PERSONAL_FRIENDS.toString()
        }

        /** A new public account row, under the group tag the contacts pull files followed accounts under (rows are keyed by it). */
        @JvmStatic
        fun getPublicAccountCV(): EduContacts = EduContacts().also {
            it.type = EDU_CONTACTS_TYPE_CONTACT
            it.groupType = EDU_CONTACTS_GROUP_TYPE_PUBLIC_ACCOUNT.toString()
            it.groupTag = "publicAccounts"
        }

        @JvmStatic
        fun insert(contact: EduContacts): Long = dao().insertContact(contact)

        /** Rows are keyed by id and group tag: a row built without a tag takes the stored row's. */
        @JvmStatic
        fun update(contact: EduContacts): Int {
            if (contact.groupTag == null) contact.groupTag = getEduContactsById(contact.username)?.groupTag
            return dao().updateContact(contact)
        }

        /** Marks the contact deleted (reads skip it); the count of rows changed. */
        @JvmStatic
        fun deleteContact(username: String?): Int = dao().markContactDeleted(username)

        /** The stored members of a group or mass, or null. */
        @JvmStatic
        fun queryGroupMembers(groupId: String?): ArrayList<com.daldaren.component.commonlib.api.GroupMember>? {
            val json = dao().getGroupMembers(groupId) ?: return null
            return try {
                app.util.JsonUtils.fromJson(json,
                    object : com.google.gson.reflect.TypeToken<ArrayList<com.daldaren.component.commonlib.api.GroupMember>>() {}.type)
            } catch (e: Exception) {
                AppLog.e2(TAG, "bad members of $groupId: $e")
                null
            }
        }
    }
}
