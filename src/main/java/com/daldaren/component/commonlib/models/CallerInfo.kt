/*
 * Models one contact or caller and keeps a per-user copy of it in MMKV, keyed by the bare user
 * name. A second, prefixed key marks that a remote profile query succeeded and has not yet
 * expired. Lookups go through getCallerInfoFromCache, which tries MMKV, then the Room contacts
 * view (writing any hit back to MMKV), and otherwise starts a group-data request or a background
 * getNickNameFromRemote call while returning a fresh placeholder. Device contacts enter the cache
 * as local entries through queryLocalContact and setCallerInfo, and remote profiles are saved as
 * UserProfile rows by getNickNameFromRemote. Objects also travel as Parcelables, so writeToParcel
 * and the Parcel constructor must keep the same field order.
 */
package com.daldaren.component.commonlib.models

import android.content.ContentUris
import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.DatabaseUtils
import android.net.Uri
import android.os.Parcel
import android.os.Parcelable
import android.provider.ContactsContract
import android.telephony.PhoneNumberUtils
import android.text.TextUtils
import app.cache.manager.AccountDbUtils
import app.commonlib.codec.ContactActionUtil
import com.daldaren.component.commonlib.interfaces.IGsonEntity
import storage.prefs.MmkvPreferences
import app.util.AppLog
import app.util.JsonUtils
import app.util.SettingsHelper
import app.util.UriUtils
import com.daldaren.component.commonlib.MyApplication
import com.daldaren.component.commonlib.api.ExpiringLruCacheBean
import com.daldaren.component.commonlib.api.WorkStatus
import com.daldaren.component.commonlib.db.room.entity.EduContacts
import com.daldaren.component.commonlib.db.room.entity.UserProfile
import com.daldaren.component.commonlib.http.JsonHttpResponse
import com.daldaren.component.commonlib.httprequest.ChatMsgEM
import com.daldaren.component.commonlib.httprequest.GroupDataEM
import com.daldaren.component.commonlib.sipapi.SipProfile
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import app.config5.CommonConfig
import com.daldaren.component.commonlib.db.room.entity.ViewContacts

/**
 * Holds name, number, media URIs and group data for one user. numberType is CALLERINFO_TYPE_LOCAL
 * (0, also the default) or CALLERINFO_TYPE_REMOTE (111), so an object built with no arguments
 * counts as local.
 */
class CallerInfo : IGsonEntity, Parcelable {

    /**
     * createFromContentValue always sets this to true, and both the Room lookup and setCallerInfo
     * pass true; an object built with no arguments keeps false.
     */
    @JvmField
    var contactExists = false

    @JvmField
    var personId: Long = 0

    @JvmField
    var name: String? = null

    @JvmField
    var updateTime: Long = 0

    /**
     * Holds the user name or stripped phone number that also serves as this object's MMKV key; it
     * is never null, and the Parcel constructor maps a null string back to empty.
     */
    @JvmField
    var phoneNumber = ""

    @JvmField
    var phoneLabel: String? = null

    /**
     * setCallerInfo treats a cached entry with value 0 as one whose name must not be replaced.
     */
    @JvmField
    var numberType = 0

    @JvmField
    var numberLabel: String? = null

    @JvmField
    var photoId: Long = 0

    @JvmField
    var photoUri: Uri? = null

    /**
     * queryLocalContact stores an empty string here for device contacts, whose picture goes into
     * photoUri instead.
     */
    @JvmField
    var avatar: String? = ""

    @JvmField
    var contactRingtoneUri: Uri? = null

    @JvmField
    var contactContentUri: Uri? = null

    /**
     * Private so writes go through setWorkStatus, which normalizes the value for valid numbers;
     * the Parcel code still writes and reads the field directly.
     */
    private var workStatus: String? = null

    /**
     * Default 9 is the only value for which isAdministrator returns false; any other value, such
     * as 1, reads as administrator.
     */
    @JvmField
    var group_identity: Int = 9

    /**
     * Overwritten from the contacts view's create-type column on a Room lookup; otherwise it stays
     * at EDU_GROUP_TYPE_FROM_MOB.
     */
    @JvmField
    var createType = EduContacts.EDU_GROUP_TYPE_FROM_MOB

