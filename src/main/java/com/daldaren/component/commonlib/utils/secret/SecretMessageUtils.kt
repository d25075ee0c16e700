/*
 * Keeps secret-chat state in MmkvPreferences and fetches and checks secret images. It stores two
 * things, each wrapped in a Bundle: a list of usernames under KEY_RECEIVER_SECRET_MESSAGE, and a
 * SerializableMap from a hash-code string to an Int under KEY_SEND_SECRET_MESSAGE. Each method
 * that changes state reads the Bundle, edits its content and writes the whole Bundle back with
 * putParcelable. downSecretImage downloads into a "secret_" sibling path, hands both paths and the
 * message key to FileUtils.verifyDownloadedFile, and reports the result on the main dispatcher.
 * getCursor is a separate helper that turns ContentValues rows into a MatrixCursor.
 */
package com.daldaren.component.commonlib.utils.secret

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.MatrixCursor
import android.os.Bundle
import com.daldaren.component.commonlib.api.message.SecretImageMessage
import app.transfer.FileTransfer
import app.transfer.ProcessNotifyInterface
import storage.prefs.MmkvPreferences
import app.util.AppInfo
import app.util.FileUtils
import app.util.FileUtils.FileNames
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File
import java.net.HttpURLConnection
import java.util.ArrayList

object SecretMessageUtils {
    /**
     * Each of these two constants is used twice: as the preference key and as the key inside the
     * stored Bundle.
     */
    const val KEY_RECEIVER_SECRET_MESSAGE = "key_receiver_secret_message"
    const val KEY_SEND_SECRET_MESSAGE = "key_send_secret_message"

    //更新加密状态
    @JvmField
    var KEY_SECRET_MESSAGE_UPDATE = AppInfo.getPackageName() + ".update_secret_message"

    //更新加密状态
    @JvmField
    var KEY_SECRET_MESSAGE_SEND = AppInfo.getPackageName() + ".send_secret_message"

    //修改刷新加密消息状态
    @JvmField
    var KEY_SECRET_MESSAGE_RECEIVE = AppInfo.getPackageName() + ".receive_secret_message"

    //创建加密消息
    const val KEY_CREATE_SECRET_MESSAGE = "key_create_secret_message"

    //文件解密时的key
    const val KEY_SECRET_MESSAGE = "key_secret_message"

    /**
     * 将用户名加入加密聊天列表
     *
     * @param context
     * @param username
     */
    fun putSecretChat(context: Context, username: String) {
        // Read-modify-write: the stored Bundle is loaded, the list is created if missing, the name
        // is appended and the Bundle is saved again.
        val preferences: MmkvPreferences = MmkvPreferences.getInstance(context)
        var bundle = preferences.getParcelable(KEY_RECEIVER_SECRET_MESSAGE, Bundle::class.java)
        var chatList: java.util.ArrayList<String>? = null
        if (bundle != null) {
            chatList = bundle.getStringArrayList(KEY_RECEIVER_SECRET_MESSAGE)
        }
        if (null == chatList) {
            chatList = java.util.ArrayList()
        }
        // Nothing checks for the name first, so two calls with "bob" store "bob" twice.
        chatList.add(username)
        if (bundle == null) {
            bundle = Bundle()
        }
        bundle.putStringArrayList(KEY_RECEIVER_SECRET_MESSAGE, chatList)
        preferences.edit().putParcelable(KEY_RECEIVER_SECRET_MESSAGE, bundle)
    }

    /**
     * 从加密聊天列表中移除用户名，移除成功时返回true
     *
     * @param context
     * @param username
     */
    fun removeSecretChat(context: Context, username: String): Boolean {
        // Returns false when no Bundle or list is stored, or when the name is absent.
        // ArrayList.remove drops only the first match, so a name added twice needs two calls.
        val preferences: MmkvPreferences = MmkvPreferences.getInstance(context)
        var bundle = preferences.getParcelable(KEY_RECEIVER_SECRET_MESSAGE, Bundle::class.java)
        var chatList: java.util.ArrayList<String>? = null
        if (bundle != null) {
            chatList = bundle.getStringArrayList(KEY_RECEIVER_SECRET_MESSAGE)
        }
        if (null == chatList) {
            return false
        }
        if (chatList.contains(username)) {
            chatList.remove(username)
            // The list is put back into the Bundle only while it still has entries; the Bundle is
            // written on the next step either way.
            if (chatList.size > 0) {
                bundle?.putStringArrayList(KEY_RECEIVER_SECRET_MESSAGE, chatList)
            }
        } else {
            return false
        }
        preferences.edit().putParcelable(KEY_RECEIVER_SECRET_MESSAGE, bundle)
        return true
    }

    /**
     * 将以hashCode编码的创建加密消息暂时保存
     *
     * @param context
     * @param hashCode
     * @param position
     */
    fun cacheSendSecretMessageCode(context: Context, hashCode: String, position: Int) {
        // Handles three cases: an existing map gets the entry added, a Bundle without a readable
        // map gets a new one, and no Bundle gets a new Bundle and map. A repeated hashCode
        // overwrites the old value: caching ("a1", 3) and then ("a1", 5) leaves a1 → 5.
        val preferences: MmkvPreferences = MmkvPreferences.getInstance(context)
        var bundle = preferences.getParcelable(KEY_SEND_SECRET_MESSAGE, Bundle::class.java)
        var map: java.util.HashMap<String, Int>? = null
        if (bundle != null) {
            // The as? cast gives null if the value is missing or of another type, so the else
            // branch replaces it with a fresh map.
            val serializableMap = bundle.getSerializable(KEY_SEND_SECRET_MESSAGE) as? SerializableMap
            if (serializableMap?.map != null) {
                serializableMap.map?.put(hashCode, position)
                bundle.putSerializable(KEY_SEND_SECRET_MESSAGE, serializableMap)
            } else {
                val map2 = SerializableMap()
                map = java.util.HashMap<String, Int>()
                map[hashCode] = position
                map2.map = map
                bundle.putSerializable(KEY_SEND_SECRET_MESSAGE, map2)
            }
        } else {
            bundle = Bundle()
            val map2 = SerializableMap()
            val hashMap = java.util.HashMap<String, Int>()
            hashMap[hashCode] = position
            map2.map = hashMap
            bundle.putSerializable(KEY_SEND_SECRET_MESSAGE, map2)
        }
        preferences.edit().putParcelable(KEY_SEND_SECRET_MESSAGE, bundle)
    }

