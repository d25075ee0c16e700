/*
 * Groups the app's shared-preference settings. Each nested object implements SpKeyConfig, whose
 * getSpName names its preference file, and holds the key constants for that file. Typed accessors
 * in ImPrefs and SharePrefs.ShareOperation read and write through prefs, which opens a
 * SettingsHelper for that file on the application context. UserInfoPrefs.isInternalOrg takes a
 * Context from its caller instead.
 */
package app.config5

import android.content.Context
import app.util.SettingsHelper
import com.daldaren.component.commonlib.MyApplication

/**
 * The app's preference files: each object names its file and the keys kept in it.
 */
class CommonConfig {

    object BasicPrefs : SpKeyConfig {
        const val PREFS_NAME = "basic_prefs"
        const val APP_DEVICE_ID = "app_device_id"
        const val APP_IS_FIRST_LAUNCH = "app_is_first_launch"
        const val IS_SHOW_PRIVACY_POLIC = "is_show_privacy_policy"
        const val IS_ADVANCED_USER = "is_advanced_user"
        const val KEY_BOARD_HEIGHT = "key_board_height"
        const val CLOUD_LABEL = "cloud_label"

        override fun getSpName(): String = PREFS_NAME
    }

    object ImPrefs : SpKeyConfig {
        const val PREFS_NAME = "im_prefs"
        const val NOTIFY_HAS_FORBIDDENED = "notify_has_forbidden"
        const val VIDEO_RECORD_QUALITY = "video_record_quality"
        const val VIDEO_QUALITY_HIGH = "high"
        const val VIDEO_QUALITY_NORMAL = "normal"
        const val VIDEO_QUALITY_LOW = "low"
        /**
         * These keys are private, so the chat background is read and written only through the two
         * properties below.
         */
        private const val IS_CUSTOM_CHAT_BG = "is_custom_chat_bg"
        private const val CUSTOM_CHAT_BG_PATH = "custom_chat_bg_path"

        override fun getSpName(): String = PREFS_NAME

        /** Whether the user picked an own chat background. */
        @JvmStatic
        var isCustomChatBg: Boolean
            get() = prefs(this).getBoolean(IS_CUSTOM_CHAT_BG, false)
            set(value) = prefs(this).putBoolean(IS_CUSTOM_CHAT_BG, value)

        /** File of the user's own chat background. */
        @JvmStatic
        var customChatBgPath: String
            get() = prefs(this).getString(CUSTOM_CHAT_BG_PATH, "")
            set(value) = prefs(this).putString(CUSTOM_CHAT_BG_PATH, value)
    }

    object UserInfoPrefs : SpKeyConfig {
        const val PREFS_NAME = "user_info_prefs"
        /**
         * Same string as PREFS_NAME, so both constants name one file.
         */
        const val SP_NAME = PREFS_NAME
        const val LAST_LOGIN_USERNAME = "last_login_username"
        const val LAST_LOGIN_AVATAR = "last_login_avatar"
        const val CONTACTS_IS_INTERNALORG = "contacts_is_internal_org"

        override fun getSpName(): String = PREFS_NAME

        /** Whether the signed-in user belongs to the organisation itself (stored at login). */
        @JvmStatic
        fun isInternalOrg(context: Context): Boolean =
            SettingsHelper.getInstance(context, this).getBoolean(CONTACTS_IS_INTERNALORG, false)
    }

    object ScanPrefs : SpKeyConfig {
        const val NAME_CARD_TOKEN = "name_card_token_"
        const val NAME_CARD_TOKEN_EXPIRES_IN = "name_card_token_expires_in_"
        const val AICARD_TOKEN_LAST_UPDATE_TIMESTAMP = "aicard_token_last_update_"

        /**
         * There is no PREFS_NAME here; the file name exists only in this override, as in
         * SharePrefs and LiveVideoPrefs.
         */
        override fun getSpName(): String = "scan_prefs"
    }

    object SharePrefs : SpKeyConfig {
        override fun getSpName(): String = "share_prefs"

        /** Unread marks of the circle and mobile-office tabs. */
        object ShareOperation {
            /**
             * Both flags live in the file of the outer SharePrefs object, which is why every
             * accessor passes SharePrefs to prefs.
             */
            private const val CIRCLE_HAS_UPDATE = "circle_has_update"
            private const val MOBILE_OFFICE_HAS_UPDATE = "mobile_office_has_update"

            /**
             * Reads false until markCircleHasUpdate has written the key.
             */
            @JvmStatic
            fun isCircleUnread(): Boolean = prefs(SharePrefs).getBoolean(CIRCLE_HAS_UPDATE, false)

            @JvmStatic
            fun markCircleHasUpdate(hasUpdate: Boolean) = prefs(SharePrefs).putBoolean(CIRCLE_HAS_UPDATE, hasUpdate)

            @JvmStatic
            fun isMobileOfficeHasUpdate(): Boolean = prefs(SharePrefs).getBoolean(MOBILE_OFFICE_HAS_UPDATE, false)

            @JvmStatic
            fun markMobileOfficeHasUpdate(hasUpdate: Boolean) =
                prefs(SharePrefs).putBoolean(MOBILE_OFFICE_HAS_UPDATE, hasUpdate)
        }
    }

    object LiveVideoPrefs : SpKeyConfig {
        const val LIVE_DECODE_HARDCODE = "live_decode_hardcode"

        override fun getSpName(): String = "live_video_prefs"
    }
}

/**
 * Every call builds its helper from MyApplication's context, so these accessors need no Context
 * argument but rely on MyApplication.getApp() returning the running app.
 */
private fun prefs(config: SpKeyConfig): SettingsHelper =
    SettingsHelper.getInstance(MyApplication.getApp().context, config)
