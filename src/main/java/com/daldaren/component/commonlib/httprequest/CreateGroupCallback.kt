/*
 * Handles the HTTP response of a group-creation request. When the response yields a group id, it
 * records the group through GroupDataEM.insertNewGroup, passing the context, members, type and
 * name taken at construction. The URL in config decides which parser runs. The failure and
 * completion callbacks are empty.
 */
package com.daldaren.component.commonlib.httprequest

import android.content.Context
import app.chat.socket.HttpRequestConfig
import app.transfer.DownloadListener
import app.util.ApiUrls
import app.util.AppLog
import com.daldaren.component.commonlib.api.GroupResponse
import com.daldaren.component.commonlib.api.HttpResponseBean
import com.daldaren.component.commonlib.db.room.entity.EduContacts
import org.json.JSONException
import org.json.JSONObject

class CreateGroupCallback(
    config: HttpRequestConfig, groupDataEM: GroupDataEM,
    context: Context, members: List<String>?,
    type: Int, name: String?
) : DownloadListener {

    private val groupDataEM: GroupDataEM

    private val context: Context
    private val config: HttpRequestConfig
    private val members: List<String>?

    private val type: Int
    private val name: String?

    /**
     * 当成功时回调
     * @param content
     */
    override fun onSuccess(content: String?): Boolean {
        var content = content
        // Only a config whose url equals ApiUrls.createGroupUrl() takes this branch. Any other URL
        // is read as a plain JSON object that holds the id under EduContacts.GROUP_MASS_ID.
        if (ApiUrls.createGroupUrl() == config.url) {
            // 如果是创建普通群
            val responseBean: HttpResponseBean<*>? = GroupResponse.parseCreateGroupResponse(content)
            // A group is inserted only if the response parses, reports success, carries data and
            // that data has a non-null id; any missing step skips insertion.
            if (responseBean != null) {
                if (responseBean.success()) {
                    val data: GroupResponse.CreateGroupBean? =
                        responseBean.data as GroupResponse.CreateGroupBean?
                    if (data != null) {
                        val roomName: String? = data.id
                        if (roomName != null) {
                            groupDataEM.insertNewGroup(context, roomName, members, type, name)
                        }
                    }
                }
            }
        } else {
            // Content of 50 or more characters is never parsed: a 49-character body goes on to
            // JSON parsing, but a 50-character one returns here.
            if (content == null || content.length >= 50) {
                AppLog.e2(GroupDataEM.TAG, "content is null or length > 50")
                return true
            }
            // If parsing fails, the error is logged and no group is inserted; true is still returned.
            var groupId = ""
            try {
                val jsonObject = JSONObject(content)
                groupId = jsonObject.getString(EduContacts.GROUP_MASS_ID)
            } catch (e: JSONException) {
                AppLog.errorWithTrace("", "", e)
                return true
            }

            groupDataEM.insertNewGroup(context, groupId, members, type, name)
        }
        // Every path returns true, whether or not a group was inserted.
        return true
    }

    /**
     * 当其他原因返回时回调
     * @param statusCode
     * @param content
     */
    override fun onComplete(statusCode: Int, content: String) {
    }

    /**
     * 当失败时回调
     * @param statusCode
     */
    override fun onFailure(statusCode: Int) {
    }

    init {
        this.config = config
        this.groupDataEM = groupDataEM
        this.context = context
        this.members = members
        this.type = type
        this.name = name
    }
}
