/*
 * Copies a local conversation-list file to a target path, uploads the local file and, on success,
 * sends a sessionList web-native message carrying the download URL. The local file is deleted
 * after the upload attempt whether or not it succeeded.
 */
package com.daldaren.component.commonlib.utils

import android.content.Context
import app.util.AppLog
import app.util.FileUtils
import com.daldaren.component.commonlib.api.ContentBean
import com.daldaren.component.commonlib.api.WebNativeBean
import com.daldaren.component.commonlib.http.FileUploader
import java.io.File
import java.io.IOException

/**
 * 写入会话列表文件并上传，成功后发送sessionList指令
 */
suspend fun queryLastConversationsUpload(localPath: String, targetPath: String, context: Context) {
    try {
        // An IOException at any step is logged and skips the remaining steps, including the local
        // file deletion.
        File(localPath).copyTo(File(targetPath), true)
        val result = FileUploader.uploadLocalFile(context, localPath)
        if (result.isSuccessful) {
            val webNative = WebNativeBean()
            webNative.setAction("sessionList")
            val content = ContentBean()
            content.setSessions(result.downloadUrl)
            webNative.setContent(content)
            HttpMessageUtils.sendWebNativeMessage(context, webNative)
        }
        FileUtils.deleteFile(localPath)
    } catch (e: IOException) {
        AppLog.errorWithTrace("", "", e)
    }
}
