/*
 * Collects settings for an instant-messaging component: server addresses, HTTPS use, notification
 * and top-bar resource ids, UI switches, a name array and a set of callback handlers. A caller
 * makes an IMConfigBuilder from a Context, chains setters (each returns the same builder), then
 * calls build(). build() passes the builder to a private constructor, which copies each value
 * through the builder's static accessors into matching fields of a new IMConfiguration. That
 * object has only getters, so its values are fixed once built. Settings never set keep Java
 * defaults: 0 for ids, false for flags, null for strings, the array and handlers.
 */
package com.daldaren.component.commonlib.manager;

import android.content.Context;
import android.util.Patterns;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;

import app.ipc.callback.CallActionHandler;
import app.ipc.callback.CallEventHandler;
import app.ipc.callback.CountProvider;
import app.ipc.callback.IntentDispatcher;
import app.ipc.callback.IntentHandler;
import app.ipc.callback.NotificationBatchHandler;
import app.ipc.callback.NotificationEventHandler;
import app.ipc.callback.PreferenceAccessor;
import app.ipc.callback.SipMessageFilter;
import app.util.AppLog;

import java.util.regex.Pattern;

/**
 * Holds a snapshot of builder settings with no setters; the only way to create one is
 * IMConfigBuilder.build().
 */
public class IMConfiguration {

	/**
	 * Mutable, chainable holder of every setting. It is not thread-safe; one builder can produce
	 * several configurations, each a copy of the values present at that build() call.
	 */
	public static class IMConfigBuilder {

		/**
		 * Only field that build() does not carry into IMConfiguration.
		 */
		private Context appContext;
		private PreferenceAccessor onIMBindViewListener;
		private SipMessageFilter onReceiveMessageListener;

		private CallEventHandler callNotiClickListener;
		private CallActionHandler missCallNotiClickListener;
		private IntentHandler accountsNotiClickListener;
		private IntentDispatcher offlineNotiClickListener;
		private int imNotifyIcon;
		private int callNotifyIcon;

		private int topBarBgColorPrimary;
		private int topBarBgColorSecondary;
		private int topBarTitleColor;
		private int topBarRightTextColor;
		private int topBarLeftImg;
		private int topBarGroupImg;
		private int topBarSingleImg;
		private int defaultAvater;
		private int defaultGroupAvater;
		private boolean needMenuBar;
		private boolean needTextInputLayout;
		private boolean needHeadClick;
		private boolean useSdkUserInfo;
		private String [] userName;

		private String accountServer;
		private String dataServer;
		private boolean useHttps;

		private CountProvider registerSuccessIconListener;
		private NotificationBatchHandler mutiPersonsMsgNotifyClickListener;
		private NotificationEventHandler messageNotificationClickListener;

		public IMConfigBuilder(Context appContext) {
			// Keeps the application-wide context taken from the argument rather than the argument
			// itself, so a short-lived context passed in is not held by the builder. A null
			// argument throws NullPointerException here.
			this.appContext = appContext.getApplicationContext();
		}

		/**
		 * These static accessors take the builder explicitly and are what the IMConfiguration
		 * constructor calls to read each private field; a field added to the builder needs an
		 * accessor here and a copy line in that constructor.
		 */
		public static IntentDispatcher getOfflineNotiClickListener(IMConfigBuilder b) {
			return b.offlineNotiClickListener;
		}

		public static int getImNotifyIcon(IMConfigBuilder b) {
			return b.imNotifyIcon;
		}

		public static CountProvider getRegisterSuccessIconListener(IMConfigBuilder b) {
			return b.registerSuccessIconListener;
		}

		public static NotificationBatchHandler getMutiPersonsMsgNotifyClickListener(IMConfigBuilder b) {
			return b.mutiPersonsMsgNotifyClickListener;
		}

		public static int getCallNotifyIcon(IMConfigBuilder b) {
			return b.callNotifyIcon;
		}

		public static int getTopBarBgColorPrimary(IMConfigBuilder b) {
			return b.topBarBgColorPrimary;
		}

