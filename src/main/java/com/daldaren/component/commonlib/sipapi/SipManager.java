/*
 * Collects string and int constants shared across the SIP component: Intent action names, extra
 * keys, MIME types, URI schemes, permission names and content URIs under the database authority.
 * Most action strings and both permissions are built by prefixing AppInfo.getPackageName(), so
 * they differ per application package and are evaluated once, when the class is initialized. A few
 * are fixed literals. Content URIs are parsed from AUTHORITY_DB plus a path. Some constants are
 * aliases holding the identical string of another constant, so either name matches the same
 * Intent.
 */
package com.daldaren.component.commonlib.sipapi;

import android.content.ContentResolver;
import android.net.Uri;

import app.util.AppInfo;

/**
 * Sip public constants.
 */
public final class SipManager {

	// /Intent Action
	// ----------------------------------
    public static final String ACTION_SIP_MESSAGE = "android.intent.action.sip.Message";

    /**
     * Keys for Intent extras. Sender and receiver must use the same key string, so reuse these
     * constants rather than retyped literals.
     */
    public static final String EXTRA_USERNAME = "username";
    public static final String EXTRA_CURRENT_USERNAME = "current_username";
    public static final String EXTRA_ACCOUNT_ID = "account_id";
    public static final String EXTRA_STATUS_CODE = "status_code";
    public static final String EXTRA_STATUS_TEXT = "status_text";
    public static final String EXTRA_IS_SYNC = "is_sync";
    public static final String EXTRA_CALL_MODE = "call_mode";
    public static final String EXTRA_OUTGOING_FILTERS = "outgoing_filters";
    /**
     * Concatenates the platform cursor directory base type with the suffix, giving
     * vnd.android.cursor.dir/vnd..filter. The item variant below does the same with
     * vnd.android.cursor.item.
     */
    public static final String MIME_TYPE_FILTER_DIR = ContentResolver.CURSOR_DIR_BASE_TYPE
            + "/vnd." + ".filter";
    public static final String MIME_TYPE_FILTER_ITEM = ContentResolver.CURSOR_ITEM_BASE_TYPE
            + "/vnd." + ".filter";

	// Call
	public static final String EXTRA_CALL_INFO = "call_info";

	public static final String EXTRA_OUTGOING_ACTIVITY = "outgoing_activity";

    public static final String EXTRA_FILE_PATH = "file_path";

	// Intent fallback action constants
	public static final String EXTRA_FALLBACK_BEHAVIOR = "fallback_behavior";

	/**
	 * These are plain ints with no enum behind them. STATE_UNKNOWN, STATE_ONE and STATE_TWO are 0,
	 * 1 and 2, which are the same values as RESULT_NONE and the *_CODE group. A stored number
	 * alone therefore does not tell which group it came from.
	 */
	public static final int STATE_UNKNOWN = 0;

    public static final int STATE_ONE = 1;

    public static final int STATE_TWO = 2;

    public static final int RESULT_NONE = 0;

    /**
     * RESULT_NONE and RESULT_TEN are compared as exact values 0 and 10.
     */
    public static final int RESULT_TEN = 10;
	
	/**
	 * This is a fixed literal, not built from the package name, so it stays the same whatever
	 * package the app is built under.
	 */
	public static final String ACTION_RECEIPT_RESPONSE_MSG_RECEIVED = "com.tianmajimu.service.RECEIPTE_RESPONSE_MSG_RECEIVED";

    /**
     * Constants are in declared order, so ordinal() runs from UNKNOWN at 0 to AWAY at 4.
     * Reordering or inserting entries changes any ordinal that has been persisted.
     */
    public static enum PresenceStatus {
        UNKNOWN, ONLINE, OFFLINE, BUSY, AWAY
    }

    /**
     * Scheme names are given without the colon. For example, a URI starting sip: has getScheme()
     * equal to SCHEME_SIP.
     */
    public static final String SCHEME_CSIP = "csip";
    public static final String SCHEME_SIP = "sip";
    public static final String SCHEME_SIPS = "sips";

    /**
     * The values 1 to 3 overlap STATE_ONE and STATE_TWO, so compare only against the group a value
     * was produced from.
     */
    public static final int STATE_ONE_CODE = 1;
    public static final int STATE_TWO_CODE = 2;
    public static final int STATE_THREE_CODE = 3;