    constructor() {}

    constructor(
        name: String?,
        phoneNumber: String,
        numberType: Int,
        contactExists: Boolean
    ) {
        this.name = name
        this.phoneNumber = phoneNumber
        this.numberType = numberType
        this.contactExists = contactExists
    }

    /**
     * Full constructor used by setCallerInfo; it delegates to the no-argument constructor first,
     * so the declared defaults are in place before the arguments are copied.
     */
    constructor(
        name: String?,
        phoneNumber: String,
        numberType: Int,
        updateTime: Long,
        avatar: String?,
        photoUri: Uri?,
        contactRingtoneUri: Uri?,
        contactContentUri: Uri?,
        contactExists: Boolean
    ) : this() {
        this.name = name
        this.phoneNumber = phoneNumber
        this.numberType = numberType
        this.contactExists = contactExists
        this.updateTime = updateTime
        this.avatar = avatar
        this.photoUri = photoUri
        this.contactRingtoneUri = contactRingtoneUri
        this.contactContentUri = contactContentUri
    }

    /**
     * Used by the Room lookup; the three URIs stay null.
     */
    constructor(
        name: String?, phoneNumber: String, numberType: Int, updateTime: Long, avatar: String?,
        contactExists: Boolean
    ) : this() {
        this.name = name
        this.phoneNumber = phoneNumber
        this.numberType = numberType
        this.contactExists = contactExists
        this.updateTime = updateTime
        this.avatar = avatar
    }

    /**
     * Copies only the keys that are present, so a missing key leaves the field at its default. For
     * example, values holding just phoneNumber="1001" and name="A" leave numberType at 0 (local)
     * and the URIs null. updateTime changes only for a positive value, and contactExists becomes
     * true whatever the values hold.
     */
    private fun createFromContentValue(values: ContentValues) {
        var str = values.getAsString(NUMBER)
        if (str != null) {
            phoneNumber = str
        }
        val number = values.getAsInteger(NUMBER_TYPE)
        if (number != null) {
            numberType = number
        }
        str = values.getAsString(DISPLAY_NAME)
        if (str != null) {
            name = str
        }
        val updatetime = values.getAsLong(UPDATE_TIME)
        // getAsLong returns null when the key is missing, so null is checked before comparing.
        if (updatetime != null && updatetime > 0) {
            updateTime = updatetime
        }
        // String URIs are parsed through UriUtils.parseUri before they are stored.
        str = values.getAsString(PHOTO_URI)
        if (str != null) {
            photoUri = UriUtils.parseUri(str)
        }
        str = values.getAsString(CONTACT_RINGTONE_URI)
        if (str != null) {
            contactRingtoneUri = UriUtils.parseUri(str)
        }
        str = values.getAsString(CONTACT_CONTENT_URI)
        if (str != null) {
            contactContentUri = UriUtils.parseUri(str)
        }
        str = values.getAsString(REMOTE_AVATAR)
        if (str != null) {
            avatar = str
        }
        contactExists = true
    }

    /**
     * Reads the cursor's current row without moving it. Only columns whose names match the key
     * constants, such as phoneNumber and name, are picked up; other columns are ignored.
     */
    private fun createFromDb(cursor: Cursor) {
        val entry = ContentValues()
        DatabaseUtils.cursorRowToContentValues(cursor, entry)
        createFromContentValue(entry)
    }

    /**
     * Compares numberType against 111; the Boolean? result is never null here.
     */
    fun IsNumberTypeRemote(): Boolean? {
        return numberType == CALLERINFO_TYPE_REMOTE
    }

    /**
     * Returns the stored value as is, unlike getWorkStatus, which hides it for invalid numbers.
     */
    fun getModeType(): String? {
        return workStatus
    }

    /**
     * Falls back to phoneNumber when name is null or empty, so name "" with phoneNumber "1001"
     * gives "1001".
     */
    val nickName: String
        get() = if (TextUtils.isEmpty(name)) phoneNumber else name!!

    /**
     * Returns null for numbers that EduContacts rejects as invalid, even when a value was stored
     * for them.
     */
    fun getWorkStatus(): String? {
        if (EduContacts.isInvalidNumber(phoneNumber)) {
            return null
        }
        return workStatus
    }

