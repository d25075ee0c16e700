package com.daldaren.yuntongxun.sdk.ui.messages

import android.text.Html
import android.util.Patterns
import app.util.AppLog
import com.daldaren.component.commonlib.api.message.UrlContentBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.net.HttpURLConnection
import java.net.URL

/** Link preview of a text message: the page title and description of its first link. */
object UrlParseUtils {
    private const val TAG = "UrlParseUtils"
    private const val MAX_BYTES = 64 * 1024
    private val TITLE = Regex("<title[^>]*>([\\s\\S]*?)</title>", RegexOption.IGNORE_CASE)
    private val DESCRIPTION = Regex("<meta[^>]+name=[\"']description[\"'][^>]+content=[\"']([^\"']*)", RegexOption.IGNORE_CASE)

    /** Null when the text has no link or the page cannot be read; runs off the main thread. */
    @JvmStatic
    suspend fun parseUrlByGet(text: String?): UrlContentBean? = withContext(Dispatchers.IO) {
        val matcher = Patterns.WEB_URL.matcher(text ?: "")
        if (!matcher.find()) return@withContext null
        var link = matcher.group()
        if (!link.startsWith("http", true)) link = "http://$link"
        try {
            val conn = URL(link).openConnection() as HttpURLConnection
            conn.connectTimeout = 5000
            conn.readTimeout = 5000
            // Only the head of the page is read: title and description sit there.
            val html = conn.inputStream.use { String(it.readNBytes(MAX_BYTES)) }
            conn.disconnect()
            val bean = UrlContentBean()
            bean.url = link
            bean.title = TITLE.find(html)?.groupValues?.get(1)?.let { Html.fromHtml(it).toString().trim() }
            bean.content = DESCRIPTION.find(html)?.groupValues?.get(1)
            if (bean.hasContent()) bean else null
        } catch (e: Exception) {
            AppLog.e2(TAG, "parseUrlByGet $link: $e")
            null
        }
    }
}