    /**
     * This is the same string as the platform phone-state broadcast. Unlike the package-based
     * actions, it matches the system broadcast.
     */
    public static final String ACTION_PHONE_STATE = "android.intent.action.PHONE_STATE";

    /**
     * Extra keys whose values are passed as plain strings in the Intent.
     */
    public static final String EXTRA_LIB_NAME = "lib_name";
    public static final String EXTRA_INIT_FACTORY = "init_factory";
    public static final String EXTRA_DEINIT_FACTORY = "deinit_factory";

    // Common mime type prefix
    public static final String MIME_TYPE_DIR_PREFIX = ContentResolver.CURSOR_DIR_BASE_TYPE
            + "/vnd.";
    /**
     * Prefixes for composing MIME types. For example, MIME_TYPE_CALLLOG_ITEM becomes
     * vnd.android.cursor.item/vnd..calllog.
     */
    public static final String MIME_TYPE_ITEM_PREFIX = ContentResolver.CURSOR_ITEM_BASE_TYPE
            + "/vnd.";

    /**
     * This path segment is shared by URI_CALLLOGS and its slash variant.
     */
    public static final String PATH_CALLLOGS = "calllogs";
    public static final String MIME_TYPE_CALLLOG_DIR = MIME_TYPE_DIR_PREFIX
            + ".calllog";
    public static final String MIME_TYPE_CALLLOG_ITEM = MIME_TYPE_ITEM_PREFIX
            + ".calllog";

    /**
     * Each action is the package name followed by a suffix. With package com.example.app this
     * gives com.example.app.action.ClockIn.Main. The value is fixed when SipManager is first
     * initialized, so AppInfo must already return the final package name at that point.
     */
    public static final String ACTION_CLOCK_IN_MAIN = AppInfo.getPackageName() + ".action.ClockIn.Main";
    public static final String ACTION_CONVERSATION_LIST = AppInfo.getPackageName() + ".phone.action.CONVERSATION_LIST";
    public static final String ACTION_PUSH_LAUNCHER = AppInfo.getPackageName() + ".mi.msg.push_launcher";
    public static final String ACTION_WEB_LOGIN = AppInfo.getPackageName() + ".web_login";
    public static final String ACTION_ACCOUNT_OFFLINE = AppInfo.getPackageName() + ".account_offline";

    /**
     * Permission to use VoIP.
     */
    public static final String PERMISSION_USE_VOIP = "android.permission." + AppInfo.getPackageName() + ".USE_VOIP";

    public static final String ACTION_SDK_INIT = AppInfo.getPackageName() + ".action.SDK_INIT";

    public static final String ACTION_LOGIN_STATUS = AppInfo.getPackageName() + ".action.LOGIN_STATUS";

    /**
     * A component class name string built the same way: the package name plus .service.SipService.
     */
    public static final String SERVICE_SIP = AppInfo.getPackageName() + ".service.SipService";

    /**
     * ACTION_START_SIP_SERVICE at the end of the class holds this same string.
     */
    public static final String ACTION_START_PJSIP = AppInfo.getPackageName() + ".service.START_PJSIP";

    /**
     * Activity intent name to activate accounts.
     */
    public static final String ACTION_ACCOUNTS_ACTIVATE = AppInfo.getPackageName() + ".accounts.activate";

    // In call actions
    public static final String ACTION_INCALL = AppInfo.getPackageName() + ".phone.action.INCALL";
    /**
     * In-call actions share the .phone.action. segment after the package name. An intent filter
     * must list the full resulting string.
     */
    public static final String ACTION_VIDEOCALL = AppInfo.getPackageName() + ".phone.action.VIDEOCALL";

    public static final String ACTION_AUDIOCALL = AppInfo.getPackageName() + ".phone.action.AUDIOCALL";