		public static int getTopBarBgColorSecondary(IMConfigBuilder b) {
			return b.topBarBgColorSecondary;
		}

		public static int getTopBarTitleColor(IMConfigBuilder b) {
			return b.topBarTitleColor;
		}

		public static int getTopBarRightTextColor(IMConfigBuilder b) {
			return b.topBarRightTextColor;
		}

		public static int getTopBarLeftImg(IMConfigBuilder b) {
			return b.topBarLeftImg;
		}

		public static int getTopBarGroupImg(IMConfigBuilder b) {
			return b.topBarGroupImg;
		}

		public static int getTopBarSingleImg(IMConfigBuilder b) {
			return b.topBarSingleImg;
		}

		public static int getDefaultAvater(IMConfigBuilder b) {
			return b.defaultAvater;
		}

		public static int getDefaultGroupAvater(IMConfigBuilder b) {
			return b.defaultGroupAvater;
		}

		public static NotificationEventHandler getMessageNotificationClickListener(IMConfigBuilder b) {
			return b.messageNotificationClickListener;
		}

		public static boolean getNeedMenuBar(IMConfigBuilder b) {
			return b.needMenuBar;
		}

		public static boolean getNeedTextInputLayout(IMConfigBuilder b) {
			return b.needTextInputLayout;
		}

		public static boolean getNeedHeadClick(IMConfigBuilder b) {
			return b.needHeadClick;
		}

		public static boolean getUseSdkUserInfo(IMConfigBuilder b) {
			return b.useSdkUserInfo;
		}

		/**
		 * Returns the builder's own array reference, so the configuration and the builder end up
		 * sharing one array.
		 */
		public static String[] getUserName(IMConfigBuilder b) {
			return b.userName;
		}

		public static String getAccountServer(IMConfigBuilder b) {
			return b.accountServer;
		}

		public static String getDataServer(IMConfigBuilder b) {
			return b.dataServer;
		}

		public static boolean getUseHttps(IMConfigBuilder b) {
			return b.useHttps;
		}

		public static PreferenceAccessor getOnIMBindViewListener(IMConfigBuilder b) {
			return b.onIMBindViewListener;
		}

		public static SipMessageFilter getOnReceiveMessageListener(IMConfigBuilder b) {
			return b.onReceiveMessageListener;
		}

		public static CallEventHandler getCallNotiClickListener(IMConfigBuilder b) {
			return b.callNotiClickListener;
		}

		public static CallActionHandler getMissCallNotiClickListener(IMConfigBuilder b) {
			return b.missCallNotiClickListener;
		}

		public static IntentHandler getAccountsNotiClickListener(IMConfigBuilder b) {
			return b.accountsNotiClickListener;
		}

		/**
		 * Each call makes a new, independent IMConfiguration from the current values; the builder
		 * stays usable and later setter calls do not alter configurations already built.
		 */
		public IMConfiguration build() {
			return new IMConfiguration(this);
		}

		/**
		 * Accepts the value only when the whole string matches Android's domain-name pattern;
		 * otherwise it only logs an error and leaves accountServer unchanged, null if never set.
		 */
		public IMConfigBuilder setAccountServer(String accountServer) {
			// The pattern's regex string is taken so Pattern.matches can apply it to the whole
			// input, not just find it somewhere inside.
			String domain = Patterns.DOMAIN_NAME.pattern();
			if (Pattern.matches(domain, accountServer))
				this.accountServer = accountServer;
			else
				AppLog.e2(IMConfiguration.class.getSimpleName(),
					"account server is invalid " + accountServer);

			// Returns the builder even after a rejected value, so the chain continues and a bad
			// address shows up only in the log.
			return this;
		}

		/**
		 * Takes a drawable resource id, not a bitmap; 0, the default when never set, is not a
		 * valid resource id.
		 */
		public IMConfigBuilder setCallNotifyIcon(@DrawableRes int callNotifyIcon) {
			this.callNotifyIcon = callNotifyIcon;
			return this;
		}

		/**
		 * Stored as given with no format check, unlike setAccountServer; any string, including
		 * null, is accepted.
		 */
		public IMConfigBuilder setDataServer(String dataServer) {
			this.dataServer = dataServer;
			return this;
		}