    val isAdministrator: Boolean
        get() = 9 != group_identity

    /**
     * Invalid numbers keep the raw value; only valid ones pass through
     * WorkStatus.CREATOR.normalize. phoneNumber must therefore be set before this call, as the
     * Room lookup does.
     */
    fun setWorkStatus(workStatus: String?) {
        if (EduContacts.isInvalidNumber(phoneNumber)) {
            this.workStatus = workStatus
            return
        }
        this.workStatus = WorkStatus.CREATOR.normalize(workStatus)
    }

    /**
     * Prints only name and phoneNumber.
     */
    override fun toString(): String {
        return "CallerInfo{" +
                "name='" + name + '\'' +
                ", phoneNumber='" + phoneNumber + '\'' +
                '}'
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Field order here must match the Parcel constructor exactly. The constant byte 1 before
     * updateTime is the flag that constructor checks, so updateTime is always read back.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeByte((if (contactExists) 1.toByte() else 0.toByte()))
        dest.writeLong(personId)
        dest.writeString(name)
        dest.writeByte(1.toByte())
        dest.writeLong(updateTime)
        dest.writeString(phoneNumber)
        dest.writeString(phoneLabel)
        dest.writeInt(numberType)
        dest.writeString(numberLabel)
        dest.writeLong(photoId)
        dest.writeParcelable(photoUri, flags)
        dest.writeString(avatar)
        dest.writeParcelable(contactRingtoneUri, flags)
        dest.writeParcelable(contactContentUri, flags)
        dest.writeString(workStatus)
        dest.writeInt(group_identity)
        dest.writeInt(createType)
    }

    /**
     * Reads in writeToParcel's order. A zero flag byte would leave updateTime at 0 without reading
     * the long, and a null phoneNumber string becomes empty.
     */
    protected constructor(`in`: Parcel) : this() {
        contactExists = `in`.readByte().toInt() != 0
        personId = `in`.readLong()
        name = `in`.readString()
        updateTime = if (`in`.readByte().toInt() != 0) `in`.readLong() else 0
        phoneNumber = `in`.readString() ?: ""
        phoneLabel = `in`.readString()
        numberType = `in`.readInt()
        numberLabel = `in`.readString()
        photoId = `in`.readLong()
        // Uri's class loader is passed so readParcelable can rebuild the Uri objects.
        photoUri = `in`.readParcelable(Uri::class.java.classLoader)
        avatar = `in`.readString()
        contactRingtoneUri = `in`.readParcelable(Uri::class.java.classLoader)
        contactContentUri = `in`.readParcelable(Uri::class.java.classLoader)
        workStatus = `in`.readString()
        group_identity = `in`.readInt()
        createType = `in`.readInt()
    }

    /**
     * Builds from the cursor's current row via createFromDb, so the caller must position the
     * cursor first.
     */
    constructor(cursor: Cursor) : this() {
        createFromDb(cursor)
    }