    public static final String ACTION_CALLLOG = AppInfo.getPackageName() + ".phone.action.CALLLOG";
    /**
     * These two insert .sdk. before the rest of the suffix, so they do not match the plain
     * .phone.action. names.
     */
    public static final String ACTION_SDK_APPMSG = AppInfo.getPackageName() + ".sdk.phone.action.APPMSG";
    public static final String ACTION_TEXT_APP = AppInfo.getPackageName() + ".sdk.action.TEXT_APP";
    public static final String ACTION_MAIN_ACTIVITY = AppInfo.getPackageName() + ".phone.action.MAIN_ACTIVITY";
    public static final String ACTION_LOGIN_ACTIVITY = AppInfo.getPackageName() + ".phone.action.LOGIN_ACTIVITY";
    public static final String ACTION_MESSAGE_ITEM = AppInfo.getPackageName() + ".phone.action.MESSAGE_ITEM";
    public static final String ACTION_MESSAGE_NOTIFICATION = AppInfo.getPackageName() + ".phone.action.MESSAGE_NOTIFICATION";
    public static final String ACTION_MESSAGES = AppInfo.getPackageName() + ".phone.action.MESSAGES";

    public static final String ACTION_SEND_COLLECT_MESSAGE = AppInfo.getPackageName() + ".action.SEND_COLLECT_MESSAGE";
    public static final String ACTION_PREFS_GLOBAL = AppInfo.getPackageName() + ".ui.action.PREFS_GLOBAL";

    /**
     * Service broadcasts place .service. after the package name, for example
     * com.example.app.service.CALL_CHANGED.
     */
    public static final String ACTION_CALL_CHANGED = AppInfo.getPackageName() + ".service.CALL_CHANGED";
    public static final String ACTION_CALL_NEW_CALL = AppInfo.getPackageName() + ".service.CALL_NEW_CALL";
    public static final String ACTION_REGISTER_ACCOUNT = AppInfo.getPackageName() + ".service.REGISTER_ACCOUNT";
    public static final String ACTION_ACTIVITY_ONRESUME = AppInfo.getPackageName() + ".service.ACTIVITY_ONRESUME";
    public static final String ACTION_CLEAR_MAIN_PROCESS_DATA = AppInfo.getPackageName() + ".webview.CLEAR_MAIN_PROCESS_DATA";
    public static final String ACTION_REGISTRATION_CHANGED = AppInfo.getPackageName() + ".service.REGISTRATION_CHANGED";
    public static final String ACTION_UNREGISTER_ACCOUNTS = AppInfo.getPackageName() + ".service.UNREGISTER_ACCOUNTS";
    // Notification status changed constants
    public static final String ACTION_MESSAGE_CONVERSATION_DELETED = AppInfo.getPackageName() + ".service.MESSAGE_CONVERSATION_DELETED";
    public static final String ACTION_MESSAGE_READ_STATUS_CHANGED = AppInfo.getPackageName() + ".service.MESSAGE_READ_STATUS_CHANGED";
    public static final String ACTION_SET_VIEWING_MESSAGE = AppInfo.getPackageName() + ".service.ACTION_SET_VIEWING_MESSAGE";
    /**
     * Matching is by exact string, so senders and receivers must both take the text from these
     * constants and never retype it.
     */
    public static final String ACTION_SEND_MESSAGE = AppInfo.getPackageName() + ".service.ACITON_SEND_MESSAGE";
    public static final String ACTION_RESEND_MESSAGE = AppInfo.getPackageName() + ".service.ACITON_RESEND_MESSAGE";
    public static final String ACTION_FORWARD_MESSAGE = AppInfo.getPackageName() + ".service.ACITON_FORWARD_MESSAGE";

    public static final String ACTION_MAKE_CALL_WITH_OPTIONS = AppInfo.getPackageName() + ".service.ACTION_MAKE_CALL_WITH_OPTIONS";
    public static final String ACTION_CONTACTS_CHANGE = AppInfo.getPackageName() + ".service.ACTION_CONTACTS_CHANGE";
    public static final String ACTION_ACCOUNT_OFF_LINE = AppInfo.getPackageName() + ".service.ACCOUNT_OFF_LINE";
    public static final String ACTION_ACCOUNT_LOGOUT = AppInfo.getPackageName() + ".service.ACCOUNT_LOGOUT";
    public static final String ACTION_LOGOUT_ACTIVITY = AppInfo.getPackageName() + ".phone.action.LOGOUT_ACTIVITY";
    public static final String ACTION_CANCEL_ALL_NOTIFICATIONS = AppInfo.getPackageName() + ".service.CANCEL_ALL_NOTIFICATIONS";
    public static final String ACTION_MEDIA_CHANGED = AppInfo.getPackageName() + ".service.MEDIA_CHANGED";
    public static final String ACTION_SHOW_SAS = AppInfo.getPackageName() + ".service.SHOW_SAS";
    public static final String ACTION_MESSAGE_RECEIVED = AppInfo.getPackageName() + ".service.MESSAGE_RECEIVED";
    public static final String ACTION_APP_MESSAGE_RECEIVED = AppInfo.getPackageName() + ".service.APP_MESSAGE_RECEIVED";
    /**
     * These two use no .service. segment, only the package name and a suffix.
     */
    public static final String ACTION_BACK_TO_FRONT = AppInfo.getPackageName() + ".back_to_front";
    public static final String ACTION_FRONT_TO_BACK = AppInfo.getPackageName() + ".front_to_back";
    public static final String ACTION_CALL_RECORDED = AppInfo.getPackageName() + ".service.CALL_RECORDED";

