package com.daldaren.component.commonlib.db.room.entity

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.os.Bundle
import androidx.room.Entity
import com.daldaren.component.commonlib.MyApplication
import com.daldaren.component.commonlib.api.message.SipMessage
import com.daldaren.component.commonlib.sipapi.SipProfile
import com.daldaren.component.commonlib.utils.HttpMessageUtils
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
    var createType: Int = 0
    var group_identity: Int = 0
    var muteStr: String? = null

    companion object {
        private const val TAG = "EduContacts"

        const val EDU_CONTACTS_ID = "_id"
        const val EDU_CONTACTS_NUMBER = "id"
        const val EDU_CONTACTS_DISPLAY_NAME = "cnName"
        const val EDU_CONTACTS_DATA = "headUrl"
        const val EDU_CONTACTS_DATA2 = "headUrl"
        const val EDU_CONTACTS_TYPE = "type"
        const val EDU_CONTACTS_GROUP_TAG = "group_tag"

        /** type: a person (or public account) row; groups are type 2. */
        const val EDU_CONTACTS_TYPE_CONTACT = 1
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

        /** Removes every contacts row; HomeConfig then fetches the list again. */
        @JvmStatic
        fun clearAll() {
            MyApplication.getApp().roomDatabase.openHelper.writableDatabase.execSQL("DELETE FROM edu_contacts")
        }

        @JvmStatic
        fun isGroup(number: String?): Boolean = number != null && number.startsWith(GROUP_PREFIX)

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
            HttpMessageUtils.gotoMessageActivity(groupId, groupName, extras, context)
        }

        @JvmStatic
        fun openGroup(context: Context, groupId: String?, groupName: String?, code: Int, extras: Bundle?) =
            openGroupById(context, groupId, groupName, code, extras)

        @JvmStatic
        fun searchContactsByLimit(start: String, anyWhere: String, type: Int, groupType: String, groupType2: String, limit: Int): Cursor =
            dao().searchContactsWithLimit(start, anyWhere, type, groupType, groupType2, limit)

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
    }
}