		public IMConfigBuilder setDefaultAvater(@DrawableRes int defaultAvater) {
			this.defaultAvater = defaultAvater;
			return this;
		}

		public IMConfigBuilder setDefaultGroupAvater(@DrawableRes int defaultGroupAvater) {
			this.defaultGroupAvater = defaultGroupAvater;
			return this;
		}

		public IMConfigBuilder setImNotifyIcon(@DrawableRes int imNotifyIcon) {
			this.imNotifyIcon = imNotifyIcon;
			return this;
		}

		public IMConfigBuilder setNeedMenuBar(boolean needMenuBar) {
			this.needMenuBar = needMenuBar;
			return this;
		}

		public IMConfigBuilder setNeedTextInputLayout(boolean needTextInputLayout) {
			this.needTextInputLayout = needTextInputLayout;
			return this;
		}

		/**
		 * The parameter name's lowercase h differs from the field; both refer to the same setting.
		 */
		public IMConfigBuilder setNeedHeadClick(boolean needheadClick) {
			this.needHeadClick = needheadClick;
			return this;
		}

		public IMConfigBuilder setOnAccountsNotiClickListener(
			IntentHandler onAccountsNotiClickListener) {
			this.accountsNotiClickListener = onAccountsNotiClickListener;
			return this;
		}

		public IMConfigBuilder setOnCallNotiClickListener(
			CallEventHandler onCallNotiClickListener) {
			this.callNotiClickListener = onCallNotiClickListener;
			return this;
		}

		/**
		 * The value is later copied into IMConfiguration's field named imBindViewListener, without
		 * the "on" prefix.
		 */
		public IMConfigBuilder setOnIMBindViewListener(PreferenceAccessor onIMBindViewListener) {
			this.onIMBindViewListener = onIMBindViewListener;
			return this;
		}

		public IMConfigBuilder setOnMessageNotificationClickListener(NotificationEventHandler listener) {
			this.messageNotificationClickListener = listener;
			return this;
		}

		public IMConfigBuilder setOnMissCallNotiClickListener(
			CallActionHandler onMissCallNotiClickListener) {
			this.missCallNotiClickListener = onMissCallNotiClickListener;
			return this;
		}

		public IMConfigBuilder setOnMutiPersonsMsgNotifyClickListener(NotificationBatchHandler onMutiPersonsMsgNotifyClickListener) {
			this.mutiPersonsMsgNotifyClickListener = onMutiPersonsMsgNotifyClickListener;
			return this;
		}

		public IMConfigBuilder setOnOfflineNotiClickListener(
			IntentDispatcher onOfflineNotiClickListener) {
			this.offlineNotiClickListener = onOfflineNotiClickListener;
			return this;
		}

		/**
		 * Copied into IMConfiguration's receiveMessageListener field; its getter there is
		 * getOnReceiveMessageListener.
		 */
		public IMConfigBuilder setOnReceiveMessageListener(
			SipMessageFilter onReceiveMessageListener) {
			this.onReceiveMessageListener = onReceiveMessageListener;
			return this;
		}

		public IMConfigBuilder setOnRegisterSuccessIconListener(CountProvider listener) {
			this.registerSuccessIconListener = listener;
			return this;
		}

		public IMConfigBuilder setTopBarBgColorPrimary(@ColorRes int topBarBgColorPrimary) {
			this.topBarBgColorPrimary = topBarBgColorPrimary;
			return this;
		}

		public IMConfigBuilder setTopBarBgColorSecondary(@ColorRes int topBarBgColorSecondary) {
			this.topBarBgColorSecondary = topBarBgColorSecondary;
			return this;
		}

		public IMConfigBuilder setTopBarGroupImg(@DrawableRes int topBarGroupImg) {
			this.topBarGroupImg = topBarGroupImg;
			return this;
		}

		public IMConfigBuilder setTopBarLeftImg(@DrawableRes int topBarLeftImg) {
			this.topBarLeftImg = topBarLeftImg;
			return this;
		}

