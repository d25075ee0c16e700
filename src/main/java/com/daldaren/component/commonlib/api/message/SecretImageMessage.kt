package com.daldaren.component.commonlib.api.message

import android.text.TextUtils
import app.util.JsonUtils
import com.daldaren.component.commonlib.api.ImageData
import com.daldaren.component.commonlib.utils.HttpMessageUtils

/**
 * Image data of a secret image message: the encrypted file's url, the key to decrypt it, its
 * original size and when the url expires.
 */
class SecretImageMessage : ImageData() {
    private var url: String? = null

    private var secretKey: String? = null

    fun getUrl(): String? = url

    fun setUrl(url: String?) {
        this.url = url
    }

    fun getSecretKey(): String? = secretKey

    fun setSecretKey(secretKey: String?) {
        this.secretKey = secretKey
    }

    companion object {
        @JvmStatic
        fun fromJson(json: String?): SecretImageMessage? {
            if (TextUtils.isEmpty(json)) {
                return null
            }
            return try {
                JsonUtils.fromJson(json, SecretImageMessage::class.java)
            } catch (e: Exception) {
                null
            }
        }

        @JvmStatic
        fun parse(json: String?): SecretImageMessage? = fromJson(json)

        /** From a full message body, whose data part holds the image JSON. */
        @JvmStatic
        fun fromBody(body: String?): SecretImageMessage? = fromJson(HttpMessageUtils.getDataFromMsgBody(body))
    }
}
