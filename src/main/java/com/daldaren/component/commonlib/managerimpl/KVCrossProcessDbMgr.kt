/*
 * Stores typed settings as string rows in a Room table, reached through the sipProfileDao of
 * RoomAccountDateBase, behind one shared instance. Each setter first runs the interface's own
 * default implementation through super, then writes UserInfo(key, value as text). Each getter
 * reads the first row for the key and parses it back, or returns the caller's default when no row
 * exists. The suspend variants call the same blocking DAO methods as the Block variants and never
 * change threads themselves. Types are applied only on read, so a key must be read as the type it
 * was written with.
 */
package com.daldaren.component.commonlib.managerimpl

import android.content.Context
import com.daldaren.component.commonlib.db.room.RoomAccountDateBase
import com.daldaren.component.commonlib.db.room.entity.UserInfo
import com.daldaren.component.commonlib.manager.inter.KVCrossProcessInterface
import app.ipc.callback.KVCrossProcessInterfaceBlock

/**
 * The constructor is private, so instances come only from getInstance.
 */
class KVCrossProcessDbMgr private constructor(context: Context) : KVCrossProcessInterface,
    KVCrossProcessInterfaceBlock {

    /**
     * Both fields hold the application context, so the singleton never keeps an Activity alive.
     * The DAO calls use mContext.
     */
    var context: Context = context.applicationContext

    val mContext: Context = context.applicationContext

    val THIS_FILE: String = KVCrossProcessDbMgr::class.java.simpleName


    companion object {
        @Volatile
        private var instance: KVCrossProcessDbMgr? = null

        /**
         * Only the context from the first call builds the instance. Contexts passed on later calls
         * are ignored.
         */
        fun getInstance(context: Context): KVCrossProcessDbMgr {
            // double-checked locking on the Kotlin class object
            if (instance == null) {
                // The second null check inside the lock stops two threads that both saw null from
                // each creating an instance. @Volatile makes the assigned instance visible to
                // other threads.
                synchronized(KVCrossProcessDbMgr::class) {
                    if (instance == null) {
                        instance = KVCrossProcessDbMgr(context)
                    }
                }
            }
            return instance!!
        }
    }

    override fun setIntBlock(key: String, value: Int) {
        // The interface default runs before the row is written.
        super<KVCrossProcessInterfaceBlock>.setIntBlock(key, value)
        RoomAccountDateBase.getInstance(mContext).sipProfileDao.insertBlock(
            UserInfo(key, value.toString())
        )
    }

    override suspend fun setString(key: String, value: String) {
        super.setString(key, value)
        insert(key, value)
    }

    override suspend fun getBoolean(key: String, defaultValue: Boolean): Boolean {
        var finalValue = defaultValue
        val userInfo = queryUserInfo(key)
        if (userInfo != null) {
            // parseBoolean never throws. It gives true only for "true" in any case, so a stored
            // "1" reads as false.
            finalValue = java.lang.Boolean.parseBoolean(userInfo.value)
        }

        return finalValue
    }

    override suspend fun getLong(key: String, defaultValue: Long): Long {
        var finalValue = defaultValue
        val userInfo = queryUserInfo(key)
        if (userInfo != null) {
            // A stored value that is not a whole number, such as "abc", makes parseLong throw
            // NumberFormatException instead of returning the default.
            finalValue = java.lang.Long.parseLong(userInfo.value)
        }
        return finalValue
    }

    override suspend fun setLong(key: String, value: Long) {
        super.setLong(key, value)
        insert(key, value.toString())
    }

    override suspend fun setBoolean(key: String, value: Boolean) {
        super.setBoolean(key, value)
        insert(key, value.toString())
    }

    override fun getLongBlock(key: String, defaultValue: Long): Long {

        val userInfo = getUserInfo(key)
        return if (userInfo != null) {
            userInfo.value.toLong()
        } else defaultValue

    }

    override fun setBooleanBlock(key: String, value: Boolean) {
        super.setBooleanBlock(key, value)
        RoomAccountDateBase.getInstance(mContext).sipProfileDao.insertBlock(
            UserInfo(key, value.toString())
        )
    }

    override suspend fun getInt(key: String, defaultValue: Int): Int {
        var finalValue = defaultValue
        val userInfo = queryUserInfo(key)
        if (userInfo != null) {
            finalValue = java.lang.Integer.parseInt(userInfo.value)
        }
        return finalValue
    }

    override fun setLongBlock(key: String, value: Long) {
        super.setLongBlock(key, value)
        RoomAccountDateBase.getInstance(mContext).sipProfileDao.insertBlock(
            UserInfo(key, value.toString())
        )
    }

    override fun getIntBlock(key: String, defaultValue: Int): Int {

        val userInfo = getUserInfo(key)
        return if (userInfo != null) {
            // A value written by setLong, such as "3000000000", is past the Int range, so toInt
            // throws NumberFormatException.
            userInfo.value.toInt()
        } else defaultValue
    }

    override suspend fun getString(key: String, defaultValue: String): String {
        var finalValue = defaultValue
        val userInfo = queryUserInfo(key)
        if (userInfo != null) {
            finalValue = userInfo.value
        }
        return finalValue
    }

    override fun getBooleanBlock(key: String, defaultValue: Boolean): Boolean {

        val userInfo = getUserInfo(key)
        return if (userInfo != null) {
            // toBoolean gives true only for "true" in any case. Every other stored text reads as
            // false.
            userInfo.value.toBoolean()
        } else defaultValue
    }

    override suspend fun setInt(key: String, value: Int) {
        super.setInt(key, value)
        insert(key, value.toString())
    }

    override fun getStringBlock(key: String, defaultValue: String): String {
        val userInfo = getUserInfo(key)
        return if (userInfo != null) {
            userInfo.value
        } else defaultValue
    }

    override fun setStringBlock(key: String, value: String) {
        super.setStringBlock(key, value)
        RoomAccountDateBase.getInstance(mContext).sipProfileDao.insertBlock(
            UserInfo(key, value)
        )
    }




    /**
     * Removes the rows for the key, so later reads return the caller's default.
     */
    fun deleteStringBlock(key: String) {
        RoomAccountDateBase.getInstance(mContext).sipProfileDao.deleteBlock(key)
    }

    /**
     * Only the first matching row is used. A null or empty result gives null, which every getter
     * turns into its default.
     */
    fun getUserInfo(key: String): UserInfo? {
        val userInfoList =
            RoomAccountDateBase.getInstance(mContext).sipProfileDao.queryBlock(key)
        return if (userInfoList != null && userInfoList.isNotEmpty()) {
            userInfoList[0]
        } else null
    }

    fun insert(key: String, value: String) {
        RoomAccountDateBase.getInstance(mContext).sipProfileDao.insertBlock(
            UserInfo(key, value)
        )
    }

    /**
     * Marked suspend, but it calls the blocking query on the caller's current dispatcher.
     */
    suspend fun queryUserInfo(key: String): UserInfo? {
        return getUserInfo(key)
    }






}
