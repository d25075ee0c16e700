/*
 * Copies a local session file to a target path, logs its size and uploads the local file. On
 * success it sends a sessionList web-native message with the download URL, and on failure it logs
 * the status code and data. The local file is then deleted, unless an IOException interrupts the
 * steps, in which case the exception is only logged.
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

suspend fun writeToSdcard(localPath: String, targetPath: String, context: Context) {
    try {
        // The copy overwrites any existing file at targetPath.
        File(localPath).copyTo(File(targetPath), true)
        AppLog.d2(
            HttpMessageUtils.TAG,
            "end writeToSdcard size " + FileUtils.formatFileSize(
                FileUtils.getFileSize(
                    File(localPath)
                )
            )
        )

        val result = FileUploader.uploadLocalFile(context, localPath)

        AppLog.d2(HttpMessageUtils.TAG, "end uploadToRecent")

        if (result.isSuccessful) {
            AppLog.d2(
                HttpMessageUtils.TAG,
                "send web sync message:" + result.downloadUrl
            )
            var webNative = WebNativeBean()
            webNative.setAction("sessionList")
            val content = ContentBean()
            content.setSessions(result.downloadUrl)
            webNative.setContent(content)
            HttpMessageUtils.sendWebNativeMessage(context, webNative)
        } else {
            AppLog.e2(
                HttpMessageUtils.TAG,
                "upload web sync message failure " + result.statusCode + "," + result.data
            )
        }
        // Runs after both upload outcomes, but not after an IOException.
        FileUtils.deleteFile(localPath)
    } catch (e: IOException) {
        AppLog.errorWithTrace("", "", e)
    }
}
