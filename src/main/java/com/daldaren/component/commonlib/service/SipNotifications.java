/*
 * Builds and posts the Android status-bar notifications for an IM/VoIP client: ongoing calls,
 * missed calls, incoming chat messages, offline and registration-timeout notices, plus a
 * foreground-service notification. On Android O and later the constructor recreates the
 * notification channels, and the first instance in the process also clears any leftover
 * notifications. Each contact name gets its own message notification id from a static map seeded
 * at 100. A static list of contact names with unread messages drives the "many people" summary
 * text and later cancellation. When IMPluginManager supplies a handler, that handler fills in the
 * tap intent; otherwise fixed SipManager actions are used. startServiceNotification must run
 * before the offline, reg-timeout and foreground-cancel paths will do anything.
 */
package com.daldaren.component.commonlib.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Vibrator;
import android.provider.Settings;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.app.NotificationCompat;

import com.daldaren.component.commonlib.MyApplication;
import com.daldaren.component.commonlib.R;
import com.daldaren.component.commonlib.api.message.CallMessageBean;
import com.daldaren.component.commonlib.api.message.MessageNotifyFilter;
import com.daldaren.component.commonlib.api.message.SipMessage;
import com.daldaren.component.commonlib.db.room.entity.EduContacts;
import com.daldaren.component.commonlib.manager.IMConstants;
import com.daldaren.component.commonlib.manager.IMPluginManager;
import com.daldaren.component.commonlib.models.CallerInfo;
import com.daldaren.component.commonlib.sipapi.SipCallSession;
import com.daldaren.component.commonlib.sipapi.SipManager;
import com.daldaren.component.commonlib.sipapi.SipMessageApp;
import com.daldaren.component.commonlib.ui.offline.OfflineBroadcastManager;
import com.daldaren.component.commonlib.ui.offline.OfflineDispatchActivity;
import com.daldaren.component.commonlib.utils.HttpMessageUtils;
import com.daldaren.yuntongxun.sdk.config.CoreConfig;

import app.ipc.callback.CallActionHandler;
import app.ipc.callback.CallEventHandler;
import app.ipc.callback.CountProvider;
import app.ipc.callback.IntentDispatcher;
import app.ipc.callback.NotificationBatchHandler;
import app.ipc.callback.NotificationEventHandler;
import app.commonlib.codec.ContactActionUtil;
import storage.prefs.MmkvPreferences;
import app.util.AppConstants;
import app.util.AppInfo;
import app.util.AppLog;
import app.util.BadgeManager;
import app.util.DeviceUtils;
import app.util.IdGenerator;
import app.util.RomHelper;
import app.util.VersionUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * One instance wraps the app context and its NotificationManager. The ongoing-call and missed-call
 * builders are created lazily and then reused, so later calls only refresh the title, text, intent
 * and priority.
 */
public class SipNotifications {
    

    private static final String TAG = "Notifications";
	// 通知的时间间隔  3s
	private static final int NOTIFY_INTERVAL_MS = 3000;

	// Preferences
	public static final String PREF_PRIVACY_SHOW_TXT_MSG_DETAIL = "privacy_show_txt_msg_detail";
	public static final String PREF_MSG_SOUND_KEY = "msg_sound_key";
	public static final String PREF_MSG_VIBRATE_KEY = "msg_vibrate_key";

	// Identifiers
    public static final int ID_FOREGROUND = 1;
    /**
     * These fixed ids are for single-instance notifications. Posting again with the same id
     * replaces the earlier notification, so at most one ongoing-call or missed-call notification
     * shows at a time. Per-contact message ids start above these, at 101.
     */
    public static final int ID_ONGOING_CALL = 2;
    public static final int ID_MISSED_CALL = 3;
    public static final int ID_AV_CALL=5;
    public static final int ID_OFFLINE=6;
	//reg timeout
	public static final int ID_REG_TIMEOUT = 7;
	public static final int ID_RESERVED_8=8;
    public static final int ID_RESERVED_9 = 9;
    public static final int ID_RESERVED_10=10;
    public static final int ID_RESERVED_11=11;
    public static final String CANCEL_ALL_KEY = "cancle_all";
    // 默认新消息通知渠道，含有声音、震动
	public static final String CHANNEL_MESSAGE_ID = "yuntongxun_notification_id";
	// 静音新消息通知渠道
	public static final String CHANNEL_MUTE_ID = "yuntongxun_mute_notification_id";
	// 文件上传、下载通知渠道（无声音、震动）
	public static final String CHANNEL_UPLOAD_MUTE_ID = "yuntongxun_upload_mute_notification_id";
	// 前台服务通知渠道
	public static final String CHANNEL_FOREGROUND_ID = "notification_channel_id_01";
	/**
	 * This channel id is deleted in the constructor on O and later, not created.
	 */
	public static final String CHANNEL_DRAVINO_ID = "notification_channel_id_dravino";
	// 音视频通话通知渠道
	public static final String CHANNEL_DRAVINO_INVITATION_ID = "notification_channel_id_dravino_invitation";
	/**
	 * Created in the constructor with default sound and vibration. It reuses the av-call name
	 * string but has its own vibration description.
	 */
	public static final String CHANNEL_VIBRATION_SERVICE_ID = "notify_channel_vibration_service_id";
	public static final String CHANNEL_MEETING_INVITATION_ID = "notification_channel_id_meeting_invitation";
	// 本地通知渠道
	public static final String CHANNEL_LOCAL_ID = "notification_channel_id_local";
	//Variables
	private final Context appContext;
	/**
	 * Holds the date of the last message handled by showMessageNotification, taken from
	 * SipMessage.getDate, not the clock. It starts at 0, so the first message falls outside the 3
	 * s window unless its date is below 3000.
	 */
	private long lastNotifyTime;
	/**
	 * When true, resolveContactName looks up a display name; when false it returns the raw contact
	 * string.
	 */
	private boolean useContactName = true;
	/**
	 * Fetched once in the constructor; playAlert reads the ringer mode from it.
	 */
	private AudioManager audioManager = null;
    /**
     * The default notification sound, loaded once. It may be null, which playAlert checks before
     * playing.
     */
    private Ringtone ringtone = null;
    /**
     * Fetched lazily by playAlert, and only when the ringer is in vibrate mode.
     */
    private Vibrator vibrator = null;
    /**
     * Filled by findSearchColor with the default colour of the matching label.
     */
    private Integer textColor = null;
    
    private Object[] invokeArgs1 = new Object[1];
    private Object[] invokeArgs2 = new Object[2];
    private Object[] invokeArgs3 = new Object[1];

