/*
 * Holds the cached link preview of a message, parsed from the JSON of its url_content column.
 */
package com.daldaren.component.commonlib.api.message

import android.text.TextUtils
import app.util.JsonUtils

/**
 * Link preview cached for a text message (messages.url_content): the link, its page title and
 * summary.
 */
class UrlContentBean {
    var url: String? = null

    var title: String? = null

    var content: String? = null

    /**
     * True when a title or a summary is non-empty; the url alone does not count.
     */
    fun hasContent(): Boolean = !TextUtils.isEmpty(title) || !TextUtils.isEmpty(content)

    companion object {
        @JvmStatic
        fun parse(json: String?): UrlContentBean? {
            // Null or empty input and unparsable JSON both give null rather than an exception.
            if (TextUtils.isEmpty(json)) {
                return null
            }
            return try {
                JsonUtils.fromJson(json, UrlContentBean::class.java)
            } catch (e: Exception) {
                null
            }
        }

        @JvmStatic
        fun parseJson(json: String?): UrlContentBean? = parse(json)
    }
}