    /**
     * Service-side control actions built the same way as the other .service. broadcasts.
     */
    public static final String ACTION_SIP_CAN_BE_STOPPED = AppInfo.getPackageName() + ".service.ACTION_SIP_CAN_BE_STOPPED";
    public static final String ACTION_SIP_REQUEST_RESTART = AppInfo.getPackageName() + ".service.ACTION_SIP_REQUEST_RESTART";
    public static final String ACTION_EXIT = AppInfo.getPackageName() + ".service.ACTION_EXIT";

    public static final String ACTION_GET_DRAWABLES = AppInfo.getPackageName() + ".themes.GET_DRAWABLES";

    public static final String ACTION_HANDLE_CALL = AppInfo.getPackageName() + ".phone.action.HANDLE_CALL";

    public static final String ACTION_HANDLE_CALL_PLUGIN = AppInfo.getPackageName() + ".sipcall.action.HANDLE_CALL_PLUGIN";
    /**
     * These three strings use the .sipcall. segment, like ACTION_HANDLE_CALL_PLUGIN above.
     */
    public static final String SIPCALL_MIN_STATE = AppInfo.getPackageName() + ".sipcall.MIN_STATE";
    public static final String SIPCALL_MAX_STATE = AppInfo.getPackageName() + ".sipcall.MAX_STATE";
    public static final String SIPCALL_CALL_WAY = AppInfo.getPackageName() + ".sipcall.CALL_WAY";

    public static final String ACTION_REWRITE_NUMBER = AppInfo.getPackageName() + ".phone.action.REWRITE_NUMBER";

    // URI's
    public static final String AUTHORITY_DB = AppInfo.getPackageName() + ".db";
    /** File name of the message database (DBAdapter prefixes the user name). */
    public static final String t0 = "sip_messages.db";

    // Content provider uris
    public static final Uri URI_CALLLOGS =
            Uri.parse("content://" + AUTHORITY_DB + "/" + PATH_CALLLOGS);
    /**
     * This is the same as URI_CALLLOGS with a trailing slash. Uri equality compares the full
     * string, so the two URIs are not equal.
     */
    public static final Uri URI_CALLLOGS_SLASH =
            Uri.parse("content://" + AUTHORITY_DB + "/" + PATH_CALLLOGS + "/");

    /**
     * The path is written as a literal that equals the EXTRA_OUTGOING_FILTERS value
     * outgoing_filters. The slash variant below differs only by the trailing slash.
     */
    public static final Uri URI_OUTGOING_FILTERS =
            Uri.parse("content://" + AUTHORITY_DB + "/" + "outgoing_filters");
    public static final Uri URI_OUTGOING_FILTERS_SLASH =
            Uri.parse("content://" + AUTHORITY_DB + "/" + "outgoing_filters" + "/");

    //receive urgent message
    public static final String ACTION_URGENT_MESSAGE_RECEIVED = AppInfo.getPackageName() + ".service.URGENT_MESSAGE_RECEIVED";
    /**
     * The action string is the package name plus .service.ACTION_UPDATE_SENSITIVE_WORD_RECEIVED.
     * ACTION_SENSITIVE_WORDS below aliases it.
     */
    public static final String ACTION_UPDATE_SENSITIVE_WORD_RECEIVED = AppInfo.getPackageName() + ".service.ACTION_UPDATE_SENSITIVE_WORD_RECEIVED";
    public static final String ACTION_REFRESH_MESSAGE = AppInfo.getPackageName() + ".service.ACTION_REFRESH_MESSAGE";
    public static final String ACTION_CHANGE_NICKNAME = AppInfo.getPackageName() + ".service.ACTION_CHANGE_NICKNAME";

