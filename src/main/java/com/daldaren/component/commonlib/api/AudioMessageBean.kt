/*
 * Builds an audio attachment message. On construction it formats the body, stores the recording in
 * a per-contact audio folder through FileUtils.encryptFileTo, and keeps a temporary .amr upload
 * copy. uploadFile calls the parent upload and then rewrites content from the outcome.
 */
package com.daldaren.component.commonlib.api

import android.content.Context
import com.daldaren.component.commonlib.api.message.AttachMessageBean
import app.commonlib.codec.ContactActionUtil
import com.daldaren.component.commonlib.http.FileUploader
import sip.pjsip.PjSipService
import app.util.AppConstants
import app.util.FileUtils
import com.daldaren.component.commonlib.utils.HttpMessageUtils
import java.io.File

open class AudioMessageBean(
    message: String, 
    filePath: String, 
    data: Int, 
    pjSipService: PjSipService, 
    callee: String, 
    context: Context
) : AttachMessageBean(message, data, pjSipService, callee, context) {

    /**
     * The rest of this block runs only for a valid message. Otherwise body, sourcePath and
     * uploadFilePath keep whatever the parent class set.
     */
    init {
        mimeType = "audio/basic"
        if (!isInvalidMessage(message)) {
            body = HttpMessageUtils.formatCircleData(message, data)
            sourcePath = filePath

            if ("audio/basic" == mimeType) {
                val maybeFileParts = FileUtils.parseFileName(sourcePath!!)
                // If parseFileName returns null, the recording stays at filePath and no upload
                // copy is made here.
                maybeFileParts?.let { fileParts ->
                    val folder = AppConstants.getAudioDir() + File.separator + ContactActionUtil.encodeName(callee)
                    val destFile = HttpMessageUtils.generateUuid() + ".adat"

                    // The source already lives in the contact's audio folder: work on a copy
                    if (fileParts.folder == folder) {
                        // The copy gets its own generated name, separate from destFile, so the
                        // later steps read from the copy instead of the original file.
                        val destPath = folder + File.separator + HttpMessageUtils.generateUuid() + ".adat"
                        FileUtils.copyFile(sourcePath!!, destPath)
                        sourcePath = destPath
                    }

                    // If this fails, sourcePath stays on the plain file and this constructor never
                    // sets uploadFilePath.
                    if (FileUtils.encryptFileTo(sourcePath!!, folder, destFile)) {
                        uploadFilePath = HttpMessageUtils.generateTmpPath(".amr")
                        // The upload copy is taken from the plain recording before the source path
                        // is moved to the encrypted file.
                        FileUtils.copyFile(sourcePath!!, uploadFilePath)
                        sourcePath = folder + File.separator + destFile
                    }
                }
            }
        }
    }

    override suspend fun uploadFile(tag: String): FileUploader.RequestResult {
        val result = super.uploadFile(tag)
        if (result.isSuccessful) {
            content = HttpMessageUtils.formatCircleData(result.downloadUrl, data)
        } else {
            // A failed upload resets content to the original message text. The result is returned
            // unchanged either way.
            content = originalMessage
        }
        return result
    }
}
