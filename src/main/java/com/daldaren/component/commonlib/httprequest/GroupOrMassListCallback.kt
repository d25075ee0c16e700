/*
 * Deserializes a response body into a list of Group objects. It saves that list through
 * EduContacts.saveGroupList, using the context and type held from construction. onSuccess always
 * returns true. Failure and completion callbacks are no-ops.
 */
package com.daldaren.component.commonlib.httprequest

import android.content.Context
import app.transfer.DownloadListener
import app.util.JsonUtils
import com.daldaren.component.commonlib.api.Group
import com.daldaren.component.commonlib.db.room.entity.EduContacts
import java.lang.reflect.Type

class GroupOrMassListCallback(context: Context, type: Int) : DownloadListener {

    private val context: Context
    private val type: Int

    /**
     * 成功
     * @param content
     */
    override fun onSuccess(content: String): Boolean {
        // The token supplies the element type Group, which an erased List<Group> class alone
        // cannot carry. The cast below relies on it.
        val listType: Type = GroupOrMassListTypeToken().getType()
        val groups: List<Group> = JsonUtils.fromJson(content, listType) as List<Group>

        EduContacts.saveGroupList(context, groups, type)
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
