package com.daldaren.component.commonlib.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.daldaren.component.commonlib.api.appdata.PageMenuConfig;
import com.daldaren.component.commonlib.db.room.entity.UserProfile;
import com.daldaren.component.commonlib.sipapi.SipProfile;
import com.daldaren.yuntongxun.sdk.config.CoreConfig;

import java.util.ArrayList;

import app.common.util.ServiceProvider;
import app.ipc.callback.CallActionHandler;
import app.ipc.callback.CallEventHandler;
import app.ipc.callback.CountProvider;
import app.ipc.callback.IntentDispatcher;
import app.ipc.callback.NotificationBatchHandler;
import app.ipc.callback.NotificationEventHandler;
import app.ipc.callback.PreferenceAccessor;
import app.panel.PanelMenuListener;
import app.util.AppLog;
import app.util.DeviceUtils;

/**
 * Holds the IM configuration the host app builds at start and hands out its parts. The first
 * configuration also switches the IM core on (MyApplication.setEnabled) for this process.
 */
public class IMPluginManager {
    private static final String TAG = "IMPluginManager";
    private static final String PREFS = "im_plugin_prefs";
    private static final String KEY_PLUGIN_CODE = "plugin_code";
    private static final String KEY_APP_KEY = "app_key";
    private static final String KEY_EARPIECE_MODE = "earpiece_mode";
    private static final String KEY_CONVERSATION_NOTIFY = "conversation_notify";
    private static final String KEY_ENTER_SEND = "enter_send";

    public static final Companion companion = new Companion();
    private static volatile IMPluginManager instance;

    private final Context appContext;
    private IMConfiguration configuration;
    private boolean enabled = false;
    private String accountServer;
    private String dataServer;
    private boolean useHttps;
    private boolean needTextInputLayout = true;
    private boolean circleHead = false;
    private ArrayList<PageMenuConfig> msgTypeMenus;
    private PanelMenuListener msgTypeMenuListener;
    /** Run by ImPanelObserver when the observed content changes. */
    private app.ipc.callback.Task contentChangeTask;

    private IMPluginManager(Context context) {
        Context app = context.getApplicationContext();
        appContext = app != null ? app : context;
    }

