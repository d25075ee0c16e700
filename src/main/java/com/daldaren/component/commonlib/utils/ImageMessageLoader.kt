/*
 * Runs one image-load Message: loadImageForMessage does the lookup on the caller's dispatcher, and
 * only a true result makes loadImageMessage switch to Dispatchers.Main for applyLoadedImage. The
 * message's obj must be a ContactImageTarget whose referenced view still holds a PhotoRequest tag
 * matching this message, or the message is dropped. message.arg1 selects the branch, and branches
 * may rewrite arg1 so that applyLoadedImage knows whether a bitmap or a contact uri was stored on
 * the target.
 */
package com.daldaren.component.commonlib.utils

import android.graphics.Bitmap
import android.os.Message
import android.text.TextUtils
import app.util.AppLog
import caller.lookup.CallerDataSource
import com.daldaren.component.commonlib.models.CallerInfo
import com.daldaren.component.commonlib.sipapi.SipProfile
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Handles processing of a single image loading message.
 */
internal suspend fun loadImageMessage(message: Message) {
    // A false result means nothing is applied on the main thread.
    if (loadImageForMessage(message)) {
        withContext(Dispatchers.Main) {
            applyLoadedImage(message)
        }
    }
}

private suspend fun loadImageForMessage(message: Message): Boolean {
    val discriminator = message.obj as? ContactImageTarget
    val cookieBundle = if (discriminator != null && discriminator.imageRef()?.get() != null) {
        discriminator.imageRef()?.get()?.getTag(tagKey()) as? PhotoRequest
    } else {
        null
    }

    // The request stored on the view must carry this message's hash code; a mismatch means the
    // view now belongs to a newer request, so the stale result is discarded instead of overwriting
    // it.
    if (discriminator == null || cookieBundle == null || cookieBundle.messageHash() != message.hashCode()) {
        AppLog.v(logTag(), "hash code changed userName")
        return false
    }

    // A positive arg1 needs a live context for the lookups below; without one the message is
    // skipped.
    if (message.arg1 > 0 && discriminator.targetContext() == null) {
        return false
    }

    // The target is cleared only after every check above passes, so a rejected message leaves the
    // target untouched.
    clearTarget(discriminator)
    var retCode = true

    if (message.arg1 == typeContactUri()) {
        val usernameAtMsg = cookieBundle.userName()

        var resultBitmap: Bitmap? = null

        // An empty user name skips the avatar lookup and falls back to the contact uri
        if (!usernameAtMsg.isNullOrEmpty()) {
            if (discriminator.isNameBased()) {
                // For a name-based target, a cache entry that yields no bitmap drops the request
                // and aborts; a cached bitmap also records the user name on the target.
                if (hasCachedBitmap(usernameAtMsg)) {
                    resultBitmap = getCachedBitmap(usernameAtMsg)
                    if (resultBitmap == null) {
                        dropRequest(cookieBundle)
                        return false
                    }
                    discriminator.setUserName(usernameAtMsg)
                }
            } else if (discriminator.isDefaultOnly()) {
                dropRequest(cookieBundle)
                return false
            }

            if (resultBitmap == null) {
                resultBitmap = loadAvatar(discriminator, usernameAtMsg)
            }
        }

        if (resultBitmap != null) {
            // Rewriting arg1 to the bitmap type tells applyLoadedImage that a bitmap, not a
            // contact uri, was stored.
            message.arg1 = typeBitmap()
            discriminator.setBitmap(resultBitmap)
        } else {
            if (cookieBundle.contactUri() != null) {
                discriminator.setContactUri(cookieBundle.contactUri())
            }
        }
    } else if (message.arg1 == typeNameLookup() || message.arg1 == typeUriLookup()) {
        var isMyInfo = false
        val resultBitmap: Bitmap?
        val userName = cookieBundle.userName()

        val avatarInfoForSip = if (userName.isNullOrEmpty()) {
            null
        } else {
            CallerInfo.getCallerInfoFromSipUri(discriminator.targetContext()!!, userName, 0, true, true)
        }

        if (!userName.isNullOrEmpty()) {
            val myInfo = SipProfile.getActiveProfile()
            if (myInfo != null) {
                isMyInfo = isMyInfo || userName == myInfo.username
            }

            // The avatar is loaded only when the name is the active profile's user, or the caller
            // info has a non-empty avatar; the avatar and update time are set on the target first.
            if (isMyInfo || (avatarInfoForSip != null && !TextUtils.isEmpty(avatarInfoForSip.avatar))) {
                discriminator.setAvatar(avatarInfoForSip!!.avatar)
                discriminator.setUpdateTime(avatarInfoForSip.updateTime)
                resultBitmap = loadAvatar(discriminator, userName)
            } else {
                resultBitmap = null
            }
        } else {
            resultBitmap = null
        }

        if (resultBitmap != null) {
            message.arg1 = typeBitmap()
            discriminator.setBitmap(resultBitmap)
        } else {
            // With no avatar, a name lookup loads from the contact uri, while a uri lookup stores
            // the uri and asks CallerDataSource for the photo. The result, even null, is cached
            // under the uri's string.
            val imageType = message.arg1
            var curBitmap: Bitmap? = null

            if (imageType == typeNameLookup()) {
                curBitmap = loadBitmapFromContactUri(discriminator, cookieBundle.contactUri())
            } else if (imageType == typeUriLookup()) {
                discriminator.setContactUri(cookieBundle.contactUri())
                curBitmap = CallerDataSource.getInstance().loadPhoto(discriminator.targetContext(),
                                                                     cookieBundle.contactUri(), false, null)
            }
            discriminator.setBitmap(curBitmap)
            if (cookieBundle.contactUri() != null) {
                cacheBitmap(cookieBundle.contactUri()?.toString(), curBitmap)
            }
        }
    } else if (message.arg1 == typeBitmap()) {
        val userName = cookieBundle.userName()

        // A null user name leaves nothing to look up, so true is returned and the message is
        // applied as it stands.
        if (userName == null) {
            return true
        }

        var resultBitmap = loadPhotoByName(discriminator, userName, cookieBundle.type())
        if (resultBitmap != null) {
            discriminator.setBitmap(resultBitmap)
        } else {
            val callerInfo = CallerInfo.getCallerInfoFromSipUri(discriminator.targetContext()!!, userName,
                                                                 0, true, true)
            cookieBundle.setContactUri(callerInfo.contactContentUri)
            discriminator.setContactUri(callerInfo.contactContentUri)
            // When no photo matches the name, the contact uri is stored on both request and target
            // and arg1 switches to the contact-uri type.
            message.arg1 = typeContactUri()
        }
    }

    return retCode
}