    /**
     * 通过hashCode取出解码
     *
     * @return
     */
    fun getSendSecretMessageCode(
        context: Context,
        hashCode: String,
        remove: Boolean
    ): Int {
        // Returns the cached Int for hashCode, or -1 when there is no Bundle, no map or no such
        // key.
        val preferences: MmkvPreferences = MmkvPreferences.getInstance(context)
        val bundle: Bundle? =
            preferences.getParcelable(KEY_SEND_SECRET_MESSAGE, Bundle::class.java)
        var serializableMap: SerializableMap? = null
        if (bundle != null) {
            serializableMap = bundle.getSerializable(KEY_SEND_SECRET_MESSAGE) as? SerializableMap
        }
        if (serializableMap?.map?.containsKey(hashCode) == true) {
            val msgId = serializableMap.map?.get(hashCode)!!
            // With remove = true the read is one-shot: the entry is deleted and saved, so a second
            // call with the same hashCode returns -1.
            if (remove) {
                //取出后删除
                serializableMap.map?.remove(hashCode)
                // bundle cannot be null here, because serializableMap is only assigned when a
                // Bundle was found.
                bundle!!.putSerializable(KEY_SEND_SECRET_MESSAGE, serializableMap)
                preferences.edit().putParcelable(KEY_SEND_SECRET_MESSAGE, bundle)
            }
            return msgId
        }
        return -1
    }

    /**
     * 接收后台传入文件解密
     *
     * @param context
     * @param secretImageMessage
     * @param filePath
     * @param notifyInterface
     */
    fun downSecretImage(
        context: Context,
        secretImageMessage: SecretImageMessage,
        filePath: String,
        notifyInterface: ProcessNotifyInterface
    ) {
        // The download target sits in the same directory under a "secret_" prefix. For example,
        // when splitFileName gives "/a", "pic" and "jpg", the target is "/a/secret_pic.jpg" while
        // filePath stays the output passed to verification.
        val fileNames: FileNames = FileUtils.splitFileName(filePath)
        val secretPath = (fileNames.parentDir + File.separator + "secret_"
                + fileNames.baseName + "." + fileNames.extension)
        // getUrl() must not be null, or !! throws before any download starts.
        FileTransfer.getInstance().downloadFile(
            secretImageMessage.getUrl()!!,
            secretPath,
            object : ProcessNotifyInterface {
                override fun onComplete(statusCode: Int, content: String?) {
                    if (HttpURLConnection.HTTP_OK == statusCode) {
                        // Verification runs in GlobalScope on the default dispatcher, not the
                        // callback thread. Each outcome then switches to Dispatchers.Main before
                        // calling the caller's interface.
                        GlobalScope.launch {
                            try {
                                val secretMessage = FileUtils.verifyDownloadedFile(
                                    secretImageMessage.getSecretKey(),
                                    secretPath,
                                    filePath
                                )
                                // The caller's onSuccess is called only when verification returns
                                // true; a non-OK status, a false result or an exception is
                                // reported through onFailure.
                                if (secretMessage) {
                                    withContext(Dispatchers.Main) {
                                        notifyInterface.onSuccess("")
                                    }
                                } else {
                                    withContext(Dispatchers.Main) {
                                        notifyInterface.onFailure(statusCode)
                                    }
                                }
                            } catch (e: Exception) {
                                e.printStackTrace()
                                withContext(Dispatchers.Main) {
                                    notifyInterface.onFailure(statusCode)
                                }
                            }
                        }
                    }
                }

                // Download failures are passed straight through, on whatever thread FileTransfer
                // uses.
                override fun onFailure(statusCode: Int) {
                    notifyInterface.onFailure(statusCode)
                }
                // The download's own success is not forwarded; the caller hears success only after
                // verification.
                override fun onSuccess(content: String) {}
            }, null
        )
    }

    /**
     * Returns null for an empty list. Column names come from the first element's valueSet
     * iteration order.
     */
    fun getCursor(contentValues: ArrayList<ContentValues>): Cursor? {
        if (contentValues.size > 0) {
            val tempValues = contentValues[0]
            val tempValueSet = tempValues.valueSet()
            var columnIndex = 0
            val columns = Array<String>(tempValueSet.size) {
                ""
            }
            for (mapEntry in tempValueSet) {
                columns[columnIndex] = mapEntry.key
                columnIndex++
            }
            val cursor = MatrixCursor(columns)
            // Each row is filled by position from its own valueSet, not by column name. A row with
            // fewer keys leaves trailing nulls, and a row with more keys than columns throws
            // ArrayIndexOutOfBoundsException.
            for (values in contentValues) {
                val rowValue = arrayOfNulls<Any>(columns.size)

                // The column counter is shared with the header loop, so it must be reset for every
                // row.
                columnIndex = 0
                for (mapEntry in values.valueSet()) {
                    rowValue[columnIndex] = mapEntry.value
                    columnIndex++
                }
                cursor.addRow(rowValue)
            }
            return cursor
        }
        return null
    }
}
