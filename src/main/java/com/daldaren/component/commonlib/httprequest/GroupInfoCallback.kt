/*
 * Parses a successful response body into a Group with JsonUtils. It then passes that Group, with
 * the type given at construction, to a fresh EduContacts built from the stored context. onSuccess
 * always returns true. The failure and completion callbacks do nothing.
 */
package com.daldaren.component.commonlib.httprequest

import android.content.Context
import app.transfer.DownloadListener
import app.util.JsonUtils
import com.daldaren.component.commonlib.api.Group
import com.daldaren.component.commonlib.db.room.entity.EduContacts

class GroupInfoCallback(context: Context, type: Int) : DownloadListener {

    private val context: Context
    private val type: Int

    /**
     * 成功
     * @param content
     */
    override fun onSuccess(content: String): Boolean {
        val group: Group = JsonUtils.fromJson(content, Group::class.java)

        val contacts: EduContacts = EduContacts(context)
        contacts.updateGroup(group, type)
        return true
    }

    /**
     * 失败
     * @param statusCode
     */
    override fun onFailure(statusCode: Int) {
    }

    /**
     * 完成
     * @param statusCode
     * @param content
     */
    override fun onComplete(statusCode: Int, content: String) {
    }

    init {
        this.context = context
        this.type = type
    }
}