    companion object {
        var count: Long? = 0L
        private val THIS_FILE: String = "CallerInfo"

        /**
         * Keeps the remote-query marker key apart from the plain CallerInfo key for the same user,
         * e.g. user "1001" gives "queryedremotecache_1001".
         */
        private val QUERYEDREMOTECACHE: String = "queryedremotecache_"
        /**
         * One shared instance returned by getEmpty; any change to its fields is seen by every
         * holder.
         */
        private val EMPTY: CallerInfo = CallerInfo()

        /**
         * Equals the default numberType, so a CallerInfo built with no arguments counts as local.
         */
        @JvmField
        val CALLERINFO_TYPE_LOCAL: Int = 0
        @JvmField
        val CALLERINFO_TYPE_REMOTE = 111

        val HAS_STARTED_CALLERINFO: String = "0a"
        val HAS_STARTED_SEARCH_CONTACTS_BIULD: String = "0b"
        val HAS_STARTED_LOCAL_CALLERINFO: String = "0x00c"
        val HAS_OFFLINE: String = "has_offline"

        /**
         * ContentValues keys, and cursor column names via createFromDb, that
         * createFromContentValue reads.
         */
        @JvmField
        val NUMBER: String = "phoneNumber"
        @JvmField
        val REMOTE_AVATAR: String = "avatar"
        @JvmField
        val PHOTO_URI: String = "photoUri"
        @JvmField
        val CONTACT_RINGTONE_URI: String = "contactRingtoneUri"
        @JvmField
        val CONTACT_CONTENT_URI: String = "contactContentUri"
        @JvmField
        val NUMBER_TYPE: String = "numberType"
        @JvmField
        val UPDATE_TIME: String = "updateTime"
        @JvmField
        val DISPLAY_NAME: String = "name"

        /**
         * Rebuilds objects through the protected Parcel constructor; newArray returns an all-null
         * array of the requested size.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<CallerInfo> = object : Parcelable.Creator<CallerInfo> {
            override fun createFromParcel(`in`: Parcel): CallerInfo {
                return CallerInfo(`in`)
            }

            override fun newArray(size: Int): Array<CallerInfo?> {
                return arrayOfNulls<CallerInfo?>(size)
            }
        }

        fun getEmpty(): CallerInfo {
            return EMPTY
        }

        /**
         * Writes or merges one cache entry for username; an empty username writes nothing.
         */
        @JvmStatic
        private fun setCallerInfo(
            context: Context, username: String,
            cnname: String?,
            avatar: String? = null,
            photoUri: Uri? = null,
            contactRingtoneUri: Uri? = null,
            contactContentUri: Uri? = null,
            updateTime: Long = System.currentTimeMillis(),
            numberType: Int = CALLERINFO_TYPE_REMOTE,
            contactExists: Boolean = true,
        ) {
            if (TextUtils.isEmpty(username)) {
                return
            }

            // With contactExists true, the existing entry is replaced outright by a new object
            // built from the arguments.
            if (contactExists) {
                val callerInfo = CallerInfo(
                    cnname, username, numberType, updateTime,
                    avatar, photoUri, contactRingtoneUri, contactContentUri, contactExists
                )

                setCallerInfoCache(context, username, callerInfo)
            } else {
                // This lookup never yields null. A user found neither in MMKV nor in the Room view
                // comes back as a fresh object with numberType 0, which counts as local and so
                // takes the first branch below; the lookup may also start a background fetch.
                var callerInfo = getCallerInfoFromCache(context, username)

                // A cached local entry keeps its name, number and URIs; only avatar and updateTime
                // are replaced.
                if (callerInfo != null && callerInfo.numberType == CALLERINFO_TYPE_LOCAL) {
                    // previous callerInfo is useful and local or valid,
                    // not covers callerInfo here
                    // only update avatar, updatetime if necessary
                    if (callerInfo.numberType == CALLERINFO_TYPE_LOCAL) {
                        callerInfo.avatar = avatar
                        callerInfo.updateTime = updateTime
                        setCallerInfoCache(context, username, callerInfo)
                    }
                } else {
                    if (callerInfo != null && TextUtils.isEmpty(cnname)) {
                        // previous callerInfo is useful and valid
                        // while name attr is empty
                        // update avatar and updateTime only !!
                        callerInfo.avatar = avatar
                        callerInfo.updateTime = updateTime
                        setCallerInfoCache(context, username, callerInfo)
                    } else {
                        // new callerInfo arrived or name attr of previous callerInfo changed
                        callerInfo = CallerInfo(
                            cnname, username, numberType,
                            updateTime, avatar, photoUri, contactRingtoneUri, contactContentUri, true
                        )
                        setCallerInfoCache(context, username, callerInfo)
                    }
                }
            }
        }

        /**
         * Stores the whole object as a Parcelable under the bare userName; a null context or empty
         * name writes nothing.
         */
        @JvmStatic
        fun setCallerInfoCache(ctxt: Context?, userName: String, info: CallerInfo) {
            if (ctxt == null || TextUtils.isEmpty(userName)) {
                return
            }
            val prefs = MmkvPreferences.getInstance(ctxt!!);
            prefs.edit().putParcelable(userName, info)
        }

        /**
         * Records that a remote profile query for userName succeeded by storing a fresh
         * ExpiringLruCacheBean under the prefixed key. hasQueryedRemoteCache treats the marker as
         * valid until its isExpired turns true.
         */
        @JvmStatic
        fun setQueryedRemoteCache(ctxt: Context?, userName: String) {
            if (ctxt == null || TextUtils.isEmpty(userName)) {
                return
            }
            val queryedBean = ExpiringLruCacheBean()
            val prefs = MmkvPreferences.getInstance(ctxt!!);
            prefs.edit().putParcelable(QUERYEDREMOTECACHE + userName, queryedBean)
        }

        // save login user info
        @JvmStatic
        fun updateUserInfo(context: Context, userName: String) {
            // The avatar comes from the cache entry of the current SIP account, not of userName,
            // while userName is what gets saved as the last login name. With no cached avatar, an
            // empty string is stored.
            val loginUserName: String = SipProfile.getCurrentAccountUsername()
            val callerInfo: CallerInfo? = getCallerInfoFromCache(context, loginUserName)

            SettingsHelper.getInstance(context, CommonConfig.UserInfoPrefs)
                .putString(CommonConfig.UserInfoPrefs.LAST_LOGIN_USERNAME, userName)

            SettingsHelper.getInstance(context, CommonConfig.UserInfoPrefs).putString(
                CommonConfig.UserInfoPrefs.LAST_LOGIN_AVATAR,
                if (!(callerInfo?.avatar.isNullOrEmpty())) callerInfo?.avatar else ""
            )

            AppLog.e2(THIS_FILE, "setLastLoginUsername() lastUsername=" + userName)
        }

        /**
         * Writes cnName to the UserProfile row and to EduContacts only when it is non-empty and
         * differs from the cached name. For example, a cached name "A" with cnName "A" writes
         * nothing, while "B" updates both; the MMKV entry itself is not written by this method.
         */
        @JvmStatic
        fun cacheUserName(context: Context, userName: String, cnName: String?) {
            if (userName.isEmpty()) {
                AppLog.i2(THIS_FILE, "cacheUserName is empty")
            }
            else {
                // The cache key is the user name extracted by ContactActionUtil, not the raw
                // argument.
                val realname: String = ContactActionUtil.getUserName(userName)
                val callerInfo: CallerInfo = getCallerInfoFromCache(context, realname)
                AppLog.i2(THIS_FILE, "$realname $cnName ${callerInfo.name}")
                if (!TextUtils.isEmpty(realname) && !TextUtils.isEmpty(cnName) && !cnName.equals(callerInfo.name)) {
                    val userProfile = UserProfile.getUserProfileById(realname)
                    userProfile.cnname = cnName
                    userProfile.save()
                    cnName?.let {
                        EduContacts.updateCnName(realname, cnName)
                    }
                }
            }

        }

        /**
         * Removes only the entry under the bare userName; the remote-query marker is cleared
         * separately by clearQueryedRemoteCache.
         */
        @JvmStatic
        fun clearCallerInfoCache(ctxt: Context?, userName: String) {
            if (ctxt == null || TextUtils.isEmpty(userName)) {
                AppLog.i2(THIS_FILE, "clearCallerInfoCache $userName")
                return
            }
            val prefs = MmkvPreferences.getInstance(ctxt!!);
            prefs.edit().remove(userName)
        }

        @JvmStatic
        fun clearQueryedRemoteCache(ctxt: Context?, userName: String) {
            if (ctxt == null || TextUtils.isEmpty(userName)) {
                return
            }
            val prefs = MmkvPreferences.getInstance(ctxt!!);
            prefs.edit().remove(QUERYEDREMOTECACHE + userName)
        }

        /**
         * Loads every row of the Room contacts view, bypassing MMKV.
         */
        fun getCacheContacts() :List<ViewContacts>? {
            return MyApplication.getApp().roomDatabase.viewContactsDao().all
        }

        /**
         * Looks up a user in MMKV first, then in the Room contacts view, then starts a background
         * group or nick-name fetch. It never returns null; an unknown user gets a new empty object
         * with phoneNumber set to userName. The ctxt argument is ignored, and the application
         * context is always used, so a null ctxt is accepted.
         */
        @JvmStatic
        fun getCallerInfoFromCache(
            ctxt: Context?,
            userName: String
        ): CallerInfo {
            val appContext = MyApplication.getApp().context
            val prefs = MmkvPreferences.getInstance(appContext);
            var bean: CallerInfo? = prefs.getParcelable(userName, CallerInfo::class.java)
            // not cached yet: look the user up in the contacts view
            if (bean == null) {
                // On a Room hit, only the first row is read, and it is then written to MMKV so
                // that later lookups are served from there.
                val userCursor = MyApplication.getApp().roomDatabase.viewContactsDao().query(userName)
                if(userCursor != null) {
                    if(userCursor.moveToFirst()) {
                        bean = CallerInfo(
                            userCursor.getString(userCursor.getColumnIndex(EduContacts.EDU_CONTACTS_DISPLAY_NAME)),
                            userCursor.getString(userCursor.getColumnIndex(EduContacts.EDU_CONTACTS_NUMBER)),
                            CALLERINFO_TYPE_REMOTE,
                            userCursor.getLong(userCursor.getColumnIndex(EduContacts.EDU_CONTACTS_NAME_LAST_UPDATE_TIME)),
                            userCursor.getString(userCursor.getColumnIndex(EduContacts.EDU_CONTACTS_DATA2)),
                            true
                        )
                        // phoneNumber is already set by the constructor, so setWorkStatus can
                        // choose between the raw and the normalized value.
                        bean.setWorkStatus(userCursor.getString(userCursor.getColumnIndex(EduContacts.getWorkStatusColumn())))
                        bean.group_identity = userCursor.getInt(userCursor.getColumnIndex(EduContacts.EDU_CONTACTS_GROUP_IDENTITY))
                        bean.createType = userCursor.getInt(userCursor.getColumnIndex(EduContacts.EDU_GROUP_CREATE_TYPE))
                        setCallerInfoCache(appContext, userName, bean)
                    }
                    userCursor.close()
                }
            }
            // still unknown: request group data or the remote nick name
            if (bean == null) {
                // Group ids request group data through GroupDataEM. Other names fetch a profile on
                // the IO dispatcher in GlobalScope without awaiting it, so this call still returns
                // the placeholder below.
                if (EduContacts.isGroupId(userName)) {
                    val groupEM = GroupDataEM.manager
                    groupEM.getGroupData(appContext, userName, 2, null)
                } else {
                    GlobalScope.launch(Dispatchers.IO) {
                        getNickNameFromRemote(appContext, userName)
                    }
                }
            }
            if (bean == null) {
                // Each empty result is a new instance, so every caller holds its own object whose
                // number is the userName it looked up.
                bean = CallerInfo()
                bean.phoneNumber = userName
            }

            return bean
        }

        @Deprecated(
            message = "use",
            replaceWith = ReplaceWith(expression = "getCallerInfoFromCache")
        )
        /** Same as getCallerInfoFromCache; the name several callers use. */
        @JvmStatic
        fun getCallerInfo(ctxt: Context?, userName: String): CallerInfo =
            getCallerInfoFromCache(ctxt, userName)

        @JvmOverloads
        @JvmStatic
        fun getCallerInfoFromSipUri(
            context: Context, sipUri: String,
            updateTime: Long = 0,
            ignoreCallerId: Boolean = false,
            isUserName: Boolean = false,
        ): CallerInfo {
            val userName = ContactActionUtil.getUserName(sipUri)
            val callerInfo = getCallerInfoFromCache(context, userName)

            return callerInfo
        }

        /** The robot the robot list stored as a UserProfile (model type in workStatus_gson). */
        @JvmStatic
        fun getChatRobot(context: Context?, robotId: String?): com.daldaren.component.commonlib.api.aichat.ChatRobotBean {
            // A null robotId or a missing profile returns the empty bean with robotId left unset.
            val bean = com.daldaren.component.commonlib.api.aichat.ChatRobotBean()
            val profile = robotId?.let { MyApplication.getApp().roomDatabase.contactDao().getUserProfile(it) } ?: return bean
            bean.robotId = robotId
            bean.description = profile.cnname
            bean.logo = profile.headUrl
            bean.modelType = profile.workStatus_gson
            return bean
        }

        @JvmStatic
        fun getCurrentUserCnName(): String? {
            // Uses the SIP account's user name, while getLoginUserCnName reads the active profile
            // from AccountDbUtils and returns null when there is none.
            val currentUsername: String = SipProfile.getCurrentAccountUsername()
            return getName(currentUsername)
        }

        @JvmStatic
        fun getLoginUserCnName(): String? {
            val profile = AccountDbUtils.getActiveProfile(MyApplication.getApp().getContext())
            if(profile != null) {
                return getName(profile.getUserName());
            }
            return null
        }

        @JvmStatic
        fun getName(userName: String): String? {
            // Passes a null context, which getCallerInfoFromCache accepts. An unknown user yields
            // null here and starts a background fetch.
            val callerInfo: CallerInfo = getCallerInfoFromCache(null, userName)
            return callerInfo.name
        }

        @JvmStatic
        fun hasQueryedRemoteCache(ctxt: Context?, userName: String): Boolean {
            // True only when the marker exists and isExpired is false; a null context or empty
            // name gives false.
            if (ctxt == null || TextUtils.isEmpty(userName)) {
                return false
            }
            var hasCache = false
            val prefs = MmkvPreferences.getInstance(ctxt!!);
            val queryedBean = prefs.getParcelable(
                QUERYEDREMOTECACHE + userName,
                ExpiringLruCacheBean::class.java
            )

            if (queryedBean != null) {
                hasCache = !queryedBean.isExpired
            }

            return hasCache
        }

        @JvmStatic
        fun queryCallerInfoByUsername(
            context: Context?,
            ids: ArrayList<String>?
        ): ArrayList<CallerInfo>? {
            // Returns null for a null context, null ids or an empty list. Otherwise the list
            // follows ids order with one entry per id, duplicates included.
            var callerInfoList: ArrayList<CallerInfo>? = null
            if (context != null && ids != null && ids.size > 0) {
                callerInfoList = ArrayList<CallerInfo>(ids.size)

                var i = 0
                val n = ids.size
                while (i < n) {
                    val username = ids[i]
                    val callerInfo: CallerInfo? = getCallerInfoFromCache(context, username)
                    // getCallerInfoFromCache never returns null, so every id adds one entry, and
                    // unknown ids add their own empty object.
                    if (callerInfo != null) {
                        callerInfoList.add(callerInfo)
                    }
                    i++
                }
            }

            return callerInfoList
        }

        @JvmStatic
        fun queryLocalContact(context: Context, contacts: Cursor?) {
            // Walks the device contacts cursor from its current position, turning each row that
            // has both a display name and a number into a local cache entry keyed by the stripped
            // number.
            AppLog.d2(THIS_FILE, "contactsCacheLocalBuilder start")

            if (contacts != null) {
                try {
                    while (contacts.moveToNext()) {
                        val displayName = contacts.getString(
                            contacts.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME)
                        )

                        val number = contacts.getString(
                            contacts.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)
                        )

                        if (TextUtils.isEmpty(displayName) || TextUtils.isEmpty(number)) {
                            continue
                        }

                        var photoUri: Uri? = null
                        // Optional columns are read only when the projection includes them, since
                        // getColumnIndex returns -1 otherwise; a missing column leaves its URI
                        // null.
                        if (contacts.getColumnIndex(ContactsContract.CommonDataKinds.Phone.PHOTO_URI) != -1) {
                            photoUri = UriUtils
                                .parseUri(
                                    contacts.getString(
                                        contacts.getColumnIndex(
                                            ContactsContract.CommonDataKinds.Phone.PHOTO_URI
                                        )
                                    )
                                )
                        }

                        var contactUri: Uri? = null
                        if (contacts.getColumnIndex(ContactsContract.CommonDataKinds.Phone.CONTACT_ID) != -1) {
                            // The contact URI is the Contacts content URI with the row's
                            // CONTACT_ID appended.
                            contactUri = ContentUris
                                .withAppendedId(
                                    ContactsContract.Contacts.CONTENT_URI,
                                    contacts.getLong(
                                        contacts.getColumnIndex(ContactsContract.CommonDataKinds.Phone.CONTACT_ID)
                                    )
                                )
                        }

                        var contactRingtoneUri: Uri? = null
                        if (contacts.getColumnIndex(ContactsContract.CommonDataKinds.Phone.CUSTOM_RINGTONE) != -1) {
                            contactRingtoneUri = UriUtils
                                .parseUri(
                                    contacts.getString(
                                        contacts.getColumnIndex(
                                            ContactsContract.CommonDataKinds.Phone.CUSTOM_RINGTONE
                                        )
                                    )
                                )
                        }

                        // stripSeparators drops spaces, dashes and brackets, so "555-0100" and
                        // "555 0100" share the key "5550100". This lookup may itself start a
                        // background remote fetch for a number not yet known.
                        var cnname: String? =
                            getCallerInfoFromCache(
                                context,
                                PhoneNumberUtils.stripSeparators(number)
                            ).name

                        // Only a number with no cached name is written, so a name already present,
                        // local or remote, is never replaced by the device name. The write passes
                        // contactExists true, so setCallerInfo overwrites rather than merges, with
                        // numberType local and an empty avatar.
                        if (cnname == null || cnname.isEmpty()) {
                            setCallerInfo(
                                context, PhoneNumberUtils.stripSeparators(
                                    number
                                ),
                                displayName,
                                "",
                                photoUri,
                                contactRingtoneUri,
                                contactUri,
                                System.currentTimeMillis(),
                                CALLERINFO_TYPE_LOCAL,true
                            )
                        }
                    }
                } catch (e: Exception) {
                    // Any exception ends the walk at that row; entries already written stay
                    // cached, and the error is only logged.
                    AppLog.errorWithTrace(THIS_FILE, "Error on contactsCacheBuild messages ", e)
                } finally {
                    // The cursor is moved back to its first row whether the walk finished or
                    // failed.
                    contacts.moveToFirst()
                    AppLog.d2(
                        THIS_FILE,
                        "callerinfo contacts end coast " + System.currentTimeMillis()
                    )
                }
            }
            AppLog.d2(THIS_FILE, "contactsCacheBuilder end")
        }

        @JvmStatic
        fun resetCallerInfoByUserName(context: Context, userName: String) {
            // Clearing both the cached object and the query marker makes the next lookup fall back
            // to the Room view, and the next remote query is no longer skipped.
            clearCallerInfoCache(context, userName)
            clearQueryedRemoteCache(context, userName)
        }

        @JvmStatic
        @JvmOverloads
        suspend fun getNickNameFromRemote(
            context: Context,
            fullUserName: String?
        ): String? {
            // An empty extracted name returns an empty string rather than null.
            val name: String? = ContactActionUtil.getUserName(fullUserName)
            if (name.isNullOrEmpty()) {
                AppLog.i2(THIS_FILE, "getNickNameFromRemote is null")
                return ""
            } else {
                // miss case , query using http from remote
                // prevent flood the remote url makes mistakes
                // a) query cached
                if (hasQueryedRemoteCache(context, name) ) {
                    // No HTTP request is made while the marker is valid; the name comes from the
                    // lookup chain instead.
                    val callerInfo: CallerInfo = getCallerInfoFromCache(context, name)
                    return callerInfo.name
                }
                // b) only start query if it's has logged in
                val currentProfile: SipProfile = SipProfile.getActiveProfile()

                // Without a valid active SIP profile, the method returns null and sets no marker.
                if (!currentProfile!!.isValid()) {
                    return null
                }

                val requst = ChatMsgEM.ChatMsgRequst()
                requst.username= name
                val chatMsgEm = ChatMsgEM.getManager()
                // The response is cast to JsonHttpResponse; only status 200 with a body other than
                // null or "[]" is parsed.
                val response = chatMsgEm.getOtherProfile(context, requst) as JsonHttpResponse
                if (response.statusCode == 200) {
                    if (response.json != null && response.json != "[]") {
                        val profile =
                            JsonUtils.fromJson<UserProfile?>(response.json, UserProfile::class.java)
                        if (profile != null) {
                            AppLog.d2(THIS_FILE, "sync find nick name from remote : $name")

                            // remote user info fetched updated
                            profile.save()

                            // The marker is set only after a profile has been parsed and saved, so
                            // failed or empty responses leave later calls free to query again. The
                            // MMKV CallerInfo entry is not written here.
                            setQueryedRemoteCache(
                                context,
                                name
                            )

                            return profile.cnname
                        }
                    }
                }
            }
            // Reached for a non-200 status, an empty body or a body that parses to no profile.
            return null
        }
    }
}
