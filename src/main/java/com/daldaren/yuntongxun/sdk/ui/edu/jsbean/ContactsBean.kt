package com.daldaren.yuntongxun.sdk.ui.edu.jsbean

import app.util.JsonUtils

/**
 * Parameters of the page's contact picker request.
 */
class ContactsBean {
    // Pick one contact only
    val single: Boolean = false
    // Leave the current user out of the choices
    val exclude: Boolean = false
    val dept: String? = null

    companion object {
        @JvmStatic
        fun jsonToObject(json: String?): ContactsBean? = JsonUtils.fromJson(json, ContactsBean::class.java)
    }
}