	/**
	 * Set by startServiceNotification. It guards the offline and reg-timeout notifications and
	 * cancelForegroundNotification, and clearServiceNotifications checks it before cancelling the
	 * foreground id.
	 */
	private boolean serviceStarted = false;
	/**
	 * Contact names with unread messages, shared by all instances because it is static.
	 * buildUnreadMessagesList rebuilds it from the database, showMessageNotification adds to it,
	 * and the cancel methods shrink or empty it. A size above 1 switches the ticker to the
	 * many-person text.
	 */
	private static List<String> unreadUserNames = new ArrayList<String>();
	/**
	 * Holds the last id handed out. It is incremented before use, so the first per-contact id is
	 * 101.
	 */
	private static int notificationIdSeed = 100;

	/**
	 * Maps a contact name to its notification id. A contact keeps the id it was first given, so a
	 * new message from the same contact replaces that contact's previous notification instead of
	 * adding another.
	 */
	private static ConcurrentHashMap<String, Integer> userNotificationIds = new ConcurrentHashMap<String, Integer>();

	/**
	 * Static, so only the first instance constructed in the process clears leftover notifications.
	 * Channel creation itself still runs on every construction.
	 */
	private static boolean channelsCreated = false;

	private final NotificationManager notificationManager;
	/**
	 * Shared by showMissedCall and showMissedSession. Its icon, ticker, when, only-alert-once and
	 * auto-cancel are fixed at first creation.
	 */
	private NotificationCompat.Builder missedBuilder;
	private NotificationCompat.Builder messageBuilder;
    /**
     * Shared by showOngoingCall and showOngoingSession. Its icon, ticker, when and ongoing flag
     * come from whichever call created it first.
     */
    private NotificationCompat.Builder ongoingBuilder;
    private NotificationCompat.Builder spareBuilder;
    
	private Method notificationMethod;
	private Method stopForegroundMethod;
	private Method setForegroundMethod;

	/**
	 * The sender of the conversation currently open, set through setRemoteFrom.
	 * showMessageNotification compares it case-insensitively with each message sender and posts no
	 * notification for that conversation.
	 */
	private String currentRemoteFrom = null;

	/**
	 * On O and later this deletes two channel ids and creates the rest. Then, for the first
	 * instance only, it clears leftover notifications. At that point serviceStarted is still
	 * false, so clearServiceNotifications skips the foreground cancel.
	 */
	public SipNotifications(Context aContext) {
		appContext = aContext;
		
		
		notificationManager = (NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE);
		audioManager = (AudioManager) appContext.getSystemService(Context.AUDIO_SERVICE);
		// RingtoneManager may return null here, for example when no default sound can be loaded;
		// playAlert tolerates that.
		ringtone = RingtoneManager.getRingtone(appContext, Settings.System.DEFAULT_NOTIFICATION_URI);

		if (VersionUtils.isSdkAtLeast(Build.VERSION_CODES.O)) {
			// first destroy some removed channels, and re initialize
			notificationManager.deleteNotificationChannel(CHANNEL_MUTE_ID);
			notificationManager.deleteNotificationChannel(CHANNEL_DRAVINO_ID);
			// The default message channel: high importance with the default sound. The vibration
			// pattern waits 200 ms, vibrates 200 ms, waits 200 ms and vibrates 200 ms; setting a
			// non-empty pattern also turns vibration on.
			NotificationChannel messageNotificationChannel = new NotificationChannel(SipNotifications.CHANNEL_MESSAGE_ID,
					appContext.getResources().getString(R.string.notification_channel_name),
					NotificationManager.IMPORTANCE_HIGH);
			messageNotificationChannel.setDescription(appContext.getString(R.string.txt_noti_new_message_id));
			messageNotificationChannel.setVibrationPattern(new long[]{200, 200, 200, 200});
			// Re-creating an existing channel id keeps the user's importance, sound and vibration
			// settings and only refreshes the name and description. Changes to sound or pattern
			// here therefore reach only channels not yet created on the device.
			notificationManager.createNotificationChannel(messageNotificationChannel);
			NotificationChannel messageFileUploadMuteChannel = new NotificationChannel(SipNotifications.CHANNEL_UPLOAD_MUTE_ID,
					appContext.getResources().getString(R.string.notification_upload_mute_channel_name),
					NotificationManager.IMPORTANCE_HIGH);
			messageFileUploadMuteChannel.setDescription(appContext.getString(R.string.txt_noti_download_id));
			// A null sound and disabled vibration keep upload and download progress updates quiet
			// despite the high importance.
			messageFileUploadMuteChannel.setSound(null,null);
			messageFileUploadMuteChannel.enableVibration(false);
			notificationManager.createNotificationChannel(messageFileUploadMuteChannel);
			// The foreground-service channel is silent in the same way;
			// createForegroundNotification builds on it.
			NotificationChannel foregroundNotificationChannel = new NotificationChannel(SipNotifications.CHANNEL_FOREGROUND_ID,
					appContext.getResources().getString(R.string.txt_foreground_service),
					NotificationManager.IMPORTANCE_HIGH);
			foregroundNotificationChannel.setDescription(appContext.getString(R.string.working_description));
			foregroundNotificationChannel.setSound(null,null);
			foregroundNotificationChannel.enableVibration(false);
			notificationManager.createNotificationChannel(foregroundNotificationChannel);
			NotificationChannel localNotificationChannel = new NotificationChannel(SipNotifications.CHANNEL_LOCAL_ID,
					appContext.getResources().getString(R.string.local_foreground_service),
					NotificationManager.IMPORTANCE_HIGH);
			localNotificationChannel.setDescription(appContext.getString(R.string.local_foreground_service_description));
			localNotificationChannel.setSound(null,null);
			localNotificationChannel.enableVibration(false);
			notificationManager.createNotificationChannel(localNotificationChannel);
			// The call-invitation channel keeps the default sound and vibration, so incoming-call
			// notifications posted on it alert.
			NotificationChannel voipNotificationChannel = new NotificationChannel(SipNotifications.CHANNEL_DRAVINO_INVITATION_ID,
					appContext.getString(R.string.txt_noti_av_call),
					NotificationManager.IMPORTANCE_HIGH);
			voipNotificationChannel.setDescription(appContext.getString(R.string.txt_noti_av_call_id));
			notificationManager.createNotificationChannel(voipNotificationChannel);
			NotificationChannel notifyVibrationServiceChannel = new NotificationChannel(SipNotifications.CHANNEL_VIBRATION_SERVICE_ID,
					appContext.getString(R.string.txt_noti_av_call),
					NotificationManager.IMPORTANCE_HIGH);
			notifyVibrationServiceChannel.setDescription(appContext.getString(R.string.txt_noti_vibration));
			notificationManager.createNotificationChannel(notifyVibrationServiceChannel);
			NotificationChannel meetingNotificationChannel = new NotificationChannel(SipNotifications.CHANNEL_MEETING_INVITATION_ID,
					appContext.getString(R.string.txt_noti_meeting_call),
					NotificationManager.IMPORTANCE_HIGH);
			meetingNotificationChannel.setDescription(appContext.getString(R.string.txt_noti_meeting_call));
			notificationManager.createNotificationChannel(meetingNotificationChannel);
		}
	    // Clearing runs once per process, so a new session starts without stale message,
	    // missed-call, AV-call, offline or ongoing-call notifications.
	    if(!channelsCreated){
            // First clear notification 'cause none are available (new session)
            clearAllNotifications();

            // Clear the ongoing call notification
            cancelOngoingCall();

            channelsCreated = true;
		}
	}

