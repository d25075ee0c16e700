/*
 * Turns an incoming Android share intent into an ExternalShareMessage, with parseShareMessage as
 * the entry point. It first picks a content type from the intent action and MIME type, then
 * collects the shared stream URIs as strings and copies the file extra. Last, parseIntentInfo
 * fills in text, title, link and image fields. If the text holds a link, that step overwrites the
 * earlier content type with LINK. The single instance is reached through the lazily created
 * manager in the companion.
 */
package com.daldaren.basicres.ui.share

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.text.TextUtils
import android.util.Patterns
import app.util.AppLog
import com.daldaren.component.commonlib.api.circle.ExternalShareContentType
import com.daldaren.component.commonlib.api.circle.ExternalShareMessage
import com.daldaren.component.commonlib.utils.HttpMessageUtils
import java.util.regex.Pattern

class ExternalShareManager private constructor() {


    private fun getFiles(intent: Intent): Array<String?>? {
        val uris = when (intent.action) {
            Intent.ACTION_SEND_MULTIPLE -> {
                // Clip data is read only on API 16 and above; on older devices SEND_MULTIPLE
                // yields no URIs at all.
                val clipData = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    intent.clipData
                } else
                    null

                // An empty clip gives null rather than an empty array, so callers see the same
                // result as "nothing shared".
                clipData?.takeIf { it.itemCount > 0 }?.let {
                    Array(it.itemCount) { i -> it.getItemAt(i).uri }
                }
            }
            Intent.ACTION_SEND -> {
                intent.getParcelableExtra<Uri?>(Intent.EXTRA_STREAM)?.let {
                    arrayOf(it)
                }
            }
            else -> null
        }
        // Stays null when there are no URIs, so the message gets null instead of an empty array.
        var dataUris: Array<String?>? = null
        uris?.takeIf { it.isNotEmpty() }?.let {
            dataUris = Array(it.size) { i -> it[i].toString() }
            dataUris?.let { l ->
                l.forEach {
                    AppLog.d2(THIS_FILE, "uri:" + it)
                }
            }
        }
        return dataUris
    }


    /**
     * For example, ACTION_SEND with "image/png" gives IMAGE, and SEND_MULTIPLE with
     * "application/pdf" gives MULTIPLY_OTHER_FILES. A missing MIME type or any other action falls
     * back to OTHER_FILE.
     */
    private fun getShareContentType(intent: Intent): ExternalShareContentType {
        val action = intent.action
        val mimeType = intent.type
        return when {
            Intent.ACTION_SEND == action && mimeType != null ->
                if (mimeType.startsWith(SHARE_TYPE_TEXT))
                    ExternalShareContentType.TEXT_PLAIN
                else if (mimeType.startsWith(SHARE_TYPE_IMAGE))
                    ExternalShareContentType.IMAGE
                else if (mimeType.startsWith(SHARE_TYPE_AUDIO))
                    ExternalShareContentType.AUDIO
                else if (mimeType.startsWith(SHARE_TYPE_VIDEO))
                    ExternalShareContentType.VIDEO
                else
                    ExternalShareContentType.OTHER_FILE
            Intent.ACTION_SEND_MULTIPLE == action && mimeType != null ->
                when {
                    mimeType.startsWith(SHARE_TYPE_TEXT) ->
                        ExternalShareContentType.MULTIPLY_TEXT_PLAIN
                    mimeType.startsWith(SHARE_TYPE_IMAGE) ->
                        ExternalShareContentType.MULTIPLY_IMAGES
                    mimeType.startsWith(SHARE_TYPE_VIDEO) ->
                        ExternalShareContentType.MULTIPLY_VIDEOS
                    mimeType.startsWith(SHARE_TYPE_AUDIO) ->
                        ExternalShareContentType.MULTIPLY_AUDIOS
                    else ->
                        ExternalShareContentType.MULTIPLY_OTHER_FILES
                }
            else ->
                ExternalShareContentType.OTHER_FILE
        }
    }


    private fun parseIntentInfo(intent: Intent, message: ExternalShareMessage) {
        val text = intent.getStringExtra(Intent.EXTRA_TEXT)
        message.setText(text)
        // EXTRA_TITLE is kept only as a fallback. The subject on the next line is preferred as the
        // title.
        val title = intent.getStringExtra(Intent.EXTRA_TITLE)
        message.setTitle(intent.getStringExtra(Intent.EXTRA_SUBJECT))
        if (message.getText() != null) {
            // This branch applies only when the whole text is a URL, so the text itself becomes
            // the link.
            if (Pattern.matches(Patterns.WEB_URL.pattern(), message.getText())) {
                //解析url
                message.setUrl(message.getText())
                message.setContentType(ExternalShareContentType.LINK)
                if (TextUtils.isEmpty(message.getTitle()) && !TextUtils.isEmpty(title))
                    message.setTitle(title)
            } else {
                val matcher = patternUrl.matcher(message.getText())
                if (matcher.matches()) {
                    message.setUrl(matcher.group(2))
                    message.setContentType(ExternalShareContentType.LINK)
                    if (TextUtils.isEmpty(message.getTitle())) {
                        if (!TextUtils.isEmpty(title))
                            message.setTitle(title)
                        else
                            message.setTitle(matcher.group(1))
                    }
                }
            }
            // Runs after either link branch. The parsed page content replaces the shared text, and
            // its image URL is stored, but its title is used only when no title was found yet.
            message.getUrl()?.let { it ->
                val result = HttpMessageUtils.instance.parseShareUrl(it)
                if (TextUtils.isEmpty(message.getTitle()))
                    message.setTitle(result.title)
                message.setText(result.content)
                message.setImageUrl(result.imageUrl)
            }
        }
        // A link with no text gets a fixed prefix followed by the title, or the prefix alone when
        // the title is empty.
        if (TextUtils.isEmpty(message.getText()) && !TextUtils.isEmpty(message.getUrl()))
            message.setText("点击进入" + if (TextUtils.isEmpty(message.getTitle())) "" else message.getTitle())
        // Only a null title falls back to the text; an empty title is kept.
        if (message.getTitle() == null)
            message.setTitle(message.getText())
    }


    fun parseShareMessage(intent: Intent): ExternalShareMessage {
        val message = ExternalShareMessage()
        // The content type must be set before parseIntentInfo so that a detected link can replace
        // it with LINK.
        message.setContentType(getShareContentType(intent))
        message.setImageUris(getFiles(intent))
        message.setFilePath(intent.getStringExtra(EXTRA_FILE))
        parseIntentInfo(intent, message)
        return message
    }


    companion object {

        const val THIS_FILE = "ExternalShareManager"

        /**
         * The MIME prefixes below are matched with startsWith, so any subtype counts.
         */
        const val SHARE_TYPE_TEXT = "text/"

        const val SHARE_TYPE_IMAGE = "image/"

        const val SHARE_TYPE_VIDEO = "video/"

        const val SHARE_TYPE_AUDIO = "audio/"

        const val EXTRA_FILE = "file"


        // Group 1: text before the link, group 2: the http(s) link itself
        var patternUrl = Pattern.compile("([\\s\\S]*)(https?://[\\w\\.\\-/:]+[\\S]*)[\\s\\S]*")

        /**
         * NONE mode adds no locking, so the first access from several threads at once could create
         * more than one instance.
         */
        val manager: ExternalShareManager by lazy(mode = LazyThreadSafetyMode.NONE) {
            ExternalShareManager()
        }
    }
}
