/*
 * Recognizes business card images by posting them to a remote OCR endpoint and manages the OAuth
 * access token that endpoint needs. businessCardHttp checks the stored token's age: if it is
 * stale, getAICardToken fetches a new one and its success callback stores it, then runs
 * aiCardHttp; otherwise aiCardHttp runs at once. aiCardHttp compresses the image off the main
 * thread, then encodes and posts it, and results reach the caller's ProcessNotifyInterface. Token,
 * lifetime and fetch time live in preferences keyed per SIP account, and the needUpdateToken flag
 * links the expiry check to the token callback, so the check must run before any fetch.
 */
package com.daldaren.yuntongxun.sdk.remote.edu

import android.content.Context
import android.text.TextUtils
import app.cache.CompressUtil
import app.config5.CommonConfig
import lib.codec.binary.Base64Coder
import app.net.http.HttpClient
import app.transfer.ProcessNotifyInterface
import com.daldaren.component.commonlib.sipapi.SipProfile
import app.util.AppLog
import app.util.SettingsHelper
import java.net.URLEncoder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * One shared instance through a private constructor and a holder object, created the first time
 * instance is read.
 */
class AINameCardManager private constructor() {
    companion object {
        private val THIS_FILE = AINameCardManager::class.java.simpleName
        private const val BASE_URL = "https://aip.baidubce.com/oauth/2.0/token"
        private const val BUSINESS_CARD_URL = "https://aip.baidubce.com/rest/2.0/ocr/v1/business_card"
        val instance: AINameCardManager
            get() = SingletonInstance.INSTANCE
    }

    // Set when the cached token is missing or expired; a pending recognition then runs after the token arrives.
    private var needUpdateToken = false
    private fun aiCardHttp(
        ctx: Context,
        filePath: String?,
        notifyInterface: ProcessNotifyInterface?
    ) {
        // The coroutine is not tied to any caller lifecycle; any exception inside is only logged
        // at the catch, and notifyInterface gets no callback then.
        GlobalScope.launch(Dispatchers.IO) {
            try {
                // Compression reads the file, so it runs on the IO dispatcher before switching to
                // Main for the request.
                val imgData = CompressUtil.compressFileToSize(filePath)
                withContext(Dispatchers.Main) {
                    val imgStr = Base64Coder.encodeToString(imgData)
                    AppLog.d2(THIS_FILE, "aiCardHttp， imgData" + imgData.size + ", imgStr:" + imgStr.length)
                    // The body is form-encoded as image=<base64>, and Base64 characters such as +,
                    // / and = become %2B, %2F and %3D.
                    val params = (URLEncoder.encode("image", "UTF-8")
                            + "=" + URLEncoder.encode(imgStr, "UTF-8"))
                    // The token is read from preferences at send time, so a token just stored by
                    // getAICardToken's success callback is used here.
                    val aiCardUrl = "$BUSINESS_CARD_URL?access_token=${getAccessToken(ctx)}"
                    HttpClient.getInstance().sendAsync(aiCardUrl, params, notifyInterface)
                }
            }catch (ex: Exception) {
                AppLog.errorWithTrace("", "", ex)
            }
        }
    }

    /**
     * The filePath and notifyInterface are kept only so the success callback can start the
     * recognition that was waiting on the token.
     */
    private fun getAICardToken(
        ctx: Context,
        filePath: String?,
        notifyInterface: ProcessNotifyInterface?
    ) {
        HttpClient.getInstance().sendAsync(tokenUrl,
            null,
            object : ProcessNotifyInterface {
                override fun onComplete(errCode: Int, content: String?) {

                }

                override fun onSuccess(content: String) {
                    if (!TextUtils.isEmpty(content)) {
                        val result = AINameCardToken.parseJsonStringToResponse(content)
                        setAccessTokenValue(ctx, result.access_token)
                        // The lifetime is multiplied by 1000 so the expiry check can compare it
                        // with millisecond timestamps.
                        setExpiresIn(ctx, result.expires_in * 1000)
                        setLastAICardTokenTime(ctx, System.currentTimeMillis())
                        // The flag was set by needUpdateAICardToken before this request was sent,
                        // so recognition follows only fetches that the expiry check started.
                        if(needUpdateToken){
                            aiCardHttp(ctx, filePath, notifyInterface)
                        }
                    }
                }

                override fun onFailure(errCode: Int) {
                    // The recognition will not run, so the caller gets the failure and then
                    // onComplete, as from any failed request.
                    notifyInterface?.onFailure(errCode)
                    notifyInterface?.onComplete(errCode, null)

                }
            }
        )
    }