	// =======================
	// Utile
	// =======================
	private void invokeMethod(Method method, Object[] args) {
		if(method != null) {
			try {
				method.invoke(appContext, args);
			} catch (InvocationTargetException e) {
				AppLog.errorWithTrace(TAG, "Unable to invoke method", e);
			} catch (IllegalAccessException e) {
				AppLog.errorWithTrace(TAG, "Unable to invoke method", e);
			}
		}
	}

	/**
	 * Only on Huawei ROMs is the message category set; elsewhere the category stays unset.
	 * buildMessageNotification calls this on every build.
	 */
	private void applyCategory(NotificationCompat.Builder builder) {
		if (RomHelper.getInstance().isHuawei()) {
			builder.setCategory(NotificationCompat.CATEGORY_MESSAGE);
		}
	}


	/**
	 * Catches any exception from notify and logs it, so a failure to post does not propagate into
	 * message or call handling.
	 */
	private void safeNotify(int id, Notification aNotification) {
		try {
			notificationManager.notify(id, aNotification);
		} catch (Exception e) {
			AppLog.errorWithTrace(TAG, "", e);
		}
	}

	/**
	 * Only cancels the notification with this id; it does not call Service.stopForeground.
	 */
	private void stopForegroundCompat(int id) {
        AppLog.d2(TAG,"stopForegroundCompat use old api");
        // Remove the notification.
        notificationManager.cancel(id);
	}

	/**
	 * In normal mode, setting the same ringer mode again changes nothing before the ringtone
	 * plays. In vibrate mode it adds one short pulse. In every mode, ringtone.play is reached
	 * whenever a ringtone was loaded.
	 */
	private void playAlert() {
		if (audioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL) {
			audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
		} else if (audioManager.getRingerMode() == AudioManager.RINGER_MODE_SILENT) {
			// silent: no vibration
		} else if (audioManager.getRingerMode() == AudioManager.RINGER_MODE_VIBRATE) {
			vibrator = (Vibrator) appContext.getSystemService(Context.VIBRATOR_SERVICE);
			long[] pattern = {0,100};
			// The pattern starts at once and vibrates for 100 ms; repeat index -1 means it is not
			// repeated.
			vibrator.vibrate(pattern, -1);
		}

		if (ringtone != null) {
			ringtone.play();
		}
	}

	/**
	 * The message is not consulted, so every message alert is identical.
	 */
	private void playAlertForMessage(SipMessage msg) {
        playAlert();
	}

    private static final Class<?>[] BOOLEAN_PARAM_TYPES = new Class[] {boolean.class};
    private static final Class<?>[] NOTIFY_PARAM_TYPES = new Class[] {int.class, Notification.class};
	
	@SuppressWarnings( { "rawtypes" })
    private static final Class[] BOOLEAN_PARAM_TYPES_COPY = new Class[] {
        Boolean.TYPE
    };

	/**
	 * Walks the view tree depth first. The first TextView whose text exactly equals searchLabel
	 * supplies its default colour to textColor and stops the walk. If no match exists, it returns
	 * false and leaves textColor untouched.
	 */
	private boolean findSearchColor(ViewGroup vg) {
		int childCount = vg.getChildCount();
		for (int index = 0; index < childCount; index++) {
			if (vg.getChildAt(index) instanceof TextView) {
				TextView tv = (TextView) vg.getChildAt(index);
				String str = tv.getText().toString();
				if (searchLabel.equals(str)) {
					textColor = tv.getTextColors().getDefaultColor();
					return true;
				}
			} else if (vg.getChildAt(index) instanceof ViewGroup) {
				if (findSearchColor((ViewGroup) vg.getChildAt(index))) {
					return true;
				}
			}
		}
		return false;
	}
    
    /**
     * Filled from the first context passed to createCallIntent or createSessionIntent, then reused
     * for later calls.
     */
    private static String cachedPackageName = null;

    /**
     * Silent here means the plugin manager reports the ringer switch as off; the device ringer
     * mode is not checked.
     */
    public boolean isSilentMode() {
		boolean ret = !IMPluginManager.getInstance(appContext).isRingerOn();
		AppLog.d2(TAG, "isSlientMode:" + ret);
		return ret;
    }

    /**
     * The video action is chosen only when the action equals "createVideoCall"; any other value,
     * including null, gives a voice call. The intent is restricted to this app's package. NEW_TASK
     * lets it start from a PendingIntent outside an activity, and SINGLE_TOP reuses a call screen
     * already on top.
     */
    public static Intent createCallIntent(Context ctxt, CallMessageBean callInfo){

        if(cachedPackageName==null) {
            cachedPackageName = ctxt.getPackageName();
        }
        Intent intent;
        if("createVideoCall".equals(callInfo.getAction())){
            intent=new Intent(SipManager.ACTION_VIDEO_CALL);
        }else{
            intent=new Intent(SipManager.ACTION_VOICE_CALL);
        }
        intent.setPackage(cachedPackageName);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        return intent;

    }

    public static Intent createSessionIntent(Context ctxt, SipCallSession callInfo){
        if(cachedPackageName==null) {
            cachedPackageName = ctxt.getPackageName();
        }
        // A new SipCallSession built from callInfo goes into the "call_info" extra, not callInfo
        // itself.
        SipCallSession callInfoClone = new SipCallSession(callInfo);
        Intent intent;
        intent=new Intent(SipManager.ACTION_SIP_CALL_UI);
        intent.putExtra("call_info",  callInfoClone);
        intent.setPackage(cachedPackageName);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        return intent;
    }