    /**
     * The package name is inserted between android.permission. and the suffix, for example
     * android.permission.com.example.app.USE_SIP. PERMISSION_USE_VOIP is formed the same way.
     */
    public static final String PERMISSION_USE_SIP = "android.permission." + AppInfo.getPackageName() + ".USE_SIP";
    public static final String ACTION_ACCOUNT_CHANGED = AppInfo.getPackageName() + ".service.ACCOUNT_CHANGED";
    public static final String ACTION_CALL_DISCONNECTED = AppInfo.getPackageName() + ".service.CALL_DISCONNECTED";
    public static final String ACTION_VIDEO_CALL = AppInfo.getPackageName() + ".phone.action.VIDEO_CALL";
    public static final String ACTION_VOICE_CALL = AppInfo.getPackageName() + ".phone.action.VOICE_CALL";
    public static final String ACTION_SIP_CALL_UI = AppInfo.getPackageName() + ".phone.action.SIP_CALL_UI";
    public static final String ACTION_PAD_MESSAGES = AppInfo.getPackageName() + ".phone.action.PAD_MESSAGES";
    public static final String ACTION_APP_MESSAGES = AppInfo.getPackageName() + ".phone.action.APP_MESSAGES";
    public static final String ACTION_WEB_VIEW = AppInfo.getPackageName() + ".phone.action.WEB_VIEW";
    public static final String ACTION_MISSED_CALLS = AppInfo.getPackageName() + ".phone.action.MISSED_CALLS";
    /**
     * These service actions follow the same package-plus-.service. pattern, so each string is
     * unique per package.
     */
    public static final String ACTION_OUTGOING_UNREGISTER = AppInfo.getPackageName() + ".service.OUTGOING_UNREGISTER";
    public static final String ACTION_DELETE_ACCOUNT = AppInfo.getPackageName() + ".service.DELETE_ACCOUNT";
    public static final String ACTION_GET_PUBLIC_ADDRESS = AppInfo.getPackageName() + ".service.GET_PUBLIC_ADDRESS";
    public static final String ACTION_FORCE_OFFLINE = AppInfo.getPackageName() + ".service.FORCE_OFFLINE";
    public static final String ACTION_SERVICE_STARTED = AppInfo.getPackageName() + ".service.SERVICE_STARTED";
    // Same broadcasts as the ones MediaServiceFactory registers for.
    public static final String ACTION_VIEWING_MESSAGE = ACTION_SET_VIEWING_MESSAGE;
    /**
     * This alias holds the exact string of ACTION_CHANGE_NICKNAME, so a receiver registered for
     * either name gets the same broadcasts.
     */
    public static final String ACTION_UPDATE_NICKNAME = ACTION_CHANGE_NICKNAME;
    /**
     * This alias holds the exact string of ACTION_UPDATE_SENSITIVE_WORD_RECEIVED.
     */
    public static final String ACTION_SENSITIVE_WORDS = ACTION_UPDATE_SENSITIVE_WORD_RECEIVED;
    /**
     * This differs from ACTION_LAUNCH_APP_ACTIVITY only in the middle segment: .service. here and
     * .phone.action. there.
     */
    public static final String ACTION_LAUNCH_APP = AppInfo.getPackageName() + ".service.LAUNCH_APP";
    public static final String ACTION_LAUNCH_APP_ACTIVITY = AppInfo.getPackageName() + ".phone.action.LAUNCH_APP";
    public static final String ACTION_CANCEL_MESSAGE_NOTIFICATION = AppInfo.getPackageName() + ".service.CANCEL_MESSAGE_NOTIFICATION";
    public static final String ACTION_CONTACTS_FRIEND_LIST = AppInfo.getPackageName() + ".service.CONTACTS_FRIEND_LIST";
    /**
     * This alias holds the exact string of ACTION_START_PJSIP.
     */
    public static final String ACTION_START_SIP_SERVICE = ACTION_START_PJSIP;
    /**
     * A service broadcast in the same package-plus-.service. form.
     */
    public static final String ACTION_USER_INFO_CHANGED = AppInfo.getPackageName() + ".service.USER_INFO_CHANGED";
}
