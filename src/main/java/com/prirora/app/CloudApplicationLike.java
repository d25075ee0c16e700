/*
 * Tinker application-like delegate that does the app's startup work. MultiDex is installed when
 * the base context attaches. In onCreate, only in the main or core process, it publishes the
 * static instance and context, loads ServerConfig, registers a logging error callback and
 * configures the IM plugin. It then fills ServerUrlConfig from HomeConfig. ServerConfig.loadConfig
 * runs before the IM builder reads ServerConfig's loginDomain, httpDomain and useHttps fields. It
 * also keeps an in-memory pattern-unlock flag and offers StrictMode and lifecycle-callback
 * helpers.
 */
package com.prirora.app;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.StrictMode;
import android.text.TextUtils;

import androidx.multidex.MultiDex;

import com.daldaren.component.commonlib.manager.IMConfiguration;
import com.daldaren.component.commonlib.manager.IMPluginManager;
import com.daldaren.component.commonlib.manager.MYEError;
import com.prirora.R;
import com.prirora.home.HomeConfig;
import com.tencent.tinker.entry.DefaultApplicationLike;

import app.common.util.ServerUrlConfig;
import app.common.util.ServiceProvider;
import app.ipc.callback.CountProvider;
import app.ipc.callback.ErrorCallback;
import app.util.AppLog;
import app.util.DeviceUtils;
import app.util.ServerConfig;

public class CloudApplicationLike extends DefaultApplicationLike {
    private static final String TAG = "CloudApplicationLike";

    public CloudApplicationLike(Application application, int tinkerFlags, boolean tinkerLoadVerifyFlag, long applicationStartElapsedTime, long applicationStartMillisTime, Intent tinkerResultIntent) {
        super(application, tinkerFlags, tinkerLoadVerifyFlag, applicationStartElapsedTime, applicationStartMillisTime, tinkerResultIntent);
    }

    /**
     * onCreate sets this only in the main or core process, so getInstance returns null in other
     * processes unless setInstance is called.
     */
    private static CloudApplicationLike instance;
    public static CloudApplicationLike getInstance() {
        return instance;
    }
    public static void setInstance(CloudApplicationLike instance) {
        CloudApplicationLike.instance = instance;
    }

    private static Context mContext;

    public static void setContext(Context context) {
        mContext = context;
    }

    /**
     * Starts false on every process start; only patternUnlocked changes it, and it lives only in
     * memory.
     */
    private boolean mIsPatternUnlocked = false;

    /**
     * Passed to the IM builder as the register-success icon source; getCount returns a drawable
     * resource id rather than a count.
     */
    private CountProvider onRegisterSuccessIconListener = new CountProvider() {
        @Override
        public int getCount() {
            return R.drawable.ic_stat_notificationok;
        }
    };

    public boolean isPatternUnlocked() {
        return mIsPatternUnlocked;
    }

    @Override
    public void onBaseContextAttached(Context base) {
        super.onBaseContextAttached(base);
        // Installing here, before onCreate, lets later code load classes that sit in secondary dex
        // files.
        MultiDex.install(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Secondary processes skip all setup below, so instance, context and IM configuration
        // exist only in the main or core process.
        if(!DeviceUtils.isMainOrCoreProcess(getApplication())){
            return;
        }
        setContext(getApplication());
        setInstance(this);
        // Loaded before the builder below, which reads ServerConfig's domains and HTTPS flag.
        ServerConfig.loadConfig(getApplication());
        ServiceProvider.getInstance().addErrorCallback(new ErrorCallback() {
            @Override
            public void onError(MYEError error) {
                AppLog.d2(TAG, "onError" + error.getErrorCode() + "," + error.getErrorStr());
            }

            @Override
            public void onComplete() {
                AppLog.d2(TAG, "onInitialized");

            }
        });


        // The -1 values are passed as they stand; the account server set here is only a default
        // that the plugin's stored value can replace below.
        IMConfiguration.IMConfigBuilder imConfigBuilder = new IMConfiguration.IMConfigBuilder(getApplication())
                .setOnRegisterSuccessIconListener(onRegisterSuccessIconListener)
                .setUseSdkUserInfo(true)
                .setImNotifyIcon(-1)
                .setCallNotifyIcon(-1)
                .setTopBarBgColorPrimary(-1)
                .setTopBarBgColorSecondary(-1)
                .setTopBarTitleColor(-1)
                .setTopBarRightTextColor(-1)
                .setTopBarLeftImg(-1)
                .setTopBarGroupImg(-1)
                .setTopBarSingleImg(-1)
                .setDefaultAvater(-1)
                .setDefaultGroupAvater(-1)
                .setAccountServer(ServerConfig.loginDomain)
                .setDataServer(ServerConfig.httpDomain)
                .setUseHttps(ServerConfig.useHttps)
                .setNeedMenuBar(true)
                .setNeedTextInputLayout(true)
                .setNeedHeadClick(true);

        IMPluginManager pluginManager = IMPluginManager.getInstance(getApplication());

        // A non-empty account server already held by the plugin manager wins over
        // ServerConfig.loginDomain; on null or empty, TextUtils.isEmpty is true and the default is
        // kept.
        String imServerUrl = pluginManager.getAccountServer();
        if(!TextUtils.isEmpty(imServerUrl)){
            imConfigBuilder.setAccountServer(imServerUrl);
        }
        // build() runs after the override, so the configuration gets the final account server.
        pluginManager.setConfiguration(imConfigBuilder.build());
        //----------------   ServerUrlConfig    ------------------
        ServerUrlConfig.getInstance(getApplication()).setUpdateUrl(HomeConfig.getUpdateUrl(getApplication()));
        // Like the update URL above, the JS domains and notify URL are read from HomeConfig and
        // written into the ServerUrlConfig singleton fetched on each call.
        ServerUrlConfig.getInstance(getApplication()).setHttpJsDomains(HomeConfig.getHttpJsDomains(getApplication()));
        ServerUrlConfig.getInstance(getApplication()).setNotifyUrl(HomeConfig.getNotifyURL(getApplication()));

    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        AppLog.d2(TAG, "onLowMemory:");
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // Only logs the level; nothing is released here.
        AppLog.d2(TAG, "onTrimMemory:" + level);
    }

    /**
     * Not called from onCreate; when called, network and custom slow calls on the calling thread
     * log and show a dialog, and leaked SQLite or closable objects log and then end the process
     * through penaltyDeath.
     */
    public void setStrictMode() {
        StrictMode.setThreadPolicy(
                new StrictMode.ThreadPolicy.Builder()
                        .detectNetwork()
                        .detectCustomSlowCalls()
                        .penaltyLog()
                        .penaltyDialog()
                        .build());
        StrictMode.setVmPolicy(
                new StrictMode.VmPolicy.Builder()
                        .detectLeakedSqlLiteObjects()
                        .detectLeakedClosableObjects()
                        .penaltyLog()
                        .penaltyDeath()
                        .build());
    }

    /**
     * The only writer of mIsPatternUnlocked; isPatternUnlocked reads it back.
     */
    public void patternUnlocked(boolean isUnlocked) {
        mIsPatternUnlocked = isUnlocked;
    }

    /**
     * Registers on the wrapped Application, so the callbacks fire for every activity in this
     * process.
     */
    public void registerActivityLifecycleCallback(Application.ActivityLifecycleCallbacks activityLifecycleCallback) {
        getApplication().registerActivityLifecycleCallbacks(activityLifecycleCallback);
    }
}
