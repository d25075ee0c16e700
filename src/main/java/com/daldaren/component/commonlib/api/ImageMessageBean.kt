/*
 * Builds an image attachment message in variants chosen by mimeType: plain JPEG,
 * "image/jpegSecret", and "text/burnAway" (set through setBrunMimeType). Construction picks a
 * scaled or copied source image and records its original size in imageData. It then stores the
 * image as a .jdat file in a per-contact image or secret-image folder through
 * FileUtils.encryptFileTo. uploadFile runs the parent upload and on success writes the download
 * URL and imageData JSON into content. The secret variant also rewrites body and the stored
 * message row.
 */
package com.daldaren.component.commonlib.api

import android.content.ContentValues
import android.content.Context
import android.graphics.BitmapFactory
import com.daldaren.component.commonlib.api.message.AttachMessageBean
import com.daldaren.component.commonlib.api.message.BurnMessageBean
import com.daldaren.component.commonlib.api.message.SecretImageMessage
import app.commonlib.codec.ContactActionUtil
import com.daldaren.component.commonlib.http.FileUploader
import sip.pjsip.PjSipService
import app.util.AppConstants
import app.util.FileUtils
import app.util.ImageUtils
import app.util.JsonUtils
import app.util.Md5Utils
import com.daldaren.component.commonlib.utils.HttpMessageUtils
import java.io.File

open class ImageMessageBean(
    message: String,
    filePath: String,
    data: Int,
    pjSipService: PjSipService,
    callee: String,
    context: Context,
    needCompress: Boolean,
    type: String? = null
) : AttachMessageBean(message, data, pjSipService, callee, context) {

    /**
     * Assigned only for a valid message. Reading it otherwise throws
     * UninitializedPropertyAccessException.
     */
    internal lateinit var finalMessageContent: String
    /**
     * Collects the original size, secret key, URL and expiry, which are serialized as JSON into
     * body or content.
     */
    internal val imageData = SecretImageMessage()

    init {
        mimeType = "image/jpeg"
        // A non-null type argument overrides both mimeType and this flag, turning it off.
        this.needCompress = true

        if (type != null) {
            mimeType = type
            this.needCompress = false
        }

        if (!isInvalidMessage(message)) {
            finalMessageContent = message
            body = finalMessageContent

            if ("image/jpeg" == mimeType || "image/jpegSecret" == mimeType) {
                imageData.originalWidth = HttpMessageUtils.getImageSize(filePath).width
                imageData.originalHeight = HttpMessageUtils.getImageSize(filePath).height
                
                // This reads the constructor parameter needCompress, not the property assigned
                // above, because parameters shadow properties inside an init block.
                if (!needCompress) {
                    // The !! throws if the helper returns null. The local mimeType is the decoded
                    // image format and shadows the property only inside this branch.
                    val finalOptions: BitmapFactory.Options = HttpMessageUtils.getBitmapOptions(filePath, 100)!!
                    val mimeType = finalOptions.outMimeType
                    if (ImageUtils.needsMimeTypeConversion(mimeType)) {
                        sourcePath = HttpMessageUtils.getScaledImagePath(filePath)
                    } else {
                        // Formats that need no conversion are copied to a temp file, so the
                        // thumbnail and the later steps work on that copy.
                        val tempFilePath = HttpMessageUtils.generateTmpImagePath()
                        FileUtils.copyFile(filePath, tempFilePath)
                        sourcePath = tempFilePath
                        HttpMessageUtils.generateThumbnailImg(sourcePath!!)
                    }
                } else {
                    sourcePath = HttpMessageUtils.getScaledImagePath(filePath)
                }

                val maybeFileParts = FileUtils.parseFileName(sourcePath!!)
                maybeFileParts?.let { fileParts ->
                    // Secret images are kept in their own per-contact folder
                    var folder = AppConstants.getImageDir() + File.separator + ContactActionUtil.encodeName(callee)
                    if ("image/jpegSecret" == mimeType) {
                        folder = AppConstants.getSecretImageDir() + File.separator + ContactActionUtil.encodeName(callee)
                    }
                    val destFile = fileParts.baseName + ".jdat"
                    if (FileUtils.encryptFileTo(sourcePath!!, folder, destFile)) {
                        sourcePath = folder + File.separator + destFile
                        uploadFilePath = HttpMessageUtils.generateTmpPath(".jpg")
                        // Secret images get no upload copy here, and body holds only the size
                        // data. The upload path is next used by saveSecretKey in uploadFile.
                        if ("image/jpegSecret" == mimeType) {
                            body = JsonUtils.toJson(imageData)
                            content = originalMessage
                        } else {
                            // By this point sourcePath already names the .jdat file in the contact
                            // folder, so that file is what gets copied to the .jpg upload path.
                            FileUtils.copyFile(sourcePath!!, uploadFilePath)
                        }
                    }
                }
            }
        }
    }

    override suspend fun uploadFile(tag: String): FileUploader.RequestResult {
        if ("image/jpegSecret" == mimeType) {
            // A new key is generated for each upload and set into imageData before the parent
            // upload, so it is included in the JSON built on success.
            val secretKey = Md5Utils.md5(HttpMessageUtils.generateUuid())
            imageData.setSecretKey(secretKey)
            FileUtils.saveSecretKey(secretKey, sourcePath!!, uploadFilePath)
        }

        val result = super.uploadFile(tag)
        if (result.isSuccessful) {
            imageData.expires = result.expires
            content = HttpMessageUtils.formFullMessageBody(result.downloadUrl, JsonUtils.toJson(imageData))
            
            // Burn messages replace the URL content with a BurnMessageBean wrapping body, which
            // setBrunMimeType filled from originalMessage.
            if ("text/burnAway" == mimeType) {
                content = JsonUtils.toJson(BurnMessageBean("image/jpeg", body!!))
            } else if ("image/jpegSecret" == mimeType) {
                imageData.setUrl(result.downloadUrl)
                content = JsonUtils.toJson(imageData)
                body = content
                val values = ContentValues()
                values.put("body", body)
                // Persists the final JSON body to the stored message with type 6. On a failed
                // upload, nothing in this method changes content.
                values.put("type", 6)
                updateMessage(values)
            }
        }
        return result
    }

    /**
     * Must run before uploadFile for the burn branch there to apply. Throws if originalMessage is
     * null, and resets content until an upload succeeds.
     */
    fun setBrunMimeType(type: String) {
        mimeType = type
        body = JsonUtils.toJson(BurnMessageBean("image/jpeg", originalMessage!!))
        content = originalMessage
    }
}