		public IMConfigBuilder setTopBarRightTextColor(@ColorRes int topBarRightTextColor) {
			this.topBarRightTextColor = topBarRightTextColor;
			return this;
		}

		public IMConfigBuilder setTopBarSingleImg(@DrawableRes int topBarSingleImg) {
			this.topBarSingleImg = topBarSingleImg;
			return this;
		}

		public IMConfigBuilder setTopBarTitleColor(@ColorRes int topBarTitleColor) {
			this.topBarTitleColor = topBarTitleColor;
			return this;
		}

		public IMConfigBuilder setUseHttps(boolean useHttps) {
			this.useHttps = useHttps;
			return this;
		}

		public IMConfigBuilder setUseSdkUserInfo(boolean useSdkUserInfo) {
			this.useSdkUserInfo = useSdkUserInfo;
			return this;
		}

		/**
		 * The array reference is stored as given, so changing its elements afterwards also changes
		 * what any built configuration returns from getUserName.
		 */
		public IMConfigBuilder setUserName(String[] userName) {
			this.userName = userName;
			return this;
		}

	}

	/**
	 * Fields mirror the builder's and are written only by the private constructor, so they keep
	 * the values the builder held at build() time.
	 */
	private int imNotifyIcon;
	private int callNotifyIcon;

	private int topBarBgColorPrimary;
	private int topBarBgColorSecondary;
	private int topBarTitleColor;
	private int topBarRightTextColor;
	private int topBarLeftImg;
	private int topBarGroupImg;
	private int topBarSingleImg;
	private int defaultAvater;
	private int defaultGroupAvater;
	private boolean needMenuBar;
	private boolean needTextInputLayout;
	private boolean needHeadClick;
	private boolean useSdkUserInfo;
	private String [] userName;

	/**
	 * Callback handlers; each is null unless its setter was called, so readers must handle the
	 * null case.
	 */
	private CountProvider     registerSuccessIconListener;
	private NotificationBatchHandler mutiPersonsMsgNotifyClickListener;
	private NotificationEventHandler messageNotificationClickListener;

	private CallEventHandler       callNotiClickListener;
	private CallActionHandler missCallNotiClickListener;
	private IntentHandler       accountsNotiClickListener;
	private IntentDispatcher     offlineNotiClickListener;

	/**
	 * accountServer is either null or a string that passed the domain-name check in
	 * setAccountServer.
	 */
	private String accountServer;
	private String dataServer;
	private boolean useHttps;

	/**
	 * Filled from the builder's onIMBindViewListener field.
	 */
	private PreferenceAccessor     imBindViewListener;

	private SipMessageFilter    receiveMessageListener;

	public boolean getUseHttps() {
		return useHttps;
	}

	public boolean getUseSdkUserInfo() {
		return useSdkUserInfo;
	}

	public String getAccountServer() {
		return accountServer;
	}

	public int getCallNotifyIcon() {
		return callNotifyIcon;
	}

	public String getDataServer() {
		return dataServer;
	}

	public int getDefaultAvater() {
		return defaultAvater;
	}

	public int getDefaultGroupAvater() {
		return defaultGroupAvater;
	}

	public int getImNotifyIcon() {
		return imNotifyIcon;
	}

	/**
	 * Getters for handlers add an "On" prefix that the underlying field names lack.
	 */
	public IntentHandler getOnAccountsNotiClickListener() {
		return accountsNotiClickListener;
	}

	public CallEventHandler getOnCallNotiClickListener() {
		return callNotiClickListener;
	}

	/**
	 * Returns the handler set through setOnIMBindViewListener, or null.
	 */
	public PreferenceAccessor getOnIMBindViewListener() {
		return imBindViewListener;
	}

	public NotificationEventHandler getOnMessageNotificationClickListener() {
		return messageNotificationClickListener;
	}

	public CallActionHandler getOnMissCallNotiClickListener() {
		return missCallNotiClickListener;
	}

	public NotificationBatchHandler getOnMutiPersonsMsgNotifyClickListener() {
		return mutiPersonsMsgNotifyClickListener;
	}

