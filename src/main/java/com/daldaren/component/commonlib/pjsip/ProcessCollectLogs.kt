/*
 * Uploads client logs and reports their location. A log folder is first zipped into the log cache,
 * the single file goes up through FileUploader, and the temporary zip is then deleted. If the
 * upload returned a download URL, an AppLogBean with client info and the active username is posted
 * as JSON to the app log URL.
 */
package com.daldaren.component.commonlib.pjsip

import android.text.TextUtils
import app.chat.socket.HttpRequestConfig
import app.util.ApiUrls
import app.util.AppConstants
import app.util.JsonUtils
import app.util.SettingsHelper
import com.daldaren.component.commonlib.api.AppLogBean
import com.daldaren.component.commonlib.http.FileUploader
import com.daldaren.component.commonlib.http.JsonHttpClient
import com.daldaren.component.commonlib.sipapi.SipProfile
import java.io.File
import java.io.FileOutputStream
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

suspend fun UAStateReceiver.processCollectLogs(logPath: String) {
    val localPath = packLogs(logPath)
    val uploadResult = FileUploader.uploadLogs(
        mContext,  // context
        logPath,
        localPath,
        ApiUrls.getXlogsUpload() // url
    )
    // Only a zip made by packLogs differs from logPath, so the caller's own file is never deleted.
    if (localPath != logPath) {
        File(localPath).delete()
    }
    val url = uploadResult.downloadUrl

    // A null or empty URL means the upload gave nothing to report, so no log record is sent.
    if (!TextUtils.isEmpty(url)) {
        val logBean = AppLogBean(
            mContext,
            SettingsHelper.getInstance(mContext).getClientInfo(mContext), url, "android"
        )
        logBean.username = SipProfile.getActiveProfileUsername()

        val config = HttpRequestConfig(
            ApiUrls.getAppLogUrl(),
            false
        )

        val request = JsonHttpClient.getInstance()
        request.request2(
            mContext,  // context
            config,  // config
            JsonUtils.toJson(logBean),  // body
            null,
            null
        )
    }
}

/** FileUploader sends one file, so a log folder goes up as one zip of its files (made in the log cache). */
private fun packLogs(logPath: String): String {
    val folder = File(logPath)
    if (!folder.isDirectory) {
        return logPath
    }
    // The timestamp keeps repeated collections from overwriting each other.
    val zip = File(AppConstants.LOG_CACHE_DIR, "logs-" + System.currentTimeMillis() + ".zip")
    zip.parentFile?.mkdirs()
    // Only regular files at the top level are packed; subfolders are skipped.
    ZipOutputStream(FileOutputStream(zip)).use { out ->
        folder.listFiles()?.filter { it.isFile }?.forEach { file ->
            out.putNextEntry(ZipEntry(file.name))
            file.inputStream().use { it.copyTo(out) }
            out.closeEntry()
        }
    }
    return zip.path
}
