package com.daldaren.component.commonlib.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Message
import android.provider.ContactsContract
import android.widget.ImageView
import app.util.AppLog
import caller.lookup.CallerDataSource
import com.bumptech.glide.Glide
import com.bumptech.glide.signature.ObjectKey
import com.daldaren.component.commonlib.R
import java.lang.ref.WeakReference

// Pieces of loadImageMessage (ImageMessageLoader.kt): the message's target and request, the cache, the loaders.
/** The view a contact picture goes to (message.obj), and what the loading found for it. */
internal class ContactImageTarget(private val context: Context?, view: ImageView,
                                  private val nameBased: Boolean, private val defaultOnly: Boolean) {
    private val view = WeakReference(view)
    private var userName: String? = null
    private var avatar: String? = null
    private var updateTime = 0L
    private var bitmap: Bitmap? = null
    private var contactUri: Uri? = null

    fun imageRef(): WeakReference<ImageView>? = view
    fun targetContext(): Context? = context
    fun isNameBased() = nameBased
    fun isDefaultOnly() = defaultOnly
    fun setUserName(name: String?) { userName = name }
    fun setAvatar(url: String?) { avatar = url }
    fun setUpdateTime(time: Long) { updateTime = time }
    fun setBitmap(b: Bitmap?) { bitmap = b }
    fun setContactUri(uri: Uri?) { contactUri = uri }
    fun avatar() = avatar
    fun updateTime() = updateTime
    fun bitmap() = bitmap
    fun contactUri() = contactUri
}

/** Set as the view's tag under tagKey(); a message whose hash differs from messageHash is stale. */
internal class PhotoRequest(private val messageHash: Int, private val userName: String?,
                            private var contactUri: Uri?, private val type: Int) {
    fun messageHash() = messageHash
    fun userName() = userName
    fun contactUri() = contactUri
    fun setContactUri(uri: Uri?) { contactUri = uri }
    fun type() = type // a CallerDataSource.TYPE_* value
}

internal fun tagKey() = R.id.contact_photo
internal fun logTag() = "ContactsAsyncHelper"
// message.arg1: what the loader looks up (all need a context); the bitmap type means a ready bitmap.
internal fun typeContactUri() = 1
internal fun typeNameLookup() = 2
internal fun typeUriLookup() = 3
internal fun typeBitmap() = 4

// Keyed by user name or contact uri; a null value records that nothing was found, so it is not looked up again.
private val photoCache = object : LinkedHashMap<String, Bitmap?>(16, 0.75f, true) {
    override fun removeEldestEntry(eldest: MutableMap.MutableEntry<String, Bitmap?>?) = size > 100
}

internal fun hasCachedBitmap(key: String) = synchronized(photoCache) { photoCache.containsKey(key) }
internal fun getCachedBitmap(key: String) = synchronized(photoCache) { photoCache[key] }
internal fun cacheBitmap(key: String?, bitmap: Bitmap?) { if (key != null) synchronized(photoCache) { photoCache[key] = bitmap } }

/** A previous load for this name found nothing: the view keeps what it shows. */
internal fun dropRequest(request: PhotoRequest) = AppLog.v(logTag(), "drop request " + request.userName())

/** Forgets the result of an earlier load of this target. */
internal fun clearTarget(target: ContactImageTarget) {
    target.setBitmap(null)
    target.setContactUri(null)
}

/** The avatar url, else the name's text avatar; the result, even null, is cached under the name. */
internal fun loadAvatar(target: ContactImageTarget, userName: String): Bitmap? {
    val context = target.targetContext() ?: return null
    val url = target.avatar()
    val fromUrl = if (url.isNullOrEmpty()) null else runCatching {
        // updateTime in the key makes a changed avatar load again.
        Glide.with(context.applicationContext).asBitmap().load(url).override(ContactsAsyncHelper.PHOTO_SIZE)
            .signature(ObjectKey(target.updateTime())).submit().get()
    }.onFailure { AppLog.w(logTag(), "avatar $url: $it") }.getOrNull()
    val bitmap = fromUrl ?: CallerDataSource.loadAvatarBitmap(context, userName)
    cacheBitmap(userName, bitmap)
    return bitmap
}

/** A cached picture for the name, else, for a number, the photo of the phone contact. */
internal fun loadPhotoByName(target: ContactImageTarget, userName: String, type: Int): Bitmap? {
    if (hasCachedBitmap(userName)) return getCachedBitmap(userName)
    val context = target.targetContext() ?: return null
    if (type != CallerDataSource.TYPE_NUMBER) return null
    val source = CallerDataSource.getInstance()
    val photoUri = source.queryCallerInfo(context, userName)?.photoUri ?: return null
    return source.loadPhoto(context, photoUri, false, null)
}

/** The photo of the contact the uri names (a contact uri, not a photo uri). */
internal fun loadBitmapFromContactUri(target: ContactImageTarget, contactUri: Uri?): Bitmap? {
    val context = target.targetContext()
    if (context == null || contactUri == null) return null
    return runCatching {
        ContactsContract.Contacts.openContactPhotoInputStream(context.contentResolver, contactUri)
            ?.use { BitmapFactory.decodeStream(it) }
    }.onFailure { AppLog.w(logTag(), "contact photo $contactUri: $it") }.getOrNull()
}

/** On the main thread: the contact uri's photo for the uri type, else the loaded bitmap, else the default picture. */
internal fun applyLoadedImage(message: Message) {
    val target = message.obj as? ContactImageTarget ?: return
    val view = target.imageRef()?.get() ?: return
    val uri = target.contactUri()
    val bitmap = target.bitmap()
    when {
        message.arg1 == typeContactUri() && uri != null -> Glide.with(view.context.applicationContext).load(uri)
            .placeholder(R.drawable.ic_default_empty_avatar).error(R.drawable.ic_default_empty_avatar).into(view)
        bitmap != null -> view.setImageBitmap(bitmap)
        else -> view.setImageResource(R.drawable.ic_default_empty_avatar)
    }
}