	public IntentDispatcher getOnOfflineNotiClickListener() {
		return offlineNotiClickListener;
	}

	public SipMessageFilter getOnReceiveMessageListener() {
		return receiveMessageListener;
	}

	public CountProvider getOnRegisterSuccessIconListener() {
		return registerSuccessIconListener;
	}

	public int getTopBarBgColorPrimary() {
		return topBarBgColorPrimary;
	}

	public int getTopBarBgColorSecondary() {
		return topBarBgColorSecondary;
	}

	public int getTopBarGroupImg() {
		return topBarGroupImg;
	}

	public int getTopBarLeftImg() {
		return topBarLeftImg;
	}

	public int getTopBarRightTextColor() {
		return topBarRightTextColor;
	}

	public int getTopBarSingleImg() {
		return topBarSingleImg;
	}

	public int getTopBarTitleColor() {
		return topBarTitleColor;
	}

	/**
	 * Returns the same array object passed to setUserName, or null if it was never set.
	 */
	public String[] getUserName() {
		return userName;
	}

	public boolean getNeedMenuBar() { return needMenuBar; }

	public boolean getNeedTextInputLayout() { return needTextInputLayout; }

	public boolean getNeedHeadClick() { return needHeadClick; }

	/**
	 * Private so instances come only from build(). It copies each builder setting except the
	 * context field through the static accessors; a setting added to one class but not copied here
	 * is silently left at its default.
	 */
	private IMConfiguration(IMConfigBuilder b) {
		this.registerSuccessIconListener = IMConfigBuilder
			.getRegisterSuccessIconListener(b);
		this.mutiPersonsMsgNotifyClickListener = IMConfigBuilder
			.getMutiPersonsMsgNotifyClickListener(b);
		this.messageNotificationClickListener = IMConfigBuilder.getMessageNotificationClickListener(b);
		this.imBindViewListener = IMConfigBuilder.getOnIMBindViewListener(b);
		this.receiveMessageListener = IMConfigBuilder.getOnReceiveMessageListener(b);
		this.callNotiClickListener = IMConfigBuilder.getCallNotiClickListener(b);
		this.missCallNotiClickListener = IMConfigBuilder
			.getMissCallNotiClickListener(b);
		this.accountsNotiClickListener = IMConfigBuilder
			.getAccountsNotiClickListener(b);
		this.offlineNotiClickListener = IMConfigBuilder
			.getOfflineNotiClickListener(b);
		this.imNotifyIcon = IMConfigBuilder.getImNotifyIcon(b);
		this.callNotifyIcon = IMConfigBuilder.getCallNotifyIcon(b);
		this.topBarBgColorPrimary = IMConfigBuilder.getTopBarBgColorPrimary(b);
		this.topBarBgColorSecondary = IMConfigBuilder.getTopBarBgColorSecondary(b);
		this.topBarTitleColor = IMConfigBuilder.getTopBarTitleColor(b);
		this.topBarRightTextColor = IMConfigBuilder.getTopBarRightTextColor(b);
		this.topBarLeftImg = IMConfigBuilder.getTopBarLeftImg(b);
		this.topBarGroupImg = IMConfigBuilder.getTopBarGroupImg(b);
		this.topBarSingleImg = IMConfigBuilder.getTopBarSingleImg(b);
		this.defaultAvater = IMConfigBuilder.getDefaultAvater(b);
		this.defaultGroupAvater = IMConfigBuilder.getDefaultGroupAvater(b);
		this.needMenuBar = IMConfigBuilder.getNeedMenuBar(b);
		this.needTextInputLayout = IMConfigBuilder.getNeedTextInputLayout(b);
		this.needHeadClick = IMConfigBuilder.getNeedHeadClick(b);
		this.useSdkUserInfo = IMConfigBuilder.getUseSdkUserInfo(b);
		// Copies the array reference, not its elements.
		this.userName = IMConfigBuilder.getUserName(b);
		this.accountServer = IMConfigBuilder.getAccountServer(b);
		this.dataServer = IMConfigBuilder.getDataServer(b);
		this.useHttps = IMConfigBuilder.getUseHttps(b);
	}

}
