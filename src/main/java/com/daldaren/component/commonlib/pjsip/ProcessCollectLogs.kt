package com.daldaren.component.commonlib.pjsip

import android.text.TextUtils
import app.chat.socket.HttpRequestConfig
import app.util.ApiUrls
import app.util.JsonUtils
import app.util.SettingsHelper
import com.daldaren.component.commonlib.api.AppLogBean
import com.daldaren.component.commonlib.http.FileUploader
import com.daldaren.component.commonlib.http.JsonHttpClient
import com.daldaren.component.commonlib.sipapi.SipProfile

suspend fun UAStateReceiver.processCollectLogs(logPath: String) {
    val uploadResult = FileUploader.uploadLogs(
        mContext,  // context
        logPath,
        logPath,
        ApiUrls.getXlogsUpload() // url
    )
    // An empty download URL means the upload failed, so no log record is sent.
    val url = uploadResult.downloadUrl

    if (!TextUtils.isEmpty(url)) {
        val logBean = AppLogBean(
            mContext,
            SettingsHelper.getInstance(mContext).getClientInfo(mContext), url, "android"
        )
        // Attaches the active profile's username so the uploaded log can be matched to an account.
        logBean.username = SipProfile.getActiveProfileUsername()

        val config = HttpRequestConfig(
            ApiUrls.getAppLogUrl(),
            false
        )

        val request = JsonHttpClient.getInstance()
        // The result is not checked; both trailing arguments are null.
        request.request2(
            mContext,  // context
            config,  // config
            JsonUtils.toJson(logBean),  // body
            null,
            null
        )
    }
}