    private val tokenUrl: String
        get() {
            return (BASE_URL
                    + "?grant_type=client_credentials"
                    + "&client_id=" + "YOUR_API_KEY"
                    + "&client_secret=" + "YOUR_SECRET_KEY")
        }

    /**
     * The result is also stored in needUpdateToken, which the token callback reads later.
     */
    private fun needUpdateAICardToken(ctx: Context): Boolean {
        val lastTime = getLastAICardTokenTime(ctx)
        // A zero or negative stored time is treated as no token ever fetched.
        if(lastTime<=0){
            needUpdateToken = true
            return needUpdateToken
        }
        // Example: lifetime 2592000000 ms, fetched at 1000; at time 2592001000 the elapsed time
        // equals the lifetime, so a refresh is needed.
        needUpdateToken = (System.currentTimeMillis()-lastTime) >= getExpiresIn(ctx)
        return needUpdateToken
    }


    /**
     * A null context does nothing, and no callback is invoked.
     */
    fun businessCardHttp(
        ctx: Context?,
        filePath: String?,
        notifyInterface: ProcessNotifyInterface?,
    ) {
        ctx?.let {
            if(needUpdateAICardToken(it)){
                getAICardToken(it, filePath, notifyInterface)
            }else{
                aiCardHttp(it, filePath, notifyInterface)
            }
        }
    }

    fun getAccessToken(ctx: Context?): String {
        // The account username suffix keeps a separate token per signed-in account; each setter
        // below builds the same key.
        val key = CommonConfig.ScanPrefs.NAME_CARD_TOKEN + SipProfile.getCurrentAccountUsername()
        return SettingsHelper.getInstance(ctx, CommonConfig.ScanPrefs).getPreferenceStringValue(key)
    }

    fun getExpiresIn(ctx: Context?): Long {
        val key = CommonConfig.ScanPrefs.NAME_CARD_TOKEN_EXPIRES_IN + SipProfile.getCurrentAccountUsername()
        return SettingsHelper.getInstance(
            ctx,
            CommonConfig.ScanPrefs
        ).getPreferenceLongValue(key)
    }

    fun getLastAICardTokenTime(ctx: Context?): Long {
        val key = CommonConfig.ScanPrefs.AICARD_TOKEN_LAST_UPDATE_TIMESTAMP + SipProfile.getCurrentAccountUsername()
        return SettingsHelper.getInstance(
            ctx, CommonConfig.ScanPrefs
        ).getPreferenceLongValue(key)
    }

    /**
     * Refreshes the token only when stale, without a recognition or caller callbacks.
     */
    fun getToken(ctx: Context?) {
        ctx?.let {
            if(needUpdateAICardToken(it)){
                getAICardToken(it, null, null)
            }
        }
    }

    fun setAccessTokenValue(ctx: Context?, value: String?) {
        val key = CommonConfig.ScanPrefs.NAME_CARD_TOKEN + SipProfile.getCurrentAccountUsername()
        SettingsHelper.getInstance(ctx, CommonConfig.ScanPrefs).putString(key, value)
    }

    fun setExpiresIn(ctx: Context?, value: Long) {
        val key = CommonConfig.ScanPrefs.NAME_CARD_TOKEN_EXPIRES_IN + SipProfile.getCurrentAccountUsername()
        SettingsHelper.getInstance(ctx, CommonConfig.ScanPrefs).putLong(key, value)
    }

    fun setLastAICardTokenTime(ctx: Context?, value: Long) {
        val key = CommonConfig.ScanPrefs.AICARD_TOKEN_LAST_UPDATE_TIMESTAMP + SipProfile.getCurrentAccountUsername()
        SettingsHelper.getInstance(ctx, CommonConfig.ScanPrefs).putLong(key, value)
    }

    private object SingletonInstance {
        val INSTANCE = AINameCardManager()
    }
}
