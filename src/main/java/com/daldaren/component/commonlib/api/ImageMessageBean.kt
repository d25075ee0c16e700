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

/**
 * Builds an outgoing image message. An explicit type turns compression off, and only the jpeg and
 * jpegSecret types are stored and staged for upload.
 */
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

    internal lateinit var finalMessageContent: String
    internal val imageData = SecretImageMessage()

    init {
        setMimeType("image/jpeg")
        setNeedCompress(true)

        if (type != null) {
            setMimeType(type)
            setNeedCompress(false)
        }

        if (!isInvalidMessage(message)) {
            // Set before any branch so it is initialised whenever the message is valid; it stays
            // unset for invalid messages, and reading it then throws.
            finalMessageContent = strurl.toString()
            setMessageBody(finalMessageContent)

            if ("image/jpeg" == getMimeType() || "image/jpegSecret" == getMimeType()) {
                // Dimensions are taken from the file as given, before any scaling or copying
                // changes the source path.
                imageData.originalWidth = HttpMessageUtils.getImageSize(filePath).width
                imageData.originalHeight = HttpMessageUtils.getImageSize(filePath).height
                
                if (!needCompress) {
                    val finalOptions: BitmapFactory.Options = HttpMessageUtils.getBitmapOptions(filePath, 100)
                    val mimeType = finalOptions.outMimeType
                    // Uncompressed images of a format that needs conversion still go through
                    // scaling. Otherwise a temporary copy is used so the encryption below never
                    // touches the caller's file.
                    if (ImageUtils.needsMimeTypeConversion(mimeType)) {
                        setSourcePath(HttpMessageUtils.getScaledImagePath(filePath))
                    } else {
                        val tempFilePath = HttpMessageUtils.generateTmpImagePath()
                        FileUtils.copyFile(filePath, tempFilePath)
                        setSourcePath(tempFilePath)
                        HttpMessageUtils.generateThumbnailImg(getFilePath())
                    }
                } else {
                    setSourcePath(HttpMessageUtils.getScaledImagePath(filePath))
                }

                val maybeFileParts = FileUtils.parseFileName(getFilePath())
                maybeFileParts?.let { fileParts ->
                    // Secret images are kept in their own per-contact folder
                    var folder = AppConstants.getImageDir() + File.separator + ContactActionUtil.encodeName(callee)
                    if ("image/jpegSecret" == getMimeType()) {
                        folder = AppConstants.getSecretImageDir() + File.separator + ContactActionUtil.encodeName(callee)
                    }
                    val destFile = fileParts.baseName + ".jdat"
                    if (FileUtils.encryptFileTo(getFilePath(), folder, destFile)) {
                        setSourcePath(folder + File.separator + destFile)
                        setUploadFilePath(HttpMessageUtils.generateTmpPath(".jpg"))
                        // Secret images get no upload copy here; that file is produced at upload
                        // time together with the key.
                        if ("image/jpegSecret" == getMimeType()) {
                            setMessageBody(JsonUtils.toJson(imageData))
                            setMessageContent(getOriginalMessage())
                        } else {
                            FileUtils.copyFile(getFilePath(), getUploadFilePath())
                        }
                    }
                }
            }
        }
    }

    override suspend fun uploadFile(tag: String): FileUploader.RequestResult {
        if ("image/jpegSecret" == getMimeType()) {
            // A fresh key for each upload, written with both the local and upload paths before the
            // upload starts.
            val secretKey = Md5Utils.md5(HttpMessageUtils.generateUuid())
            imageData.setSecretKey(secretKey)
            FileUtils.saveSecretKey(secretKey, getFilePath(), getUploadFilePath())
        }

        val result = super.uploadFile(tag)
        if (result.isSuccessful) {
            imageData.expires = result.getExpires()
            // This content is overwritten just below for the burnAway and jpegSecret types.
            setMessageContent(HttpMessageUtils.formFullMessageBody(result.getDownloadUrl(), JsonUtils.toJson(imageData)))
            
            if ("text/burnAway" == getMimeType()) {
                // Uses the message body, which must be non-null or the assertion throws.
                setMessageContent(JsonUtils.toJson(BurnMessageBean("image/jpeg", getMessageBody()!!)))
            } else if ("image/jpegSecret" == getMimeType()) {
                imageData.setUrl(result.getDownloadUrl())
                setMessageContent(JsonUtils.toJson(imageData))
                setMessageBody(getMessageBody())
                val values = ContentValues()
                values.put("body", getMessageBody())
                values.put("type", 6)
                saveMessage(values)
            }
        }
        return result
    }

    /**
     * Replaces the body with a burn wrapper around the original message; the original message must
     * be non-null.
     */
    fun setBrunMimeType(type: String) {
        setMimeType(type)
        setMessageBody(JsonUtils.toJson(BurnMessageBean("image/jpeg", getOriginalMessage()!!)))
        setMessageContent(getOriginalMessage())
    }
}
