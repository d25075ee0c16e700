package com.daldaren.component.commonlib.api

import com.google.gson.reflect.TypeToken
import app.util.JsonUtils

/** Reply of the create-group request: {code, message, data: {id}}. */
class GroupResponse {

    class CreateGroupBean {
        var id: String? = null
    }

    companion object {
        /** The code the server answers when a group of the same members exists (data.id is it). */
        @JvmStatic
        val existsCode: String = "409"

        /** The code the server answers when some picked members may not join a group. */
        @JvmStatic
        val memberErrorCode: String = "410"

        @JvmStatic
        fun parse(content: String?): HttpResponseBean<CreateGroupBean>? {
            if (content.isNullOrEmpty()) return null
            return try {
                JsonUtils.getGson().fromJson(content, object : TypeToken<HttpResponseBean<CreateGroupBean>>() {}.type)
            } catch (e: Exception) {
                null
            }
        }

        @JvmStatic
        fun parseResponse(content: String?): HttpResponseBean<CreateGroupBean>? = parse(content)

        @JvmStatic
        fun existingGroupCode(): String = existsCode

        @JvmStatic
        fun parseCreateGroupResponse(content: String?): HttpResponseBean<CreateGroupBean>? = parse(content)
    }
}
