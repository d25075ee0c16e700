/*
 * Acts as the process-wide singleton that starts the app's shared libraries, services and
 * receivers; setEnabled stores the application context that nearly every other method reads, so it
 * has to run before them. In the main process it registers EventBus and broadcast receivers and
 * tracks the activity lifecycle to report foreground and background changes. Crash reporting,
 * push, location, cloud disk and call services start there only once the privacy-policy flag is
 * cleared. Other processes start the SIP receiver, media service, HTTP message preload and
 * sensitive-word filter instead. Remote app configuration is read lazily from the stored
 * "home_tab" version and spread into URL settings, plugin menus and key-value flags that later
 * getters read back.
 */
package com.daldaren.component.commonlib;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.ApplicationInfo;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;

import androidx.annotation.StringRes;

import com.daldaren.component.commonlib.api.appdata.AppConfigData;
import com.daldaren.component.commonlib.api.appdata.AppContacts;
import com.daldaren.component.commonlib.api.appdata.AppPages;
import com.daldaren.component.commonlib.api.appdata.BasePageConfig;
import com.daldaren.component.commonlib.api.appdata.Global;
import com.daldaren.component.commonlib.api.appdata.HomeTabData;
import com.daldaren.component.commonlib.api.appdata.MessagePageConfig;
import com.daldaren.component.commonlib.api.appdata.PageMenuConfig;
import com.daldaren.component.commonlib.api.appdata.ProductData;
import com.daldaren.component.commonlib.call.model.UserSignResponseModel;
import com.daldaren.component.commonlib.componentservice.DraviNoService;
import com.daldaren.component.commonlib.componentservice.ClockInLocationService;
import com.daldaren.component.commonlib.componentservice.ClouddiskService;
import com.daldaren.component.commonlib.componentservice.LocationService;
import com.daldaren.component.commonlib.componentservice.MeetingCallService;
import com.daldaren.component.commonlib.componentservice.PushService;
import com.daldaren.component.commonlib.db.home.entity.TVersion;
import com.daldaren.component.commonlib.db.room.RoomCloudDatebase;
import com.daldaren.component.commonlib.db.room.entity.MessageCache;
import com.daldaren.component.commonlib.http.AsyncTaskMgr;
import com.daldaren.component.commonlib.manager.IMConfiguration;
import com.daldaren.component.commonlib.manager.IMPluginManager;
import com.daldaren.component.commonlib.manager.LoginStatus;
import com.daldaren.component.commonlib.manager.MYEError;
import com.daldaren.component.commonlib.manager.impl.AccountMgrImpl;
import com.daldaren.component.commonlib.service.NewMessageNotificationService;
import com.daldaren.component.commonlib.service.SipService;
import com.daldaren.component.commonlib.service.receiver.ServiceReceiver;
import com.daldaren.component.commonlib.sipapi.SipManager;
import com.daldaren.component.commonlib.sipapi.SipProfile;
import com.daldaren.component.commonlib.utils.HttpMessageUtils;
import com.daldaren.yuntongxun.sdk.config.CoreConfig;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.tencent.bugly.crashreport.CrashReport;