    public static IMPluginManager getInstance(Context context) {
        if (instance == null) {
            synchronized (IMPluginManager.class) {
                if (instance == null) {
                    instance = new IMPluginManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * A later, partial configuration (MyApplication.applyAppConfig builds one with only the text
     * input flag) keeps the servers of the first one.
     */
    /** Deletes every chat message stored on this device (Settings, chat options, clear all). */
    public void clearAllChatRecords(Context context) {
        context.getContentResolver().delete(com.daldaren.component.commonlib.api.message.SipMessage.MESSAGE_URI, null, null);
    }

    public synchronized void setConfiguration(IMConfiguration config) {
        if (config == null) {
            return;
        }
        if (configuration == null) {
            configuration = config;
        }
        if (!TextUtils.isEmpty(config.getAccountServer())) {
            accountServer = config.getAccountServer();
        }
        if (!TextUtils.isEmpty(config.getDataServer())) {
            dataServer = config.getDataServer();
            useHttps = config.getUseHttps();
        }
        needTextInputLayout = config.getNeedTextInputLayout();
        if (!enabled) {
            enabled = true;
            AppLog.d2(TAG, "enable IM core, account server " + accountServer);
            ServiceProvider.getAppComponent().setEnabled(appContext, DeviceUtils.isMainProcess(appContext));
        }
    }

    public IMConfiguration getConfiguration() {
        return configuration;
    }

    /** False until the host app configured the IM core; AccountMgrImpl then only registers SIP. */
    public boolean isEnabled() {
        return enabled;
    }

    /** An account server saved at runtime (CoreConfig.Init), overriding the manifest one. */
    public String getAccountServer() {
        return appContext.getSharedPreferences(CoreConfig.Init.INSTANCE.getSpName(), Context.MODE_PRIVATE)
                .getString(CoreConfig.Init.ACCOUNT_SERVER, "");
    }

    /** The account server domain this app signs in to. */
    public String getDomain() {
        return accountServer;
    }

    public String getDataServer() {
        return dataServer;
    }

    public boolean isUseHttps() {
        return useHttps;
    }

    public boolean isNeedTextInputLayout() {
        return needTextInputLayout;
    }

    /** Enter makes a new line unless the user chose Enter to send. */
    public boolean isMultiLineInput() {
        return !isEnterSendEnabled();
    }

    public void setPluginCode(String pluginCode) {
        prefs().edit().putString(KEY_PLUGIN_CODE, pluginCode).apply();
    }

    public String getPluginCode() {
        return prefs().getString(KEY_PLUGIN_CODE, "");
    }

    public void setAppKey(String appKey) {
        prefs().edit().putString(KEY_APP_KEY, appKey).apply();
    }

    /** A nickname the web login page reports for a user. */
    public void updateNickName(String userName, String nickName) {
        UserProfile profile = UserProfile.getUserProfileById(userName);
        if (profile != null) {
            profile.setCnname(nickName);
            profile.save();
        }
    }

    public void setCircleHead(boolean circleHead) {
        this.circleHead = circleHead;
    }

    public boolean isCircleAvatar() {
        return circleHead;
    }

    public boolean isRoundAvatar() {
        return circleHead;
    }

    /** Themed drawables are drawn only while a downloaded skin is loaded. */
    public boolean isSupportMultiTheme() {
        return app.skin.SkinManager.getInstance().isSkinLoaded();
    }

    public void setMsgTypeMenus(ArrayList<PageMenuConfig> menus, PanelMenuListener listener) {
        msgTypeMenus = menus;
        msgTypeMenuListener = listener;
    }

    public ArrayList<PageMenuConfig> getPageMenuConfigs() {
        return msgTypeMenus;
    }

    public PanelMenuListener getPageMenuListener() {
        return msgTypeMenuListener;
    }

    // The handset channel: voices play on the earpiece (MessageAdapter.togglePlayback) when the
    // user chose earpiece playback.
    public boolean isSoftPhone() {
        return isEarpieceMode();
    }

    // A voice's long-press menu then offers speaker playback (10), else earpiece playback (11).
    public boolean hasSpeechPlugin() {
        return isEarpieceMode();
    }

    // No host of this app hands in plugin panels, so the chat "+" panel keeps its built-in items.
    public java.util.ArrayList<Integer> getPanelIds() {
        return null;
    }

    public java.util.ArrayList<app.common.util.IMPanel> getPanels() {
        return null;
    }

    // Toolbar look; values <= 0 (the host passes -1) mean "use the skin default".
    public int getTitleTextColorResId() {
        return configuration == null ? 0 : configuration.getTopBarTitleColor();
    }

    public int getToolbarTextColorResId() {
        return configuration == null ? 0 : configuration.getTopBarRightTextColor();
    }

    public int getNavigationIconResId() {
        return configuration == null ? 0 : configuration.getTopBarLeftImg();
    }

    public int getCallIcon() {
        return configuration == null ? 0 : configuration.getCallNotifyIcon();
    }

    public int getChatIcon() {
        return configuration == null ? 0 : configuration.getImNotifyIcon();
    }

    public app.ipc.callback.Task getContentChangeTask() {
        return contentChangeTask;
    }

    public void setContentChangeTask(app.ipc.callback.Task task) {
        contentChangeTask = task;
    }

    public CountProvider getCountProvider() {
        return configuration == null ? null : configuration.getOnRegisterSuccessIconListener();
    }

    public CallEventHandler getCallEventHandler() {
        return configuration == null ? null : configuration.getOnCallNotiClickListener();
    }

    public CallActionHandler getCallActionHandler() {
        return configuration == null ? null : configuration.getOnMissCallNotiClickListener();
    }

    public NotificationEventHandler getNotificationEventHandler() {
        return configuration == null ? null : configuration.getOnMessageNotificationClickListener();
    }

    public NotificationBatchHandler getNotificationBatchHandler() {
        return configuration == null ? null : configuration.getOnMutiPersonsMsgNotifyClickListener();
    }

    public IntentDispatcher getIntentDispatcher() {
        return configuration == null ? null : configuration.getOnOfflineNotiClickListener();
    }

    public PreferenceAccessor getPreferenceAccessor() {
        return configuration == null ? null : configuration.getOnIMBindViewListener();
    }

    public PreferenceAccessor getBindViewListener() {
        return getPreferenceAccessor();
    }

    public PreferenceAccessor getPluginHelper() {
        return getPreferenceAccessor();
    }

    public boolean isAvatarClickable() {
        return configuration != null && configuration.getNeedHeadClick();
    }

    public boolean isAvatarClickEnabled() {
        return isAvatarClickable();
    }

    public boolean isEarpieceMode() {
        return prefs().getBoolean(KEY_EARPIECE_MODE, false);
    }

    public void setEarpieceMode(boolean earpiece) {
        prefs().edit().putBoolean(KEY_EARPIECE_MODE, earpiece).apply();
    }

    /**
     * The phone's ringer is in normal mode (not silent, not vibrate only) and the user has not
     * turned on the app's silent mode (Settings; kept as the "app_silent_mode_" + username row).
     */
    public boolean isRingerOn() {
        if (com.daldaren.component.commonlib.api.message.MessageNotifyFilter.isMuted(appContext,
                "app_silent_mode_" + SipProfile.getActiveProfileUsername())) {
            return false;
        }
        android.media.AudioManager am = (android.media.AudioManager) appContext.getSystemService(Context.AUDIO_SERVICE);
        return am == null || am.getRingerMode() == android.media.AudioManager.RINGER_MODE_NORMAL;
    }

    public boolean isVibrateEnabled() {
        return prefs().getBoolean(com.daldaren.component.commonlib.service.SipNotifications.PREF_MSG_VIBRATE_KEY, true);
    }

    public boolean isSoundEnabled() {
        return prefs().getBoolean(com.daldaren.component.commonlib.service.SipNotifications.PREF_MSG_SOUND_KEY, true);
    }

    public boolean isConversationNotify() {
        return prefs().getBoolean(KEY_CONVERSATION_NOTIFY, true);
    }

    public void setSoundEnabled(boolean enabled) {
        prefs().edit().putBoolean(com.daldaren.component.commonlib.service.SipNotifications.PREF_MSG_SOUND_KEY, enabled).apply();
    }

    public void setVibrateEnabled(boolean enabled) {
        prefs().edit().putBoolean(com.daldaren.component.commonlib.service.SipNotifications.PREF_MSG_VIBRATE_KEY, enabled).apply();
    }

    public void setConversationNotify(boolean enabled) {
        prefs().edit().putBoolean(KEY_CONVERSATION_NOTIFY, enabled).apply();
    }

    /** Chat options show the same earpiece setting as the basic parameters; the voice player reads it. */
    public boolean isEarpiecePlayEnabled() {
        return isEarpieceMode();
    }

    public void setEarpiecePlayEnabled(boolean enabled) {
        setEarpieceMode(enabled);
    }

    public boolean isEnterSendEnabled() {
        return prefs().getBoolean(KEY_ENTER_SEND, false);
    }

    public void setEnterSendEnabled(boolean enabled) {
        prefs().edit().putBoolean(KEY_ENTER_SEND, enabled).apply();
    }

    public String getCurrentUsername() {
        return SipProfile.getActiveProfileUsername();
    }

    public String getCurrentUser() {
        return getCurrentUsername();
    }

    private SharedPreferences prefs() {
        return appContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** Static access in the form some callers use: IMPluginManager.companion.getManager(ctx). */
    public static final class Companion {
        private Companion() {
        }

        public IMPluginManager getManager(Context context) {
            return IMPluginManager.getInstance(context);
        }

        public IMPluginManager getInstance(Context context) {
            return IMPluginManager.getInstance(context);
        }
    }

    /** Host lookup of a caller's name and avatar for the in-call card; null when the host sets none. */
    public interface ImPlugin {
        String getRemoteName(Context context, String remoteContact);

        String getAvatarUrl(Context context, String remoteContact);
    }

    private ImPlugin imPlugin;

    public ImPlugin getImPlugin() {
        return imPlugin;
    }

    public void setImPlugin(ImPlugin plugin) {
        imPlugin = plugin;
    }
}
