package com.daldaren.component.commonlib.api.message

import android.text.TextUtils
import app.commonlib.codec.ContactActionUtil
import app.util.AppConstants
import app.util.JsonUtils
import app.util.Md5Utils
import java.io.File

/**
 * Body of an image-text message: the parts in order, or (for a long body sent as a file) only the
 * url of the uploaded JSON.
 */
class ImageTextBean {
    var content: ArrayList<ImageTextContent>? = null

    var url: String? = null

    companion object {
        @JvmStatic
        fun fromJson(json: String?): ImageTextBean? {
            if (TextUtils.isEmpty(json)) {
                return null
            }
            return try {
                JsonUtils.fromJson(json, ImageTextBean::class.java)
            } catch (e: Exception) {
                null
            }
        }

        @JvmStatic
        fun parse(json: String?): ImageTextBean? = fromJson(json)

        /** Local cache file of an image url within one conversation (owner). */
        @JvmStatic
        fun build(imageUrl: String?, owner: String): String {
            val dir = AppConstants.getFileRootPath() + File.separator + ContactActionUtil.encodeForPath(owner)
            return dir + File.separator + Md5Utils.md5(imageUrl ?: "") + ".jdat"
        }

        @JvmStatic
        fun getLocalFilePath(imageUrl: String?, owner: String): String = build(imageUrl, owner)

        @JvmStatic
        fun getLocalPath(imageUrl: String?, owner: String): String = build(imageUrl, owner)

        /** The cached file when it is there, else the remote url. */
        @JvmStatic
        fun buildImageUrl(imageUrl: String?, owner: String): String? {
            val local = build(imageUrl, owner)
            return if (File(local).exists()) local else imageUrl
        }
    }
}
