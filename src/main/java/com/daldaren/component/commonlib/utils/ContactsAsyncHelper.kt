package com.daldaren.component.commonlib.utils

import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.daldaren.component.commonlib.R
import com.daldaren.component.commonlib.models.CallerInfo

/** Shows contact avatars: the contact's photo or head URL, else the default picture. */
class ContactsAsyncHelper {
    companion object {
        /** Resource of the avatar shown for the user's own PC client. */
        @JvmField
        val MY_PC_AVATAR: Int = R.drawable.ic_contact_picture_holo_dark

        /** Longest side, in pixels, an avatar picture is decoded at. */
        @JvmField
        val PHOTO_SIZE: Int = 96

        private val DEFAULT_AVATAR: Int = R.drawable.ic_default_empty_avatar

        /** Decoded pictures shared by the views (first GIF frames, the default picture): 50 entries, 10 minutes. */
        @JvmField
        val bitmapCache: app.util.ExpiringLruCache<String, android.graphics.Bitmap> =
            app.util.ExpiringLruCache(50, 10 * 60 * 1000L)

        /** A user's avatar url, else the default picture. */
        @JvmStatic
        fun loadUserAvatar(context: Context, userName: String?, imageView: ImageView?, url: String?) =
            loadContactAvatar(context, userName, imageView, url)

        @JvmStatic
        fun loadAvatarResource(context: Context, imageView: ImageView?, resId: Int) {
            imageView?.setImageResource(resId)
        }

        /** Loads url (http or a local path) into the view; the default picture when there is none. */
        @JvmStatic
        fun loadContactAvatar(context: Context, number: String?, imageView: ImageView?, url: String?) {
            if (imageView == null) return
            if (url.isNullOrEmpty()) {
                imageView.setImageResource(DEFAULT_AVATAR)
            } else {
                Glide.with(context.applicationContext).load(url).placeholder(DEFAULT_AVATAR).error(DEFAULT_AVATAR).into(imageView)
            }
        }

        @JvmStatic
        fun loadCallerAvatar(context: Context, imageView: ImageView?, info: CallerInfo?) {
            if (imageView == null) return
            val uri = info?.photoUri
            if (uri == null) {
                imageView.setImageResource(DEFAULT_AVATAR)
            } else {
                Glide.with(context.applicationContext).load(uri).placeholder(DEFAULT_AVATAR).error(DEFAULT_AVATAR).into(imageView)
            }
        }

        @JvmStatic
        fun loadCallerPhoto(context: Context, imageView: ImageView?, info: CallerInfo?, round: Boolean) =
            loadCallerAvatar(context, imageView, info)

        @JvmStatic
        @JvmOverloads
        fun loadContactPhoto(context: Context, imageView: ImageView?, info: CallerInfo?, round: Boolean = false) =
            loadCallerAvatar(context, imageView, info)

        /** The long form callers use: number and avatar url of a contact; the other values don't change the picture. */
        @JvmStatic
        @JvmOverloads
        fun loadContactPhoto(context: Context, imageView: ImageView?, number: String?, name: Any?, url: String?,
                             account: Any?, round: Boolean, group: Boolean, defaultRes: Int = 0) =
            loadContactAvatar(context, number, imageView, url)
    }

    /** Told whether an image could be shown in the view. */
    interface OnImageLoadCompleteListener {
        fun onImageLoadComplete(token: Int, cookie: Any?, iView: ImageView?, imagePresent: Boolean)
    }
}
