/*
 * Keeps one OAuth2 access token and its expiry time in a cross-process key-value store, and hands
 * the token out only while it has not expired. Both refresh methods, one suspending and one
 * blocking, fetch a new token over HTTP and pass the response to updateToken, which parses it,
 * stores the token with an absolute expiry in milliseconds and returns the token. resetToken
 * clears both entries, so the next read of accessToken yields an empty string.
 */
package com.daldaren.component.commonlib.manager

import android.text.TextUtils
import com.daldaren.component.commonlib.MyApplication
import com.daldaren.component.commonlib.api.Oauth2Login
import app.chat.socket.RequestConfig
import com.daldaren.component.commonlib.http.JsonHttpClient
import com.daldaren.component.commonlib.http.JsonHttpResponse
import com.daldaren.component.commonlib.managerimpl.KVCrossProcessMmapMgr
import app.util.AppLog
import okhttp3.Request

class SessionManager private constructor() {

    /**
     * An empty stored token needs an update; otherwise the current time is compared with the
     * stored absolute expiry, so an expiry of 0 always counts as expired.
     */
    private fun needUpdateToken(): Boolean {
        return if (TextUtils.isEmpty(prefs.getString2(LOGIN_ACCESS_TOKEN, ""))) {
            AppLog.e2(THIS_FILE, "token is null")
            true
        } else {
            val timestamp = System.currentTimeMillis()
            val expired = timestamp - prefs.getLong2(EXPIRES_IN, 0)
            if (expired > 0) {
                AppLog.e2(THIS_FILE, "token is expired")
            }
            if (expired > 0) true else false
        }
    }

    fun addOpenAuth2header(builder: Request.Builder, accessToken: String): Request.Builder {
        builder.addHeader("authorization", "Bearer $accessToken")
        return builder
    }

    /**
     * Yields an empty string, not the stale token, when the token is missing or expired; callers
     * then have to refresh.
     */
    val accessToken: String
        get() = if (needUpdateToken()) {
            ""
        } else prefs.getString2(LOGIN_ACCESS_TOKEN, "")

    suspend fun refreshToken(): String {
        val response: JsonHttpResponse = JsonHttpClient.getInstance().updateOauth2Token(RequestConfig.REQUEST_OAUTH2_TOKEN)

        return if (response.isSuccessful) {
            updateToken(response)
        } else ""
    }

    fun resetToken(): SessionManager? {
        prefs.setLong(EXPIRES_IN, 0)
        prefs.setString(LOGIN_ACCESS_TOKEN, "")

        AppLog.e2(THIS_FILE, "resetSessionId session id has been reset")
        return instance
    }

    fun syncRefreshToken(): String {
        val response: JsonHttpResponse = JsonHttpClient.getInstance().syncUpdateOauth2Token(RequestConfig.REQUEST_OAUTH2_TOKEN)

        return if (response.isSuccessful) {
            updateToken(response)
        } else ""
    }

    fun updateToken(response: JsonHttpResponse): String {
        val json = response.json
        // A body of "[]" is treated as carrying no token.
        return if (!TextUtils.isEmpty(json) && json != "[]") {
            val obj = Oauth2Login.parseJsonToResponse(json)
            if (obj != null && !TextUtils.isEmpty(obj.access_token)) {
                prefs.setString(LOGIN_ACCESS_TOKEN, obj.access_token.trim { it <= ' ' })

                // expires_in is read as seconds, so "3600" gives 3,600,000 ms added to the current
                // time; if it is missing, 0 is added and the token counts as expired almost at
                // once; a non-numeric value makes toLong throw NumberFormatException.
                val expires = if (!TextUtils.isEmpty(obj.expires_in)) {
                    1000 * obj.expires_in.toLong()
                } else 0L

                AppLog.e2(THIS_FILE, "onSuccess session id has been updated")
                prefs.setLong(EXPIRES_IN, System.currentTimeMillis() + expires)

                obj.access_token
            } else ""
        } else ""
    }

    companion object {
        internal val THIS_FILE = "SessionManager"

        private val LOGIN_ACCESS_TOKEN = "oauth2.login.token"
        private val EXPIRES_IN = "expires_in"

        /**
         * Both fields are created when the companion loads, so the application context must
         * already be available by then.
         */
        private var manager = SessionManager()
        private var prefs: KVCrossProcessMmapMgr =
            KVCrossProcessMmapMgr.getInstance(MyApplication.getApp().context)

        @JvmStatic
        val instance: SessionManager
            get() = manager
    }
}