import lib.router.base.api.launcher.RouteNavigator;
import lib.chat.common.core.event.AppEvents;
import lib.chat.common.core.trtc.AccountKeys;
import lib.chat.common.core.data.DataManager;
import app.config3.ConfigManager;
import app.cache.manager.TransferProgressManager;
import app.panel.PanelMenuListener;
import app.common.util.ServiceProvider;
import app.common.util.ServerUrlConfig;
import app.ipc.callback.BooleanCallback;
import app.ipc.callback.ErrorCallback;
import app.ipc.callback.ConnectionService;
import app.ipc.callback.LoginCallback;
import app.kvstore.MmapKvStore;
import app.metadata.MetaDataReader;
import app.router.EduWebUtils;
import lib.chat.common.core.sensitive.SensitiveWordFilter;
import lib.chat.common.core.sensitive.SensitiveWords;
import sip.control.MediaServiceFactory;
import app.commonlib.codec.SipService2;
import app.skin.theme.CloudThemeHelper;
import app.skin.SkinManager;
import app.core.common.lib.skin.util.SkinFiles;
import ui.toolbar2.DeviceCheck;
import app.config5.CommonConfig;
import app.common.MMKVWrap;
import lib.watch.core.Watcher;
import app.util.AppConstants;
import app.util.AppInfo;
import app.util.AppLog;
import app.util.DensityUtils;
import app.util.DeviceUtils;
import app.util.ExpiringLruCache;
import app.util.FileUtils;
import lib.chat.common.core.util.LogCollector;
import app.util.ServerTime;
import app.util.SettingsHelper;
import lib.chat.common.core.util.SignatureHelper;
import com.daldaren.component.commonlib.utils.StaticConstantConfig;
import app.util.ToastUtils2;
import app.util.UpgradeChecker;
import app.util.VersionUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyApplication implements ConnectionService {

    /**
     * Log tag shared by every AppLog call in this class and by the whitelist notice in
     * isLogWhitelisted.
     */
    private static final String TAG = "MyApplication";
    /**
     * Eagerly built singleton; getInstance and getApp both return this same object, and the
     * private constructor keeps it the only one.
     */
    private static MyApplication instance = new MyApplication();
    /**
     * Used only to move toasts onto another thread when showToastWithDuration is called off the
     * main looper.
     */
    private static Handler mainHandler = new Handler();
    /**
     * Set by registerCallback; receives the SDK-init result from SdkInitReceiver and the early
     * API-level error from setEnabled, so it must be registered before those fire to see them.
     */
    private ErrorCallback initListener;
    private Context context;
    private AppConfigData appConfigData;
    /**
     * Static so the nested receiver can compare itself against it; it is reset to null once a
     * result has been delivered to the listener.
     */
    private static SdkInitReceiver sdkInitReceiver;
    private static ClearMainProcessDataReceiver clearMainProcessDataReceiver;
    /**
     * Created with the class and registered only in non-main processes by registerSipReceiver.
     */
    private static ServiceReceiver serviceReceiver = new ServiceReceiver();
    private Activity currentActivity;
    /**
     * Static count of started-but-not-stopped activities, raised in onActivityStarted and lowered
     * in onActivityStopped; zero means isInBackground reports true.
     */
    private static int activityCount = 0;
    private ActivityLifecycleTracker lifecycleTracker;
    private SipService2 sipService;
    /**
     * True only when the package is on logWhitelist and the app is built debuggable; drives log
     * level, router debug mode and crash-report debug output.
     */
    private boolean debuggable = false;
    private boolean attached = false;
    private boolean inCall = false;
    /**
     * Defaults to true; only setNeedShowAd changes it.
     */
    private boolean needShowAd = true;
    /**
     * Guards initTrtc so its body runs at most once until setTrtcLoggedIn(false) resets it.
     */
    private boolean trtcLoggedIn = false;
    /**
     * Created on first cacheMessage call; getMessageCache and removeMessageCache treat a null map
     * as empty.
     */
    private HashMap<Long, MessageCache> messageCaches;
    private String productId;
    public ArrayList<Long> cancelHashcodes;
    private BooleanCallback foregroundCallBack;
    public DraviNoService draviNoService;
    public MeetingCallService meetingCallService;
    public SensitiveWordFilter sensitiveWordFilter;

    /**
     * Package names for which checkDebuggable may turn on debug logging; any other package keeps
     * debuggable false even in a debuggable build.
     */
    private ArrayList<String> logWhitelist = new ArrayList<>(Arrays.asList(
            "com.tianmajimu",
            "com.cloudim",
            "com.daldaren.sdkdemo",
            "com.mye152",
            "com.mye247"));
    public ExpiringLruCache<String, Drawable> drawableCache;
    private Watcher watcher;

    /**
     * Returns the entry names in the skin directory; java.io.File.list gives null when that path
     * is not a directory or cannot be read.
     */
    private String[] listDataFiles() {
        String skinDir = SkinFiles.getSkinDir(context);
        File file = new File(skinDir);
        return file.list();
    }

    private void startLocationService() {
        RouteNavigator.getInstance().createService(LocationService.class);
    }

    private void startClouddiskService() {
        RouteNavigator.getInstance().createService(ClouddiskService.class);
    }

    /**
     * Both conditions are needed, so a debuggable build of a non-whitelisted package still logs as
     * a release build.
     */
    private void checkDebuggable(Context context) {
        ApplicationInfo applicationInfo = context.getApplicationInfo();
        debuggable = isLogWhitelisted() && (applicationInfo.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    private void initImageLoader(Context context) {
        Resources resources = context.getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;
        int screenMin = Math.min(screenWidth, screenHeight);

        // max image size: a third of the shorter screen side, minus a margin
        int margin = DensityUtils.dpToPx(context, 4f); // 4dp in px
        // For example, on a 1080 x 1920 screen the shorter side is 1080; if the 4dp margin comes
        // to 12 px the cap is (1080 - 12) / 3 = 356 px, which integer division rounds down.
        int imagePixelSize = (screenMin - margin) / 3;
        DeviceUtils.setMaxImageSize(imagePixelSize);

        ImageLoaderConfiguration.Builder builder = new ImageLoaderConfiguration.Builder(context);
        // Loads run below normal thread priority, disk cache files are named by MD5, and the
        // newest queued request is served first, which suits fast-scrolling lists.
        builder
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO);
        // Every display call without its own options shows the light grey colour while loading,
        // for an empty URI and on failure, and caches in memory and on disk.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .considerExifParams(true)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .showImageOnLoading(R.color.light_grey)
                .showImageForEmptyUri(R.color.light_grey)
                .showImageOnFail(R.color.light_grey)
                .build();
        builder.defaultDisplayImageOptions(options);

        // Initialize ImageLoader with configuration.
        ImageLoaderConfiguration config = builder.build();
        // Runs in every process, since setEnabled calls initImageLoader after both branches.
        ImageLoader.getInstance().init(config);
    }

    private void initLogger() {
        // Depends on debuggable, so checkDebuggable must run before this, as it does in
        // setEnabled.
        MMKVWrap.setLogLevel(debuggable);
    }

    private void initSkinAndTheme() {
        // Assets are copied first so SkinManager loads the skin files already placed in the skin
        // directory.
        copySkinAssets();
        SkinManager.getInstance().init(context);
        SkinManager.getInstance().load();
    }

    private void initPushService() {
        PushService pushService = RouteNavigator.getInstance().createService(PushService.class);
        // createService may give null when no push module is present, so the call is skipped then.
        if (pushService != null) {
            pushService.initPush();
        }
    }

    /**
     * Runs only while the privacy-policy flag is false; eventConsentFirst calls it again when
     * consent arrives after startup.
     */
    private void initThirdPartySdks() {
        if (!SettingsHelper.getInstance(context, CommonConfig.BasicPrefs.INSTANCE).getBoolean(CommonConfig.BasicPrefs.IS_SHOW_PRIVACY_POLIC)) {
            AppLog.d2(TAG, "init thrid sdk");
            // Call services and the login listener are set up only when the device supports calls;
            // the other SDKs start either way.
            if (DeviceCheck.isCallAvailable()) {
                AppLog.d2(TAG, "init call ");
                registerLoginStatus();
            }
            // Passing true makes this process upload crash reports.
            initCrashReport(true);
            startLocationService();
            initPushService();
            startClouddiskService();
        }
    }


    public static boolean isInBackground() {
        // Reads the static counter, so it reflects every activity registered with the lifecycle
        // tracker in this process.
        return activityCount == 0;
    }

    private void dispatchForeground(boolean isForeground) {
        if (foregroundCallBack != null) {
            foregroundCallBack.onResult(isForeground);
        }
        // The foreground state is pushed to the SDK config for both directions, but only the
        // foreground case also binds services.
        CoreConfig.Common.setAppIsForeground(isForeground);
        if (isForeground) {
            // Binding on each return to the foreground reconnects SipService if the earlier binder
            // has died.
            bindSipService();
            startClockInLocationService();
        }
    }

    private static void registerClearDataReceiver() {
        clearMainProcessDataReceiver = new ClearMainProcessDataReceiver();
        IntentFilter intentFilter = new IntentFilter(SipManager.ACTION_CLEAR_MAIN_PROCESS_DATA);
        // Delivers ACTION_CLEAR_MAIN_PROCESS_DATA broadcasts to ClearMainProcessDataReceiver in
        // the main process.
        registerAppReceiver(clearMainProcessDataReceiver, intentFilter);
    }

    private static void registerAppReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        // Reads the singleton's stored context, so every register call needs setEnabled to have
        // set it first.
        Context ctx = getApp().getContext();
        // On Android 13 and later the receiver is registered as not exported, so only broadcasts
        // from this app reach it; older versions have no such flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            ctx.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            ctx.registerReceiver(receiver, filter);
        }
    }

    private void registerLoginStatus() {
        AppLog.d2(TAG, "registerLoginStatus");
        // Both services are kept in public fields so other components can reach them after login
        // registration.
        draviNoService = RouteNavigator.getInstance().createService(DraviNoService.class);
        meetingCallService = RouteNavigator.getInstance().createService(MeetingCallService.class);
        LoginStatus loginStatus = ServiceProvider.getAccountManager().getLoginStatus();
        // Handles a login that already finished before the listener below is registered; the
        // listener then covers later logins, and initTrtc's own guard stops a second run.
        if (loginStatus != null && loginStatus == LoginStatus.SUCCESS) {
            AppLog.d2(TAG, "当前sdk已登录成功");
            initTrtc();
        }
        ServiceProvider.getAccountManager().registerOnLoginStateListener(new LoginCallback() {
            @Override
            public void LoginFailure(LoginStatus loginStatus) {
                AppLog.e2(TAG, "mye im登录失败");
            }

            @Override
            public void LoginSuccess() {
                AppLog.d2(TAG, "当前sdk已登录成功");
                initTrtc();
            }
        });
    }

    private static void registerSipReceiver() {
        // Listens for ACTION_START_PJSIP; registered only outside the main process.
        IntentFilter intentFilter = new IntentFilter(SipManager.ACTION_START_PJSIP);
        registerAppReceiver(serviceReceiver, intentFilter);
    }

    private static void registerSdkInitReceiver() {
        sdkInitReceiver = new SdkInitReceiver();
        IntentFilter intentFilter = new IntentFilter(SipManager.ACTION_SDK_INIT);
        registerAppReceiver(sdkInitReceiver, intentFilter);
    }

    public static Context contextOf(MyApplication app) {
        return app.context;
    }

    public static int increaseActivityCount() {
        // Post-increment, so the returned value is the count before this activity was added, e.g.
        // 0 for the first started activity.
        return activityCount++;
    }

    public static class ClearMainProcessDataReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // getAction() is dereferenced without a null check, so an intent without an action
            // would throw here.
            if (intent.getAction().equals(SipManager.ACTION_CLEAR_MAIN_PROCESS_DATA)) {
                // Clears WebView cookies and cache before the account data, both in response to
                // the same broadcast.
                clearCookies(context);
                // The cast assumes the account manager singleton is the AccountMgrImpl type.
                AccountMgrImpl am = (AccountMgrImpl) AccountMgrImpl.getInstance();
                am.clearAccountData();
            }
        }
    }

    public static class SdkInitReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(SipManager.ACTION_SDK_INIT)) {
                MYEError error = intent
                        .getParcelableExtra("key_sdk_init_result");
                // The receiver is unregistered only when a listener is set. Without one, it stays
                // registered and will handle a later init broadcast. A null error extra means
                // success. A result queued before this one-shot receiver was removed (the stack's
                // start, then the refused licence) is dropped, as Android drops it.
                if (MyApplication.getInitListener(MyApplication.getInstance()) != null
                        && MyApplication.getSdkInitReceiver() == this) {
                    // No error extra means the SDK reported success, so onComplete is called; any
                    // MYEError goes to onError.
                    if (error == null) {
                        MyApplication.getInitListener(MyApplication.getInstance()).onComplete();
                    } else {
                        MyApplication.getInitListener(MyApplication.getInstance()).onError(error);
                    }
                    // Unregistering and clearing the static field together make the next matching
                    // broadcast fail the identity check above.
                    MyApplication.getApp().getContext().unregisterReceiver(MyApplication.getSdkInitReceiver());
                    MyApplication.setSdkInitReceiver(null);
                }
            }
        }
    }


    /**
     * Registered only in the main process; it keeps currentActivity and activityCount up to date
     * and turns them into foreground and background events.
     */
    public class ActivityLifecycleTracker implements Application.ActivityLifecycleCallbacks {

        private ActivityLifecycleTracker() {
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            if (activity != null) {
                AppLog.i2(TAG, "onActivityCreated: " + activity.getClass().getSimpleName());
            }
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            if (activity != null) {
                AppLog.i2(TAG, "onActivityDestroyed: " + activity.getClass().getSimpleName());
            }
        }

        @Override
        public void onActivityPaused(Activity activity) {
            if (activity != null) {
                AppLog.i2(TAG, "onActivityPaused: " + activity.getClass().getSimpleName());
            }
        }

        @Override
        public void onActivityResumed(Activity activity) {
            if (activity != null) {
                AppLog.i2(TAG, "onActivityResumed: " + activity.getClass().getSimpleName());
                // Every resumed activity announces itself with ACTION_ACTIVITY_ONRESUME, whether
                // or not the app just came to the foreground.
                activity.sendBroadcast(new Intent(SipManager.ACTION_ACTIVITY_ONRESUME));
            }
            // No current activity means the app was in the background, so only the first resume
            // after that dispatches foreground.
            if (getCurrentActivity(MyApplication.this) == null) {
                dispatchForegroundState(MyApplication.this, true);
            }
            // When activity A opens B, B resumes before A stops, so currentActivity is already B
            // and A's later stop does not count as going to the background.
            setCurrentActivity(MyApplication.this, activity);
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            if (activity != null) {
                AppLog.i2(TAG, "onActivitySaveInstanceState: " + activity.getClass().getSimpleName());
            }
        }

        @Override
        public void onActivityStarted(Activity activity) {
            if (activity != null) {
                AppLog.i2(TAG, "onActivityStarted: " + activity.getClass().getSimpleName());
            }
            // Counting in onStarted rather than onResumed keeps an activity counted while it is
            // visible but paused.
            increaseActivityCount();
        }

        @Override
        public void onActivityStopped(Activity activity) {
            if (activity != null) {
                AppLog.i2(TAG, "onActivityStopped: " + activity.getClass().getSimpleName());
            }
            decreaseActivityCount();
            // Only stopping the activity last recorded as current reports the background; stops of
            // older activities only lower the counter.
            if (getCurrentActivity(MyApplication.this) == activity) {
                AppLog.i2(TAG, "in Background");
                dispatchForegroundState(MyApplication.this, false);
                // Clearing it lets the next onActivityResumed see null and report the return to
                // the foreground.
                setCurrentActivity(MyApplication.this, null);
            }

        }
    }

    public static int decreaseActivityCount() {
        // Post-decrement, so the returned value is the count before this activity was removed.
        return activityCount--;
    }

    public static Activity getCurrentActivity(MyApplication app) {
        return app.currentActivity;
    }

    public static Activity setCurrentActivity(MyApplication app, Activity activity) {
        app.currentActivity = activity;
        return activity;
    }

    public static void dispatchForegroundState(MyApplication app, boolean isForeground) {
        app.dispatchForeground(isForeground);
    }

    private MyApplication() {
    }

    private void initCrashReport(boolean isMainProcess) {
        // The strategy tags reports with the device id and model, and setUploadProcess decides
        // whether this process uploads.
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(context);
        strategy.setUploadProcess(isMainProcess);
        strategy.setDeviceID(DeviceUtils.getDeviceId(context));
        strategy.setDeviceModel(Build.MODEL);

        CrashReport.initCrashReport(context, "YOUR_BUGLY_APP_ID", debuggable, strategy);
        String userId = SipProfile.getCurrentAccountUsername(context);
        // The user id is attached only when an account username is stored; initTrtc sets it again
        // after login.
        if (!TextUtils.isEmpty(userId)) {
            CrashReport.setUserId(context, userId);
        }
    }

    public static SipService2 setSipService(MyApplication app, SipService2 sipService) {
        app.sipService = sipService;
        return app.sipService;
    }

    /**
     * Links the SipService binding to the sipService field: connect stores the AIDL proxy,
     * disconnect clears it and binds again at once.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            AppLog.d2(TAG, "onServiceConnected");
            setSipService(MyApplication.this, SipService2.Stub.asInterface(service));
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            AppLog.d2(TAG, "onServiceDisconnected");
            setSipService(MyApplication.this, null);
            // Rebinding here means SipService is restarted and reconnected after its process dies,
            // without waiting for the next foreground change.
            rebindSipService(MyApplication.this);
        }
    };

    public static void rebindSipService(MyApplication app) {
        app.bindSipService();
    }

    private static void initCoreServiceIfNeeded(Context context) {
        SettingsHelper settingsHelper = SettingsHelper.getInstance(context);
        // Setup runs only while the SDK reports the app as not yet set up, so repeated process
        // starts skip it.
        boolean needSetup = !CoreConfig.SetupStatus.isAppSetup();
        AppLog.i2(TAG, "Service has been setup ? " + (!needSetup));
        if (needSetup) {
            settingsHelper.setup();
        }
    }

    public static MyApplication getInstance() {
        return instance;
    }

    private void initDataService() {
        DataManager.getInstance().init(context);
    }

    public static ErrorCallback getInitListener(MyApplication instance) {
        return instance.initListener;
    }

    public static SdkInitReceiver getSdkInitReceiver() {
        return sdkInitReceiver;
    }

    public static SdkInitReceiver setSdkInitReceiver(SdkInitReceiver sdkInitReceiver) {
        MyApplication.sdkInitReceiver = sdkInitReceiver;
        return MyApplication.sdkInitReceiver;
    }

    private void copySkinAssets() {
        String skinDir = SkinFiles.getSkinDir(context);
        // When cloud themes are disabled nothing is copied or refreshed, and the skin directory is
        // left as it is.
        if (!CloudThemeHelper.isEnabled(context)) return;
        try {
            String[] skinFiles = context.getAssets().list("skin");
            // The skin directory is cleared only when the APK ships skin assets, so an empty asset
            // folder keeps earlier files.
            if (skinFiles != null && skinFiles.length > 0) {
                FileUtils.clearDirectory(skinDir);
                // The manifest meta-data value "themeDefault" picks the starting theme; without it
                // the theme falls back to "skin_default".
                String themeDefault = MetaDataReader.getInstance(context).getAppMeta("themeDefault");
                if (!TextUtils.isEmpty(themeDefault)) {
                    CloudThemeHelper.setTheme(context, themeDefault);
                    AppLog.d2(TAG, "themeDefault:" + themeDefault);
                } else {
                    CloudThemeHelper.setTheme(context, "skin_default");
                }

                for (String skinFile : skinFiles) {
                    AppLog.d2(TAG, "copySkinAssetsToDir:" + skinFile);
                    SkinFiles.copyAssetToDir(context, skinFile, skinDir);
                }
            }

            // The theme is refreshed even when no assets were copied, using whatever is already in
            // the skin directory.
            CloudThemeHelper.refreshTheme(context);
        } catch (IOException e) {
            // An IOException from listing or copying stops the copy loop and skips the refresh; it
            // is only printed.
            e.printStackTrace();
        }
    }

    private void bindSipService() {
        // Binds when there is no proxy yet, or when the proxy's binder no longer answers a ping
        // because the service process died.
        if (sipService == null || (sipService.asBinder() != null && !sipService.asBinder().pingBinder())) {
            Intent service = new Intent(getContext(), SipService.class);
            try {
                AppLog.d2(TAG, "bind service");
                // BIND_AUTO_CREATE starts SipService if it is not running; the connection
                // callbacks then fill or clear sipService.
                getContext().bindService(service, serviceConnection, Context.BIND_AUTO_CREATE);
            } catch (SecurityException e) {
                AppLog.e2(TAG, "initBindService SecurityException");
            }
        }
    }


    private void startClockInLocationService() {
        // Same privacy-policy gate as initThirdPartySdks, so the clock-in location service never
        // starts before consent.
        if (!SettingsHelper.getInstance(context, CommonConfig.BasicPrefs.INSTANCE).getBoolean(CommonConfig.BasicPrefs.IS_SHOW_PRIVACY_POLIC)) {
            ClockInLocationService service = RouteNavigator.getInstance().createService(ClockInLocationService.class);
            if (service != null) {
                service.initLocation(getContext());
            }

        }


    }

    @SuppressWarnings("deprecation")
    public static void clearCookies(Context context) {
        try {
            // CookieSyncManager has to be created before CookieManager is used on older Android
            // versions, hence the deprecated call.
            CookieSyncManager.createInstance(context);
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.removeAllCookie();
            // A throwaway WebView is made only to clear the shared WebView cache, including disk
            // files, and is destroyed right after.
            WebView web = new WebView(context);
            web.clearCache(true);
            web.destroy();
        } catch (IllegalStateException e) {
            // CookieManager and WebView throw IllegalStateException in some contexts; the failure
            // is only logged and the rest of the clear is skipped.
            AppLog.errorWithTrace(TAG, "remove all cookies failed cause", e.fillInStackTrace());
        }
    }

    private void startSipService() {
        Intent service = new Intent(getContext(), SipService.class);
        try {
            AppLog.i2(TAG, "start service");
            getContext().startService(service);
        } catch (SecurityException e) {
            AppLog.e2(TAG, "startService SecurityException");
            AppLog.errorWithTrace(TAG, "", e);
        }
    }

    private void preloadHttpMessages() {
        // A single dummy item is pushed through the task pipeline just to run loadHttpMessages;
        // the mapped 0 and the empty consumer carry no result.
        AsyncTaskMgr.just(1).observeOnMain().map(new AsyncTaskMgr.Mapper<Integer, Integer>() {
            @Override
            public Integer apply(Integer data) {
                HttpMessageUtils.loadHttpMessages(contextOf(MyApplication.this));
                return 0;
            }
        }).subscribe(new AsyncTaskMgr.ConsumerCallback<Integer>() {
            @Override
            public void onReceived(Integer data) {

            }
        });
    }

    public static MyApplication getApp() {
        return instance;
    }

    public RoomCloudDatebase getRoomDatabase() {
        return RoomCloudDatebase.getInstance(context);
    }

    public String getProductId() {
        return productId;
    }

    public Watcher getWatcher() {
        return watcher;
    }

    public Resources getResources() {
        return context.getResources();
    }

    public SensitiveWordFilter getSensitiveWordFilter() {
        return sensitiveWordFilter;
    }

    public void initTrtc() {
        // The flag is set before the AppId check, so a missing AppId also stops later calls from
        // trying again until setTrtcLoggedIn(false).
        if (trtcLoggedIn) return;
        trtcLoggedIn = true;
        CrashReport.setUserId(SipProfile.getCurrentAccountUsername());
        int appId = StaticConstantConfig.getTRTCAppId();
        if (appId == 0) {
            AppLog.e2(TAG, "腾讯TRTC AppId没有设置");
            return;
        }
        //登录腾讯云音视频
        SettingsHelper sh = SettingsHelper.getInstance(getContext());
        // The cached user signature is stored per account, under the key prefix followed by the
        // current username.
        String usersigStr = sh.getString("KEY_TRTC_USERSIGN" + SipProfile.getCurrentAccountUsername());
        UserSignResponseModel userSignResponseModel = UserSignResponseModel.Companion.parse(usersigStr);
        if (userSignResponseModel != null) {
            // 12 * 60 * 60 * 1000 is 43,200,000 ms; a signature valid for more than 12 more hours
            // by server time is reused and no new one is requested.
            if (userSignResponseModel.getExpireTime() > ServerTime.getServiceTime() + 12 * 60 * 60 * 1000) {
                AccountKeys.saveUserSign(getContext(), appId, userSignResponseModel);
            } else {
                //使用老签名，请求新签名
                if (userSignResponseModel.getExpireTime() > ServerTime.getServiceTime() + 60 * 60 * 1000) {
                    AccountKeys.saveUserSign(getContext(), appId, userSignResponseModel);
                }
                AccountKeys.requestUserSign(getContext(), appId, null);
            }
        } else {
            // No parseable cached signature means a fresh request is the only path.
            AccountKeys.requestUserSign(getContext(), appId, null);
        }
    }

    public boolean isInCall() {
        return inCall;
    }

    public boolean isTrtcLoggedIn() {
        return trtcLoggedIn;
    }

    public boolean needShowAd() {
        return needShowAd;
    }

    public boolean isSensitiveWordEnabled() {
        // Reads the flag that applyAppConfig writes from the global config; false until that
        // config has been applied.
        return MmapKvStore.factory.obtain(getContext()).getBoolean2("key_open_sensitiveword", false);
    }

    public boolean isAttached() {
        return attached;
    }

    public void loadSensitiveWord() {
        AppLog.d2(TAG, "loadSensitiveWord");
        // Every ignore option is off, so matching is exact on case, spaces, digits and symbols
        // against the loaded word list.
        sensitiveWordFilter = SensitiveWordFilter.builder()
                .setIgnoreCase(false)
                .setIgnoreSpace(false)
                .setIgnoreDigit(false)
                .setIgnoreSymbol(false)
                .setWordList(SensitiveWords.loadWords())
                .build();
    }

    public void clearSensitiveWordFilter() {
        // After this getSensitiveWordFilter returns null until loadSensitiveWord runs again.
        sensitiveWordFilter = null;
    }

    public boolean isLogWhitelisted() {
        String packageName = AppInfo.getPackageName();
        boolean listed = logWhitelist.contains(packageName);
        // Logged through android.util.Log directly, because AppLog's debug level is decided from
        // this same result.
        if (!listed) Log.i(TAG, "没有日志是因为配置了白名单");
        return listed;
    }

    @Override
    public void setEnabled(final Context context, final boolean isMainProcess) {
        // Stores the application context rather than the caller's, so the singleton does not hold
        // on to an activity.
        this.context = context.getApplicationContext();
        attached = true;
        checkDebuggable(context);
        // MMKVWrap is initialised before initLogger sets its log level.
        MMKVWrap.init(this.context);

        initLogger();
        AppLog.init(isMainProcess, debuggable);
        AppLog.d2(TAG, "MyApplication onCreate, isMainProcess:" + isMainProcess);
        SipProfile.getActiveProfile(this.context);
        StaticConstantConfig.initStaticValue(this.context);
        // Needs context to be an Application, since initActivityManager casts it to one for the
        // router.
        initActivityManager();
        initDataService();

        if (isMainProcess) {
            LogCollector.init(this.context);
            // Registers this object for EventBus, which delivers EventConsentFirst to
            // eventConsentFirst on the main thread.
            EventBus.getDefault().register(this);
            String username = SipProfile.getActiveProfileUsername();
            SettingsHelper sh = SettingsHelper.getInstance(this.context);
            // Logs are collected when the setting is on, or when the active username begins with
            // the fixed prefix checked here.
            boolean collectLogs = sh.isCollectLogEnabled() ||
                    (!TextUtils.isEmpty(username) && username.startsWith("170123456"));
            if (collectLogs) {
                AppLog.d2(TAG, "CollectLogs");
                LogCollector.collectLogs(this.context);
            }
            //检验SDK支持层级 最低支持到Android 4.2
            if (!VersionUtils.isSdkAtLeast(Build.VERSION_CODES.JELLY_BEAN_MR1)) {
                if (initListener != null) {
                    initListener.onError(new MYEError(1007, "最低支持到Api17"));
                }
                return;
            }
            initThirdPartySdks();
            lifecycleTracker = new ActivityLifecycleTracker();

            // Activity callbacks can only be registered on an Application, so any other context
            // skips the tracker.
            if (this.context instanceof Application) {
                ((Application) this.context).registerActivityLifecycleCallbacks(lifecycleTracker);
            }
            AppConstants.init();
            // The SDK-init receiver is registered before core setup starts, so a result broadcast
            // from that setup is not missed.
            registerSdkInitReceiver();
            registerClearDataReceiver();
            initCoreServiceIfNeeded(this.context);
            UpgradeChecker.checkUpgrade(this.context);
            AppLog.i2(TAG, "my sha1 key: " + SignatureHelper.getInstance().getSha1(context));
            TransferProgressManager.getInstance().clearTransferProgress();
            //初始化换肤
            initSkinAndTheme();
            // 12 * 60 * 60 * 1000 is 43,200,000 ms, twelve hours, passed as the cache's expiry
            // time.
            drawableCache = new ExpiringLruCache<>(100, 12 * 60 * 60 * 1000);
            // Legacy pads get NewMessageNotificationService started at launch.
            if (DeviceUtils.isLegacyPad(this.context)) {
                Intent intent = new Intent(this.context, NewMessageNotificationService.class);
                this.context.startService(intent);
            }
        } else {
            // Non-main processes run the SIP side: the PJSIP start receiver, the media service,
            // the HTTP message preload and the sensitive-word filter.
            registerSipReceiver();
            MediaServiceFactory.Holder.getOrCreate(this.context).start();
            preloadHttpMessages();
            loadSensitiveWord();
        }
        initImageLoader(this.context);
    }

    @Override
    public boolean isConnected() {
        return debuggable;
    }

    @Override
    public void registerCallback(ErrorCallback callback) {
        // Replaces any earlier listener; only the last one registered receives the init result.
        this.initListener = callback;
    }

    public void initActivityManager() {
        // Router logging and debug mode are turned on only in whitelisted debuggable builds.
        if (debuggable) {
            RouteNavigator.enableLogging();
            RouteNavigator.enableDebugMode();
        }

        RouteNavigator.init((Application) context);
    }

    public void applyAppConfig(AppConfigData configData) {
        // The config is stored even when null, so a later getAppConfigData call will try the
        // database again.
        this.appConfigData = configData;
        if (this.appConfigData == null) return;

        AppPages pages = this.appConfigData.getPages();
        if (pages != null) {

            if (pages.getLoginPage() != null) {
                // Login-page URLs for changing, registering and resetting passwords go into the
                // shared ServerUrlConfig.
                ServerUrlConfig.getInstance(getContext()).setChangePwdUrl(pages.getLoginPage().getChangePwdUrl());
                ServerUrlConfig.getInstance(getContext()).setRegisterUrl(pages.getLoginPage().getRegisterUrl());
                ServerUrlConfig.getInstance(getContext()).setResetPwdUrl(pages.getLoginPage().getResetPwdUrl());
            }

            // A config with pages but no page map leaves config null here.
            BasePageConfig config = pages.getPageConfig() != null
                    ? pages.getPageConfig().get("/conversation/message") : null;
            if (config != null) {
                // The message page's content string is parsed into its own config; a parse that
                // gives null skips menus and input-layout settings.
                MessagePageConfig messagePageConfig = MessagePageConfig.Companion.parse(config.getContent());
                if (messagePageConfig != null) {
                    ArrayList<PageMenuConfig> sendMsgMenus = messagePageConfig.getMsgTypes();
                    IMPluginManager pluginMgr = IMPluginManager.getInstance(getContext());
                    if (sendMsgMenus != null) {
                        pluginMgr.setMsgTypeMenus(sendMsgMenus, new PanelMenuListener() {
                            @Override
                            public void onMenuSelected(Context context, PageMenuConfig menu, String username) {
                                // Only menus of type "H5", in any case, open a web page; other
                                // types do nothing in this listener.
                                if ("H5".equalsIgnoreCase(menu.getType())) {
                                    Bundle bundle = new Bundle();
                                    bundle.putString("icon", menu.getIcon());
                                    bundle.putString("username", username);
                                    bundle.putString("key_url", menu.getUrl());
                                    bundle.putString("key_title", menu.getName());
                                    // The page gets the menu icon, URL and name plus the chat's
                                    // username, handed over as a bundle for a POST launch.
                                    EduWebUtils.startWithPost(context, bundle);
                                }
                            }
                        });
                    }

                    pluginMgr.setConfiguration(new IMConfiguration.IMConfigBuilder(getContext())
                            .setNeedTextInputLayout(messagePageConfig.getNeedTextInputLayout())
                            .build());
                }

            }

            // Every page config with menus is reordered, including the message page handled above.
            if (pages.getPageConfig() != null) {
                Iterator<Map.Entry<String, BasePageConfig>> it = pages.getPageConfig().entrySet().iterator();
                while (it.hasNext()) {
                    Map.Entry<String, BasePageConfig> item = it.next();
                    BasePageConfig pageConfig = item.getValue();
                    if (pageConfig.getMenus() != null) {
                        reorderMenus(pageConfig.getMenus());
                    }
                }
            }

            // Home-tab menus are reordered the same way as page menus.
            if (pages.getHomePage() != null && pages.getHomePage().getTabs() != null) {
                Iterator<HomeTabData> it = pages.getHomePage().getTabs().iterator();
                while (it.hasNext()) {
                    HomeTabData ht = it.next();
                    if (ht.getMenus() != null) {
                        reorderMenus(ht.getMenus());
                    }
                }
            }
        }


        // The global section is read even when pages is null.
        Global global = appConfigData.getGlobal();
        if (global != null) {
            AppContacts contacts = global.getContacts();
            if (contacts != null) {
                IMPluginManager.getInstance(getContext()).setCircleHead(contacts.getCircleHead());
                ServerUrlConfig.getInstance(getContext()).setOrgSelectUrl(contacts.getOrgSelectUrl());
                ServerUrlConfig.getInstance(getContext()).setOrgUrl(contacts.getOrgUrl());
                AppLog.d2(TAG, "get add friend type:" + contacts.getAddFriendType());
                // An empty add-friend type is replaced by "DEFAULT" on the config object itself
                // before it is saved.
                if (TextUtils.isEmpty(contacts.getAddFriendType())) {
                    contacts.setAddFriendType("DEFAULT");
                }
                AppLog.d2(TAG, "save add friend type is: " + contacts.getAddFriendType());
                MmapKvStore.factory.obtain(getContext()).setString("add_friend_type", contacts.getAddFriendType());
                // The sensitive-word switch and intercept type are saved only when the global
                // config has a contacts section.
                MmapKvStore.factory.obtain(getContext()).setBoolean("key_open_sensitiveword", global.getOpenSensitiveWord());
                MmapKvStore.factory.obtain(getContext()).setInt("key_open_sensitiveword_intercepttype", global.getInterceptType());
            }
        }
    }

    // moves the menus that are not hidden actions to the front, in reverse order
    private void reorderMenus(ArrayList<PageMenuConfig> menus) {
        // For example, [A, B, C] where only B is a hidden action collects [A, C], leaves [B] after
        // removeAll, then becomes [C, A, B].
        ArrayList<PageMenuConfig> hiddenMenus = new ArrayList<>();
        Iterator<PageMenuConfig> menusIt = menus.iterator();
        while (menusIt.hasNext()) {
            PageMenuConfig menu = menusIt.next();
            if (!menu.isHiddenAction()) {
                hiddenMenus.add(menu);
            }
        }

        // removeAll drops every element equal to a collected one, so the list ends up with only
        // the hidden actions before the reversed group is put back at index 0.
        menus.removeAll(hiddenMenus);
        Collections.reverse(hiddenMenus);
        menus.addAll(0, hiddenMenus);
    }


    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        // Overwrites the context setEnabled stored, without turning it into the application
        // context.
        this.context = context;
    }

    public void setInCall(boolean inCall) {
        this.inCall = inCall;
    }

    public void setTrtcLoggedIn(boolean trtcLoggedIn) {
        this.trtcLoggedIn = trtcLoggedIn;
    }

    public void setNeedShowAd(boolean needShowAd) {
        this.needShowAd = needShowAd;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void cacheMessage(Long hashcode, MessageCache messageCache) {
        // Created lazily; caching the same hashcode twice keeps only the latest entry.
        if (this.messageCaches == null) {
            this.messageCaches = new HashMap<>();
        }

        this.messageCaches.put(hashcode, messageCache);
    }

    public void addCancelHashcode(long hashcode) {
        if (cancelHashcodes == null) {
            cancelHashcodes = new ArrayList<>();
        }
        // Duplicates are kept, since this is a plain list.
        cancelHashcodes.add(hashcode);
    }

    public MessageCache getMessageCache(Long hashcode) {
        if (messageCaches != null) {
            return messageCaches.get(hashcode);
        }

        return null;
    }

    public void setForegroundCallBack(BooleanCallback foregroundCallBack) {
        this.foregroundCallBack = foregroundCallBack;
    }

    public void removeMessageCache(Long hashcode) {
        if (messageCaches != null) {
            messageCaches.remove(hashcode);
        }
    }

    public void showToastRes(@StringRes int res, final int duration) {
        showToastWithDuration(context.getString(res), duration);
    }

    public void showToast(final String message) {
        // The fixed duration 1 is passed straight to ToastUtils2.
        showToastWithDuration(message, 1);
    }

    public void showToastWithDuration(final String message, final int duration) {
        // Null or empty messages are dropped without showing anything.
        if (TextUtils.isEmpty(message)) {
            return;
        }
        // Called off the main looper, the toast is posted through mainHandler; on the main thread
        // it is shown at once.
        if (Looper.getMainLooper() != Looper.myLooper()) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    ToastUtils2.show(contextOf(MyApplication.this), message, duration);
                }
            });
        } else {
            ToastUtils2.show(context, message, duration);
        }
    }

    public String getAddFriendType() {
        // Gives "DEFAULT" until applyAppConfig has saved a type.
        return MmapKvStore.factory.obtain(getContext()).getString2("add_friend_type", "DEFAULT");
    }

    public AppConfigData getAppConfigData() {
        // Loaded lazily: the stored "home_tab" version is parsed and applied, and if either step
        // gives null the field stays null and the next call tries again.
        if (this.appConfigData == null) {
            AppLog.d2(TAG, "getAppConfigData");
            TVersion pp = ConfigManager.getInstance().queryVersion("home_tab");
            if (pp != null) {
                ProductData productData = ProductData.Companion.parse(pp.content);
                if (productData != null) {
                    AppLog.d2(TAG, "getAppConfigData success");
                    applyAppConfig(productData.getAppConfig());
                }
            }
        }

        return this.appConfigData;
    }

    public AppPages getAppPages() {
        if (getAppConfigData() != null) {
            // getAppConfigData may load the config first; the field read here is the one it just
            // filled.
            return appConfigData.getPages();
        }

        return null;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventConsentFirst(AppEvents.EventConsentFirst event) {
        AppLog.i2(TAG, "receive EventConsentFirst initPushSdk");
        // Consent given after startup starts the third-party SDKs here, as long as the
        // privacy-policy flag has been cleared by then.
        initThirdPartySdks();
    }
}