    /**
     * Builds "title: message" with line breaks flattened to spaces, and bolds the title plus its
     * ": ". Example: title "Ann" and message "hi\nthere" give "Ann: hi there" with the first 5
     * characters bold. A null title still leaves the leading ": ", and context is not used.
     */
    public static CharSequence formatTicker(Context context, String title, String message) {
        StringBuilder buf = new StringBuilder(title != null? title.replace('\n', ' ').replace('\r', ' ') : "");
        buf.append(':').append(' ');
        int offset = buf.length();
        if (!TextUtils.isEmpty(message)) {
            buf.append(message.replace('\n', ' ').replace('\r', ' '));
        }
        SpannableString spanText = new SpannableString(buf.toString());
        spanText.setSpan(new StyleSpan(Typeface.BOLD), 0, offset, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spanText;
    }

	/**
	 * Appends the app name directly to the resource text with no separator, so any spacing must
	 * come from the string resource.
	 */
	private String getTitle(int resId){
		return new StringBuilder(appContext.getText(resId))
				.append(AppInfo.getAppName()).toString();
	}

	/**
	 * Prefers the name of an existing contact found through CallerInfo, then falls back to
	 * ContactActionUtil's name for the contact string.
	 */
	private String resolveContactName(String remoteContact){
		if (useContactName) {
			CallerInfo callerInfo= CallerInfo.getCallerInfoFromSipUri(appContext, remoteContact);
			if (callerInfo != null && callerInfo.contactExists) {
				return callerInfo.name;
			}
			return ContactActionUtil.getContactName(remoteContact);
		}
		return remoteContact;
	}


	/**
	 * Pre-increments the seed, so a seed of 100 yields 101 and leaves the seed at 101.
	 */
	private static int nextNotificationId() {
    	notificationIdSeed++;
    	return notificationIdSeed;
    }

	/**
	 * findSearchColor matches this text exactly and case-sensitively.
	 */
	private static String searchLabel = "Search";

	/**
	 * Fills unreadUserNames from the database, then sets serviceStarted, which the offline,
	 * reg-timeout and foreground-cancel paths require.
	 */
	public void startServiceNotification() {
		buildUnreadMessagesList();
		serviceStarted = true;
	}
	
	/**
	 * Repeats the same clearing the first constructor run performs, and can be called at any time.
	 */
	public void refreshNotifications() {
		clearAllNotifications();
		cancelOngoingCall();
	}
	
	public void setRemoteFrom(String from) {
		currentRemoteFrom = from;
	}

	/**
	 * A plugin icon id of 0 or below means none is configured, so the platform phone icon is used
	 * instead.
	 */
	public static int getCallIcon() {
        int id = IMPluginManager.getInstance(MyApplication.getApp().getContext()).getCallIcon();
        if(id <= 0) {
            id = android.R.drawable.stat_sys_phone_call;
        }
        return id;
    }

    /**
     * Same fallback as getCallIcon, using the platform chat icon.
     */
    public static int getChatIcon() {
        int id = IMPluginManager.getInstance(MyApplication.getApp().getContext()).getChatIcon();
        if(id <= 0) {
            id = android.R.drawable.stat_notify_chat;
        }
        return id;
    }

	/**
	 * Returns the stored id for a name, or assigns the next seed value and reads it back from
	 * notificationIdSeed. Example: two new names get 101 and 102, and a repeat of the first name
	 * gets 101 again. A null name throws NullPointerException, because ConcurrentHashMap rejects
	 * null keys.
	 */
	private static int getNotificationId(String from){
		int id = -1;
		if (userNotificationIds.containsKey(from)) {
			id = userNotificationIds.get(from).intValue();
		} else {
			userNotificationIds.put(from, nextNotificationId());
			id = notificationIdSeed;
		}
		return id;
	}

	/**
	 * Uses the count provider's value as the icon id when it is positive. With no provider, or a
	 * value of 0 or below, the ok drawable is used.
	 */
	private int getForegroundIcon() {
        int id = -1;

        CountProvider countProvider = IMPluginManager.getInstance(MyApplication.getApp().getContext()).getCountProvider();
        if(countProvider != null) {
            id = countProvider.getCount();
            if(id <= 0) {
                id =  R.drawable.ic_stat_notificationok;
            }
        }else {
            id = R.drawable.ic_stat_notificationok;
        }
		return id;
    }


	/**
	 * 显示当前有通话
     */
	public void showOngoingCall(CallMessageBean callMessageBean) {
        int icon = this.getCallIcon();
        CharSequence tickerText = appContext.getText(R.string.ongoing_call);

		long when = System.currentTimeMillis();

		if (ongoingBuilder == null) {
            ongoingBuilder = new NotificationCompat.Builder(this.appContext, CHANNEL_MESSAGE_ID);
            ongoingBuilder.setSmallIcon(icon);
            ongoingBuilder.setTicker(tickerText);
            ongoingBuilder.setWhen(when);
            ongoingBuilder.setOngoing(true);
			applyCategory(ongoingBuilder);
		}

        // Intent

        CallEventHandler callEventHandler=IMPluginManager.getInstance(appContext).getCallEventHandler();

        Intent notificationIntent;

        // A registered CallEventHandler fills an empty Intent itself; otherwise a voice or video
        // call intent for this package is used.
        if(callEventHandler!=null){
            IMConstants.CallType callType = IMConstants.CallType.VOICE;
            if("createVideoCall".equals(callMessageBean.getAction())){
                callType=IMConstants.CallType.VIDEO;
            }
            notificationIntent =new Intent();
            callEventHandler.onCallEvent(appContext,callType,callMessageBean.getRemoteContact(),notificationIntent);

        }else{
            notificationIntent = createCallIntent(this.appContext, callMessageBean);
        }

        // Request code 0 with FLAG_CANCEL_CURRENT cancels an earlier PendingIntent for an equal
        // intent and creates a fresh one, so old extras are not carried over.
        PendingIntent contentIntent = PendingIntent.getActivity(
                this.appContext, 0, notificationIntent,
                PendingIntent.FLAG_CANCEL_CURRENT);

		// Info
        ongoingBuilder.setContentTitle(getTitle(R.string.ongoing_call));
        ongoingBuilder.setContentText(resolveContactName(callMessageBean.getRemoteContact()));
        ongoingBuilder.setContentIntent(contentIntent);
        ongoingBuilder.setPriority(NotificationCompat.PRIORITY_MAX);
        Notification notification = ongoingBuilder.build();

		// FLAG_NO_CLEAR keeps clear-all from removing the notification, so it stays until
		// cancelOngoingCall or a cancel-all.
		notification.flags |= Notification.FLAG_NO_CLEAR ;

		safeNotify(ID_ONGOING_CALL, notification);
	}

    /**
     * Works like showOngoingCall, but reads the video flag and contact from a SipCallSession.
     * Without a handler, it opens the call UI with the session attached.
     */
    public void showOngoingSession(SipCallSession sessionInfo) {
        int icon = this.getCallIcon();
        CharSequence tickerText = appContext.getText(R.string.ongoing_call);

        long when = System.currentTimeMillis();

        if(ongoingBuilder == null) {
            ongoingBuilder = new NotificationCompat.Builder(this.appContext, CHANNEL_MESSAGE_ID);
            ongoingBuilder.setSmallIcon(icon);
            ongoingBuilder.setTicker(tickerText);
            ongoingBuilder.setWhen(when);
            ongoingBuilder.setOngoing(true);
			applyCategory(ongoingBuilder);
        }

        // Intent

        CallEventHandler callEventHandler=IMPluginManager.getInstance(appContext).getCallEventHandler();

        Intent notificationIntent;

        if(callEventHandler!=null){
            IMConstants.CallType callType = IMConstants.CallType.VOICE;
            notificationIntent =new Intent();
            if(sessionInfo.isVideoCall()){
                callType=IMConstants.CallType.VIDEO;
            }
            callEventHandler.onCallEvent(appContext,callType,sessionInfo.getRemoteContact(),notificationIntent);

        }else{
            notificationIntent = createSessionIntent(this.appContext, sessionInfo);
        }

        PendingIntent contentIntent = PendingIntent.getActivity(
                this.appContext, 0, notificationIntent,
                PendingIntent.FLAG_CANCEL_CURRENT);

        // Info
        ongoingBuilder.setContentTitle(getTitle(R.string.ongoing_call));
        ongoingBuilder.setContentText(resolveContactName(sessionInfo.getRemoteContact()));
        ongoingBuilder.setContentIntent(contentIntent);
        ongoingBuilder.setPriority(NotificationCompat.PRIORITY_MAX);
        Notification ongoingNotification = ongoingBuilder.build();

		ongoingNotification.flags |= Notification.FLAG_NO_CLEAR;

		safeNotify(ID_ONGOING_CALL, ongoingNotification);
    }

	/**
	 * Returns at once when notifications are globally off. For a sender other than the open
	 * conversation, with mute-all off, it composes ticker and body, picks a tap intent, throttles
	 * sound by message date and posts under the contact's own id. Otherwise it only plays an
	 * alert.
	 */
	public void showMessageNotification(String mimeStr,String from, SipMessage message) {
		if (!AppConstants.isNotificationEnabled()) return;
		// In the background below Android N, only playAlert runs and no notification is posted;
		// lastNotifyTime is not updated on this path.
		if (!CoreConfig.Common.getAppIsForeground() && !VersionUtils.isSdkAtLeast(Build.VERSION_CODES.N)) {
			playAlertForMessage(message);
			return;
		}
        boolean muteAll=MmkvPreferences.getInstance(appContext).getBoolean(IdGenerator.KEY_MUTE_ALL,false);
		// Check if we are in this discussion
		if (!message.getFrom().equalsIgnoreCase(currentRemoteFrom)&&!muteAll) {
		    String fromStr=message.getDisplayName();
			String body = message.getBody();
			String mime = message.getMimeType();
			String from2 = message.getGroupFrom();

			String msgBody = HttpMessageUtils.formatMessageBody(mime,body, appContext.getResources(),message.getFileUpLoadProportion(),message.getFrom(),!message.isOutgoing());
			String contactName=ContactActionUtil.getContactName(message.getFrom());
			// A caller-info name, when present, replaces the message's display name as the title.
			CallerInfo callerInfo = CallerInfo.getCallerInfoFromSipUri(this.appContext, message.getFullFrom(), message.getDate(), false,false);
			if (callerInfo != null && !TextUtils.isEmpty(callerInfo.name)) {
				fromStr = callerInfo.name;
			}
			String tickerBody;
			// For a group message, from2 holds the group id. The ticker is prefixed with the group
			// name if known, else the raw id, and from2 becomes that name. For a direct message,
			// from2 is set to the sender name, which later lets conversation mode skip the "from2:
			// " prefix.
			if (!TextUtils.isEmpty(from2)) {
				String groupName = null;
				CallerInfo callerInfoFrom2 = CallerInfo.getCallerInfoFromSipUri(this.appContext, from2);
				if (callerInfoFrom2 != null && !TextUtils.isEmpty(callerInfoFrom2.name)) {
					groupName = callerInfoFrom2.name;
				}
                tickerBody = (TextUtils.isEmpty(groupName) ? from2 : groupName) + ": " + msgBody;
				if (!TextUtils.isEmpty(groupName)) {
					from2 = groupName;
				}
			} else {
				from2 = fromStr;
				tickerBody = msgBody;
			}
		    CharSequence tickerText = formatTicker(appContext, fromStr, tickerBody);




			// Intent
			NotificationEventHandler notificationEventHandler = IMPluginManager.getInstance(appContext).getNotificationEventHandler();
            Intent notificationIntent = null;
            // This first intent choice can be overwritten by the summary and conversation branches
            // below.
            if (notificationEventHandler != null) {
				notificationIntent = new Intent();
				notificationEventHandler.onNotification(appContext, IMConstants.NofiType.IM,from, notificationIntent);

			}else{
                if(DeviceUtils.isPad(appContext)){
                    notificationIntent = new Intent(SipManager.ACTION_PAD_MESSAGES);
                }else{
                    notificationIntent = new Intent(SipManager.ACTION_MESSAGES);
                }
            }

			int unreadSize = 0;
			// text/app messages skip the unread bookkeeping, so unreadSize stays 0 for them.
			if(!"text/app".equals(mimeStr)) {
				AppLog.d2(TAG,"userName "+contactName);
				synchronized (unreadUserNames) {
					unreadSize = SipMessage.getUnreadMessageCountByUserName(contactName);
					if(!unreadUserNames.contains(contactName)) {
						unreadUserNames.add(contactName);
					}
					int size = unreadUserNames.size();
					// contactName was just added, so size is at least 1 and one of the two texts
					// below is always chosen. Example: unread messages from 3 people totalling 7
					// give the many-person text with 3 and 7; with one person and 4 unread, it
					// gives the one-person text with that name and 4.
					if (size > 0 || unreadSize > 1) {
						// more one person or this person has more one message
						if (size > 1) {
							tickerBody = String.format(appContext.getResources().getString(R.string.many_person_message_notify), size, SipMessage.getUnreadMessageCount());
							if (notificationEventHandler != null) {
								notificationIntent = new Intent();
								notificationEventHandler.onNotification(appContext, IMConstants.NofiType.IM, from, notificationIntent);
							} else if (DeviceUtils.isPad(appContext)) {
								notificationIntent = new Intent(SipManager.ACTION_PAD_MESSAGES);
							} else {
								notificationIntent = new Intent(SipManager.ACTION_MESSAGES);
							}
						} else {
							tickerBody = String.format(appContext.getResources().getString(R.string.one_person_message_notify), fromStr, unreadSize);
						}
					}
				}
			}

			// These two switches only affect the defaults chosen for Android N to N_MR1 further
			// down.
			boolean vibrateEnabled = IMPluginManager.getInstance(appContext).isVibrateEnabled();
			boolean soundEnabled = IMPluginManager.getInstance(appContext).isSoundEnabled();

            // Conversation mode titles the notification with the sender and enriches the body.
            // Example: 4 unread in group "Team" formats conversation_notify with 4, "Team" and the
            // body. Otherwise the title is the app label and the body is the summary ticker text.
            if (IMPluginManager.getInstance(appContext).isConversationNotify()) {
				//统计新消息。
				if (unreadSize > 1) {
					msgBody = String.format(appContext.getResources().getString(R.string.conversation_notify), unreadSize, from2, msgBody);
				} else if (TextUtils.isEmpty(from2) || !from2.equals(fromStr)) {
					msgBody = from2 + ": " + msgBody;
				}
				// The intent chosen earlier is replaced here, now passing the VOIP type to the
				// handler.
				if (notificationEventHandler != null) {
					notificationIntent = new Intent();
					notificationEventHandler.onNotification(appContext, IMConstants.NofiType.VOIP, "" + from, notificationIntent);
				} else {
					if(DeviceUtils.isPad(appContext)){
						notificationIntent = new Intent(SipManager.ACTION_PAD_MESSAGES);
					}else{
						notificationIntent = new Intent(SipManager.ACTION_MESSAGES);
					}
				}
				// An app message with a URL opens the web view on that URL as a home page without
				// a toolbar. Without a URL it goes to the handler or the app-messages screen.
				if("text/app".equals(mimeStr)){
					SipMessageApp.MsgAppResponse response=SipMessageApp.parseJsonToResponse(message.getBodyContent());
					if(TextUtils.isEmpty(response.url)){
						if (notificationEventHandler != null) {
							notificationIntent = new Intent();
							notificationEventHandler.onNotification(appContext, IMConstants.NofiType.VOIP, "" + from, notificationIntent);
						} else {
							notificationIntent = new Intent(SipManager.ACTION_APP_MESSAGES);
						}
					}else{
						notificationIntent = new Intent(SipManager.ACTION_WEB_VIEW);
						notificationIntent.putExtra("key_url", response.url);
						notificationIntent.putExtra("grant", true);
						notificationIntent.putExtra("needToolbar", false);
						notificationIntent.putExtra("is_home_page", true);
					}
				}else{
					NotificationBatchHandler notificationBatchHandler = IMPluginManager.getInstance(appContext).getNotificationBatchHandler();
					// With several unread senders and a batch handler, the handler receives all
					// names and fills in the intent chosen just above.
					if (unreadUserNames.size() > 1 && notificationBatchHandler != null) {
						String[] array = DeviceUtils.listToArray(unreadUserNames);
						if (array != null && array.length > 1) {
							notificationBatchHandler.onNotifications(appContext, IMConstants.NofiType.IM, array, notificationIntent);
						}
					} else {
						if (notificationEventHandler != null) {
							notificationIntent = new Intent();
							notificationEventHandler.onNotification(appContext, IMConstants.NofiType.VOIP, "" + from, notificationIntent);
						} else {
							if (DeviceUtils.isPad(appContext)) {
								notificationIntent = new Intent(SipManager.ACTION_PAD_MESSAGES);
							} else {
								notificationIntent = new Intent(SipManager.ACTION_MESSAGES);
							}
						}
					}
				}
			} else {
			    // With conversation mode off, sender details are hidden: the title is the app
			    // label and the body is the summary text.
			    fromStr=AppInfo.getAppLabel(appContext);
				msgBody = tickerBody;
			}

			// These extras go onto whichever intent was finally chosen, including one a handler
			// filled in.
			notificationIntent.putExtra("sender", message.getFrom());
			notificationIntent.putExtra("full_sender", message.getFullFrom());
			notificationIntent.putExtra("body", msgBody);
			notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

			// FLAG_UPDATE_CURRENT with request code 0 reuses any matching PendingIntent but
			// replaces its extras, so a tap carries this message's sender and body.
			PendingIntent contentIntent = PendingIntent.getActivity(appContext,
					0, notificationIntent,
					PendingIntent.FLAG_UPDATE_CURRENT);


			Notification newMessageNotification;
			// 避免通知频率过高
			long nowDate = message.getDate();
			// Example: with the last message dated 10000 and this one 11500, the 1500 ms gap is
			// under 3000. On N to N_MR1 the defaults are cleared so the notification is quiet, and
			// below N playAlert runs. On O and later the channel alone decides sound.
			if (nowDate - lastNotifyTime < NOTIFY_INTERVAL_MS) {
				newMessageNotification = buildMessageNotification(messageBuilder, CHANNEL_MESSAGE_ID, tickerText, fromStr, msgBody, contentIntent);
				if (!VersionUtils.isSdkAtLeast(Build.VERSION_CODES.O)) {
					if (VersionUtils.isSdkAtLeast(Build.VERSION_CODES.N)) {
						newMessageNotification.defaults = 0;
					} else {
						// android 版本太低， 7.0之前的版本，没有notificationChannel
						playAlert();
					}
				}
			} else {
				newMessageNotification = buildMessageNotification(messageBuilder, CHANNEL_MESSAGE_ID, tickerText, fromStr, msgBody, contentIntent);
				// 静音模式
				if (!VersionUtils.isSdkAtLeast(Build.VERSION_CODES.O)) {
					if (VersionUtils.isSdkAtLeast(Build.VERSION_CODES.N)) {
						// The plugin ringer switch, when off, wins over the vibrate and sound
						// switches; otherwise those two flags map to DEFAULT_ALL, DEFAULT_VIBRATE,
						// DEFAULT_SOUND or none.
						if ( isSilentMode()) {
							newMessageNotification.defaults = 0;
						} else if (vibrateEnabled && soundEnabled) {
							newMessageNotification.defaults = Notification.DEFAULT_ALL;
						} else if (vibrateEnabled && !soundEnabled) {
							newMessageNotification.defaults = Notification.DEFAULT_VIBRATE;
						} else if (!vibrateEnabled && soundEnabled) {
							newMessageNotification.defaults = Notification.DEFAULT_SOUND;
						} else {
							newMessageNotification.defaults = 0;
						}
					} else {
						// android 版本太低， 7.0之前的版本，没有notificationChannel
						playAlert();
					}
				}
			}
			// A muted sender sets the Xiaomi badge to 0; other senders show the total unread
			// count.
			if (!MessageNotifyFilter.isMuted(this.appContext,from)) {
				BadgeManager.getInstance().setXiaomiBadge(newMessageNotification, SipMessage.getUnreadMessageCount());
			} else {
				BadgeManager.getInstance().setXiaomiBadge(newMessageNotification, 0);
			}
			// Finalize and sending notification
			safeNotify(getNotificationId(contactName), newMessageNotification);
			// 本次更新时间
			lastNotifyTime = nowDate;
		} else {
			// This path covers the open conversation and the mute-all case: no notification is
			// posted, only an alert plays. Below N the alert always plays; on N and later it plays
			// only when more than 3 s have passed since the last message.
			long nowDate = message.getDate();
			if (!VersionUtils.isSdkAtLeast(Build.VERSION_CODES.N)) {
				// android 版本太低， 7.0之前的版本，没有notificationChannel
				playAlert();
			} else {
				if (nowDate - lastNotifyTime > NOTIFY_INTERVAL_MS) {
					playAlert();
				}
			}
			lastNotifyTime = nowDate;
		}
	}

	/**
	 * Posts under the single ID_MISSED_CALL, so a newer missed call replaces the previous one
	 * instead of stacking. setOnlyAlertOnce means an update to a notification still showing does
	 * not sound again.
	 */
	public void showMissedCall(CallMessageBean callMessageBean) {
		// The new missed call
        CharSequence from = appContext.getText(R.string.missed_call);
        CharSequence tickerText = from;
        String info = callMessageBean.getRemoteContact();

        long when = System.currentTimeMillis();



		if (missedBuilder == null) {
            missedBuilder = new NotificationCompat.Builder(this.appContext, CHANNEL_MESSAGE_ID);
            missedBuilder.setSmallIcon(android.R.drawable.stat_notify_missed_call);
            missedBuilder.setTicker(tickerText);
            missedBuilder.setWhen(when);
            missedBuilder.setOnlyAlertOnce(true);
            missedBuilder.setAutoCancel(true);
			applyCategory(missedBuilder);
		}

        // Intent

        CallActionHandler callActionHandler=IMPluginManager.getInstance(appContext).getCallActionHandler();

        Intent notificationIntent;

        // A CallActionHandler fills an empty Intent for voice or video; otherwise the fixed
        // missed-calls screen is opened.
        if(callActionHandler!=null){
            IMConstants.CallType callType = IMConstants.CallType.VOICE;
            if("createVideoCall".equals(callMessageBean.getAction())){
                callType=IMConstants.CallType.VIDEO;
            }
            notificationIntent =new Intent();
            callActionHandler.onCallAction(appContext,callType,callMessageBean.getRemoteContact(),notificationIntent);

        }else{
            notificationIntent = new Intent(SipManager.ACTION_MISSED_CALLS);
        }
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        PendingIntent contentIntent = PendingIntent.getActivity(appContext,
                0, notificationIntent,
                PendingIntent.FLAG_CANCEL_CURRENT);

        missedBuilder.setContentTitle(getTitle(R.string.missed_call));
        missedBuilder.setContentText(resolveContactName(info));
        missedBuilder.setContentIntent(contentIntent);
        missedBuilder.setPriority(NotificationCompat.PRIORITY_MAX);
        try {
            Notification notification = missedBuilder.build();

            // The defaults follow only the plugin ringer switch. On O and later the
            // CHANNEL_MESSAGE_ID channel settings govern sound and vibration instead.
            if (!isSilentMode()) {
                notification.defaults = Notification.DEFAULT_ALL;
            } else {
                notification.defaults= 0;
            }

            safeNotify(ID_MISSED_CALL, notification);
        } catch (Exception e) {
            AppLog.errorWithTrace(TAG,"",e);
        }
	}

    /**
     * Mirrors showMissedCall for a SipCallSession, sharing missedBuilder and ID_MISSED_CALL.
     */
    public  void showMissedSession(SipCallSession session) {
        CharSequence from = this.appContext.getText(R.string.missed_call);
        CharSequence tickerText = from;
        String info = session.getRemoteContact();


        long when = System.currentTimeMillis();


        if(missedBuilder == null) {
            missedBuilder = new NotificationCompat.Builder(this.appContext, CHANNEL_MESSAGE_ID);
            missedBuilder.setSmallIcon(android.R.drawable.stat_notify_missed_call);
            missedBuilder.setTicker(tickerText);
            missedBuilder.setWhen(when);
            missedBuilder.setOnlyAlertOnce(true);
            missedBuilder.setAutoCancel(true);
			applyCategory(missedBuilder);
        }

        // Intent

        CallActionHandler callActionHandler=IMPluginManager.getInstance(appContext).getCallActionHandler();

        Intent notificationIntent;

        if(callActionHandler!=null){
            IMConstants.CallType callType = IMConstants.CallType.VOICE;

            notificationIntent =new Intent();
            if(session.isVideoCall()) {
                callType = IMConstants.CallType.VIDEO;
            }
            callActionHandler.onCallAction(appContext,callType,session.getRemoteContact(),notificationIntent);
        }else{
            notificationIntent = new Intent(SipManager.ACTION_MISSED_CALLS);
        }
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

                PendingIntent contentIntent = PendingIntent.getActivity(appContext,
                0, notificationIntent,
                PendingIntent.FLAG_CANCEL_CURRENT);


        // The session is marked as missed before the notification is built, even if building fails
        // afterwards.
        session.markAsMissed();
        missedBuilder.setContentTitle(getTitle(R.string.missed_call));
        missedBuilder.setContentText(resolveContactName(info));
        missedBuilder.setContentIntent(contentIntent);
        missedBuilder.setPriority(NotificationCompat.PRIORITY_MAX);
        try {
            Notification notification = missedBuilder.build();

            if(!isSilentMode() ) {
                notification.defaults= Notification.DEFAULT_ALL;
            }else {
                notification.defaults= 0;
            }

            safeNotify(ID_MISSED_CALL, notification);
        } catch (Exception e) {
            AppLog.errorWithTrace(TAG,"",e);
        }
    }

	/**
	 * Runs only after startServiceNotification. The ongoing flag stops the notice from being
	 * swiped away, while auto-cancel removes it when tapped. OfflineBroadcastManager then records
	 * the offline message.
	 */
	public  void showOfflineNotification(String message){
		AppLog.i2(TAG,"offline notify");
		if(!serviceStarted) {
			AppLog.e2(TAG,"Trying to create a service notification from outside the service");
			return;
		}
        int icon = getForegroundIcon();
        CharSequence tickerText = appContext.getString(R.string.offline);
        long when = System.currentTimeMillis();
        NotificationCompat.Builder foreBuilder = new NotificationCompat.Builder(appContext, CHANNEL_MESSAGE_ID);
        foreBuilder.setSmallIcon(icon);
        foreBuilder.setTicker(tickerText);
        foreBuilder.setWhen(when);
		applyCategory(foreBuilder);

        Intent notificationIntent = null;

        IntentDispatcher intentDispatcher=IMPluginManager.getInstance(appContext).getIntentDispatcher();

        if(intentDispatcher!=null){
            notificationIntent=new Intent();
            intentDispatcher.dispatch(appContext,notificationIntent);
        }else{
            notificationIntent=OfflineDispatchActivity.createIntent(appContext);
        }

        // Request code 6 equals ID_OFFLINE, keeping this PendingIntent separate from the code-0
        // message and call intents.
        PendingIntent contentIntent = PendingIntent.getActivity(appContext, 6, notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        foreBuilder.setOngoing(true);
        foreBuilder.setOnlyAlertOnce(true);
        foreBuilder.setContentIntent(contentIntent);
        foreBuilder.setContentTitle(AppInfo.getAppLabel(appContext));
        foreBuilder.setContentText(message);
        foreBuilder.setPriority(NotificationCompat.PRIORITY_MAX);
        foreBuilder.setAutoCancel(true);
        Notification notification = foreBuilder.build();
        // cancelAll removes this app's message, call and reg-timeout notifications, so the offline
        // notice is the only one left once posted.
        notificationManager.cancelAll();
		stopForegroundCompat(ID_FOREGROUND);
        notificationManager.notify(ID_OFFLINE, notification);
        OfflineBroadcastManager.setOffline(appContext,message);
	}

	/**
	 * Runs only after startServiceNotification. A tap opens this app's system details settings
	 * page through the APPLICATION_DETAILS_SETTINGS action and a package URI.
	 */
	public void showRegTimeoutNotification() {
		if(!serviceStarted) {
			AppLog.e2(TAG,"Trying to create a service notification from outside the service");
			return;
		}
		AppLog.d2(TAG,"showNotificationForRegTimeOutMessage");
		int icon = getForegroundIcon();
		CharSequence tickerText = appContext.getString(R.string.prompt);
		long when = System.currentTimeMillis();
		NotificationCompat.Builder foreBuilder = new NotificationCompat.Builder(appContext, CHANNEL_MESSAGE_ID);
		foreBuilder.setSmallIcon(icon);
		foreBuilder.setTicker(tickerText);
		foreBuilder.setWhen(when);
		applyCategory(foreBuilder);

		Intent notificationIntent = new Intent();
		notificationIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
		notificationIntent.putExtra("package",AppInfo.getPackageName());
		Uri uri = Uri.fromParts("package", AppInfo.getPackageName(), null);
		notificationIntent.setData(uri);

		// Using ID_REG_TIMEOUT as the request code keeps this PendingIntent apart from the others.
		PendingIntent contentIntent = PendingIntent.getActivity(appContext, ID_REG_TIMEOUT, notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT);
		foreBuilder.setOnlyAlertOnce(true);
		foreBuilder.setContentIntent(contentIntent);
		foreBuilder.setContentTitle(AppInfo.getAppLabel(appContext));
		foreBuilder.setContentText(appContext.getString(R.string.acct_regtimeout));
		foreBuilder.setPriority(NotificationCompat.PRIORITY_MAX);
		foreBuilder.setAutoCancel(true);
		Notification notification = foreBuilder.build();
		notificationManager.notify(ID_REG_TIMEOUT, notification);
	}

	/**
	 * Replaces the list with one contact name per cursor row. If an exception occurs, the list
	 * keeps the rows added before it, and the cursor is closed in every case.
	 */
	public void buildUnreadMessagesList() {
		synchronized (unreadUserNames) {
			unreadUserNames.clear();
			Cursor cursor = null;
			try {
				cursor = SipMessage.getUnreadMessageCountList();
				if (cursor != null && cursor.getCount() > 0) {
					while (cursor.moveToNext()) {
						String userName = ContactActionUtil.getContactName(cursor.getString(cursor
								.getColumnIndex("_username")));
						unreadUserNames.add(userName);
					}
				}
			} catch (Exception e) {
				AppLog.errorWithTrace(TAG, "Error on buildUnreadMessagesList ", e);
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}
	}

	/**
	 * Clears service-related notifications first, then the offline notice; the ongoing-call
	 * notification is left alone.
	 */
	public final void clearAllNotifications(){
		clearServiceNotifications();
		cancelOffline();
	}

	/**
	 * Cancels message, missed-call and AV-call notifications, then resets the launcher badge to 0.
	 * The foreground id is cancelled only after the service has started.
	 */
	public final void clearServiceNotifications() {
		if(serviceStarted) {
			cancelForegroundNotification();
		}
		cancelMessageNotifications();
		cancelMissedCall();
		cancelDraviNo();
		BadgeManager.getInstance().showBadgeNum(this.appContext, 0);
	}

	/**
	 * Cancels only the ids of names currently in the list, then empties it. A contact removed from
	 * the list earlier keeps its notification.
	 */
	public final void cancelMessageNotifications() {
		synchronized (unreadUserNames) {
			for (String userName : unreadUserNames) {
				notificationManager.cancel(getNotificationId(userName));
			}
			unreadUserNames.clear();
		}
	}

	public final void cancelOngoingCall() {
		notificationManager.cancel(SipNotifications.ID_ONGOING_CALL);
	}

	/**
	 * "meeting" is a special key that cancels every listed meeting group. Matches are collected
	 * first and removed after the loop, so the list is not modified during iteration. An empty or
	 * null name returns without change, and a name not in the list is ignored.
	 */
	public final void cancelUserNotification(String userName) {
		synchronized (unreadUserNames) {
			if ("meeting".equals(userName)) {
				List<String> deleteData = new ArrayList<>();
				for (String item : unreadUserNames) {
					if(EduContacts.isMeetingGroup(item)){
						deleteData.add(item);
						notificationManager.cancel(getNotificationId(item));
					}
				}
				unreadUserNames.removeAll(deleteData);
			} else{
				if(TextUtils.isEmpty(userName)){
					return;
				}
				if(unreadUserNames.contains(userName)) {
					notificationManager.cancel(getNotificationId(userName));
					unreadUserNames.remove(userName);
				}
			}
		}
	}

	public final void cancelMissedCall() {
		notificationManager.cancel(SipNotifications.ID_MISSED_CALL);
	}

	public final void cancelOffline() {
		notificationManager.cancel(SipNotifications.ID_OFFLINE);
	}

	/**
	 * Logs and returns without cancelling when the service has not started.
	 */
	public final void cancelForegroundNotification() {
		if(!serviceStarted) {
			AppLog.e2(TAG,"Trying to cancel a service notification from outside the service");
			return;
		}
        stopForegroundCompat(ID_FOREGROUND);
	}

	public final void cancelDraviNo() {
		notificationManager.cancel(SipNotifications.ID_AV_CALL);
	}


	/**
	 * Builds on the silent foreground channel using the passed context's strings, and returns the
	 * notification without posting it.
	 */
	public Notification createForegroundNotification(Context context) {
		int icon = getChatIcon();
			NotificationCompat.Builder foreBuilder = new NotificationCompat.Builder(context, CHANNEL_FOREGROUND_ID);
			foreBuilder.setSmallIcon(icon);
			foreBuilder.setContentTitle(context.getString(R.string.app_name));
			foreBuilder.setContentText(context.getString(R.string.working));
			foreBuilder.setWhen(System.currentTimeMillis());
			foreBuilder.setOnlyAlertOnce(true);
			applyCategory(foreBuilder);

        return foreBuilder.build();
    }
	
	/**
	 * With a null builder, a new one is created on channelId with the chat icon and auto-cancel. A
	 * passed builder keeps its own icon and auto-cancel settings. Ticker, time, title info1, text
	 * info2, intent and priority are set on every call.
	 */
	public Notification buildMessageNotification(NotificationCompat.Builder builder,String channelId, CharSequence tickerText, String info1 , String info2, PendingIntent contentIntent) {
        int icon = getChatIcon();
		if(builder == null){
            builder = new NotificationCompat.Builder(appContext, channelId);
            builder.setSmallIcon(icon);
            builder.setAutoCancel(true);
			applyCategory(builder);
		}
        builder.setTicker(tickerText);
        builder.setWhen(System.currentTimeMillis());
        builder.setContentTitle(info1);
        builder.setContentText(info2);
        builder.setContentIntent(contentIntent);
        builder.setPriority(NotificationCompat.PRIORITY_MAX);
		applyCategory(builder);
        return builder.build();
    }
	
	/**
	 * Returns the conversation sender last set through setRemoteFrom, or null if none was set.
	 */
	public String getRemoteFrom() {
		return currentRemoteFrom;
	}

}
