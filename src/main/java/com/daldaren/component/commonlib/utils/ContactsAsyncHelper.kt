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

        private val DEFAULT_AVATAR: Int = R.drawable.ic_default_empty_avatar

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
        fun loadContactPhoto(context: Context, imageView: ImageView?, info: CallerInfo?, round: Boolean) =
            loadCallerAvatar(context, imageView, info)
    }
}
